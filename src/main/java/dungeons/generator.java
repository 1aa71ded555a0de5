package dungeons;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;

/**
 * Chunks of the dungeon world, which admins build in by hand: all air but for a bedrock floor at
 * y 0.
 */
public class generator extends ChunkGenerator {
    
    /**
     * Block ids are indexed (x * 16 + z) * 128 + y.
     */
    @Override
    public byte[] generate(World world, Random random, int chunkX, int chunkZ){
        byte[] blocks = new byte[32768];
        for(int x=0;x<16;x++){
            for(int z=0;z<16;z++){
                blocks[(x*16+z)*128]=(byte)Material.BEDROCK.getId();
            }
        }
        return blocks;
    }
}
