package com.bravalia.unicornwear.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bravalia.unicornwear.R;

/**
 * Opens the user's mail app with a feedback message addressed to the help desk.
 */
public class FeedbackHelper {

    private FeedbackHelper() {
    }

    public static void requestFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@helpdesk.example"))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject));
        activity.startActivity(intent);
    }
}
