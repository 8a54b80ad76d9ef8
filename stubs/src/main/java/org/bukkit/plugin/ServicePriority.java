// Stand-in for the Bukkit 1.8 API: priority of a registered service provider.
package org.bukkit.plugin;

public enum ServicePriority { Lowest, Low, Normal, High, Highest }
