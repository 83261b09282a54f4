// Stand-in for Fabric Loader's launcher: a Java agent that applies the mods' mixins at class load.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.Instrumentation;

import net.fabricmc.loader.impl.FabricLoaderImpl;

/** Premain-Class of the stand-in agent jar; runs before any game class is loaded. */
public final class MixinAgent {

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) {
        FabricLoaderImpl.bootstrap(instrumentation);
    }
}
