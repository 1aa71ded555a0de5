// Stand-in for the Bukkit API: what makes a world's new chunks.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.World;

public abstract class ChunkGenerator {
    /** The chunk's 32768 block ids, indexed (x * 16 + z) * 128 + y. */
    public abstract byte[] generate(World world, Random random, int chunkX, int chunkZ);
}
