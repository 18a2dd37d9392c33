// Stand-in for Bukkit's ChatColor: only the colours the plug-ins use, each a section sign and its code.
package org.bukkit;

public enum ChatColor {
    AQUA('b'),
    GOLD('6'),
    GREEN('a'),
    RED('c'),
    LIGHT_PURPLE('d'),
    YELLOW('e'),
    WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
