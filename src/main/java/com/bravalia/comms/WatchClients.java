/*
 * Combines a Google client and, from the first connect() on, a Samsung-side client into one
 * WatchClient by fanning calls out over the watchClients list. Boolean queries such as
 * isAnyPeerConnected answer true as soon as any client does. Photo and zip transfers are tracked
 * per image number in photoMessageStatusMap. Each send records a status and posts a delayed
 * retry-or-fail callback on it, and a receiver registered in the constructor marks the matching
 * status successful when an ack broadcast arrives. Failures are sent out as a broadcast carrying
 * the image number and also reported as a diagnostic to every client. Battery level and charging
 * state are read from Android battery intents and sent to the watch as messages.
 */
package com.bravalia.comms;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.util.Log;

import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;
import com.bravalia.comms.enums.TransferStatus;
import com.bravalia.comms.icd.InterfaceControlData;
import com.bravalia.comms.messages.WhittakerMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Singleton;

/**
 * Allows multiple WatchClient instances to act as a single instance.
 */
@SuppressWarnings("WeakerAccess")
@Singleton
public class WatchClients implements WatchClient {
    protected static final String TAG = "bravalia.comms";
    final Context context;
    private final String id;
    protected final boolean logEnabled;
    /**
     * Read by connect() to choose between the real and the disabled Samsung client the first time
     * one is created.
     */
    private boolean samsungEnabled;

    private GoogleMessagingUtils googleMessagingUtils;

    // Accessing samsungWatchClient must be null safe.
    protected SamsungWatchClient samsungWatchClient;
    /**
     * Given by the Builder and added to watchClients in the constructor. Queries for
     * PeerSdk.ANDROID go only to this client.
     */
    protected GoogleWatchClient googleWatchClient;

    /**
     * Registered with the context in the constructor and set to null by disconnect(), so it is
     * unregistered at most once.
     */
    private PhotoAckReceiver photoAckReceiver;

    /**
     * Keyed by image number. A new send with the same number replaces the earlier status, so acks
     * and status queries then see only the latest transfer. Nothing in this class removes entries.
     */
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, PhotoMessageStatus> photoMessageStatusMap = new HashMap<>();

    /**
     * The Google client is always first and the Samsung client is appended on the first connect().
     * Fan-out and the search for a CONNECTED client in getPeerConnectionState follow this order.
     */
    protected List<WatchClient> watchClients = new ArrayList<>();
    /**
     * Starts false and changes only in processIcdResponse.
     */
    private boolean isZipFileSupported = false;

    /**
     * The context and Google client must be passed to the constructor. Logging and Samsung support
     * default to false unless set before build().
     */
    public static class Builder {
        // Required parameters
        private Context context;
        private GoogleWatchClient googleWatchClient;

        // Optional parameters
        private boolean logEnabled;
        private boolean samsungEnabled;

        public Builder(Context context, GoogleWatchClient googleWatchClient) {
            this.context = context;
            this.googleWatchClient = googleWatchClient;
        }

        public WatchClients build() {
            return new WatchClients(this);
        }

        public Builder logEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder samsungEnabled(boolean samsungEnabled) {
            this.samsungEnabled = samsungEnabled;
            return this;
        }
    }

