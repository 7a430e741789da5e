/*
 * Runs a timed check of watch connectivity after every resume and sends the user on. A peer state
 * listener and one Handler work together, and the Handler is cleared of pending tasks before each
 * new phase: a first recheck after INITIAL_DELAY_MILLIS, then a deciding pass DELAY_MILLIS later.
 * The flow ends in RESULT_OK and finish, or in launching a connect or install activity with
 * request code 8101. connectionResolved mutes listener callbacks once the supported path is taken.
 * onPause cancels everything, and onResume starts over from the checking UI.
 */
package com.bravalia.commsux.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravalia.comms.CommsUtils;
import com.bravalia.comms.IntentPeerStateHandler;
import com.bravalia.comms.WatchClients;
import com.bravalia.comms.WatchNode;
import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;
import com.bravalia.commsux.R;

import dagger.android.AndroidInjection;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/*
 * Splash screen shown while checking whether a watch is connected and whether the
 * watch face is installed on it. When a supported peer is connected, the activity sets
 * RESULT_OK and finishes; otherwise it launches the matching install or connect activity.
 */
public class ActivitySplashScreen extends AppCompatActivity {
    /**
     * Wait from onResume to the first recheck. A listener callback that arrives while the recheck
     * is still pending restarts this 2000 ms wait.
     */
    public static final int INITIAL_DELAY_MILLIS = 2000;

    /**
     * Extra wait after a recheck finds no supported peer, before resolveConnectedPeers decides.
     * With no peer changes, the deciding pass runs 2000 + 4000 = 6000 ms after onResume.
     */
    public static final int DELAY_MILLIS = 4000;
    public static String TAG = "bravalia.comms-ux";

    /**
     * The show methods null-check each bound view before touching it.
     */
    @BindView(R.id.watch_connected_image_view)
    View watchConnectedImageView;
    @BindView(R.id.watch_disconnected_image_view)
    View watchDisconnectedImageView;
    @BindView(R.id.watchface_connected_text)
    TextView watchfaceConnectedText;
    @BindView(R.id.watchface_installed_progress_bar)
    View watchfaceInstalledProgressBar;
    @BindView(R.id.watchface_installed_image_view)
    View watchfaceInstalledImageView;
    @BindView(R.id.watch_connectivity_progress_bar)
    View watchConnectivityProgressBar;
    @BindView(R.id.watchface_installed_text)
    TextView watchfaceInstalledText;
    @BindView(R.id.watchface_not_installed_image_view)
    View watchfaceNotInstalledImageView;
    @BindView(R.id.watchface_installed_layout)
    View watchfaceInstalledLayout;
    @Inject
    WatchClients watchClients;

    private IntentPeerStateHandler peerStateHandler;

