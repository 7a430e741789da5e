/*
 * Screen that asks the user to install this app on a Wear OS watch. On creation, and on each tap
 * of its button, it sends a remote intent that opens this app's Play Store page on the watch; if
 * that request reports failure, the result callback switches the screen to legacy-watch
 * instructions and hides the button. While resumed, the peer state handler waits for a supported
 * Android watch to connect, then the screen returns RESULT_OK with skipSplash false and finishes.
 */
package com.bravalia.commsux.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.wearable.intent.RemoteIntent;
import com.bravalia.comms.CommsUtils;
import com.bravalia.comms.IntentPeerStateHandler;
import com.bravalia.comms.WatchClients;
import com.bravalia.comms.WatchNode;
import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;
import com.bravalia.unicornwear.R;

import dagger.android.AndroidInjection;

import java.util.Set;

import javax.inject.Inject;

public class ActivitySplashInstallOnAndroidWatch extends AppCompatActivity {

    @Inject
    WatchClients watchClients;

    private IntentPeerStateHandler peerStateHandler;

    @BindView(R.id.install_on_watch_image)
    ImageView installOnWatchImage;

    @BindView(R.id.install_on_watch_instructions)
    TextView installInstructions;

    @BindView(R.id.splash_open_android_wear_on_watch)
    View openOnWatchButton;

    private boolean loggingEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AndroidInjection.inject(this);

        super.onCreate(savedInstanceState);

        loggingEnabled = CommsUtils.isLoggingEnabledInManifest(getBaseContext());
        setContentView(com.bravalia.commsux.R.layout.activity_splash_install_on_watch);
        // Binding follows setContentView because the bound views must already exist;
        // showLegacyWatchInstructions depends on these fields.
        ButterKnife.bind(this);

        peerStateHandler = new IntentPeerStateHandler(watchClients) {
            @Override
            public void onPeerTypeStateChanged(PeerType peerType, PeerSdk peerSdk, PeerConnectionState peerConnectionState, PeerInstalledState peerInstalledState, Set<WatchNode> set) {
                // All three conditions must hold, so a supported watch on the Samsung SDK, or an
                // event for PeerType ANY, does not end this screen.
                if (peerType == PeerType.SUPPORTED && peerSdk == PeerSdk.ANDROID && peerConnectionState == PeerConnectionState.CONNECTED) {
                    if(loggingEnabled) {
                        Log.i("acmeface.comms", "Continue because " + peerSdk + " watch now advertises supported PW capability");
                    }
                    finishSetup();
                }
            }
        };

        // Sends the store request right away, so the watch shows the page without a tap; this
        // repeats each time the activity is created.
        openWatchFaceOnWatch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.bravalia.commsux.R.menu.email_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        peerStateHandler.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        watchClients.onAppInForeground();
        peerStateHandler.start(getApplicationContext());
    }

    @OnClick(R.id.splash_open_android_wear_on_watch)
    void openWatchFaceOnWatch() {
        final String packageName = getPackageName();
        Toast.makeText(this, getResources().getString(com.bravalia.commsux.R.string.opening_on_watch), Toast.LENGTH_LONG).show();
        // The Handler is created here on the main thread, so onReceiveResult runs there and may
        // change views.
        RemoteIntent.startRemoteActivity(this,
                new Intent(Intent.ACTION_VIEW)
                        .addCategory(Intent.CATEGORY_BROWSABLE)
                        .setData(Uri.parse(String.format("market://details?id=%s", packageName))),
                new ActivitySplashInstallOnAndroidWatch.ResultReceiverCallback(new Handler()));
    }


    /**
     * Non-static inner class so the callback can reach showLegacyWatchInstructions on this
     * activity.
     */
    class ResultReceiverCallback extends ResultReceiver {

        ResultReceiverCallback(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle result) {
            Log.d("acmeface.commsux",
                    String.format("onReceiveResult: resultCode: %d, resultData: %s",
                            resultCode, result));
            // Any result other than RESULT_FAILED is only logged.
            if (resultCode == RemoteIntent.RESULT_FAILED) {
                showLegacyWatchInstructions();
            }
        }
    }

    private void finishWithSkipSplash(boolean skipSplash) {
        Intent watchValidIntent = new Intent();
        watchValidIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        watchValidIntent.putExtra("skipSplash", skipSplash);
        setResult(RESULT_OK, watchValidIntent);
        finish();
    }

    /**
     * Passes false, unlike the connect-watch splash screen, whose paths pass true.
     */
    private void finishSetup() {
        finishWithSkipSplash(false);
    }

    /**
     * Replaces the image and instruction text and hides the open-on-watch button, since opening
     * the store remotely has just failed.
     */
    void showLegacyWatchInstructions() {
        installOnWatchImage.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), com.bravalia.commsux.R.drawable.install_on_legacy_watch));
        installInstructions.setText(getResources().getString(com.bravalia.commsux.R.string.install_on_legacy_watch));
        openOnWatchButton.setVisibility(View.GONE);
    }

}
