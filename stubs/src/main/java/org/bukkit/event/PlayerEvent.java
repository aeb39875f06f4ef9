// Stand-in for the server API.
package org.bukkit.event;

import org.bukkit.entity.Player;

/** An event that a player causes. */
public class PlayerEvent extends Event {
    private final Player player;

    public PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
