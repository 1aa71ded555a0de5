// Stand-in for the Bukkit API: an amount of one item, by numeric id.
package org.bukkit.inventory;

public class ItemStack {
    private final int id, amount;
    private final short damage;
    private final byte data;

    public ItemStack(int id, int amount, short damage, byte data) {
        this.id = id;
        this.amount = amount;
        this.damage = damage;
        this.data = data;
    }

    public int getTypeId() { return id; }

    /** Written as the plug-in's loot entries are: id:amount-data:damage. */
    @Override
    public String toString() { return id + ":" + amount + "-" + data + ":" + damage; }
}
