// Stand-in for the Bukkit API: an entity stands in a portal.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

/**
 * Unlike in Bukkit, this event carries a cancelled flag.
 */
public class EntityPortalEnterEvent extends Event {
    private final Entity entity;
    private final Location location;

    public EntityPortalEnterEvent(Entity entity, Location location) {
        this.entity = entity;
        this.location = location;
    }

    public Entity getEntity() { return entity; }

    public EntityType getEntityType() { return entity.getType(); }

    public Location getLocation() { return location; }
}
