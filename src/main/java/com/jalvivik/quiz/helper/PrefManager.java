/*
 * Stores the login session as three strings in a private SharedPreferences file and reads them
 * back as a map. Only the presence of the apikey entry decides whether a session exists.
 */
package com.jalvivik.quiz.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

// The login session: the account's api key and its ad unit and app ids.
public class PrefManager {
    private static final String PREF_NAME = "session";
    private static final String KEY_API_KEY = "apikey";
    private static final String KEY_UNIT_ID = "unitid";
    private static final String KEY_APP_ID = "appid";
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLogin(String apikey, String unitid, String appid) {
        // One editor and one apply, so the three values are written together. apply writes to disk
        // later, but later reads in this process see the new values at once.
        pref.edit().putString(KEY_API_KEY, apikey).putString(KEY_UNIT_ID, unitid).putString(KEY_APP_ID, appid).apply();
    }

    public boolean isLoggedIn() {
        return pref.contains(KEY_API_KEY);
    }

    public void clearSession() {
        // Removes every entry in the file, not only the three session keys.
        pref.edit().clear().apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // A missing entry maps to null instead of being left out, so get("apikey") gives null
        // after clearSession.
        user.put(KEY_API_KEY, pref.getString(KEY_API_KEY, null));
        user.put(KEY_UNIT_ID, pref.getString(KEY_UNIT_ID, null));
        user.put(KEY_APP_ID, pref.getString(KEY_APP_ID, null));
        return user;
    }
}
