// Stand-in for Minecraft's RegistryEntry (class_6880): a value with its registry id, null when not registered.
package net.minecraft;

public record class_6880<T>(class_2960 id, T value) {
    public boolean method_40227() {
        return id != null && value != null;
    }
}
