package dungeons;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import standin.ServerMain;

/**
 * Starts the stand-in server with the plug-in, as its console does, and feeds it console lines.
 */
class Host {
    static final File DATA = new File("plugins/LokiDungeons");
    /** A dungeon d1 with ways in and out, a pack of two zombies and a boss Grim with loot. */
    static final String[] BUILD = {"join alice lokidungeons.select lokidungeons.interact", "hold alice 369",
        "tp alice dungeons 0 1 0", "click alice left 0 1 0", "click alice right 40 30 40", "cmd alice ldcd d1 600",
        "click alice left 5 2 5", "cmd alice ldce d1 enter",
        "click alice left 30 2 30", "click alice right 34 4 34", "cmd alice ldce d1 exit",
        "click alice left 10 2 10", "cmd alice ldcm d1 pack Zombie 2",
        "click alice left 20 2 20", "cmd alice ldcm d1 boss Grim Skeleton 30",
        "click alice left 21 2 21", "click alice right 22 1 22", "cmd alice ldeb d1 Grim redpower",
        "cmd alice ldeb d1 Grim loot 264:2-0:0;",
        "tp alice world 0 64 0", "click alice left 100 60 100", "click alice right 102 66 102", "cmd alice ldce d1 enter",
        "click alice left 0 64 0", "click alice right 0 64 0", "cmd alice ldce d1 exit"};
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ServerMain server;

    /** A clean start: no config or saved dungeons; enable is written to the config first. */
    Host(boolean enable) throws Exception {
        new File("plugins\\LokiDungeons\\dungeons.loki").delete();
        if (DATA.getParentFile().exists()) {
            try (Stream<java.nio.file.Path> s = Files.walk(DATA.getParentFile().toPath())) {
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        if (enable) {
            DATA.mkdirs();
            Files.writeString(new File(DATA, "config.yml").toPath(), "enable: true\n");
        }
        start();
    }

    void start() throws Exception {
        server = new ServerMain(new PrintStream(bytes, true, StandardCharsets.UTF_8));
    }

    /** Stops the server and starts it again. */
    void restart() throws Exception {
        server.stop();
        start();
    }

    /** What the console printed for these lines. */
    String run(String... lines) {
        int from = bytes.toString(StandardCharsets.UTF_8).length();
        for (String l : lines) server.run(l);
        return bytes.toString(StandardCharsets.UTF_8).substring(from);
    }

    /** The id of the first entity of that type in that world. */
    String id(String world, String type) {
        for (String l : run("entities " + world).split("\n")) {
            if (l.split(" ")[1].equals(type)) return l.split(" ")[0];
        }
        throw new AssertionError("no " + type + " in " + world);
    }
}
