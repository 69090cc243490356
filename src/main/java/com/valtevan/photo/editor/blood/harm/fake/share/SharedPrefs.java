/*
 * A static wrapper over one private SharedPreferences file. Writes use apply(), which updates
 * memory at once and saves to disk in the background. Reads of a missing key fall back to an empty
 * string or 0.
 */
package com.valtevan.photo.editor.blood.harm.fake.share;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, all in one SharedPreferences file. */
public class SharedPrefs {
    /**
     * The tests store "true" under this key to skip the instructions and an empty string to show
     * them.
     */
    public static final String INSTRUCTION_SCREEN = "instruction_screen";
    private static final String PREFS_NAME = "injury_prefs";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }
}
