// Stand-in for the server API.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.PlayerEvent;

public class BlockPlaceEvent extends PlayerEvent {
    public BlockPlaceEvent(Player player) {
        super(player);
    }
}
