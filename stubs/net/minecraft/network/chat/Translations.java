// Stand-in for Minecraft's language table: the key -> text map translatable components resolve through.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.impl.FabricLoaderImpl;

/**
 * The language map held by the stand-in. It starts with the entries of each loaded mod's
 * {@code assets/<mod id>/lang/en_us.json} on the class path; a run or a test can add more.
 * A key without an entry translates to itself.
 */
public final class Translations {

    private static final Map<String, String> TABLE = new ConcurrentHashMap<>();
    private static volatile boolean loaded;

    private Translations() {
    }

    private static void load() {
        if (loaded) return;
        synchronized (Translations.class) {
            if (loaded) return;
            ClassLoader loader = Translations.class.getClassLoader();
            for (JsonObject mod : FabricLoaderImpl.mods()) {
                String langFile = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
                try {
                    Enumeration<URL> files = loader.getResources(langFile);
                    while (files.hasMoreElements()) {
                        try (InputStream in = files.nextElement().openStream();
                             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                                TABLE.putIfAbsent(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    throw new IllegalStateException("Cannot read " + langFile, e);
                }
            }
            loaded = true;
        }
    }

    /** Adds or replaces one entry. */
    public static void put(String key, String text) {
        load();
        TABLE.put(key, text);
    }

    public static boolean has(String key) {
        load();
        return TABLE.containsKey(key);
    }

    /** The text for {@code key}, or the key itself. */
    public static String getOrDefault(String key) {
        load();
        return TABLE.getOrDefault(key, key);
    }
}
