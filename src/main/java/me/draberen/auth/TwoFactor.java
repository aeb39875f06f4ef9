/*
 * Enforces a time-based one-time code on join. A player with no stored secret gets a new one
 * generated, shown in chat and saved under authcodes.<uuid>. A player who already has one is put
 * in authlocked. While a player is locked, their chat, commands, movement, block breaking and
 * placing, and damage dealt or taken are cancelled. The chat handler is where a typed code is
 * checked and the lock is lifted.
 */
package me.draberen.auth;

import com.warrenstrange.googleauth.GoogleAuthenticator;
import com.warrenstrange.googleauth.GoogleAuthenticatorKey;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.draberen.auth.command.TwoFactorCommand;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TwoFactor extends JavaPlugin implements Listener{
    /**
     * UUIDs of players who must still enter a valid code. Entries leave only after a successful
     * check, so a player who quits while locked stays listed. It is a synchronized set because the
     * async chat handler reads and changes it off the main thread.
     */
    private Set<UUID> authlocked;
    public String staffPerm;
    /**
     * When true, only holders of the staff permission are checked; when false, every player
     * without the bypass permission is.
     */
    public boolean staffMode;

    public ConfigManager cfgm;



    public void onEnable() {
        Bukkit.getLogger().warning("§4IT IS NOT RECOMMENDED TO USE BYPASS");
        getCommand("2fa").setExecutor(new TwoFactorCommand());
        // Must run before Permissions.setup, because Permissions reads plugin.cfgm in its static
        // initializer and that first use happens in that call.
        loadConfigManager();
        getServer().getPluginManager().registerEvents(this, this);
        authlocked = Collections.synchronizedSet(new HashSet<UUID>());
        // Writes the bundled config.yml if it is absent, before staff-mode and the messages are
        // read from it.
        saveDefaultConfig();
        staffMode = getConfig().getBoolean("staff-mode");
        staffPerm = getConfig().getString("staff-permission");
        Permissions.setup();
        Text.setup();
    }
    //config stuff

    public void loadConfigManager() {
        cfgm = new ConfigManager();
        cfgm.setup();
        cfgm.saveAuth();
        cfgm.reloadAuth();
        cfgm.savePerm();
        cfgm.reloadPerm();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        // In staff mode a player needs the staff permission and must lack the bypass permission to
        // be checked.
        if(staffMode) {
            if(player.hasPermission(Permissions.staffPerm) && !(player.hasPermission(Permissions.bypassPerm))) {
                if(cfgm.getAuth().contains("authcodes." + player.getUniqueId())) {
                    authlocked.add(player.getUniqueId());
                    player.sendMessage(Text.enterCode);
                } else {
                    // First join: a secret is generated, shown and stored, but the player is not
                    // locked, so the code is first required on the next join.
                    GoogleAuthenticator gAuth = new GoogleAuthenticator();
                    final GoogleAuthenticatorKey key = gAuth.createCredentials();
                    player.sendMessage(Text.firstJoin1 + key.getKey());
                    player.sendMessage(Text.firstJoin2);
                    cfgm.getAuth().set("authcodes." + player.getUniqueId(), key.getKey());
                    cfgm.saveAuth();
                }
            }
        } else {
            if(!player.hasPermission(Permissions.bypassPerm)) {
                if(cfgm.getAuth().contains("authcodes." + player.getUniqueId())) {
                    authlocked.add(player.getUniqueId());
                    player.sendMessage(Text.enterCode);
                } else {
                    GoogleAuthenticator gAuth = new GoogleAuthenticator();
                    final GoogleAuthenticatorKey key = gAuth.createCredentials();
                    player.sendMessage(Text.firstJoin1 + key.getKey());
                    player.sendMessage(Text.firstJoin2);
                    cfgm.getAuth().set("authcodes." + player.getUniqueId(), key.getKey());
                    cfgm.saveAuth();
                }
            }
        }
    }

    /**
     * Checks the number against the player's stored secret with GoogleAuthenticator.authorize and
     * clears the lock on success; the result is returned either way so chat can pick the reply.
     */
    private boolean playerInputCode(Player player, int authcode) {
        String secretkey = cfgm.getAuth().getString("authcodes." + player.getUniqueId());
        GoogleAuthenticator gAuth = new GoogleAuthenticator();
        boolean codeisvalid = gAuth.authorize(secretkey, authcode);
        if(codeisvalid) {
            authlocked.remove(player.getUniqueId());
            return codeisvalid;
        } else {
            return codeisvalid;
        }
    }

    @EventHandler
    public void chat(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        String message = e.getMessage();
        if(authlocked.contains(player.getUniqueId())) {
            try {
                // parseInt accepts only an optional sign and digits, so text such as hi or 123 456
                // ends in the catch and gets the incorrect reply; 012345 parses to 12345.
                Integer code = Integer.parseInt(message);
                if(playerInputCode(player, code)) {
                    authlocked.remove(player.getUniqueId());
                    player.sendMessage(Text.verified.replace("$username$", player.getDisplayName()).replace("$UUID$", String.valueOf(player.getUniqueId())));
                } else {
                    player.sendMessage(Text.incorrect.replace("$username$", player.getDisplayName()).replace("$UUID$", String.valueOf(player.getUniqueId())));
                }
            } catch (Exception ex) {
                player.sendMessage(Text.incorrect.replace("$username$", player.getDisplayName()).replace("$UUID$", String.valueOf(player.getUniqueId())));
            }
            // Cancelled whether the code was right or wrong, so the typed code never reaches other
            // players.
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void command(PlayerCommandPreprocessEvent e) {
        Player player = e.getPlayer();
        // Every command is refused while locked, including /2fa, and the prompt is repeated.
        if(authlocked.contains(player.getUniqueId())) {
            player.sendMessage(Text.enterCode);
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void move(PlayerMoveEvent e) {
        Player player = e.getPlayer();
        if(authlocked.contains(player.getUniqueId())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void blockbreak(BlockBreakEvent e) {
        Player player = e.getPlayer();
        if(authlocked.contains(player.getUniqueId())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void blockplace(BlockPlaceEvent e) {
        Player player = e.getPlayer();
        if(authlocked.contains(player.getUniqueId())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void damage(EntityDamageEvent e) {
        Entity entity = e.getEntity();
        // Only player UUIDs ever enter the set, so damage to other entities is never matched.
        if(authlocked.contains(entity.getUniqueId())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void attack(EntityDamageByEntityEvent e) {
        Entity damager = e.getDamager();
        if(authlocked.contains(damager.getUniqueId())) {
            e.setCancelled(true);
        }
    }

}
