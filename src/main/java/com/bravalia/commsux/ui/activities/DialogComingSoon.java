/*
 * Shows one of two OK-only dialogs in the UwDialog style; they differ only in their message
 * string. Each is displayed immediately and returned so the caller can dismiss it.
 */
package com.bravalia.commsux.ui.activities;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.bravalia.commsux.R;

/**
 * The dialogs for Samsung watches, which this app does not reach yet or at all.
 */
public class DialogComingSoon {

    private DialogComingSoon() {
    }

    public static AlertDialog showComingSoonDialog(Activity activity) {
        return show(activity, R.string.samsung_coming_soon);
    }

    public static AlertDialog showNoSamsungDialog(Activity activity) {
        return show(activity, R.string.samsung_not_supported);
    }

    private static AlertDialog show(Activity activity, int message) {
        return new AlertDialog.Builder(activity, R.style.UwDialog)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
