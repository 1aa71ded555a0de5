// Stand-in for the Bukkit API: a command that plugin.yml declares, with its usage line and executor.
package org.bukkit.command;

public class Command {
    private final String name, usage;
    private CommandExecutor executor;

    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getLabel() { return name; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** Runs the executor; when it returns false the sender gets the usage line. */
    public void execute(CommandSender sender, String[] args) {
        if (executor == null) {
            sender.sendMessage("Unknown command.");
        } else if (!executor.onCommand(sender, this, name, args) && usage != null) {
            sender.sendMessage(usage.replace("<command>", name));
        }
    }
}
