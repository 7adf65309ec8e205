/*
 * Typed read and write wrapper over one private SharedPreferences file, plus shared key names such
 * as ACCESS_TOKEN, which ServiceGenerator reads on every request. Each call reopens the file
 * through the stored context, so an instance caches no values and several instances see the same
 * data. Writes commit before returning. Reads return the given default on any exception.
 * removeAllPreferences wipes every key.
 */
package cn.jalrenia.spods.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PrefBase {

    public final static String LOGIN_INFO = "LOGIN_INFO";
    public final static String IS_LOGIN = "IS_LOGIN";
    public final static String USER_TYPE = "USER_TYPE";
    public final static String ACCESS_TOKEN = "ACCESS_TOKEN";
    public final static String REFRESH_TOKEN = "REFRESH_TOKEN";
    public final static String LANGUAGE = "LANGUAGE";
    public static final String USER_SEQ = "USER_SEQ";
    /**
     * Every key lives in this single file, so renaming it means reading a different, empty store.
     */
    private final String PREF_NAME = "cn.jalrenia.spods";
    /**
     * Held for the object's lifetime, and ServiceGenerator creates one per request from the
     * context passed to createService.
     */
    private Context mContext;

    public PrefBase(Context context) {
        mContext = context;
    }

    public void put(String key, String value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes on the calling thread, so the value is persisted by the time put returns.
        editor.commit();
    }

    public void put(String key, boolean value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void put(String key, int value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putInt(key, value);
        edt.commit();
    }

    /**
     * A set stored here is read back with the HashSet overload of getValue.
     */
    public void put(String key, HashSet<String> value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putStringSet(key, value);
        edt.commit();
    }

    public String getValue(String key, String dftValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A key stored with another type makes the typed getter throw ClassCastException, and the
        // catch turns that into dftValue. The same holds for the int, boolean and set getters
        // below.
        try {
            return sharedPreferences.getString(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public int getValue(String key, int dftValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            return sharedPreferences.getInt(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public boolean getValue(String key, boolean dftValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            return sharedPreferences.getBoolean(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    /**
     * Returns Set rather than HashSet, so callers cannot assume the stored set comes back as a
     * HashSet.
     */
    public Set<String> getValue(String key, HashSet<String> dftValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            return sharedPreferences.getStringSet(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    /**
     * Clears every key, including tokens and login flags, so the token lookup in ServiceGenerator
     * falls back to its default on the next request.
     */
    public void removeAllPreferences() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

}
