package c2.mobile.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import com.c2.mobile.core.application.C2ApplicationWrapper;

/**
 * Key/value strings kept in the app's SharedPreferences, e.g. the "X-Access-Token".
 */
public class C2PersistentLoader {
    private static final String PREFS_NAME = "c2_persistent";
    private static final C2PersistentLoader INSTANCE = new C2PersistentLoader();

    public static C2PersistentLoader getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return C2ApplicationWrapper.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The stored value, or "" when nothing is stored under the key.
     */
    public String getString(String key) {
        return prefs().getString(key, "");
    }
}
