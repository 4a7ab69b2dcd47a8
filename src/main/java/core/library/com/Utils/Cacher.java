package core.library.com.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value cache kept in SharedPreferences, so values (the login token) outlive the
 * process. Strings, numbers and booleans keep their type; a null value removes the key.
 */
public class Cacher {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("Cacher", Context.MODE_PRIVATE);
    }

    public static Object get(String key) {
        return preferences.getAll().get(key);
    }

    public static void set(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    public static void clear() {
        preferences.edit().clear().commit();
    }
}
