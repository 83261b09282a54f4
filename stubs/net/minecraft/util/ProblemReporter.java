// Stand-in for Minecraft's ProblemReporter: collects problems found while loading or saving data.
package net.minecraft.util;

/** Receives problems found while reading or writing data. */
public interface ProblemReporter {

    /** Ignores every problem. */
    ProblemReporter DISCARDING = message -> {
    };

    void report(String message);
}
