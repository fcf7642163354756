// Stand-in for the Bukkit/Paper API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public List<Entity> getEntities() { return entities.stream().filter(e -> !e.isDead()).toList(); }

    /**
     * Adds the entity without firing spawn events, so nothing can cancel it, unlike Bukkit.
     */
    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = type.create(location);
        entities.add(entity);
        return entity;
    }
}
