/*
 * Holds one dungeon's data: its world, its bounding box, its reset time, four marker areas (the
 * outside entry box, the in-dungeon enter point, the in-dungeon exit box and the outside exit
 * point), and its lists of bosses and mob packs. loaded, compleated and each boss's defeated and
 * spawned flags are transient, so they are false after deserialisation; allKilled and reloadBosses
 * keep them up to date. Each range check accepts either corner order by testing both orderings on
 * every axis.
 */
package dungeons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class dungeon implements Serializable{
    static final long serialVersionUID = 1L;    
    public final String world;
    public final String name;
    public final int id;
    public transient boolean loaded;
    public transient boolean compleated;
    private entry ent = new entry();
    private entry enter = new entry();
    private entry exit = new entry();
    private entry wexit = new entry();
    public List<boss> bosses = new ArrayList<boss>();
    public List<pack> packes = new ArrayList<pack>();
    public final int x0,x1,y0,y1,z0,z1,resetTime;
    public dungeon(int id, String name, String world, int x0, int y0, int z0, int x1, int y1, int z1, int resetTime){
        this.id=id;
        this.name=name;
        this.world=world;
        this.x0=x0;
        this.x1=x1;
        this.y0=y0;
        this.y1=y1;
        this.z0=z0;
        this.z1=z1;
        this.resetTime=resetTime;
        loaded=false;
    }

    /**
     * Recomputes compleated as a side effect: it is true only when every boss is defeated, and
     * also true when the list is empty.
     */
    public boolean allKilled(){
        compleated=false;
        for(boss b : bosses){
            if(!b.defeated)return false;
        }
        compleated=true;
        return true;
    }

    public boolean is_entry(int x, int y, int z, String w){
        // Inclusive bounds in either corner order: with x0=10 and x1=5, x=5 passes through the
        // first clause.
        if(ent.world.equalsIgnoreCase(w) && ((x<=ent.x0 && x>=ent.x1) || (x>=ent.x0 && x<=ent.x1)) && ((y<=ent.y0 && y>=ent.y1) || (y>=ent.y0 && y<=ent.y1)) && ((z<=ent.z0 && z>=ent.z1) || (z>=ent.z0 && z<=ent.z1)))
            return true;
        return false;
    }

    public boolean is_exit(int x, int y, int z){
        // Unlike is_entry, the bounds are strict and the world isn't compared: with x0=5 and
        // x1=10, only x from 6 to 9 passes.
        if(((x<exit.x0 && x >exit.x1) || (x>exit.x0 && x <exit.x1)) && ((y<exit.y0 && y >exit.y1) || (y>exit.y0 && y <exit.y1)) && ((z<exit.z0 && z >exit.z1) || (z>exit.z0 && z <exit.z1)))
            return true;
        return false;
    }
    
    private class exit implements Serializable{
        public String world;
        public int x,y,z;
    }

    public void setEntry(int x0, int y0, int z0, int x1, int y1, int z1, String w){
        ent.x0=x0;
        ent.x1=x1;
        ent.y0=y0;
        ent.y1=y1;
        ent.z0=z0;
        ent.z1=z1;
        ent.world=w;
    }

    public void setExit(int x0, int y0, int z0, int x1, int y1, int z1){
        exit.x0=x0;
        exit.x1=x1;
        exit.y0=y0;
        exit.y1=y1;
        exit.z0=z0;
        exit.z1=z1;
        // The in-dungeon exit always takes the dungeon's own world.
        exit.world=world;
    }

    public void setWExit(int x0, int y0, int z0, String w){
        wexit.x0=x0;
        wexit.y0=y0;
        wexit.z0=z0;
        wexit.world=w;
    }

    public void setEnter(int x, int y, int z){
        enter.x0=x;
        enter.y0=y;
        enter.z0=z;
        enter.world=world;
    }

    public dungeon.entry getEnter() {
        return enter;
    }

    public dungeon.entry getExit() {
        // Returns the outside exit point set by setWExit, not the in-dungeon exit box.
        return wexit;
    }

    public boolean in_this(int x, int y, int z){
        // Strict on every axis: with x0=0 and x1=10, x from 1 to 9 passes, and an axis whose two
        // corners are equal lets nothing through.
        if(((x<x0 && x >x1) || (x>x0 && x <x1)) && ((y<y0 && y >y1) || (y>y0 && y <y1)) && ((z<z0 && z >z1) || (z>z0 && z <z1)))
            return true;
        return false;
    }

    public void reloadBosses() {
        for(boss b : bosses){
            b.defeated=false;
            b.spawned=false;
        }
        compleated=false;
    }
    /**
     * Used both as a box and as a point; point-style setters fill only x0, y0 and z0.
     */
    public class entry implements Serializable{
        public String world;
        public int x0,x1,y0,y1,z0,z1;
    }

    /**
     * The name, type, health and spawn position are final, so changing them means building a new
     * boss; the start block, kill block and loot can be set in place.
     */
    public static class boss implements Serializable{
        public final int boss_x, boss_y, boss_z, boss_helth;
        public final String boss_name, boss_type;
        public int start_x,start_y,start_z,final_x,final_y,final_z;
        public transient boolean defeated=false, spawned=false;
        public String boss_loot;
        public boss(String name, String type, int h, int x, int y, int z){
            boss_name=name;
            boss_type=type;
            boss_helth=h;
            boss_x=x;
            boss_y=y;
            boss_z=z;
            defeated=false; spawned=false;
        }

        public boolean isStart(int x, int y, int z){
            if(y==start_y && x==start_x && z==start_z)return true;
            return false;
        }
    }

    public static class pack implements Serializable{
        public final int pack_x, pack_y, pack_z, amount;
        public final String pack_type;
        public pack(String type, int a, int x, int y, int z){
            pack_type=type;
            amount=a;
            pack_x=x;
            pack_y=y;
            pack_z=z;
        }
    }

}
