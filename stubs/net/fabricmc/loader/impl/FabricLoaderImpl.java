// Stand-in for Fabric Loader: reads fabric.mod.json, applies its mixin configs, runs entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.launch.StandInMixinService;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * The loader's two steps: {@link #bootstrap} (from the Java agent, before any game class loads)
 * applies the mixin configs of every fabric.mod.json on the class path; {@link #startEntrypoints}
 * (from the host's start) runs the "main" entrypoints, then the "client" ones.
 */
public final class FabricLoaderImpl {

    private static final List<JsonObject> MODS = new ArrayList<>();
    private static boolean bootstrapped;
    private static boolean started;

    private FabricLoaderImpl() {
    }

    public static synchronized void bootstrap(Instrumentation instrumentation) {
        if (bootstrapped) return;
        bootstrapped = true;
        readModFiles();
        MixinBootstrap.init();
        for (JsonObject mod : MODS) {
            if (!mod.has("mixins")) continue;
            // Each mixins entry must be a plain config name; Fabric Loader also accepts objects
            // with a config and an environment, which getAsString rejects here.
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.getAsString());
            }
        }
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(StandInMixinService.transformer());
    }

    /** Runs the "main" entrypoints of every mod, then the "client" ones; only once per JVM. */
    public static synchronized void startEntrypoints() {
        if (started) return;
        if (!bootstrapped) {
            throw new IllegalStateException("Mixins were not applied: start the JVM with the stand-in agent");
        }
        started = true;
        for (Object o : entrypoints("main")) ((ModInitializer) o).onInitialize();
        for (Object o : entrypoints("client")) ((ClientModInitializer) o).onInitializeClient();
    }

    public static List<JsonObject> mods() {
        return MODS;
    }

    private static List<Object> entrypoints(String key) {
        List<Object> result = new ArrayList<>();
        for (JsonObject mod : MODS) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            // Only plain class names with a no-argument constructor work; Fabric Loader also
            // accepts objects naming a language adapter.
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                try {
                    result.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name.getAsString(), e);
                }
            }
        }
        return result;
    }

    private static void readModFiles() {
        try {
            // Every fabric.mod.json on the system class path counts as a mod, with no dependency
            // or version checks.
            Enumeration<URL> files = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    MODS.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
    }

    /** MixinEnvironment.gotoPhase is not public. */
    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            method.setAccessible(true);
            method.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move the mixin environment to " + phase, e);
        }
    }
}
