/*
 * The logged-in user's session, user id and MPIN, kept in SharedPreferences. Every instance reads
 * and writes the same preferences file, so getInstance only wraps the application context.
 */
package com.dalmevex.ninetyfive;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthManager {
    private static final String PREFS = "auth";
    private final SharedPreferences prefs;

    private AuthManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AuthManager getInstance(Context context) {
        return new AuthManager(context);
    }

    public void saveLogin(String session, String userId, String mpin) {
        prefs.edit()
                .putString("session", session)
                .putString("user_id", userId)
                .putString("mpin", mpin)
                .apply();
    }

    public void logout() {
        prefs.edit().clear().apply();
    }

    public String getSession() {
        return prefs.getString("session", null);
    }

    public String getUserId() {
        return prefs.getString("user_id", null);
    }

    public String getMpin() {
        return prefs.getString("mpin", null);
    }
}
