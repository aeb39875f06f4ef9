/*
 * Holds the four permission node names the plugin checks. setup writes a default for each unset
 * key in the permission configuration, copies all four values into the static fields and saves the
 * file; the setperm command calls it again after changing a key.
 */
package me.draberen.auth;

import org.bukkit.configuration.file.FileConfiguration;

public class Permissions {
    public static TwoFactor plugin = TwoFactor.getPlugin(TwoFactor.class);
    /**
     * perm is captured once, when the class is first initialized, so plugin.cfgm must already be
     * set by loadConfigManager before any member of this class is used.
     */
    public static FileConfiguration perm = plugin.cfgm.getPerm();
    public static String staffPerm;
    public static String setPerm;
    public static String getPerm;
    public static String bypassPerm;

    public static void setup() {
        if(!perm.isSet("staff-permission")) {
            perm.set("staff-permission","2fa.staff");
        }
        if(!perm.isSet("get-permission")) {
            perm.set("get-permission","2fa.get");
        }
        if(!perm.isSet("set-permission")) {
            perm.set("set-permission","2fa.set");
        }
        if(!perm.isSet("bypass-permission")) {
            perm.set("bypass-permission","2fa.bypass");
        }
        staffPerm = perm.getString("staff-permission");
        setPerm = perm.getString("set-permission");
        getPerm = perm.getString("get-permission");
        bypassPerm = perm.getString("bypass-permission");
        plugin.cfgm.savePerm();
    }
}
