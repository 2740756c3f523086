// Stand-in for the Bukkit API.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public record Command(String name, String usage, JavaPlugin plugin) {
    public String getName() { return name; }

    public void execute(CommandSender sender, String label, String[] args) {
        // No permission check here, unlike Bukkit's PluginCommand.
        if (!plugin.onCommand(sender, this, label, args)) {
            sender.sendMessage(usage.replace("<command>", label));
        }
    }
}
