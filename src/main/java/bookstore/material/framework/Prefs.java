package bookstore.material.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

/**
 * The app's stored settings (first launch, bookmarks, font size, app ads) and its asset reader.
 */
public class Prefs {
    private static SharedPreferences preferences;

    /**
     * Called once by BookstoreApplication, before any screen reads or writes a setting.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // Returns null for a key never stored.
        return preferences.getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public static void put(String key, String value) {
        // apply writes to disk later, but get sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The stored keys.
     */
    public static Set<String> getAll() {
        return preferences.getAll().keySet();
    }

    public static String loadAssetTextAsString(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at end of stream, 4096 bytes at a time.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps a multi-byte character intact when it is split across
            // two reads.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }
}
