// Stand-in for the Bukkit/Paper API.
package org.bukkit.entity;

public class Ageable extends LivingEntity {
    private boolean adult = true;

    public boolean isAdult() { return adult; }

    public void setBaby() { adult = false; }
}
