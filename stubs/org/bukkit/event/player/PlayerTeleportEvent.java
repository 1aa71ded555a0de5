// Stand-in for the Bukkit API: only the causes of a teleport are used.
package org.bukkit.event.player;

public class PlayerTeleportEvent {
    public enum TeleportCause { NETHER_PORTAL, PLUGIN }
}
