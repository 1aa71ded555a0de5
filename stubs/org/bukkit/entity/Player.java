// Stand-in for the Bukkit API: a player on the server, with permissions and an item in hand.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final Set<String> permissions;
    private ItemStack itemInHand = new ItemStack(0, 0, (short) 0, (byte) 0);

    public Player(String name, Location location, Set<String> permissions) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.permissions = permissions;
    }

    @Override
    public String getName() { return name; }

    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    public ItemStack getItemInHand() { return itemInHand; }

    public void setItemInHand(ItemStack item) { itemInHand = item; }

    @Override
    public void sendMessage(String text) { Bukkit.getServer().out.println("[" + name + "] " + text); }

    /**
     * Moves the player and returns true, firing no teleport event for a listener to cancel, unlike
     * Bukkit.
     */
    public boolean teleport(Location l, PlayerTeleportEvent.TeleportCause cause) {
        moveTo(l);
        return true;
    }
}
