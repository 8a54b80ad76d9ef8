/*
 * Covers ranks end to end. Test ranks and player grants are saved and then announced with update
 * packets, and the tests check the resulting Bukkit permissions, Vault answers, chat prefixes,
 * nametag teams and chosen rank. BeforeAll builds three ranks, where RaVip inherits RaBase and
 * negates one node of its wildcard, and AfterAll drops them along with RaGone. The helpers wait on
 * object identity, not equality: rank waits for a different RankData instance and setGrants for a
 * different grants list. So a change counts as applied only once a reload has replaced the object.
 */
package club.jaltavio.core.jobs;

import club.jaltavio.core.SynthAPI;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.api.rank.RankData;
import club.jaltavio.core.api.rank.grant.Grant;
import club.jaltavio.core.database.redis.packet.implement.data.PlayerPermissionUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.rank.GrantsUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.rank.RankDeletePacket;
import club.jaltavio.core.database.redis.packet.implement.rank.RankUpdatePacket;
import club.jaltavio.core.utilities.chat.CC;
import club.jaltavio.core.values.RankPermission;

import com.mongodb.client.model.Filters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static club.jaltavio.core.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

/** Ranks and permissions, /grant, Vault, nametags; and which grants decide the rank. */
class RanksTest {

    @BeforeAll
    static void ranks() {
        // Weights are 10, 300 and 500. RaBase carries a plain node and the wildcard ra.tools.*.
        rank("RaBase", 10, ChatColor.GRAY, null, "ra.base", "ra.tools.*");
        // RaVip inherits RaBase and adds -ra.tools.saw. The permissions test expects this to block
        // that one node despite the inherited wildcard.
        rank("RaVip", 300, ChatColor.GOLD, "RaBase", "ra.vip", "-ra.tools.saw");
        rank("RaTop", 500, ChatColor.RED, null, "ra.top");
    }

    @AfterAll
    static void dropRanks() {
        // RaGone is created and dropped inside one test, so dropping it here too covers a run that
        // fails midway. drop simply returns for any rank that is absent.
        for (String name : new String[]{"RaBase", "RaVip", "RaTop", "RaGone"}) drop(name);
    }

    /** Stores a rank and sends RankUpdatePacket, which loads it here. */
    static void rank(String name, int weight, ChatColor color, String parent, String... nodes) {
        // Keeps the current instance, or null, so the await can tell the reloaded rank from the
        // old one.
        RankData old = plugin.getRankManagement().getRank(name);
        RankData rank = new RankData(plugin, name, "ra-" + name);
        rank.setWeight(weight);
        rank.setColor(color);
        // The prefix is "&", the colour char and the bracketed name. For GOLD that gives
        // "&6[RaVip] ", which the Vault test compares after CC.translate.
        rank.setPrefix("&" + color.getChar() + "[" + name + "] ");
        if (parent != null) rank.getInheritance().add(parent);
        // Each node is stored exactly as written, including any leading "-".
        for (String node : nodes) rank.getPermissions().add(new RankPermission(node, new ArrayList<>(), true));
        rank.save();
        // Saving alone is not waited on; the packet is what makes this server load the rank again.
        new RankUpdatePacket(name).send();
        await(() -> plugin.getRankManagement().getRank(name) != null && plugin.getRankManagement().getRank(name) != old);
    }

    static void drop(String name) {
        RankData rank = plugin.getRankManagement().getRank(name);
        // A rank that is not loaded has nothing to delete or announce.
        if (rank == null) return;
        rank.delete();
        new RankDeletePacket(name).send();
        await(() -> plugin.getRankManagement().getRank(name) == null);
    }

    /**
     * A duration of 0 marks the grant as permanent. Other durations are used by the tests as
     * milliseconds counted from addedAt.
     */
    static Grant grant(String rank, long duration, boolean active) {
        Grant grant = new Grant();
        grant.setRankName(rank);
        grant.setPermanent(duration == 0);
        grant.setDuration(duration);
        grant.setActive(active);
        return grant;
    }

    /** Stores the player's grants and sends GrantsUpdatePacket, which reloads them here. */
    static void setGrants(CraftPlayer player, Grant... grants) {
        PlayerData data = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // A new list object is made so its identity can be told apart from whatever the reload
        // puts in place.
        List<Grant> mine = new ArrayList<>(Arrays.asList(grants));
        data.setGrants(mine);
        data.save();
        new GrantsUpdatePacket(player.getUniqueId()).send();
        // Returns only after the player data holds a list other than mine, meaning the packet's
        // reload has run.
        await(() -> data.getGrants() != mine);
    }

