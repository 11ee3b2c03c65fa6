package org.quararo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DragonCinematicTest {
    /**
     * The four packets that start the cinematic, in order; some checks append the line that must
     * follow them.
     */
    private static final String CINEMATIC = """
            [Alex] stop all hostile
            [Alex] stop eddse:music.dragon records
            [Alex] play eddse:custom_dragon_death_effect records volume 300.0
            [Alex] play eddse:dragon_death_music records volume 300.0
            """;

    @TempDir
    Path gameDir;

    private String play(String version, String... commands) throws Exception {
        return Game.play(gameDir, List.of("-Dmc.version=" + version, "-Dmc.tickMillis=0"), commands);
    }

    @Test
    void laterVersionsStartTheCinematicWhenTheDyingDragonReachesTheLandingZone() throws Exception {
        String output = play("1.21.8", "join Alex", "join Steve", "spawn", "tick 5", "hurt 199.7", "tick 2",
                "move 0 70 0", "tick 3", "tick 100", "remove", "tick 1");

        for (String player : List.of("Alex", "Steve")) {
            assertTrue(output.contains("[" + player + "] stop all music\n[" + player + "] play eddse:music.dragon records volume 300.0\n["
                    + player + "] stop all music x4\n"), output);
        }
        assertTrue(output.contains("Dragon died outside landing zone"), output);
        assertTrue(output.contains(CINEMATIC + "[Alex] stop all hostile\n"), output);
        assertEquals(1, Game.count(output, "[Steve] play eddse:dragon_death_music records volume 300.0"));
        // 98 identical stop all hostile packets in a row within one command's printout, folded
        // into one line.
        assertTrue(output.contains("[Alex] stop all hostile x98\n"), "hostile sounds held off for 100 ticks\n" + output);
        assertTrue(output.substring(output.lastIndexOf("x98")).contains("State machine fully reset to IDLE"), output);
    }

    @Test
    void earlierVersionsWaitForTheDeathEventThenTheLandingZoneOrTheRemoval() throws Exception {
        String output = play("1.21.6", "join Alex", "spawn", "tick 2", "hurt 200", "move 0 65 0", "tick 2");

        assertTrue(output.contains("Dragon has been killed (1.21.6-). Waiting for landing sequence."), output);
        assertTrue(output.contains(CINEMATIC), output);

        // Same start, but the dragon is removed instead of moved, and the same cinematic must
        // follow.
        String removed = play("1.21.6", "join Alex", "spawn", "tick 2", "hurt 200", "tick 3", "remove", "tick 2");
        assertTrue(removed.contains(CINEMATIC), removed);
    }

    @Test
    void aDeadDragonOutOfEveryTriggerGetsItsCinematicAfterTheFallback() throws Exception {
        // The 10 seconds in the log are 200 ticks at 20 a second. Tick 201 plus tick 2 run 203
        // ticks after the death, past the 202nd tick on which the music is expected.
        String output = play("1.21.8", "join Alex", "spawn", "tick 1", "hurt 200", "tick 201", "tick 2");

        assertTrue(output.contains("Dragon death sequence timeout after 10 seconds. Force starting cinematic."), output);
        assertTrue(output.contains(CINEMATIC + "[Alex] stop all hostile\n"), "music on the 202nd tick after the death\n" + output);
    }

    @Test
    void bossMusicReplaysEvery2200TicksAndStopsWhenNoDragonIsLeft() throws Exception {
        // Three plays are expected: the first, one replay once the music has run 2200 ticks, and
        // one after the dragon is spawned again.
        String output = play("1.21.8", "join Alex", "spawn", "tick 2201", "tick 1", "remove", "tick 1", "spawn", "tick 1");

        assertEquals(3, Game.count(output, "[Alex] play eddse:music.dragon records volume 300.0"), output);
        assertTrue(output.contains("[Alex] play eddse:music.dragon records volume 300.0\n[Alex] stop all music x2200\n"), output);
        assertTrue(output.contains("[Alex] stop eddse:music.dragon records\n"), output);
        assertTrue(output.contains("No dragons found, resetting state machine from state: BOSS_FIGHT"), output);
    }
}
