/*
 * Handles five player-only admin commands for dungeons: listing and creating them, setting entry
 * and exit points, adding and listing bosses and mob packs, editing or removing a boss, and
 * removing a dungeon. onCommand normalises the label and passes control to one handler per
 * command. Most handlers look the dungeon up through plugin.getDungeon and read the player's
 * stored selection from plugin.players, keyed by lowercase name, which must be complete (isFull)
 * before any coordinates are used. A handler returns false for a malformed command, which Bukkit
 * answers with the command's usage text, and true once the command is handled.
 */
package dungeons;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

class commandBlock implements CommandExecutor{
    /**
     * Plugin instance that supplies the dungeon list, per-player selections, the configured
     * dungeon world name, createDungeon and getDungeon.
     */
    private final main plugin;
    public commandBlock(main mainPlugin){
        plugin = mainPlugin;
    }
    @Override
    public boolean onCommand(CommandSender cs, Command cmnd, String label, String[] strings) {
        // Slashes are stripped and the label is cut at the first space, so "/ldcd" and "ldcd" both
        // become "ldcd"; the matching below ignores case.
        String cmd = cmnd.getLabel().replaceAll("/","").split(" ")[0];
        // Any sender but a player (console, command block) is turned away before any handler
        // runs, because the handlers rely on the sender's name and selection and cast it to Player.
        if(!(cs instanceof Player)){
            cs.sendMessage("Only by player!");
            return true;
        }
        if(cmd.equalsIgnoreCase("ldcd")){
            return onCreateListCommand(cs,cmnd,strings);
        }else if(cmd.equalsIgnoreCase("ldce")){
            return onWayEditCommand(cs,cmnd,strings);
        }else if(cmd.equalsIgnoreCase("ldcm")){
            return onCreatureEditCommand(cs,cmnd,strings);
        }else if(cmd.equalsIgnoreCase("ldeb")){
            return onBossConfigCommand(cs,cmnd,strings);
        }else if(cmd.equalsIgnoreCase("ldrd")){
            return onRemoveDungeonCommand(cs,cmnd,strings);
        }
        // An unmatched label falls through to false, the usage-error result.
        return false;
    }
    /**
     * With no arguments, lists every dungeon; with exactly two, a name and a reset time, creates
     * one; any other count is a usage error.
     */
    private boolean onCreateListCommand(CommandSender cs, Command cmnd, String[] ss) {
        if(ss==null || ss.length<1){
            for(dungeon d : plugin.dungeons){
                // resetTime is divided by 20 in integer arithmetic, so 1200 prints as 60s and 1210
                // also prints as 60s.
                cs.sendMessage("[LokiDungeons]: "+d.id+". "+d.name+": "+d.packes.size()+" packs, "+d.bosses.size()+" bosses, reset time: "+(d.resetTime/20)+"s, isLoaded: "+d.loaded+" isCompleated: "+d.compleated);
            }
        }else if(ss.length==2){
            int rt;
            try{
                // Only a non-numeric value is refused here; zero and negative numbers are passed
                // on to createDungeon.
                rt=Integer.parseInt(ss[1]);
            }catch(Exception ex){
                cs.sendMessage("[LokiDungeons]: Wrong time!");
                return false;
            }
            // The lowercase sender name is the same key plugin.players uses for selections; a
            // false result gets one message that covers both a duplicate name and a missing
            // selection.
            if(!plugin.createDungeon(cs.getName().toLowerCase(), ss[0], rt)){
                cs.sendMessage("[LokiDungeons]: Error! Dungeon with same name already created or you haven't select area!");
                return false;
            }else{
                cs.sendMessage("[LokiDungeons]: Dungeon was created. You must configurate it.");
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * Takes a dungeon name and either "enter" or "exit". What gets stored depends on the world the
     * player is standing in. In the dungeon world the points must lie inside the dungeon box and
     * set the in-dungeon enter point or exit box. In any other world they set the outside entry
     * box or the outside exit point, tagged with that world.
     */
    private boolean onWayEditCommand(CommandSender cs, Command cmnd, String[] ss) {
        if(ss==null || ss.length!=2 || (!ss[1].equalsIgnoreCase("exit") && !ss[1].equalsIgnoreCase("enter"))){
            return false;
        }
        dungeon d = plugin.getDungeon(ss[0]);
        if(d==null){
            cs.sendMessage("[LokiDungeons]: Cann't find dungeon!");
            return false;
        }
        Player p = (Player)cs;
        // The cast above is only reached after onCommand has confirmed the sender is a Player.
        if(!plugin.players.containsKey(p.getName().toLowerCase())){
            cs.sendMessage("[LokiDungeons]: You hadn't select a region!");
            return false;
        }
        main.positions pos = plugin.players.get(p.getName().toLowerCase());
        if(!pos.isFull()){
            cs.sendMessage("[LokiDungeons]: You haven't select area!");
            return false;
        }
        if(p.getWorld().getName().equalsIgnoreCase(plugin.world)){
            if(ss[1].equalsIgnoreCase("enter")){
                // in_this uses strict bounds, so a corner lying on the dungeon's outer face is
                // refused as a wrong position.
                if(!d.in_this(pos.getX0(), pos.getY0(), pos.getZ0())){
                    cs.sendMessage("[LokiDungeons]: Wrong position!");
                    return false;
                }
                d.setEnter(pos.getX0(),pos.getY0(),pos.getZ0());
            }else{
                // Both corners of the exit box must be inside the dungeon; if either one fails,
                // nothing is stored.
                if(!d.in_this(pos.getX0(), pos.getY0(), pos.getZ0()) || !d.in_this(pos.getX1(), pos.getY1(), pos.getZ1())){
                    cs.sendMessage("[LokiDungeons]: Wrong position!");
                    return false;
                }
                d.setExit(pos.getX0(),pos.getY0(),pos.getZ0(),pos.getX1(),pos.getY1(),pos.getZ1());
            }
        }else{
            if(ss[1].equalsIgnoreCase("enter")){
                // Outside the dungeon world there is no bounds check: the whole selection becomes
                // the entry box, and the exit keeps only the first corner.
                d.setEntry(pos.getX0(),pos.getY0(),pos.getZ0(),pos.getX1(),pos.getY1(),pos.getZ1(),p.getWorld().getName());
            }else{                
                d.setWExit(pos.getX0(),pos.getY0(),pos.getZ0(),p.getWorld().getName());                
            }
        }
        return true;
    }

    /**
     * Valid layouts are "name boss" (list bosses), "name boss bossName type health" (add a boss),
     * "name pack" (list packs) and "name pack type amount" (add a pack). A count that doesn't fit
     * the chosen kind ends in the usage error.
     */
    private boolean onCreatureEditCommand(CommandSender cs, Command cmnd, String[] ss) {
        // Each allowed length is at least 2, so ss[1] exists by the time it is read.
        if(ss==null || (ss.length!=2 && ss.length!=4 && ss.length!=5) || (!"boss".equalsIgnoreCase(ss[1]) && !"pack".equalsIgnoreCase(ss[1]))){
            return false;
        }
        dungeon d = plugin.getDungeon(ss[0]);
        if(d==null){
            cs.sendMessage("[LokiDungeons]: Cann't find dungeon!");
            return false;
        }
        if("boss".equalsIgnoreCase(ss[1])){
            if(ss.length==2){
                if(d.bosses.isEmpty()){
                    cs.sendMessage("[LokiDungeons]: There is not any boss.");
                }else{
                    cs.sendMessage("[LokiDungeons]: There is "+d.bosses.size()+" bosses.");
                    for(dungeon.boss b : d.bosses){
                        cs.sendMessage("[LokiDungeons]: "+b.boss_name+" "+b.boss_type+", "+b.boss_helth+" helth and his loot: "+b.boss_loot);
                        cs.sendMessage("[LokiDungeons]: spawn X/Y/Z: "+b.boss_x+"/"+b.boss_y+"/"+b.boss_z+" star block X/Y/Z: "+b.start_x+"/"+b.start_y+"/"+b.start_z);
                        cs.sendMessage("[LokiDungeons]: Kill block X/Y/Z: "+b.final_x+"/"+b.final_y+"/"+b.final_z);
                        if(b.defeated){
                            cs.sendMessage("[LokiDungeons]: "+ChatColor.RED+"Was defeated.");
                        }else{
                            cs.sendMessage("[LokiDungeons]: "+ChatColor.GREEN+"Is alive.");
                        }
                        if(b.spawned){
                            cs.sendMessage("[LokiDungeons]: "+ChatColor.RED+"Already spawned.");
                        }else{
                            cs.sendMessage("[LokiDungeons]: "+ChatColor.GREEN+"Isn't spawned.");
                        }
                    }
                }
            }else if(ss.length==5){
                if(!plugin.players.containsKey(cs.getName().toLowerCase())){
                    cs.sendMessage("[LokiDungeons]: You hadn't select a region!");
                    return false;
                }
                main.positions pos = plugin.players.get(cs.getName().toLowerCase());
                if(!pos.isFull()){
                    cs.sendMessage("[LokiDungeons]: You hadn't select area!");
                    return false;
                }
                // EntityType.fromName returns null for an unknown name; the raw string is stored,
                // not the enum value.
                if(EntityType.fromName(ss[3])==null){
                    cs.sendMessage("[LokiDungeons]: Wrong boss type!");
                    return false;
                }
                int helth=0;
                try{
                    helth = Integer.parseInt(ss[4]);
                }catch(Exception ex){
                    cs.sendMessage("[LokiDungeons]: Wrong boss helth!");
                    return false;
                }
                if(helth<1){
                    cs.sendMessage("[LokiDungeons]: Too low helth!");
                    return false;
                }
                // The boss spawns at the first selection corner. Its start and kill blocks stay 0
                // until ldeb redpower sets them, and boss_loot stays unset until ldeb loot sets
                // it. Boss names are not checked for duplicates here.
                d.bosses.add(new dungeon.boss(ss[2], ss[3], helth, pos.getX0(), pos.getY0(), pos.getZ0()));
                cs.sendMessage("[LokiDungeons]: Boss compleatly added.");
            }else{
                return false;
            }
        }else{
            if(ss.length==2){
                if(!d.packes.isEmpty()){
                    cs.sendMessage("[LokiDungeons]: There is "+d.packes.size()+" packes.");
                    for(dungeon.pack p : d.packes){
                        cs.sendMessage("[LokiDungeons]: "+p.pack_type+"*"+p.amount);
                    }
                }else{
                    cs.sendMessage("[LokiDungeons]: There is not any packs.");
                }
            }else if(ss.length==4){
                if(!plugin.players.containsKey(cs.getName().toLowerCase())){
                    cs.sendMessage("[LokiDungeons]: You hadn't select a region!");
                    return false;
                }
                main.positions pos = plugin.players.get(cs.getName().toLowerCase());
                if(!pos.isFull()){
                    cs.sendMessage("[LokiDungeons]: You hadn't select area!");
                    return false;
                }
                // Pack types are checked the same way as boss types.
                if(EntityType.fromName(ss[2])==null){
                    cs.sendMessage("[LokiDungeons]: Wrong mob type!");
                    return false;
                }
                int amount=0;
                try{
                    amount = Integer.parseInt(ss[3]);
                }catch(Exception ex){
                    cs.sendMessage("[LokiDungeons]: Wrong amount number!");
                    return false;
                }
                // The pack spawns at the first corner; amount can be any parsed int, and no
                // confirmation message is sent.
                d.packes.add(new dungeon.pack(ss[2], amount, pos.getX0(), pos.getY0(), pos.getZ0()));
            }else{
                return false;
            }
        }
        return true;
    }

    /**
     * Layout is "dungeon bossName option [value]". redpower and remove take no value (3
     * arguments); loot, name, type and helth take one (4 arguments). Any other option, or the
     * wrong count for an option, is a usage error.
     */
    private boolean onBossConfigCommand(CommandSender cs, Command cmnd, String[] ss) {
        if(ss==null || (ss.length!=3 && ss.length!=4)){
            return false;
        }
        dungeon d = plugin.getDungeon(ss[0]);
        if(d==null){
            cs.sendMessage("[LokiDungeons]: Cann't find dungeon!");
            return false;
        }
        if(!ss[2].equalsIgnoreCase("redpower") && !ss[2].equalsIgnoreCase("loot") && !ss[2].equalsIgnoreCase("helth") && !ss[2].equalsIgnoreCase("type") && !ss[2].equalsIgnoreCase("name") && !ss[2].equalsIgnoreCase("remove")){
            return false;
        }
        // Boss names are matched ignoring case, and the first match in list order is the one
        // edited.
        dungeon.boss B=null;
        if(!d.bosses.isEmpty()){
            for(dungeon.boss b : d.bosses){
                if(b.boss_name.equalsIgnoreCase(ss[1])){
                    B=b;
                    break;
                }
            }
            if(B!=null){
                if(ss[2].equalsIgnoreCase("redpower")){
                    if(ss.length==3){
                        if(!plugin.players.containsKey(cs.getName().toLowerCase())){
                            cs.sendMessage("[LokiDungeons]: You hadn't select a region!");
                            return false;
                        }
                        main.positions pos = plugin.players.get(cs.getName().toLowerCase());
                        if(!pos.isFull()){
                            cs.sendMessage("[LokiDungeons]: You hadn't select area!");
                            return false;
                        }
                        // The first selection corner becomes the start block and the second the
                        // kill block; entity_boss turns the kill block to bedrock while the boss
                        // lives and to a torch when it dies.
                        B.start_x=pos.getX0(); B.start_y=pos.getY0(); B.start_z=pos.getZ0(); B.final_x=pos.getX1(); B.final_y=pos.getY1(); B.final_z=pos.getZ1();
                        cs.sendMessage("[LokiDungeons]: Boss redpower position compleated.");
                    }else{
                        return false;
                    }
                }else if(ss[2].equalsIgnoreCase("loot")){
                    if(ss.length==4){
                        // Loot must be one or more groups of id:amount-data:damage, each ending in
                        // a semicolon, such as "1:2-0:3;1:1-0:0;". entity_boss splits this same
                        // string when it builds the boss.
                        if(!ss[3].matches("(([0-9]+)[:]([0-9]+)[-]([0-9]+)[:]([0-9]+)[;])+")){
                            cs.sendMessage("[LokiDungeons]: Wrong loot.");
                            return false;
                        }
                        B.boss_loot=ss[3];
                        
                    }else{
                        return false;
                    }
                }else if(ss[2].equalsIgnoreCase("name") || ss[2].equalsIgnoreCase("type") || ss[2].equalsIgnoreCase("helth")){
                    if(ss.length==4){
                        // Fields that aren't being changed keep their current values, so only the
                        // chosen property differs on the rebuilt boss.
                        String name = B.boss_name;
                        String type = B.boss_type;
                        int helth = B.boss_helth;
                        if(ss[2].equalsIgnoreCase("name")){
                            // The loop also checks the boss itself, so a rename to its own name,
                            // even with different case, is refused.
                            for(dungeon.boss b : d.bosses){
                                if(b.boss_name.equalsIgnoreCase(ss[3])){
                                    cs.sendMessage("[LokiDungeons]: Boss with same name already exist.");
                                    return false;
                                }
                            }
                            name=ss[3];
                        }else if(ss[2].equalsIgnoreCase("type")){
                            if(EntityType.fromName(ss[3])==null){
                                cs.sendMessage("[LokiDungeons]: Wrong boss type!");
                                return false;
                            }
                            type=ss[3];
                        }else if(ss[2].equalsIgnoreCase("helth")){
                            try{
                                helth = Integer.parseInt(ss[3]);
                            }catch(Exception ex){
                                cs.sendMessage("[LokiDungeons]: Wrong boss helth!");
                                return false;
                            }
                            if(helth<1){
                                cs.sendMessage("[LokiDungeons]: Too low helth!");
                                return false;
                            }
                        }else{
                            return false;
                        }
                        // boss fields are final, so the changed boss is rebuilt and replaces the old one
                        dungeon.boss newBoss = new dungeon.boss(name, type, helth, B.boss_x, B.boss_y, B.boss_z);
                        newBoss.boss_loot = B.boss_loot;
                        newBoss.final_x=B.final_x; newBoss.final_y=B.final_y; newBoss.final_z=B.final_z; newBoss.start_x=B.start_x; newBoss.start_y=B.start_y; newBoss.start_z=B.start_z;
                        // The rebuilt boss goes to the end of the list, which moves it in
                        // listings; its defeated and spawned flags start false in the constructor.
                        d.bosses.remove(B);
                        d.bosses.add(newBoss);
                        cs.sendMessage("[LokiDungeons]: Boss " +ss[2]+" succesfuly changed.");
                    }else{
                        return false;
                    }
                }else if(ss[2].equalsIgnoreCase("remove")){
                    if(ss.length==3){
                        d.bosses.remove(B);
                        cs.sendMessage("[LokiDungeons]: Boss remove succesfuly.");
                    }else{
                        return false;
                    }
                }
            }else{
                cs.sendMessage("[LokiDungeons]: There is not boss with same name.");
                return false;
            }
        }else{
            cs.sendMessage("[LokiDungeons]: There is not any boss.");
            return false;
        }
        return true;
    }

    /**
     * Takes one dungeon name and removes that dungeon from the plugin's list; no message is sent
     * on success.
     */
    private boolean onRemoveDungeonCommand(CommandSender cs, Command cmnd, String[] ss) {
        if(ss==null || ss.length!=1){
            return false;
        }
        dungeon d = plugin.getDungeon(ss[0]);
        if(d==null){
            cs.sendMessage("[LokiDungeons]: Cann't find dungeon!");
            return false;
        }
        plugin.dungeons.remove(d);
        return true;
    }
    
}
