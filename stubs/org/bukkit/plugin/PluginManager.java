// Stand-in for the Bukkit API: hands events to the listeners' @EventHandler methods, and disables
// plug-ins.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(JavaPlugin plugin, Listener listener, Method method, int priority) { }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getDeclaredMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, h.priority().ordinal()));
        }
        handlers.sort(Comparator.comparingInt(Handler::priority));
    }

    /** Calls every enabled handler whose parameter type the event is, LOWEST to MONITOR. */
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.plugin().isEnabled() || !h.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (ReflectiveOperationException ex) {
                Bukkit.getServer().getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                        + " to " + h.plugin().getName() + ": " + ex.getCause(), ex.getCause());
            }
        }
    }

    /**
     * Only clears the enabled flag and calls onDisable, whereas Bukkit also unregisters the
     * plug-in's listeners and cancels its tasks, which stay queued in this stub.
     */
    public void disablePlugin(JavaPlugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.setEnabled(false);
        plugin.onDisable();
    }
}
