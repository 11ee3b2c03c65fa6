// Stand-in for the options screen that AutoConfig generates: each field of the config with its name, tooltip lines
// and value, its texts from the mods' assets/<mod id>/lang/en_us.json. Its toggles take true or false; save() puts
// the edited values into the holder's config object, then writes the file.
package me.shedaniel.autoconfig.gui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.ConfigHolder;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_437;

public class ConfigScreen<T extends ConfigData> extends class_437 {
    private final ConfigHolder<T> holder;
    private final String keyPrefix;
    private final Map<String, String> texts = new HashMap<>();
    private final Map<Field, Object> edits = new LinkedHashMap<>();

    public ConfigScreen(ConfigHolder<T> holder, String configName) {
        this.holder = holder;
        this.keyPrefix = "text.autoconfig." + configName;
        for (FabricLoader.ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            // Reads only en_us texts; the game itself uses the language the player has chosen.
            String path = "assets/" + mod.getMetadata().getId() + "/lang/en_us.json";
            try (InputStream in = ConfigScreen.class.getClassLoader().getResourceAsStream(path)) {
                if (in != null) {
                    texts.putAll(new Gson().<Map<String, String>>fromJson(
                            new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public void set(String option, String value) {
        Field field = options().get(option);
        if (field == null) {
            throw new IllegalArgumentException("No option " + option + " on this screen");
        }
        // Only boolean fields can be set; AutoConfig's generated screen also edits numbers,
        // strings and enums.
        if (field.getType() != boolean.class || !(value.equals("true") || value.equals("false"))) {
            throw new IllegalArgumentException(option + " takes true or false");
        }
        edits.put(field, Boolean.parseBoolean(value));
    }

    public void save() throws IllegalAccessException {
        for (Map.Entry<Field, Object> edit : edits.entrySet()) {
            edit.getKey().set(holder.getConfig(), edit.getValue());
        }
        edits.clear();
        holder.save();
    }

    private Map<String, Field> options() {
        Map<String, Field> options = new LinkedHashMap<>();
        for (Field field : holder.getConfig().getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                options.put(field.getName(), field);
            }
        }
        return options;
    }

    private String text(String key) {
        return texts.getOrDefault(key, key);
    }

    @Override
    public String toString() {
        StringBuilder screen = new StringBuilder(text(keyPrefix + ".title")).append('\n');
        try {
            for (Field field : options().values()) {
                String key = keyPrefix + ".option." + field.getName();
                Object value = edits.containsKey(field) ? edits.get(field) : field.get(holder.getConfig());
                screen.append("  ").append(text(key)).append(": ").append(value).append('\n');
                ConfigEntry.Gui.Tooltip tooltip = field.getAnnotation(ConfigEntry.Gui.Tooltip.class);
                for (int line = 0; tooltip != null && line < tooltip.count(); line++) {
                    String tooltipKey = key + (tooltip.count() == 1 ? ".@Tooltip" : ".@Tooltip[" + line + "]");
                    screen.append("    ").append(text(tooltipKey)).append('\n');
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return screen.toString();
    }
}
