/*
 * Base class for components that react to peer-state changes. start connects the shared
 * WatchClients, then registers one local receiver for IntentPeerState broadcasts. That receiver
 * unpacks each intent and calls onPeerTypeStateChanged, which subclasses implement. stop
 * unregisters the receiver using the Context saved by start, so start must be called before stop.
 */
package com.bravalia.comms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;

import java.util.Set;

public abstract class IntentPeerStateHandler {

    public static final String TAG = "bravalia.comms";
    protected WatchClients watchClients;
    private BroadcastReceiver peerStateIntentReceiver;
    /**
     * Keeps repeated start calls from registering the same receiver twice.
     */
    private Boolean peerStateIntentReceiverRegistered = false;
    private Context context;

    public IntentPeerStateHandler(final WatchClients watchClients) {
        this.watchClients = watchClients;
    }

    abstract public void onPeerTypeStateChanged(final PeerType peerType, final PeerSdk peerSdk, final PeerConnectionState peerConnectionState,
                                                final PeerInstalledState peerInstalledState, final Set<WatchNode> watchNodes);

    public synchronized void start(final Context context) {

        this.context = context;

        // connect runs on every start call, even when the receiver is already registered.
        watchClients.connect();

        // The receiver is created once and reused, so a stop followed by a start unregisters and
        // re-registers the same object.
        if (peerStateIntentReceiver == null) {
            peerStateIntentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    switch (intent.getAction()) {
                        case IntentPeerState.ACTION: {
                            // The cast holds because local broadcasts hand receivers the same
                            // intent object that was sent, and that object is an IntentPeerState.
                            final IntentPeerState intentPeerState = (IntentPeerState) intent;
                            onPeerTypeStateChanged(intentPeerState.getPeerType(), intentPeerState.getPeerSdk(), intentPeerState.getPeerConnectionState(), intentPeerState.getPeerInstalledState(), intentPeerState.getNodes());
                        }
                        break;
                    }
                }
            };
        }

        if (!peerStateIntentReceiverRegistered) {
            peerStateIntentReceiverRegistered = true;
            LocalBroadcastManager.getInstance(context).registerReceiver(peerStateIntentReceiver, new IntentFilter(IntentPeerState.ACTION));
        }
    }

    public synchronized void stop() {
        synchronized (peerStateIntentReceiverRegistered) {
            peerStateIntentReceiverRegistered = false;
            // Unregisters through the Context stored by the most recent start call.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(peerStateIntentReceiver);
        }
    }
}
