/*
 * Handles the tag and tags command. Players without the base permission get a no-access message,
 * and players with no edit permission or no arguments get the tags menu. Editors with arguments
 * are routed first by argument count and then by the first argument to list, export, import,
 * create, delete, setprefix, setcolor or setweight. Each change works on the shared collection
 * from getTagManagement, persists through Tag.save or delete, then announces itself with a
 * TagUpdatePacket, or with a TagsImportPacket after an import.
 */
package club.jaltavio.core.commands.tags;

import club.jaltavio.core.api.tags.Tag;
import club.jaltavio.core.database.redis.packet.implement.tag.TagUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.tag.TagsImportPacket;
import club.jaltavio.core.enums.Language;
import club.jaltavio.core.menus.tags.TagsMainMenu;
import club.jaltavio.core.utilities.Utilities;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.chat.ColorUtil;
import club.jaltavio.core.utilities.command.BaseCommand;
import club.jaltavio.core.utilities.command.Command;
import club.jaltavio.core.utilities.command.CommandArgs;
import club.jaltavio.core.utilities.file.ConfigFile;
import club.jaltavio.core.utilities.general.Tasks;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TagsCommand extends BaseCommand {

    @Override
    @Command(name = "tag", aliases = "tags")
    public void onCommand(CommandArgs command) {
        // The whole handler, including every permission check and reply, runs inside the task
        // given to Tasks.runAsync.
        Tasks.runAsync(plugin, () -> {
            final Player player = command.getPlayer();
            final String[] args = command.getArgs();

            if (!player.hasPermission("synth.command.tags")) {
                player.sendMessage(Language.TAGS_NO_ACCESS.toString());
                return;
            }

            // Both conditions must hold to reach a subcommand; a player with edit permission who
            // types just /tag falls through to the menu.
            if (player.hasPermission("synth.command.tags.edit") && args.length != 0) {
                if (args.length == 1) {
                    if (args[0].equalsIgnoreCase("list")) {
                        player.sendMessage(CC.translate("&a&m--------&7&m" + StringUtils.repeat("-", 37) + "&a&m--------"));
                        // Sorting is by weight in descending order, so weights 10, 50 and 30 print
                        // as 50, 30, 10, each line filled from the configured
                        // tags-command-list-format template.
                        plugin.getTagManagement().getTags().stream().sorted(Comparator.comparingInt(Tag::getWeight).reversed()).forEach(tag -> {
                            player.sendMessage(plugin.getCoreConfig().getString("tags-command-list-format").replace("<name>", tag.getName()).replace("<prefix>", tag.getFormat()).replace("<weight>", String.valueOf(tag.getWeight())));
                        });
                        player.sendMessage(CC.translate("&a&m--------&7&m" + StringUtils.repeat("-", 37) + "&a&m--------"));
                    } else if (args[0].equalsIgnoreCase("export")) {
                        ConfigFile file = plugin.getTagsFile();

                        // Every top-level key is cleared first, so a tag removed in memory does
                        // not linger in the file after saving.
                        file.getKeys(false).forEach(key -> file.set(key, null));

                        // Each tag becomes a section keyed by its name, so a tag called VIP writes
                        // VIP.name, VIP.prefix, VIP.weight and VIP.color.
                        plugin.getTagManagement().getTags().forEach(tag -> {
                            file.set(tag.getName() + ".name", tag.getName());
                            file.set(tag.getName() + ".prefix", tag.getPrefix());
                            file.set(tag.getName() + ".weight", tag.getWeight());
                            file.set(tag.getName() + ".color", ColorUtil.convertChatColor(tag.getColor()));
                        });

                        file.save();

                        player.sendMessage(Language.TAGS_EXPORTED.toString());
                    } else if (args[0].equalsIgnoreCase("import")) {
                        // A new ConfigFile for tags.yml replaces the plugin's tags file, and the
                        // loop below reads from that new instance.
                        plugin.setTagsFile(new ConfigFile(plugin, "tags.yml"));
                        // The in-memory list and the Mongo tags collection are both emptied before
                        // re-adding, so the imported file becomes the only set of tags.
                        plugin.getTagManagement().getTags().clear();

                        plugin.getMongoManager().getTags().drop();

                        ConfigFile file = plugin.getTagsFile();
                        file.getKeys(false).forEach(key -> {
                            ChatColor color;

                            try {
                                // ChatColor.valueOf needs the exact constant name, unlike
                                // setcolor, which uppercases first. "gold" or a missing color
                                // throws here and falls back to WHITE with a console notice.
                                color = ChatColor.valueOf(file.getString(key + ".color"));
                            } catch (Exception e) {
                                Bukkit.getConsoleSender().sendMessage(CC.translate("&7Failed to set &a" + file.getString(key + ".color") + " &7as color, using white for now."));
                                color = ChatColor.WHITE;
                            }

                            // The tag's name comes from the section's name field, not from the
                            // section key itself.
                            Tag tag = new Tag(plugin, file.getString(key + ".name"));
                            tag.setPrefix(file.getString(key + ".prefix"));
                            tag.setWeight(file.getInt(key + ".weight"));
                            tag.setColor(color);
                            tag.save();

                            plugin.getTagManagement().getTags().add(tag);
                        });

                        player.sendMessage(Language.TAGS_IMPORTED.toString());

                        // The import packet goes out later through Tasks.runLater, after every tag
                        // above has been saved.
                        Tasks.runLater(plugin, () -> new TagsImportPacket().send(), 10L);
                    } else {
                        sendUsage(player);
                    }
                } else if (args.length >= 2 && args[0].equalsIgnoreCase("delete")) {
                    Tag tag = plugin.getTagManagement().getTag(club.jaltavio.core.utilities.general.StringUtils.buildMessage(args, 1));

                    if (tag == null) {
                        player.sendMessage(Language.TAG_DONT_EXISTS.toString().replace("<name>", club.jaltavio.core.utilities.general.StringUtils.buildMessage(args, 1)));
                        return;
                    }

                    tag.delete();

                    // The true flag marks a removal; every other command sends false.
                    new TagUpdatePacket(tag.getName(), true).send();

                    player.sendMessage(Language.TAG_DELETED.toString().replace("<name>", club.jaltavio.core.utilities.general.StringUtils.buildMessage(args, 1)));
                } else if (args.length == 2) {
                    if (args[0].equalsIgnoreCase("create")) {
                        // Create takes only args[1], so a new tag's name is always a single word.
                        Tag tag = plugin.getTagManagement().getTag(args[1]);

                        if (tag != null) {
                            player.sendMessage(Language.TAG_ALREADY_CREATED.toString().replace("<name>", tag.getName()));
                            return;
                        }

                        // A new tag carries only its name plus whatever defaults the Tag
                        // constructor sets before it is saved.
                        tag = new Tag(plugin, args[1]);
                        tag.save();

                        new TagUpdatePacket(tag.getName(), false).send();

                        player.sendMessage(Language.TAG_CREATED.toString().replace("<name>", tag.getName()));
                    } else {
                        sendUsage(player);
                    }
                } else if (args.length == 3) {
                    if (args[0].equalsIgnoreCase("setprefix")) {
                        Tag tag = plugin.getTagManagement().getTag(args[1]);

                        if (tag == null) {
                            player.sendMessage(Language.TAG_DONT_EXISTS.toString().replace("<name>", args[1]));
                            return;
                        }

                        // Because exactly three arguments are allowed, a prefix cannot contain
                        // spaces.
                        tag.setPrefix(args[2]);
                        tag.save();

                        new TagUpdatePacket(tag.getName(), false).send();

                        player.sendMessage(Language.TAG_PREFIX_SET.toString().replace("<name>", tag.getName()).replace("<prefix>", CC.translate(tag.getPrefix())));

                    } else if (args[0].equalsIgnoreCase("setcolor")) {
                        Tag tag = plugin.getTagManagement().getTag(args[1]);

                        if (tag == null) {
                            player.sendMessage(Language.TAG_DONT_EXISTS.toString().replace("<name>", args[1]));
                            return;
                        }

                        ChatColor color;
                        try {
                            // Uppercasing lets "gold" match GOLD; a name that matches no constant
                            // throws and is reported as an invalid color.
                            color = ChatColor.valueOf(args[2].toUpperCase());
                        } catch (Exception e) {
                            player.sendMessage(Language.TAG_INVALID_COLOR.toString());
                            return;
                        }

                        tag.setColor(color);
                        tag.save();

                        new TagUpdatePacket(tag.getName(), false).send();

                        player.sendMessage(Language.TAG_COLOR_SET.toString().replace("<name>", tag.getName()).replace("<color>", ColorUtil.convertChatColor(tag.getColor(), true)));
                    } else if (args[0].equalsIgnoreCase("setweight")) {
                        Tag tag = plugin.getTagManagement().getTag(args[1]);

                        if (tag == null) {
                            player.sendMessage(Language.TAG_DONT_EXISTS.toString().replace("<name>", args[1]));
                            return;
                        }

                        // The isInteger guard comes before parsing, so non-numeric input gets a
                        // message instead of a parse exception.
                        if (!Utilities.isInteger(args[2])) {
                            player.sendMessage(Language.USE_NUMBERS.toString());
                            return;
                        }

                        tag.setWeight(Integer.parseInt(args[2]));
                        tag.save();

                        new TagUpdatePacket(tag.getName(), false).send();

                        player.sendMessage(Language.TAG_WEIGHT_SET.toString().replace("<name>", tag.getName()).replace("<weight>", String.valueOf(tag.getWeight())));
                    } else {
                        sendUsage(player);
                    }
                } else {
                    // Reached with four or more arguments when the first is not delete.
                    sendUsage(player);
                }
            } else {
                new TagsMainMenu().open(command.getPlayer());
            }
        });
    }

    /**
     * Prints a bordered list of every subcommand with its arguments.
     */
    private void sendUsage(CommandSender sender) {
        sender.sendMessage(CC.translate("&a&m--------&7&m" + StringUtils.repeat("-", 37) + "&a&m--------"));
        sender.sendMessage(CC.translate("&aTag Commands"));
        sender.sendMessage(CC.translate("&d&m--------&7&m" + StringUtils.repeat("-", 37) + "&a&m--------"));
        sender.sendMessage(CC.translate("&8• &a/tag list &8&o&7&oExport tags to file&8&o)"));
        sender.sendMessage(CC.translate("&8• &a/tag create &8<&7name&8> &8&o&7&oExport tags to file&8&o)"));
        sender.sendMessage(CC.translate("&8• &a/tag delete &8<&7name&8> &8&o&7&oExport tags to file&8&o)"));
        sender.sendMessage(CC.translate("&8• &a/tag setprefix &8<&7name&8> &8<&7prefix&8> &8&o&7&oExport tags to file&8&o)"));
        sender.sendMessage(CC.translate("&8• &a/tag setcolor &8<&7name&8> &8<&7color&8> &8&o&7&oExport tags to file&8&o)"));
        sender.sendMessage(CC.translate("&8• &a/tag setweight &8<&7name&8> &8<&7weight&8> &8&o&7&oExport tags to file&8&o)"));
        sender.sendMessage(CC.translate("&8• &a/tag import &8&o&7&Import tags from file&8&o)"));
        sender.sendMessage(CC.translate("&8• &a/tag export &8&o(&7&oExport tags to file&8&o)"));
        sender.sendMessage(CC.translate("&a&m--------&7&m" + StringUtils.repeat("-", 37) + "&a&m--------"));
    }
}
