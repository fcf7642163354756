/*
 * A Bukkit plugin that caps how many living entities of each configured type may share one cubic
 * grid cell, removing the surplus on a repeating timer and through the /farms command. loadConfig
 * fills the fields that every check reads. performCheck walks each world, groupEntities buckets
 * entities by the cell that getGridLocation computes, and selectEntitiesToRemove ranks each
 * over-limit group by getPriority so the least valued entities go first. Each removal is broadcast
 * per type and cell, and a command sender also receives a summary.
 */
package com.example.farmlimiter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Strider;
import org.bukkit.entity.Tameable;
import org.bukkit.plugin.java.JavaPlugin;

public class FarmLimiter extends JavaPlugin {

    private int checkInterval;
    private int searchRadius;
    /**
     * Maximum count per cell for each entity type; types missing from this map are never removed.
     */
    private Map<EntityType, Integer> limits;
    private boolean ignoreTamed;
    private boolean ignoreNamed;
    private boolean broadcastEnabled;
    private String broadcastMessage;

    @Override
    public void onEnable() {
        // saveDefaultConfig writes the bundled config only if none exists, and loadConfig must run
        // before the interval check below because it sets checkInterval.
        saveDefaultConfig();
        loadConfig();

        // A zero or negative interval disables automatic checks, leaving only the command.
        if (checkInterval > 0) {
            startAutoCheck();
        }

        getLogger().info("FarmLimiter has been enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("FarmLimiter has been disabled!");
    }

    private void loadConfig() {
        // Re-reading from disk lets the reload subcommand pick up edits to the file.
        reloadConfig();
        FileConfiguration config = getConfig();

        checkInterval = config.getInt("check-interval", 300);
        searchRadius = config.getInt("search-radius", 5);

        ignoreTamed = config.getBoolean("ignore-tamed", true);
        ignoreNamed = config.getBoolean("ignore-named", true);

        broadcastEnabled = config.getBoolean("broadcast.enabled", true);
        broadcastMessage = config.getString("broadcast.message", "&c[FarmLimiter] Removed {count} {type} entities at {location}");

        // A fresh map means keys deleted from the file stop applying after a reload.
        limits = new HashMap<>();
        if (config.isConfigurationSection("limits")) {
            for (String key : config.getConfigurationSection("limits").getKeys(false)) {
                try {
                    // A key such as "cow" becomes COW; an unknown name makes valueOf throw, so
                    // only that entry is skipped and logged.
                    EntityType type = EntityType.valueOf(key.toUpperCase());
                    int limit = config.getInt("limits." + key);
                    limits.put(type, limit);
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Invalid entity type in config: " + key);
                }
            }
        }
    }

    private void startAutoCheck() {
        // Periods are in ticks at 20 per second, so the default 300 gives 6000 ticks and the first
        // run five minutes after enable. This is called only from onEnable, so a reload leaves the
        // period and whether the timer runs unchanged.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            // A null executor suppresses the summary, so timed runs only broadcast.
            performCheck(null);
        }, 20L * checkInterval, 20L * checkInterval);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("farms")) {
            if (!sender.hasPermission("farmlimiter.use")) {
                sender.sendMessage("§cYou don't have permission to use this command!");
                return true;
            }

            // No arguments or "search" runs a check; any other subcommand reaches return false,
            // which makes Bukkit show the command usage.
            if (args.length == 0 || args[0].equalsIgnoreCase("search")) {
                performCheck(sender);
                return true;
            }

            if (args[0].equalsIgnoreCase("reload")) {
                loadConfig();
                sender.sendMessage("§aFarmLimiter configuration reloaded!");
                return true;
            }
        }
        return false;
    }

    private void performCheck(CommandSender executor) {
        int totalRemoved = 0;
        Map<String, Integer> removalStats = new HashMap<>();

        for (World world : Bukkit.getWorlds()) {
            Map<Location, List<Entity>> entityGroups = groupEntities(world);

            for (Map.Entry<Location, List<Entity>> entry : entityGroups.entrySet()) {
                Location loc = entry.getKey();
                List<Entity> entities = entry.getValue();

                // Counts are enforced per type within a cell, so cows and pigs in the same cell
                // never count against each other.
                Map<EntityType, List<Entity>> byType = entities.stream()
                        .collect(Collectors.groupingBy(Entity::getType));

                for (Map.Entry<EntityType, List<Entity>> typeEntry : byType.entrySet()) {
                    EntityType type = typeEntry.getKey();
                    List<Entity> typeEntities = typeEntry.getValue();

                    if (!limits.containsKey(type)) {
                        continue;
                    }

                    int limit = limits.get(type);

                    // Only a strict excess triggers removal: with a limit of 3 and 5 cows, 2 are
                    // removed, and a limit of 0 removes every counted entity of that type.
                    if (typeEntities.size() > limit) {
                        List<Entity> toRemove = selectEntitiesToRemove(typeEntities, limit);

                        int removed = toRemove.size();
                        for (Entity e : toRemove) {
                            e.remove();
                        }

                        totalRemoved += removed;
                        removalStats.put(type.name(), removalStats.getOrDefault(type.name(), 0) + removed);

                        if (broadcastEnabled && removed > 0) {
                            // Placeholders are filled first, then every & becomes the section sign
                            // for colour codes, which also affects any & inside the world name.
                            String msg = broadcastMessage
                                    .replace("{count}", String.valueOf(removed))
                                    .replace("{type}", type.name())
                                    .replace("{location}", String.format("%s (%d, %d, %d)",
                                            world.getName(),
                                            loc.getBlockX(),
                                            loc.getBlockY(),
                                            loc.getBlockZ()))
                                    .replace("&", "§");

                            Bukkit.broadcastMessage(msg);
                        }
                    }
                }
            }
        }

        if (executor != null) {
            if (totalRemoved > 0) {
                executor.sendMessage("§6=== Farm Limiter Results ===");
                executor.sendMessage("§eTotal entities removed: §c" + totalRemoved);
                for (Map.Entry<String, Integer> stat : removalStats.entrySet()) {
                    executor.sendMessage("§7  " + stat.getKey() + ": §c" + stat.getValue());
                }
            } else {
                executor.sendMessage("§aNo farms exceeded the limits.");
            }
        }
    }

    private Map<Location, List<Entity>> groupEntities(World world) {
        Map<Location, List<Entity>> groups = new HashMap<>();

        // Entities skipped here are never counted toward a limit nor removed.
        for (Entity entity : world.getEntities()) {
            if (shouldIgnoreEntity(entity)) {
                continue;
            }

            Location gridLoc = getGridLocation(entity.getLocation());
            groups.computeIfAbsent(gridLoc, k -> new ArrayList<>()).add(entity);
        }

        return groups;
    }

    private Location getGridLocation(Location loc) {
        // Each coordinate snaps down to a multiple of searchRadius: with radius 5, x = 7.9 gives
        // floor(1.58) = 1, so 5, and x = -3.2 gives floor(-0.64) = -1, so -5. Cells are fixed
        // cubes, so two entities one block apart can land in different cells.
        int x = (int) Math.floor(loc.getX() / searchRadius) * searchRadius;
        int y = (int) Math.floor(loc.getY() / searchRadius) * searchRadius;
        int z = (int) Math.floor(loc.getZ() / searchRadius) * searchRadius;

        // Location keys compare by world and coordinates, so entities in the same cell share one
        // list in groupEntities.
        return new Location(loc.getWorld(), x, y, z);
    }

    private boolean shouldIgnoreEntity(Entity entity) {
        // Items, projectiles and other non-living entities are never counted.
        if (!(entity instanceof LivingEntity)) {
            return true;
        }

        if (ignoreNamed && entity.customName() != null) {
            return true;
        }

        if (ignoreTamed && entity instanceof Tameable tameable) {
            if (tameable.isTamed()) {
                return true;
            }
        }

        return false;
    }

    private List<Entity> selectEntitiesToRemove(List<Entity> entities, int limit) {
        // Sorting a copy leaves the caller's group list in its original order.
        List<Entity> sorted = new ArrayList<>(entities);

        // Lowest priority first, so valued entities are removed last
        sorted.sort((e1, e2) -> Integer.compare(getPriority(e1), getPriority(e2)));

        // With 7 entities and a limit of 4, the first 3 of the sorted list are removed; List.sort
        // is stable, so equal priorities keep world iteration order.
        int toRemove = entities.size() - limit;
        return sorted.subList(0, toRemove);
    }

    /**
     * Scores add up, so a named, tamed, saddled horse scores 100 + 80 + 60 = 240 and outlasts an
     * untouched one at 0. Saddles are checked per type because horses keep theirs in an inventory
     * while pigs and striders report a flag.
     */
    private int getPriority(Entity entity) {
        int priority = 0;

        if (entity.customName() != null) {
            priority += 100;
        }

        if (entity instanceof Tameable tameable && tameable.isTamed()) {
            priority += 80;
        }

        if (entity instanceof Horse horse) {
            if (horse.getInventory().getSaddle() != null) {
                priority += 60;
            }
        } else if (entity instanceof Pig pig) {
            if (pig.hasSaddle()) {
                priority += 60;
            }
        } else if (entity instanceof Strider strider) {
            if (strider.hasSaddle()) {
                priority += 60;
            }
        }

        if (entity instanceof Ageable ageable && !ageable.isAdult()) {
            priority += 40;
        }

        if (entity instanceof LivingEntity living && living.isLeashed()) {
            priority += 30;
        }

        // Any entity carrying a passenger, such as a ridden mount, gets extra protection.
        if (entity.getPassengers().size() > 0) {
            priority += 20;
        }

        return priority;
    }
}
