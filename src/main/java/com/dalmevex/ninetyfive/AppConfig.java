/*
 * App-wide values that the backend's replies update, kept in SharedPreferences: the wallet
 * balance.
 */
package com.dalmevex.ninetyfive;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
    private static final String PREFS = "app_config";
    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
    }

    public void setWallet(double wallet) {
        prefs.edit().putString("wallet", String.valueOf(wallet)).apply();
    }
}
