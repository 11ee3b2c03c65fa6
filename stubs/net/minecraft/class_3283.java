// Stand-in for Minecraft's ResourcePackManager (class_3283): the built-in packs and the packs in resourcepacks/.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public class class_3283 {
    private static final List<String> BUILT_IN = List.of("vanilla", "fabric");

    private final Path directory;
    private final Map<String, class_3288> available = new LinkedHashMap<>();
    private final List<class_3288> enabled = new ArrayList<>();

    /**
     * Scans and enables the built-in packs at once, whereas Minecraft's constructor starts with no
     * packs until method_14445 is called.
     */
    public class_3283(Path directory) {
        this.directory = directory;
        method_14445();
        method_14447(BUILT_IN);
    }

    /** Re-reads the available packs; an enabled pack that is gone is no longer enabled. */
    public void method_14445() {
        available.clear();
        for (String id : BUILT_IN) {
            available.put(id, new class_3288(id, null));
        }
        if (Files.isDirectory(directory)) {
            try (Stream<Path> files = Files.list(directory)) {
                files.filter(file -> Files.isDirectory(file) || file.getFileName().toString().endsWith(".zip"))
                        .sorted()
                        .forEach(file -> available.put("file/" + file.getFileName(), new class_3288("file/" + file.getFileName(), file)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        enabled.removeIf(profile -> !available.containsKey(profile.id()));
    }

    public class_3288 method_14449(String id) {
        return available.get(id);
    }

    public Collection<class_3288> method_14444() {
        return List.copyOf(enabled);
    }

    /** Enables the known ids in the order given; the last one has the highest priority. */
    public void method_14447(Collection<String> ids) {
        // Only the given ids are enabled, whereas Minecraft's manager also adds required packs
        // such as vanilla.
        enabled.clear();
        for (String id : ids) {
            class_3288 profile = available.get(id);
            if (profile != null && !enabled.contains(profile)) {
                enabled.add(profile);
            }
        }
    }

    /**
     * Only reads each description and prints the list, whereas Minecraft reloads resources
     * elsewhere.
     */
    CompletableFuture<Void> reload() {
        List<String> packs = new ArrayList<>();
        try {
            for (class_3288 profile : enabled) {
                String description = profile.description();
                packs.add(description == null ? profile.id() : profile.id() + " \"" + description + "\"");
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[Resources] Reload failed: " + e);
            return CompletableFuture.failedFuture(e);
        }
        System.out.println("[Resources] Reloaded with packs: " + String.join(", ", packs));
        return CompletableFuture.completedFuture(null);
    }
}
