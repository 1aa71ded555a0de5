/*
 * Each test makes a new Host, whose constructor first deletes the plug-in's folder, so no test
 * sees another's dungeons. The test then feeds console lines to the running server and compares
 * what the console printed, or reads config.yml and dungeons.loki on disk. built() adds the BUILD
 * script, which makes dungeon d1 in the dungeons world with its ways, a pack and the boss Grim.
 * entered() goes on to send alice through d1's enter portal. A portal moves a player only on the
 * next tick, so checks of where someone stands come after a tick line.
 */
package dungeons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** One test for each job in jobs.md, through the plug-in as the stand-in server loads it. */
class JobsTest {

    /**
     * Host(true) writes enable: true before the server starts, so the plug-in takes BUILD's
     * commands from the first line. Because the folder is wiped first, d1 is the only dungeon and
     * is listed as number 0.
     */
    private static Host built() throws Exception {
        Host h = new Host(true);
        h.run(Host.BUILD);
        return h;
    }

    /** Builds d1, enters it and ticks, so that alice stands at its enter point. */
    private static Host entered() throws Exception {
        // 101 64 101 lies inside the enter box 100 60 100 to 102 66 102 that BUILD sets in world,
        // and BUILD's join line gave alice lokidungeons.interact.
        Host h = built();
        h.run("tp alice world 101 64 101", "portal alice", "tick");
        return h;
    }

    @Test
    void job01_enableAndConfig() throws Exception {
        // With no config.yml the plug-in writes its defaults, enable false among them, and then
        // takes no commands, so Command.execute answers Unknown command.
        Host off = new Host(false);
        assertEquals("enable: false\nselect-wand: 369\nworld: dungeons\n", Files.readString(new File(Host.DATA, "config.yml").toPath()));
        assertTrue(off.run("join alice", "cmd alice ldcd").contains("[alice] Unknown command."));
        // While the plug-in is off, the server cannot read a block of the dungeons world.
        assertTrue(off.run("block dungeons 0 0 0").startsWith("cannot read"));
        Host on = new Host(true);
        assertEquals("[console] Only by player!\n", on.run("cmd console ldcd"));
        // 7 is the bedrock id that generator lays at y 0.
        assertEquals("7\n", on.run("block dungeons 0 0 0"));
    }

    @Test
    void job02_worldFromGenerator() throws Exception {
        Host h = new Host(true);
        // -20 lies in chunk -2 (-20 >> 4) at column 12 (-20 & 15), so this checks the bedrock
        // floor and the air above it at a negative x, away from chunk 0.
        assertEquals("7\n0\n", h.run("block dungeons -20 0 37", "block dungeons -20 1 37"));
    }

    @Test
    void job03_wandSelection() throws Exception {
        Host h = new Host(true);
        // 369 is the select-wand id from the default config. Each wand click prints the corner it
        // set, and the cancelled line shows the click event was cancelled.
        assertEquals("[alice] \u00a7dPosition 0 x:3; y:4; z:-5\ncancelled\n",
                h.run("join alice lokidungeons.select", "hold alice 369", "click alice left 3 4 -5"));
        assertEquals("[alice] \u00a7dPosition 1 x:1; y:2; z:3\ncancelled\n", h.run("click alice right 1 2 3"));
        // Nothing is printed here, so neither another held item nor a player without
        // lokidungeons.select sets a corner or cancels the click.
        assertEquals("", h.run("hold alice 1", "click alice left 3 4 -5"));
        assertEquals("", h.run("join bob", "hold bob 369", "click bob left 3 4 -5"));
    }

    @Test
    void job04_listDungeons() throws Exception {
        Host h = built();
        // The reset time shown is the 600 given to ldcd in BUILD divided by 20, so ldcd takes
        // ticks and the list shows seconds.
        assertEquals("[alice] [LokiDungeons]: 0. d1: 1 packs, 1 bosses, reset time: 30s, isLoaded: false isCompleated: false\n",
                h.run("cmd alice ldcd"));
    }

