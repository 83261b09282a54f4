// Stand-in for Fabric Loader's mixin service: class bytes from the class path, client side.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformManager;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/** Listed in META-INF/services; receives the transformer factory from the mixin runtime. */
public class StandInMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {

    /** Packages whose classes are never mixin targets: the JDK's and the libraries'. */
    private static final List<String> LIBRARY_PREFIXES = List.of(
            "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/",
            "com/google/", "it/unimi/", "org/slf4j/", "org/joml/", "org/lwjgl/", "io/netty/",
            "org/jetbrains/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "net/fabricmc/loader/");

    private static IMixinTransformerFactory factory;
    private static IMixinTransformer transformer;

    /**
     * Classes and their bytes come from the system class loader, not from a separate class loader
     * as in Fabric Loader.
     */
    private static ClassLoader loader() {
        return ClassLoader.getSystemClassLoader();
    }

    /** The agent's transformer: each non-library class goes through the mixin transformer. */
    public static ClassFileTransformer transformer() {
        return new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader classLoader, String name, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (classLoader == null || name == null || redefined != null) return null;
                for (String prefix : LIBRARY_PREFIXES) {
                    if (name.startsWith(prefix)) return null;
                }
                String dotted = name.replace('/', '.');
                try {
                    byte[] result = mixinTransformer().transformClassBytes(dotted, dotted, bytes);
                    return result == bytes ? null : result;
                } catch (Throwable t) {
                    // A mixin that fails to apply fails the start loudly.
                    System.err.println("[stand-in loader] mixin failed on " + dotted + ": " + t);
                    t.printStackTrace();
                    // The JVM ignores an exception thrown from a ClassFileTransformer and would
                    // load the class without its mixins, so the process halts with status 1 and
                    // skips shutdown hooks.
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        };
    }

    private static synchronized IMixinTransformer mixinTransformer() {
        if (transformer == null) {
            if (factory == null) throw new IllegalStateException("The mixin runtime gave no transformer factory");
            transformer = factory.createTransformer();
        }
        return transformer;
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory f) {
            factory = f;
        }
        super.offer(internal);
    }

    @Override
    public String getName() {
        return "StandInFabric";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() {
        return MixinEnvironment.CompatibilityLevel.JAVA_25;
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    /** The one platform agent: it tells the mixin runtime this is the client side. */
    @Override
    public Collection<String> getPlatformAgents() {
        return List.of(ClientSide.class.getName());
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return loader().getResourceAsStream(name);
    }

    // ===== IClassProvider =====

    @Override
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader());
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }

    // ===== IClassBytecodeProvider =====

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        // The runTransformers flag is ignored: the node always comes from the unmodified class
        // file on the system class path.
        try (InputStream in = loader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    /** Side: client, so the configs' common and client mixins both apply, as in single-player. */
    public static class ClientSide implements IMixinPlatformServiceAgent {
        @Override
        public String getSideName() {
            // The side is always client, whereas Fabric Loader reports the side it was launched
            // for.
            return "CLIENT";
        }

        @Override
        public AcceptResult accept(MixinPlatformManager manager, IContainerHandle handle) {
            // Rejecting every container means this agent adds no mixin configs; they all come from
            // the fabric.mod.json files the loader reads.
            return AcceptResult.REJECTED;
        }

        @Override
        public void init() {
        }

        @Override
        public Collection<IContainerHandle> getMixinContainers() {
            return List.of();
        }

        @Override
        public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        }

        @Override
        public void unwire() {
        }

        @Override
        public String getPhaseProvider() {
            return null;
        }

        @Override
        public void prepare() {
        }

        @Override
        public void initPrimaryContainer() {
        }

        @Override
        public void inject() {
        }
    }
}