    /** The raw slot of the open menu whose item is named so, or -1. */
    static int slot(CraftPlayer player, String name) {
        // Scans only the top inventory.
        for (int i = 0; i < player.getOpenInventory().getTopInventory().getSize(); i++) {
            ItemStack item = player.getOpenInventory().getTopInventory().getItem(i);
            // Matches a description containing a double quote followed directly by the name.
            if (item != null && CraftPlayer.describe(item).contains("\"" + name)) return i;
        }
        return -1;
    }

    static void chatShows(CraftPlayer player, String line) {
        // Sends a fixed chat line and waits for it to come back to the same player, formatted as
        // prefix and name, then ": hi there".
        server.chat(player, "hi there");
        awaitMessage(player, line + ": hi there");
    }

    @Test
    void ranksAndPacketsGivePermissionsThroughTheInjector() {
        // Owner is a built-in rank with weight 1000, and it is also present in the Mongo ranks
        // collection.
        assertEquals(1000, plugin.getRankManagement().getRank("Owner").getWeight());
        assertNotNull(plugin.getMongoManager().getRanks().find(Filters.eq("name", "Owner")).first());
        CraftPlayer player = join("RaPerms", "10.5.0.1", false);
        assertFalse(player.hasPermission("ra.base"));
        setGrants(player, grant("RaVip", 0, true));
        assertTrue(player.hasPermission("ra.vip"));
        assertTrue(player.hasPermission("ra.base"));
        // ra.tools.hammer comes from the wildcard that RaVip inherits from RaBase.
        assertTrue(player.hasPermission("ra.tools.hammer"));
        // The negated node on RaVip overrides the inherited wildcard for this one permission.
        assertFalse(player.hasPermission("ra.tools.saw"));
        assertFalse(player.hasPermission("ra.other"));

        // A single-node change for one player arrives by packet, and the player is told about it.
        new PlayerPermissionUpdatePacket("CONSOLE", player.getUniqueId(), "ra.own", true, null).send();
        awaitMessage(player, "Your permissions have been updated");
        assertTrue(player.hasPermission("ra.own"));

        rank("RaGone", 20, ChatColor.GREEN, null, "ra.gone");
        setGrants(player, grant("RaVip", 0, true), grant("RaGone", 0, true));
        assertTrue(player.hasPermission("ra.gone"));
        // Saving RaGone again with a different node replaces the old node on the live player
        // without any new grant.
        rank("RaGone", 20, ChatColor.GREEN, null, "ra.gone.now");
        assertTrue(player.hasPermission("ra.gone.now"));
        assertFalse(player.hasPermission("ra.gone"));
        // Dropping the rank removes its nodes while the RaVip grant keeps working.
        drop("RaGone");
        assertFalse(player.hasPermission("ra.gone.now"));
        assertTrue(player.hasPermission("ra.vip"));
    }

    @Test
    void grantCommandWalksBothMenusAndStoresTheGrant() {
        CraftPlayer staff = join("RaGranter", "10.5.0.2", true);
        CraftPlayer target = join("RaGrantee", "10.5.0.3", false);
        // The non-staff target lacks permission for /grant.
        command(target, "grant RaGranter");
        awaitMessage(target, "You do not have permission");
        // A name with no stored data is rejected before any menu opens.
        command(staff, "grant RaNobodyHere");
        awaitMessage(staff, "no stored data");

        command(staff, "grant RaGrantee");
        await(() -> staff.getOpenInventory().getTitle().contains("Choose Option"));
        // Slot 11 of the Choose Option menu leads to the rank menu. The rank is then located by
        // name, because its slot depends on the list of ranks.
        server.click(staff, 11, ClickType.LEFT);
        await(() -> ChatColor.stripColor(staff.getOpenInventory().getTitle()).startsWith("Grant: RaGrantee"));
        server.click(staff, slot(staff, "RaTop"), ClickType.LEFT);
        awaitMessage(staff, "Type the reason");
        // The chat prompts come in order: reason, then duration, then confirm. "someday" is
        // rejected and the prompt accepts "perm" afterwards.
        server.chat(staff, "Ra reasons");
        server.chat(staff, "someday");
        awaitMessage(staff, "Invalid duration");
        server.chat(staff, "perm");
        server.chat(staff, "confirm");
        awaitMessage(staff, "Granted RaTop to RaGrantee");

        await(() -> webhooks.stream().anyMatch(w -> w.startsWith("/webhooks/grant") && w.contains("RaGranter granted RaTop to RaGrantee")));
        // The reason is found inside the grants field of the player's stored document.
        assertTrue(PlayerData.findDocument(target.getUniqueId()).getString("grants").contains("Ra reasons"));
        await(() -> target.hasPermission("ra.top"));
        chatShows(target, "[RaTop] RaGrantee");
    }

