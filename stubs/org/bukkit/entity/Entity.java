// Stand-in for the Bukkit API: anything that stands in a world, with a numeric id.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private final int id = Bukkit.getServer().nextEntityId();
    private final EntityType type;
    private Location location;
    private boolean dead;
    private Vector velocity = new Vector(0, 0, 0);

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public int getEntityId() { return id; }

    public EntityType getType() { return type; }

    public Location getLocation() { return location; }

    public World getWorld() { return location.getWorld(); }

    /** Moves the entity, into the target's world when that is another one. */
    protected void moveTo(Location l) {
        getWorld().removeEntity(this);
        location = l;
        if (!dead) l.getWorld().addEntity(this);
    }

    public void remove() {
        dead = true;
        getWorld().removeEntity(this);
    }

    public boolean isDead() { return dead; }

    public boolean isValid() { return !dead; }

    /** The others in the same world within dx, dy, dz on each axis. */
    public List<Entity> getNearbyEntities(double dx, double dy, double dz) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : getWorld().getEntities()) {
            Location l = e.getLocation();
            if (e != this && Math.abs(l.getX() - location.getX()) <= dx && Math.abs(l.getY() - location.getY()) <= dy
                    && Math.abs(l.getZ() - location.getZ()) <= dz) near.add(e);
        }
        return near;
    }

    public void setVelocity(Vector velocity) { this.velocity = velocity; }
}
