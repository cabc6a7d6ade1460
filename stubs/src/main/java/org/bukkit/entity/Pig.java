// Stand-in for the Bukkit 1.12 API: only what MovableBlocks and the stand-in server call.
package org.bukkit.entity;

public interface Pig extends LivingEntity {
    void setBreed(boolean breed);

    void setSaddle(boolean saddled);

    boolean hasSaddle();
}
