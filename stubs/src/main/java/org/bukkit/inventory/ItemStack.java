// Stand-in for Bukkit's ItemStack: an item by its type id.
package org.bukkit.inventory;

public class ItemStack {
    private final int type;

    public ItemStack(int type) {
        this.type = type;
    }

    public int getTypeId() {
        return type;
    }
}
