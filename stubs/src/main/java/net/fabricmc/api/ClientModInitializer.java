// Stand-in for Fabric Loader's ClientModInitializer: called on each "client" entrypoint after the "main" ones.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
