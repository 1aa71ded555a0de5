/*
 * Wraps a spawned boss entity together with its boss settings while it is alive. The constructor
 * parses the loot string into item stacks and puts bedrock at the kill block. damage keeps the
 * health count here, separate from the entity's own, picks a target and starts the KillHim arrow
 * loop. kill drops the loot, turns the kill block into a torch, marks the settings defeated, tells
 * players within 15 blocks, and removes both the entity and this wrapper from plugin.bosses.
 */
package dungeons;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class entity_boss {
    public final LivingEntity entity;
    private LivingEntity target;
    private main plugin;
    private int helth;
    public dungeon.boss Boss;
    private ItemStack[] loot;
    public entity_boss(LivingEntity le, dungeon.boss b, main plugin){
        entity=le;
        Boss=b;
        // Health starts at the configured value and is tracked only in this wrapper.
        helth=b.boss_helth;
        target = null;
        // loot entries: id:amount-data:damage;
        String[] l = b.boss_loot.split(";");
        loot = new ItemStack[l.length];
        for(int i=0; i<loot.length; i++){
            // A piece "1:2-0:3" gives id 1, amount 2, data 0 and damage 3; split drops the empty
            // piece after the final semicolon. A malformed piece makes the constructor throw.
            int id=Integer.parseInt(l[i].split(":")[0]);
            int amount=Integer.parseInt(l[i].split(":")[1].split("-")[0]);
            int data=Integer.parseInt(l[i].split(":")[1].split("-")[1]);
            int damage=Integer.parseInt(l[i].split(":")[2]);
            loot[i]= new ItemStack(id, amount, (short)damage, (byte)data);
        }
        this.plugin=plugin;
        // block the kill block with bedrock while the boss is alive
        entity.getWorld().getBlockAt(Boss.final_x, Boss.final_y, Boss.final_z).setTypeId(Material.BEDROCK.getId());
    }

    /**
     * Lowers this wrapper's health and returns what remains, which can go below zero. With no
     * damager and no target yet, the first player within 5 blocks becomes the target. Otherwise
     * only the first damager becomes the target, and later hits leave it unchanged.
     */
    public int damage(int amount, LivingEntity damager){
        if(damager==null){
            if(target==null) for(Entity e : entity.getNearbyEntities(5, 5, 5)){
                if(e instanceof Player){
                    target = (LivingEntity)e;
                    // The first shot comes 10 ticks after a player is found nearby.
                    plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new KillHim(), 10);
                    break;
                }
            }
        }else{
            if(target==null){
                target=damager;
                plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new KillHim(), 5);
            }            
        }
        // With 100 health, a hit of 30 leaves 70; a later hit of 80 leaves -10 and calls kill.
        helth-=amount;
        if(helth<=0)kill();
        return helth;
    }

    public void kill(){
        for(int i=0; i<loot.length; i++){
            entity.getWorld().dropItemNaturally(entity.getLocation(), loot[i]);
        }
        // replace the kill block with a redstone torch
        entity.getWorld().getBlockAt(Boss.final_x, Boss.final_y, Boss.final_z).setTypeId(76);
        Boss.defeated=true;
        for(Entity e : entity.getNearbyEntities(15, 15, 15)){
            if(e instanceof Player){
                ((Player)e).sendMessage(ChatColor.GREEN+""+ChatColor.BOLD+Boss.boss_name+ChatColor.RESET+ChatColor.GREEN+" defeated.");
            }
        }
        entity.remove();
        // Dropping the wrapper from plugin.bosses ends its tracking there.
        plugin.bosses.remove(this);
    }

    /**
     * Fires an arrow and schedules itself again every 15 ticks while the boss lives and the target
     * is valid. If the target is gone, it clears it so that a later damage call can pick a new
     * one.
     */
    private class KillHim implements Runnable{
        @Override
        public void run(){
            if(!(entity instanceof Creature))return;
            if(target!=null && entity!=null && !entity.isDead()){
                if(!target.isValid() || target.isDead()){
                    target=null;
                    return;
                }
                if(entity instanceof Creature){
                    ((Creature)entity).setTarget(target);
                }
                Arrow a = entity.launchProjectile(Arrow.class);
                // The velocity is the raw offset from the arrow to the target, so the arrow flies
                // faster at longer range: a target 10 blocks away along x gives a speed of 10.
                a.setVelocity(new Vector(target.getLocation().getX()-a.getLocation().getX(), target.getLocation().getY() - a.getLocation().getY(), target.getLocation().getZ()-a.getLocation().getZ()));
                plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new KillHim(), 15);
            }
        }
    }
}
