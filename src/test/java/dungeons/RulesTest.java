/*
 * Runs BUILD on a new Host in each test, then checks the edges the jobs rely on: who a portal
 * moves, how ldce refuses bad input, and that a boss killed before a reset can be summoned again.
 */
package dungeons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules and error paths that the jobs rest on. */
class RulesTest {

    @Test
    void portalsNeedPermissionAndTheExitBoxIsStrict() throws Exception {
        Host h = new Host(true);
        h.run(Host.BUILD);
        // bob joins without lokidungeons.interact and stays inside the enter box after the tick.
        h.run("join bob", "tp bob world 101 64 101", "portal bob", "tick");
        assertEquals("world 101 64 101\n", h.run("where bob"));
        // x 99 is one short of the box's 100.
        assertEquals("world 99 64 101\n", h.run("tp alice world 99 64 101", "portal alice", "tick", "where alice"));
        // x 30 lies on the exit box's edge, and alice is not moved.
        assertEquals("dungeons 30 3 32\n", h.run("tp alice dungeons 30 3 32", "portal alice", "tick", "where alice"));
    }

    @Test
    void wayEditRefusals() throws Exception {
        Host h = new Host(true);
        h.run(Host.BUILD);
        assertTrue(h.run("cmd alice ldce d9 enter").contains("Cann't find dungeon!"));
        h.run("join bob lokidungeons.select", "hold bob 369");
        assertTrue(h.run("cmd bob ldce d1 enter").contains("You hadn't select a region!"));
        // With only position 0 set, the message differs from the one for no selection.
        assertTrue(h.run("click bob left 1 1 1", "cmd bob ldce d1 exit").contains("You haven't select area!"));
    }

    @Test
    void bossComesBackAfterReset() throws Exception {
        Host h = new Host(true);
        h.run(Host.BUILD);
        h.run("tp alice world 101 64 101", "portal alice", "tick", "redstone dungeons 21 2 21 15");
        // After Grim dies, 600 ticks reset d1 and the portal loads it again, so the kill block
        // reads 7 and Grim can be summoned anew.
        h.run("hurt " + h.id("dungeons", "SKELETON") + " 30 LAVA", "tick 600", "tp alice world 101 64 101", "portal alice", "tick");
        assertEquals("7\n", h.run("block dungeons 22 1 22"));
        assertTrue(h.run("redstone dungeons 21 2 21 15").contains("was aroused!"));
    }
}
