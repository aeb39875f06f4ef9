// Stand-in for the server API.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;

public class Bukkit {
    public static Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return new Player(name);
    }
}
