// Stand-in for the Bukkit 1.8 API: a potion effect (none are ever given on the stand-in server).
package org.bukkit.potion;

public class PotionEffect {
}
