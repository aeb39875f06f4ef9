/*
 * Drives the plug-in end to end through the console Server: start builds one server for all tests,
 * and its constructor loads and enables the plug-in. run feeds the server typed lines and captures
 * what it prints. Expected text is built with sent in the "[name] message" form that
 * Player.sendMessage prints, while key and code read the saved auth.yml. All tests share that
 * server and its files, so each test uses its own player names, and tests that change staff mode
 * or nodes set them back.
 */
package me.draberen.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.warrenstrange.googleauth.GoogleAuthenticator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the plug-in in the console server, once for the whole run: Permissions and Text keep static state. */
public class TwoFactorTest {
    /**
     * The /2fa help reply while the default nodes are in force; its Permission lines name the get
     * and set nodes currently set.
     */
    private static final String[] HELP = {"§b           2FA           ", "§7/2fa get <playername>", "§7Shows players secret key",
        "§7Permission: 2fa.get", "§7/2fa setperm <staffperm/setperm/getperm/bypassperm> <permission>", "§7Permission: 2fa.set",
        "§7/2fa set <staffmode> <true/false>", "§7Permission: 2fa.set"};
    /**
     * Sent on joining to a player who already has a key.
     */
    private static final String LOGIN = "§cEnter the code from your authenticator app in chat.";
    private static File folder;
    private static Server server;

    @BeforeClass
    public static void start() throws Exception {
        // Files are read from this folder, which is the plug-in's data folder only while
        // plugin.yml names it Security, since Server adds that name to the plugins folder it is
        // given.
        folder = new File(Files.createTempDirectory("plugins").toFile(), "Security");
        server = new Server(folder.getParentFile());
    }

