// Stand-in for Minecraft's EntityType (class_1299): the entity class it filters by.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1510> field_6116 = new class_1299<>(class_1510.class);

    final Class<T> entityClass;

    private class_1299(Class<T> entityClass) {
        this.entityClass = entityClass;
    }
}
