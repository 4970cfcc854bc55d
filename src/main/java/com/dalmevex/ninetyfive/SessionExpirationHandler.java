/*
 * Ends an expired session: when the backend gave an error message, the stored login is forgotten
 * and the message is shown to the user.
 */
package com.dalmevex.ninetyfive;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public final class SessionExpirationHandler {
    private static final String TAG = "SessionExpiration";

    private SessionExpirationHandler() {
    }

    public static void handleSessionExpirationIfError(Activity activity, String errorMsg) {
        if (errorMsg == null || errorMsg.isEmpty()) {
            return;
        }
        Log.w(TAG, "Session expired: " + errorMsg);
        AuthManager.getInstance(activity).logout();
        Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
    }
}
