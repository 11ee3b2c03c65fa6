// Stand-in for Minecraft's EnderDragonEntity (class_1510): 200 health at spawn.
package net.minecraft;

public class class_1510 extends class_1309 {
    public class_1510() {
        super(200);
    }
}
