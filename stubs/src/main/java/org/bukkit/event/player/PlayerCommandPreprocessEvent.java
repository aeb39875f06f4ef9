// Stand-in for the server API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.PlayerEvent;

public class PlayerCommandPreprocessEvent extends PlayerEvent {
    /**
     * Holds no command text; Bukkit's carries it in getMessage.
     */
    public PlayerCommandPreprocessEvent(Player player) {
        super(player);
    }
}
