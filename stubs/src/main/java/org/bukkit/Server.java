// Stand-in for a Minecraft server with the Bukkit API.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public class Server implements BukkitScheduler {
    private final File pluginsFolder;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private long ticks;
    public final List<String> ran = new ArrayList<>();

    private record Task(Runnable run, long first, long period) implements BukkitTask {}

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public void load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
        ((Map<String, Map<String, Object>>) yml.get("commands")).forEach((name, command) -> {
            Command registered = new Command(name, (String) command.get("usage"), plugin);
            commands.put(name, registered);
            ((List<String>) command.get("aliases")).forEach(alias -> commands.put(alias, registered));
        });
        plugin.enable(new PluginDescriptionFile(yml), pluginsFolder);
    }

    public Player join(String name) {
        players.put(name, new Player(name));
        return players.get(name);
    }

    public void type(Player player, String line) throws Exception {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
        // Handlers run in registration order, ignoring priority; Bukkit orders them by
        // EventPriority.
        for (Map.Entry<Listener, Method> handler : handlers) {
            handler.getValue().invoke(handler.getKey(), event);
        }
        if (!event.isCancelled()) {
            dispatch(player, line.substring(1));
        }
    }

    public void dispatch(Player player, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = commands.get(words[0].toLowerCase());
        if (command != null) {
            command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            ran.add(player.getName() + " ran /" + String.join(" ", words));
            System.out.println(ran.get(ran.size() - 1));
        }
    }

    public void tick() {
        ticks++;
        for (Task task : tasks) {
            if (ticks >= task.first && (ticks - task.first) % Math.max(1, task.period) == 0) {
                task.run.run();
            }
        }
        tasks.removeIf(task -> task.period <= 0 && task.first <= ticks);
    }

    public Collection<Player> getOnlinePlayers() { return players.values(); }
    public Server getPluginManager() { return this; }
    public BukkitScheduler getScheduler() { return this; }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable run) {
        Task task = new Task(run, ticks + 1, 0);
        tasks.add(task);
        return task;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable run, long delay, long period) {
        tasks.add(new Task(run, ticks + Math.max(1, delay), period));
        // Returns the list size, which can repeat once one-shot tasks are removed; Bukkit returns
        // a unique task id.
        return tasks.size();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        for (String jar : args) {
            server.load(new File(jar));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        }).start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                String[] words = line.split(" ", 3);
                try {
                    switch (words[0]) {
                        case "stop" -> System.exit(0);
                        case "join" -> server.join(words[1]);
                        case "perm" -> server.players.get(words[1]).permissions.add(words[2]);
                        default -> server.type(server.players.get(words[0]), line.substring(words[0].length() + 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            server.tick();
            Thread.sleep(50);
        }
    }
}
