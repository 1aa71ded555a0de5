// Stand-in for the Bukkit API: what a new world is made with.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
    private final String name;
    private ChunkGenerator generator;

    public WorldCreator(String name) { this.name = name; }

    public String name() { return name; }

    public ChunkGenerator generator() { return generator; }

    public WorldCreator generator(ChunkGenerator generator) { this.generator = generator; return this; }

    /** Every world here is a normal one. */
    public WorldCreator environment(World.Environment environment) { return this; }
}
