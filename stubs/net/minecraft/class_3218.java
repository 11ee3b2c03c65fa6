// Stand-in for Minecraft's ServerWorld (class_3218): the End, with its dragon fight and its entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final class_2881 dragonFight = new class_2881();
    private final List<class_1297> entities = new ArrayList<>();

    public class_3218(MinecraftServer server) {
        super(server);
    }

    public class_2881 method_29198() {
        return dragonFight;
    }

    public void spawnEntity(class_1297 entity) {
        entities.add(entity);
    }

    /** The entities of that type still in the world (not removed) that match the predicate. */
    public <T extends class_1297> List<T> method_18198(class_1299<T> type, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (!entity.method_31481() && type.entityClass.isInstance(entity) && predicate.test(type.entityClass.cast(entity))) {
                found.add(type.entityClass.cast(entity));
            }
        }
        return found;
    }
}
