package com.bravalia.unicornwear.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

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
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.feedback_no_mail_app, Toast.LENGTH_LONG).show();
        }
    }
}
