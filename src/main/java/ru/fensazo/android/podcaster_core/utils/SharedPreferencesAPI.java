/*
 * Static wrappers over one private preferences file: each save opens an editor, writes a single
 * key and calls apply, and each read goes to the same SharedPreferences. Objects are turned into
 * JSON text by Gson and stored as strings under their key.
 */
package ru.fensazo.android.podcaster_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Static access to the app's preferences file. setContext must run first (Application.onCreate).
 * Objects are stored as Gson JSON strings.
 */
public class SharedPreferencesAPI {
    public static final String PREFS_NAME = "podcaster_prefs";

    private static Context context;

    public static void setContext(Context context) {
        // Keeps the application context, so an Activity passed in is not held by this static
        // field.
        SharedPreferencesAPI.context = context.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        // Looked up on every call; the platform caches the instance per file name, so this stays
        // cheap.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply returns at once: later reads see the new value in memory, while the disk write
        // happens in the background.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        // Throws ClassCastException if the key holds another type, for example a value saved with
        // saveFloat.
        return prefs().getInt(key, defaultValue);
    }

    public static void saveFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    public static void saveString(String key, String value) {
        // Saving null removes the key, so a later getString returns the default.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Null when the key is absent.
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void saveObject(String key, Object value) {
        // A null value is written as the JSON text null, which getObject reads back as null.
        saveString(key, new Gson().toJson(value));
    }

    /**
     * Null when the key is absent.
     */
    public static <T> T getObject(String key, Class<T> type) {
        String json = getString(key);
        // Text that is not valid JSON for type makes Gson throw JsonSyntaxException.
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
