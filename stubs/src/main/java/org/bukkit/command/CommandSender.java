// Stand-in for the Bukkit/Paper API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommandSender {
    public final List<String> received = new ArrayList<>();
    private final Set<String> permissions;

    // null for the console, which has every permission
    public CommandSender(Set<String> permissions) { this.permissions = permissions; }

    public boolean hasPermission(String permission) { return permissions == null || permissions.contains(permission); }

    public void sendMessage(String message) {
        received.add(message);
        System.out.println(message);
    }
}
