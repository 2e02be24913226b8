package ar.gob.quaronor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide wrapper over the private "appPreferences" file. init must run before any getter or
 * setter, or prefs is null.
 */
public class AppPreferences {
    private static AppPreferences instance;

    /**
     * Shared preferences variable
     */
    private SharedPreferences prefs;

    /**
     * Context
     */
    private Context context;

    /**
     * Get the unique instance of preferences. It is synchronized, so be careful
     * with performance.
     *
     * @return unique instance of preferences
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }

        return instance;
    }

    /**
     * Initialize SharedPreferences variables
     */
    public void init(Context context) {
        this.context = context;

        // Only the first init opens the file. Later calls just replace the stored context.
        if (prefs == null) {
            prefs = context.getSharedPreferences("appPreferences", Context.MODE_PRIVATE);
        }
    }

    /**
     * Get string value.
     *
     * @return value or empty
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Set string value
     */
    public void putString(String key, String value) {
        // Null, empty or whitespace-only keys and values are ignored, so a blank string is never
        // stored. A missing key reads back as "".
        if (key != null && key.trim().length() > 0 && value != null && value.trim().length() > 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

    /**
     * Get long value
     */
    public long getLong(String key) {
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return prefs.getLong(key, 0);
    }

    /**
     * Set long value
     */
    public void putLong(String key, long value) {
        if (key != null && key.trim().length() > 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * Get boolean value
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Get boolean or default value
     */
    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Set boolean value
     */
    public void putBoolean(String key, boolean value) {
        // Unlike the other setters, blank keys are accepted here; only null is rejected.
        if (key != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Remove key from preferences
     */
    public void remove(String key) {
        if (key != null && key.trim().length() > 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        }
    }
}
