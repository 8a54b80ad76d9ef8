/*
 * Keeps inventory contents, armor contents, potion effects, experience and game mode together in
 * one mutable Lombok holder, which is filled all at once through its all-fields constructor.
 */
package club.jaltavio.core.data.staffmode;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.bukkit.GameMode;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

@Getter @Setter @AllArgsConstructor
public class LastInventory {

    private ItemStack[] contents;
    private ItemStack[] armorContents;
    private Collection<PotionEffect> effects;
    private float exp;
    private GameMode gameMode;
}
