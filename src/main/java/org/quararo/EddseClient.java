/*
 * Client entry point: after ClientConfigHandler.initialize, it hooks the end of every client tick
 * and calls ClientConfigHandler.checkAndUpdateConfig once every five ticks, printing a debug line
 * for only the first five calls.
 */
package org.quararo;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

@Environment(EnvType.CLIENT)
public class EddseClient implements ClientModInitializer {
    /**
     * Counts ticks since the last check and resets to zero on reaching TICK_INTERVAL, so ticks 5,
     * 10, 15 and so on each trigger one check.
     */
    private static int tickCounter = 0;
    private static int debugCount = 0;
    private static final int TICK_INTERVAL = 5;
    private static final int MAX_DEBUG_LOGS = 5;

    @Override
    public void onInitializeClient() {
        Eddse.LOGGER.info("EddseClient initializing...");
        
        ClientConfigHandler.initialize();
        
        System.out.println("[EDDSE] Registering CLIENT_TICK event handler...");
        
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            tickCounter++;
            
            if (tickCounter >= TICK_INTERVAL) {
                tickCounter = 0;
                
                if (debugCount < MAX_DEBUG_LOGS) {
                    System.out.println("[EDDSE] Tick event triggered, calling checkAndUpdateConfig() - debug #" + (debugCount + 1));
                    debugCount++;
                }
                
                ClientConfigHandler.checkAndUpdateConfig();
            }
        });
        
        System.out.println("[EDDSE] CLIENT_TICK event handler registered successfully");
        Eddse.LOGGER.info("EddseClient initialized successfully");
    }
}
