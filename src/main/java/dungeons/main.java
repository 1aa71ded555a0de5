/*
 * Plugin entry point that owns the state the listener and commands share: the dungeon list, the
 * live bosses, each player's wand corners, and the dungeon world name and wand id read from
 * config. On enable it reads config and stops unless enable is true; otherwise it registers
 * commands, reads the saved dungeon list, registers the listener and creates the dungeon world
 * with a custom generator. On disable it writes the list back. Wand clicks fill a positions entry
 * through select, and createDungeon turns a full selection into a new dungeon. load_dungeon
 * respawns a dungeon's packs and boss markers and schedules a ResetTask that later clears its
 * loaded flag.
 */
package dungeons;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {
    
    /**
     * Next id handed out by createDungeon; load_db raises it past the largest stored id.
     */
    private int last_id;
    /**
     * Set only after the save file was read; save_db checks it.
     */
    private boolean db_loaded;
    
    /**
     * Keyed by lowercased player name and filled through select.
     */
    public HashMap<String,positions> players = new HashMap<String,positions>();
    public List<dungeon> dungeons = new ArrayList<dungeon>();
    /**
     * Bosses spawned by the listener; both damage handlers look entities up here.
     */
    public List<entity_boss> bosses = new ArrayList<entity_boss>();
    
    /**
     * Dungeon world name from config; the listener's world checks compare against it.
     */
    public String world;
    /**
     * Numeric item type id that makes a held item act as the selection wand.
     */
    public int wand;
    
    @Override
    public void onEnable(){
        Logger l=getServer().getLogger();
        
        l.info("[LokiDungeons]: enabeling...");
        
        l.info("[LokiDungeons]: load config...");
        load_config();
        FileConfiguration config = this.getConfig();
        // load_config defaults enable to false, so a fresh config disables the plugin before
        // commands, dungeons, listener or world are set up.
        if(config.getBoolean("enable")!=true){
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        l.info("[LokiDungeons]: config loaded.");
        
        l.info("[LokiDungeons]: load commands...");
        initCommands();
        l.info("[LokiDungeons]: commands loaded.");
        
        l.info("[LokiDungeons]: load dungeons...");
        // Dungeons are read before the listener is registered, so its handlers start with the
        // stored list.
        load_db();
        l.info("[LokiDungeons]: dungeons loaded.");
        
         getServer().getPluginManager().registerEvents(new listener(this), this);
        
        l.info("[LokiDungeons]: load world...");
        // createWorld loads the world if it exists or generates it otherwise, using the plugin's
        // generator and the normal environment.
        WorldCreator worldCreator = new WorldCreator(world);
        worldCreator.generator(new generator());
        worldCreator.environment(World.Environment.NORMAL);
        getServer().createWorld(worldCreator);
        l.info("[LokiDungeons]: world loaded.");
        l.info("000          00      0 ");
        l.info(" 0            0        ");
        l.info(" 0      000   0  00 00 ");
        l.info(" 0     0   0  0 0    0 ");
        l.info(" 0     0   0  00     0 ");
        l.info(" 0   0 0   0  0 0    0 ");
        l.info("000000  000  00  00 000");
        l.info("0000                                         000 ");
        l.info(" 0  0                                       0   0");
        l.info(" 0   0 00  00  0 00    00   00   00  0 00   0    ");
        l.info(" 0   0  0  0    0  0  0  0 0  0 0  0  0  0   000 ");
        l.info(" 0   0  0  0    0  0  0  0 0000 0  0  0  0      0");
        l.info(" 0  0   0  0    0  0   000 0    0  0  0  0  0   0");
        l.info("0000     00 00 00  00    0  000  00  00  00  000 ");
        l.info("                      000                        ");
    }

    @Override
    public void onDisable(){
        Logger l=getServer().getLogger();
        l.info("[LokiDungeons]: disabeling...");
        l.info("[LokiDungeons]: saving dungeons...");
        save_db();
        l.info("[LokiDungeons]: dungeons saved.");
    }

    /**
     * Returns false when the player has no selection, the selection lacks either corner, or a
     * dungeon of that name exists in any letter case. The new dungeon lies in the dungeon world
     * between corner 0 and corner 1; e.g. with last_id 3 it gets id 3 and last_id becomes 4.
     */
    public boolean createDungeon(String player,String name,int resetTime){
        if(!players.containsKey(player.toLowerCase())) return false;
        positions pos=players.get(player.toLowerCase());
        if(!pos.isFull()) return false;
        
        for(dungeon d:dungeons){
            if(d.name.equalsIgnoreCase(name))return false;
        }
        dungeons.add(new dungeon(last_id++, name, world, pos.getX0(), pos.getY0(), pos.getZ0(), pos.getX1(), pos.getY1(), pos.getZ1(),resetTime));
        return true;
    }
    
    /**
     * Full reload of every dungeon: each entity the world reports is removed first. Then, for each
     * dungeon, bosses are reset, each pack's amount of mobs is spawned at its point and a reset is
     * scheduled.
     */
    public void load_dungeon(){
        Location l=null;
        
        for(Entity e:Bukkit.getWorld(world).getEntities()){
            e.remove();
        }
        
        for(dungeon d:dungeons){
            d.reloadBosses();
            for(dungeon.pack p:d.packes){
                l=new Location(Bukkit.getWorld(world), p.pack_x, p.pack_y, p.pack_z);
                // The chunk is loaded first so mobs spawn even with no player nearby.
                l.getChunk().load();
                for(int i=0;i<p.amount;i++){
                    Bukkit.getWorld(world).spawnEntity(l, EntityType.fromName(p.pack_type));
                }
            }
            d.loaded=true;
            // resetTime is a delay in server ticks. When it elapses, ResetTask clears loaded, so
            // the next portal entry reloads the dungeon through the listener.
            Bukkit.getScheduler().scheduleSyncDelayedTask(this, new ResetTask(d), d.resetTime);
        }
    }
    
    /**
     * Reloads one dungeon by case-insensitive name, removing only entities inside its area; an
     * unknown name does nothing.
     */
    public void load_dungeon(String name){
        Location l=null,lb=null;
        
        for(dungeon d:dungeons){
            if(!d.name.equalsIgnoreCase(name)) continue;

            for(Entity e:Bukkit.getWorld(world).getEntities()){
                if(d.in_this(e.getLocation().getBlockX(), e.getLocation().getBlockY(), e.getLocation().getBlockZ()))
                e.remove();
            }

            if(!d.packes.isEmpty())
            for(dungeon.pack p:d.packes){
                l=new Location(Bukkit.getWorld(world),p.pack_x,p.pack_y,p.pack_z);
                l.getChunk().load();
                for(int i=0;i<p.amount;i++){
                   Bukkit.getWorld(world).spawnEntity(l, EntityType.fromName(p.pack_type));
                }
            }
            // Bosses are reset before the loop below reads each boss's final point.
            d.reloadBosses();
            if(!d.bosses.isEmpty())
            for(dungeon.boss b:d.bosses){
                lb=new Location(Bukkit.getWorld(world),b.final_x,b.final_y,b.final_z);
                lb.getChunk().load();
                // Each boss's final point is set to bedrock on every reload.
                Bukkit.getWorld(world).getBlockAt(lb).setTypeId(Material.BEDROCK.getId());
            }
            
            d.loaded=true;
            Bukkit.getScheduler().scheduleSyncDelayedTask(this, new ResetTask(d), d.resetTime);
            return;
        }
    }
    
    /**
     * Delayed task bound to one dungeon: it calls allKilled, then clears loaded so the dungeon is
     * set up again on its next entry.
     */
    private  static class ResetTask implements Runnable {

        private dungeon Dungeon;
        
        private ResetTask(dungeon d){Dungeon=d;}
        
        public void run()
        {
            Dungeon.allKilled();
            Dungeon.loaded=false;
        }
    }    
    /**
     * Case-insensitive lookup that returns null when no dungeon has the name.
     */
    public dungeon getDungeon(String name){
        for(dungeon d:dungeons){
            if(d.name.equalsIgnoreCase(name)) return d;
        }
        return null;
    }
    /**
     * Missing or wrongly typed keys get defaults (enable false, select-wand 369, world "dungeons")
     * and are saved, so the config holds all three keys after enable.
     */
    private void load_config(){
        FileConfiguration config = this.getConfig();
        if(!config.isBoolean("enable")) config.set("enable",false);
        
        if(!config.isInt("select-wand")) config.set("select-wand",369);
        wand=config.getInt("select-wand");
        
        if(!config.isString("world")) config.set("world","dungeons");
        world=config.getString("world");        
        saveConfig();
    }
    
    /**
     * Creates the player's entry on first use, then sets corner 0 or 1 from the block's
     * coordinates; it always returns true.
     */
    public boolean select(Block b,boolean zero,String name){
        
        if(!players.containsKey(name.toLowerCase())) players.put(name.toLowerCase(), new positions());
        positions p=players.get(name.toLowerCase());
        
        if(zero)p.set0(b);
        else p.set1(b);
        
        players.remove(name.toLowerCase());
        players.put(name.toLowerCase(), p);
        return true;
    }
    private void save_db(){
        // A save file that was not read at enable (plug-in off, or reading failed) is kept as it is.
        if(!db_loaded && new File("plugins\\LokiDungeons\\dungeons.loki").exists()) return;
        // Java object serialization writes the whole list, so dungeon and everything it holds must
        // be Serializable. Errors are logged, not thrown.
        try (FileOutputStream fos = new FileOutputStream("plugins\\LokiDungeons\\dungeons.loki"); ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(dungeons);
            oos.flush();
            oos.close();
        } catch (Exception ex) {
            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void load_db(){   
        if(!new File("plugins\\LokiDungeons\\dungeons.loki").exists()) return;
        
        try (FileInputStream fis = new FileInputStream("plugins\\LokiDungeons\\dungeons.loki"); ObjectInputStream ois = new ObjectInputStream(fis)) {
            // The whole list is replaced. If reading fails, the error is logged, the previous
            // list is kept and save_db leaves the file alone.
            dungeons = (List<dungeon>) ois.readObject();
            db_loaded=true;
            ois.close();
            // last_id ends one past the largest stored id; e.g. ids 0, 2 and 5 give 6, so new
            // dungeons do not reuse an id.
            for(dungeon d:dungeons) if(d.id>=last_id) last_id=d.id+1;
        } catch (Exception ex) {
            Logger.getLogger(main.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    private void initCommands(){
        // One commandBlock instance is the executor for all five commands.
        commandBlock cb = new commandBlock(this);
        
        getCommand("ldcd").setExecutor(cb);
        getCommand("ldce").setExecutor(cb);
        getCommand("ldcm").setExecutor(cb);
        getCommand("ldeb").setExecutor(cb);
        getCommand("ldrd").setExecutor(cb);
    }
    private void initListeners(){
        
    }
    
    /**
     * Two corners of a wand selection, each coordinate boxed so an unset corner stays null. isFull
     * is true only once both set0 and set1 have run. The int getters unbox, so callers check
     * isFull first, as createDungeon does.
     */
    public class positions {
        private Integer x0;
        private Integer y0;
        private Integer z0;
        private Integer x1;
        private Integer y1;
        private Integer z1;
        public boolean isFull(){
            if(x0!=null && x1!=null && y0!=null && y1!=null && z0!=null && z1!=null) return true;
            return false;
        }
        public int getX0(){
            return x0;
        }
        public int getY0(){
            return y0;
        }
        public int getZ0(){
            return z0;
        }
        public int getX1(){
            return x1;
        }
        public int getY1(){
            return y1;
        }
        public int getZ1(){
            return z1;
        }
        public void set0(Block b){
            x0=b.getX();y0=b.getY();z0=b.getZ();
        }
        public void set1(Block b){
            x1=b.getX();y1=b.getY();z1=b.getZ();
        }
    }
            
}