    @Test
    void job05_createDungeon() throws Exception {
        Host h = built();
        // 100 ticks show as 5s, by the same divide by 20, and d2 is numbered 1 after d1.
        assertTrue(h.run("cmd alice ldcd d2 100").contains("Dungeon was created."));
        assertTrue(h.run("cmd alice ldcd").contains("1. d2: 0 packs, 0 bosses, reset time: 5s"));
        assertTrue(h.run("cmd alice ldcd d3 soon").contains("Wrong time!"));
        // D1 is refused though only d1 exists, so dungeon names clash regardless of case.
        assertTrue(h.run("cmd alice ldcd D1 100").contains("Error!"));
        // Error! comes for bob, who lacks lokidungeons.interact and has set only position 0.
        assertTrue(h.run("join bob lokidungeons.select", "hold bob 369", "click bob left 1 1 1", "cmd bob ldcd d4 100").contains("Error!"));
        assertFalse(h.run("cmd alice ldcd").contains("d3"));
    }

    @Test
    void job06_waysInAndOut() throws Exception {
        Host h = built();
        h.run("tp alice dungeons 0 1 0", "click alice left 0 1 0");
        // With position 0 at 0 1 0 the enter point is refused, while 6 2 6 below is taken.
        assertTrue(h.run("cmd alice ldce d1 enter").contains("Wrong position!"));
        h.run("click alice left 6 2 6", "click alice right 40 5 5");
        assertTrue(h.run("cmd alice ldce d1 exit").contains("Wrong position!"));
        // Removing the expected where line must leave nothing, so a good ldce enter prints nothing
        // and the portal now leads to the new enter point 6 2 6.
        assertEquals("", h.run("cmd alice ldce d1 enter", "tp alice world 101 64 101", "portal alice", "tick 2", "where alice")
                .replace("dungeons 6 2 6\n", ""));
    }

    @Test
    void job07_listBossesAndPacks() throws Exception {
        Host h = built();
        // Packs list as name*count, in the order they were added.
        assertEquals("[alice] [LokiDungeons]: There is 1 packes.\n[alice] [LokiDungeons]: Zombie*2\n", h.run("cmd alice ldcm d1 pack"));
        String boss = h.run("cmd alice ldcm d1 boss");
        // The spawn point is position 0 at the time of ldcm boss. The star and kill blocks are the
        // two corners selected before ldeb redpower in BUILD.
        for (String s : new String[] {"There is 1 bosses.", "Grim Skeleton, 30 helth and his loot: 264:2-0:0;",
            "spawn X/Y/Z: 20/2/20 star block X/Y/Z: 21/2/21", "Kill block X/Y/Z: 22/1/22", "Is alive.", "Isn't spawned."}) {
            assertTrue(boss.contains(s), s);
        }
    }

    @Test
    void job08_addBoss() throws Exception {
        Host h = built();
        h.run("click alice left 7 8 9");
        assertTrue(h.run("cmd alice ldcm d1 boss Mort zombie 5").contains("Boss compleatly added."));
        // Mort keeps his type as typed, in lower case. His loot is null until ldeb sets it, and
        // his spawn is position 0 from the click above.
        assertTrue(h.run("cmd alice ldcm d1 boss").contains("Mort zombie, 5 helth and his loot: null\n[alice] [LokiDungeons]: spawn X/Y/Z: 7/8/9"));
        assertTrue(h.run("cmd alice ldcm d1 boss X Dragon 5").contains("Wrong boss type!"));
        assertTrue(h.run("cmd alice ldcm d1 boss X Pig many").contains("Wrong boss helth!"));
        assertTrue(h.run("cmd alice ldcm d1 boss X Pig 0").contains("Too low helth!"));
        // 2 bosses means the three refused adds left nothing behind.
        assertTrue(h.run("cmd alice ldcm d1 boss").contains("There is 2 bosses."));
    }

    @Test
    void job09_addPack() throws Exception {
        Host h = built();
        h.run("click alice left 7 8 9");
        // A good pack add prints nothing, and the listing below keeps the type as typed, pig.
        assertEquals("", h.run("cmd alice ldcm d1 pack pig 3"));
        assertTrue(h.run("cmd alice ldcm d1 pack Dragon 3").contains("Wrong mob type!"));
        assertTrue(h.run("cmd alice ldcm d1 pack Pig lots").contains("Wrong amount number!"));
        assertTrue(h.run("cmd alice ldcm d1 pack").endsWith("Zombie*2\n[alice] [LokiDungeons]: pig*3\n"));
    }

