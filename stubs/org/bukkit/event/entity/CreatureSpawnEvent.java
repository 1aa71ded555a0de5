// Stand-in for the Bukkit API: a creature is about to be added to a world.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.event.Event;

public class CreatureSpawnEvent extends Event {
    public enum SpawnReason { NATURAL, CUSTOM, DEFAULT }

    private final Creature creature;
    private final SpawnReason reason;

    public CreatureSpawnEvent(Creature creature, SpawnReason reason) {
        this.creature = creature;
        this.reason = reason;
    }

    public Location getLocation() { return creature.getLocation(); }

    public SpawnReason getSpawnReason() { return reason; }
}
