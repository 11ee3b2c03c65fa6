/*
 * Runs the common-side startup. It registers the config with AutoConfig using a Gson serializer,
 * caches the loaded instance, then registers the sounds and the dragon death handler. Each of the
 * three steps sits in its own try block, so a failure is logged and the later steps still run. The
 * closing banner prints even after a failure. getConfig returns the cached instance, which stays
 * null if registration failed, and reloadConfig re-reads it from the same holder.
 */
package org.quararo;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.fabricmc.api.ModInitializer;

import org.quararo.sound.ModSoundEvents;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Eddse implements ModInitializer {
    public static final String MOD_ID = "eddse";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    private static DragonModConfig CONFIG;

    @Override
    public void onInitialize() {
        System.out.println("===============================");
        System.out.println("EDDSE IS LOADING!");
        System.out.println("===============================");
        LOGGER.info("[Eddse] Initializing...");

        try {
            // Registration has to come before getConfigHolder; reloadConfig skips this step, so it
            // only works once onInitialize has got past this line.
            AutoConfig.register(DragonModConfig.class, GsonConfigSerializer::new);
            CONFIG = AutoConfig.getConfigHolder(DragonModConfig.class).getConfig();
            LOGGER.info("EDDSE Configs loaded successfully. Dragon cinematic enabled: {}, C418 Pack enabled: {}", 
                CONFIG.enableDragonCinematic, CONFIG.enableC418Pack);
        } catch (Exception e) {
            LOGGER.error("Failed to load config!", e);
        }

        try {
            ModSoundEvents.registerSounds();
            LOGGER.info("EDDSE Sounds registered successfully.");
        } catch (Exception e) {
            LOGGER.error("Failed to register sounds!", e);
        }

        try {
            DragonDeathHandler.register();
            LOGGER.info("EDDSE DragonDeathHandler registered successfully.");
        } catch (Exception e) {
            LOGGER.error("Failed to register DragonDeathHandler!", e);
        }

        System.out.println("===============================");
        System.out.println("EDDSE LOADED SUCCESSFULLY!");
        System.out.println("===============================");
    }

    public static DragonModConfig getConfig() {
        return CONFIG;
    }

    /**
     * Swaps in whatever the holder returns now; on failure it logs the error and keeps the old
     * reference.
     */
    public static void reloadConfig() {
        try {
            CONFIG = AutoConfig.getConfigHolder(DragonModConfig.class).getConfig();
            LOGGER.info("Config reloaded successfully.");
        } catch (Exception e) {
            LOGGER.error("Failed to reload config!", e);
        }
    }
}
