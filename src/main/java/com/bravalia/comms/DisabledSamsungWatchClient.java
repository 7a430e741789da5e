/*
 * Replaces its parent's connection, peer-check and send behaviour with empty bodies: connect and
 * sendToWatch with a pipeline do nothing, and every peer check reports false.
 */
package com.bravalia.comms;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bravalia.comms.messages.WhittakerMessage;

/**
 * Do-nothing Samsung watch client.
 *
 */
public class DisabledSamsungWatchClient extends SamsungWatchClient {

    DisabledSamsungWatchClient(Context context, boolean logEnabled) {
        super(context, logEnabled);
    }

    @Override
    public boolean supportsSendToWatchCustom() {
        return false;
    }

    @Override
    public void sendToWatchCustom(Bitmap bitmap, int imageNumber, boolean isSendAllRequest, long timestamp) {
        // Only logs, and only when logEnabled was set at construction.
        if (logEnabled) {
            Log.d("bravalia.pw.msh", "Entering DisabledSamsungAccessoryWatchMSH.sendToWatchCustom()");
        }
    }

    @Override
    public void connect() {
    }

    @Override
    public boolean isSupportedPeerConnected() {
        return false;
    }

    @Override
    public boolean isAnyPeerConnected() {
        return false;
    }

    @Override
    public boolean isUnsupportedPeerConnected() {
        return false;
    }

    @Override
    public void sendToWatch(Pipeline pipeline, WhittakerMessage command) {
    }

}
