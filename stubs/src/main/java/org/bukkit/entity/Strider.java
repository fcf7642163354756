// Stand-in for the Bukkit/Paper API.
package org.bukkit.entity;

public class Strider extends Steerable {
}
