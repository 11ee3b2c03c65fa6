// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a named player with its network handler.
package net.minecraft;

public class class_3222 extends class_1297 {
    public final class_3244 field_13987 = new class_3244();
    public final String name;

    public class_3222(String name) {
        this.name = name;
    }
}
