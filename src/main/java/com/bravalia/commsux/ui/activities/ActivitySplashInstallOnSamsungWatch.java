/*
 * Screen that guides installing this app on a Samsung watch. Shortly after creation, and on each
 * button tap, it opens the Galaxy Store web page for the package named by the manifest value
 * "gear_app_packagename". The screen returns RESULT_OK with skipSplash false and finishes once a
 * supported Samsung watch is connected, found either by a direct state query in onResume or
 * through the peer state handler, which runs only between onResume and onPause.
 */
package com.bravalia.commsux.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravalia.comms.CommsUtils;
import com.bravalia.comms.IntentPeerStateHandler;
import com.bravalia.comms.WatchClients;
import com.bravalia.comms.WatchNode;
import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;
import com.bravalia.commsux.CommsUxUtils;
import com.bravalia.unicornwear.R;

import dagger.android.AndroidInjection;

import java.util.Set;

import javax.inject.Inject;

public class ActivitySplashInstallOnSamsungWatch extends AppCompatActivity {

    @Inject
    WatchClients watchClients;

    private IntentPeerStateHandler peerStateHandler;

    @BindView(R.id.instructions_text_view)
    TextView instructionsTextView;

    @BindView(R.id.open_samsung_galaxy_store_button)
    AppCompatButton openGalaxyStoreButton;

    private boolean loggingEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Injection comes before super.onCreate so watchClients is ready for the handler below and
        // for the state query in onResume.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        loggingEnabled = CommsUtils.isLoggingEnabledInManifest(getBaseContext());

        setContentView(com.bravalia.commsux.R.layout.activity_splash_install_on_samsung_watch);
        ButterKnife.bind(this);

        peerStateHandler = new IntentPeerStateHandler(watchClients) {
            @Override
            public void onPeerTypeStateChanged(PeerType peerType, PeerSdk peerSdk, PeerConnectionState peerConnectionState, PeerInstalledState peerInstalledState, Set<WatchNode> peers) {
                // Only a connected, supported watch on the Samsung SDK continues; an Android watch
                // connecting leaves this screen open.
                if (peerType == PeerType.SUPPORTED && peerSdk == PeerSdk.SAMSUNG && peerConnectionState == PeerConnectionState.CONNECTED) {

                    if(loggingEnabled) {
                        Log.i("acmeface.comms", "onPeerTypeStateChanged continue because " + peerSdk + " watch now advertises supported PW capability");
                    }

                    finishSetup();
                }
            }
        };

        // The store page opens on its own 750 ms after creation, and again whenever the activity
        // is recreated, unless the screen is finishing by then.
        new Handler().postDelayed(() -> {
            if (!isFinishing()) {
                openWatchFaceOnSamsungWatch();
            }
        }, 750);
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
        // Stopping here pairs with the start in onResume; a watch that connected while paused is
        // caught by the state query there.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        watchClients.onAppInForeground();
        peerStateHandler.start(getApplicationContext());

        // Continue right away if a supported Samsung watch is already connected
        if(watchClients.getPeerConnectionState(PeerType.SUPPORTED, PeerSdk.SAMSUNG) == PeerConnectionState.CONNECTED) {
            if(loggingEnabled) {
                Log.i("acmeface.comms-ux", "onResume continue because " + PeerSdk.SAMSUNG + " watch now advertises supported PW capability");
            }
            finishSetup();
        }
    }

    @OnClick(R.id.open_samsung_galaxy_store_button)
    void openWatchFaceOnSamsungWatch() {

        Toast toast = Toast.makeText(this, getResources().getString(com.bravalia.commsux.R.string.install_on_watch), Toast.LENGTH_SHORT);
        // Gravity CENTER with a y offset of 650 pixels places the toast that far below the screen
        // centre.
        toast.setGravity(Gravity.CENTER, 0, 650);
        toast.show();

        // The package comes from the manifest value, not from getPackageName, so the store page
        // need not be for this app's own package.
        String packageName = CommsUxUtils.getValueFromManifest(getBaseContext(), "gear_app_packagename");
        if(loggingEnabled) {
            Log.d("acmeface.comms-ux", String.format("opening Galaxy Web Store with package [%s]", packageName));
        }
        CommsUxUtils.openWebToGalaxyStoreWatchFaceApp(getBaseContext(), packageName, loggingEnabled);
    }

    /**
     * Passes false, the same as the Android install screen, so the caller does not get the true
     * value that the connect-watch splash sends.
     */
    private void finishSetup() {
        finishWithSkipSplash(false);
    }

    private void finishWithSkipSplash(boolean skipSplash) {
        Intent watchValidIntent = new Intent();
        watchValidIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        watchValidIntent.putExtra("skipSplash", skipSplash);
        setResult(RESULT_OK, watchValidIntent);
        finish();
    }
}
