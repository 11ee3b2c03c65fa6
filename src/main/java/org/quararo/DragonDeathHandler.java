package org.quararo;

import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1510;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2767;
import net.minecraft.class_2770;
import net.minecraft.class_2881;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.quararo.sound.ModSoundEvents;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server tick state machine: IDLE to BOSS_FIGHT to WATCHING_FOR_LANDING to MUSIC_DELAY to
 * CINEMATIC_RUNNING. Every path back to IDLE goes through resetStateMachine.
 */
public class DragonDeathHandler {
    public static final Logger LOGGER = LoggerFactory.getLogger("DragonDeathHandler");

    private enum State {
        IDLE,
        BOSS_FIGHT,
        WATCHING_FOR_LANDING,
        MUSIC_DELAY,
        CINEMATIC_RUNNING
    }

    private static State currentState = State.IDLE;
    private static int delayUntilMusicStart = 0;

    /**
     * Zero means handleMusicDelay plays the music on its first call, which is the tick after
     * startCinematic.
     */
    private static final int MUSIC_START_DELAY = 0;

    // Configuração de zonas baseada na versão
    private static final class_238 LANDING_ZONE_LEGACY = new class_238(-6, 60, -6, 8, 72.5, 8);
    private static final class_238 LANDING_ZONE_1217 = new class_238(-6, 60, -6, 8, 77 , 8); // Zona ampliada até y=77 para 1.21.7+

    private static int hostileSoundBlocker = 0;
    /**
     * In ticks. The tick handler stops the blocked category on each of these ticks, 5 s at 20
     * ticks per second.
     */
    private static final int HOSTILE_BLOCKER_DURATION = 100;

    private static boolean isBossMusicPlaying = false;
    private static int bossMusicCooldown = 0;
    /**
     * Ticks between boss music replays, about 110 s at 20 ticks per second.
     */
    private static final int BOSS_MUSIC_DURATION = 2200;

    /**
     * Starts false, so the first tick with the flag on also runs a reset and leaves the machine in
     * IDLE.
     */
    private static boolean wasConfigEnabled = false;

    // Cache para detecção de versão (evita múltiplas verificações)
    private static Boolean isVersion1217OrLater = null;

    // Variáveis para rastreamento de vida do dragon (específicas para 1.21.7+)
    private static float lastDragonHealth = -1.0f;
    private static class_243 dragonDeathPosition = null;
    private static boolean dragonDeathDetected = false;
    private static int deathSequenceTimer = 0;
    private static final int MAX_DEATH_SEQUENCE_WAIT = 400; // 20 seconds max wait
    
    // Variáveis para rastreamento de movimento
    private static class_243 lastDragonPos = null;
    private static boolean dragonWasInLandingZone = false;
    private static int consecutiveAscentFrames = 0;
    private static double totalAscentDistance = 0.0;
    private static final double ASCENSION_SPEED_THRESHOLD = 0.2;
    private static final int MIN_ASCENT_FRAMES = 5;
    private static final double MIN_ASCENT_DISTANCE = 1.5;
    
    // Centro do portal para detecção alternativa
    private static final class_243 PORTAL_CENTER = new class_243(1, 66, 1);
    /**
     * Set once per death sequence so the removal branch in handle1217WatchingForLanding runs at
     * most once.
     */
    private static boolean dragonRemovedAfterDeath = false;
    
    // Timeout geral para evitar travamento - sistema baseado em tempo
    private static int cinematicTimer = 0;
    /**
     * 600 ticks, 30 s at 20 ticks per second. shouldResetStateMachine resets once cinematicTimer
     * exceeds it.
     */
    private static final int CINEMATIC_TIMEOUT = 20 * 30; // 30 segundos máximo no total

    private static class_238 getLandingZone() {
        return isMinecraft1217OrLater() ? LANDING_ZONE_1217 : LANDING_ZONE_LEGACY;
    }

