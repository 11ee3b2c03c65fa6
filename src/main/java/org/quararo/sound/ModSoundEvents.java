/*
 * Declares the mod's custom sound events as static constants, registered under the "eddse"
 * namespace when the class is first initialized.
 */
package org.quararo.sound;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

import org.quararo.Eddse;

public class ModSoundEvents {
    /**
     * Initializers run once, in declaration order, during class initialization, so each sound is
     * registered before any field is read.
     */
    public static final class_3414 boss_music = registerSoundEvent("music.dragon");
    public static final class_3414 dragon_death_effect = registerSoundEvent("custom_dragon_death_effect");
    public static final class_3414 dragon_death_music = registerSoundEvent("dragon_death_music");
    public static final class_3414 menuaria = registerSoundEvent("menuaria");

    private static class_3414 registerSoundEvent(String name) {
        class_2960 id = class_2960.method_60655("eddse", name);
        // Registers a variable-range sound event under the mod's namespace
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    /**
     * Only logs, but calling it loads this class and so runs every registration above.
     */
    public static void registerSounds() {
        Eddse.LOGGER.info("[EDDSE] ModSoundEvents class initialized, custom sounds should be registered now.");
    }
}
