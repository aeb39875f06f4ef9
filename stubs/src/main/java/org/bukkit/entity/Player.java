// Stand-in for the server API.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/** A player with a name and a set of permission nodes; UUIDs as on an offline-mode server. */
public class Player implements Entity, OfflinePlayer, CommandSender {
    private final String name;
    private final Set<String> nodes;

    public Player(String name, String... nodes) {
        this.name = name;
        this.nodes = new HashSet<String>(Arrays.asList(nodes));
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getDisplayName() {
        return name;
    }

    public boolean hasPermission(String node) {
        // No op or default permissions here, unlike Bukkit.
        return nodes.contains(node);
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }
}
