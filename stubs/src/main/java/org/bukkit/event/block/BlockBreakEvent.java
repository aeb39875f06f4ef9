// Stand-in for the server API.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.PlayerEvent;

public class BlockBreakEvent extends PlayerEvent {
    public BlockBreakEvent(Player player) {
        super(player);
    }
}
