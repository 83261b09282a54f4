// Stand-in for Minecraft's RandomSource: a source of random numbers (levels and entities each own one).
package net.minecraft.util;

import java.util.Random;

/** Random numbers, seeded or not. */
public interface RandomSource {

    static RandomSource create() {
        return new Simple(new Random());
    }

    static RandomSource create(long seed) {
        return new Simple(new Random(seed));
    }

    void setSeed(long seed);

    int nextInt();

    /** A number in [0, bound). */
    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    /** A number in [0, 1). */
    float nextFloat();

    /** A number in [0, 1). */
    double nextDouble();

    double nextGaussian();

    /** A RandomSource over java.util.Random. */
    final class Simple implements RandomSource {

        private final Random random;

        Simple(Random random) {
            this.random = random;
        }

        @Override
        public void setSeed(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int nextInt() {
            return random.nextInt();
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public boolean nextBoolean() {
            return random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}
