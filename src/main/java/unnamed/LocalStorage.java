/*
 * Thin static wrappers over one private SharedPreferences file, shared by every call, for storing
 * strings, ints and longs. Each put commits synchronously, so the value is written before the call
 * returns, and calls on the main thread block it. Reads return null for a missing string and 0 for
 * a missing int or long, so a stored 0 looks the same as an absent key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorage {

    public static void putString(Context c, String key, String value) {
        SharedPreferences settings = c.getSharedPreferences("SimpleLocalStorage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit blocks until written, and its boolean result is ignored.
        editor.commit();
    }

    public static String getString(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences("SimpleLocalStorage", Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    public static void putInt(Context c, String key, int value) {
        SharedPreferences settings = c.getSharedPreferences("SimpleLocalStorage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences("SimpleLocalStorage", Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }

    public static void putLong(Context c, String key, long value) {
        SharedPreferences settings = c.getSharedPreferences("SimpleLocalStorage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context c, String key) {
        SharedPreferences settings = c.getSharedPreferences("SimpleLocalStorage", Context.MODE_PRIVATE);
        return settings.getLong(key, 0);
    }
}
