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

class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void startLoadsTheModWritesItsConfigAndRegistersItsSounds() throws Exception {
        // quit ends the command loop at once, so only startup output is printed.
        String output = Game.play(gameDir, List.of(), "quit");

        for (String line : List.of("EDDSE IS LOADING!",
                "EDDSE Configs loaded successfully. Dragon cinematic enabled: true, C418 Pack enabled: true",
                "EDDSE Sounds registered successfully.", "Dragon cinematic is enabled, registering events...",
                "EDDSE LOADED SUCCESSFULLY!", "EddseClient initialized successfully",
                "[Host] Sound events: [eddse:music.dragon, eddse:custom_dragon_death_effect, eddse:dragon_death_music, eddse:menuaria]")) {
            assertTrue(output.contains(line), line + "\n" + output);
        }
        // The file exists though the folder started empty, because registering the config writes
        // it back.
        JsonObject config = JsonParser.parseString(Files.readString(gameDir.resolve("config/eddse-mod.json"))).getAsJsonObject();
        assertTrue(config.get("enableDragonCinematic").getAsBoolean());
        assertTrue(config.get("enableC418Pack").getAsBoolean());
    }

    @Test
    void switchesSetOffInTheFileKeepTheDragonAndThePackOff() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/eddse-mod.json"), "{\"enableDragonCinematic\": false, \"enableC418Pack\": false}");

        String output = Game.play(gameDir, List.of(), "join Alex", "spawn", "tick 60", "quit");

        assertTrue(output.contains("Dragon cinematic enabled: false, C418 Pack enabled: false"), output);
        assertTrue(output.contains("Dragon cinematic is disabled in config, returning early."), output);
        // No line starting with [Alex] means Alex got no sound packet during 60 ticks with a
        // dragon spawned.
        assertFalse(output.contains("[Alex]"), "no listener sends the dragon's music\n" + output);
        assertTrue(output.contains("[EDDSE] Pack disabled in config"), output);
        assertFalse(output.contains("[Resources]"), output);
        assertFalse(Files.exists(gameDir.resolve("resourcepacks")), "no pack is made");
    }
}
