// Stand-in for Bukkit's Command: the command that a plug-in's onCommand is handed.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
