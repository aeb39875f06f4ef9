/*
 * Handles /2fa by dispatching on the first argument, matched case-insensitively, to get, help, set
 * or setperm; a missing or unknown subcommand prints the help text. get reads a stored secret from
 * the auth configuration. set changes staff mode in the main config and on the plugin object.
 * setperm rewrites one node in the permission file, then calls Permissions.setup so the static
 * fields read by every check use the new name.
 */
package me.draberen.auth.command;

import java.util.UUID;

import me.draberen.auth.Permissions;
import me.draberen.auth.TwoFactor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class TwoFactorCommand implements CommandExecutor {

    /**
     * Resolved when the executor is created in onEnable, so the running plugin instance already
     * exists.
     */
    private TwoFactor plugin = TwoFactor.getPlugin(TwoFactor.class);


    @Override
    public boolean onCommand(CommandSender player, Command cmd, String label, String[] args) {
        // With no arguments the help is shown and false is returned, which also makes Bukkit send
        // the command's usage text; every other path returns true.
        if(args.length <= 0) {
            player.sendMessage("§cThat command wasnt found! executing help for you");
            player.sendMessage("");
            player.sendMessage("§b           2FA           ");
            player.sendMessage("§7/2fa get <playername>");
            player.sendMessage("§7Shows players secret key");
            player.sendMessage("§7Permission: " + Permissions.getPerm);
            player.sendMessage("§7/2fa setperm <staffperm/setperm/getperm/bypassperm> <permission>");
            player.sendMessage("§7Permission: " + Permissions.setPerm);
            player.sendMessage("§7/2fa set <staffmode> <true/false>");
            player.sendMessage("§7Permission: " + Permissions.setPerm);
            return false;
        }
        if(args[0].equalsIgnoreCase("get")) {
            // get, set and setperm read their permission from the Permissions fields at call time,
            // so a node changed by setperm applies from the next command on.
            if (player.hasPermission(Permissions.getPerm)) {
                if (args.length > 1 && !args[1].isEmpty()) {
                    // Secrets are keyed by UUID, not name, as authcodes.<uuid> written by the join
                    // handler, so the name is first turned into an OfflinePlayer to get its UUID.
                    OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                    if (target != null) {
                        UUID uuid = target.getUniqueId();
                        // isSet is false for anyone the join handler never gave a secret, such as
                        // a player who has only joined holding the bypass permission.
                        if (plugin.cfgm.getAuth().isSet("authcodes." + uuid)) {
                            // The secret is sent to whoever ran the command, which may be the
                            // console.
                            player.sendMessage("§aPlayer found! secret key: " + plugin.cfgm.getAuth().getString("authcodes." + uuid));
                        } else {
                            player.sendMessage("§cThat player is not in the config maybe its the first the the player has joined or an error has happened");
                        }
                    } else {
                        player.sendMessage("§cPlease enter a valid player");
                    }
                } else {
                    player.sendMessage("§cPlease enter the player name");
                }
            } else {
                player.sendMessage("§cYou do not have permission");
            }
        } else if (args[0].equalsIgnoreCase("help")) {
            player.sendMessage("§b           2FA           ");
            player.sendMessage("§7/2fa get <playername>");
            player.sendMessage("§7Shows players secret key");
            player.sendMessage("§7Permission: " + Permissions.getPerm);
            player.sendMessage("§7/2fa setperm <staffperm/setperm/getperm/bypassperm> <permission>");
            player.sendMessage("§7Permission: " + Permissions.setPerm);
            player.sendMessage("§7/2fa set <staffmode> <true/false>");
            player.sendMessage("§7Permission: " + Permissions.setPerm);
        } else if (args[0].equalsIgnoreCase("set")) {
            if(player.hasPermission(Permissions.setPerm)) {
                // Only staffmode is accepted as the setting name; each malformed form ends in the
                // same usage message.
                if(args.length > 1 && !args[1].isEmpty()) {
                    if(args[1].equalsIgnoreCase("staffmode")) {
                        if (args.length > 2 && !args[2].isEmpty()) {
                            // The value is matched case-insensitively, so /2fa set staffmode TRUE
                            // gives args set, staffmode, TRUE and turns staff mode on.
                            if (args[2].equalsIgnoreCase("true")) {
                                // The value is written, saved, then read back into
                                // plugin.staffMode, which the join handler consults; players
                                // already locked stay locked until they enter a code.
                                plugin.getConfig().set("staff-mode", true);
                                plugin.saveConfig();
                                plugin.staffMode = plugin.getConfig().getBoolean("staff-mode");
                                player.sendMessage("Staff mode has been set to true");
                            } else if (args[2].equalsIgnoreCase("false")) {
                                plugin.getConfig().set("staff-mode", false);
                                plugin.saveConfig();
                                plugin.staffMode = plugin.getConfig().getBoolean("staff-mode");
                                player.sendMessage("Staff mode has been set to false");
                            } else {
                                player.sendMessage("§cWrong syntax! usage: /2fa set <staffmode> <true/false>");
                            }
                        } else {
                            player.sendMessage("§cWrong syntax! usage: /2fa set <staffmode> <true/false>");
                        }
                    } else {
                        player.sendMessage("§cWrong syntax! usage: /2fa set <staffmode> <true/false>");
                    }
                } else {
                    player.sendMessage("§cWrong syntax! usage: /2fa set <staffmode> <true/false>");
                }
            } else {
                player.sendMessage("§cYou do not have permission!");
            }
        } else if(args[0].equalsIgnoreCase("setperm")) {
            if(player.hasPermission(Permissions.setPerm)) {
                if(args.length > 1 && !args[1].isEmpty()) {
                    // args[1] picks which key in the permission file is overwritten and args[2] is
                    // stored verbatim, so /2fa setperm bypassperm my.bypass sets bypass-permission
                    // to my.bypass.
                    if(args[1].equalsIgnoreCase("staffperm")) {
                        if(args.length > 2 && !args[2].isEmpty()) {
                            plugin.cfgm.getPerm().set("staff-permission", args[2]);
                            plugin.cfgm.savePerm();
                            // setup rereads all four fields and saves again; because it writes
                            // defaults only for unset keys, the new value is kept.
                            Permissions.setup();
                            player.sendMessage("§aStaff permission has been set to " + args[2]);
                        } else {
                            player.sendMessage("§cWrong syntax! usage: /2fa setperm <staffperm/getperm/setperm/bypassperm>");
                        }
                    } else if(args[1].equalsIgnoreCase("setperm")) {
                        if(args.length > 2 && !args[2].isEmpty()) {
                            plugin.cfgm.getPerm().set("set-permission", args[2]);
                            plugin.cfgm.savePerm();
                            // Changing the set permission also changes who may run set and setperm
                            // from the next command on, including whether this sender still can.
                            Permissions.setup();
                            player.sendMessage("§aSet permission has been set to " + args[2]);
                        } else {
                            player.sendMessage("§cWrong syntax! usage: /2fa setperm <staffperm/getperm/setperm/bypassperm>");
                        }
                    } else if(args[1].equalsIgnoreCase("getperm")) {
                        if(args.length > 2 && !args[2].isEmpty()) {
                            plugin.cfgm.getPerm().set("get-permission", args[2]);
                            plugin.cfgm.savePerm();
                            Permissions.setup();
                            player.sendMessage("§aGet permission has been set to " + args[2]);
                        } else {
                            player.sendMessage("§cWrong syntax! usage: /2fa setperm <staffperm/getperm/setperm/bypassperm>");
                        }
                    } else if(args[1].equalsIgnoreCase("bypassperm")) {
                        if(args.length > 2 && !args[2].isEmpty()) {
                            // A new bypass node is first consulted at the next join; players
                            // already locked are not released by it.
                            plugin.cfgm.getPerm().set("bypass-permission", args[2]);
                            plugin.cfgm.savePerm();
                            Permissions.setup();
                            player.sendMessage("§aBypass permission has been set to " + args[2]);
                        } else {
                            player.sendMessage("§cWrong syntax! usage: /2fa setperm <staffperm/getperm/setperm/bypassperm>");
                        }
                    } else {
                        player.sendMessage("§cWrong syntax! usage: /2fa setperm <staffperm/getperm/setperm/bypassperm>");
                    }
                } else {
                    player.sendMessage("§cWrong syntax! usage: /2fa setperm <staffperm/getperm/setperm/bypassperm>");
                }
            } else {
                player.sendMessage("§cYou do not have permission");
            }
        } else {
            // Unknown subcommands get the help text but still return true, so Bukkit adds no usage
            // line.
            player.sendMessage("§cThat command wasnt found! executing help for you");
            player.sendMessage("");
            player.sendMessage("§b           2FA           ");
            player.sendMessage("§7/2fa get <playername>");
            player.sendMessage("§7Shows players secret key");
            player.sendMessage("§7Permission: " + Permissions.getPerm);
            player.sendMessage("§7/2fa setperm <staffperm/setperm/getperm/bypassperm> <permission>");
            player.sendMessage("§7Permission: " + Permissions.setPerm);
            player.sendMessage("§7/2fa set <staffmode> <true/false>");
            player.sendMessage("§7Permission: " + Permissions.setPerm);
        }
        return true;
    }
}
