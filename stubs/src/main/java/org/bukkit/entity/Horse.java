// Stand-in for the Bukkit/Paper API.
package org.bukkit.entity;

public class Horse extends Tameable {
    private final Inventory inventory = new Inventory();

    public Inventory getInventory() { return inventory; }

    public static class Inventory {
        /**
         * Any object here, where Bukkit holds an ItemStack.
         */
        private Object saddle;

        public Object getSaddle() { return saddle; }

        public void setSaddle(Object saddle) { this.saddle = saddle; }
    }
}
