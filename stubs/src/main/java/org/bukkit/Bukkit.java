// Stand-in for the Bukkit/Paper API.
package org.bukkit;

import java.util.List;

public final class Bukkit {
    static Server server;

    public static List<World> getWorlds() { return server.getWorlds(); }

    /**
     * Gives the Server itself here, where Bukkit returns a BukkitScheduler.
     */
    public static Server getScheduler() { return server; }

    public static void broadcastMessage(String message) { server.console.sendMessage(message); }
}
