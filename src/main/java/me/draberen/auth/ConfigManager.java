/*
 * Keeps the plug-in's two YAML stores, auth.yml and permissions.yml in its data folder, as
 * in-memory configurations. setup must run before any getter, save or reload: it creates the
 * folder and any missing file, then loads both. The getters hand out the loaded objects, so edits
 * made through them reach disk only on the matching save. A reload drops unsaved edits and swaps
 * in a new object, so a reference taken earlier no longer follows the file.
 */
package me.draberen.auth;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    /**
     * Resolved when the manager is constructed, so the plug-in must already be loaded by then.
     */
    private TwoFactor plugin = TwoFactor.getPlugin(TwoFactor.class);
    private File authFile;
    private File permFile;
    private FileConfiguration auth;
    private FileConfiguration perm;

    public void setup() {
        if(!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        authFile = new File(plugin.getDataFolder(), "auth.yml");
        permFile = new File(plugin.getDataFolder(), "permissions.yml");
        try {
            // createNewFile leaves an existing file untouched and returns false, so stored keys
            // survive a restart.
            authFile.createNewFile();
            permFile.createNewFile();
        } catch (IOException e) {
            Bukkit.getLogger().severe("§cCould not create auth.yml or permissions.yml: " + e);
        }
        reloadAuth();
        reloadPerm();
    }

    public FileConfiguration getAuth() {
        return auth;
    }

    public FileConfiguration getPerm() {
        return perm;
    }

    public void saveAuth() {
        try {
            auth.save(authFile);
        } catch (IOException e) {
            Bukkit.getLogger().severe("§cCould not save auth.yml: " + e);
        }
    }

    public void savePerm() {
        try {
            perm.save(permFile);
        } catch (IOException e) {
            Bukkit.getLogger().severe("§cCould not save permissions.yml: " + e);
        }
    }

    public void reloadAuth() {
        auth = YamlConfiguration.loadConfiguration(authFile);
    }

    public void reloadPerm() {
        perm = YamlConfiguration.loadConfiguration(permFile);
    }
}
