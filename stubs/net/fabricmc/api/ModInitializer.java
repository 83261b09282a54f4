// Stand-in for Fabric Loader's ModInitializer: the "main" entrypoint a mod declares in fabric.mod.json.
package net.fabricmc.api;

/** Called once by the loader, on both sides, before the client entrypoints. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
