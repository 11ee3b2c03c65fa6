/*
 * Drives the mod's options screen through the game's config command: a bare config prints it, and
 * config FIELD VALUE sets, saves and prints it again. The test checks the printed screen with its
 * tooltip lines, what each saved switch does to play, the error for an unknown option and the JSON
 * file left in config/eddse-mod.json.
 */
package org.quararo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ConfigScreenTest {
    @TempDir
    Path gameDir;

    @Test
    void theScreenShowsBothSwitchesAndWhatItSavesTakesEffectInPlay() throws Exception {
        // mc.tickMillis=0 drops the per-tick sleep; each switch change is followed by ticks so
        // that its effect shows in the output.
        String output = Game.play(gameDir, List.of("-Dmc.tickMillis=0"), "join Alex", "spawn", "tick 2", "config",
                "config enableDragonCinematic false", "tick 1", "config enableDragonCinematic true", "tick 1",
                "config enableC418Pack false", "tick 5", "config noSuchOption true");

        assertTrue(output.contains("""
                EDDSE Settings
                  Dragon Fight Music and Death Cinematic: true
                    Plays boss music during the ender dragon fight and a cinematic when the dragon dies.
                  C418 Music Pack: true
                    Builds and enables the C418 music pack, which changes the menu music.
                    Turning it off removes the pack and restores the vanilla music.
                """), output);
        // Searching for the "on" printout from offScreen skips the "true" line of the first, bare
        // printout.
        int offScreen = output.indexOf("Death Cinematic: false");
        int onScreen = output.indexOf("Death Cinematic: true", offScreen);
        String off = output.substring(offScreen, onScreen);
        assertTrue(off.contains("[Alex] stop eddse:music.dragon records\n"), off);
        assertTrue(off.contains("State machine fully reset to IDLE"), off);
        String on = output.substring(onScreen, output.indexOf("C418 Music Pack: false"));
        assertTrue(on.contains("Dragon cinematic config enabled, resetting state machine"), on);
        assertTrue(on.contains("[Alex] play eddse:music.dragon records volume 300.0\n"), on);
        assertTrue(output.contains("[EDDSE] C418 CONFIG CHANGED: true"), output);
        // set throws on an unknown field; the launcher prints the message after [Host] and keeps
        // reading commands.
        assertTrue(output.contains("[Host] No option noSuchOption on this screen"), output);

        JsonObject saved = JsonParser.parseString(Files.readString(gameDir.resolve("config/eddse-mod.json"))).getAsJsonObject();
        assertTrue(saved.get("enableDragonCinematic").getAsBoolean());
        assertFalse(saved.get("enableC418Pack").getAsBoolean());
        assertFalse(saved.has("noSuchOption"));
    }
}