    @Test
    void job10_configureBoss() throws Exception {
        Host h = built();
        // 1:2-3; is refused, while 1:2-3:4;5:6-0:0; below is taken and listed unchanged.
        assertTrue(h.run("cmd alice ldeb d1 Grim loot 1:2-3;").contains("Wrong loot."));
        assertTrue(h.run("cmd alice ldeb d1 Grim loot 1:2-3:4;5:6-0:0;", "cmd alice ldcm d1 boss").contains("his loot: 1:2-3:4;5:6-0:0;"));
        h.run("cmd alice ldcm d1 boss Mort Zombie 5");
        // mort clashes with Mort, so boss names are also compared without case.
        assertTrue(h.run("cmd alice ldeb d1 Grim name mort").contains("Boss with same name already exist."));
        h.run("cmd alice ldeb d1 Grim name Vex", "cmd alice ldeb d1 Vex type Spider", "cmd alice ldeb d1 Vex helth 44");
        String boss = h.run("cmd alice ldcm d1 boss");
        assertTrue(boss.contains("Vex Spider, 44 helth and his loot: 1:2-3:4;5:6-0:0;\n[alice] [LokiDungeons]: spawn X/Y/Z: 20/2/20 star block X/Y/Z: 21/2/21"));
        // The /ldeb usage line, which Command.execute sends when an executor returns false,
        // follows the Wrong boss type! reply.
        assertTrue(h.run("cmd alice ldeb d1 Vex type Dragon", "cmd alice ldeb d1 Vex helth 0").contains("Wrong boss type!\n[alice] /ldeb"));
        assertTrue(h.run("cmd alice ldeb d1 Vex remove", "cmd alice ldcm d1 boss").contains("There is 1 bosses."));
        // A second remove of the same boss finds none.
        assertTrue(h.run("cmd alice ldeb d1 Vex remove").contains("There is not boss with same name."));
    }

    @Test
    void job11_removeDungeon() throws Exception {
        Host h = built();
        // D1 removes d1, and an empty list prints nothing at all.
        assertEquals("", h.run("cmd alice ldrd D1", "cmd alice ldcd"));
        assertTrue(h.run("cmd alice ldrd d1").contains("Cann't find dungeon!"));
    }

    @Test
    void job12_commandRefusals() throws Exception {
        Host h = built();
        assertEquals("[console] Only by player!\n", h.run("cmd console ldrd d1"));
        // A way word other than enter or exit gets only the usage line, with no error text of the
        // plug-in's own.
        assertEquals("[alice] /ldce <dungeon> enter|exit\n", h.run("cmd alice ldce d1 sideways"));
        assertEquals("[alice] /ldrd <dungeon>\n", h.run("cmd alice ldrd"));
    }

    @Test
    void job13_enterDungeon() throws Exception {
        Host h = built();
        h.run("join bob", "tp bob dungeons 15 2 15", "tp alice world 102 66 102");
        // The portal line alone does not move alice; the tick does.
        assertEquals("world 102 66 102\n", h.run("portal alice", "where alice"));
        assertEquals("dungeons 5 2 5\n", h.run("tick", "where alice"));
        String e = h.run("entities dungeons");
        // Once d1 loads, bob no longer stands at 15 2 15.
        assertFalse(e.contains("PLAYER 15 2 15"));
        assertTrue(e.contains("ZOMBIE 10 2 10"));
        // split drops trailing empty strings, but each ZOMBIE is followed by its coordinates, so
        // pieces minus 1 counts the zombies: the pack of 2 at 10 2 10.
        assertEquals(2, e.split("ZOMBIE").length - 1);
        // Loading sets the kill block 22 1 22 to 7; job17 sees it turn to 76 once Grim falls.
        assertEquals("7\n", h.run("block dungeons 22 1 22"));
        assertTrue(h.run("cmd alice ldcd").contains("isLoaded: true"));
    }

