// Stand-in for the Bukkit/Paper API.
package org.bukkit.entity;

import java.util.function.Supplier;

import org.bukkit.Location;

public enum EntityType {
    /**
     * Only seven types exist here; Bukkit's enum has many more.
     */
    COW(Ageable::new), SHEEP(Ageable::new), CHICKEN(Ageable::new), PIG(Pig::new), HORSE(Horse::new),
    STRIDER(Strider::new), ITEM(Entity::new);

    private final Supplier<Entity> kind;

    EntityType(Supplier<Entity> kind) { this.kind = kind; }

    public Entity create(Location location) {
        Entity entity = kind.get();
        entity.type = this;
        entity.location = location;
        return entity;
    }
}
