// Stand-in for Bukkit's CommandSender: only what the plug-ins call.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);
}
