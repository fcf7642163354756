// Stand-in for the Bukkit/Paper API.
package org.bukkit.command;

public record Command(String name) {
    public String getName() { return name; }
}
