package club.jaltavio.core.managers.player;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.player.PlayerData;
import club.jaltavio.core.data.staffmode.LastInventory;
import club.jaltavio.core.managers.Handler;
import club.jaltavio.core.utilities.file.ConfigFile;
import club.jaltavio.core.utilities.item.ItemBuilder;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

/**
 * Staff mode: the player's inventory, armour, effects, experience and game mode are kept aside
 * while they hold the items of staffmode.yml in creative mode, and given back when it ends.
 */
public class StaffModeManagement extends Handler {

    private final Map<UUID, LastInventory> lastInventories = new ConcurrentHashMap<>();

    public StaffModeManagement(Synth plugin) {
        super(plugin);
    }

    public void enableStaffMode(Player player) {
        PlayerInventory inventory = player.getInventory();
        lastInventories.put(player.getUniqueId(), new LastInventory(inventory.getContents(), inventory.getArmorContents(),
                player.getActivePotionEffects(), player.getExp(), player.getGameMode()));
        inventory.clear();
        inventory.setArmorContents(null);
        player.getActivePotionEffects().forEach(effect -> player.removePotionEffect(effect.getType()));
        ConfigFile file = plugin.getStaffModeFile();
        for (String key : file.getKeys(false)) {
            inventory.setItem(file.getInt(key + ".slot"), new ItemBuilder(Material.valueOf(file.getString(key + ".material")))
                    .setName(file.getString(key + ".name")).toItemStack());
        }
        player.setGameMode(GameMode.CREATIVE);
        setInStaffMode(player, true);
    }

    public void disableStaffMode(Player player) {
        LastInventory last = lastInventories.remove(player.getUniqueId());
        if (last != null) {
            player.getInventory().setContents(last.getContents());
            player.getInventory().setArmorContents(last.getArmorContents());
            player.getActivePotionEffects().forEach(effect -> player.removePotionEffect(effect.getType()));
            for (PotionEffect effect : last.getEffects()) player.addPotionEffect(effect);
            player.setExp(last.getExp());
            player.setGameMode(last.getGameMode());
        }
        setInStaffMode(player, false);
    }

    private void setInStaffMode(Player player, boolean inStaffMode) {
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData != null) playerData.setInStaffMode(inStaffMode);
    }
}
