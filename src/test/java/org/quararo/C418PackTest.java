package org.quararo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class C418PackTest {
    @TempDir
    Path gameDir;

    /**
     * Names in resourcepacks in whatever order Files.list yields them; throws if the folder was
     * never created.
     */
    private List<String> packFiles() throws Exception {
        try (Stream<Path> files = Files.list(gameDir.resolve("resourcepacks"))) {
            return files.map(file -> file.getFileName().toString()).collect(Collectors.toList());
        }
    }

    @Test
    void startReplacesTheOldGeneratedPackWithANewOneEnabledLastAndKeepsTheUsersPacks() throws Exception {
        Files.createDirectories(gameDir.resolve("resourcepacks"));
        // One leftover named like a generated pack and one user pack whose name also contains
        // C418, to see which of the two survives.
        Files.writeString(gameDir.resolve("resourcepacks/c418_music_pack_1.zip"), "old");
        Files.writeString(gameDir.resolve("resourcepacks/My_C418_Remix.zip"), "mine");

        String output = Game.play(gameDir, List.of(), "join Alex", "tick 140");

        List<String> packs = packFiles();
        // Two files: the user's zip, whose content the next line checks, and one generated zip,
        // which ZipFile below could not open if it were still the "old" text.
        assertEquals(2, packs.size(), packs.toString());
        assertEquals("mine", Files.readString(gameDir.resolve("resourcepacks/My_C418_Remix.zip")));
        String pack = packs.stream().filter(name -> !name.equals("My_C418_Remix.zip")).findFirst().get();
        assertTrue(pack.matches("c418_music_pack_\\d+\\.zip"), pack);
        try (ZipFile zip = new ZipFile(gameDir.resolve("resourcepacks").resolve(pack).toFile())) {
            assertEquals(Set.of("pack.mcmeta", "assets/minecraft/sounds.json", "assets/eddse/sounds/music/menu/menuaria.ogg"),
                    zip.stream().map(entry -> entry.getName()).collect(Collectors.toSet()));
            assertTrue(new String(zip.getInputStream(zip.getEntry("assets/minecraft/sounds.json")).readAllBytes())
                    .contains("\"music.menu\""));
        }
        assertTrue(output.contains("[Resources] Reloaded with packs: vanilla, fabric, file/" + pack + " \"C418 Music Pack (EDDSE)"), output);
        assertTrue(output.contains("[CHAT] [C418 Pack] Loaded automatically on startup!\n[CHAT] Pack: " + pack + "\n"), output);
    }

    @Test
    void switchOffInPlayRemovesThePackAndAQuickSwitchBackWaitsForTheDebounce() throws Exception {
        // Only 5 ticks, 250 ms at the default tick length, pass between off and on, so the first
        // update after turning on meets the debounce.
        String output = Game.play(gameDir, List.of(), "join Alex", "tick 140",
                "config enableC418Pack false", "tick 5", "config enableC418Pack true", "tick 100");

        // 13 is the length of "[CHAT] Pack: ", so chat points at the first character of the file
        // name, which is then cut through its ".zip".
        int chat = output.indexOf("[CHAT] Pack: ") + 13;
        String firstPack = output.substring(chat, output.indexOf(".zip", chat) + 4);
        // Everything printed from the screen showing the switch off up to the screen showing it on
        // again.
        String offTicks = output.substring(output.indexOf("C418 Music Pack: false"), output.indexOf("C418 Music Pack: true"));
        assertTrue(offTicks.contains("[Resources] Reloaded with packs: vanilla, fabric\n"), offTicks);
        assertTrue(offTicks.contains("[EDDSE] Cleaned old pack: " + firstPack), offTicks);
        assertTrue(offTicks.contains("[CHAT] [C418 Pack] Disabled - Vanilla music restored"), offTicks);

        String onTicks = output.substring(output.lastIndexOf("C418 Music Pack: true"));
        int debounce = onTicks.indexOf("[EDDSE] Debounce active, skipping update");
        // A missing message fails too: a missing debounce line gives -1, and a missing "Enabling
        // pack" gives -1, which no index is below.
        assertTrue(debounce >= 0 && debounce < onTicks.indexOf("Enabling pack"), onTicks);
        assertTrue(onTicks.contains("[CHAT] [C418 Pack] Enabled successfully!"), onTicks);
        List<String> packs = packFiles();
        assertEquals(1, packs.size(), packs.toString());
        assertNotEquals(firstPack, packs.get(0));
        assertTrue(onTicks.contains("[Resources] Reloaded with packs: vanilla, fabric, file/" + packs.get(0)), onTicks);
    }

    @Test
    void aPackRemovedInThePackScreenIsBuiltAgainWhenTheSwitchGoesOffAndOn() throws Exception {
        // "packs vanilla fabric" leaves the generated pack out of the enabled list, as removing it
        // in the pack screen would.
        String output = Game.play(gameDir, List.of(), "join Alex", "tick 140", "packs vanilla fabric",
                "config enableC418Pack false", "tick 25", "config enableC418Pack true", "tick 80");

        String onTicks = output.substring(output.lastIndexOf("C418 Music Pack: true"));
        assertTrue(onTicks.contains("[Resources] Reloaded with packs: vanilla, fabric, file/c418_music_pack_"), onTicks);
        assertTrue(onTicks.contains("[CHAT] [C418 Pack] Enabled successfully!"), onTicks);
    }
}
