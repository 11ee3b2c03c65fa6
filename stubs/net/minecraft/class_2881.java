// Stand-in for Minecraft's EnderDragonFight (class_2881).
package net.minecraft;

public class class_2881 {
}
