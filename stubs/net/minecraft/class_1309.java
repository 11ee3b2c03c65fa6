// Stand-in for Minecraft's LivingEntity (class_1309): health, and the server's death event when it reaches 0.
package net.minecraft;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    private float health;

    public class_1309(float health) {
        this.health = health;
    }

    public float method_6032() {
        return health;
    }

    public boolean method_29504() {
        return health <= 0;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0;
    }

    /** Takes the damage; a hit that kills calls every AFTER_DEATH listener once. */
    public void damage(float amount) {
        if (method_29504()) {
            return;
        }
        health = Math.max(0, health - amount);
        if (method_29504()) {
            class_1282 source = new class_1282();
            for (ServerLivingEntityEvents.AfterDeath listener : ServerLivingEntityEvents.AFTER_DEATH.listeners()) {
                listener.afterDeath(this, source);
            }
        }
    }
}
