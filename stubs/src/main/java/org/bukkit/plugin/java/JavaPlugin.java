// Stand-in for Bukkit's JavaPlugin: the base of a plug-in's main class, with its name and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private String version;
    private File configFile;
    private FileConfiguration config;

    public final void initialize(Server server, String name, String version, File dataFolder) {
        this.server = server;
        this.name = name;
        this.version = version;
        configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " v" + version;
    }

    /**
     * Unlike Bukkit, whose plug-in logger is a PluginLogger that puts the plug-in's name before
     * each record, this stub returns the plain java.util.logging logger named after the plug-in.
     */
    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    /**
     * Unlike Bukkit, this stub reads only the file on disk and takes no defaults from the
     * config.yml embedded in the jar.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            try {
                if (configFile.exists()) {
                    config.load(configFile);
                }
            } catch (IOException e) {
                getLogger().log(Level.SEVERE, "Cannot load " + configFile, e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found in " + name);
            }
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save config.yml to " + configFile, e);
        }
    }
}
