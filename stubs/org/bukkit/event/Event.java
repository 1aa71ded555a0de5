// Stand-in for the Bukkit API: an event. Every event here carries the cancelled flag; only the
// cancellable ones are ever cancelled.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