    /** What the server prints for these typed lines. */
    private static String run(String... lines) throws Exception {
        // Player.sendMessage and Server print to System.out, so it is swapped for a buffer; UTF-8
        // keeps the § colour codes intact when the bytes become text again.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            for(String line : lines) {
                server.handle(line);
            }
        } finally {
            System.setOut(console);
        }
        return printed.toString("UTF-8");
    }

    /** The lines a player is sent. */
    private static String sent(String player, String... messages) {
        StringBuilder out = new StringBuilder();
        for(String message : messages) {
            out.append("[").append(player).append("] ").append(message).append(System.lineSeparator());
        }
        return out.toString();
    }

    private static FileConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(folder, name));
    }

    private static String key(String player) {
        // Player UUIDs come from the name alone, so a fresh Player gives the joined player's id;
        // reading the file sees only keys already saved.
        return file("auth.yml").getString("authcodes." + new Player(player).getUniqueId());
    }

    private static String code(String player) {
        // The current code as the test types it; String.valueOf of the int drops leading zeros, so
        // 012345 is typed as 12345.
        return String.valueOf(new GoogleAuthenticator().getTotpPassword(key(player)));
    }

    @Test
    public void startWritesConfigAndDefaultNodes() {
        assertEquals("2fa.staff", file("config.yml").getString("staff-permission"));
        assertTrue(new File(folder, "auth.yml").isFile());
        FileConfiguration perm = file("permissions.yml");
        assertEquals("2fa.staff 2fa.get 2fa.set 2fa.bypass", perm.getString("staff-permission") + " " + perm.getString("get-permission")
            + " " + perm.getString("set-permission") + " " + perm.getString("bypass-permission"));
    }

    @Test
    public void firstJoinGetsKeyAndSavesIt() throws Exception {
        // A player with no stored key is sent the new key and no login prompt.
        String out = run("join first");
        assertNotNull(key("first"));
        assertEquals(sent("first", "§aYour secret key: §e" + key("first"),
            "§aAdd it to an authenticator app; you will be asked for its code when you join."), out);
    }

    @Test
    public void rightCodeUnlocksAndIsNotShown() throws Exception {
        run("join login");
        // The first join only made the key and this second join locks the player; the right code
        // gets a verified reply and no "<login> ..." line, so the chat event was cancelled.
        assertEquals(sent("login", LOGIN, "§alogin, you have been verified."), run("join login", "chat login " + code("login")));
    }

    @Test
    public void wrongCodeOrTextIsIncorrectAndKeepsLock() throws Exception {
        run("join wrong");
        // Adding one modulo 1000000 always gives a different code of at most six digits, e.g.
        // 999999 becomes 0.
        String wrongCode = String.valueOf((Integer.parseInt(code("wrong")) + 1) % 1000000);
        String incorrect = "§cIncorrect code, wrong (" + new Player("wrong").getUniqueId() + "). Try again.";
        assertEquals(sent("wrong", LOGIN, incorrect, incorrect) + "move wrong: cancelled" + System.lineSeparator(),
            run("join wrong", "chat wrong " + wrongCode, "chat wrong hello", "move wrong"));
    }

    @Test
    public void lockCancelsActionsUntilRightCode() throws Exception {
        // The first join creates the key without locking; the rejoins lock the player, and their
        // output is not checked.
        run("join lock", "join lock", "join lock", "join lock");
        String actions = "move lock: %1$s%nbreak lock: %1$s%nplace lock: %1$s%ndamage lock: %1$s%nattack lock: %1$s%n";
        String[] lines = {"cmd lock 2fa help", "move lock", "break lock", "place lock", "damage lock", "attack lock"};
        // While locked, the help command gets only the login prompt and runs no executor, and
        // every other action is cancelled.
        assertEquals(sent("lock", LOGIN) + String.format(actions, "cancelled"), run(lines));
        run("chat lock " + code("lock"));
        assertEquals(sent("lock", HELP) + String.format(actions, "allowed"), run(lines));
    }

    @Test
    public void staffModeAndBypassDecideWhoGetsKey() throws Exception {
        // bypass holds the set and bypass nodes, so it can switch staff mode and is never locked.
        // With staff mode on, only a player with the staff node and without the bypass node gets a
        // key; the last line turns staff mode off for later tests.
        run("join bypass 2fa.set 2fa.bypass", "cmd bypass 2fa set staffmode true", "join guest", "join staff 2fa.staff",
            "join staffbypass 2fa.staff 2fa.bypass", "cmd bypass 2fa set staffmode false");
        assertNull(key("bypass"));
        assertNull(key("guest"));
        assertNotNull(key("staff"));
        assertNull(key("staffbypass"));
    }

    @Test
    public void getShowsKey() throws Exception {
        run("join keyed", "join getter 2fa.get");
        assertEquals(sent("getter", "§aPlayer found! secret key: " + key("keyed")), run("cmd getter 2fa get keyed"));
    }

    @Test
    public void setStaffmodeTurnsItOnAndOff() throws Exception {
        run("join setter 2fa.set 2fa.bypass");
        // during joins while staff mode is on and has no staff node, so it gets no key and prints
        // nothing.
        assertEquals(sent("setter", "Staff mode has been set to true"), run("cmd setter 2fa set staffmode true", "join during"));
        assertTrue(file("config.yml").getBoolean("staff-mode"));
        assertEquals(sent("setter", "Staff mode has been set to false"), run("cmd setter 2fa set staffmode false"));
        assertFalse(file("config.yml").getBoolean("staff-mode"));
        run("join after");
        assertNull(key("during"));
        assertNotNull(key("after"));
    }

    @Test
    public void setpermSavesAndAppliesNode() throws Exception {
        String[][] nodes = {{"staffperm", "staff-permission", "2fa.staff"}, {"setperm", "set-permission", "2fa.set"},
            {"getperm", "get-permission", "2fa.get"}, {"bypassperm", "bypass-permission", "2fa.bypass"}};
        // new.setperm lets perms keep using setperm after the setperm row moves that node to
        // new.setperm, until it is set back.
        run("join perms 2fa.set new.setperm 2fa.bypass");
        for(String[] node : nodes) {
            String out = run("cmd perms 2fa setperm " + node[0] + " new." + node[0], "cmd perms 2fa help");
            assertTrue(out.contains("has been set to new." + node[0]));
            assertEquals("new." + node[0], file("permissions.yml").getString(node[1]));
            // Help names only the get and set nodes, so only those two rows show the new node
            // there.
            assertEquals(node[0].matches("getperm|setperm"), out.contains("Permission: new." + node[0]));
            run("cmd perms 2fa setperm " + node[0] + " " + node[2]);
        }
    }

    @Test
    public void helpListsNodesInForce() throws Exception {
        run("join helper");
        String notFound = sent("helper", "§cThat command wasnt found! executing help for you", "") + sent("helper", HELP);
        assertEquals(sent("helper", HELP) + notFound + notFound, run("cmd helper 2fa help", "cmd helper 2fa", "cmd helper 2fa unknown"));
    }

    @Test
    public void commandsAnswerMissingNodeAndWrongSyntax() throws Exception {
        // Each first join only creates a key, so neither player is locked and their commands reach
        // the executor.
        run("join nobody", "join admin 2fa.get 2fa.set");
        String noPermission = "§cYou do not have permission";
        String setUsage = "§cWrong syntax! usage: /2fa set <staffmode> <true/false>";
        String setpermUsage = "§cWrong syntax! usage: /2fa setperm <staffperm/getperm/setperm/bypassperm>";
        assertEquals(sent("nobody", noPermission, noPermission + "!", noPermission),
            run("cmd nobody 2fa get admin", "cmd nobody 2fa set staffmode true", "cmd nobody 2fa setperm getperm x"));
        assertEquals(sent("admin", "§cPlease enter the player name",
            "§cThat player is not in the config maybe its the first the the player has joined or an error has happened",
            setUsage, setUsage, setpermUsage, setpermUsage),
            run("cmd admin 2fa get", "cmd admin 2fa get stranger", "cmd admin 2fa set", "cmd admin 2fa set staffmode maybe",
                "cmd admin 2fa setperm", "cmd admin 2fa setperm getperm"));
    }
}
