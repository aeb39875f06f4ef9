// Stand-in for the server API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.PlayerEvent;

public class AsyncPlayerChatEvent extends PlayerEvent {
    /**
     * Final, with no setMessage as Bukkit has.
     */
    private final String message;

    public AsyncPlayerChatEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
