/*
 * Polls the AutoConfig-held DragonModConfig and remembers the last seen C418 pack and dragon
 * cinematic flags in static fields. The first checkAndUpdateConfig call only initializes: it
 * captures both flags and initializes EddseResourcePackManager. Later calls compare the current
 * flags to the remembered ones and, when the C418 flag has changed, call
 * EddseResourcePackManager.updateFromConfig.
 */
package org.quararo;

import me.shedaniel.autoconfig.AutoConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientConfigHandler {
    private static boolean lastC418State = false;
    private static boolean lastDragonDeathState = true;
    private static boolean initialized = false;

    // Override protection against continuous triggering
    private static long lastUpdateTime = 0;
    /**
     * In milliseconds. A C418 change inside this window is skipped but stays pending, because
     * lastC418State is not updated, so a later call applies it.
     */
    private static final long DEBOUNCE_DELAY = 1000; // 1 second of protection
    private static final long startTime = System.currentTimeMillis();

    public static void initialize() {
        System.out.println("[EDDSE] ClientConfigHandler initializing...");

        DragonModConfig config = AutoConfig.getConfigHolder(DragonModConfig.class).getConfig();
        lastC418State = config.enableC418Pack;
        lastDragonDeathState = config.enableDragonCinematic;
        initialized = true;

        System.out.println("[EDDSE] Initial config - C418: " + config.enableC418Pack +
                ", Dragon: " + config.enableDragonCinematic);

        // IMPORTANTE: Inicializa EddseResourcePackManager
        EddseResourcePackManager.initialize();

        System.out.println("[EDDSE] ClientConfigHandler initialized successfully");
    }

    public static void checkAndUpdateConfig() {
        if (!initialized) {
            // The state seen on the first call becomes the baseline, so any change made before it
            // is not reported as a change.
            initialize();
            return;
        }

        DragonModConfig config = AutoConfig.getConfigHolder(DragonModConfig.class).getConfig();

        // Verifica mudanças no C418
        boolean currentC418State = config.enableC418Pack;
        if (currentC418State != lastC418State) {
            System.out.println("[EDDSE] C418 CONFIG CHANGED: " + lastC418State + " → " + currentC418State);

            // Aplica debounce
            long currentTime = System.currentTimeMillis();
            // For example, with an update applied at t=5000 and a flip back at t=5600, 600 < 1000,
            // so the update is skipped until a call at t=6000 or later. The early return also
            // skips the dragon check for that call.
            if (currentTime - lastUpdateTime < DEBOUNCE_DELAY) {
                System.out.println("[EDDSE] Debounce active, skipping update");
                return;
            }
            lastUpdateTime = currentTime;
            lastC418State = currentC418State;

            // Chama o EddseResourcePackManager
            System.out.println("[EDDSE] Calling EddseResourcePackManager.updateFromConfig()...");
            EddseResourcePackManager.updateFromConfig();
            System.out.println("[EDDSE] EddseResourcePackManager update completed");
        }
    
        // Verifica mudanças no Dragon
        boolean currentDragonDeathState = config.enableDragonCinematic;
        // A dragon flag change is only recorded and logged here.
        if (currentDragonDeathState != lastDragonDeathState) {
            System.out.println("[EDDSE] Dragon config changed: " + lastDragonDeathState + " → " + currentDragonDeathState);
            lastDragonDeathState = currentDragonDeathState;
        }
    }

    // Helper methods
    public static boolean isC418PackEnabled() {
        // Reads the live config, not the cached last state.
        return AutoConfig.getConfigHolder(DragonModConfig.class).getConfig().enableC418Pack;
    }

    public static boolean isDragonCinematicEnabled() {
        return AutoConfig.getConfigHolder(DragonModConfig.class).getConfig().enableDragonCinematic;
    }

    public static void forceConfigUpdate() {
        DragonModConfig config = AutoConfig.getConfigHolder(DragonModConfig.class).getConfig();
        
        // Refreshes the manager only on a real C418 difference. It bypasses the debounce and
        // leaves lastUpdateTime and initialized untouched.
        boolean oldC418State = lastC418State;
        lastC418State = config.enableC418Pack;
        lastDragonDeathState = config.enableDragonCinematic;
        
        if (oldC418State != lastC418State) {
            System.out.println("[EDDSE] Force update - C418 state changed");
            EddseResourcePackManager.updateFromConfig();
        }
    }
}
