// Stand-in for Bukkit's Plugin: a plug-in as the server and its services see it.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
