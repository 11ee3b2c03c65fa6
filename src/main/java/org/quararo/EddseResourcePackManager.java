/*
 * Builds a zipped resource pack from files bundled with the mod, writes it to the game's
 * resourcepacks folder, and adds it to or strips it from the pack order according to
 * enableC418Pack. initialize schedules a one-time startup check. updateFromConfig and forceUpdate
 * act only when the config disagrees with packCurrentlyEnabled, and then call enablePack or
 * disablePack. The volatile flags isUpdating and isReloading make new updates return early while
 * one is running, or for three seconds after a reload starts.
 */
package org.quararo;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.shedaniel.autoconfig.AutoConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_3288;

@Environment(EnvType.CLIENT)
public class EddseResourcePackManager {
    private static final String PACK_NAME_PREFIX = "c418_music_pack";
    /**
     * Set only while performConfigUpdate runs and cleared in its finally block.
     */
    private static volatile boolean isUpdating = false;
    /**
     * True from the method_1521 call in enablePack until a task three seconds later clears it, or
     * until enablePack's catch block does.
     */
    private static volatile boolean isReloading = false;
    /**
     * Mirrors what this class last did rather than the live pack list; disablePack clears it even
     * when no c418 id was present.
     */
    private static volatile boolean packCurrentlyEnabled = false;
    /**
     * Holds file/ plus the generated zip name, e.g. file/c418_music_pack_<millis>.zip; enablePack
     * uses it for the profile lookup and to place the pack.
     */
    private static String currentPackId = null;
    /**
     * Keeps the startup chat message to one showing per game run.
     */
    private static boolean hasShownStartupMessage = false;

    /**
     * The 2500 ms wait runs on the common pool, then client.execute hands checkStartupPackState to
     * the client; a null client skips the check without any log.
     */
    public static void initialize() {
        System.out.println("[EDDSE] EddseResourcePackManager initializing...");
        
        CompletableFuture.delayedExecutor(2500, TimeUnit.MILLISECONDS)
            .execute(() -> {
                try {
                    class_310 client = class_310.method_1551();
                    if (client != null) {
                        client.execute(() -> {
                            System.out.println("[EDDSE] Starting startup initialization...");
                            checkStartupPackState();
                        });
                    }
                } catch (Exception e) {
                    System.err.println("[EDDSE] Error in startup check: " + e.getMessage());
                }
            });
    }

    /**
     * Reads the config straight from the AutoConfig holder and ignores packCurrentlyEnabled;
     * passing isStartup true selects the auto-load failure wording and the one-time success
     * message.
     */
    private static void checkStartupPackState() {
        try {
            DragonModConfig config = AutoConfig.getConfigHolder(DragonModConfig.class).getConfig();
            System.out.println("[EDDSE] Startup pack check - Config enabled: " + config.enableC418Pack);
            
            if (config.enableC418Pack) {
                System.out.println("[EDDSE] Pack should be enabled at startup - loading...");
                enablePack(true);
            } else {
                System.out.println("[EDDSE] Pack disabled in config");
            }
        } catch (Exception e) {
            System.err.println("[EDDSE] Error in startup pack check: " + e.getMessage());
        }
    }

    /**
     * Runs the update inline when method_18854 is true and queues it through client.execute
     * otherwise. performConfigUpdate checks the flags again because a queued task can start after
     * another update has begun.
     */
    public static void updateFromConfig() {
        if (isUpdating || isReloading) {
            System.out.println("[EDDSE] Update or reload already in progress, skipping...");
            return;
        }
        
        try {
            class_310 client = class_310.method_1551();
            if (client == null) {
                System.out.println("[EDDSE] Client not available, skipping update");
                return;
            }
            
            if (client.method_18854()) {
                performConfigUpdate();
            } else {
                client.execute(() -> performConfigUpdate());
            }
        } catch (Exception e) {
            System.err.println("[EDDSE] Error in updateFromConfig: " + e.getMessage());
        }
    }

    private static void performConfigUpdate() {
        if (isUpdating || isReloading) {
            return;
        }
        
        // Setting the flag first makes nested or queued calls return early; the finally block
        // clears it even if a step throws.
        isUpdating = true;
        
        try {
            DragonModConfig config = AutoConfig.getConfigHolder(DragonModConfig.class).getConfig();
            boolean shouldEnable = config.enableC418Pack;
            
            System.out.println("[EDDSE] Config update - Should enable: " + shouldEnable + 
                             ", Currently enabled: " + packCurrentlyEnabled);
            
            // Only a mismatch acts: config true with flag false enables, config false with flag
            // true disables, and equal values change nothing, so repeated checks with an unchanged
            // config do no work.
            if (shouldEnable && !packCurrentlyEnabled) {
                System.out.println("[EDDSE] Enabling pack");
                enablePack(false);
            } else if (!shouldEnable && packCurrentlyEnabled) {
                System.out.println("[EDDSE] Disabling pack");
                disablePack();
            } else {
                System.out.println("[EDDSE] No pack state change needed");
            }
            
        } catch (Exception e) {
            System.err.println("[EDDSE] Error in config update: " + e.getMessage());
        } finally {
            isUpdating = false;
        }
    }

