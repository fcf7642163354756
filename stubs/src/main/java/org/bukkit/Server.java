// Stand-in for the Minecraft server. main starts it with a sample farm and runs input lines as commands.
package org.bukkit;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import net.kyori.adventure.text.Component;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pig;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private record Task(Runnable task, long first, long period) {}

    public final CommandSender console = new CommandSender(null);
    private final Path folder;
    private final List<World> worlds = List.of(new World("world"));
    private final List<Task> tasks = new ArrayList<>();
    private FileConfiguration description;
    private JavaPlugin plugin;
    private long ticks;

    public Server(Path folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of("target/server"));
        World world = server.worlds.get(0);
        // 12 cows in one cell: one named, a baby, one leashed; 6 pigs in another, one saddled
        for (int i = 0; i < 18; i++) {
            EntityType type = i < 12 ? EntityType.COW : EntityType.PIG;
            world.spawnEntity(new Location(world, i % 4 + i / 12 * 20, 64, i % 3), type);
        }
        List<Entity> mobs = world.getEntities();
        mobs.get(0).customName(Component.text("Bessie"));
        ((Ageable) mobs.get(1)).setBaby();
        ((LivingEntity) mobs.get(2)).setLeashed(true);
        ((Pig) mobs.get(17)).setSaddle(true);

        server.start();
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String line = in.nextLine();
            if (line.startsWith("tick ")) {
                server.tick(Long.parseLong(line.substring(5)));
            } else if (!line.isBlank()) {
                server.dispatch(server.console, line);
            }
        }
        server.plugin.onDisable();
    }

    public List<World> getWorlds() { return worlds; }

    public void start() throws Exception {
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = FileConfiguration.load(in);
        }
        String name = description.getString("name", null);
        plugin = (JavaPlugin) Class.forName(description.getString("main", null)).getConstructor().newInstance();
        plugin.init(name, folder.resolve("plugins").resolve(name));
        plugin.onEnable();
    }

    /**
     * Calls onCommand without first testing a permission declared in plugin.yml, which Bukkit
     * does. On false, the usage text is sent as written, without Bukkit's replacement of <command>
     * by the label.
     */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        String usage = description.getString("commands." + words[0] + ".usage", "Unknown command.");
        if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(usage);
        }
    }

    /**
     * Kept on the server and counted in its own ticks, and nothing is returned. Bukkit schedules
     * through BukkitScheduler and returns a task handle.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, ticks + delay, period));
    }

    public void tick(long count) {
        for (long end = ticks + count; ticks < end;) {
            ticks++;
            for (Task task : tasks) {
                if (ticks >= task.first() && (ticks - task.first()) % task.period() == 0) {
                    task.task().run();
                }
            }
        }
    }
}
