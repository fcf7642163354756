// Stand-in for the Bukkit/Paper API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.Location;

public class Entity {
    EntityType type;
    Location location;
    private Component customName;
    private boolean dead;
    private final List<Entity> passengers = new ArrayList<>();

    public EntityType getType() { return type; }

    public Location getLocation() { return location; }

    public void remove() { dead = true; }

    public boolean isDead() { return dead; }

    public Component customName() { return customName; }

    public void customName(Component customName) { this.customName = customName; }

    /**
     * Returns the live list, so adding to it mounts a passenger; Bukkit needs addPassenger.
     */
    public List<Entity> getPassengers() { return passengers; }
}
