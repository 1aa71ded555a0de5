// Stand-in for the Bukkit API: the base of a plug-in, with its name, data folder, config and
// commands, as the server that loads it gives them.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private String name;
    private File dataFolder;
    private Map<String, Command> commands;
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the server that loads the plug-in, before onEnable. */
    public final void init(String name, File dataFolder, Map<String, Command> commands) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public String getName() { return name; }

    public Server getServer() { return Bukkit.getServer(); }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void onEnable() { }

    public void onDisable() { }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            try {
                config.load(new File(dataFolder, "config.yml"));
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** The command of that name that plugin.yml declares, or null. */
    public Command getCommand(String name) { return commands.get(name); }
}
