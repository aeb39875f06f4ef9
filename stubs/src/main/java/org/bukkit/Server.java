// Stand-in for the Minecraft server: a console server that loads the plug-in from plugin.yml
// the way a server does and turns typed lines into players' events and commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private final Map<String, Player> players = new HashMap<String, Player>();

    /** Loads the plug-in that plugin.yml on the class path names, and enables it. */
    @SuppressWarnings("unchecked")
    public Server(File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try(InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        // Only commands, main and name are read from plugin.yml, and there is no onLoad step,
        // unlike a real server.
        for(Object name : ((Map<Object, Object>) description.get("commands")).keySet()) {
            commands.put(String.valueOf(name), new Command(String.valueOf(name)));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")), commands);
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** One typed line: join, chat, cmd, move, break, place, damage or attack, then the player's name. */
    public void handle(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        String word = words[0];
        String[] rest = Arrays.copyOfRange(words, Math.min(2, words.length), words.length);
        if(word.equals("join") && words.length > 1) {
            // Nodes come only from the join line's words after the name; a real server also weighs
            // operator status and permission plugins.
            players.put(words[1], new Player(words[1], rest));
        }
        Player player = words.length > 1 ? players.get(words[1]) : null;
        if(player == null) {
            System.out.println("No player has joined under that name: " + line);
            return;
        }
        Command command = word.equals("cmd") && rest.length > 0 ? commands.get(rest[0]) : null;
        Event event = word.equals("join") ? new PlayerJoinEvent(player)
            : word.equals("chat") ? new AsyncPlayerChatEvent(player, String.join(" ", rest))
            : command != null ? new PlayerCommandPreprocessEvent(player)
            : word.equals("move") ? new PlayerMoveEvent(player)
            : word.equals("break") ? new BlockBreakEvent(player)
            : word.equals("place") ? new BlockPlaceEvent(player)
            : word.equals("damage") ? new EntityDamageEvent(player)
            : word.equals("attack") ? new EntityDamageByEntityEvent(player, () -> new UUID(0, 0)) : null;
        if(event == null) {
            System.out.println("Unknown command or word: " + line);
            return;
        }
        pluginManager.callEvent(event);
        if(word.equals("chat") && !event.isCancelled()) {
            System.out.println("<" + words[1] + "> " + String.join(" ", rest));
        } else if(command != null && !event.isCancelled()) {
            // The boolean result is ignored; a real server sends plugin.yml's usage text when it
            // is false.
            command.executor.onCommand(player, command, rest[0], Arrays.copyOfRange(rest, 1, rest.length));
        } else if(!word.matches("join|chat|cmd")) {
            System.out.println(word + " " + words[1] + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for(String line = in.readLine(); line != null; line = in.readLine()) {
            server.handle(line);
        }
    }
}
