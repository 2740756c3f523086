// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }
    public static BukkitScheduler getScheduler() { return server; }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    /**
     * Fixed false here; Bukkit reports the server's online-mode setting.
     */
    public static boolean getOnlineMode() { return false; }
    public static String getVersion() { return "1.0"; }
    public static String getName() { return "bukkit-standin"; }
}
