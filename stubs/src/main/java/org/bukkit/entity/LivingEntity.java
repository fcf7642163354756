// Stand-in for the Bukkit/Paper API.
package org.bukkit.entity;

public class LivingEntity extends Entity {
    private boolean leashed;

    public boolean isLeashed() { return leashed; }

    public void setLeashed(boolean leashed) { this.leashed = leashed; }
}