    /**
     * Writes a diagnostic to every client first, then looks up the status. An ack without the
     * number extra yields -1, which matches an entry only if some send used image number -1.
     */
    public class PhotoAckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int imageNumber = intent.getIntExtra(CommsCommonDefs.PHOTO_TRANSFER_NUM, -1);
            reportConnectionDiagnostic(String.format(Locale.US, "received file transfer ack, imageNumber = [%d]", imageNumber));
            PhotoMessageStatus status = photoMessageStatusMap.get(imageNumber);
            if (status != null) {
                status.setTransferSuccess();
            }
        }
    }

    private WatchClients(Builder builder) {
        context = builder.context;
        logEnabled = builder.logEnabled;
        samsungEnabled = builder.samsungEnabled;
        googleWatchClient = builder.googleWatchClient;

        // Base-36 text of the UUID's low 64 bits. A negative value prints with a leading '-', so a
        // value printed as "-3k9z" becomes "3k9z". A positive value has no '-', lastIndexOf
        // returns -1 and substring(0) keeps the whole string.
        String guid = Long.toString(UUID.randomUUID().getLeastSignificantBits(), Character.MAX_RADIX);
        guid = guid.substring(guid.lastIndexOf('-') + 1);
        id = guid;

        watchClients.add(googleWatchClient);

        // Acks are tracked from construction until disconnect(), whether or not connect() has run.
        IntentFilter intentFilter = new IntentFilter(CommsCommonDefs.PHOTO_TRANSFER_SUCCESS);
        photoAckReceiver = new PhotoAckReceiver();
        context.registerReceiver(photoAckReceiver, intentFilter);
    }

    /**
     * Sends the command on Pipeline.COMMAND to each client now in the list. Before connect() that
     * is only the Google client.
     */
    public void checkWatchSupportsAcks(){
        WhittakerMessage message = new WhittakerMessage("supportacks").with("supportacks");
        for (WatchClient watchClient : watchClients) {
            watchClient.sendToWatch(Pipeline.COMMAND, message);
        }
    }

    @Override
    public void clearConnectionDiagnostics() {
        for (WatchClient watchClient : watchClients) {
            watchClient.clearConnectionDiagnostics();
        }
    }

    @Override
    public void connect() {
        // Each client connects inside its own try block, so a failure in the Google client does
        // not keep the Samsung client from connecting. Any Throwable is only logged, so connect()
        // never throws.
        try {
            if (googleWatchClient == null) {
                Log.e(TAG, "Oops - googleWatchClient is NULL!!");
            }
            googleWatchClient.connect();
        } catch (Throwable e) {
            Log.w(TAG, "Failed to create or connect GoogleWatchClient", e);
        }
        try {
            // The client is created once, so repeated connect() calls reuse the same instance and
            // add it to the list only once.
            if (samsungWatchClient == null) {
                // set a watch client based on whether the Samsung WatchClient is enabled.
                samsungWatchClient = samsungEnabled
                        ? new SamsungWatchClient(context, logEnabled)
                        : new DisabledSamsungWatchClient(context, logEnabled);
                // add to the watch client list if it is new.
                watchClients.add(samsungWatchClient);
            }
            samsungWatchClient.connect();
        } catch (Throwable e) {
            Log.w(TAG, "Failed to create or connect SamsungWatchClient", e);
        }
    }

    @Override
    public void disconnect() {
        // Clients stay in the list after disconnecting, so a later connect() reconnects the same
        // instances.
        for (WatchClient watchClient : watchClients) {
            watchClient.disconnect();
        }
        // The ack receiver is registered only in the constructor, so acks that arrive after this
        // no longer update the status map, and a second disconnect has nothing to unregister.
        if (photoAckReceiver != null) {
            context.unregisterReceiver(photoAckReceiver);
            photoAckReceiver = null;
        }
    }

    @Override
    public String getConnectionDiagnostics() {
        StringBuilder builder = new StringBuilder();
        for (WatchClient watchClient : watchClients) {
            String stat = watchClient.getConnectionDiagnostics();
            if (stat != null) {
                // Clients that return null add no line. Every other client adds its report,
                // prefixed with SamsungWatchClient, GoogleWatchClient or nothing, depending on its
                // type, and ended with the platform line separator.
                builder.append(String.format("%s [%s]%s", (watchClient instanceof SamsungWatchClient ? "SamsungWatchClient" : (watchClient instanceof GoogleWatchClient ? "GoogleWatchClient" : "")), stat, System.lineSeparator()));
            }
        }
        return builder.toString();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Set<WatchNode> getNodes(PeerType peerType) {
        // A fresh union of both clients' nodes, in which the HashSet removes duplicates under
        // WatchNode equality. Before connect() the Samsung client is null and only Google nodes
        // appear.
        Set<WatchNode> nodes = new HashSet<>();
        if (googleWatchClient != null) {
            nodes.addAll(googleWatchClient.getNodes(peerType));
        }
        if (samsungWatchClient != null) {
            nodes.addAll(samsungWatchClient.getNodes(peerType));
        }
        return nodes;
    }

    /**
     * ANDROID and SAMSUNG ask just that client, and a null Samsung client gives NOT_CONNECTED
     * through the helper. Any other SDK value is CONNECTED when any listed client is connected for
     * peerType.
     */
    public PeerConnectionState getPeerConnectionState(PeerType peerType, PeerSdk peerSdk) {
        switch (peerSdk) {
            case ANDROID:
                return getPeerConnectionState(googleWatchClient, peerType);
            case SAMSUNG:
                return getPeerConnectionState(samsungWatchClient, peerType);
            default:
                for (WatchClient client : watchClients) {
                    PeerConnectionState connectionState = getPeerConnectionState(client, peerType);
                    if (connectionState == PeerConnectionState.CONNECTED) {
                        return PeerConnectionState.CONNECTED;
                    }
                }
                return PeerConnectionState.NOT_CONNECTED;
        }
    }

    /**
     * A missing client counts as NOT_INSTALLED. Other SDK values fall through and return UNKNOWN.
     */
    public PeerInstalledState getPeerInstalledState(PeerSdk peerSdk) {
        PeerInstalledState installState = PeerInstalledState.UNKNOWN;
        switch (peerSdk) {
            case ANDROID:
                if (googleWatchClient == null) {
                    return PeerInstalledState.NOT_INSTALLED;
                } else {
                    installState = googleWatchClient.getPeerInstalledState();
                }
                break;
            case SAMSUNG:
                if (samsungWatchClient == null) {
                    return PeerInstalledState.NOT_INSTALLED;
                } else {
                    installState = samsungWatchClient.getPeerInstalledState();
                }
                break;
            default:
                // todo: appears to have no way to do this
                break;
        }
        return installState;
    }

    /**
     * Numbers that were never sent, or were sent before a replacing send, give UNKNOWN or the
     * newest status.
     */
    public TransferStatus getPhotoTransferStatus(int imageNumber) {
        PhotoMessageStatus photoMessageStatus = photoMessageStatusMap.get(imageNumber);
        if (photoMessageStatus == null) {
            return TransferStatus.UNKNOWN;
        }
        return photoMessageStatus.getTransferStatus();
    }

    @Override
    public boolean isAnyPeerConnected() {
        for (WatchClient watchClient : watchClients) {
            if (watchClient.isAnyPeerConnected()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSamsungEnabled() {
        return samsungEnabled;
    }

    @Override
    public boolean isSupportedPeerConnected() {
        for (WatchClient watchClient : watchClients) {
            if (watchClient.isSupportedPeerConnected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isUnsupportedPeerConnected() {
        for (WatchClient watchClient : watchClients) {
            if (watchClient.isUnsupportedPeerConnected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAppInForeground() {
        if (samsungWatchClient != null) {
            samsungWatchClient.onAppInForeground();
        }
        if (googleWatchClient != null) {
            googleWatchClient.onAppInForeground();
        }
    }

    @Override
    public void onAppNotInForeground() {
        if (samsungWatchClient != null) {
            samsungWatchClient.onAppNotInForeground();
        }
        if (googleWatchClient != null) {
            googleWatchClient.onAppNotInForeground();
        }
    }

    public void processIcdResponse(InterfaceControlData interfaceControlData) {
        // Each response overwrites the flag. Only the zip capability is read from the ICD.
        isZipFileSupported = interfaceControlData.zipFileCapability.isSupported;
    }

    @Override
    public void reportConnectionDiagnostic(String stat) {
        for (WatchClient watchClient : watchClients) {
            watchClient.reportConnectionDiagnostic(stat);
        }
    }

    /**
     * Reads the sticky battery intent now and sends its percentage.
     */
    public void sendBatteryLevelToWatch() {
        int batteryLevel = getBatteryPercentage();
        sendBatteryLevelToWatch(batteryLevel);
    }

    /**
     * Lets callers send a level they already know without reading the battery intent.
     */
    public void sendBatteryLevelToWatch(int batteryLevel) {
        if (logEnabled) {
            Log.d(TAG, "sending battery percentage to watch: " + batteryLevel);
        }

        WhittakerMessage message = new WhittakerMessage("battery")
                .with(batteryLevel);

        sendToWatch(message);
    }

    /**
     * An empty list triggers connect(), which can add the Samsung client before the loop sends to
     * every client.
     */
    @Override
    public void sendToWatch(WhittakerMessage message) {
        if (watchClients.isEmpty()) {
            if (logEnabled) {
                Log.d(TAG, "watchClients is empty, trying to connect.");
            }
            connect();
            if (watchClients.isEmpty() && logEnabled) {
                Log.w(TAG, "watchClients is still empty, trying to connect.");
            }
        }

        for (WatchClient watchClient : watchClients) {
            watchClient.sendToWatch(message);
        }
    }

    @Override
    public void sendToWatch(Pipeline pipeline, WhittakerMessage message) {
        if (watchClients.isEmpty()) {
            if (logEnabled) {
                Log.d(TAG, "watchClients is empty, trying to connect.");
            }
            connect();
            if (watchClients.isEmpty() && logEnabled) {
                Log.w(TAG, "watchClients is still empty, trying to connect.");
            }
        }

        for (WatchClient watchClient : watchClients) {
            watchClient.sendToWatch(pipeline, message);
        }
    }

    @Override
    public void sendToWatchAsync(Bitmap bitmap, int imageNumber, boolean isSendAllRequest, long timestamp, boolean sendToWatchCustom, boolean sendToWatchEncoded) {
        if (logEnabled) {
            Log.v(TAG, String.format("entering sendToWatchAsync(imageNumber=%d)", imageNumber));
        }
        // Add this photo to the status map.
        PhotoMessageStatus photoMessageStatus = new PhotoMessageStatus(imageNumber, bitmap, 0, timestamp, isSendAllRequest);
        // Replaces any earlier status for this number, so a later ack marks this new status. The
        // status starts at zero attempts, and the private overload counts this first try.
        photoMessageStatusMap.put(imageNumber, photoMessageStatus);
        sendToWatchAsync(photoMessageStatus);
    }

    @Override
    public void sendToWatchAsync(File file, int imageNumber, boolean isSendAllRequest, long timestamp) {
        if (logEnabled) {
            Log.v(TAG, String.format("entering sendToWatchAsync(imageNumber=%d)", imageNumber));
        }
        // Add this photo to the status map.
        PhotoMessageStatus photoMessageStatus = new PhotoMessageStatus(imageNumber, file, 0, timestamp, isSendAllRequest);
        photoMessageStatusMap.put(imageNumber, photoMessageStatus);
        sendToWatchAsync(photoMessageStatus);
    }

    @Override
    public void sendToWatchCustom(Bitmap tile, int imageNumber, boolean isSendAllRequest, long timestamp) {
        // Custom and encoded sends go straight to every client, with no status entry, retry or
        // failure broadcast.
        for (WatchClient watchClient : watchClients) {
            watchClient.sendToWatchCustom(tile, imageNumber, isSendAllRequest, timestamp);
        }
    }

    @Override
    public void sendToWatchCustom(File zipfile, int imageNumber, boolean isSendAllRequest, long timestamp) {
        for (WatchClient watchClient : watchClients) {
            watchClient.sendToWatchCustom(zipfile, imageNumber, isSendAllRequest, timestamp);
        }
    }
    @Override
    public void sendToWatchEncoded(Bitmap tile, int imageNumber, boolean isSendAllRequest, long timestamp) {
        for (WatchClient watchClient : watchClients) {
            watchClient.sendToWatchEncoded(tile, imageNumber, isSendAllRequest, timestamp);
        }
    }

    /**
     * True as soon as one client supports the custom path.
     */
    @Override
    public boolean supportsSendToWatchCustom() {
        for (WatchClient watchClient : watchClients) {
            if (watchClient.supportsSendToWatchCustom()) {
                return true;
            }
        }
        return false;
    }

    public boolean supportsZipfileComms() {
        return isZipFileSupported;
    }

    /**
     * A null intent is logged and dropped. A missing status extra becomes -1, which the int
     * overload treats as not charging.
     */
    public void updateChargingStatusOnWatch(Intent batteryStatus) {
        if (batteryStatus == null) {
            if (logEnabled) {
                Log.w(TAG, "intent is null");
            }
            return;
        }
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,
                -1);
        if (logEnabled) {
            Log.d(TAG, "battery intent returning: " + status);
        }
        updateChargingStatusOnWatch(status);
    }

    public void updateChargingStatusOnWatch(int status) {
        // Only CHARGING and FULL count as charging, so DISCHARGING or NOT_CHARGING sends false.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        WhittakerMessage message = new WhittakerMessage("charging")
                .with(isCharging);
        sendToWatch(message);
    }

    /**
     * FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in apps that are in
     * the stopped state.
     */
    private void broadcastPhotoTransferFailure(int imageNumber) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(CommsCommonDefs.PHOTO_TRANSFER_FAILURE);
        intent.putExtra(CommsCommonDefs.PHOTO_TRANSFER_NUM, imageNumber);
        context.sendBroadcast(intent);
        reportConnectionDiagnostic(String.format(Locale.US, "file transfer failure, imageNumber = [%d]", imageNumber));
    }

    private int getBatteryPercentage() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (context == null) {
            Log.e(TAG, "context is null");
        }
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED intent returns the
        // last battery intent without subscribing to later ones.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Scales the level to a percent with integer division. For example, level 45 with scale 50
        // gives 4500 / 50 = 90.
        return (level * 100) / scale;
    }

    /**
     * Runs from the callback that sendToWatchAsync posts on the status. Below
     * MAX_PHOTO_SEND_ATTEMPTS it sends again, which adds an attempt and posts another callback. At
     * the limit it marks the status failed and broadcasts the failure.
     */
    private void retryOrFail(PhotoMessageStatus photoMessageStatus) {
        if (photoMessageStatus.getNumOfSendAttempts() < CommsCommonDefs.MAX_PHOTO_SEND_ATTEMPTS) {
            sendToWatchAsync(photoMessageStatus);
        } else {
            // Transfer failed with max retries, forget about it.
            photoMessageStatus.setTransferFailed();
            broadcastPhotoTransferFailure(photoMessageStatus.getImageNumber());
        }
    }

    /**
     * Returns the chosen client's own set, unlike getNodes(peerType), which builds a new one. A
     * null client or any other SDK value gives an immutable empty set.
     */
    public Set<WatchNode> getNodes(PeerType peerType, PeerSdk peerSdk) {
        switch (peerSdk) {
            case ANDROID:
                if (googleWatchClient != null) {
                    return googleWatchClient.getNodes(peerType);
                }
                break;
            case SAMSUNG:
                if (samsungWatchClient != null) {
                    return samsungWatchClient.getNodes(peerType);
                }
                break;
            default:
                if (logEnabled) {
                    Log.e(TAG, "Can't getNodes for unsupported peerSdk=" + peerSdk);
                }
                break;
        }
        return Collections.emptySet();
    }

    private void sendToWatchAsync(PhotoMessageStatus photoMessageStatus) {
        // The attempt is counted first, so the diagnostic and retryOrFail see a count that
        // includes this try.
        photoMessageStatus.incrementNumOfSendAttempts();
        String message = String.format(Locale.US, "entering sendToWatchAsync(imageNumber=%d), attempting send number: %d", photoMessageStatus.getImageNumber(), photoMessageStatus.getNumOfSendAttempts());
        reportConnectionDiagnostic(message);
        if (logEnabled) {
            Log.v(TAG, message);
        }

        // With no connected peer the transfer fails at once, without a retry, even if attempts
        // remain.
        if (!isAnyPeerConnected()) {
            photoMessageStatus.setTransferFailed();
            broadcastPhotoTransferFailure(photoMessageStatus.getImageNumber());
        } else {
            // The retry-or-fail callback is posted before any client is sent the data.
            photoMessageStatus.postDelayed(() -> retryOrFail(photoMessageStatus));
            for (WatchClient watchClient : watchClients) {
                // One status can carry both a photo and a zip file, and then both go to every
                // client. Photos go on the custom path, not the encoded one.
                if (photoMessageStatus.hasPhoto()) {
                    watchClient.sendToWatchAsync(photoMessageStatus.getPhoto(), photoMessageStatus.getImageNumber(), photoMessageStatus.getSendAllRequest(), photoMessageStatus.getTimestamp(), true, false);
                }
                if (photoMessageStatus.hasZipfile()) {
                    watchClient.sendToWatchAsync(photoMessageStatus.getZipfile(), photoMessageStatus.getImageNumber(), photoMessageStatus.getSendAllRequest(), photoMessageStatus.getTimestamp());
                }
            }
        }
    }

    /**
     * A null client gives NOT_CONNECTED, so callers can pass samsungWatchClient before connect()
     * has created it. Peer types other than ANY, UNSUPPORTED and SUPPORTED also give
     * NOT_CONNECTED.
     */
    protected PeerConnectionState getPeerConnectionState(WatchClient watchClient, PeerType peerType) {
        if (watchClient == null) {
            return PeerConnectionState.NOT_CONNECTED;
        }
        switch (peerType) {
            case ANY:
                if (watchClient.isAnyPeerConnected()) {
                    return PeerConnectionState.CONNECTED;
                }
                break;
            case UNSUPPORTED:
                if (watchClient.isUnsupportedPeerConnected()) {
                    return PeerConnectionState.CONNECTED;
                }
                break;
            case SUPPORTED:
                if (watchClient.isSupportedPeerConnected()) {
                    return PeerConnectionState.CONNECTED;
                }
                break;
            default:
                break;
        }
        return PeerConnectionState.NOT_CONNECTED;
    }
}
