/*
 * Tracks whether Wear OS peers are reachable and sends text messages, photos and zip files to them
 * through the Google Wearable clients. connect() asks for reachable capabilities and turns each
 * into an IntentPeerState with GoogleMessagingUtils; if none are reported, it falls back to the
 * connected-node list. Each state is broadcast locally, and the receiver registered in the
 * constructor listens for those same broadcasts to update the connection flags and node sets. The
 * send methods hand their work to AsyncTasks on one shared pool, and text messages go only to
 * nodes the receiver has already stored, so connect() must run and a typed broadcast must arrive
 * before a message reaches any watch.
 */
package com.bravalia.comms;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;
import com.bravalia.comms.messages.WhittakerMessage;
import com.bravalia.comms.messages.WhittakerMessageSerializer;
import com.bravalia.entities.logging.LogLevel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GoogleWatchClient extends BaseWatchClient {

    public static final String TAG = "bravalia.comms.gwc";

    private final DiagnosticLogger diagnosticLogger;

    /**
     * These fields are written only by the broadcast receiver. anyPeerConnected follows the
     * connection state of the latest non-Samsung broadcast of any type, while the supported and
     * unsupported flags change only on broadcasts of their own type.
     */
    protected boolean anyPeerConnected = false;
    protected boolean unsupportedPeerConnected = false;
    protected boolean supportedPeerConnected = false;
    protected PeerInstalledState peerInstalledState = PeerInstalledState.UNKNOWN;

    /**
     * The receiver replaces these sets rather than changing them in place. Both start empty, so
     * sendToWatch reaches no node until a SUPPORTED or UNSUPPORTED broadcast has carried nodes.
     */
    protected Set<WatchNode> supportedNodes = Collections.emptySet();
    protected Set<WatchNode> unsupportedNodes = Collections.emptySet();

    /**
     * These clients are set only by connect() and stay null until it runs with the companion app
     * installed. The send methods check for null before using them.
     */
    MessageClient messageClient;
    DataClient dataClient;

    /**
     * For example, on a 4-core device the core size is 4 and the maximum is 8. With an unbounded
     * LinkedBlockingQueue, ThreadPoolExecutor starts extra threads only when the queue is full, so
     * in practice the pool stays at the core size and further tasks wait in the queue.
     */
    private static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2;

    private final GoogleMessagingUtils googleMessagingUtils;

    /**
     * Executor for the messaging tasks, using named threads.
     */
    private final ThreadPoolExecutor messagingExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadFactory() {
        // Thread numbering starts at 1, which gives the names GoogleWatchClient-#1,
        // GoogleWatchClient-#2, and so on.
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "GoogleWatchClient-#" + mCount.getAndIncrement());
        }
    });

    /**
     * The receiver is registered with LocalBroadcastManager, so it sees only IntentPeerState
     * broadcasts sent within this process, including those that connect() and processTaskResult
     * send.
     */
    public GoogleWatchClient(Context context, boolean logEnabled, GoogleMessagingUtils googleMessagingUtils, DiagnosticLogger diagnosticLogger) {
        super(context, logEnabled);
        this.googleMessagingUtils = googleMessagingUtils;
        this.diagnosticLogger = diagnosticLogger;
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case IntentPeerState.ACTION:
                        // This cast depends on LocalBroadcastManager handing receivers the very
                        // Intent object that was sent. Every sender of this action must send an
                        // IntentPeerState instance.
                        IntentPeerState peerState = (IntentPeerState) intent;
                        PeerType type = peerState.getPeerType();
                        PeerConnectionState state = peerState.getPeerConnectionState();
                        PeerInstalledState installed = peerState.getPeerInstalledState();
                        PeerSdk sdk = peerState.getPeerSdk();
                        // Broadcasts from the Samsung SDK use the same action but are skipped, so
                        // this client's flags and nodes reflect only Android peers.
                        if (sdk == PeerSdk.SAMSUNG) {
                            break;
                        }
                        diagnosticLogger.log(TAG, LogLevel.DEBUG, String.format("Received PeerStateIntent type=%s, state=%s, installed=%s, peerSdk=%s", type, state, installed, sdk));
                        // These two fields are updated for every type, including ANY. A later ANY
                        // NOT_CONNECTED broadcast therefore clears anyPeerConnected even if a
                        // supported peer was marked connected.
                        peerInstalledState = installed;
                        anyPeerConnected = state == PeerConnectionState.CONNECTED;
                        switch (type) {
                            // ANY changes only the general fields above, and the stored node sets
                            // are kept as they were.
                            case ANY:
                                break;
                            case UNSUPPORTED:
                                unsupportedPeerConnected = state == PeerConnectionState.CONNECTED;
                                synchronized (unsupportedNodes) {
                                    unsupportedNodes = peerState.getNodes();
                                }
                                break;
                            case SUPPORTED:
                                supportedPeerConnected = state == PeerConnectionState.CONNECTED;
                                synchronized (supportedNodes) {
                                    supportedNodes = peerState.getNodes();
                                }
                                break;
                        }
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentPeerState.ACTION);
        // only interested in messages from the watch, please:
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * @param nodesTask task result from Wearable.getNodeClient
     */
    private void processTaskResult(Task<List<Node>> nodesTask) {
        // A failed task sends no broadcast, so the last state the receiver recorded stays in
        // place.
        if (nodesTask.isSuccessful()) {
            List<Node> watchNodes = nodesTask.getResult();
            // Both broadcasts use type ANY, so the receiver updates only anyPeerConnected and
            // peerInstalledState. The node sets used for sending are not changed here.
            if ((watchNodes != null) && (!watchNodes.isEmpty())) {
                for (Node n : watchNodes) {
                    if (logEnabled) {
                        Log.d(TAG, String.format("node name:%s, id: %s", n.getDisplayName(), n.getId()));
                    }
                }

                // send a broadcast message to our receiver so that they can update their UI:
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(new IntentPeerState(PeerType.ANY, PeerConnectionState.CONNECTED, PeerInstalledState.UNKNOWN, PeerSdk.ANDROID));
            } else {
                if (logEnabled) {
                    Log.w(TAG, "no reachable wear devices, about to broadcast ANY, NOT_CONNECTED, ANDROID");
                }
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(new IntentPeerState(PeerType.ANY, PeerConnectionState.NOT_CONNECTED, PeerInstalledState.UNKNOWN, PeerSdk.ANDROID));
            }
        }
    }

    /**
     * Clears the collected connection diagnostics.
     */
    @Override
    public void clearConnectionDiagnostics() {
        this.diagnosticLogger.clear();
    }

    @Override
    public void connect() {
        // Without the companion package, connect() returns before the clients are created.
        // messageClient and dataClient then stay null, and every send method ends without sending.
        if (!isAndroidWearAppInstalled(context.getPackageManager())) {
            return;
        }
        try {
            // FILTER_REACHABLE limits the result to capabilities on nodes that can currently be
            // reached. The result map is keyed by capability name.
            Task<Map<String, CapabilityInfo>> capabilityTask =
                    Wearable.getCapabilityClient(context)
                            .getAllCapabilities(CapabilityClient.FILTER_REACHABLE);
            capabilityTask.addOnCompleteListener((task) -> {
                        if ((task != null) && task.isSuccessful() && (task.getResult() != null) &&
                                (!task.getResult().isEmpty())) {
                            // anyAny stays true unless some capability maps to a non-ANY type. For
                            // example, if the only reachable capability does not start with the
                            // base capability, getPeerStateIntent returns ANY and the single
                            // fallback broadcast of ANY CONNECTED is sent instead.
                            boolean anyAny = true;
                            for (Map.Entry<String, CapabilityInfo> entry : task.getResult().entrySet()) {
                                // Because CONNECTED is passed in, getPeerStateIntent keeps that
                                // state even when no node is nearby; it only logs the mismatch.
                                // Each non-null result is therefore CONNECTED, and the check below
                                // in effect filters by peer type alone.
                                IntentPeerState peerState = googleMessagingUtils.getPeerStateIntent(entry.getValue(), PeerConnectionState.CONNECTED);
                                if (logEnabled) {
                                    Log.d(TAG, "peerStateIntent: " + peerState.toString());
                                }
                                if ((peerState.getPeerType() != PeerType.ANY) && (peerState.getPeerConnectionState() == PeerConnectionState.CONNECTED)) {
                                    anyAny = false;
                                    // A SUPPORTED or UNSUPPORTED broadcast carries that
                                    // capability's nodes. This is the path by which the receiver
                                    // fills supportedNodes and unsupportedNodes.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(peerState);
                                }
                            }
                            if (anyAny) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new IntentPeerState(PeerType.ANY, PeerConnectionState.CONNECTED, PeerInstalledState.UNKNOWN, PeerSdk.ANDROID));
                            }
                        } else {
                            // no capabilities reported, fall back to the connected nodes
                            try {
                                // The listener runs on messagingExecutor rather than the main
                                // thread, and processTaskResult sends the resulting ANY broadcast.
                                Wearable.getNodeClient(context).getConnectedNodes().addOnCompleteListener(messagingExecutor, this::processTaskResult);
                            } catch (Exception e) {
                                if (logEnabled) {
                                    Log.e(TAG, "error in connect", e);
                                }
                            }
                        }
                    }
            );
            // These clients are obtained right away, before the capability task completes.
            // sendToWatch's retry therefore gets a client even though the node sets may still be
            // empty.
            messageClient = Wearable.getMessageClient(context);
            dataClient = Wearable.getDataClient(context);
        } catch (Throwable t) {
            if (logEnabled) {
                Log.e(TAG, "error in connect", t);
            }
        }
    }

    @Override
    public String getConnectionDiagnostics() {
        return this.diagnosticLogger.getConnectionDiagnostics();
    }

    @Override
    public void disconnect() {
        // on Google, we don't do anything
    }

    /**
     * Any type other than SUPPORTED, including ANY, returns the unsupported set.
     */
    @Override
    public Set<WatchNode> getNodes(PeerType peerType) {
        if (peerType == PeerType.SUPPORTED) {
            return supportedNodes;
        } else {
            return unsupportedNodes;
        }
    }

    /**
     * Checks whether the Android Wear companion app is installed.
     *
     * @param pm the {@link PackageManager} used to determine if the wearable companion app is installed.
     * @return true if the android wear application is installed.
     */
    protected boolean isAndroidWearAppInstalled(PackageManager pm) {
        try {
            // A NameNotFoundException means the Wear OS companion package is absent. The flag
            // value 0 requests no extra package details.
            pm.getPackageInfo("com.google.android.wearable.app", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public PeerInstalledState getPeerInstalledState() {
        return peerInstalledState;
    }

    @Override
    public boolean isAnyPeerConnected() {
        return anyPeerConnected;
    }

    @Override
    public boolean isSupportedPeerConnected() {
        return supportedPeerConnected;
    }

    @Override
    public boolean isUnsupportedPeerConnected() {
        return unsupportedPeerConnected;
    }

    @Override
    public void onAppInForeground() {
        // no-op
    }

    @Override
    public void onAppNotInForeground() {
        // no-op
    }

    @Override
    public void reportConnectionDiagnostic(String diagnostic) {
        this.diagnosticLogger.log(TAG, LogLevel.DEBUG, diagnostic);
    }

    @Override
    public void sendToWatch(Pipeline pipeline, WhittakerMessage message) {
        // connect() is retried here. It sets messageClient immediately, but the nodes arrive later
        // through a broadcast, so the first message after such a retry may go to no node.
        if (messageClient == null) {
            if (logEnabled) {
                Log.w(TAG, "GoogleWatchClient.sendToWatch(): messageClient is null");
            }
            connect();
            if (messageClient == null) {
                return;
            }
        }

        if (logEnabled) {
            Log.d(TAG, "GoogleWatchClient.sendToWatch(): about to send message: " + message);
        }
        // okay so we've got the message and we need to send it to the watch..
        new SendConvertedMessage(this).executeOnExecutor(messagingExecutor, message);
    }

    @Override
    @SuppressLint("NewApi")
    public void sendToWatchCustom(Bitmap bitmap, int imageNumber, boolean isSendAllRequest, long timestamp) {
        // Unlike sendToWatch, this method does not call connect(). Without a prior connect() the
        // image is dropped silently.
        if (dataClient == null) {
            return;
        }
        // The argument order must match the casts in doInBackground: Bitmap, int, boolean (the
        // long is not read there). A mismatch throws ClassCastException on the executor thread.
        new SendBitmapTask(this).executeOnExecutor(messagingExecutor, bitmap, imageNumber, isSendAllRequest, timestamp);
    }

    @Override
    @SuppressLint("NewApi")
    public void sendToWatchCustom(File zipFile, int imageNumber, boolean isSendAllRequest, long timestamp) {
        if (dataClient == null) {
            return;
        }
        // Arguments follow the same order, File, int, boolean, long, that SendZipFileTask casts
        // them in.
        new SendZipFileTask(this).executeOnExecutor(messagingExecutor, zipFile, imageNumber, isSendAllRequest, timestamp);
    }

    @Override
    public boolean supportsSendToWatchCustom() {
        return true;
    }

    /**
     * The purpose of this is to send data to the watch, in the background, using a WeakReference
     * to the GoogleWatchClient so that we don't leak the Activity in which this is called.
     */
    private static class SendConvertedMessage extends AsyncTask<WhittakerMessage, Void, Void> {
        /**
         * The task holds the client only weakly. If the client has been collected by the time the
         * task runs, the task returns without sending.
         */
        private WeakReference<GoogleWatchClient> weakGoogleWatchClient;

        SendConvertedMessage(GoogleWatchClient client) {
            this.weakGoogleWatchClient = new WeakReference<>(client);
        }

        @Override
        protected Void doInBackground(WhittakerMessage... whittakerMessages) {
            // "doInBackground()" means it's in a separate thread and we need to be careful to not
            // access anything that isn't thread-safe - this is where the weak reference comes in

            try {
                GoogleWatchClient googleWatchClient = this.weakGoogleWatchClient.get();
                if (googleWatchClient == null) {
                    return null;
                }
                // serialize the message into the path that is sent to every known node:
                String messageString = WhittakerMessageSerializer.from(whittakerMessages[0]);
                // If the serializer returns null, nothing is sent and nothing is logged.
                if (messageString != null) {
                    synchronized (googleWatchClient.supportedNodes) {
                        for (WatchNode watchNode : googleWatchClient.supportedNodes) {
                            // The serialized string is passed as the message path, with a null
                            // payload. The returned Task is not awaited, so delivery failures are
                            // not observed here.
                            googleWatchClient.messageClient.sendMessage(watchNode.getId(), messageString, null);
                        }
                    }
                    synchronized (googleWatchClient.unsupportedNodes) {
                        for (WatchNode watchNode : googleWatchClient.unsupportedNodes) {
                            googleWatchClient.messageClient.sendMessage(watchNode.getId(), messageString, null);
                        }
                    }
                }
            } catch (Throwable t) {
                // the reason for the try/catch here is that we could have an intermittent issue with the Nodes client
                // not being initialized in the background thread, which causes a NullPointerException - trying to think how to
                // guard against this..
                Log.e(TAG, "error sending message to watch", t);
            }
            // The result is always null because callers never read a result from this task.
            return null;
        }


    }

    @SuppressLint("NewApi")
    private static class SendBitmapTask extends AsyncTask<Object, Void, Void> {
        private WeakReference<GoogleWatchClient> weakGoogleWatchClient;
        private PutDataRequest request;

        public SendBitmapTask(GoogleWatchClient client) {
            this.weakGoogleWatchClient = new WeakReference<>(client);
        }

        /**
         * The whole bitmap is compressed as a JPEG at quality 90 into memory, and the Asset is
         * built from that byte array.
         */
        static Asset createAssetFromBitmap(Bitmap bitmap) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteStream);
            return Asset.createFromBytes(byteStream.toByteArray());
        }

        @Override
        protected Void doInBackground(Object... params) {
            Bitmap bitmap = (Bitmap) params[0];
            int imageNumber = (int) params[1];
            boolean isSendAllRequest = (boolean) params[2];

            Asset asset = createAssetFromBitmap(bitmap);
            // All images share the fixed path "/image", so each put replaces the previous data
            // item. The current time makes each map different even when the same image is sent
            // twice.
            PutDataMapRequest dataMap = PutDataMapRequest.create("/image");
            dataMap.getDataMap().putAsset("theBitmap", asset);
            dataMap.getDataMap().putInt("imageNumber", imageNumber);
            dataMap.getDataMap().putLong("timestamp", System.currentTimeMillis());
            dataMap.getDataMap().putLong("bitmapHash", BaseWatchClient.getHash(bitmap));
            dataMap.getDataMap().putBoolean("isSendAllRequest", isSendAllRequest);
            request = dataMap.asPutDataRequest();
            // setUrgent asks the Data Layer to send the item immediately rather than batching it.
            request.setUrgent();
            // The weak reference is checked only after compression, so the JPEG work is done even
            // if the client is gone by then.
            GoogleWatchClient googleWatchClient = this.weakGoogleWatchClient.get();
            if ((googleWatchClient == null) || (googleWatchClient.dataClient == null)) {
                Log.e(TAG, "reference to googleWatchClient is null, unable to send photo to watch");
                return null;
            }
            googleWatchClient.diagnosticLogger.log(TAG, LogLevel.DEBUG, String.format(Locale.US, "GoogleWatchClient: sending photo, imageNumber = [%d], isSendAllRequest = [%b]", imageNumber, isSendAllRequest));

            googleWatchClient.dataClient.putDataItem(request);
            // The photo-sending broadcast goes out after the put is queued, not after the watch
            // has received the item.
            CommsUtils.broadcastPhotoSending(googleWatchClient.context, imageNumber, isSendAllRequest);
            return null;
        }
    }

    @SuppressLint("NewApi")
    private static class SendZipFileTask extends AsyncTask<Object, Void, Void> {
        private WeakReference<GoogleWatchClient> weakGoogleWatchClient;
        private PutDataRequest request;

        public SendZipFileTask(GoogleWatchClient client) {
            this.weakGoogleWatchClient = new WeakReference<>(client);
        }

        /**
         * Reads the whole file into memory as one byte array sized to the file length; null if it
         * cannot be read.
         */
        static Asset createAssetFromFile(File file) {
            // The file length is cast to int to size one array, so the file must be smaller than 2
            // GiB to be read in a single piece.
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                // readFully throws an EOFException if the file is shorter than the array. It is
                // caught as an IOException, so this method returns null.
                dis.readFully(bytes);
            } catch (IOException e) {
                Log.e(TAG, "unable to read zip file " + file, e);
                return null;
            }
            return Asset.createFromBytes(bytes);
        }

        @Override
        protected Void doInBackground(Object... params) {
            File file = (File) params[0];
            int imageNumber = (int) params[1];
            boolean isSendAllRequest = (boolean) params[2];

            Asset asset = createAssetFromFile(file);
            // An unreadable file ends the task quietly: no data item is put and no sending
            // broadcast is made.
            if (asset == null) {
                return null;
            }
            // Zip files use their own fixed path and the asset key "file", with no hash. Each send
            // replaces the previous "/zip" item.
            PutDataMapRequest dataMap = PutDataMapRequest.create("/zip");
            dataMap.getDataMap().putAsset("file", asset);
            dataMap.getDataMap().putInt("imageNumber", imageNumber);
            dataMap.getDataMap().putLong("timestamp", System.currentTimeMillis());
            dataMap.getDataMap().putBoolean("isSendAllRequest", isSendAllRequest);
            request = dataMap.asPutDataRequest();
            request.setUrgent();
            GoogleWatchClient googleWatchClient = this.weakGoogleWatchClient.get();
            if ((googleWatchClient == null) || (googleWatchClient.dataClient == null)) {
                Log.e(TAG, "reference to googleWatchClient is null, unable to send photo to watch");
                return null;
            }
            googleWatchClient.diagnosticLogger.log(TAG, LogLevel.DEBUG, String.format(Locale.US, "GoogleWatchClient: sending zipfile, imageNumber = [%d], isSendAllRequest = [%b]", imageNumber, isSendAllRequest));
            googleWatchClient.dataClient.putDataItem(request);
            // As with photos, this broadcast shows only that the put was queued, not that the
            // watch received it.
            CommsUtils.broadcastPhotoSending(googleWatchClient.context, imageNumber, isSendAllRequest);
            return null;
        }
    }
}
