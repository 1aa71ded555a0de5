// Stand-in for the Bukkit API: a 16 x 16 column of a world.
package org.bukkit;

public class Chunk {
    private final World world;
    private final int x, z;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public boolean load() {
        world.loadChunk(x, z);
        return true;
    }

    public boolean isLoaded() { return world.isChunkLoaded(x, z); }
}
