/*
 * Builds a paged skull menu for choosing a disguise skin, and applies the disguise when a button
 * is clicked. getSwitchableSlots yields one SkinButton per stored skin for SwitchableMenu to page
 * through. getEveryMenuSlots adds the filler rows, the previous and next arrows and a random-skin
 * button to every page. Both disguise buttons take a name reserved in DisguiseManager.nickcache,
 * or generate one, and apply name, skin and profile name through the NickPlugin API. They then
 * message the player and every online holder of synth.staff, and drop the reservation, so a
 * reserved name serves one disguise only.
 */
package club.jaltavio.core.disguise.menu;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.disguise.DisguiseManager;
import club.jaltavio.core.disguise.skin.SkinData;
import club.jaltavio.core.utilities.Messages;
import club.jaltavio.core.utilities.NickGenerator;
import club.jaltavio.core.utilities.SkinGenerator;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.utilities.item.ItemBuilder;
import club.jaltavio.core.utilities.menu.menu.SwitchableMenu;
import club.jaltavio.core.utilities.menu.slots.Slot;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import net.haoshoku.nick.NickPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class SkinMenu extends SwitchableMenu {

    @Override
    public String getPagesTitle(final Player player) {
        return "&7Skin";
    }

    @Override
    public List<Slot> getSwitchableSlots(final Player player)
    {
        // Buttons follow the order of the skin manager's list, and that order decides which page
        // each skin lands on.
        List<Slot> slots = new ArrayList<>();

        // Add a button for each skin
        Synth.instance.getSkinManager().getSkindata().forEach(skin -> slots.add(new SkinButton(skin)));

        return slots;
    }

    @Override
    public List<Slot> getEveryMenuSlots(final Player player)
    {
        List<Slot> slots = new ArrayList<>();

        // Add our white glass panes
        for (int i = 0; i < 9; i++)
        {
            // Indices 0–8 form the first row of nine and 36–44 below form the fifth, leaving 9–35
            // and 45 onward free of filler.
            slots.add(Slot.getGlass(i));
        }
        for (int i = 36; i < 45; i++)
        {
            slots.add(Slot.getGlass(i));
        }

        // Add our buttons
        slots.add(new PreviousPageSlot(this));
        // The arrows report indices 47 and 51 and the random button 49, all within the row of
        // indices 45–53.
        slots.add(new NextPageSlot(this));
        slots.add(new RandomSkinButton());

        return slots;
    }

    /**
     * Lombok builds a constructor taking the SkinData, plus a getter and setter for it.
     */
    @AllArgsConstructor
    @Getter
    @Setter
    private static class SkinButton extends Slot {

        private SkinData skinData;

        @Override
        public ItemStack getItem(final Player player)
        {
            // Damage value 3 selects the player-head variant of the legacy SKULL_ITEM material.
            final ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);

            final SkullMeta skullmeta = (SkullMeta)skull.getItemMeta();

            final String skinName = skinData.getNickname();
            final String display = skinData.getDisplay();

            // Owning the head by the skin's nickname makes it render that account's skin, so the
            // icon previews the disguise, while the name shown comes from the display string.
            skullmeta.setOwner(skinName);
            skullmeta.setDisplayName(ChatColor.LIGHT_PURPLE + display);
            skull.setItemMeta(skullmeta);

            return skull;
        }

        @Override
        public void onClick(final Player player, final int slot, final ClickType clickType)
        {
            final String skinName = skinData.getNickname();
            final String display = skinData.getDisplay();

            // The rank picked for the disguise, keyed by UUID, is read here only for the rank line
            // of the summary.
            final RankData rankdata = DisguiseManager.rankcache.get(player.getUniqueId());

            final String nick;

            // A name reserved for this Player object wins, and NickGenerator supplies one
            // otherwise; nickcache is keyed by Player, while rankcache is keyed by UUID.
            if (DisguiseManager.nickcache.containsKey(player)) {
                nick = DisguiseManager.nickcache.get(player);
            } else {
                nick = NickGenerator.generate();
            }

            // Visible name, skin from the chosen account and game-profile name are all set before
            // refreshPlayer is called with 60.
            NickPlugin.getPlugin().getAPI().nick(player, nick);
            NickPlugin.getPlugin().getAPI().setSkin(player, skinName);
            NickPlugin.getPlugin().getAPI().setGameProfileName(player, nick);
            NickPlugin.getPlugin().getAPI().refreshPlayer(player, 60);
            player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
            player.closeInventory();

            player.sendMessage(ChatColor.GRAY + ChatColor.STRIKETHROUGH.toString() + "------------------------------------------------");
            player.sendMessage(CC.translate("&9&lYOU ARE NOW DISGUISED"));
            player.sendMessage(CC.translate(""));
            player.sendMessage(CC.translate(" &dName: &f" + nick));
            player.sendMessage(CC.translate(" &dSkin: &f" + display));
            player.sendMessage(CC.translate(" &dRank: &f" + rankdata.getDisplayName()));
            player.sendMessage("");
            player.sendMessage(CC.translate("&4IF &ca player with the name you've chosen"));
            player.sendMessage(CC.translate("&cto disguise as connects, you'll be kicked."));
            player.sendMessage(ChatColor.GRAY + ChatColor.STRIKETHROUGH.toString() + "------------------------------------------------");

            // Staff see the real name from getOriginalGameProfileName beside the new nick and skin
            // display.
            for (final Player staff : Bukkit.getOnlinePlayers())
            {
                if (staff.hasPermission("synth.staff"))
                {
                    staff.sendMessage(CC.translate("&8[&d*&8] &f" + NickPlugin.getPlugin().getAPI().getOriginalGameProfileName(player) + " &7just disguised as &f" + nick + " with the skin of &f" + display));
                }
            }
            // The reservation is cleared only after the messages, so a later click with nothing
            // reserved again falls back to NickGenerator.
            DisguiseManager.nickcache.remove(player);

        }

        @Override
        public int getSlot()
        {
            return 1;
        }
    }

    /**
     * Disguises with a generated skin: it builds a SkinData from the nick and
     * SkinGenerator.generate(), and uses that SkinData's display value both as the skin passed to
     * setSkin and in the messages.
     */
    private static class RandomSkinButton extends Slot
    {

        @Override
        public ItemStack getItem(Player player)
        {
            ItemStack itemStack = new ItemStack(Material.PAPER, 1);

            ItemMeta meta = itemStack.getItemMeta();

            meta.setDisplayName(Messages.CC("&dRandom Skin or Name's Skin"));

            itemStack.setItemMeta(meta);
            return itemStack;
        }

        @Override
        public void onClick(Player player, int slot, ClickType clickType) {

            final String nick;

            if (DisguiseManager.nickcache.containsKey(player)) {
                nick = DisguiseManager.nickcache.get(player);
            } else {
                nick = NickGenerator.generate();
            }
            final SkinData skinData = new SkinData(nick, SkinGenerator.generate());
            final String display = skinData.getDisplay();
            final RankData rankdata = DisguiseManager.rankcache.get(player.getUniqueId());
            // Here the reservation is cleared before the NickPlugin calls, while SkinButton clears
            // it last.
            DisguiseManager.nickcache.remove(player);
            NickPlugin.getPlugin().getAPI().nick(player, nick);
            NickPlugin.getPlugin().getAPI().setSkin(player, display);
            NickPlugin.getPlugin().getAPI().setGameProfileName(player, nick);
            NickPlugin.getPlugin().getAPI().refreshPlayer(player, 60);
            player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
            player.closeInventory();
            player.sendMessage(ChatColor.GRAY + ChatColor.STRIKETHROUGH.toString() + "------------------------------------------------");
            player.sendMessage(CC.translate("&9&lYOU ARE NOW DISGUISED"));
            player.sendMessage(CC.translate(""));
            player.sendMessage(CC.translate(" &dName: &f" + nick));
            player.sendMessage(CC.translate(" &dSkin: &f" + display));
            player.sendMessage(CC.translate(" &dRank: &f" + rankdata.getName()));
            player.sendMessage("");
            player.sendMessage(CC.translate("&4IF &ca player with the name you've chosen"));
            player.sendMessage(CC.translate("&cto disguise as connects, you'll be kicked."));
            player.sendMessage(ChatColor.GRAY + ChatColor.STRIKETHROUGH.toString() + "------------------------------------------------");
            for (final Player staff : Bukkit.getOnlinePlayers()) {
                if (staff.hasPermission("synth.staff")) {
                    staff.sendMessage(CC.translate("&8[&d*&8] &f" + NickPlugin.getPlugin().getAPI().getOriginalGameProfileName(player) + " &7just disguised as &f" + nick + " with the skin of &f" + display));
                }
            }

        }

        @Override
        public int getSlot() {
            return 49;
        }
    }

    /**
     * Arrow that moves forward one page; it keeps the menu it was built with so that it can read
     * getPage and getPages, with pages counted from 1.
     */
    @AllArgsConstructor
    private static class NextPageSlot extends Slot
    {

        private final SwitchableMenu switchableMenu;

        @Override
        public ItemStack getItem(final Player player)
        {
            final ItemBuilder item = new ItemBuilder(Material.ARROW);
            item.setName("&9&lNext page");

            final List<String> lore = new ArrayList<>();
            lore.add(" ");
            // Example: on page 2 of 3 the lore offers the move and shows (2/3), and on page 3 of 3
            // it shows the last-page text with (3/3).
            if (switchableMenu.getPage() < switchableMenu.getPages(player))
            {
                lore.add("&dClick to head");
                lore.add("&dover to next page.");
                lore.add(" ");
                lore.add("&dPage: &7(&d" + switchableMenu.getPage() + "&7/&d" + switchableMenu.getPages(player) + "&7)");
            }
            else
            {
                lore.add("&dThere is no next page.");
                lore.add("&dYou're on the last page.");
                lore.add(" ");
                lore.add("&dPage: &7(&d" + switchableMenu.getPage() + "&7/&d" + switchableMenu.getPages(player) + "&7)");
            }
            lore.add(" ");
            return item.setLore(lore).toItemStack();
        }

        @Override
        public void onClick(final Player player, final int slot, final ClickType clickType)
        {
            // Uses the same bound as the lore, so a click on the last page only sends a message
            // and this method never asks changePage to go past getPages.
            if (switchableMenu.getPage() >= switchableMenu.getPages(player))
            {
                player.sendMessage(CC.translate("&cYou're on the last page of the menu!"));
                return;
            }

            switchableMenu.changePage(player, 1);
        }

        @Override
        public int getSlot()
        {
            return 51;
        }
    }

    /**
     * Counterpart of NextPageSlot that steps back one page, with page 1 as the floor; unlike the
     * other buttons it is public.
     */
    @AllArgsConstructor
    public static class PreviousPageSlot extends Slot
    {

        private final SwitchableMenu switchableMenu;

        @Override
        public ItemStack getItem(final Player player)
        {
            final ItemBuilder item = new ItemBuilder(Material.ARROW);
            item.setName("&9&lPrevious Page");

            final List<String> lore = new ArrayList<>();
            lore.add(" ");
            if (switchableMenu.getPage() > 1)
            {
                lore.add("&dClick to head");
                lore.add("&dover to previous page.");
                lore.add(" ");
                lore.add("&dPage: &7(&d" + switchableMenu.getPage() + "&7/&d" + switchableMenu.getPages(player) + "&7)");
            }
            else
            {
                lore.add("&dThere is no previous page.");
                lore.add("&dYou're on the first page.");
                lore.add(" ");
                lore.add("&dPage: &7(&d" + switchableMenu.getPage() + "&7/&d" + switchableMenu.getPages(player) + "&7)");
            }
            lore.add(" ");
            return item.setLore(lore).toItemStack();
        }

        @Override
        public void onClick(final Player player, final int slot, final ClickType clickType)
        {
            // Page 1 is the first page, so a click there only sends a message, and
            // changePage(player, -1) runs only from page 2 upward.
            if (switchableMenu.getPage() == 1)
            {
                player.sendMessage(CC.translate("&cYou're on the first page of the menu!"));
                return;
            }

            switchableMenu.changePage(player, -1);
        }

        @Override
        public int getSlot()
        {
            return 47;
        }
    }
}
