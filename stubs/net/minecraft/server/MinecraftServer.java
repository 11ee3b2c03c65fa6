// Stand-in for Minecraft's MinecraftServer: one world, the End, and its player manager.
package net.minecraft.server;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final class_3218 end = new class_3218(this);
    private final class_3324 playerManager = new class_3324();

    public class_3218 method_3847(class_5321<class_1937> key) {
        return key == class_1937.field_25181 ? end : null;
    }

    public class_3324 method_3760() {
        return playerManager;
    }
}
