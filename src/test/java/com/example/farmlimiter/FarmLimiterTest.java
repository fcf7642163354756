/*
 * Runs the FarmLimiter plugin end to end on an in-memory server and checks what it removes and
 * reports. Each test can first write a config.yml into a temporary plugins folder, then start a
 * Server that loads the plugin named in plugin.yml. It then spawns entities into the server's
 * single world and advances ticks or dispatches commands as the console. Results are read from the
 * console's collected messages and from the count of entities not yet removed. start must run
 * before the other helpers, because it sets server and world.
 */
package com.example.farmlimiter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FarmLimiterTest {
    static final String REMOVED = "§c[FarmLimiter] Removed %d COW entities at world (0, 60, 0)";
    static final List<String> NOTHING_OVER = List.of("§aNo farms exceeded the limits.");

    @TempDir
    Path folder;
    Server server;
    World world;

    /**
     * A null config writes no file, and the first test checks that enabling then copied
     * src/main/resources/config.yml. Calling start again builds a fresh server and world over the
     * same folder.
     */
    void start(String config) throws Exception {
        if (config != null) {
            write(config);
        }
        // Constructing the Server also makes it the one Bukkit's static methods use, so a restart
        // redirects them.
        server = new Server(folder);
        world = server.getWorlds().get(0);
        server.start();
    }

    void write(String config) throws Exception {
        Path file = folder.resolve("plugins/FarmLimiter/config.yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, config);
    }

    Entity spawn(EntityType type, double x) {
        return world.spawnEntity(new Location(world, x, 64, 0), type);
    }

    /**
     * Cows are placed at x = i % 5. For 12 cows that puts three each at x 0 and 1 and two each at
     * x 2 to 4, all inside one cell.
     */
    void spawnCows(int count) {
        for (int i = 0; i < count; i++) {
            spawn(EntityType.COW, i % 5);
        }
    }

    int alive() {
        return world.getEntities().size();
    }

    /**
     * The list is cleared first, so it holds only this command's replies. It is the live list, so
     * the next call empties it.
     */
    List<String> console(String line) {
        server.console.received.clear();
        server.dispatch(server.console, line);
        return server.console.received;
    }

    static List<String> summary(int cows) {
        return List.of("§6=== Farm Limiter Results ===", "§eTotal entities removed: §c" + cows, "§7  COW: §c" + cows);
    }

    @Test
    void enableWritesTheConfigAndTheTimerChecksEveryIntervalUnlessZero() throws Exception {
        start(null);
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")),
                Files.readString(folder.resolve("plugins/FarmLimiter/config.yml")));
        spawnCows(12);
        // The timer has not fired by tick 5999; its first run at tick 6000 removes 4 of the 12
        // cows.
        server.tick(5999);
        assertEquals(12, alive());
        server.tick(1);
        assertEquals(8, alive());
        assertEquals(List.of(REMOVED.formatted(4)), server.console.received);
        // After a restart with check-interval 0, a limit of 1 still removes nothing however many
        // ticks pass.
        start("check-interval: 0\nlimits: {cow: 1}\n");
        spawnCows(2);
        server.tick(100000);
        assertEquals(2, alive());
    }

    @Test
    void farmsCutsACellToItsLimitAndReports() throws Exception {
        start(null);
        spawnCows(12);
        spawn(EntityType.COW, 5);
        spawn(EntityType.PIG, 0);
        List<String> said = console("farms");
        assertEquals(REMOVED.formatted(4), said.get(0));
        assertEquals(summary(4), said.subList(1, 4));
        // 12 cows minus 4, plus the cow at x 5 in another cell and the pig, leaves 10.
        assertEquals(10, alive());
        assertEquals(NOTHING_OVER, console("farms search"));
    }

    @Test
    void reloadUsesTheEditedConfig() throws Exception {
        start(null);
        spawnCows(5);
        write("limits: {cow: 2}\nbroadcast: {enabled: false}\n");
        assertEquals(List.of("§aFarmLimiter configuration reloaded!"), console("farms reload"));
        // With broadcast disabled only the summary remains: 5 cows over a limit of 2 gives 3
        // removed.
        assertEquals(summary(3), console("farms"));
    }

    @Test
    void onlyPermittedSendersAndKnownSubcommandsRun() throws Exception {
        start(null);
        spawnCows(12);
        CommandSender player = new CommandSender(Set.of());
        server.dispatch(player, "farms");
        assertEquals(List.of("§cYou don't have permission to use this command!"), player.received);
        // An unknown subcommand makes onCommand return false, so the dispatcher sends the usage
        // text from plugin.yml.
        assertEquals(List.of("/farms [search|reload]"), console("farms foo"));
        assertEquals(12, alive());
    }

    @Test
    void ignoredEntitiesAreNeverCountedAndTheLowestPriorityGoesFirst() throws Exception {
        start("limits: {horse: 4, item: 0}\n");
        Horse[] horses = new Horse[8];
        for (int i = 0; i < horses.length; i++) {
            horses[i] = (Horse) spawn(EntityType.HORSE, 0);
        }
        horses[1].getPassengers().add(spawn(EntityType.ITEM, 0));
        horses[2].setLeashed(true);
        horses[3].setBaby();
        horses[4].getInventory().setSaddle("saddle");
        horses[5].setTamed(true);
        horses[6].customName(Component.text("Named"));
        horses[7].setTamed(true);
        horses[7].getInventory().setSaddle("saddle");
        console("farms");
        // Nine entities were spawned, so 8 alive means one was removed.
        assertEquals(8, alive());
        // Each pass lowers the limit by one and stops ignoring tamed and named horses. The
        // assertions require the next horse in setup order to be gone while the one after it
        // survives.
        for (int limit = 6; limit > 0; limit--) {
            write("ignore-tamed: false\nignore-named: false\nlimits: {horse: " + limit + "}\n");
            console("farms reload");
            console("farms");
            assertTrue(horses[7 - limit].isDead());
            assertFalse(horses[8 - limit].isDead());
        }
    }

    @Test
    void cellsAreFixedFlooredAndSizedBySearchRadius() throws Exception {
        start("search-radius: 10\nlimits: {cow: 1}\n");
        // With radius 10 these floor to blocks -1, 0 and 9. Block -1 is alone, while 0 and 9 share
        // a cell, so a limit of 1 removes exactly one.
        spawn(EntityType.COW, -0.5);
        spawn(EntityType.COW, 0.5);
        spawn(EntityType.COW, 9.5);
        assertEquals(REMOVED.formatted(1), console("farms").get(0));
    }

    @Test
    void limitKeysIgnoreCaseAndSkipUnknownTypes() throws Exception {
        start("limits: {Cow: 1, dragon: 1, PIG: 1}\n");
        spawnCows(2);
        spawn(EntityType.PIG, 0);
        spawn(EntityType.PIG, 0);
        console("farms");
        assertEquals(2, alive());
        // A config without limits applies none after reload; the earlier limits are not kept.
        write("search-radius: 5\n");
        console("farms reload");
        spawnCows(2);
        assertEquals(NOTHING_OVER, console("farms"));
    }
}
