// Stand-in for the Bukkit/Paper API.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
    private Logger logger;
    private Path configFile;
    private FileConfiguration config;

    public void init(String name, Path dataFolder) {
        logger = Logger.getLogger(name);
        configFile = dataFolder.resolve("config.yml");
    }

    public Logger getLogger() { return logger; }

    public void saveDefaultConfig() {
        if (Files.exists(configFile)) {
            return;
        }
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(configFile.getParent());
            Files.copy(in, configFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Unlike Bukkit, no defaults from the jar back the file, and a missing file throws instead of
     * being logged.
     */
    public void reloadConfig() {
        try (InputStream in = Files.newInputStream(configFile)) {
            config = FileConfiguration.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Null until reloadConfig runs; Bukkit loads it on first call.
     */
    public FileConfiguration getConfig() { return config; }

    public void onEnable() {}

    public void onDisable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
