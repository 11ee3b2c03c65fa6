// Stand-in for Minecraft's StopSoundS2CPacket (class_2770): a null id stops every sound of the category.
package net.minecraft;

public record class_2770(class_2960 soundId, class_3419 category) implements class_2596 {
    @Override
    public String toString() {
        return "stop " + (soundId == null ? "all" : soundId) + " " + category;
    }
}
