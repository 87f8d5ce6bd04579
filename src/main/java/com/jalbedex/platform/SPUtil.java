/*
 * Wraps one app-wide SharedPreferences file named after the package with a "_preference" suffix,
 * holding strings and booleans. init must run first: it stores the application context and the
 * preferences in static fields. getInstance then creates the single instance lazily, and
 * checkIsInited throws NullPointerException whenever either static is missing. Writes use apply,
 * so they return before the data is written to disk.
 */
package com.jalbedex.platform;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static SPUtil INSTANCE = null;

    private static Context mContext = null;
    private static SharedPreferences sharedPreferences = null;

    public static void init(Context context) {
        // The application context is kept instead of the one passed in, so the stored context is
        // not tied to an activity.
        mContext = context.getApplicationContext();
        sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName() + "_preference",
                Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance() {
        if (INSTANCE == null) {
            if (mContext == null) {
                throw new NullPointerException("SPUtil为空，请初始化");
            }
            INSTANCE = new SPUtil();
        }
        return INSTANCE;
    }

    public boolean checkIsInited() {
        if (mContext == null || sharedPreferences == null) {
            throw new NullPointerException("SPUtil为空，请初始化");
        }
        if (mContext != null && sharedPreferences != null) {
            return true;
        }
        return false;
    }

    public void putString(String key, String value) {
        if (!checkIsInited()) return;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public String getString(String key) {
        if (!checkIsInited()) return "";
        // An absent key returns the SharedPreferences default, "" for strings and false for
        // booleans.
        return sharedPreferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        if (!checkIsInited()) return;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }


    public boolean getBoolean(String key) {
        if (!checkIsInited()) return false;
        return sharedPreferences.getBoolean(key, false);
    }
}
