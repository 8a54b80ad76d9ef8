package club.jaltavio.core.utilities.command;

import club.jaltavio.core.Synth;
import club.jaltavio.core.enums.Language;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Registers the {@link Command} methods of an object as server commands, straight into the
 * server's command map (the PluginManager's private {@code commandMap}), so no plugin.yml entry
 * is needed.
 */
public class CommandFramework {

    private final Synth plugin;
    private CommandMap commandMap;
    private Map<String, org.bukkit.command.Command> knownCommands;
    private final Map<Object, List<org.bukkit.command.Command>> registered = new HashMap<>();
    /** False when settings.yml lists "freeze" under disabled-commands. */
    @Getter private boolean freezeCommand = true;
    /** The object holding the "guifreeze" command, if one was registered. */
    @Getter private Object freezeCommandArgument;

    @SuppressWarnings("unchecked")
    public CommandFramework(Synth plugin) {
        this.plugin = plugin;
        try {
            PluginManager manager = plugin.getServer().getPluginManager();
            Field commandMapField = manager.getClass().getDeclaredField("commandMap");
            commandMapField.setAccessible(true);
            commandMap = (CommandMap) commandMapField.get(manager);
            Field knownCommandsField = SimpleCommandMap.class.getDeclaredField("knownCommands");
            knownCommandsField.setAccessible(true);
            knownCommands = (Map<String, org.bukkit.command.Command>) knownCommandsField.get(commandMap);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public void registerCommands(Object handler) {
        registerCommands(handler, null);
    }

    /**
     * Registers every {@link Command} method of the handler under its name and aliases, plus the
     * extra aliases given (may be null).
     */
    public void registerCommands(Object handler, List<String> aliases) {
        for (Method method : handler.getClass().getMethods()) {
            Command command = method.getAnnotation(Command.class);
            if (command == null) continue;
            List<String> names = new ArrayList<>(Arrays.asList(command.aliases()));
            if (aliases != null) names.addAll(aliases);
            ExecutableCommand executable = new ExecutableCommand(command, handler, method);
            executable.setAliases(names);
            if (!command.permission().isEmpty()) executable.setPermission(command.permission());
            commandMap.register(plugin.getName(), executable);
            registered.computeIfAbsent(handler, key -> new ArrayList<>()).add(executable);
            if (command.name().equalsIgnoreCase("guifreeze")) freezeCommandArgument = handler;
        }
    }

    /** Removes every command of the handler from the server's command map. */
    public void unregisterCommands(Object handler) {
        List<org.bukkit.command.Command> commands = registered.remove(handler);
        if (commands != null) commands.forEach(this::unregister);
    }

    /**
     * Unregisters the commands named in settings.yml's disabled-commands list (by command name)
     * and records whether the freeze command stays on.
     */
    public void loadCommandsInFile() {
        List<String> disabled = plugin.getCoreConfig().getStringList("disabled-commands");
        freezeCommand = disabled.stream().noneMatch("freeze"::equalsIgnoreCase);
        registered.values().forEach(commands -> commands.removeIf(command -> {
            boolean off = disabled.stream().anyMatch(command.getName()::equalsIgnoreCase);
            if (off) unregister(command);
            return off;
        }));
    }

    private void unregister(org.bukkit.command.Command command) {
        knownCommands.values().removeIf(command::equals);
        command.unregister(commandMap);
    }

    /** The server-side command that checks permission and sender type, then runs the method. */
    private static class ExecutableCommand extends org.bukkit.command.Command {

        private final Command command;
        private final Object handler;
        private final Method method;

        ExecutableCommand(Command command, Object handler, Method method) {
            super(command.name());
            this.command = command;
            this.handler = handler;
            this.method = method;
        }

        @Override
        public boolean execute(CommandSender sender, String label, String[] args) {
            if (!command.permission().isEmpty() && !sender.hasPermission(command.permission())) {
                sender.sendMessage(Language.NO_PERMISSION.toString());
                return true;
            }
            if (command.inGameOnly() && !(sender instanceof Player)) {
                sender.sendMessage(Language.PLAYER_ONLY.toString());
                return true;
            }
            try {
                method.invoke(handler, new CommandArgs(sender, label, args));
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