    /**
     * The order is fixed: delete old zips, write a new one, call method_14445 and sleep 500 ms,
     * look up the profile by its file/ id, rebuild and apply the order, then call method_1521. A
     * null file name or a missing profile returns early with manual instructions and leaves both
     * flags untouched.
     */
    private static void enablePack(boolean isStartup) {
        if (isReloading) {
            System.out.println("[EDDSE] Already reloading, skipping pack enable");
            return;
        }
        
        try {
            class_310 client = class_310.method_1551();
            class_3283 packManager = client.method_1520();
            
            System.out.println("[EDDSE] Starting pack enable process...");
            
            // Cleanup runs before creation, so the fresh zip isn't deleted and only one generated
            // file remains. It removes only the zips written here, named with PACK_NAME_PREFIX.
            cleanupOldPacks();
            
            String packFileName = createPackFile();
            if (packFileName == null) {
                System.err.println("[EDDSE] Failed to create pack file");
                sendUserInstructions(client, isStartup);
                return;
            }
            
            currentPackId = "file/" + packFileName;
            System.out.println("[EDDSE] Created pack with ID: " + currentPackId);
            
            // Runs only after the zip is on disk and before method_14449 searches for the new id;
            // the sleep blocks whichever thread runs enablePack.
            packManager.method_14445();
            Thread.sleep(500);
            
            class_3288 profile = packManager.method_14449(currentPackId);
            if (profile == null) {
                System.err.println("[EDDSE] Pack profile not found: " + currentPackId);
                sendUserInstructions(client, isStartup);
                return;
            }
            
            Collection<class_3288> currentPacks = packManager.method_14444();
            List<String> newPackOrder = new ArrayList<>();
            
            // The order is built in three passes: first ids equal to vanilla or default or
            // containing minecraft, then every other id except the new one and any containing
            // c418, then the new id last. Example: [vanilla, file/foo.zip,
            // file/c418_music_pack_1.zip] with new id file/c418_music_pack_2.zip becomes [vanilla,
            // file/foo.zip, file/c418_music_pack_2.zip].
            for (class_3288 pack : currentPacks) {
                String packId = pack.method_14463();
                if (packId.equals("vanilla") || packId.equals("default") || packId.contains("minecraft")) {
                    newPackOrder.add(packId);
                }
            }
            
            for (class_3288 pack : currentPacks) {
                String packId = pack.method_14463();
                // Skipping every id containing c418, generated or not, keeps earlier generated
                // zips out, so only the fresh one is listed.
                if (!packId.equals(currentPackId) && !packId.contains("c418")) {
                    if (!packId.equals("vanilla") && !packId.equals("default") && !packId.contains("minecraft")) {
                        newPackOrder.add(packId);
                    }
                }
            }
            
            newPackOrder.add(currentPackId);
            
            packManager.method_14447(newPackOrder);
            
            // Set before method_1521 so that updates arriving during the reload are skipped.
            isReloading = true;
            System.out.println("[EDDSE] Applied new pack order, starting reload...");
            client.method_1521();
            
            packCurrentlyEnabled = true;
            
            // The three-second wait happens on the common pool; the inner execute then clears
            // isReloading and sends the success message through the client.
            CompletableFuture.delayedExecutor(3, TimeUnit.SECONDS)
                .execute(() -> {
                    client.execute(() -> {
                        isReloading = false;
                        System.out.println("[EDDSE] Reload completed!");
                        sendSuccessMessage(client, packFileName, isStartup);
                    });
                });
            
        } catch (Exception e) {
            // Without this, an exception thrown after isReloading was set would make every later
            // update skip.
            isReloading = false;
            System.err.println("[EDDSE] Error enabling pack: " + e.getMessage());
            e.printStackTrace();
            sendUserInstructions(class_310.method_1551(), isStartup);
        }
    }