    /**
     * The no-argument Handler runs its tasks on the looper of the thread that builds the activity.
     * One queue holds every delayed step, so clearing it cancels the whole pending chain.
     */
    private Handler handler = new Handler();
    /**
     * True only between scheduling the first recheck and recheckPeers running. While it is true,
     * listener callbacks without a supported peer push the recheck back.
     */
    private final AtomicBoolean awaitingPeerCheck = new AtomicBoolean(false);
    /**
     * Set when the deciding pass is scheduled, and cleared when that pass runs or a supported peer
     * is reached.
     */
    private final AtomicBoolean awaitingLaunchCheck = new AtomicBoolean(false);
    private boolean loggingEnabled;
    private boolean comingSoonCampaign;
    /**
     * Once onSupportedPeerReady sets this, listener callbacks return early, so the
     * connected-and-finish sequence is not started twice. onResume clears it.
     */
    private boolean connectionResolved;
    private AlertDialog comingSoonDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, String.format("onActivityResult(): requestCode %d, resultCode %d", requestCode, resultCode));

        // 8101 is the request code for both the connect and the install launches below, so either
        // screen returning RESULT_OK lands here.
        if ((requestCode == 8101) && (resultCode == Activity.RESULT_OK)) {
            try {
                // A missing data intent counts as skipSplash true, so a plain RESULT_OK finishes
                // this screen too. Only an explicit false keeps it open, and onResume then runs
                // the check again.
                boolean skipSplash = true;
                if (data != null) {
                    skipSplash = data.getBooleanExtra("skipSplash", true);
                }

                if (skipSplash) {
                    returnResultAndFinish();
                }

            } catch (NullPointerException e) {
                Log.e(TAG, "caught exception processing onActivityResult()", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // watchClients is filled in here, before the listener below is built with it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Must follow setContentView, because the bound views are found in the layout it inflates.
        ButterKnife.bind(this);

        loggingEnabled = CommsUtils.isLoggingEnabledInManifest(getBaseContext());
        comingSoonCampaign = getResources().getBoolean(R.bool.samsung_coming_soon_campaign);

        if (loggingEnabled) Log.v(TAG, "ActivitySplashScreen.onCreate()");

        // Built once here, but started in onResume and stopped in onPause or on a launch path.
        // Callbacks therefore arrive only while the check is live.
        peerStateHandler = new IntentPeerStateHandler(watchClients) {
            @Override
            public void onPeerTypeStateChanged(PeerType peerType, PeerSdk peerSdk, PeerConnectionState peerConnectionState, PeerInstalledState peerInstalledState, Set<WatchNode> nodes) {
                if (loggingEnabled)
                    Log.d("bravalia.comms", "ActivitySplashScreen.onPeerTypeStateChanged(peerType: " + peerType +
                            ", peerSdk: " + peerSdk +
                            ", peerConnectionState: " + peerConnectionState +
                            ", peerInstalledState: " + peerInstalledState +
                            ", nodes: " + nodes);

                if (connectionResolved) {
                    return;
                } // ignore further changes once a connection has been resolved

                // A supported peer resolves at once, without waiting for the scheduled recheck.
                if (watchClients.isSupportedPeerConnected()) {
                    onSupportedPeerReady();
                } else {
                    // Applies only before the first recheck has run. After that, changes without a
                    // supported peer are left to the deciding pass already scheduled.
                    if (awaitingPeerCheck.get()) {
                        // restart the delay before the pending recheck
                        handler.removeCallbacksAndMessages(null); // cancel any pending tasks
                        // Clearing and then reposting means each change restarts the full 2000 ms
                        // wait. The recheck therefore comes 2000 ms after the last change in a
                        // burst.
                        handler.postDelayed(() -> recheckPeers(), INITIAL_DELAY_MILLIS);
                        awaitingPeerCheck.set(true);
                    }
                }
            }
        };
    }


    @Override
    protected void onPause() {
        super.onPause();

        // stop listening for peer state changes
        handler.removeCallbacksAndMessages(null); // cancel any pending tasks
        // With the listener stopped and the queue cleared, no delayed launch or finish can fire
        // while the activity is paused.
        peerStateHandler.stop();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Cleared so that, after a pause or a return with skipSplash false, the supported path can
        // run again.
        connectionResolved = false;  // allow chosen path to display

        // reset the UI to the checking state
        showCheckingUi();

        // start listening for peer state changes
        peerStateHandler.start(getApplicationContext());
        watchClients.onAppInForeground();

        // post initial check
        handler.removeCallbacksAndMessages(null); // cancel any pending tasks
        // The initial recheck replaces anything still queued from before the pause.
        handler.postDelayed(() -> recheckPeers(), INITIAL_DELAY_MILLIS);
        awaitingPeerCheck.set(true);
    }


    private void returnResultAndFinish() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    private void onSupportedPeerReady() {


        // Set before the queue is cleared, so any callback arriving afterwards is ignored.
        connectionResolved = true;  // prevent second display of desired path

        // Cancels a pending recheck or deciding pass so it cannot launch a connect or install
        // screen during the finish sequence.
        handler.removeCallbacksAndMessages(null); // cancel any pending tasks

        awaitingPeerCheck.set(false); // no longer waiting
        awaitingLaunchCheck.set(false); // not waiting either

        if (loggingEnabled) Log.d(TAG, "Paired to one or more watches and connected to supported version of PW on at least one");

        // allow Connected message to display for a short time
        handler.postDelayed(() -> showConnectedThenCheck(), 1000);
    }

    /**
     * Second step of the supported path. The connected state shows 1000 ms after
     * onSupportedPeerReady, the installed state 1000 ms later, and the result returns 500 ms after
     * that, 2500 ms in total.
     */
    private void showConnectedThenCheck() {
        // Just connected
        showWatchConnectedUi();
        // after displaying the connection for a short time, move on to installation check
        handler.postDelayed(() -> {
            showInstalledThenFinish();
        }, 1000);
    }

    private void showInstalledThenFinish() {
        showWatchfaceInstalled();
        // After a short time, return the result and finish
        handler.postDelayed(() -> {
            returnResultAndFinish();
        }, 500);
    }


    /**
     * Deciding pass, run DELAY_MILLIS after a recheck that found no supported peer. It still takes
     * the supported path if one has connected since, and it treats a Samsung-only pairing with the
     * watch face installed as supported. Otherwise it picks an install screen by SDK. With no peer
     * at all, it shows the not-connected state and launches the connect screen.
     */
    private synchronized void resolveConnectedPeers() {
        awaitingLaunchCheck.set(false); // no longer waiting

        if (watchClients.isSupportedPeerConnected()) {
            onSupportedPeerReady();
        } else {

            if (watchClients.isAnyPeerConnected()) {

                boolean androidConnected = (watchClients.getPeerConnectionState(PeerType.ANY, PeerSdk.ANDROID) == PeerConnectionState.CONNECTED);
                boolean samsungConnected = (watchClients.getPeerConnectionState(PeerType.ANY, PeerSdk.SAMSUNG) == PeerConnectionState.CONNECTED);
                // Installed state is read for Samsung only, so an Android pairing never qualifies
                // through this shortcut.
                boolean samsungInstalled = (watchClients.getPeerInstalledState(PeerSdk.SAMSUNG) == PeerInstalledState.INSTALLED);


                // If paired with a Samsung watch that has the watch face installed,
                // treat it as a supported peer
                if (!androidConnected && samsungConnected && samsungInstalled) {
                    // Needs no Android connection, so pairing both kinds still goes to the Android
                    // install screen.
                    if (loggingEnabled)
                        Log.d(TAG, "paired to samsung, watch face is installed but not the current watch face");
                    onSupportedPeerReady();
                    return;
                }

                if (loggingEnabled)
                    Log.d(TAG, "Paired to one or more watches, but none of them have a supported PW installed (or we haven't finished creating a socket connection to one yet)");


                // Android takes priority over Samsung when both are connected
                Class<?> activityClass = null;

                // Example: with Android and Samsung both CONNECTED, the Android install screen is
                // chosen, the same as with Android alone.
                if (androidConnected && samsungConnected) {
                    if (loggingEnabled)
                        Log.d(TAG, "User has paired both Android and Samsung watches! assume user wants to install on Android until we offer true multi-watch support.");
                    activityClass = ActivitySplashInstallOnAndroidWatch.class;
                } else if (androidConnected) {
                    if (loggingEnabled)
                        Log.d(TAG, "androidPaired, launch ActivitySplashInstallOnAndroidWatch");
                    activityClass = ActivitySplashInstallOnAndroidWatch.class;
                } else if (samsungConnected) {
                    if (loggingEnabled)
                        Log.d(TAG, "samsungPaired, launch ActivitySplashInstallOnSamsungWatch");
                    activityClass = ActivitySplashInstallOnSamsungWatch.class;
                } else {
                    // If a peer is connected but neither SDK reports CONNECTED, activityClass
                    // stays null. Only this log happens, and nothing is launched or scheduled.
                    if (loggingEnabled)
                        Log.e(TAG, "ActivitySplashScreen.processConnectionState failed to determine PeerSdk of paired watch(es)");
                }


                if (activityClass != null) {

                    // show the watch face as not installed
                    showWatchConnectedUi();
                    showWatchfaceNotInstalled();
                    // a Samsung-only pairing gets the "Coming Soon" dialog while the campaign is on
                    if (samsungConnected && !androidConnected && comingSoonCampaign) {
                        // Reusing a dialog that is still showing avoids stacking copies if this
                        // pass runs again, for example after a resume.
                        if (comingSoonDialog == null || !comingSoonDialog.isShowing()) {
                            // only show one instance
                            comingSoonDialog = DialogComingSoon.showComingSoonDialog(ActivitySplashScreen.this);
                        }
                    } else {


                        // stop listening for peer state changes
                        peerStateHandler.stop();
                        // The listener is stopped and the queue cleared first, so no callback or
                        // pending task competes with the delayed launch.
                        handler.removeCallbacksAndMessages(null);
                        // An effectively final copy is needed for the lambda to capture it.
                        Class<?> finalActivityClass = activityClass;
                        // allow Connected message to display for a short time
                        handler.postDelayed(() -> startActivityForResult(new Intent(getBaseContext(), finalActivityClass), 8101), 1500);
                    }
                }
            } else {


                if (loggingEnabled)
                    Log.v(TAG, "ActivitySplashScreen: watch not connected, launch ActivitySplashConnectWatch");


                // No peer of any SDK is connected at this point.
                showWatchNotConnectedUi();

                // stop listening for peer state changes
                peerStateHandler.stop();
                handler.removeCallbacksAndMessages(null);
                // Allow the user to read the error message for a moment
                handler.postDelayed(() -> {
                    Intent intent = new Intent(getBaseContext(), ActivitySplashConnectWatch.class);
                    // Read again at launch time, 1500 ms after the decision, so it reflects any
                    // connection made during that wait.
                    intent.putExtra("isAnyPeerConnected", watchClients.isAnyPeerConnected());
                    startActivityForResult(intent, 8101);
                }, 1500);
            }
        }
    }


    /* Runs after the initial delay expires. */
    private synchronized void recheckPeers() {
        // Cleared first so that, once this check has run, listener callbacks stop pushing the
        // schedule back.
        awaitingPeerCheck.set(false);

        if (watchClients.isSupportedPeerConnected()) {
            onSupportedPeerReady();
        } else {

            boolean androidConnected = (watchClients.getPeerConnectionState(PeerType.ANY, PeerSdk.ANDROID) == PeerConnectionState.CONNECTED);
            boolean samsungConnected = (watchClients.getPeerConnectionState(PeerType.ANY, PeerSdk.SAMSUNG) == PeerConnectionState.CONNECTED);
            // Shows connected for any CONNECTED SDK even though no supported version is reachable
            // yet. The watch face row then keeps its progress bar until the deciding pass.
            if (androidConnected || samsungConnected) {
                showWatchConnectedUi();
            }
            // post a task to apply our reasoning for suggested actions a few seconds later
            handler.removeCallbacksAndMessages(null); // cancel any pending tasks
            // The deciding pass waits DELAY_MILLIS (4000 ms), giving a supported connection time
            // to arrive through the listener first.
            handler.postDelayed(() -> resolveConnectedPeers(), DELAY_MILLIS);

            awaitingLaunchCheck.set(true);
        }
    }

    /**
     * Resets every indicator to the checking state. The watch face row is INVISIBLE rather than
     * GONE, so it keeps its space and the layout does not shift when it appears.
     */
    private void showCheckingUi() {
        if (watchConnectivityProgressBar != null) watchConnectivityProgressBar.setVisibility(View.VISIBLE);
        if (watchConnectedImageView != null) watchConnectedImageView.setVisibility(View.GONE);
        if (watchDisconnectedImageView != null) watchDisconnectedImageView.setVisibility(View.GONE);
        if (watchfaceInstalledProgressBar != null) watchfaceInstalledProgressBar.setVisibility(View.GONE);
        if (watchfaceInstalledImageView != null) watchfaceInstalledImageView.setVisibility(View.GONE);
        if (watchfaceNotInstalledImageView != null) watchfaceNotInstalledImageView.setVisibility(View.GONE);
        if (watchfaceInstalledLayout != null) watchfaceInstalledLayout.setVisibility(View.INVISIBLE);
        if (watchfaceInstalledText != null) watchfaceInstalledText.setText(R.string.checking_watch_face);
        if (watchfaceConnectedText != null) watchfaceConnectedText.setText(R.string.checking_watch_connected);
    }

    /**
     * Also reveals the watch face row with its progress bar running, because the installation
     * check is still pending at this point.
     */
    private void showWatchConnectedUi() {
        if (watchfaceConnectedText != null) watchfaceConnectedText.setText(R.string.watch_connected);
        if (watchConnectivityProgressBar != null) watchConnectivityProgressBar.setVisibility(View.GONE);
        if (watchConnectedImageView != null) watchConnectedImageView.setVisibility(View.VISIBLE);
        if (watchDisconnectedImageView != null) watchDisconnectedImageView.setVisibility(View.GONE);
        if (watchfaceInstalledLayout != null) watchfaceInstalledLayout.setVisibility(View.VISIBLE);
        if (watchfaceInstalledImageView != null) watchfaceInstalledImageView.setVisibility(View.GONE);
        if (watchfaceInstalledProgressBar != null) watchfaceInstalledProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the watch face row untouched, so it stays as showCheckingUi left it.
     */
    private void showWatchNotConnectedUi() {
        if (watchfaceConnectedText != null) watchfaceConnectedText.setText(R.string.watch_not_connected);
        if (watchConnectivityProgressBar != null) watchConnectivityProgressBar.setVisibility(View.GONE);
        if (watchConnectedImageView != null) watchConnectedImageView.setVisibility(View.GONE);
        if (watchDisconnectedImageView != null) watchDisconnectedImageView.setVisibility(View.VISIBLE);
    }

    private void showWatchfaceInstalled() {
        if (watchfaceInstalledText != null) watchfaceInstalledText.setText(R.string.latest_watchface_on_watch);
        if (watchConnectivityProgressBar != null) watchConnectivityProgressBar.setVisibility(View.GONE);
        if (watchfaceInstalledImageView != null) watchfaceInstalledImageView.setVisibility(View.VISIBLE);
        if (watchfaceNotInstalledImageView != null) watchfaceNotInstalledImageView.setVisibility(View.GONE);
        if (watchfaceInstalledProgressBar != null) watchfaceInstalledProgressBar.setVisibility(View.GONE);
    }

    private void showWatchfaceNotInstalled() {
        if (watchfaceInstalledText != null) watchfaceInstalledText.setText(R.string.latest_watchface_not_on_watch);
        if (watchConnectivityProgressBar != null) watchConnectivityProgressBar.setVisibility(View.GONE);
        if (watchfaceInstalledImageView != null) watchfaceInstalledImageView.setVisibility(View.GONE);
        if (watchfaceNotInstalledImageView != null) watchfaceNotInstalledImageView.setVisibility(View.VISIBLE);
        if (watchfaceInstalledProgressBar != null) watchfaceInstalledProgressBar.setVisibility(View.GONE);
    }


}