    @Test
    void job14_leaveDungeon() throws Exception {
        Host h = entered();
        // Power 15 on the star block summons Grim, and 30 fire damage matches his 30 health.
        h.run("redstone dungeons 21 2 21 15");
        h.run("hurt " + h.id("dungeons", "SKELETON") + " 30 FIRE");
        // 31 3 33 is inside the exit box 30 2 30 to 34 4 34. Like the enter portal, it moves alice
        // only on the tick, to the exit point world 0 64 0 set at the end of BUILD.
        assertEquals("dungeons 31 3 33\n", h.run("tp alice dungeons 31 3 33", "portal alice", "where alice"));
        assertEquals("world 0 64 0\n", h.run("tick", "where alice"));
        assertTrue(h.run("cmd alice ldcd").contains("isCompleated: true"));
    }

    @Test
    void job15_reset() throws Exception {
        Host h = entered();
        // entered() already ran one tick after the portal, so 598 more make 599 and d1 is still
        // loaded. The next tick, the 600th, matches the 600 given to ldcd and unloads it.
        assertTrue(h.run("tick 598", "cmd alice ldcd").contains("isLoaded: true"));
        assertTrue(h.run("tick", "cmd alice ldcd").contains("isLoaded: false isCompleated: false"));
        // After a reset, the enter portal loads d1 again at once, without a tick.
        assertTrue(h.run("tp alice world 101 64 101", "portal alice", "cmd alice ldcd").contains("isLoaded: true"));
    }

    @Test
    void job16_summonBoss() throws Exception {
        Host h = entered();
        // Power 0 on the star block and power 15 on the block beside it, 21 2 22, summon nothing.
        assertEquals("", h.run("redstone dungeons 21 2 21 0", "redstone dungeons 21 2 22 15"));
        assertEquals("[alice] \u00a7c\u00a7lGrim\u00a7r\u00a7c was aroused!\n", h.run("redstone dungeons 21 2 21 15"));
        assertTrue(h.run("entities dungeons").contains("SKELETON 20 2 20"));
        // Powering the star block again while Grim lives prints nothing and adds no second
        // skeleton.
        assertEquals("", h.run("redstone dungeons 21 2 21 15"));
        assertEquals(1, h.run("entities dungeons").split("SKELETON").length - 1);
        assertTrue(h.run("cmd alice ldcm d1 boss").contains("Already spawned."));
    }

    @Test
    void job17_fightBoss() throws Exception {
        Host h = entered();
        h.run("redstone dungeons 21 2 21 15");
        String boss = h.id("dungeons", "SKELETON");
        assertEquals("cancelled\n", h.run("hit " + boss + " 10 alice"));
        // Arrows appear while Grim targets alice: 1 after 5 ticks, 2 after 20 and 3 after 15 more.
        assertEquals(1, h.run("tick 5", "entities dungeons").split("ARROW").length - 1);
        // A null target or one that is not a player named alice fails here.
        assertEquals("alice", Bukkit.getWorld("dungeons").getEntities().stream().filter(e -> e.getType() == EntityType.SKELETON)
                .map(e -> ((Player) ((Creature) e).getTarget()).getName()).findFirst().get());
        assertEquals(2, h.run("tick 15", "entities dungeons").split("ARROW").length - 1);
        h.run("tp alice dungeons 20 2 22", "hurt " + boss + " 1 FIRE", "hurt " + boss + " 1 FIRE");
        assertEquals(3, h.run("tick 15", "entities dungeons").split("ARROW").length - 1);
        assertEquals("cancelled\n", h.run("hit " + boss + " 10 alice arrow"));
        assertEquals("[alice] \u00a7a\u00a7lGrim\u00a7r\u00a7a defeated.\ncancelled\n", h.run("hurt " + boss + " 10 FIRE"));
        String e = h.run("entities dungeons");
        assertFalse(e.contains("SKELETON"));
        // Grim's loot string drops as an item at his spawn point 20 2 20, and the kill block
        // changes from 7 to 76.
        assertTrue(e.contains("DROPPED_ITEM 20 2 20 264:2-0:0"));
        assertEquals("76\n", h.run("block dungeons 22 1 22"));
        assertTrue(h.run("cmd alice ldcm d1 boss").contains("Was defeated."));
    }

