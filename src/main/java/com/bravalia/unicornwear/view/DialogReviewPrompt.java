/*
 * Decides, each time an activity asks, whether to show a review prompt, then leads the user
 * through a short chain of dialogs. showReviewPromptDialogIfAppropriate must run first, since it
 * stores the activity and analytics objects every other method uses. A counter in the
 * package-named SharedPreferences grows by one per call, and past a threshold the initial dialog
 * opens. From there "love it" leads to the review dialog and "not really" to the feedback dialog.
 * Button choices write flags that stop further prompts or restart the count, and each shown dialog
 * and button press is logged to Firebase Analytics.
 */
package com.bravalia.unicornwear.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravalia.comms.CommsUtils;
import com.bravalia.commsux.CommsUxUtils;
import com.bravalia.unicornwear.R;

import javax.inject.Singleton;

@Singleton
public class DialogReviewPrompt {

  private final String enjoyingPromptText;
  private final String leaveReviewPromptText;
  private final String provideFeedbackPromptText;
  private final String loveItLabel;
  private final String notReallyLabel;
  private final String noThanksLabel;
  private final String yesLabel;
  private final String notNowLabel;
  private final String sureLabel;
  private final String targetPackage;
  private final String appName;
  private final boolean loggingEnabled;

  /**
   * Static, so the three dialog references are shared by every instance; each show method
   * dismisses its previous dialog before replacing it.
   */
  private static AlertDialog promptDialog;
  private static AlertDialog reviewDialog;
  private static AlertDialog feedbackDialog;
  private Activity activity;
  /**
   * Set by shouldShowPrompt and read by logPromptViewed to pick the "prompt" or "reprompt" prefix.
   */
  private boolean isReprompt;
  private FirebaseAnalytics analytics;

  /**
   * All labels and prompt texts are resolved once here from the given context, not from the later
   * activity.
   */
  public DialogReviewPrompt(Context context, String targetPackage, String appName) {
    this.targetPackage = targetPackage;

    this.appName = appName;

    loggingEnabled = CommsUtils.isLoggingEnabledInManifest(context);

    enjoyingPromptText = context.getString(R.string.review_are_you_enjoying_prompt);
    leaveReviewPromptText = context.getString(R.string.review_leave_review_prompt);
    provideFeedbackPromptText = context.getString(R.string.review_provide_feedback_prompt);
    loveItLabel = context.getString(R.string.review_love_it);
    notReallyLabel = context.getString(R.string.review_not_really);
    noThanksLabel = context.getString(R.string.no_thanks);
    yesLabel = context.getString(R.string.review_yes);
    notNowLabel = context.getString(R.string.review_not_now);
    sureLabel = context.getString(R.string.review_sure);
  }

  private void showInitialDialog() {
    // Use an alert dialog builder
    AlertDialog.Builder builder;
    ContextThemeWrapper dialogContext = new ContextThemeWrapper(activity, R.style.UwDialog);

    builder = new AlertDialog.Builder(dialogContext);
    // The enjoying prompt is used as a format string with the app name as its only argument.
    builder.setMessage(String.format(enjoyingPromptText, appName));

    builder.setPositiveButton(loveItLabel, (dialog, which) -> {
      logButtonClick("initial_dialog", "love it!");
      promptDialog = dismissIfActive(promptDialog);
      showReviewDialog();
    }).setNegativeButton(notReallyLabel, (dialog, which) -> {
      logButtonClick("initial_dialog", "not really");
      promptDialog = dismissIfActive(promptDialog);
      showFeedbackDialog();
    });

    // A prompt still showing is dismissed first so two initial dialogs are not stacked.
    promptDialog = dismissIfActive(promptDialog);
    promptDialog = builder.create();

    Window window = promptDialog.getWindow();

    // getWindow can return null, so gravity is set only when a window exists.
    if (window != null) {
      window.setGravity(Gravity.BOTTOM);
    }
    promptDialog.show();

    logPromptViewed("initial_dialog");

  }

  private void showReviewDialog() {
      // Use an alert dialog builder
    AlertDialog.Builder builder;

    ContextThemeWrapper dialogContext = new ContextThemeWrapper(activity, R.style.UwDialog);

    builder = new AlertDialog.Builder(dialogContext);

    builder.setMessage(leaveReviewPromptText);

    builder.setPositiveButton(yesLabel, (dialog, which) -> {
      logButtonClick("review_dialog", "sure");
      reviewDialog = dismissIfActive(reviewDialog);
      // Both review answers set the never flag, so after either choice shouldShowPrompt returns
      // false from then on.
      disableReviewPrompt();
      openGooglePlay();
    }).setNegativeButton(noThanksLabel, (dialog, which) -> {
      logButtonClick("review_dialog", "no_thanks");
      reviewDialog = dismissIfActive(reviewDialog);
      disableReviewPrompt();
    });

    reviewDialog = dismissIfActive(reviewDialog);
    reviewDialog = builder.create();
    Window window = reviewDialog.getWindow();

    if (window != null) {
      window.setGravity(Gravity.BOTTOM);
    }

    reviewDialog.show();

    logPromptViewed("review_dialog");
  }

  private void disableReviewPrompt() {
    SharedPreferences sharedPref = activity
            .getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

    SharedPreferences.Editor editor = sharedPref.edit();

    editor.putBoolean("promptToReviewNever", true);
    editor.apply();
  }

  public void showReviewPromptDialogIfAppropriate(Activity activity, FirebaseAnalytics analytics) {
    this.activity = activity;
    this.analytics = analytics;

    if (shouldShowPrompt()) {
      showInitialDialog();
    }
  }