    @Test
    void vaultProvidersAnswerOtherPlugins() {
        // Both Vault providers are looked up through the services manager, as another plugin would
        // do it.
        Permission vault = server.getServicesManager().load(Permission.class);
        Chat chat = server.getServicesManager().load(Chat.class);
        CraftPlayer player = join("RaVaulted", "10.5.0.4", false);
        // The RaTop grant is inactive, so it must give neither the node nor the group.
        setGrants(player, grant("RaVip", 0, true), grant("RaTop", 0, false));
        assertTrue(vault.playerHas(null, "RaVaulted", "ra.vip"));
        assertFalse(vault.playerHas(null, "RaVaulted", "ra.top"));
        assertTrue(vault.playerInGroup(null, "RaVaulted", "RaVip"));
        // Only the granted group is listed; RaBase is not listed even though RaVip inherits it.
        assertArrayEquals(new String[]{"RaVip"}, vault.getPlayerGroups(null, "RaVaulted"));
        assertTrue(vault.getPrimaryGroup(null, "RaVaulted").contains("RaVip"));
        assertTrue(Arrays.asList(vault.getGroups()).containsAll(Arrays.asList("Owner", "RaVip", "RaTop")));
        assertTrue(vault.groupHas(null, "RaVip", "ra.base"));
        assertFalse(vault.groupHas(null, "RaTop", "ra.vip"));
        assertEquals(CC.translate("&6[RaVip] "), chat.getPlayerPrefix(null, "RaVaulted"));
        assertEquals(CC.translate("&4[Owner] "), chat.getGroupPrefix(null, "Owner"));

        // Vault's add and remove go through the grant path, so the permission shows up only after
        // the reload.
        assertTrue(vault.playerAddGroup(null, "RaVaulted", "RaTop"));
        await(() -> player.hasPermission("ra.top"));
        assertTrue(vault.playerRemoveGroup(null, "RaVaulted", "RaTop"));
        assertFalse(vault.playerInGroup(null, "RaVaulted", "RaTop"));
        // Lets the removal reach the live player before checking that ra.top is gone.
        server.settle();
        assertFalse(player.hasPermission("ra.top"));
        // A node added to RaBase reaches this RaVip player through inheritance.
        assertTrue(vault.groupAdd(null, "RaBase", "ra.added"));
        await(() -> vault.groupHas(null, "RaBase", "ra.added") && player.hasPermission("ra.added"));
    }

    @Test
    void nametagsCarryTheRankColour() {
        CraftPlayer viewer = join("RaViewer", "10.5.0.5", false);
        CraftPlayer player = join("RaNamed", "10.5.0.6", false);
        setGrants(player, grant("RaVip", 0, true));
        await(() -> {
            // The team is named after the player, is read on the viewer's scoreboard, and has
            // exactly the gold colour code as its prefix.
            Team team = viewer.getScoreboard().getTeam("RaNamed");
            return team != null && team.hasEntry("RaNamed") && team.getPrefix().equals(ChatColor.GOLD.toString());
        });
    }

    @Test
    void onlyLiveGrantsCountAndTheHeaviestRankWins() {
        CraftPlayer player = join("RaExpiring", "10.5.0.7", false);
        // A 1000 ms grant added 60000 ms ago has already run out, even though it is still marked
        // active.
        Grant expired = grant("RaTop", 1000, true);
        expired.setAddedAt(System.currentTimeMillis() - 60_000);
        // Only RaBase (weight 10) and RaVip (weight 300, one hour) are live here, so RaVip must be
        // chosen as the rank.
        setGrants(player, expired, grant("RaTop", 0, false), grant("RaBase", 0, true), grant("RaVip", 3_600_000, true));
        assertEquals("RaVip", SynthAPI.INSTANCE.getPlayerRank(player.getUniqueId()).getName());
        assertFalse(player.hasPermission("ra.top"));
        chatShows(player, "[RaVip] RaExpiring");
        Permission vault = server.getServicesManager().load(Permission.class);
        assertFalse(vault.playerInGroup(null, "RaExpiring", "RaTop"));
        // The list must hold exactly RaBase and RaVip, in that order.
        assertEquals(Arrays.asList("RaBase", "RaVip"), Arrays.asList(vault.getPlayerGroups(null, "RaExpiring")));

        // RaTop lasts 3000 ms, so it wins at first and then must run out within the test.
        setGrants(player, grant("RaBase", 0, true), grant("RaTop", 3000, true));
        assertTrue(player.hasPermission("ra.top"));
        chatShows(player, "[RaTop] RaExpiring");
        // No further packet is sent here; the permission must drop by itself once the grant
        // expires.
        await(() -> !player.hasPermission("ra.top"));
        chatShows(player, "[RaBase] RaExpiring");

        // With no grants at all the rank falls back to Default, which carries none of RaBase's
        // nodes.
        setGrants(player);
        assertEquals("Default", SynthAPI.INSTANCE.getPlayerRank(player.getUniqueId()).getName());
        assertFalse(player.hasPermission("ra.base"));
    }
}
