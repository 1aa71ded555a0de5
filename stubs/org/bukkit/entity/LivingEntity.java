// Stand-in for the Bukkit API: an entity that lives and can shoot.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType type, Location location) { super(type, location); }

    /** Adds an arrow at this entity, shot by it. */
    public <T extends Projectile> T launchProjectile(Class<T> kind) {
        Arrow a = new Arrow(getLocation());
        a.setShooter(this);
        getWorld().addEntity(a);
        return kind.cast(a);
    }
}
