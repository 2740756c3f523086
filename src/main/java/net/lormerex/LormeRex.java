package net.lormerex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class LormeRex extends JavaPlugin implements Listener {

    List<String> dangerousCommands = new ArrayList<>(); // List of commands that will be "protected"
    HashMap<Player, Integer> playerTimer = new HashMap<>(); // Player:Timer
    HashMap<Player, String> playerCommand = new HashMap<>(); // Player:Command
    Integer delay; // Time in seconds where you can use same command
    Boolean logging; // Enable logging featured

    @Override
    public void onEnable() {
        this.getServer().getPluginManager().registerEvents(this, this);
        this.saveDefaultConfig();
        reloadConfigValues();
        timerTick();


        int pluginId = 18363;
        new Metrics(this, pluginId);
        getLogger().info("[LormeRex] Spigot user - %%__USER__%%");
        getLogger().info("[LormeRex] Unique download ID - %%__NONCE__%%");
    }

    public void reloadConfigValues() {
        reloadConfig(); // Reload config
        delay = getConfig().getInt("delay"); // Get delay from config and set it to var
        logging = getConfig().getBoolean("logging"); // Get bool from config
        // A new list replaces the old one, so commands removed from the config stop being
        // protected after a reload.
        dangerousCommands = new ArrayList<>(); // List that will contain protected commands

        ConfigurationSection configCommands = getConfig().getConfigurationSection("commands"); // get section
        if (configCommands != null) { // if section isn't null
            final Set<String> keys = configCommands.getKeys(false); // get all keys
            for (final String key : keys) { // for loop to get sections from "commands" sections
                final ConfigurationSection commandSection = configCommands.getConfigurationSection(key); // get section
                if (commandSection != null) { // if section is not null
                    // Keys are the full command text including its slash, and only keys whose
                    // value is a section are protected.
                    dangerousCommands.add(key);
                }

            }
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // /lormerex reload
        if (command.getName().equalsIgnoreCase("lormerex") || command.getName().equalsIgnoreCase("carefulc") || command.getName().equalsIgnoreCase("ccommands")) {
            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                reloadConfigValues(); // Reload config
                sender.sendMessage(ChatColor.GREEN + "[LormeRex] Config Reloaded.");
                return true;
            }
        } return false;
    }

    /**
     * HIGHEST runs after the lower priorities, so this cancel comes after most other listeners
     * have handled the event.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent e) { // Event on sent command (anything)
        String sent_command = e.getMessage(); // Attempted command
        Player player = e.getPlayer(); // Player who run a command
        String sent_arg = ""; // Arg that will be used to get info from config

        Boolean checkConfirmWord = null; // null when check-confirm-word is not set in config

        for (String arg : sent_command.split(" +")) { // here args / arguments / words splits
            // Online player names (any case) and the word "confirm" are dropped, so one config key
            // such as "/ban" covers every target and the confirming retry.
            if (!arg.equals("confirm") && !isWordIsAPlayer(arg)) {  // here we remove word "confirm" from sent_arg duh and word is not in list of online players
                sent_arg = sent_arg + arg +  " "; // add word to variable
            }
        }
        // Only one trailing space is left by the loop, so this yields the command key, e.g. "/ban
        // Steve confirm" with Steve online gives "/ban".
        sent_arg = sent_arg.trim().substring(0,sent_arg.length() - 1); // remove last char
        // that return a word that will be our "id" for loading correct information from the config
        while (!dangerousCommands.contains(sent_arg) && sent_arg.contains(" ")) sent_arg = sent_arg.substring(0, sent_arg.lastIndexOf(" ")); // drop trailing arguments
        if (!dangerousCommands.contains(sent_arg)) return; // If word or arg not exists in command list - exit
        String commandPermission = getConfig().getConfigurationSection("commands." + sent_arg).getString("permission");
        if (player.hasPermission("lormerex.bypass") || player.hasPermission(commandPermission)) return; // checking of permission. if permission exists - execute command

        String message = getConfig().getConfigurationSection("commands." + sent_arg).getString("message"); // get message to warn player
        if (getConfig().getConfigurationSection("commands." + sent_arg).contains("check-confirm-word")) { // check if check-confirm-word exists in config
            checkConfirmWord = getConfig().getConfigurationSection("commands." + sent_arg).getBoolean("check-confirm-word"); // get info from config
        }

        if (!playerCommand.containsKey(player) && !playerTimer.containsKey(player)) { // player has no pending command
            String msg = message.replaceAll("&", "§").replace("{command}",sent_command); // Set color and restore original command

            player.sendMessage(msg); // send message to player
            if (checkConfirmWord != null && checkConfirmWord) { // if config option exists + this option == true
                // With check-confirm-word true, "/stop" is stored as "/stop confirm", so only the
                // retry with "confirm" matches the stored command.
                playerCommand.put(player, sent_command + " confirm"); // put command into list
            } else {
                playerCommand.put(player, sent_command);
            }

            // Stored as delay minus one because the confirm check treats zero as expired and the tick
            // removes the entry once it reaches zero; delay 5 stores 4.
            playerTimer.put(player, delay - 1); // put player to list
            e.setCancelled(true); // cancel the command
        } else if (
                ((playerCommand.get(player).equals(sent_command) || playerCommand.get(player).equals(sent_command.replaceAll(" confirm$",""))) && !(checkConfirmWord != null)) || // check-confirm-word not set: same command, with or without "confirm"
                (playerCommand.get(player).equals(sent_command) && checkConfirmWord != null)) { // check-confirm-word set: exactly the stored command
            if (playerTimer.get(player) <= 0) { // time to confirm has run out
                String msg = message.replaceAll("&", "§").replace("{command}", sent_command); // set color code and restore original command

                player.sendMessage(msg); // send a message to player
                if (checkConfirmWord != null && checkConfirmWord) { // if checkConfirmWord exists in config
                    playerCommand.put(player, sent_command + " confirm"); // put command in l
                } else {
                    playerCommand.put(player, sent_command);
                }

                playerTimer.put(player, delay - 1);
                e.setCancelled(true);
            } else { // confirmed while timer is still running
                // Both entries are cleared before running, so the next use of this command starts
                // a new confirmation.
                playerCommand.remove(player); // remove a player from map
                playerTimer.remove(player); // remove a player from map

                String perform_command = sent_command.substring(1).replaceAll(" confirm$",""); // removing random things from command to execute
                player.performCommand(perform_command);
                if (logging) {
                    this.getLogger().log(Level.INFO,"\n-----[LormeRex]-----\n" + player.getName() + " used a command:\n"+perform_command+"\n---------------------------");
                }
                e.setCancelled(true);
            }

        } else {
            String msg = message.replaceAll("&", "§").replace("{command}", sent_command); // set color code and restore original command

            player.sendMessage(msg); // send a message to player
            if (checkConfirmWord != null && checkConfirmWord) { // if checkConfirmWord exists in config
                playerCommand.put(player, sent_command + " confirm"); // put command in l
            } else {
                playerCommand.put(player, sent_command); // put command to collection
            }

            playerTimer.put(player, delay - 1); // put player into collection
            e.setCancelled(true); // cancel the command
        }
    }

    public void timerTick() { // Ticking method, every seconds do this
        BukkitScheduler scheduler = getServer().getScheduler(); // get bukkit server scheduler
        // The timer values count seconds, since this runs once every 20 ticks starting right away.
        scheduler.scheduleSyncRepeatingTask(this, new Runnable() { // repeat a sync task
            @Override
            public void run() {
                for (Player player : new ArrayList<>(playerTimer.keySet())) {
                    if (playerTimer.get(player) > 0) { // time left: count down one second
                        playerTimer.replace(player, playerTimer.get(player)-1);
                    } else { // if 0 secs or less / time expired
                        playerTimer.remove(player);
                        playerCommand.remove(player);
                    }
                }
            }
        }, 0L, 20L); // runs every second (20 ticks)
    }

    /**
     * The name match ignores case, so "steve" and "Steve" both count as the online player Steve.
     */
    public boolean isWordIsAPlayer(String word) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (word.equalsIgnoreCase(player.getName())) {
                return true;
            }
        }
        return false;
    }
}
