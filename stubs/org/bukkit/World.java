// Stand-in for the Bukkit API: a world of block type ids (0 is air), made chunk by chunk by its
// generator, and the entities in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.block.Block;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;

public class World {
    public enum Environment { NORMAL }

    public static final int HEIGHT = 128;
    private final String name;
    private final ChunkGenerator generator;
    private final Map<Long, byte[]> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name, ChunkGenerator generator) {
        this.name = name;
        this.generator = generator;
    }

    public String getName() { return name; }

    private static long key(int chunkX, int chunkZ) { return ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL); }

    /** The chunk's ids, made by the generator the first time it is needed. */
    byte[] loadChunk(int chunkX, int chunkZ) {
        // A world without a generator is all air here, where Bukkit would make normal terrain.
        return chunks.computeIfAbsent(key(chunkX, chunkZ), k -> generator == null ? new byte[16 * 16 * HEIGHT]
                : generator.generate(this, new Random(k), chunkX, chunkZ));
    }

    boolean isChunkLoaded(int chunkX, int chunkZ) { return chunks.containsKey(key(chunkX, chunkZ)); }

    public Chunk getChunkAt(int chunkX, int chunkZ) { return new Chunk(this, chunkX, chunkZ); }

    private static int index(int x, int y, int z) { return ((x & 15) * 16 + (z & 15)) * HEIGHT + y; }

    public int getTypeIdAt(int x, int y, int z) {
        if (y < 0 || y >= HEIGHT) return 0;
        return loadChunk(x >> 4, z >> 4)[index(x, y, z)] & 0xff;
    }

    public void setTypeIdAt(int x, int y, int z, int id) {
        if (y >= 0 && y < HEIGHT) loadChunk(x >> 4, z >> 4)[index(x, y, z)] = (byte) id;
    }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public void addEntity(Entity e) { entities.add(e); }

    public void removeEntity(Entity e) { entities.remove(e); }

    /** Makes the entity; a creature is added only when its CreatureSpawnEvent is not cancelled. */
    public Entity spawn(Location l, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
        Entity e = type.create(l);
        if (e instanceof Creature) {
            CreatureSpawnEvent event = new CreatureSpawnEvent((Creature) e, reason);
            Bukkit.getServer().getPluginManager().callEvent(event);
            if (event.isCancelled()) return e;
        }
        addEntity(e);
        return e;
    }

    public Entity spawnEntity(Location l, EntityType type) { return spawn(l, type, CreatureSpawnEvent.SpawnReason.CUSTOM); }

    /**
     * Drops the item exactly at l, while Bukkit's dropItemNaturally shifts it by a small random
     * offset.
     */
    public Item dropItemNaturally(Location l, ItemStack stack) {
        Item item = new Item(l, stack);
        addEntity(item);
        return item;
    }
}
