// Stand-in for the server API.
package org.bukkit.command;

/** A command that plugin.yml lists, with the executor given to it. */
public class Command {
    public final String name;
    public CommandExecutor executor;

    public Command(String name) {
        this.name = name;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
