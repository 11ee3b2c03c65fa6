// Stand-in for Minecraft's ClientPlayerEntity (class_746): chat lines go to the console, without colour codes.
package net.minecraft;

public class class_746 {
    public void method_7353(class_2561 text, boolean overlay) {
        System.out.println("[CHAT] " + text.getString().replaceAll("§.", ""));
    }
}
