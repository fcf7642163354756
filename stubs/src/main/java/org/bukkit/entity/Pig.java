// Stand-in for the Bukkit/Paper API.
package org.bukkit.entity;

public class Pig extends Steerable {
}