  /**
   * Reads the counter, starting from 0 when absent, adds one, saves it with apply and returns the
   * new value; the return does not wait for the asynchronous write.
   */
  private int incrementRemindCounter() {
    SharedPreferences sharedPref = activity
            .getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

    int count = sharedPref.getInt("remindToReviewLaterCounter", 0);

    count += 1;

    SharedPreferences.Editor editor = sharedPref.edit();

    editor.putInt("remindToReviewLaterCounter", count);
    editor.apply();

    return count;
  }

  /**
   * Resetting to 0 with notNowPressed set raises the threshold in shouldShowPrompt from more than
   * 2 to more than 9, so the next prompt comes on the tenth later call.
   */
  private void onNotNowPressed() {
    SharedPreferences sharedPref = activity
            .getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

    SharedPreferences.Editor editor = sharedPref.edit();

    editor.putInt("remindToReviewLaterCounter", 0);
    editor.putBoolean("notNowPressed", true);

    editor.apply();
  }

  private void openGooglePlay() {
    CommsUxUtils.openGooglePlayToSpecifiedApp(activity, targetPackage);
  }

  /**
   * For example, "feedback_dialog" with "not_now" logs SELECT_CONTENT with content type
   * "feedback_dialog_button" and item id "not_now".
   */
  private void logButtonClick(String dialog_name, String button_text) {
    Bundle button_params = new Bundle();

    button_params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, String.format("%s_button", dialog_name));
    button_params.putString(FirebaseAnalytics.Param.ITEM_ID, button_text);

    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, button_params);
  }

  private void showFeedbackDialog() {
    // Use an alert dialog builder
    AlertDialog.Builder builder;

    ContextThemeWrapper dialogContext = new ContextThemeWrapper(activity, R.style.UwDialog);

    builder = new AlertDialog.Builder(dialogContext);

    builder.setMessage(provideFeedbackPromptText);

    builder.setPositiveButton(sureLabel, (dialog, which) -> {
      logButtonClick("feedback_dialog", "sure");
      feedbackDialog = dismissIfActive(feedbackDialog);
      disableReviewPrompt();
      FeedbackHelper.requestFeedback(activity);
    }).setNegativeButton(notNowLabel, (dialog, which) -> {
      logButtonClick("feedback_dialog", "not_now");
      feedbackDialog = dismissIfActive(feedbackDialog);

      onNotNowPressed();
    });

    feedbackDialog = dismissIfActive(feedbackDialog);
    feedbackDialog = builder.create();
    Window window = feedbackDialog.getWindow();

    if (window != null) {
      window.setGravity(Gravity.BOTTOM);
    }

    feedbackDialog.show();

    logPromptViewed("feedback_dialog");
  }

  private void logPromptViewed(String promptType) {
    String promptPrefix = isReprompt ? "reprompt" : "prompt";
    // For example, isReprompt true with "review_dialog" gives the item name
    // "reprompt_review_dialog" and the id "com.bravalia.reprompt_review_dialog".
    String contentType = String.format(promptPrefix + "_%s", promptType);
    String content_id = String.format("com.bravalia.%s", contentType);

    Bundle review_params = new Bundle();

    review_params.putString(FirebaseAnalytics.Param.ITEM_NAME, contentType);
    review_params.putString(FirebaseAnalytics.Param.ITEM_ID, content_id);
    review_params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "review_prompt");

    analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, review_params);
  }

  /**
   * Errors from dismiss are swallowed; returning null lets callers clear their field in the same
   * assignment.
   */
  private AlertDialog dismissDialog(AlertDialog dialog) {
    try {
      dialog.dismiss();
    } catch (Exception e) {
      // Ignore these
    }

    return null;
  }

  /**
   * Every call increments the counter, even when the never flag is set. On fresh preferences,
   * calls one and two give counts 1 and 2 and return false, and call three gives 3 > 2 and returns
   * true. Showing does not reset the counter, so later calls keep returning true until a button
   * sets the never flag or the not-now reset. Closing a dialog without a button changes nothing.
   */
  private boolean shouldShowPrompt() {
    SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
    boolean isNever = sharedPref.getBoolean("promptToReviewNever", false);
    boolean appropriateToPrompt;
    boolean notNowPressed = sharedPref.getBoolean("notNowPressed", false);

    if (notNowPressed) {

      appropriateToPrompt = incrementRemindCounter() > 9;

      isReprompt = true;
    } else {
      appropriateToPrompt = incrementRemindCounter() > 2;

      isReprompt = false;
    }

    boolean bRetVal = !isNever && appropriateToPrompt;

    if (loggingEnabled) {
      Log.v("bravalia.uw.review", String.format("isNever: %b", isNever));
      Log.v("bravalia.uw.review", String.format("appropriateToPrompt: %b", bRetVal));
    }

    return bRetVal;
  }

  /**
   * Dismisses only a showing dialog. When its context wraps an Activity, it also requires that
   * activity to be neither finishing nor destroyed. Every path returns null, so the caller's field
   * is cleared even when nothing was dismissed.
   */
  private AlertDialog dismissIfActive(AlertDialog dialog) {
    Activity owner;

    if (dialog != null && dialog.isShowing()) {
      // The base context may not be an Activity; in that case dismiss directly

      ContextWrapper contextWrapper = (ContextWrapper) dialog.getContext();
      Context baseContext = contextWrapper.getBaseContext();

      if(!(baseContext instanceof Activity))
      {
        return dismissDialog(dialog);
      }

      owner = (Activity) baseContext;

      if (!owner.isFinishing() &&
              !owner.isDestroyed()) {
        return dismissDialog(dialog);
      }
    }

    return null;
  }
}
