/*
 * Tells the user that there is no internet connection. Its Retry button closes the dialog and,
 * when a listener was given, calls onRetry.
 */
package com.dalmevex.ninetyfive;

import android.app.Activity;
import android.app.AlertDialog;

public final class NoInternetDialog {
    public interface OnRetryListener {
        void onRetry();
    }

    private NoInternetDialog() {
    }

    public static void show(Activity activity) {
        show(activity, null);
    }

    public static void show(Activity activity, OnRetryListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("No Internet Connection")
                .setMessage("Please check your network settings and try again.")
                .setCancelable(false)
                .setPositiveButton("Retry", (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onRetry();
                    }
                })
                .show();
    }
}