    @Test
    void job18_respawnAfterDeath() throws Exception {
        Host h = entered();
        // alice, who came in through the portal, respawns at d1's exit point world 0 64 0. bob,
        // who did not, respawns at 0 64 0 in the dungeon world.
        assertEquals("world 0 64 0\n", h.run("die alice", "where alice"));
        assertEquals("dungeons 0 64 0\n", h.run("join bob", "tp bob dungeons 50 2 50", "die bob", "where bob"));
    }

    @Test
    void job19_protectWorld() throws Exception {
        Host h = new Host(true);
        h.run("join alice", "join bob lokidungeons.break lokidungeons.place", "tp alice dungeons 0 1 0", "tp bob dungeons 0 1 0");
        // In the dungeons world, a spawn, an explosion, and alice's break and right click are all
        // cancelled, and the bedrock stays 7.
        assertEquals("cancelled\n", h.run("spawn dungeons Pig 3 1 3"));
        assertEquals("cancelled\n7\n", h.run("explode dungeons 1 0 1", "block dungeons 1 0 1"));
        assertEquals("cancelled\n7\n", h.run("break alice 2 0 2", "block dungeons 2 0 2"));
        assertEquals("cancelled\n", h.run("click alice right 2 0 2"));
        // alice's left click passes, and bob's right click and break pass because he holds the
        // break and place permissions; his break leaves air.
        assertEquals("", h.run("click alice left 2 0 2", "click bob right 2 0 2", "break bob 2 0 2"));
        assertEquals("0\n", h.run("block dungeons 2 0 2"));
        // In world none of these are cancelled, and the pig stays.
        h.run("tp alice world 0 64 0", "explode world 5 0 5");
        assertEquals("", h.run("spawn world Pig 3 1 3", "break alice 6 0 6", "click alice right 6 0 6"));
        assertTrue(h.run("entities world").contains("PIG 3 1 3"));
    }

    @Test
    void job20_saveAndLoad() throws Exception {
        Host h = built();
        // d1 must survive the stop and start. alice is joined again and selects fresh corners
        // before making d2.
        h.restart();
        h.run("join alice lokidungeons.interact lokidungeons.select", "hold alice 369", "click alice left 1 1 1", "click alice right 2 2 2");
        assertTrue(h.run("cmd alice ldcd").contains("0. d1: 1 packs, 1 bosses"));
        assertTrue(h.run("cmd alice ldcd d2 600", "cmd alice ldcd").contains("1. d2"));
        assertTrue(h.run("cmd alice ldcm d1 boss").contains("his loot: 264:2-0:0;"));
        assertEquals("dungeons 5 2 5\n", h.run("tp alice world 101 64 101", "portal alice", "tick", "where alice"));
        File config = new File(Host.DATA, "config.yml"), saved = new File("plugins\\LokiDungeons\\dungeons.loki");
        // A start with enable false followed by one with enable true must still find d2, so the
        // disabled run leaves the save alone.
        Files.writeString(config.toPath(), "enable: false\n");
        h.restart();
        Files.writeString(config.toPath(), "enable: true\n");
        h.restart();
        assertTrue(h.run("join alice", "cmd alice ldcd").contains("1. d2"));
        h.server.stop();
        // The file must still read not a save after the server starts and stops over it.
        Files.writeString(saved.toPath(), "not a save");
        h.start();
        h.server.stop();
        assertEquals("not a save", Files.readString(saved.toPath()));
    }

    @Test
    void job21_reloadAll() throws Exception {
        Host h = built();
        h.run("join bob", "tp bob dungeons 100 5 100");
        ((main) h.server.plugin).load_dungeon();
        String e = h.run("entities dungeons");
        assertFalse(e.contains("PLAYER"));
        assertEquals(2, e.split("ZOMBIE").length - 1);
        assertTrue(h.run("cmd alice ldcd").contains("isLoaded: true"));
        assertTrue(h.run("tick 600", "cmd alice ldcd").contains("isLoaded: false"));
    }
}
