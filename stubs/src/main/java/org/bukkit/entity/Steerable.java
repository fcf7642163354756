// Stand-in for the Bukkit/Paper API.
package org.bukkit.entity;

public class Steerable extends Ageable {
    private boolean saddle;

    public boolean hasSaddle() { return saddle; }

    public void setSaddle(boolean saddle) { this.saddle = saddle; }
}
