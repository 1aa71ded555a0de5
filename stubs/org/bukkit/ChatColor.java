// Stand-in for the Bukkit API: chat format codes.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), LIGHT_PURPLE('d'), BOLD('l'), RESET('r');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
