// Stand-in for the statistics client MetricsLite, whose server is gone: it keeps the plug-in and sends nothing.
package org.mcstats;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class MetricsLite {
    private final Plugin plugin;

    public MetricsLite(Plugin plugin) throws IOException {
        this.plugin = plugin;
    }

    /**
     * Sends nothing, while MetricsLite schedules reports.
     */
    public boolean start() {
        return true;
    }
}