    /**
     * Cached after the first call. "1.21.7" and "1.21.10" give true. "1.21.6" and "1.21" give
     * false. "1.21.7-pre1" fails to parse and also gives false.
     */
    private static boolean isMinecraft1217OrLater() {
        if (isVersion1217OrLater == null) {
            String mcVersion = FabricLoader.getInstance().getModContainer("minecraft")
                    .get().getMetadata().getVersion().getFriendlyString();

            LOGGER.info("Detected Minecraft version: {}", mcVersion);

            if (mcVersion.startsWith("1.21.")) {
                try {
                    String[] parts = mcVersion.split("\\.");
                    if (parts.length >= 3) {
                        int patchVersion = Integer.parseInt(parts[2]);
                        isVersion1217OrLater = patchVersion >= 7;
                    } else {
                        isVersion1217OrLater = false;
                    }
                } catch (NumberFormatException e) {
                    LOGGER.warn("Could not parse Minecraft version: {}", mcVersion);
                    isVersion1217OrLater = false;
                }
            } else {
                isVersion1217OrLater = false;
            }

            LOGGER.info("Using 1.21.7+ dragon death behavior: {}", isVersion1217OrLater);
        }

        return isVersion1217OrLater;
    }

    /**
     * When the flag is off at this point, neither listener is registered, so none of the tick
     * logic below runs for the rest of the run.
     */
    public static void register() {
        var config = Eddse.getConfig();
        LOGGER.info("DragonDeathHandler.register() called! Config enableDragonCinematic: {}", config.enableDragonCinematic);

        if (!config.enableDragonCinematic) {
            LOGGER.info("Dragon cinematic is disabled in config, returning early.");
            return;
        }

        LOGGER.info("Dragon cinematic is enabled, registering events...");

        // Register the AFTER_DEATH event
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Only react to the death of the dragon
            if (entity instanceof class_1510) {
                LOGGER.info("AFTER_DEATH event fired for dragon! Current state: {}, Is 1.21.7+: {}", currentState, isMinecraft1217OrLater());
                // Only pre-1.21.7 moves on here. On 1.21.7+ the tick handler makes the transition,
                // so this event never changes state there.
                if (currentState == State.BOSS_FIGHT) {
                    // Only switch states for versions before 1.21.7
                    // For 1.21.7+, the health-based detection handles the state transition
                    if (!isMinecraft1217OrLater()) {
                        LOGGER.info("Dragon has been killed (1.21.6-). Waiting for landing sequence.");
                        currentState = State.WATCHING_FOR_LANDING;
                    } else {
                        LOGGER.info("Dragon death detected via AFTER_DEATH event in 1.21.7+, but using health tracking instead.");
                    }
                }
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // ======================================================================== //
            // FEATURE TOGGLE, RESET & GLOBAL BOSS LOGIC (RUNS EVERY TICK)
            // ======================================================================== //
            boolean configEnabled = Eddse.getConfig().enableDragonCinematic;
            // A rising edge of the flag starts from a clean IDLE state rather than resuming old
            // counters and timers.
            if (!wasConfigEnabled && configEnabled) {
                LOGGER.info("Dragon cinematic config enabled, resetting state machine");
                resetStateMachine();
            }
            wasConfigEnabled = configEnabled;

            if (!configEnabled) {
                if (isBossMusicPlaying) {
                    stopSound(server, ModSoundEvents.boss_music, class_3419.field_15247);
                    isBossMusicPlaying = false;
                }
                if (currentState != State.IDLE) resetStateMachine();
                return;
            }

            class_3218 endWorld = server.method_3847(class_1937.field_25181);
            if (endWorld == null) return;

            // Runs before the reset checks, so the blocker keeps counting down even after the
            // machine returns to IDLE.
            if (hostileSoundBlocker > 0) {
                stopCategory(server, class_3419.field_15251);
                hostileSoundBlocker--;
            }

            // Check for timeout and invalid conditions
            class_2881 fight = endWorld.method_29198();
            List<class_1510> dragons = endWorld.method_18198(class_1299.field_6116, e -> true);
            
            // Check whether the state machine should be reset
            boolean shouldReset = shouldResetStateMachine(fight, dragons);
            // A reset also stops boss music, then skips the rest of this tick, including the state
            // handlers.
            if (shouldReset) {
                if (currentState != State.IDLE) {
                    LOGGER.info("Dragon fight has ended or timeout reached. Resetting state machine. Current state: {}", currentState);
                    if (isBossMusicPlaying) {
                        stopSound(server, ModSoundEvents.boss_music, class_3419.field_15247);
                        isBossMusicPlaying = false;
                    }
                    resetStateMachine();
                }
                return;
            }

            // Find the dragon to track
            class_1510 dragon = getDragonForCurrentState(dragons);

            // Debug logging for state tracking
            if (currentState != State.IDLE) {
                LOGGER.debug("State: {}, Dragon present: {}, Dragons count: {}, Timer: {}", 
                    currentState, dragon != null, dragons.size(), cinematicTimer);
            }

            // Only the first dragon in the list is looked at, here and in shouldResetStateMachine.
            if (dragon != null && dragon.method_5805()) {
                // Update boss fight state if not already set
                handleAliveDragon(dragon, endWorld);
            } else if (dragon != null && !dragon.method_5805()) {
                // Dragon exists but is dead - handle death detection
                LOGGER.info("Dead dragon detected! State: {}, Dragon removed: {}", currentState, dragon.method_31481());
                // 1.21.7+ catch for a dragon that reaches the tick with method_5805 false before
                // handle1217DragonHealth has flagged the death.
                if (currentState == State.BOSS_FIGHT && isMinecraft1217OrLater()) {
                    LOGGER.info("Dead dragon found in BOSS_FIGHT state, switching to WATCHING_FOR_LANDING");
                    currentState = State.WATCHING_FOR_LANDING;
                    dragonDeathDetected = true;
                    dragonDeathPosition = dragon.method_19538();
                    deathSequenceTimer = 0;
                    cinematicTimer = 0; // Start timer for death sequence
                }
            }

            // UPDATE CINEMATIC TIMER before handling states
            if (currentState == State.WATCHING_FOR_LANDING || 
                currentState == State.MUSIC_DELAY || 
                currentState == State.CINEMATIC_RUNNING) {
                // Counts only in the three post-death states. Time spent in BOSS_FIGHT never adds
                // to it, and entering BOSS_FIGHT sets it back to 0.
                cinematicTimer++;
            }

            // CINEMATIC_RUNNING has no handler. It stays until shouldResetStateMachine fires, at
            // the latest once cinematicTimer passes 600.
            if (currentState == State.WATCHING_FOR_LANDING) {
                handleWatchingForLanding(dragon, endWorld);
            } else if (currentState == State.MUSIC_DELAY) {
                handleMusicDelay(endWorld);
            }
        });
    }

    /**
     * Clears bossMusicCooldown but not isBossMusicPlaying. Callers that stop the music clear that
     * flag themselves.
     */
    private static void resetStateMachine() {
        currentState = State.IDLE;
        bossMusicCooldown = 0; // Reset music cooldown on full reset
        
        // Reset all 1.21.7+ specific variables
        lastDragonHealth = -1.0f;
        dragonDeathPosition = null;
        dragonDeathDetected = false;
        deathSequenceTimer = 0;
        
        // Reset movement detection variables
        lastDragonPos = null;
        dragonWasInLandingZone = false;
        consecutiveAscentFrames = 0;
        totalAscentDistance = 0.0;
        dragonRemovedAfterDeath = false;
        
        // Reset timer variables
        cinematicTimer = 0;
        
        LOGGER.info("State machine fully reset to IDLE");
    }

    // Helper method to determine if state machine should be reset
    private static boolean shouldResetStateMachine(class_2881 fight, List<class_1510> dragons) {
        // Reset if no fight exists
        if (fight == null) {
            return true;
        }

        // Reset if no dragons are present and we're not in IDLE state. A dead dragon's removal
        // while watching for the landing or waiting for the music is left to those handlers.
        if (dragons.isEmpty() && currentState != State.IDLE
                && currentState != State.WATCHING_FOR_LANDING && currentState != State.MUSIC_DELAY) {
            LOGGER.info("No dragons found, resetting state machine from state: {}", currentState);
            return true;
        }

        // Reset if cinematic has been running too long (30 seconds max)
        if (cinematicTimer > CINEMATIC_TIMEOUT) {
            LOGGER.info("Cinematic timeout reached ({}s), forcing reset from state: {}", CINEMATIC_TIMEOUT / 20, currentState);
            return true;
        }

        // For 1.21.7+, be more careful about dead dragons - they should be processed
        if (isMinecraft1217OrLater() && !dragons.isEmpty()) {
            // Checks the same first entry that getDragonForCurrentState returns.
            class_1510 dragon = dragons.get(0);
            
            // If the dragon is dead and we're tracking it, don't reset immediately
            if (!dragon.method_5805() && currentState == State.BOSS_FIGHT) {
                return false; // Keep tracking the dead dragon to transition to WATCHING_FOR_LANDING
            }
            
            // If dragon is dead but we've been watching for too long, something went wrong
            if (!dragon.method_5805() && cinematicTimer > MAX_DEATH_SEQUENCE_WAIT) {
                LOGGER.info("Dead dragon timeout, forcing reset after {}s in cinematic states", MAX_DEATH_SEQUENCE_WAIT / 20);
                return true;
            }
        }

        return false;
    }

    // Helper method to get the dragon to track
    private static class_1510 getDragonForCurrentState(List<class_1510> dragons) {
        if (dragons.isEmpty()) {
            return null;
        }

        // Always return the first dragon found
        return dragons.get(0);
    }

    // Handle alive dragon - start boss fight and track health for version-specific behavior
    private static void handleAliveDragon(class_1510 dragon, class_3218 world) {
        // Start boss fight if we're in IDLE
        if (currentState == State.IDLE) {
            // lastDragonHealth is seeded from the live value, so the -1 sentinel is gone before
            // death detection runs.
            LOGGER.info("Dragon detected! Switching to BOSS_FIGHT state. Dragon health: {}", dragon.method_6032());
            currentState = State.BOSS_FIGHT;
            lastDragonHealth = dragon.method_6032();
            cinematicTimer = 0; // Reset timer when starting boss fight
        }

        // Handle boss music only during boss fight
        if (currentState == State.BOSS_FIGHT) {
            float currentHealth = dragon.method_6032();
            LOGGER.debug("Dragon health tracking: {} -> {}, isDead: {}", lastDragonHealth, currentHealth, dragon.method_29504());

            if (isMinecraft1217OrLater()) {
                // For 1.21.7+, we need more aggressive health tracking
                handle1217DragonHealth(dragon, world);
            } else {
                lastDragonHealth = currentHealth;
            }

            handleBossMusic(world);
        }
    }

    // Specific health tracking for 1.21.7+
    private static void handle1217DragonHealth(class_1510 dragon, class_3218 world) {
        // Runs only in BOSS_FIGHT on 1.21.7+. lastDragonPos is stored every tick so isAscending
        // has a baseline after the death.
        float currentHealth = dragon.method_6032();
        class_243 currentPos = dragon.method_19538();
        
        if (!dragonDeathDetected && shouldDetectDragonDeath(dragon, currentHealth)) {
            LOGGER.info("Dragon death detected! Health: {} -> {}, isDead: {}, Position: {}", 
                lastDragonHealth, currentHealth, dragon.method_29504(), currentPos);
            dragonDeathDetected = true;
            deathSequenceTimer = 0;
            dragonDeathPosition = currentPos;
            currentState = State.WATCHING_FOR_LANDING;
            cinematicTimer = 0; // Start timer when dragon dies in 1.21.7+
            
            // Check if dragon is in landing zone on death
            class_238 landingZone = getLandingZone();
            // Zone membership at death decides the later triggers. When it is set, the zone-entry
            // trigger cannot fire, and removal of the entity starts the cinematic.
            if (landingZone.method_1006(currentPos)) {
                LOGGER.info("Dragon died in landing zone, will watch for ascension. Zone: {}", isMinecraft1217OrLater() ? "1.21.7+" : "Legacy");
                dragonWasInLandingZone = true;
            } else {
                LOGGER.info("Dragon died outside landing zone, will watch for movement to center. Zone: {}", isMinecraft1217OrLater() ? "1.21.7+" : "Legacy");
                dragonWasInLandingZone = false;
            }
        }
        
        // Update last known health
        lastDragonHealth = currentHealth;
        lastDragonPos = currentPos;
    }
    
    // Dragon death detection for 1.21.7+
    private static boolean shouldDetectDragonDeath(class_1510 dragon, float currentHealth) {
    // Multiple detection methods
    boolean healthDrop = currentHealth <= 0 && lastDragonHealth > 0;
    // Example: health going from 3.0 to 0.4 sets criticalHealth. Any fall to 0.5 or below counts,
    // not only reaching zero.
    boolean criticalHealth = currentHealth <= 0.5f && lastDragonHealth > currentHealth;
    boolean isDead = dragon.method_29504() && lastDragonHealth > 0;
    // The -1 check keeps the initial sentinel from counting as an earlier zero reading.
    boolean zeroHealth = currentHealth <= 0 && lastDragonHealth <= 0 && lastDragonHealth != -1.0f;
    boolean isRemoving = dragon.method_31481() && lastDragonHealth > 0;
    
    boolean shouldDetect = healthDrop || criticalHealth || isDead || zeroHealth || isRemoving;
    
    if (shouldDetect) {
        LOGGER.info("Dragon death detection triggered: healthDrop={}, criticalHealth={}, isDead={}, zeroHealth={}, isRemoving={}", 
            healthDrop, criticalHealth, isDead, zeroHealth, isRemoving);
    }
    
    return shouldDetect;
}

    private static void handleBossMusic(class_3218 world) {
        // Runs on every BOSS_FIGHT tick, so the stopped category stays silent during the fight.
        stopVanillaMusic(world.method_8503());
        // Once the countdown reaches zero the flag clears, and the same call replays the track and
        // restarts the 2200-tick count.
        if (bossMusicCooldown > 0) {
            bossMusicCooldown--;
        } else {
            isBossMusicPlaying = false;
        }
        if (!isBossMusicPlaying) {
            LOGGER.info("Playing/Re-playing boss music.");
            playSound(world, ModSoundEvents.boss_music, class_3419.field_15247);
            isBossMusicPlaying = true;
            bossMusicCooldown = BOSS_MUSIC_DURATION;
        }
    }

    private static void handleWatchingForLanding(class_1510 dragon, class_3218 world) {
        // The legacy path starts once the dragon is gone (null, or method_31481 true) or inside
        // the landing zone.
        boolean shouldStartCinematic = false;

        // Different logic for 1.21.7+ vs earlier versions
        if (isMinecraft1217OrLater()) {
            shouldStartCinematic = handle1217WatchingForLanding(dragon, world);
        } else {
            // Legacy behavior for 1.21.6 and earlier
            shouldStartCinematic = dragon == null || (
                    dragon.method_31481() || getLandingZone().method_1006(dragon.method_19538())
            );
        }

        if (shouldStartCinematic) {
            LOGGER.info("Dragon ascension detected, starting cinematic. Version 1.21.7+: {}", isMinecraft1217OrLater());
            startCinematic(world);
        }
    }

    // Specific logic for 1.21.7+ with movement detection
    private static boolean handle1217WatchingForLanding(class_1510 dragon, class_3218 world) {
        // Counted apart from cinematicTimer and cleared by startCinematic. 40 ticks is 2 s, and
        // the forced start after 200 ticks is 10 s.
        deathSequenceTimer++;
        
        if (deathSequenceTimer % 40 == 0) { // Log every 2 seconds
            LOGGER.info("Death sequence timer: {}, dragon present: {}, was in landing zone: {}", 
                deathSequenceTimer, dragon != null, dragonWasInLandingZone);
        }

        // If dragon still exists, track its movement
        if (dragon != null && !dragon.method_31481()) {
            class_243 currentPos = dragon.method_19538();
            
            // Check if dragon moved to landing zone
            class_238 landingZone = getLandingZone();
            // Fires only on entry, so a dragon that died inside the zone never triggers here.
            if (landingZone.method_1006(currentPos) && !dragonWasInLandingZone) {
                LOGGER.info("Dragon entered landing zone at: {}, Zone: {} - STARTING CINEMATIC IMMEDIATELY", currentPos, isMinecraft1217OrLater() ? "1.21.7+" : "Legacy");
                dragonWasInLandingZone = true;
                return true; // Start cinematic immediately when dragon enters the zone
            }
            
            // ALTERNATIVE: Check if dragon moved near portal center (alternative trigger for 1.21.7+)
            if (isNearPortalCenter(currentPos)) {
                LOGGER.info("Dragon near portal center at: {} - STARTING CINEMATIC", currentPos);
                return true;
            }
            
            // Fallback: detect ascending movement
            if (isAscending(currentPos)) {
                LOGGER.info("Dragon ascending detected at: {} - STARTING CINEMATIC", currentPos);
                return true;
            }
            
            // Updated only when no trigger fired, so isAscending compares consecutive ticks.
            lastDragonPos = currentPos;
        } else if (!dragonRemovedAfterDeath) {
            // Dragon was removed after death
            LOGGER.info("Dragon entity removed after death detection.");
            dragonRemovedAfterDeath = true;
            
            // If dragon was removed and was in landing zone, start cinematic
            if (dragonWasInLandingZone) {
                LOGGER.info("Dragon removed after being in landing zone. Starting cinematic.");
                return true;
            }
        }

        // Fallback timeout (10 seconds)
        if (deathSequenceTimer > 200) {
            LOGGER.warn("Dragon death sequence timeout after 10 seconds. Force starting cinematic.");
            return true;
        }

        return false;
    }
    
    // Check if dragon is near portal center
    private static boolean isNearPortalCenter(class_243 pos) {
        double distance = pos.method_1022(PORTAL_CENTER);
        return distance < 25.0; // Within 25 blocks of portal center
    }
    
    // Check if dragon is actively ascending with position tracking
    private static boolean isAscending(class_243 currentPos) {
        // Without a stored position nothing counts as ascent on this tick.
        if (lastDragonPos == null) {
            return false;
        }
        
        double yDiff = currentPos.field_1351 - lastDragonPos.field_1351;
        
        // Simple ascending detection - any upward movement above threshold
        if (yDiff > 0.1) {
            // Example: rises of 0.3 on two ticks give 2 frames and 0.6 in total, which triggers. A
            // rise of 0.1 or less clears both counters.
            consecutiveAscentFrames++;
            totalAscentDistance += yDiff;
            
            if (consecutiveAscentFrames >= 2 && totalAscentDistance >= 0.5) {
                LOGGER.info("Dragon ascending confirmed: {} frames, {} distance", consecutiveAscentFrames, String.format("%.2f", totalAscentDistance));
                return true;
            }
        } else {
            // Reset counters if not ascending
            consecutiveAscentFrames = 0;
            totalAscentDistance = 0.0;
        }
        
        return false;
    }

    private static void handleMusicDelay(class_3218 world) {
        // The guard keeps the counter from going negative. With MUSIC_START_DELAY at 0 the music
        // plays on the first call.
        if (delayUntilMusicStart > 0) {
            delayUntilMusicStart--;
        }
        if (delayUntilMusicStart <= 0) {
            playCustomMusic(world);
            currentState = State.CINEMATIC_RUNNING;
        }
    }

    private static void startCinematic(class_3218 world) {
        // Repeat calls do nothing once the machine has left WATCHING_FOR_LANDING.
        if (currentState != State.WATCHING_FOR_LANDING) return;
        // Starts the 100-tick window in which the tick handler stops the blocked category every
        // tick.
        hostileSoundBlocker = HOSTILE_BLOCKER_DURATION;
        currentState = State.MUSIC_DELAY;
        delayUntilMusicStart = MUSIC_START_DELAY;
        
        // Reset 1.21.7+ specific variables
        dragonDeathDetected = false;
        dragonDeathPosition = null;
        deathSequenceTimer = 0;
        dragonRemovedAfterDeath = false;
    }

    private static void playCustomMusic(class_3218 world) {
        LOGGER.info("Cinematic music is about to play. Stopping boss music.");
        stopSound(world.method_8503(), ModSoundEvents.boss_music, class_3419.field_15247);
        // Clearing both boss music values means a later BOSS_FIGHT plays the track again at once.
        isBossMusicPlaying = false;
        bossMusicCooldown = 0;
        playSound(world, ModSoundEvents.dragon_death_effect, class_3419.field_15247);
        playSound(world, ModSoundEvents.dragon_death_music, class_3419.field_15247);
    }

    private static void playSound(class_1937 world, class_3414 sound, class_3419 category) {
        // Nothing is sent when the sound has no registry id or no bound entry.
        if (class_7923.field_41172.method_10221(sound) == null) {
            LOGGER.error("Sound {} is not registered in registry!", sound);
            return;
        }
        class_6880<class_3414> soundEntry = class_7923.field_41172.method_47983(sound);
        if (!soundEntry.method_40227()) {
            LOGGER.error("Could not get registry entry for sound {}", class_7923.field_41172.method_10221(sound));
            return;
        }

        LOGGER.info("Attempting to play sound: {} in category: {}", class_7923.field_41172.method_10221(sound), category);

        MinecraftServer server = world.method_8503();
        if (server == null) {
            LOGGER.error("Server is null, cannot play sound!");
            return;
        }

        // One seed is shared by all players. Each packet is placed at the receiving player's own
        // coordinates with volume 300.
        long seed = world.method_8409().method_43055();

        for (class_3222 player : server.method_3760().method_14571()) {
            player.field_13987.method_14364(new class_2767(soundEntry, category,
                    player.method_23317(), player.method_23318(), player.method_23321(), 300F, 1F, seed));
        }
        LOGGER.info("Sound packet sent to {} players", server.method_3760().method_14571().size());
    }

    private static void stopSound(MinecraftServer server, class_3414 sound, class_3419 category) {
        // Does nothing when the server or the sound is null.
        if (server == null || sound == null) return;
        class_2770 stopPacket = new class_2770(class_7923.field_41172.method_10221(sound), category);
        for (class_3222 player : server.method_3760().method_14571()) {
            player.field_13987.method_14364(stopPacket);
        }
    }

    private static void stopCategory(MinecraftServer server, class_3419 category) {
        if (server == null) return;
        class_2770 stopPacket = new class_2770(null, category);
        for (class_3222 player : server.method_3760().method_14571()) {
            player.field_13987.method_14364(stopPacket);
        }
    }

    private static void stopVanillaMusic(MinecraftServer server) {
        stopCategory(server, class_3419.field_15253);
    }
}
