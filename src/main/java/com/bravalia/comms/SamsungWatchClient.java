/*
 * Connects the watch client API to a bound SamsungAccessoryMessageService. connect() binds the
 * service, and onServiceConnected stores the binder's service in providerService, which nearly
 * every other method forwards to. Most forwarding methods first copy providerService into a local,
 * so the null check and the call use the same reference even if disconnect() clears the field in
 * between. While unbound they return a neutral value (null, an empty set, UNKNOWN or false) or do
 * nothing. sendToWatch calls connect() instead of sending when unbound, and the two custom send
 * methods call the service directly and log any exception.
 */
package com.bravalia.comms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.PeerType;
import com.bravalia.comms.messages.InvalidMessage;
import com.bravalia.comms.messages.WhittakerMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

class SamsungWatchClient extends BaseWatchClient {
    protected static final String TAG = "bravalia.pw.msh";
    /**
     * Non-null only between onServiceConnected and disconnect(); every forwarding method reads it.
     */
    protected SamsungAccessoryMessageService providerService;
    /**
     * Non-null from the bind request until disconnect(); together with providerService it stops a
     * second bind while one is still pending.
     */
    private ServiceConnection serviceConnection;

    SamsungWatchClient(Context context, boolean logEnabled) {
        super(context, logEnabled);
    }

    @Override
    public void clearConnectionDiagnostics() {
        SamsungAccessoryMessageService providerService = this.providerService;
        if (providerService != null) {
            providerService.clearConnectionDiagnostics();
        }
    }

