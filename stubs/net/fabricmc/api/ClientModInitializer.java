// Stand-in for Fabric Loader's ClientModInitializer: the "client" entrypoint a mod declares in fabric.mod.json.
package net.fabricmc.api;

/** Called once by the loader on the client, after every main entrypoint has run. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
