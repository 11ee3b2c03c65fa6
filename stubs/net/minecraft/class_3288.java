// Stand-in for Minecraft's ResourcePackProfile (class_3288): a built-in pack (no path), or a zip or folder pack.
package net.minecraft;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonParser;

public record class_3288(String id, Path path) {
    public String method_14463() {
        return id;
    }

    /** The description in the pack's pack.mcmeta, without colour codes; null for a built-in pack. */
    String description() throws IOException {
        if (path == null) {
            return null;
        }
        String mcmeta;
        if (Files.isDirectory(path)) {
            mcmeta = Files.readString(path.resolve("pack.mcmeta"));
        } else {
            try (FileSystem zip = FileSystems.newFileSystem(path)) {
                mcmeta = Files.readString(zip.getPath("pack.mcmeta"));
            }
        }
        String description = JsonParser.parseString(mcmeta).getAsJsonObject()
                .getAsJsonObject("pack").get("description").getAsString();
        return description.replaceAll("§.", "").replace('\n', ' ');
    }
}
