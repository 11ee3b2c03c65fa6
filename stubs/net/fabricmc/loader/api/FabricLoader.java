// Stand-in for Fabric Loader's FabricLoader: the mods whose fabric.mod.json is on the classpath, their entrypoints,
// the game's version (setting mc.version, default 1.21.8) and the game folder (setting mc.gameDir, default run).
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final List<JsonObject> modJsons = new ArrayList<>();

    private FabricLoader() {
        try {
            Enumeration<URL> urls = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    modJsons.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public List<ModContainer> getAllMods() {
        List<ModContainer> mods = new ArrayList<>();
        // Fabric Loader also lists a built-in java mod; here only minecraft and the classpath mods
        // appear.
        mods.add(new ModContainer(new ModMetadata("minecraft", new Version(System.getProperty("mc.version", "1.21.8")))));
        for (JsonObject json : modJsons) {
            mods.add(new ModContainer(new ModMetadata(json.get("id").getAsString(), new Version(json.get("version").getAsString()))));
        }
        return mods;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return getAllMods().stream().filter(mod -> mod.getMetadata().getId().equals(id)).findFirst();
    }

    /** Creates the classes listed under that key of each mod's "entrypoints". */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject json : modJsons) {
            JsonObject lists = json.getAsJsonObject("entrypoints");
            if (lists == null || !lists.has(key)) {
                continue;
            }
            for (JsonElement name : lists.getAsJsonArray(key)) {
                try {
                    // Takes each entry as a class name built with its no-arg constructor; Fabric
                    // Loader also accepts object entries and Class::member references to static
                    // methods or fields.
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("mc.gameDir", "run")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public record ModContainer(ModMetadata getMetadata) {
    }

    public record ModMetadata(String getId, Version getVersion) {
    }

    public record Version(String getFriendlyString) {
    }
}
