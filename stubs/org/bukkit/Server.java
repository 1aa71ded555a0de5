// Stand-in for the Bukkit API: the one running game server, its worlds, console, events and ticks.
package org.bukkit;

import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Map<String, World> worlds = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Logger logger = Logger.getAnonymousLogger();
    private int lastEntityId;
    /** Where the console prints. */
    public final PrintStream out;

    public Server(PrintStream out) {
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { out.println(r.getMessage()); }
            @Override public void flush() { out.flush(); }
            @Override public void close() { }
        });
        Bukkit.setServer(this);
    }

    public Logger getLogger() { return logger; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public World getWorld(String name) { return worlds.get(name); }

    public Collection<World> getWorlds() { return worlds.values(); }

    /** Makes the world once, with the creator's generator, or returns the one already there. */
    public World createWorld(WorldCreator creator) {
        return worlds.computeIfAbsent(creator.name(), n -> new World(n, creator.generator()));
    }

    public int nextEntityId() { return ++lastEntityId; }
}
