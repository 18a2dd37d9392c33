// Stand-in for the Minecraft server that hosts Bukkit plug-ins: it loads them from their plugin.yml, passes
// events to their listeners, runs their commands and scheduled tasks by ticks, and keeps worlds and players.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
    public final List<String> messages = new ArrayList<String>();
    private final File folder;
    private final Map<String, StandInWorld> worlds = new HashMap<String, StandInWorld>();
    private final List<StandInPlayer> players = new ArrayList<StandInPlayer>();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
    private final List<Task> tasks = new ArrayList<Task>();
    private long currentTick;
    private int taskCount;

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public JavaPlugin load(File jar) throws Exception {
        return load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
        plugin.initialize(this, name, String.valueOf(description.get("version")), new File(folder, "plugins/" + name));
        Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
        if (declared != null) {
            for (Map.Entry<String, Map<String, String>> command : declared.entrySet()) {
                // Unlike Bukkit, this stub ignores the aliases a command declares in plugin.yml,
                // so only its own name reaches it.
                commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), plugin, command.getValue().get("usage")));
            }
        }
        plugin.onEnable();
        return plugin;
    }

    public StandInWorld world(String name) {
        if (!worlds.containsKey(name)) {
            worlds.put(name, new StandInWorld(name));
        }
        return worlds.get(name);
    }

    public StandInPlayer join(String name) {
        StandInPlayer player = new StandInPlayer(this, name, new Location(world("world"), 0, 64, 0, 0, 0));
        players.add(player);
        return player;
    }

    /** Passes the event to every handler that takes it; tells whether it ends cancelled. */
    boolean fire(Object event) {
        for (Map.Entry<Method, Listener> handler : new ArrayList<Map.Entry<Method, Listener>>(handlers.entrySet())) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    // Unlike Bukkit, this stub calls every handler even after the event is
                    // cancelled, whatever ignoreCancelled says on its @EventHandler.
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Bukkit logs an exception from a handler and goes on to the next handler;
                    // this stub throws, and the remaining handlers are not called.
                    throw new IllegalStateException("Could not pass event " + event.getClass().getSimpleName(), e);
                }
            }
        }
        boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
        if (cancelled) {
            System.out.println("cancelled");
        }
        return cancelled;
    }

    /** Lets the given number of ticks pass at once, running the tasks that fall due. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<Task>(tasks)) {
                if (task.next == currentTick && tasks.contains(task)) {
                    task.next += Math.max(task.period, 1);
                    task.runnable.run();
                }
            }
        }
    }

    /** Registers the listener's @EventHandler methods, by name so that they are called in the same order each run. */
    public void registerEvents(Listener listener, Plugin plugin) {
        Method[] methods = listener.getClass().getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        // Unlike Bukkit, this stub ignores the EventPriority in @EventHandler, so handlers run in
        // method-name order.
        for (Method method : methods) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command != null) {
            if (!command.plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                // Bukkit sends the usage only when plugin.yml declares one; this stub sends it
                // unconditionally.
                sender.sendMessage(command.usage.replace("<command>", words[0]));
            }
            return true;
        }
        if (words[0].equalsIgnoreCase("say")) {
            for (StandInPlayer player : players) {
                player.sendMessage("[Server] " + commandLine.substring(3).trim());
            }
            return true;
        }
        sender.sendMessage("Unknown command");
        return false;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return ((Task) runTaskTimerAsynchronously(plugin, task, delay, period)).id;
    }

    /**
     * Unlike Bukkit, which runs such a task on another thread, this stub runs it inside tick on
     * the calling thread, just like a sync task.
     */
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public void sendMessage(String message) {
        StandInPlayer.tell(messages, "console", message);
    }

    public String getName() {
        return "CONSOLE";
    }

    public boolean hasPermission(String name) {
        return true;
    }

    private static class PluginCommand extends Command {
        private final JavaPlugin plugin;
        private final String usage;

        PluginCommand(String name, JavaPlugin plugin, String usage) {
            super(name);
            this.plugin = plugin;
            this.usage = usage;
        }
    }

    private class Task implements BukkitTask {
        private final int id = ++taskCount;
        private final Runnable runnable;
        private final long period;
        private long next;

        Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.period = period;
            next = currentTick + Math.max(delay, 1);
        }

        public void cancel() {
            tasks.remove(this);
        }
    }
}