    @Override
    public synchronized void connect() {
        if (logEnabled) {
            Log.d(TAG,"SamsungWatchClient.connect()");
        }

        // providerService is only set in onServiceConnected. Until that callback arrives, the
        // binding already asked for stands, and another connect() call asks for none.
        if(providerService == null && serviceConnection == null) {
            if (logEnabled) {
                Log.d(TAG, "SamsungWatchClient.connect() (re)bind SamsungAccessoryMessageService");
            }

            // The assignment runs while the arguments are evaluated, so serviceConnection is
            // already set before bindService starts; BIND_AUTO_CREATE creates the service if it is
            // not running.
            context.bindService(new Intent(context, SamsungAccessoryMessageService.class), serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder iBinder) {
                    // Only a callback for the message service is handled, so the cast to
                    // LocalBinder is never applied to another component's binder.
                    if (SamsungAccessoryMessageService.class.getName().equals(className.getClassName())) {
                        if (logEnabled) {
                            Log.d(TAG, "SamsungWatchClient.onServiceConnected() bind providerService to SamsungAccessoryMessageService");
                        }

                        providerService = ((SamsungAccessoryMessageService.LocalBinder) iBinder).getService();

                        // Initialize the state...
                        providerService.onAppInForeground();
                        isSupportedPeerConnected();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName className) {
                    if (SamsungAccessoryMessageService.class.getName().equals(className.getClassName())) {
                        if (logEnabled) {
                            Log.d(TAG, "SamsungWatchClient.onServiceDisconnected() unbind providerService from SamsungAccessoryMessageService");
                        }

                        // The reference and the binding are dropped here, so the next connect()
                        // or sendToWatch binds again.
                        disconnect();
                    }
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public synchronized void disconnect() {
        if (logEnabled) {
            Log.d(TAG, "SamsungWatchClient.disconnect() unbind providerService from SamsungAccessoryMessageService");
        }

        // Clearing the fields lets the next connect() or sendToWatch bind again.
        providerService = null;
        // The unbind is skipped when no bind was requested, because Android throws
        // IllegalArgumentException when unbinding a connection it does not know.
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    @Override
    public String getConnectionDiagnostics() {
        SamsungAccessoryMessageService providerService = this.providerService;
        if (providerService != null) {
            return providerService.getConnectionDiagnostics();
        } else {
            return null;
        }
    }

    @Override
    public Set<WatchNode> getNodes(PeerType type) {
        SamsungAccessoryMessageService providerService = this.providerService;
        if (providerService != null) {
            return providerService.getNodes(type);
        } else {
            return Collections.emptySet();
        }
    }

    public PeerInstalledState getPeerInstalledState() {
        SamsungAccessoryMessageService providerService = this.providerService;
        return (providerService != null) ? providerService.getPeerInstalledState() : PeerInstalledState.UNKNOWN;
    }

    @Override
    public boolean isAnyPeerConnected() {
        SamsungAccessoryMessageService providerService = this.providerService;
        return providerService != null && providerService.getPeerConnectionState(PeerType.ANY) == PeerConnectionState.CONNECTED;
    }

    @Override
    public boolean isSupportedPeerConnected() {
        SamsungAccessoryMessageService providerService = this.providerService;
        return providerService != null && providerService.getPeerConnectionState(PeerType.SUPPORTED) == PeerConnectionState.CONNECTED;
    }

    @Override
    public boolean isUnsupportedPeerConnected() {
        SamsungAccessoryMessageService providerService = this.providerService;
        return providerService != null && providerService.getPeerConnectionState(PeerType.UNSUPPORTED) == PeerConnectionState.CONNECTED;
    }

    @Override
    public void onAppInForeground() {
        SamsungAccessoryMessageService providerService = this.providerService;
        if (providerService != null) {
            providerService.onAppInForeground();
        }
    }

    @Override
    public void onAppNotInForeground() {
        SamsungAccessoryMessageService providerService = this.providerService;
        if (providerService != null) {
            providerService.onAppNotInForeground();
        }
    }

    @Override
    public void reportConnectionDiagnostic(String connectionDiagnostic) {
        SamsungAccessoryMessageService providerService = this.providerService;
        if (providerService != null) {
            providerService.reportConnectionDiagnostic(connectionDiagnostic);
        }
    }

    @Override
    public void sendToWatch(Pipeline pipeline, WhittakerMessage message) {
        if (logEnabled) {
            Log.d(TAG, "SamsungWatchClient.sendToWatch(): about to send message: " + message);
        }

        try {
            // When unbound, this message is not queued or retried after connect(); it is dropped
            // and only a warning is logged.
            if (providerService == null) {
                if (logEnabled) {
                    Log.w(TAG, String.format(Locale.US, "Failed to send message (%s); providerService = null. Attempting to reconnect...", message.getId()));
                }

                connect();
            } else {
                providerService.send(pipeline, message);
            }
        } catch (IOException  | InvalidMessage ioe) {
            if (logEnabled) {
                Log.w(TAG, "Failed to send message; error=" + ioe.getMessage());
            }
        }
    }

    @Override
    public void sendToWatchCustom(Bitmap bitmap, int imageNumber, boolean isSendAllRequest, long timestamp) {
        if (logEnabled) {
            Log.d(TAG, "SamsungAccessoryWatchMSH.sendToWatchCustom(Bitmap)");
        }

        try {
            // providerService is not checked for null here; if it is null, the
            // NullPointerException is caught below and logged like any other send failure.
            providerService.send(bitmap, imageNumber, isSendAllRequest, timestamp);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to send Bitmap; imageNumber=" + imageNumber);
        }
    }

    @Override
    public void sendToWatchCustom(File zipFile, int imageNumber, boolean isSendAllRequest, long timestamp) {
        if (logEnabled) {
            Log.d(TAG, "SamsungAccessoryWatchMSH.sendToWatchCustom(File zipfile)");
        }

        try {
            // Copy the compressed file into the external pictures directory before sending it
            String zipFilePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + zipFile.getName();
            File tempZipFile = new File(zipFilePath);
            // A leftover copy with the same name is removed before the new copy is written.
            if(tempZipFile.exists()){
                tempZipFile.delete();
            }
            try (InputStream zipInputStream = new FileInputStream(zipFile)){
                try (OutputStream zipOutputStream = new FileOutputStream(tempZipFile)) {
                    // The file is copied in 1024-byte chunks until read returns -1 at end of file;
                    // a 2500-byte file is written as 1024, 1024 and then 452 bytes.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = zipInputStream.read(buffer)) > 0) {
                        zipOutputStream.write(buffer, 0, length);
                    }
                }
            }
            // The service receives the copy rather than the caller's file, and this method does
            // not delete the copy afterwards.
            providerService.send(tempZipFile, imageNumber, isSendAllRequest, timestamp);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to send zipfile; imageNumber=" + imageNumber);
        }
    }

    @Override
    public boolean supportsSendToWatchCustom() {
        // Returning true tells callers that the bitmap and file paths of sendToWatchCustom above
        // are available for this client.
        return true;
    }
}
