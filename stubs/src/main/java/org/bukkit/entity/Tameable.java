// Stand-in for the Bukkit/Paper API.
package org.bukkit.entity;

public class Tameable extends Ageable {
    private boolean tamed;

    public boolean isTamed() { return tamed; }

    public void setTamed(boolean tamed) { this.tamed = tamed; }
}
