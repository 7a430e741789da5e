/*
 * Relays Wearable API events from a connected watch into in-process local broadcasts. onCreate
 * must run first. It reads the logEnabled manifest flag and builds the GoogleMessagingUtils helper
 * that onCapabilityChanged uses to turn capability info into an IntentPeerState. Incoming messages
 * are not handled here. Their path string is re-encoded and rebroadcast as an
 * IntentMessageReceived on the COMMAND pipeline, so local receivers handle them on the main thread
 * instead of the Wearable callback thread.
 */
package com.bravalia.comms;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;

import java.nio.charset.StandardCharsets;

public class GoogleWearableListenerService extends WearableListenerService {

    protected static final String TAG = "bravalia.comms";
    /**
     * Every message this service forwards is tagged with this one protocol, which receivers read
     * back through getMessageProtocol.
     */
    protected static final Protocol PROTOCOL = Protocol.PHOTO_WEAR_WHITTAKER;
    private GoogleMessagingUtils googleMessagingUtils;
    private boolean logEnabled;

    @Override
    public void onCapabilityChanged(@NonNull CapabilityInfo capabilityInfo) {
        if (logEnabled) Log.d(TAG, "entering onCapabilityChanged()");
        // The helper maps the capability info to a peer-state intent, with UNKNOWN given as the
        // connection-state argument; a null result ends the call with nothing broadcast.
        IntentPeerState peerStateIntent = googleMessagingUtils.getPeerStateIntent(capabilityInfo, PeerConnectionState.UNKNOWN);
        if (peerStateIntent == null) {
            if (logEnabled) Log.e(TAG, "peerStateIntent is null, aborting");
            return;
        }
        // When connected, a generic ANY-type CONNECTED intent is broadcast before the specific
        // one, so receivers see the general connected state first.
        if (peerStateIntent.getPeerConnectionState() == PeerConnectionState.CONNECTED) {
            // If connected to a watch, send a phone intent (regardless of which watch it is)
            LocalBroadcastManager.getInstance(this).sendBroadcast(new IntentPeerState(PeerType.ANY, PeerConnectionState.CONNECTED, PeerInstalledState.UNKNOWN, PeerSdk.ANDROID));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(peerStateIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);

            // Missing meta-data and a missing key both yield false, so logging is off unless the
            // manifest turns it on.
            logEnabled = ai.metaData != null && ai.metaData.getBoolean("logEnabled");
            googleMessagingUtils = new GoogleMessagingUtils(getApplicationContext(), logEnabled);
            if (logEnabled) Log.d(TAG, "Entering GoogleWearableListenerService.onCreate()");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "caught exception in constructor getting manifest metadata", e);
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        // This is a message coming from the watch, pass it along a local intent so that
        // it can be handled on the proper thread...
        byte[] data = messageEvent.getPath().getBytes(StandardCharsets.UTF_8);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new IntentMessageReceived(Pipeline.COMMAND, PROTOCOL, data));
    }

}
