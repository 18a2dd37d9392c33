// Stand-in for Bukkit's Material: only the items the plug-ins name, with their ids.
package org.bukkit;

public enum Material {
    LAVA(10),
    STATIONARY_LAVA(11),
    BLAZE_ROD(369),
    BLAZE_POWDER(377);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
