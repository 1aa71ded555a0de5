// Stand-in for the Bukkit API: the block types the plug-in names.
package org.bukkit;

public enum Material {
    BEDROCK(7);

    private final int id;

    Material(int id) { this.id = id; }

    public int getId() { return id; }
}
