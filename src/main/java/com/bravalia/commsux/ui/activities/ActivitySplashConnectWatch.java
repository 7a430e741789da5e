/*
 * Splash screen shown until a watch is connected. Its two buttons start the Wear OS companion app
 * or the Samsung watch manager, opening the app if it is installed or its Play Store page if not,
 * and a help button appears after a delay. Between onResume and onPause the peer state handler
 * listens for watch changes, and once a watch of PeerType ANY connects, the screen returns
 * RESULT_OK with skipSplash set to true and finishes.
 */
package com.bravalia.commsux.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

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
import com.bravalia.commsux.R;

import dagger.android.AndroidInjection;

import java.util.Set;

import javax.inject.Inject;

public class ActivitySplashConnectWatch extends AppCompatActivity {

    public static final String TAG = "acmeface.comms-ux";

    private IntentPeerStateHandler peerStateHandler;

    @Inject
    WatchClients watchClients;

    /**
     * Read from a boolean resource in onCreate; when true, tapping the Samsung button shows the
     * coming-soon dialog instead of opening the watch manager.
     */
    private boolean samsungComingSoonEnabled = false;
    private boolean loggingEnabled;

    @OnClick(R.id.splash_open_android_wear)
    public void onAndroidWear(View view) {
        openAndroidWearApp();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Injection runs before super.onCreate so watchClients is set before the peer state
        // handler below is built from it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_watch);
        ButterKnife.bind(this);

        loggingEnabled = CommsUtils.isLoggingEnabledInManifest(getBaseContext());

        if(loggingEnabled) {
            Log.v(TAG, "ActivitySplashConnectWatch.onCreate()");
        }

        samsungComingSoonEnabled = getResources().getBoolean(R.bool.samsung_coming_soon_campaign);

        if(loggingEnabled) {
            Log.v(TAG, "isSamsungComingSoonCampaignEnabled = " + samsungComingSoonEnabled);
        }

        // Built once here but started in onResume and stopped in onPause, so state changes reach
        // this screen only while it is in the foreground.
        peerStateHandler = new IntentPeerStateHandler(watchClients) {
            @Override
            public void onPeerTypeStateChanged(PeerType peerType, PeerSdk peerSdk, PeerConnectionState peerConnectionState, PeerInstalledState peerInstalledState, Set<WatchNode> peers) {
                if (peerType == PeerType.ANY && peerConnectionState == PeerConnectionState.CONNECTED) {
                    // Connecting a watch, has the comms now is ready
                    finishWithSkipSplash(true);
                }
            }
        };
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.email_menu, menu);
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

        AppCompatButton button = findViewById(R.id.need_help_button);
        // The button is hidden on every resume and shown again 4000 ms later, so after each return
        // to this screen the user waits four seconds before help is offered.
        button.setVisibility(View.GONE);
        button.postDelayed(() -> button.setVisibility(View.VISIBLE), 4000);
        button.setOnClickListener(v -> CommsUxUtils.launchFAQs(ActivitySplashConnectWatch.this));
        // Long press skips the splash screen
        button.setOnLongClickListener(v -> {
            finishWithSkipSplash(true);
            return true;
        });
    }

    @OnClick(R.id.samsung_s3_splash)
    public void onSamsung(View view) {
        // The campaign flag is checked first, so it wins even when Samsung support is enabled;
        // when neither holds, the no-Samsung dialog is shown.
        if(samsungComingSoonEnabled) {
            DialogComingSoon.showComingSoonDialog(this);

        } else if(watchClients.isSamsungEnabled()) {

            openSamsungWatchManager();
            finish();
        }
        else {
            DialogComingSoon.showNoSamsungDialog(this);
        }
    }

    private void openSamsungWatchManager() {
        String packageName = "com.samsung.android.app.watchmanager";
        launchOrInstallApp(packageName);
    }

    private void launchOrInstallApp(String packageName) {
        // When the package is installed, the toast is shown and its launch intent started;
        // getLaunchIntentForPackage returns null for a package without a launcher activity, and
        // then only the toast appears.
        if (isPackageInstalled(packageName)) {
            Toast.makeText(this, "Use the app to connect your watch", Toast.LENGTH_LONG).show();
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                // NEW_TASK starts the other app as its own task rather than stacking it on this
                // one.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
        } else {
            Toast.makeText(this, "Install the app to connect your watch", Toast.LENGTH_LONG).show();
            CommsUxUtils.openGooglePlayToSpecifiedApp(this, packageName);
        }
    }

    private void openAndroidWearApp() {
        String packageName = "com.google.android.wearable.app";
        launchOrInstallApp(packageName);
    }

    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // Flags of 0 ask for basic package info only; NameNotFoundException is the signal that
            // the package is absent.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    private void finishWithSkipSplash(boolean skipSplash) {
        Intent watchValidIntent = new Intent();
        watchValidIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The caller receives this intent as the activity result and can read skipSplash; here it
        // is true both when a watch connects and on a long press of the help button.
        watchValidIntent.putExtra("skipSplash", skipSplash);
        setResult(RESULT_OK, watchValidIntent);
        finish();
    }
}