    /**
     * Drops every pack id containing c418, generated or not. Nothing is applied or deleted unless
     * at least one was found, but packCurrentlyEnabled ends false either way.
     */
    private static void disablePack() {
        try {
            class_310 client = class_310.method_1551();
            class_3283 packManager = client.method_1520();
            
            System.out.println("[EDDSE] Starting pack disable process...");
            
            Collection<class_3288> currentPacks = packManager.method_14444();
            List<String> newPackOrder = new ArrayList<>();
            boolean wasEnabled = false;
            
            for (class_3288 pack : currentPacks) {
                String packId = pack.method_14463();
                if (packId.contains("c418")) {
                    System.out.println("[EDDSE] Removing pack: " + packId);
                    wasEnabled = true;
                    continue;
                }
                newPackOrder.add(packId);
            }
            
            // The shortened order, method_1521, zip deletion and method_14445 run only when an id
            // was removed; unlike enablePack, no isReloading window is opened.
            if (wasEnabled) {
                packManager.method_14447(newPackOrder);
                System.out.println("[EDDSE] Pack disabled, starting reload...");
                client.method_1521();
                
                cleanupAllPacks();
                packManager.method_14445();
                
                packCurrentlyEnabled = false;
                System.out.println("[EDDSE] Pack disabled successfully");
                
                // When field_1724 is null the disable still completes and only the chat line is
                // dropped.
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43470("§6[C418 Pack] §cDisabled - Vanilla music restored"), false);
                }
            } else {
                System.out.println("[EDDSE] No C418 packs were enabled");
                packCurrentlyEnabled = false;
            }
            
        } catch (Exception e) {
            System.err.println("[EDDSE] Error disabling pack: " + e.getMessage());
        }
    }

    /**
     * Names the zip PACK_NAME_PREFIX, an underscore, the current epoch milliseconds and .zip, so
     * each call writes a new file. It returns that name even when neither bundled resource was
     * found, which leaves only pack.mcmeta in the zip. A null return means an exception escaped,
     * such as a failure to create the folder or the file.
     */
    private static String createPackFile() {
        try {
            Path resourcePacksDir = FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
            if (!Files.exists(resourcePacksDir)) {
                Files.createDirectories(resourcePacksDir);
            }

            String fileName = PACK_NAME_PREFIX + "_" + System.currentTimeMillis() + ".zip";
            Path packPath = resourcePacksDir.resolve(fileName);

            try (ZipOutputStream zipOut = new ZipOutputStream(Files.newOutputStream(packPath))) {
                ZipEntry mcmetaEntry = new ZipEntry("pack.mcmeta");
                zipOut.putNextEntry(mcmetaEntry);

                // The escaped backslash-n reaches the JSON as \n, which JSON parsing turns into a
                // line break in the description; the block ends at the brace, so no trailing
                // newline is written.
                String mcmetaContent = """
{
  "pack": {
    "pack_format": 64,
    "supported_formats": {
      "min_inclusive": 34,
      "max_inclusive": 64
    },
    "description": "§6C418 Music Pack (EDDSE)\\n§eCustom sounds.json"
  }
}""";

                zipOut.write(mcmetaContent.getBytes("UTF-8"));
                zipOut.closeEntry();

                System.out.println("[EDDSE] Searching for pack files...");
                
                boolean soundsJsonCopied = false;
                boolean menuariaCopied = false;

                // Classpath names are tried in order; the first one that exists decides which copy
                // lands in the zip.
                String[] soundsJsonPaths = {
                    "assets/minecraft/sounds.json",
                    "assets/resourcepacks/c418_pack/assets/minecraft/sounds.json",
                    "resourcepacks/c418_pack/assets/minecraft/sounds.json",
                    "c418_pack/assets/minecraft/sounds.json",
                    "sounds.json"
                };
                
                String[] menuariaPaths = {
                    "assets/resourcepacks/c418_pack/assets/eddse/sounds/music/menu/menuaria.ogg",
                    "resourcepacks/c418_pack/assets/eddse/sounds/music/menu/menuaria.ogg",
                    "c418_pack/assets/eddse/sounds/music/menu/menuaria.ogg",
                    "assets/eddse/sounds/music/menu/menuaria.ogg",
                    "eddse/sounds/music/menu/menuaria.ogg",
                    "sounds/music/menu/menuaria.ogg",
                    "music/menu/menuaria.ogg",
                    "menu/menuaria.ogg",
                    "menuaria.ogg"
                };

                for (String path : soundsJsonPaths) {
                    // A miss writes nothing, so the loop moves on; the break after the first hit
                    // keeps the target entry from being written twice, which ZipOutputStream
                    // rejects with a ZipException.
                    if (copyFileFromMod(zipOut, path, "assets/minecraft/sounds.json")) {
                        soundsJsonCopied = true;
                        System.out.println("[EDDSE] sounds.json found and copied");
                        break;
                    }
                }

                for (String path : menuariaPaths) {
                    if (copyFileFromMod(zipOut, path, "assets/eddse/sounds/music/menu/menuaria.ogg")) {
                        menuariaCopied = true;
                        System.out.println("[EDDSE] menuaria.ogg found and copied");
                        break;
                    }
                }

                System.out.println("[EDDSE] Pack creation completed - sounds.json: " + soundsJsonCopied + ", menuaria.ogg: " + menuariaCopied);
                
                // Returning inside try-with-resources closes the stream first, which writes the
                // zip's central directory before the caller looks the file up.
                return fileName;
            }

        } catch (Exception e) {
            System.err.println("[EDDSE] Failed to create pack file: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true only after copying the whole resource in 8 KB chunks until read gives -1; a
     * missing resource returns false and leaves the zip untouched.
     */
    private static boolean copyFileFromMod(ZipOutputStream zipOut, String sourcePath, String targetPath) {
        try {
            ClassLoader classLoader = EddseResourcePackManager.class.getClassLoader();
            
            // A null stream is the not-found signal; try-with-resources accepts a null resource
            // and simply skips close.
            try (InputStream fileStream = classLoader.getResourceAsStream(sourcePath)) {
                if (fileStream != null) {
                    ZipEntry fileEntry = new ZipEntry(targetPath);
                    zipOut.putNextEntry(fileEntry);

                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = fileStream.read(buffer)) != -1) {
                        zipOut.write(buffer, 0, bytesRead);
                    }
                    zipOut.closeEntry();
                    return true;
                }
            }
        } catch (Exception e) {
            System.err.println("[EDDSE] Error copying file " + sourcePath + ": " + e.getMessage());
        }
        return false;
    }

    /**
     * Lowercasing the name means the prefix and the .zip suffix match in any letter case; a file
     * that fails to delete is logged and the rest are still tried.
     */
    private static void cleanupOldPacks() {
        try {
            Path resourcePacksDir = FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
            if (!Files.exists(resourcePacksDir)) return;

            try (var stream = Files.list(resourcePacksDir)) {
                stream.filter(file -> {
                    String name = file.getFileName().toString().toLowerCase();
                    return name.startsWith(PACK_NAME_PREFIX) && name.endsWith(".zip");
                }).forEach(file -> {
                    try {
                        Files.delete(file);
                        System.out.println("[EDDSE] Cleaned old pack: " + file.getFileName());
                    } catch (Exception e) {
                        System.out.println("[EDDSE] Could not delete: " + file.getFileName());
                    }
                });
            }
        } catch (Exception e) {
            System.err.println("[EDDSE] Error cleaning old packs: " + e.getMessage());
        }
    }

    private static void cleanupAllPacks() {
        cleanupOldPacks();
    }

    /**
     * A startup success prints two lines only the first time per run, and later startup successes
     * print nothing, while every other success prints both lines. With field_1724 null nothing is
     * sent and hasShownStartupMessage stays false, so a later startup success can still show it.
     */
    private static void sendSuccessMessage(class_310 client, String packFileName, boolean isStartup) {
        if (client.field_1724 != null) {
            if (isStartup && !hasShownStartupMessage) {
                client.field_1724.method_7353(class_2561.method_43470("§6[C418 Pack] §aLoaded automatically on startup!"), false);
                client.field_1724.method_7353(class_2561.method_43470("§7Pack: " + packFileName), false);
                hasShownStartupMessage = true;
            } else if (!isStartup) {
                client.field_1724.method_7353(class_2561.method_43470("§6[C418 Pack] §aEnabled successfully!"), false);
                client.field_1724.method_7353(class_2561.method_43470("§7Pack: " + packFileName), false);
            }
        }
    }

    /**
     * Only the first line depends on isStartup; nothing is sent when field_1724 is null.
     */
    private static void sendUserInstructions(class_310 client, boolean isStartup) {
        if (client.field_1724 != null) {
            String prefix = isStartup ? "Auto-load failed." : "Pack creation failed.";
            client.field_1724.method_7353(class_2561.method_43470("§6[C418 Pack] §c" + prefix + " Manual steps:"), false);
            client.field_1724.method_7353(class_2561.method_43470("§e1. Press ESC → Options → Resource Packs"), false);
            client.field_1724.method_7353(class_2561.method_43470("§e2. Move 'C418 Music Pack' to TOP of list"), false);
            client.field_1724.method_7353(class_2561.method_43470("§e3. Click Done"), false);
        }
    }

    /**
     * Returns the flag as last set here, without reading the pack list.
     */
    public static boolean isPackEnabled() {
        return packCurrentlyEnabled;
    }

    /**
     * Adds only a log line; the isUpdating and isReloading guards in updateFromConfig still apply.
     */
    public static void forceUpdate() {
        System.out.println("[EDDSE] Force update requested");
        updateFromConfig();
    }
}
