// Stand-in for the Bukkit API: the entity types, a few mobs among them.
package org.bukkit.entity;

import java.util.function.Function;

import org.bukkit.Location;

public enum EntityType {
    PLAYER(null, null),
    ARROW("Arrow", Arrow::new),
    DROPPED_ITEM("Item", null),
    ZOMBIE("Zombie", null),
    SKELETON("Skeleton", null),
    SPIDER("Spider", null),
    CREEPER("Creeper", null),
    PIG("Pig", null);

    private final String name;
    private final Function<Location, Entity> maker;

    EntityType(String name, Function<Location, Entity> maker) {
        this.name = name;
        this.maker = maker;
    }

    /** The type of that name, in any case, or null. */
    public static EntityType fromName(String name) {
        for (EntityType t : values()) {
            if (t.name != null && t.name.equalsIgnoreCase(name)) return t;
        }
        return null;
    }

    /** A new entity of this type; the mobs are creatures. */
    public Entity create(Location l) {
        return maker != null ? maker.apply(l) : new Creature(this, l);
    }
}
