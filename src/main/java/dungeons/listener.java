/*
 * Bukkit event listener that ties the plugin's dungeons to gameplay in the configured dungeon
 * world. It moves players through entry and exit portals and restricts mob spawns, explosions,
 * block breaking and block use in that world. It routes damage on tracked bosses into
 * entity_boss.damage, spawns bosses from redstone triggers and turns the wand into a two-corner
 * selector. Most handlers first compare the event's world name with plugin.world, so events
 * elsewhere pass untouched; portal entry instead looks up entries outside that world and exits
 * inside it. Death and respawn share respawnInfo: a death inside a dungeon records the dungeon's
 * name, and a later respawn in the dungeon world uses it to send the player to that dungeon's
 * exit.
 */
package dungeons;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class listener implements Listener{
    private final main plugin;
    /**
     * Maps a lowercased player name to the name of the dungeon they last died in. It is written by
     * onPlayerDeth and read by onPlayerRespawn, and no handler removes entries, so a later respawn
     * in the dungeon world reuses the last recorded dungeon.
     */
    private HashMap<String,String> respawnInfo = new HashMap<String, String>();
    
    /**
     * Keeps the plugin so handlers can read its world name and its dungeon and boss lists, and
     * call its loading and selection methods.
     */
    listener(main aThis) {
        plugin=aThis;
    }
    
    @EventHandler
        public void onPortalEnter(EntityPortalEnterEvent e){
            // Only players with lokidungeons.interact are handled; other entities and players
            // without it are ignored, and the event is never cancelled.
            if(e.getEntityType()!=EntityType.PLAYER) return;            
            final Player p = (Player) e.getEntity();
            if(!p.hasPermission("lokidungeons.interact"))return;
            // Outside the dungeon world the block position is tested against each dungeon's entry
            // area, together with the world name. Inside it, the same position is tested against
            // exits, which take no world name.
            if(!e.getLocation().getWorld().getName().equals(plugin.world)){
                for(final dungeon d:plugin.dungeons) {
                    if(d.is_entry(e.getLocation().getBlockX(), e.getLocation().getBlockY(), e.getLocation().getBlockZ(), e.getLocation().getWorld().getName())){
                        dungeon.entry en=d.getEnter();
                        final Location l=new Location(plugin.getServer().getWorld(en.world), en.x0, en.y0, en.z0);
                        // The target chunk is loaded now, before the teleport is queued, so it is
                        // ready when the delayed task runs.
                        if(!l.getChunk().isLoaded())
                            l.getChunk().load();
                        // No delay argument is given, so the teleport runs on a later tick rather
                        // than inside the portal event.
                        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

                                    public void run()
                                    {
                                            p.teleport(l,PlayerTeleportEvent.TeleportCause.NETHER_PORTAL);
                                    }
                            });
                        
                        // A dungeon that is not loaded gets its mobs and boss markers set up by
                        // name. The first matching dungeon ends the search, so overlapping entries
                        // go to the earliest dungeon in the list.
                        if(!d.loaded)plugin.load_dungeon(d.name);
                        return;
                    }
                }
            }
            else{
                for(dungeon d:plugin.dungeons) {
                    if(d.is_exit(e.getLocation().getBlockX(), e.getLocation().getBlockY(), e.getLocation().getBlockZ())){
                        dungeon.entry ex=d.getExit();
                        final Location l=new Location(plugin.getServer().getWorld(ex.world), ex.x0, ex.y0, ex.z0);
                        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

                                    public void run()
                                    {
                                        if(!l.getChunk().isLoaded())
                                            l.getChunk().load();
                                        p.teleport(l,PlayerTeleportEvent.TeleportCause.PLUGIN);
                                    }
                            });
                        // allKilled runs right away, while the teleport itself happens on a later
                        // tick, with the chunk loaded inside the task.
                        d.allKilled();
                        return;
                    }
                }
            }
        }

    @EventHandler
        public void onCreatureSpawn(CreatureSpawnEvent e){
            if(!e.getLocation().getWorld().getName().equals(plugin.world))return;
            // In the dungeon world only CUSTOM and DEFAULT spawn reasons pass; natural, spawner,
            // egg and all other reasons are cancelled. Mobs spawned by the plugin through
            // spawnEntity arrive as CUSTOM.
            if(e.getSpawnReason()==CreatureSpawnEvent.SpawnReason.CUSTOM || e.getSpawnReason()==CreatureSpawnEvent.SpawnReason.DEFAULT)return;
            else e.setCancelled(true);
        }
    @EventHandler
        public void onBossDamage(EntityDamageEvent e){
            if(!(e.getEntity() instanceof LivingEntity))return;
            if(!e.getEntity().getWorld().getName().equals(plugin.world))return;
            // Attack and projectile damage is left to the by-entity handler below, so those hits
            // are counted only there.
            if(e.getCause()==EntityDamageEvent.DamageCause.ENTITY_ATTACK ||e.getCause()==EntityDamageEvent.DamageCause.PROJECTILE) return;
            for(entity_boss b:plugin.bosses){
                if(e.getEntity().equals(b.entity)){
                    // The boss receives the raw amount with no attacker, e.g. 4.0 fall damage
                    // becomes b.damage(4.0, null). Cancelling and zeroing the event keeps the
                    // entity's own health unchanged.
                    b.damage(e.getDamage(), null);
                    e.setCancelled(true);
                    e.setDamage(0);
                    return;
                }
            }
        }
    @EventHandler
        public void onBossDamage(EntityDamageByEntityEvent e){
            if(!(e.getEntity() instanceof LivingEntity))return;
            if(!e.getEntity().getWorld().getName().equals(plugin.world))return;
            for(entity_boss b:plugin.bosses){
                if(e.getEntity().equals(b.entity)){
                    e.setCancelled(true);
                    // The attacker is passed only when the boss entity is a Creature: a living
                    // damager is passed directly, a projectile passes its shooter and any other
                    // damager passes null. Bosses that are not Creatures always get null.
                    if(e.getDamager()!=null && e.getEntity() instanceof Creature)
                        if(e.getDamager() instanceof LivingEntity){
                            b.damage(e.getDamage(),(LivingEntity)e.getDamager());
                        }
                        else if(e.getDamager() instanceof Projectile){
                            b.damage(e.getDamage(), ((Projectile)e.getDamager()).getShooter());
                        }
                        else b.damage(e.getDamage(), null);
                    else b.damage(e.getDamage(), null);
                    // The vanilla hit is cancelled and zeroed in every case, so only entity_boss
                    // tracks the damage.
                    e.setDamage(0);
                    return;
                }
            }
        }
    @EventHandler
        public void onPlayerDeth(final PlayerDeathEvent e){
            if(!e.getEntity().getWorld().getName().equals(plugin.world))return;
            // Only deaths inside a dungeon's area are recorded, and the first dungeon whose
            // in_this matches wins.
            for(dungeon d:plugin.dungeons)
                if(d.in_this(e.getEntity().getLocation().getBlockX(), e.getEntity().getLocation().getBlockY(), e.getEntity().getLocation().getBlockZ())){
                    respawnInfo.put(e.getEntity().getName().toLowerCase(), d.name);
                    return;
                }
        }
    /**
     * MONITOR runs after the other priorities, so the location set here is the one the player
     * gets.
     */
    @EventHandler(priority = EventPriority.MONITOR)
        public void onPlayerRespawn(PlayerRespawnEvent e){
            // The check uses the respawn location's world, not the death location: a recorded
            // player is redirected only when the server would respawn them in the dungeon world.
            if(!e.getRespawnLocation().getWorld().getName().equals(plugin.world))return;
            if(respawnInfo.containsKey(e.getPlayer().getName().toLowerCase())){
                String name=respawnInfo.get(e.getPlayer().getName().toLowerCase());
                // Names compare case-insensitively. If the recorded dungeon no longer exists, the
                // respawn location is left unchanged.
                for(dungeon d:plugin.dungeons)
                    if(d.name.equalsIgnoreCase(name)){
                        dungeon.entry ex=d.getExit();
                        Location l=new Location(plugin.getServer().getWorld(ex.world), ex.x0, ex.y0, ex.z0);
                        e.setRespawnLocation(l);
                        return;
                    }
            }
        }
    @EventHandler
        public void SummonBoss(BlockRedstoneEvent e){
            if(!e.getBlock().getWorld().getName().equals(plugin.world))return;
            // Only a new current above zero triggers anything. A powered block that lies in no
            // boss's start area still ends the search at the first dungeon containing it.
            if(e.getNewCurrent()>0)
                for(dungeon d:plugin.dungeons)
                    if(d.in_this(e.getBlock().getX(), e.getBlock().getY(), e.getBlock().getZ())){
                        for(dungeon.boss b:d.bosses){
                            if(b.isStart(e.getBlock().getX(), e.getBlock().getY(), e.getBlock().getZ())){
                                // These flags stop a second spawn while the boss is alive or after
                                // it was beaten, so repeated redstone pulses do nothing.
                                if(b.defeated || b.spawned) return;
                                // The boss is spawned from its type name at its configured point
                                // and wrapped in an entity_boss, so the damage handlers above find
                                // it in plugin.bosses.
                                LivingEntity bossEntity = (LivingEntity) e.getBlock().getWorld().spawnEntity(new Location(e.getBlock().getWorld(),b.boss_x,b.boss_y,b.boss_z), EntityType.fromName(b.boss_type));
                                plugin.bosses.add(new entity_boss(bossEntity, b,plugin));
                                b.spawned=true;
                                // Players within 15 blocks on each axis of the new boss get the
                                // announcement.
                                for(Entity ent:bossEntity.getNearbyEntities(15.0D, 15.0D, 15.0D))
                                    if(ent instanceof Player) ((Player)ent).sendMessage(ChatColor.RED+""+ChatColor.BOLD+b.boss_name+ChatColor.RESET+ChatColor.RED+" was aroused!");
                                return;
                            }
                        }
                        return;
                    }
        }
    @EventHandler
        public void onExplode(EntityExplodeEvent e){
            if(!e.getLocation().getWorld().getName().equals(plugin.world))return;            
            // Explosions in the dungeon world are cancelled and their block list emptied, so no
            // terrain is lost.
            e.setCancelled(true);
            e.blockList().clear();
        }
    @EventHandler
        public void onTryToRemoveBlock(BlockBreakEvent e){
            if(!e.getBlock().getWorld().getName().equals(plugin.world))return;            
            // Players with lokidungeons.break may break blocks in the dungeon world; breaks by all
            // other players are cancelled.
            if(e.getPlayer().hasPermission("lokidungeons.break"))return;
            e.setCancelled(true);
        }
    @EventHandler
        public void onClickWand(PlayerInteractEvent e){
            if(!e.hasBlock() && !e.hasItem())return;
            if(e.getPlayer().getItemInHand()==null)return;
            // Air clicks are dropped here, so only block clicks and physical actions reach the
            // checks below.
            if(e.getAction()==Action.LEFT_CLICK_AIR || e.getAction()==Action.RIGHT_CLICK_AIR)return;
            // A right-click on a block in the dungeon world without lokidungeons.place is
            // cancelled, but the handler goes on, so a selector can still use the wand there.
            if(e.getClickedBlock().getWorld().getName().equals(plugin.world)&&!e.getPlayer().hasPermission("lokidungeons.place")&&e.getAction()==Action.RIGHT_CLICK_BLOCK){ e.setCancelled(true); }
            if(!e.getPlayer().hasPermission("lokidungeons.select"))return;
            // Selection needs lokidungeons.select and a held item whose type id equals plugin.wand
            // (369 by default from load_config).
            if(e.getPlayer().getItemInHand().getTypeId()!=plugin.wand)return;
            if(e.getAction()==Action.LEFT_CLICK_AIR || e.getAction()==Action.RIGHT_CLICK_AIR)return;
            // Left click sets corner 0 and right click sets corner 1 for this player in
            // plugin.players; createDungeon needs both.
            if(e.getAction()==Action.LEFT_CLICK_BLOCK){
                plugin.select(e.getClickedBlock(), true,e.getPlayer().getName());
                e.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + "Position 0 x:"+e.getClickedBlock().getX()+"; y:"+e.getClickedBlock().getY()+"; z:"+e.getClickedBlock().getZ());
            }
            else if(e.getAction()==Action.RIGHT_CLICK_BLOCK){
                plugin.select(e.getClickedBlock(), false,e.getPlayer().getName());
                e.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + "Position 1 x:"+e.getClickedBlock().getX()+"; y:"+e.getClickedBlock().getY()+"; z:"+e.getClickedBlock().getZ());
            }
            // The wand click is cancelled so it does not act on the selected block.
            e.setCancelled(true);
        }
}
