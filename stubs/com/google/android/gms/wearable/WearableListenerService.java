/*
 * Stand-in for Google Play services' Wearable data layer (no Play services and no paired device
 * exist here). Only the members this project calls, plus what the host's part needs.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Services the host binds to deliver data-layer events; the host's part calls the callbacks.
 */
public abstract class WearableListenerService extends Service
        implements MessageClient.OnMessageReceivedListener, CapabilityClient.OnCapabilityChangedListener {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
    }
}
