/*
 * Runs an Android foreground service on the Samsung Accessory SDK agent that finds watch peer
 * agents, gets a socket to each one that offers the service, and sends messages and JPEG photos to
 * them. Setup goes onCreate → init, which registers the SDK, the file-transfer listener and the
 * foreground notification. It then sets PeerState START, which starts findPeers. SDK callbacks go
 * through innerPeerAgentsUpdated, innerPeerAgentUpdated and onPeerAgentFound to
 * requestServiceConnection, and onServiceConnectionResponse finishes at READY. agentState,
 * peerState, samsungPeerAgents and the two transfer maps are shared by the SDK callbacks, the
 * handler tasks and the public send methods. Every send first passes isReady, and every peer-state
 * change goes through setPeerState, which broadcasts it and schedules the next lookup.
 */
package com.bravalia.comms;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;
import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;
import com.bravalia.comms.enums.SamsungPeerAgentState;
import com.bravalia.comms.messages.InvalidMessage;
import com.bravalia.comms.messages.WhittakerMessage;
import com.bravalia.comms.messages.WhittakerMessageSerializer;
import com.bravalia.entities.logging.LogLevel;

import dagger.android.AndroidInjection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

/**
 * The SDK agent subclass is the single owner of the connection state machine; clients bind to it
 * through LocalBinder and call the public send, state and lifecycle methods directly on this
 * instance.
 */
public class SamsungAccessoryMessageService extends SAAgent {
    /**
     * Appears only in the log lines written by retryInit and stop.
     */
    private static final String channelName = "PhotoWear Watch Service";

    /**
     * Foreground service channel for Android O and above devices.
     */
    public static final String CHANNEL_ID = "bravalia_command";
    /**
     * Passed to NotificationCompat.Builder.setGroup for the foreground notification built in init.
     */
    public static final String CHANNEL_GROUP_ID = "com.bravalia.photowear.notifications";
    /**
     * Foreground service ID #. Should be unique.
     */
    private static final int ONGOING_NOTIFICATION_ID = 4242;
    /*
     * delay before peers are looked up again.
     */
    public static final int POLL_MS = 3000;
    /**
     * Service channel id of the command pipeline.
     */
    protected static final int COMMAND_SERVICE_CHANNEL_ID = 0;
    /**
     * init asks the PackageManager for this package; a NameNotFoundException means the accessory
     * framework is absent, and init is retried after retryInitDelayMs instead of stopping.
     */
    protected static final String SAP_PACKAGE_NAME = "com.samsung.accessory";
    /**
     * Cap on expiry callbacks posted by send(File, ...). The check is count <= 99 before
     * incrementing, so counts 0 through 99 each post one and at most 100 can be pending at once.
     * Past the cap a send still proceeds but its map entry gets no timed expiry.
     */
    private static final int MAX_IMAGE_TRANSFER_CALLBACKS = 99;

    /**
     * Samsung logging tag
     */
    static final String TAG = "bravalia.comms.SAP";

    /**
     * Filled by AndroidInjection.inject at the top of onCreate; every path that logs, including
     * the reflection failure in onCreate, depends on that happening first.
     */
    @Inject
    public DiagnosticLogger diagnosticLogger;
    /**
     * Returned from onBind so in-process clients can call getService and reach this instance.
     */
    private final IBinder mBinder = new LocalBinder();

    final AtomicBoolean findingPeerAgents = new AtomicBoolean();

    /**
     * samsung peer agents [watch devices] managed by this service
     */
    SamsungPeerAgents samsungPeerAgents = new SamsungPeerAgents();
    /**
     * posts delayed peer lookups and connection retries.
     */
    private Handler handler = new Handler();
    /**
     * delay passed to retryInit().
     */
    int retryInitDelayMs = 5000;
    /**
     * Whether foreground app is running.
     */
    private boolean shouldPoll = true;
    /**
     * Read from the application's manifest meta-data key "logEnabled" in init; it gates only the
     * android.util.Log calls, while diagnosticLogger records regardless.
     */
    protected boolean logEnabled;

    /**
     * Samsung pipelines that each are bound to a protocol
     */
    Map<Pipeline, SamsungAccessoryChannel> pipelines;
    /**
     * Moves STOPPED → CHECKING → INITIALIZING → INITIALIZED inside init; retryInit and stop put it
     * back to STOPPED. findPeers and the polling in setPeerState act only while it is INITIALIZED.
     */
    protected AgentState agentState = AgentState.STOPPED;

    /**
     * Written only by setPeerState; each constant carries the any-peer, supported-peer and
     * installed states that drive the broadcasts.
     */
    protected PeerState peerState = PeerState.NONE;
    /**
     * Tracks nodes known to have PW installed
     */
    protected Set<WatchNode> supportedNodes = Collections.emptySet();
    /**
     * Tracks nodes know to not have PW installed
     */
    protected Set<WatchNode> unsupportedNodes = Collections.emptySet();

    /**
     * Samsung SDK File Transfer object instance
     */
    private SAFileTransfer mSAFileTransfer = null;
    /**
     * Samsung called back File Transfer progress events
     */
    private SAFileTransfer.EventListener saFileTransferListener = null;
    /**
     * android handler used to expire entries from imageNumberTransfers
     */
    private Handler imageTransferHandler = new Handler();
    /**
     * Number of expiry callbacks posted to imageTransferHandler that have not yet run; send(File,
     * ...) increments it per post and removeImageFromTransfersMap decrements it per run.
     */
    private AtomicInteger imageTransferCallbackCount = new AtomicInteger(0);
    /**
     * Map of Samsung transaction ID --> FileTransfer (to match FileResponse progress/success to the image we're sending).
     */
    final Map<Integer, FileTransfer> transactionFileTransfers = new HashMap<>();
    /**
     * Map of image number --> FileTransfer (to match FileResponse progress/success to the image we're sending).
     */
    final Map<Integer, FileTransfer> imageNumberTransfers = new HashMap<>();
    /**
     * Stays null when the lookup in onCreate fails; closeSockets then throws inside its try and
     * only logs a warning.
     */
    private Method saAgentCloseSocketsMethod;

    @Override
    public void onCreate() {
        // Must run before anything else here, because diagnosticLogger is used both in the catch
        // below and throughout init.
        AndroidInjection.inject(this);
        try {
            // SAAgent's socket closing method, looked up by its name in the SDK
            saAgentCloseSocketsMethod = getClass().getSuperclass().getDeclaredMethod("a", boolean.class);
            // setAccessible lets Method.invoke bypass Java access checks on the superclass member,
            // which closeSockets relies on.
            saAgentCloseSocketsMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            diagnosticLogger.log(TAG, LogLevel.ERROR, "Failed to enable SAAgent method to close sockets");
        }

        // Does not call super.onCreate here; init calls it after startForeground, and again on
        // every retry of init.
        init();
    }

    public SamsungAccessoryMessageService() {
        // The SDK creates instances of the socket class given here for each service connection, so
        // incoming bytes and connection loss arrive in SamsungSocket.
        super(TAG, SamsungSocket.class);
    }

    /**
     * Initialize service channels for Android O and above devices.
     *
     * @param context The application context
     * @return channel ID. Empty string for below Android O
     */
    @TargetApi(26)
    private String initChannels(Context context) {
        // Below API 26 the empty id is handed to NotificationCompat.Builder;
        // setChannelId(CHANNEL_ID) in init still sets the id, which older platforms ignore.
        if (Build.VERSION.SDK_INT < 26) {
            return "";
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.foreground_service_channel_name),
                NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(context.getString(R.string.foreground_service_channel_description));
        // Runs on every init attempt, including each retry scheduled by retryInit.
        notificationManager.createNotificationChannel(channel);
        return CHANNEL_ID;
    }

    /**
     * Decides whether to ask the SDK for a socket to this peer. samsungPeerAgents.put returns the
     * tracked record, or null, which ends the call. A peer already REQUESTING_SOCKET is asked
     * again only when retry is true, which the delayed 1280 path in onServiceConnectionResponse
     * passes. A READY peer just restores PeerState READY. Any other state falls through to a new
     * request.
     */
    private void onPeerAgentFound(SAPeerAgent peerAgent, boolean retry) {
        boolean shouldRequestServiceConnection = true;
        SamsungPeerAgent samsungPeerAgent = samsungPeerAgents.put(peerAgent);
        if (samsungPeerAgent == null) {
            return;
        }
        switch (samsungPeerAgent.getState()) {
            case REQUESTING_SOCKET:
                if (retry) {
                    diagnosticLogger.log(TAG, LogLevel.INFO, String.format("onPeerAgentFound: Retry connection. %s", samsungPeerAgent));
                } else {
                    diagnosticLogger.log(TAG, LogLevel.INFO, String.format("onPeerAgentFound: Already connecting. %s", samsungPeerAgent));
                    shouldRequestServiceConnection = false;
                }

                break;
            case READY:
                diagnosticLogger.log(TAG, LogLevel.INFO, String.format("onPeerAgentFound: Already connected. %s", samsungPeerAgent));
                setPeerState(PeerState.READY);
                shouldRequestServiceConnection = false;
                break;
        }

        // When no peer is connected yet, the state steps through REGISTERED before
        // REQUESTING_SERVICE_CONNECTION. That way listeners see any-peer CONNECTED and INSTALLED
        // in one ANY broadcast, then supported CONNECTING in a separate SUPPORTED broadcast.
        if (shouldRequestServiceConnection) {
            if (!samsungPeerAgents.isAnyConnected()) {
                setPeerState(PeerState.REGISTERED);
            }
            diagnosticLogger.log(TAG, LogLevel.INFO, String.format("innerPeerAgentUpdated: Don't have a socket yet for this supported peer; calling requestServiceConnection to get a socket. %s", samsungPeerAgent));
            // The record is marked REQUESTING_SOCKET before the request, so a second
            // PEER_AGENT_FOUND arriving before the response is logged as "Already connecting" and
            // does not duplicate the request.
            samsungPeerAgent.setState(SamsungPeerAgentState.REQUESTING_SOCKET);
            setPeerState(PeerState.REQUESTING_SERVICE_CONNECTION);
            requestServiceConnection(peerAgent);
        }
    }

    /**
     * Logs an unsupported exception and decides how initialization proceeds.
     */
    private AgentInitDecision processUnsupportedException(SsdkUnsupportedException exception) {
        // Maps the SDK error type to a decision for init: vendor or device unsupported stops the
        // service, while missing or outdated libraries and unknown types retry after
        // retryInitDelayMs. A recommended update lets setup continue.
        diagnosticLogger.log(TAG, LogLevel.ERROR, "unsupported exception=" + exception.getMessage());
        exception.printStackTrace();
        // Get type and cause, which is defined in SsdkUnsupportedException class.
        int errType = exception.getType();
        AgentInitDecision agentInitDecision = AgentInitDecision.CONTINUE;

        switch (errType) {
            case SsdkUnsupportedException.VENDOR_NOT_SUPPORTED:
                diagnosticLogger.log(TAG, LogLevel.INFO, "This device's vendor doesn't support talking to Samsung watches");
                agentInitDecision = AgentInitDecision.STOP_SERVICE;
                break;
            case SsdkUnsupportedException.DEVICE_NOT_SUPPORTED:
                diagnosticLogger.log(TAG, LogLevel.INFO, "This device doesn't support talking to Samsung watches");
                agentInitDecision = AgentInitDecision.STOP_SERVICE;
                break;
            case SsdkUnsupportedException.LIBRARY_NOT_INSTALLED:
                diagnosticLogger.log(TAG, LogLevel.INFO, "You need to install Samsung Accessory SDK to use this application.");
                agentInitDecision = AgentInitDecision.RETRY_AFTER_FIX;
                break;
            case SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED:
                diagnosticLogger.log(TAG, LogLevel.INFO, "You must update this app to a newer Samsung Accessory SDK.");
                agentInitDecision = AgentInitDecision.RETRY_AFTER_FIX;
                break;
            // A recommended-only update keeps CONTINUE, so init goes on to set up file transfer as
            // if no exception had occurred.
            case SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED:
                diagnosticLogger.log(TAG, LogLevel.INFO, "You should probably this app to newer Samsung Accessory SDK.");
                agentInitDecision = AgentInitDecision.CONTINUE;
                break;
            default:
                diagnosticLogger.log(TAG, LogLevel.ERROR, String.format("Unexpected exception, contact developer; message=%s", exception.getMessage()));
                agentInitDecision = AgentInitDecision.RETRY_AFTER_FIX;
                break;
        }
        return agentInitDecision;
    }

    /**
     * Runs 5000 ms after send(File, ...) posts it. It locks imageNumberTransfers like send does.
     * It decrements the counter even when the entry is already gone, because the counter tracks
     * pending callbacks rather than map entries.
     */
    private void removeImageFromTransfersMap(int imageNumber) {
        synchronized (imageNumberTransfers) {
            FileTransfer transfer = imageNumberTransfers.remove(imageNumber);
            imageTransferCallbackCount.decrementAndGet();
            if (transfer != null) {
                String description = String.format(Locale.US, "image %d expired from imageNumberTransfers map", imageNumber);
                diagnosticLogger.log(TAG, LogLevel.DEBUG, description);
            }
        }
    }

    /**
     * Sends a global broadcast, not a local one, so other packages can see it. The flag lets
     * stopped packages receive it. The extra is false only for NOT_CONNECTED with INSTALLED and
     * true for CONNECTED. For example, READY → START yields NOT_CONNECTED with UNKNOWN, so that
     * intent carries no extra at all.
     */
    private void sendWatchFaceActiveBroadcast(PeerConnectionState peerConnectionState, PeerInstalledState peerInstalledState) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(CommsCommonDefs.WATCHFACE_IS_ACTIVE);
        if (peerConnectionState == PeerConnectionState.NOT_CONNECTED && peerInstalledState == PeerInstalledState.INSTALLED) {
            intent.putExtra(CommsCommonDefs.WATCHFACE_IS_ACTIVE, false);
        } else if (peerConnectionState == PeerConnectionState.CONNECTED) {
            intent.putExtra(CommsCommonDefs.WATCHFACE_IS_ACTIVE, true);
        }
        sendBroadcast(intent);
    }

    public void clearConnectionDiagnostics() {
        diagnosticLogger.clear();
    }

    /**
     * Called by maybeReset and by the 1029 branch when no usable socket exists. The boolean
     * argument false is passed through unchanged, and any failure, including a missing method, is
     * only logged.
     */
    void closeSockets() {
        diagnosticLogger.log(TAG, LogLevel.DEBUG, "Force close sockets via SAAgent reflection");
        try {
            saAgentCloseSocketsMethod.invoke(this, false);
        } catch (Exception e) {
            diagnosticLogger.log(TAG, LogLevel.WARN, "Failed to force close sockets via SAAgent reflection");
        }
    }

    /**
     * Kicks off find peers process.
     */
    void findPeers() {
        // Acts only once init has reached INITIALIZED. It starts a lookup only when the
        // supported-peer state is UNKNOWN or NOT_CONNECTED. Results come back asynchronously
        // through onFindPeerAgentsResponse.
        if (logEnabled) {
            Log.i(TAG, String.format("findPeers peerState=%s", peerState));
        }
        if (agentState != AgentState.INITIALIZED) {
            return;
        }
        diagnosticLogger.log(TAG, LogLevel.DEBUG, "findPeers");
        // FINDING_PEERS itself reports supported NOT_CONNECTED, so calling again mid-search issues
        // another findPeerAgents. The 3085 result of such an overlap is only logged by
        // innerPeerAgentsUpdated.
        switch (peerState.supportedPeerConnectionState) {
            case UNKNOWN:
            case NOT_CONNECTED:
                setPeerState(PeerState.FINDING_PEERS);
                findPeerAgents();
                break;
            case CONNECTING:
                if (logEnabled) {
                    Log.i(TAG, "findPeers skipping because we're already getting a socket to a peer(s)");
                }
                break;
            case CONNECTED:
                if (logEnabled) {
                    Log.i(TAG, "findPeers skipping because we already have a socket to a peer(s)");
                }
                break;
        }
    }

    public String getConnectionDiagnostics() {
        return diagnosticLogger.getConnectionDiagnostics();
    }

    /**
     * Every PeerType other than SUPPORTED, including ANY, returns unsupportedNodes. That set is
     * the snapshot sendPeerConnectionState stores for non-SUPPORTED broadcasts.
     */
    Set<WatchNode> getNodes(PeerType peerType) {
        return peerType == PeerType.SUPPORTED ? supportedNodes : unsupportedNodes;
    }

    /**
     * Reads the fields carried by the current PeerState constant; any PeerType besides ANY and
     * SUPPORTED reports NOT_CONNECTED.
     */
    public PeerConnectionState getPeerConnectionState(PeerType peerType) {
        switch (peerType) {
            case ANY:
                return peerState.anyPeerConnectionState;
            case SUPPORTED:
                return peerState.supportedPeerConnectionState;
            default:
                return PeerConnectionState.NOT_CONNECTED;
        }
    }

    public PeerInstalledState getPeerInstalledState() {
        return peerState.peerInstalledState;
    }

    /**
     * Initialize Samsung accessory service.
     */
    @SuppressLint("WrongConstant")
    void init() {
        // Runs from onCreate and again from each delayed retryInit. It sets shouldPoll to true on
        // every attempt, so a retry resumes polling even if the app had left the foreground.
        diagnosticLogger.log(TAG, LogLevel.DEBUG, "init");
        AgentInitDecision agentInitDecision = AgentInitDecision.CONTINUE;
        shouldPoll = true;

        try {
            Bundle bundle = this.getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle throws NullPointerException here; the catch only logs,
            // leaving logEnabled at its previous value.
            logEnabled = bundle.getBoolean("logEnabled");
        } catch (Exception e) {
            Log.e(TAG, "unable to get logging configuration");
        }

        try {
            // If the accessory package is missing, the lookup on the next line throws before any
            // pipelines, notification or SDK setup happen.
            agentState = AgentState.CHECKING;
            // check if Samsung accessories are installed
            getApplication().getPackageManager().getPackageInfo(SAP_PACKAGE_NAME, 0);
            agentState = AgentState.INITIALIZING;
            // A new map is built on each attempt; only the COMMAND pipeline is mapped, to service
            // channel 0, and send(Pipeline, ...) rejects every other key.
            pipelines = new HashMap<>();
            pipelines.put(Pipeline.COMMAND, new SamsungAccessoryChannel(Pipeline.COMMAND, Protocol.PHOTO_WEAR_WHITTAKER, COMMAND_SERVICE_CHANNEL_ID));

            Notification notification = new NotificationCompat.Builder(this, initChannels(this))
                    .setContentTitle(getString(R.string.sap_foreground_service_notification_name))
                    .setContentText(getString(R.string.sap_foreground_service_notification_description))
                    .setGroup(CHANNEL_GROUP_ID)
                    .setSmallIcon(R.drawable.pw_notification_icon)
                    .setChannelId(CHANNEL_ID)
                    .build();
            // The foreground notification is started before SDK initialization, so even an attempt
            // that then fails and retries runs in the foreground.
            startForeground(ONGOING_NOTIFICATION_ID, notification);

            super.onCreate();
            SA accessory = new SA();
            accessory.initialize(this);  // throws SsdkUnsupportedException if the SDK is unsupported
        } catch (PackageManager.NameNotFoundException e) {
            if (logEnabled) {
                Log.i(TAG, "Samsung Accessory Framework unavailable. To use PhotoWear with Samsung Gear watches, install Samsung Gear app from store.");
            }
            agentInitDecision = AgentInitDecision.RETRY_AFTER_FIX;
        } catch (SsdkUnsupportedException e) {
            agentInitDecision = processUnsupportedException(e);
        } catch (Exception e1) {
            if (logEnabled) {
                Log.e(TAG, String.format("Unexpected exception class=%s, message=%s", e1.getClass().getSimpleName(), e1.getMessage()));
            }
            agentInitDecision = AgentInitDecision.RETRY_AFTER_FIX;
        }

        // STOP_SERVICE stops the service, and RETRY_AFTER_FIX schedules init again. Only CONTINUE
        // goes on to install the file-transfer listener and reach INITIALIZED.
        switch (agentInitDecision) {
            case STOP_SERVICE:
                stop();
                return;
            case RETRY_AFTER_FIX:
                retryInit(retryInitDelayMs);
                return;
            case CONTINUE:
            default: {
                saFileTransferListener = new SAFileTransfer.EventListener() {
                    @Override
                    public void onProgressChanged(int transId, final int progression) {
                        // An unknown transId reports imageNumber -1 and isSendAllRequest false in
                        // the progress broadcast instead of being dropped.
                        int imageNumber = -1;
                        boolean isSendAllRequest = false;
                        FileTransfer transfer = transactionFileTransfers.get(transId);
                        if (transfer != null) {
                            imageNumber = transfer.getImageNumber();
                            isSendAllRequest = transfer.isSendAllRequest();
                        }
                        if (logEnabled) {
                            Log.d(TAG, String.format("onProgressChanged() called with: transId = [%d], imageNumber = [%d], progress = [%d]", transId, imageNumber, progression));
                        }
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        intent.setAction(CommsCommonDefs.PHOTO_TRANSFER_PROGRESS);
                        intent.putExtra(CommsCommonDefs.PHOTO_TRANSFER_NUM, imageNumber);
                        intent.putExtra(CommsCommonDefs.PHOTO_TRANSFER_PROGRESS_PCT, progression);
                        intent.putExtra(CommsCommonDefs.PHOTO_TRANSFER_SEND_ALL, isSendAllRequest);
                        getApplicationContext().sendBroadcast(intent);
                    }

                    @Override
                    public void onTransferRequested(int transId, final String filePath) {
                        // not used
                    }

                    @Override
                    public void onTransferCompleted(int transId, final String filePath, int result) {
                        if (logEnabled) {
                            Log.v(TAG, "onTransferCompleted for transId=" + transId + ", fileName=" + filePath + ", errorCode=" + result);
                        }
                        FileTransfer transfer = transactionFileTransfers.get(transId);
                        if (transfer == null) {
                            // The name pattern "tmp<imageNumber>.jpg" is the one both temp-file
                            // send methods write, which is what makes this fallback match.
                            if (null != filePath && filePath.length() > 0) {
                                // fall back to the image number encoded in the file name
                                String imageNumberString = filePath.substring(
                                        filePath.lastIndexOf("tmp") + "tmp".length(),
                                        filePath.lastIndexOf(".jpg")
                                );
                                if (null != imageNumberString && imageNumberString.length() > 0) {
                                    int imageNumber = Integer.valueOf(imageNumberString);
                                    synchronized (imageNumberTransfers) {
                                        transfer = imageNumberTransfers.get(imageNumber);
                                    }
                                } else {
                                    String description = String.format(Locale.US, "onTransferCompleted failed to parse imageNumber; transId=%d, filename=%s, errorCode=%d", transId, filePath, result);
                                    diagnosticLogger.log(TAG, LogLevel.ERROR, description);
                                }
                            } else if (result == SAFileTransfer.ERROR_NONE) {
                                String description = String.format(Locale.US, "onTransferCompleted fileName not set; transId=%d, filename=%s, errorCode=%d", transId, filePath, result);
                                diagnosticLogger.log(TAG, LogLevel.ERROR, description);
                            }
                        }
                        if (transfer != null) {
                            boolean success = result == SAFileTransfer.ERROR_NONE;
                            if (success) {
                                String description = String.format(Locale.US, "onTransfercompleted success for imageNumber=%d", transfer.imageNumber);
                                diagnosticLogger.log(TAG, LogLevel.DEBUG, description);
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                intent.setAction(CommsCommonDefs.PHOTO_TRANSFER_SUCCESS);
                                intent.putExtra(CommsCommonDefs.PHOTO_TRANSFER_NUM, transfer.imageNumber);
                                sendBroadcast(intent);
                                if (transfer.isSendAllRequest()) {
                                    try {
                                        // A completed send-all image triggers the next one by
                                        // injecting a "nextphoto" command for imageNumber + 1. For
                                        // example, image 4 yields nextphoto 5. It goes out as a
                                        // local IntentMessageReceived on the COMMAND pipeline, as
                                        // if the watch had sent it.
                                        WhittakerMessage msg = new WhittakerMessage("nextphoto").with(transfer.imageNumber + 1);
                                        final byte[] bytes = WhittakerMessageSerializer.from(msg).getBytes();
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new IntentMessageReceived(Pipeline.COMMAND, Protocol.PHOTO_WEAR_WHITTAKER, bytes));
                                    } catch (InvalidMessage invalidMessage) {
                                        String broadcastDescription = String.format(Locale.US, "onTransferCompleted failed to broadcast intent for WhittakerMessage NEXT_PHOTO_CMD for imageNumber=%d", transfer.imageNumber);
                                        diagnosticLogger.log(TAG, LogLevel.WARN, broadcastDescription);
                                    }
                                }
                            } else {
                                String description = String.format(Locale.US, "onTransferCompleted failed imageNumber=%d; transId=%d, filename=%s, errorCode=%d", transfer.imageNumber, transId, filePath, result);
                                diagnosticLogger.log(TAG, LogLevel.WARN, description);
                            }
                            // Clearing the image entry here lets that image number be sent again
                            // right away instead of waiting for the 5000 ms expiry.
                            imageNumberTransfers.remove(transfer.imageNumber);
                        } else {
                            String description = String.format(Locale.US, "onTransferCompleted could not find FileTransfer record; transId=%d, filename=%s, errorCode=%d", transId, filePath, result);
                            diagnosticLogger.log(TAG, LogLevel.ERROR, description);
                        }
                        // The transaction entry is removed whether or not a matching FileTransfer
                        // was found.
                        transactionFileTransfers.remove(transId);
                    }

                    @Override
                    public void onCancelAllCompleted(int errorCode) {
                        // not used
                    }
                };
                SAft saft = new SAft();
                try {
                    // A failure here or in the SAFileTransfer constructor below schedules init
                    // again. agentState is then STOPPED via retryInit, and peer lookup never
                    // starts on this attempt.
                    saft.initialize(getBaseContext());
                } catch (Exception e) {
                    if (logEnabled) {
                        Log.e(TAG, "Failed to initialize SAft, won't be able to send files; message=" + e.getMessage());
                    }
                    retryInit(retryInitDelayMs);
                    return;
                }
                try {
                    mSAFileTransfer = new SAFileTransfer(this, saFileTransferListener);
                } catch (Exception e) {
                    if (logEnabled) {
                        Log.e(TAG, "Failed to create SAFileTransfer, won't be able to send files; message=" + e.getMessage());
                    }
                    retryInit(retryInitDelayMs);
                    return;
                }
                // agentState must be INITIALIZED before setPeerState runs, because its lookup
                // logic is gated on it. On the first run the change is NONE → START, which calls
                // findPeers immediately instead of after POLL_MS.
                agentState = AgentState.INITIALIZED;
                setPeerState(PeerState.START);
            }
        }
    }

    protected void innerPeerAgentUpdated(SAPeerAgent peerAgent, int result) {
        // The result code is described from the find-peer table first, then the peer-updated
        // table, because this method serves results from both SDK callbacks.
        String status = SamsungAccessoryResultCodeUtil.findPeerAgentResultCodes.get(result);

        if (status == null || status.isEmpty()) {
            status = SamsungAccessoryResultCodeUtil.peerAgentUpdatedResultCodes.get(result);
        }
        diagnosticLogger.log(TAG, LogLevel.DEBUG, String.format(Locale.US, "updated peer(%s) %d(%s)", peerAgent == null ? "null" : "not null", result, status));

        // A null agent is only logged; none of the per-result handling runs.
        if (peerAgent == null) {
            return;
        }
        try {
            switch (result) {
                // Available and found results both go to onPeerAgentFound with retry false, which
                // requests a socket unless one is already pending or ready.
                case PEER_AGENT_AVAILABLE: {
                    // Found a peer device advertising our application service
                    if (logEnabled) {
                        Log.i(TAG, String.format("innerPeerAgentUpdated: Device connected & advertising our service (supported peer). But we might not yet have a ServiceConnection socket. %s", SamsungPeerAgent.toString(peerAgent)));
                    }
                    onPeerAgentFound(peerAgent, false);
                    break;
                }
                case PEER_AGENT_FOUND: {
                    // Found a peer device advertising our application service
                    if (logEnabled) {
                        Log.i(TAG, String.format("innerPeerAgentUpdated: Device connected & advertising our service (supported peer). But we might not yet have a ServiceConnection socket. %s", SamsungPeerAgent.toString(peerAgent)));
                    }
                    onPeerAgentFound(peerAgent, false);
                    break;
                }
                // Losing a peer drops its record. When no other peer is connected, START makes
                // setPeerState clear all records and, while shouldPoll is set, schedule findPeers
                // after POLL_MS.
                case 2: {
                    // Lost the peer
                    if (logEnabled) {
                        Log.i(TAG, String.format("innerPeerAgentUpdated: Lost peer. Might be paired but currently disconnected or uninstalled PW. %s", SamsungPeerAgent.toString(peerAgent)));
                    }
                    samsungPeerAgents.remove(peerAgent);
                    if (!samsungPeerAgents.isAnyConnected()) {
                        setPeerState(PeerState.START);
                    }
                    break;
                }
                case FINDPEER_DEVICE_NOT_CONNECTED: {
                    // Device not connected
                    if (logEnabled) {
                        Log.i(TAG, String.format("innerPeerAgentUpdated: Device not connected. Might be paired but currently disconnected. %s", SamsungPeerAgent.toString(peerAgent)));
                    }
                    samsungPeerAgents.remove(peerAgent);
                    if (!samsungPeerAgents.isAnyConnected()) {
                        setPeerState(PeerState.START);
                    }
                    break;
                }
                // The peer is still tracked but no socket is requested. PAIRED reports any-peer
                // CONNECTED, so no polling is scheduled from this state.
                case FINDPEER_SERVICE_NOT_FOUND: {
                    // Device connected but PW service not found on it
                    if (logEnabled) {
                        Log.i(TAG, String.format("innerPeerAgentUpdated: Device connected but not advertising PW service. Needs to install PW watch app. %s", SamsungPeerAgent.toString(peerAgent)));
                    }
                    if (!samsungPeerAgents.isAnyConnected()) {
                        setPeerState(PeerState.PAIRED);
                    }
                    samsungPeerAgents.put(peerAgent);
                    break;
                }
                case 3085: {
                    // Duplicate connection request
                    if (logEnabled) {
                        Log.i(TAG, String.format("innerPeerAgentUpdated: Duplicate connection request to device. %s", SamsungPeerAgent.toString(peerAgent)));
                    }
                    break;
                }
                // Unlisted results are handled like a lost peer: the record is removed and the
                // state falls back to START when nothing else is connected.
                default: {
                    diagnosticLogger.log(TAG, LogLevel.ERROR, String.format("innerPeerAgentUpdated: Unhandled result=%s; assume the worst, nuke the peer agent. %s", status, SamsungPeerAgent.toString(peerAgent)));
                    samsungPeerAgents.remove(peerAgent);
                    if (!samsungPeerAgents.isAnyConnected()) {
                        setPeerState(PeerState.START);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            diagnosticLogger.log(TAG, LogLevel.ERROR, String.format("innerPeerAgentUpdated failed message=%s", e.getMessage()));
        }
    }

    /**
     * Common handler for onFindPeerAgentsResponse and onPeerAgentsUpdated. It logs the batch, then
     * either forwards each agent to innerPeerAgentUpdated with the same result code or sets a
     * batch-wide PeerState. Results not listed in the switch are only logged.
     */
    protected void innerPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
        try {
            int count = 0;
            String description = "";
            // A null array gives count 0 and an empty description; the per-agent branches below
            // then log an error instead of iterating.
            if (peerAgents == null) {
                count = 0;
            } else {
                count = peerAgents.length;
                for (SAPeerAgent peerAgent : peerAgents) {
                    description = description + "{" + SamsungPeerAgent.toString(peerAgent) + "}, ";
                }
            }
            String status = SamsungAccessoryResultCodeUtil.findPeerAgentResultCodes.get(result);
            if (status == null || status.isEmpty()) {
                status = SamsungAccessoryResultCodeUtil.peerAgentUpdatedResultCodes.get(result);
            }
            diagnosticLogger.log(TAG, LogLevel.DEBUG, String.format(Locale.US, "updated peers(%d) %d(%s)", count, result, status));

            switch (result) {
                case PEER_AGENT_AVAILABLE:
                    // Heard peer(s) became available on a remote accessory device with PW installed
                    if (logEnabled) {
                        Log.i(TAG, String.format("innerPeerAgentsUpdated [count=%d] [status=%s] [desc=%s] [saPeerAgents=%s]",
                                count, status, "Heard peer(s) became available on a remote accessory device with PW installed", description));
                    }
                    if (null != peerAgents) {
                        for (SAPeerAgent peerAgent : peerAgents) {
                            innerPeerAgentUpdated(peerAgent, result);
                        }
                    } else {
                        diagnosticLogger.log(TAG, LogLevel.ERROR, String.format("innerPeerAgentsUpdated [count=%d] [status=%s] [desc=%s] must have non-empty peer list",
                                count, status, "Heard peer(s) became available on a remote accessory device with PW installed"));
                    }
                    break;
                case 2:
                    // Lost one or more paired device(s) with PW installed
                    if (logEnabled) {
                        Log.i(TAG, String.format("innerPeerAgentsUpdated [count=%d] [status=%s] [desc=%s] [saPeerAgents=%s]",
                                count, status, "Lost one or more paired device(s) with PW installed", description));
                    }
                    if (null != peerAgents) {
                        for (SAPeerAgent peerAgent : peerAgents) {
                            innerPeerAgentUpdated(peerAgent, result);
                        }
                    } else {
                        diagnosticLogger.log(TAG, LogLevel.ERROR, String.format("innerPeerAgentsUpdated [count=%d] [status=%s] [desc=%s] must have non-empty peer list",
                                count, status, "Lost one or more paired device(s) with PW installed"));
                    }
                    break;
                case PEER_AGENT_FOUND:
                    // Found paired device(s) with PW installed
                    if (logEnabled) {
                        Log.i(TAG, String.format("innerPeerAgentsUpdated [count=%d] [status=%s] [desc=%s] [saPeerAgents=%s]",
                                count, status, "Found paired device(s) with PW installed", description));
                    }
                    if (null != peerAgents) {
                        for (SAPeerAgent peerAgent : peerAgents) {
                            innerPeerAgentUpdated(peerAgent, result);
                        }
                    } else {
                        diagnosticLogger.log(TAG, LogLevel.ERROR, String.format("innerPeerAgentsUpdated [count=%d] [status=%s] [desc=%s] must have non-empty peer list",
                                count, status, "Found paired device(s) with PW installed"));
                    }
                    break;
                // These two results set the state for the whole batch without touching individual
                // records. NOT_PAIRED reports any-peer NOT_CONNECTED, so setPeerState clears
                // records and polls. PAIRED reports CONNECTED, so it does neither.
                case FINDPEER_SERVICE_NOT_FOUND:
                    // Paired device(s) found, but none has PW installed
                    if (logEnabled) {
                        Log.i(TAG, String.format("innerPeerAgentsUpdated [count=%d] [status=%s] [desc=%s] [saPeerAgents=%s]",
                                count, status, "Found paired device(s), but none of them have installed PW.", description));
                    }
                    setPeerState(PeerState.PAIRED);
                    break;
                case FINDPEER_DEVICE_NOT_CONNECTED:
                    // Found no paired device; need to pair a watch (or at least re-enable connection, might be paired but in airplane mode).
                    if (logEnabled) {
                        Log.i(TAG, String.format("innerPeerAgentsUpdated [count=%d] [status=%s] [desc=%s] [saPeerAgents=%s]",
                                count, status, "No paired devices; need to pair a watch (or at least re-enable connection, might be paired but in airplane mode).", description));
                    }
                    setPeerState(PeerState.NOT_PAIRED);
                    break;
                case 3085:
                    // Ignored findPeerAgents() since a previous request was already in progress
                    if (logEnabled) {
                        Log.d(TAG, String.format("innerPeerAgentsUpdated [count=%d] [status=%s] [desc=%s] [saPeerAgents=%s]",
                                count, status, "Ignored findPeerAgents() since a previous request was already in progress", description));
                    }
                    break;
            }
        } catch (Exception e) {
            diagnosticLogger.log(TAG, LogLevel.ERROR, String.format("innerPeerAgentsUpdated failed message=%s", e.getMessage()));
        }
    }

    /**
     * Determines if a peer with the PW service is connected and the peer state is READY.
     * If a supported peer is connected while the state is not READY, the state is forced to READY but false is still returned.
     *
     * @return whether the watch is ready to receive data.
     */
    public boolean isReady() {
        if (logEnabled) {
            Log.d(TAG, "isReady peerState=" + peerState + ", samsungPeerAgents=" + samsungPeerAgents);
        }
        // Only NOT_AVAILABLE short-circuits; every other agentState, including STOPPED, still goes
        // on to the peer checks.
        switch (agentState) {
            case NOT_AVAILABLE:
                diagnosticLogger.log(TAG, LogLevel.VERBOSE, "isReady false not available");
                if (logEnabled) {
                    Log.e(TAG, "isReady SAP local agent not available; install Samsung Gear app from store");
                }
                return false;
        }

        // True needs both PeerState READY and a connected supported peer. READY without a
        // connected supported peer logs a warning and falls through to the check below.
        switch (peerState) {
            case READY:
                if (samsungPeerAgents.isSupportedConnected()) {
                    diagnosticLogger.log(TAG, LogLevel.VERBOSE, "isReady true");
                    return true;
                } else {
                    diagnosticLogger.log(TAG, LogLevel.WARN, "isReady false invalid peerState=" + peerState);
                }
        }
        // A connected supported peer under any other state is repaired to READY but still reports
        // false. For example, in REQUESTING_SERVICE_CONNECTION with a live socket, the first call
        // returns false and the next call returns true.
        if (samsungPeerAgents.isSupportedConnected()) {
            diagnosticLogger.log(TAG, LogLevel.WARN, "isReady false connected force peerState=" + peerState + "to READY");
            setPeerState(PeerState.READY);
        } else {
            diagnosticLogger.log(TAG, LogLevel.VERBOSE, "isReady false not connected peerState=" + peerState);
        }

        return false;
    }

    /**
     * try to recover
     */
    protected void maybeReset() {
        // Called after every removePeerAgent. With no supported connection left, it closes the
        // SDK's sockets and returns to INITIALIZED and START. From any state other than START,
        // that clears the records and restarts the peer lookup.
        if (!samsungPeerAgents.isSupportedConnected()) {
            closeSockets();
            diagnosticLogger.log(TAG, LogLevel.INFO, "Reset agentState=INITIALIZED to rebuild samsungPeerAgents");
            agentState = AgentState.INITIALIZED;
            setPeerState(PeerState.START);
        }
    }

    /**
     * Resumes polling the samsung SDK for peer agents.
     */
    public synchronized void onAppInForeground() {
        if (logEnabled) {
            Log.v(TAG, String.format("SAMS.onAppInForeground() with shouldPoll == %b", shouldPoll));
        }
        // Only a change from not polling starts an immediate findPeers. Repeated foreground calls
        // while polling do nothing, and findPeers itself still requires INITIALIZED and a
        // disconnected supported state.
        if (!shouldPoll) {
            shouldPoll = true;
            findPeers();
        }
    }

    /**
     * Stops polling the samsung SDK for peer agents.
     */
    public void onAppNotInForeground() {
        // Stops setPeerState from scheduling further lookups; a findPeers already posted to the
        // handler still runs once.
        shouldPoll = false;
    }

    @Override
    protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authenticationToken, int errorCode) {
        // Only logs the outcome; no connection or peer state changes on authentication results.
        String description = SamsungAccessoryResultCodeUtil.authenticationResultCodes.get(errorCode);
        if (description == null) {
            description = String.format(Locale.US, "%d", errorCode);
        }
        if (logEnabled) {
            Log.e(TAG, String.format("onAuthenticationResponse result=%s, %s", description, SamsungPeerAgent.toString(peerAgent)));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Tears down file transfer, peer records, the foreground state and pending handler work
        // before the SDK agent's own onDestroy.
        diagnosticLogger.log(TAG, LogLevel.DEBUG, "onDestroy (start)");
        try {
            // When init never created mSAFileTransfer, this throws NullPointerException, which the
            // RuntimeException catch absorbs.
            mSAFileTransfer.close();
            mSAFileTransfer = null;
        } catch (RuntimeException e) {
            if (logEnabled) {
                Log.e(TAG, "Failed to shutdown file transfer service; message=" + e.getMessage());
            }
        }
        samsungPeerAgents.clear();
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        }
        diagnosticLogger.unregisterBroadcastReceiver();
        // Drops every pending task on handler, including a scheduled init retry, a delayed
        // findPeers and the delayed peer retries. None of them then runs on a destroyed service.
        // imageTransferHandler is not cleared here.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        diagnosticLogger.log(TAG, LogLevel.DEBUG, "onDestroy (done)");
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorString, int error) {
        // Falls back to the numeric code when the table has no description for it.
        String errString = SamsungAccessoryResultCodeUtil.errorResultCodes.get(error);
        if (errString == null) {
            errString = String.format(Locale.US, "%d", error);
        }
        diagnosticLogger.log(TAG, LogLevel.ERROR, peerAgent, "onError error=" + errorString + "(" + errString + ")");

        super.onError(peerAgent, errorString, error);

        // For this error code the whole SDK setup is redone after retryInitDelayMs, with
        // agentState set to STOPPED meanwhile.
        if (error == 2048) {
            retryInit(retryInitDelayMs);
        }
    }

    /**
     * Handles a response from a peer agent when a findPeerAgents finds one or more
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        // Any exception from the handler chain is caught here and logged only when logEnabled, so
        // SDK callbacks never see it.
        try {
            String description = SamsungAccessoryResultCodeUtil.findPeerAgentResultCodes.get(result);
            if (description == null) {
                description = String.format(Locale.US, "%d", result);
            }
            if (logEnabled) {
                Log.i(TAG, String.format("onFindPeerAgentsResponse result=%s", description));
            }
            innerPeerAgentsUpdated(peerAgents, result);
        } catch (Exception e) {
            if (logEnabled) {
                Log.e(TAG, String.format("onFindPeerAgentsResponse failed message=%s", e.getMessage()));
            }
        }
    }

    /**
     * Called when a peerAgent is found/lost or updated with some status for our application service (ex: not installed, unavailable)
     */
    @Override
    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
        // Peer changes pushed by the SDK go through the same innerPeerAgentsUpdated path as
        // explicit lookup results.
        String description = SamsungAccessoryResultCodeUtil.peerAgentUpdatedResultCodes.get(result);
        if (description == null) {
            description = String.format(Locale.US, "%d", result);
        }
        if (logEnabled) {
            Log.i(TAG, String.format("onPeerAgentUpdated result=%s", description));
        }
        innerPeerAgentsUpdated(peerAgents, result);
    }

    /**
     * Called when a peer requests a socket connection to our registered service; every request is accepted.
     */
    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        // Every non-null incoming request is accepted without checks; the resulting socket arrives
        // through onServiceConnectionResponse.
        if (peerAgent != null) {
            diagnosticLogger.log(TAG, LogLevel.INFO, String.format("onServiceConnectionRequested: Accepting peer connection. %s", SamsungPeerAgent.toString(peerAgent)));
            acceptServiceConnectionRequest(peerAgent);
        }
    }

    @Override
    protected void onServiceConnectionResponse(final SAPeerAgent peerAgent, final SASocket thisConnection, int response) {
        // Handles the outcome of requestServiceConnection. A success with a live socket is stored
        // with the peer, and the state becomes READY when the record reports READY. Failures
        // either keep or adopt a socket, retry, or remove the peer. Removal goes through
        // maybeReset, which can restart peer lookup.
        diagnosticLogger.log(TAG, LogLevel.DEBUG, peerAgent, "connectionResponse: " + SamsungAccessoryResultCodeUtil.connectionResultCodes.get(response));
        if (response == CONNECTION_SUCCESS) {
            // success
            if ((thisConnection != null) && thisConnection.isConnected()) {
                if (logEnabled) {
                    Log.i(TAG, String.format("onServiceConnectionResponse %s %s", SamsungAccessoryResultCodeUtil.connectionResultCodes.get(response), SamsungPeerAgent.toString(peerAgent)));
                }
                // put with a socket returns the updated record; READY is set only when that record
                // itself reports READY, otherwise the mismatch is logged as an error.
                SamsungPeerAgent samsungPeerAgent = samsungPeerAgents.put(peerAgent, thisConnection);
                if (samsungPeerAgent != null && samsungPeerAgent.getState() == SamsungPeerAgentState.READY) {
                    diagnosticLogger.log(TAG, LogLevel.DEBUG, String.format(Locale.US, "connected: true ready (%d)", thisConnection.hashCode()));
                    setPeerState(PeerState.READY);
                } else {
                    diagnosticLogger.log(TAG, LogLevel.ERROR, String.format(Locale.US, "connected: true not ready (%d)", thisConnection.hashCode()));
                }
            } else {
                diagnosticLogger.log(TAG, LogLevel.ERROR, String.format(Locale.US, "connected: false not ready (%d)", thisConnection == null ? 0 : thisConnection.hashCode()));
            }
        } else {
            switch (response) {
                // Three outcomes follow. A live new socket is adopted. An existing supported
                // connection is kept and READY is restored. With neither, the SDK sockets are
                // closed so the lookup can start over.
                case 1029:
                    // Tried to connect to PW on the watch, but a connection already exists.
                    if (logEnabled) {
                        Log.i(TAG, String.format("onServiceConnectionResponse: %s tried connecting to PW on watch, but already connected %s", SamsungAccessoryResultCodeUtil.connectionResultCodes.get(response), SamsungPeerAgent.toString(peerAgent)));
                    }

                    // Captured before the new socket is stored, so it reflects only connections
                    // that existed before this response.
                    boolean priorConnected = samsungPeerAgents.isSupportedConnected();
                    boolean newSocketConnected = (thisConnection != null && thisConnection.isConnected());

                    if (newSocketConnected) {
                        // map the peer agent to the new socket
                        SamsungPeerAgent oldAgent = samsungPeerAgents.put(peerAgent, thisConnection);
                        if (oldAgent != null && oldAgent.getState() == SamsungPeerAgentState.READY) {
                            diagnosticLogger.log(TAG, LogLevel.INFO, String.format(Locale.US, "already connected: ready existing=%s, new=%s(%d)", priorConnected, newSocketConnected, thisConnection.hashCode()));
                            setPeerState(PeerState.READY);
                        }
                    } else if (priorConnected) {
                        // keep the already connected socket
                        diagnosticLogger.log(TAG, LogLevel.INFO, String.format("already connected: heal ready existing=%s, new=%s", priorConnected, newSocketConnected));
                        setPeerState(PeerState.READY);
                    } else {
                        // no usable socket at all; close the sockets so peers get found again
                        diagnosticLogger.log(TAG, LogLevel.INFO, String.format("already connected: init() existing=%s, new=%s; onDestroy to restart everything and re-find peers", priorConnected, newSocketConnected));
                        closeSockets();
                    }
                    break;
                // A usable socket delivered with this response is stored first. If still no
                // supported peer is connected, the peer gets 15000 ms. After that,
                // removePeerAgentIfNotReady drops it unless it has reached READY.
                case 1040:
                    if (thisConnection != null && thisConnection.isConnected()) {
                        // push up the socket that we've now established
                        diagnosticLogger.log(TAG, LogLevel.INFO, String.format("CONNECTION_DUPLICATE_REQUEST with socket we can use"));
                        SamsungPeerAgent samsungPeerAgent = samsungPeerAgents.put(peerAgent, thisConnection);
                        if (samsungPeerAgent != null && samsungPeerAgent.getState() == SamsungPeerAgentState.READY) {
                            setPeerState(PeerState.READY);
                        }
                    }
                    if (!samsungPeerAgents.isSupportedConnected()) {
                        int timeoutMs = 15000;
                        diagnosticLogger.log(TAG, LogLevel.INFO, String.format("CONNECTION_DUPLICATE_REQUEST but we have no sockets; give SAP %d ms to complete the connection", timeoutMs));
                        handler.postDelayed(() -> {
                            removePeerAgentIfNotReady(peerAgent);
                        }, timeoutMs);
                    }
                    break;
                // Unlike 1040, the peer is removed right away unless it is already READY.
                case 1030:
                    // Watch has PW but timed out creating the socket
                    String description = String.format(Locale.US, "onServiceConnectionResponse: %s watch has PW but timed out creating socket; PW is probably not the current watch face or SAP just needs a swift kick.", SamsungAccessoryResultCodeUtil.connectionResultCodes.get(response));
                    diagnosticLogger.log(TAG, LogLevel.WARN, description + SamsungPeerAgent.toString(peerAgent));
                    removePeerAgentIfNotReady(peerAgent);
                    break;
                case 1028:
                    // Watch with PW timed out socket creation too many times.
                    diagnosticLogger.log(TAG, LogLevel.INFO, String.format("onServiceConnectionResponse: %s watch has PW but has timed out socket creation too many times?; PW may not be the current watch face %s", SamsungAccessoryResultCodeUtil.connectionResultCodes.get(response), SamsungPeerAgent.toString(peerAgent)));
                    // These results remove the peer unconditionally, even if its record was READY.
                    removePeerAgent(peerAgent);
                    break;
                case 1031:
                    // Watch rejected socket creation for PW
                    diagnosticLogger.log(TAG, LogLevel.INFO, String.format("onServiceConnectionResponse: %s watch has PW but rejected socket creation; PW may not be the current watch face %s", SamsungAccessoryResultCodeUtil.connectionResultCodes.get(response), SamsungPeerAgent.toString(peerAgent)));
                    removePeerAgent(peerAgent);
                    break;
                // After 2000 ms the peer is retried unless its record is READY. retry true makes
                // onPeerAgentFound request again even though the record is still
                // REQUESTING_SOCKET. A record that no longer exists has a null state and is also
                // retried.
                case 1280:
                    // Flaky network; retry the connection request in 2000 ms
                    if (logEnabled) {
                        Log.i(TAG, String.format("onServiceConnectionResponse: %s;flaky network, retry connection request again in {} ms %s", SamsungAccessoryResultCodeUtil.connectionResultCodes.get(response), 2000L, SamsungPeerAgent.toString(peerAgent)));
                    }
                    handler.postDelayed(() -> {
                        SamsungPeerAgentState samsungPeerAgentState = samsungPeerAgents.getState(peerAgent);
                        if (samsungPeerAgentState == null || !samsungPeerAgentState.equals(SamsungPeerAgentState.READY)) {
                            diagnosticLogger.log(TAG, LogLevel.INFO, String.format("Retry connection from CONNECTION_FAILURE_NETWORK"));
                            onPeerAgentFound(peerAgent, true);
                        }
                    }, 2000L);

                    break;
                // any other result is logged and the peer agent removed
                default:
                    // Every unlisted failure code removes the peer unconditionally.
                    diagnosticLogger.log(TAG, LogLevel.ERROR, String.format("onServiceConnectionResponse failed reason=%s, %s", SamsungAccessoryResultCodeUtil.connectionResultCodes.get(response), SamsungPeerAgent.toString(peerAgent)));
                    removePeerAgent(peerAgent);
                    break;
            }
        }
    }

    /**
     * Removes the peer whatever its state; see removePeerAgent(SAPeerAgent, boolean).
     */
    public void removePeerAgent(SAPeerAgent peerAgent) {
        removePeerAgent(peerAgent, false);
    }

    /**
     * Keeps a peer that reached READY, for example when the 15000 ms grace period ends after the
     * socket came up.
     */
    public void removePeerAgentIfNotReady(SAPeerAgent peerAgent) {
        removePeerAgent(peerAgent, true);
    }

    public void reportConnectionDiagnostic(String data) {
        diagnosticLogger.log(TAG, LogLevel.DEBUG, data);
    }

    /**
     * Marks the agent stopped, reports all peers as not connected and runs init again after the
     * delay.
     *
     * @param delayMillis
     */
    public void retryInit(int delayMillis) {
        // Reports both peer types as NOT_CONNECTED with UNKNOWN install state, then queues init on
        // handler. peerState itself is left unchanged. onDestroy, or a later setPeerState that
        // clears the handler, cancels the queued init.
        if (logEnabled) {
            Log.i(TAG, String.format("Retry initializing SAP service channelName=%s in %d ms", channelName, delayMillis));
        }
        agentState = AgentState.STOPPED;
        sendPeerConnectionState(PeerType.ANY, PeerConnectionState.NOT_CONNECTED, PeerInstalledState.UNKNOWN);
        sendPeerConnectionState(PeerType.SUPPORTED, PeerConnectionState.NOT_CONNECTED, PeerInstalledState.UNKNOWN);
        handler.postDelayed(this::init, delayMillis);
    }

    /**
     * Sends a command over the samsung MessageService specific by the messageChannel using the appropriate protocol
     *
     * @throws java.io.IOException
     */
    public void send(Pipeline messageChannel, WhittakerMessage message) throws IOException, InvalidMessage {
        // Not being ready returns silently, so callers cannot tell a skipped send from a sent one.
        if (!isReady()) {
            return;
        }
        // pipelines is null until init gets past the package check, and only COMMAND is mapped;
        // both cases are logged as an invalid pipeline.
        if (null != messageChannel && null != pipelines && pipelines.containsKey(messageChannel)) {
            if (logEnabled) {
                Log.d(TAG, "SAP sending message: " + message);
            }
            SamsungAccessoryChannel messageService = pipelines.get(messageChannel);
            // The pipeline's protocol picks the encoding; a null result sends nothing and logs
            // nothing.
            byte[] bytes = MessagingUtils.getBytes(messageService.getProtocol(), message);
            if (null != bytes) {
                send(messageService.getId(), bytes);
            }
        } else {
            diagnosticLogger.log(TAG, LogLevel.ERROR, "send fail invalid pipeline=" + (messageChannel == null ? "null" : messageChannel.name()));
        }
    }

    /**
     * Sends a message over the Samsung Message Service specified by "channelId"
     *
     * @throws java.io.IOException
     */
    public void send(int channelId, byte[] bytes) throws IOException {
        if (!isReady()) {
            return;
        }
        boolean validServiceChannelId = false;
        // The id must be one of the service channels the SDK agent reports; otherwise nothing is
        // sent and only a debug line is logged.
        for (int channelIndex = 0; channelIndex < getServiceChannelSize(); ++channelIndex) {
            if (getServiceChannelId(channelIndex) == channelId) {
                validServiceChannelId = true;
                break;
            }
        }
        if (validServiceChannelId) {
            try {
                // Returns how many peer sockets took the bytes; zero is logged but not treated as
                // an error.
                int sendCount = samsungPeerAgents.send(channelId, bytes);
                if (sendCount > 0) {
                    diagnosticLogger.log(TAG, LogLevel.VERBOSE, String.format("send success to %d agents", sendCount));
                } else {
                    diagnosticLogger.log(TAG, LogLevel.DEBUG, "send fail (no agents)");
                }
            } catch (IOException e) {
                diagnosticLogger.log(TAG, LogLevel.DEBUG, "send fail e=" + e.getMessage());
                // The IOException is logged and then rethrown to the caller.
                throw e;
            }
        } else {
            diagnosticLogger.log(TAG, LogLevel.DEBUG, "send fail no validServiceChannelId");
        }
    }

    /**
     * Sends a file to every known peer agent using Samsung file transfer
     */
    public void send(File file, int imageNumber, boolean isSendAllRequest, long timestamp) {
        // Sends one file to every tracked peer, keyed by image number so the same image is not
        // sent twice while in flight. The image entry lives until onTransferCompleted or the 5000
        // ms expiry removes it. Each peer gets its own transaction entry and, under the cap, its
        // own expiry callback.
        if (!isReady()) {
            return;
        }
        // Without a file-transfer object (init failed before creating it) or without peers,
        // nothing is sent and a warning is logged.
        if (mSAFileTransfer != null && samsungPeerAgents.getSAPeerAgents() != null) {
            synchronized (imageNumberTransfers) {
                // An image still in the map is skipped. For example, sending image 7 twice within
                // 5000 ms sends it only once unless it completes sooner.
                if (imageNumberTransfers.containsKey(imageNumber)) {
                    diagnosticLogger.log(TAG, LogLevel.DEBUG, "send skip resending inflight imageNumber=" + imageNumber);
                    if (logEnabled) {
                        Log.i(TAG, "Skipped (re)sending inflight imageNumber=" + imageNumber + ", filePath=" + file.getAbsolutePath() + ", isSendAllRequest=" + isSendAllRequest);
                    }
                } else {
                    imageNumberTransfers.put(imageNumber, new FileTransfer(file.getAbsolutePath(), imageNumber, isSendAllRequest, timestamp));
                    for (SAPeerAgent peerAgent : samsungPeerAgents.getSAPeerAgents()) {
                        if (logEnabled) {
                            Log.i(TAG, "Sending filePath=" + file.getAbsolutePath() + " to accessoryId=" + peerAgent.getAccessoryId() + ", peerId=" + peerAgent.getPeerId());
                        }
                        try {
                            // One expiry callback is posted per peer. With two peers, image 7 gets
                            // two callbacks and the counter rises by 2, and the second callback
                            // finds no entry left to remove.
                            if (imageTransferCallbackCount.get() <= MAX_IMAGE_TRANSFER_CALLBACKS) {
                                imageTransferHandler.postDelayed(() -> {
                                    removeImageFromTransfersMap(imageNumber);
                                }, 5000L);
                                imageTransferCallbackCount.addAndGet(1);
                            } else {
                                diagnosticLogger.log(TAG, LogLevel.WARN, peerAgent, String.format(Locale.US, "handler exceeded max number (%d) of image transfer callbacks", MAX_IMAGE_TRANSFER_CALLBACKS));
                            }
                            // The returned transaction id is how onProgressChanged and
                            // onTransferCompleted find this image again through
                            // transactionFileTransfers.
                            final int transId = mSAFileTransfer.send(peerAgent, file.getAbsolutePath());

                            transactionFileTransfers.put(transId, new FileTransfer(file.getAbsolutePath(), imageNumber, isSendAllRequest, timestamp));
                            // A transId of -1 is only logged, and no "photo sending" broadcast is
                            // sent for it.
                            if (transId == -1) {
                                diagnosticLogger.log(TAG, LogLevel.DEBUG, peerAgent, "send failed imageNumber=" + imageNumber);
                            } else {
                                CommsUtils.broadcastPhotoSending(getApplicationContext(), imageNumber, isSendAllRequest);
                                diagnosticLogger.log(TAG, LogLevel.VERBOSE, peerAgent, "send success imageNumber=" + imageNumber);
                            }
                        } catch (Exception e) {
                            diagnosticLogger.log(TAG, LogLevel.DEBUG, peerAgent, "send failed imageNumber=" + imageNumber + ", e=" + e.getMessage());
                        }
                    }
                }
            }
        } else {
            diagnosticLogger.log(TAG, LogLevel.WARN, "send failed no SAft imageNumber=" + imageNumber);

        }
    }

    /**
     * Recompresses "capturedPhoto&lt;imageNumber&gt;.jpg" from external storage into a cache file and sends it.
     *
     * @param imageNumber number that names the captured photo file
     * @return whether the compressed file was handed over for sending
     */
    public boolean send(int imageNumber, boolean isSendAllRequest, long timestamp) {
        // Recompresses a captured photo from shared external storage into a "tmp<imageNumber>.jpg"
        // cache file and hands it to send(File, ...). It returns true once handed over, even if
        // that call then skips it as already in flight. A missing source file or any failure
        // returns false.
        if (!isReady()) {
            return false;
        }

        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/capturedPhoto" + String.valueOf(imageNumber) + ".jpg";
        File file = new File(filePath);
        if (file.exists()) {
            // This name format is what onTransferCompleted parses when a transaction id is
            // unknown, so changing it breaks that fallback.
            final String tmpFilePath = getApplicationContext().getCacheDir().getAbsolutePath() + "/tmp" + String.valueOf(imageNumber) + ".jpg";
            File tmpFile = new File(tmpFilePath);
            // A leftover temp file from an earlier send of the same image number is deleted before
            // rewriting.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }

            try (OutputStream out = new FileOutputStream(tmpFile)) {
                // decodeFile returns null for unreadable images, so compress throws, and the catch
                // turns that into a false return.
                Bitmap bmp = BitmapFactory.decodeFile(filePath);
                // Quality 75 makes the copy smaller than the captured original before transfer.
                bmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.flush();
                send(tmpFile, imageNumber, isSendAllRequest, timestamp);
                return true;
            } catch (Exception e) {
                if (logEnabled) {
                    Log.e(TAG, "Failed to send Bitmap; filePath=" + file.getAbsolutePath());
                }
            }
        } else {
            if (logEnabled) {
                Log.e(TAG, "Failed to find file for imageNumber=" + imageNumber + ", filePath=" + filePath);
            }
        }
        return false;
    }

    /**
     * Sends a bitmap to connected clients using an app-private temporary file
     *
     * @param bmp              bitmap to send
     */
    public void send(Bitmap bmp, int imageNumber, boolean isSendAllRequest, long timestamp) {
        // Writes the bitmap as "tmp<imageNumber>.jpg" at quality 75 into the app's external
        // Pictures directory and sends it. A compression failure returns before any send. Errors
        // are logged only when logEnabled, and nothing tells the caller.
        if (!isReady()) {
            return;
        }
        final String tmpFilePath = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/tmp" + String.valueOf(imageNumber) + ".jpg";
        File tmpFile = new File(tmpFilePath);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        try (OutputStream out = new FileOutputStream(tmpFile)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
            out.flush();
        } catch (Exception e) {
            if (logEnabled) {
                Log.e(TAG, "Failed to compress bitmap for imageNumber=" + imageNumber + ", tmpFilePath=" + tmpFilePath + ", message=" + e.getMessage());
            }
            return;
        }

        try {
            send(tmpFile, imageNumber, isSendAllRequest, timestamp);
        } catch (Exception e) {
            if (logEnabled) {
                Log.e(TAG, "Failed to send bitmap for imageNumber=" + imageNumber + ", tmpFilePath=" + tmpFilePath + ", message=" + e.getMessage());
            }
        }

    }

    /**
     * Sends an in-process IntentPeerState with the current node snapshot. It then stores that
     * snapshot as supportedNodes for SUPPORTED and as unsupportedNodes for every other peer type,
     * which is what getNodes returns.
     */
    void sendPeerConnectionState(PeerType peerType, PeerConnectionState peerConnectionState, PeerInstalledState peerInstalledState) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new IntentPeerState(peerType, peerConnectionState, peerInstalledState, PeerSdk.SAMSUNG, samsungPeerAgents.getNodes()));
        if (peerType == PeerType.SUPPORTED) {
            supportedNodes = samsungPeerAgents.getNodes();
        } else {
            unsupportedNodes = samsungPeerAgents.getNodes();
        }
    }

    /**
     * Updates the peer state, broadcasts connection changes and schedules new peer lookups when disconnected.
     * @param updatedPeerState
     */
    synchronized void setPeerState(PeerState updatedPeerState) {
        // Switching to the current state does nothing. Otherwise it broadcasts the parts of the
        // state that changed, and re-runs the peer search when the any-peer state drops to
        // NOT_CONNECTED or UNKNOWN. The method is synchronized because SDK callbacks, handler
        // tasks and client calls all change the state here.
        try {
            if (updatedPeerState != peerState) {
                diagnosticLogger.log(TAG, LogLevel.INFO, String.format("setPeerState %s->%s", peerState, updatedPeerState));

                PeerState oldPeerState = peerState;
                // The three comparisons are taken before peerState is overwritten. For example,
                // REQUESTING_SERVICE_CONNECTION → READY changes only the supported state, so one
                // SUPPORTED broadcast and a true watch-face broadcast go out.
                boolean anyPeerConnectionStateChanged = peerState.anyPeerConnectionState != updatedPeerState.anyPeerConnectionState;
                boolean supportedPeerConnectionStateChanged = peerState.supportedPeerConnectionState != updatedPeerState.supportedPeerConnectionState;
                boolean peerInstalledChanged = peerState.peerInstalledState != updatedPeerState.peerInstalledState;
                peerState = updatedPeerState;
                // A change of install state alone, such as PAIRED → REGISTERED, broadcasts for
                // both peer types even though the supported connection state stays NOT_CONNECTED.
                if (peerInstalledChanged || anyPeerConnectionStateChanged) {
                    sendPeerConnectionState(PeerType.ANY, updatedPeerState.anyPeerConnectionState, updatedPeerState.peerInstalledState);
                }
                if (peerInstalledChanged || supportedPeerConnectionStateChanged) {
                    sendPeerConnectionState(PeerType.SUPPORTED, updatedPeerState.supportedPeerConnectionState, updatedPeerState.peerInstalledState);
                }
                // Moving into CONNECTING, as in REGISTERED → REQUESTING_SERVICE_CONNECTION, sends
                // no watch-face broadcast.
                if (supportedPeerConnectionStateChanged && (updatedPeerState.supportedPeerConnectionState == PeerConnectionState.CONNECTED || updatedPeerState.supportedPeerConnectionState == PeerConnectionState.NOT_CONNECTED)) {
                    sendWatchFaceActiveBroadcast(updatedPeerState.supportedPeerConnectionState, updatedPeerState.peerInstalledState);
                }

                // Lookups are restarted only while the agent is INITIALIZED. States reporting
                // any-peer CONNECTING or CONNECTED leave the records and the handler untouched.
                if (agentState == AgentState.INITIALIZED) {
                    switch (updatedPeerState.anyPeerConnectionState) {
                        case UNKNOWN:
                        case NOT_CONNECTED: {
                            if (peerState != PeerState.FINDING_PEERS) {
                                // All tracked peer records are dropped before the next lookup, so
                                // a fresh search rebuilds them from SDK results.
                                samsungPeerAgents.clear();
                                // Only the first change after startup searches immediately; every
                                // later drop to a disconnected state waits POLL_MS.
                                if (oldPeerState == PeerState.NONE) {
                                    // first transition out of NONE: look for peers right away.
                                    findPeers();
                                } else {
                                    if (shouldPoll) {
                                        // keep looking for peers while the app is in the foreground.
                                        if (logEnabled) {
                                            Log.d(TAG, String.format("re-findPeers() again in %d ms", POLL_MS));
                                        }
                                        // Clears every pending task on handler before posting
                                        // findPeers, so only one lookup is queued. This also
                                        // cancels a queued init retry or a delayed peer retry
                                        // posted by onServiceConnectionResponse.
                                        handler.removeCallbacksAndMessages(null);
                                        handler.postDelayed(this::findPeers, POLL_MS);
                                    } else {
                                        if (logEnabled) {
                                            Log.d(TAG, "not polling, app is not in foreground");
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // All failures while changing state are swallowed here. peerState may already hold the
            // new value when a later broadcast throws.
            if (logEnabled) {
                Log.e(TAG, String.format("setPeerState failed message=%s", e.getMessage()));
            }
        }
    }

    /**
     * Reports both peer types as NOT_CONNECTED, then asks the platform to stop the service, which
     * leads to onDestroy; unlike retryInit, nothing is rescheduled.
     */
    public void stop() {
        if (logEnabled) {
            Log.i(TAG, String.format("Stopping SAP service channelName=%s", channelName));
        }
        agentState = AgentState.STOPPED;
        sendPeerConnectionState(PeerType.ANY, PeerConnectionState.NOT_CONNECTED, PeerInstalledState.UNKNOWN);
        sendPeerConnectionState(PeerType.SUPPORTED, PeerConnectionState.NOT_CONNECTED, PeerInstalledState.UNKNOWN);
        stopSelf();
    }

    /**
     * With onlyIfNotReady set, a READY record is kept. Either way maybeReset runs afterwards, so
     * removing the last supported connection closes the SDK sockets and restarts the peer lookup.
     */
    public void removePeerAgent(SAPeerAgent peerAgent, boolean onlyIfNotReady) {
        boolean keep = false;
        if (onlyIfNotReady) {
            SamsungPeerAgentState samsungPeerAgentState = samsungPeerAgents.getState(peerAgent);
            if (samsungPeerAgentState != null && samsungPeerAgentState.equals(SamsungPeerAgentState.READY)) {
                diagnosticLogger.log(TAG, LogLevel.INFO, String.format("Keep because it's READY %s", peerAgent));
                keep = true;
            }
        }
        if (!keep) {
            diagnosticLogger.log(TAG, LogLevel.INFO, String.format("Removing %s", peerAgent));
            samsungPeerAgents.remove(peerAgent);
        }
        maybeReset();
    }

    /**
     * Used by SamsungSocket when its connection is lost; the record owning that socket is removed,
     * then maybeReset may restart the peer lookup.
     */
    public void removePeerAgent(SamsungSocket socket) {
        samsungPeerAgents.removePeerAgent(socket);
        maybeReset();
    }

    /**
     * Inner, non-static socket class, so each connection can reach the service's logger, pipelines
     * and peer records.
     */
    public class SamsungSocket extends SASocket {
        public SamsungSocket() {
            super(SamsungSocket.class.getName());
        }

        /**
         * This is called by Samsung Java api
         *
         * @param channelId   channel the error occurred on
         * @param errorString error description
         * @param errorCode   error code
         */
        @Override
        public void onError(int channelId, String errorString, int errorCode) {
            // Only records the error; the peer record and state change only when
            // onServiceConnectionLost follows.
            diagnosticLogger.log(TAG, LogLevel.ERROR, errorString + " (" + errorCode + ")");
        }

        /**
         * This is called by Samsung Java api
         */
        @Override
        public void onReceive(int channelId, byte[] bytes) {
            // Finds the pipeline whose service channel id matches and republishes the bytes as an
            // in-process IntentMessageReceived. Bytes on an unmatched channel id are dropped
            // without logging.
            for (Map.Entry<Pipeline, SamsungAccessoryChannel> entry : pipelines.entrySet()) {
                SamsungAccessoryChannel pipeline = entry.getValue();
                if (channelId == pipeline.getId()) {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new IntentMessageReceived(pipeline.getPipeline(), pipeline.getProtocol(), bytes));
                    break;
                }
            }
        }

        /**
         * This is called by Samsung Java api
         *
         * @param reason
         */
        @Override
        protected void onServiceConnectionLost(int reason) {
            diagnosticLogger.log(TAG, LogLevel.DEBUG, "onServiceConnectionLost reason=" + SamsungAccessoryResultCodeUtil.connectionLostResultCodes.get(reason));
            // Both branches remove this socket's peer; the 513 branch differs only in its extra
            // log line.
            if (reason == 513) {
                // Watch terminated the connection.
                diagnosticLogger.log(TAG, LogLevel.DEBUG, String.format("onServiceConnectionLost reason=%s, watch probably terminated connection; PW may no longer be the current watch face", SamsungAccessoryResultCodeUtil.connectionLostResultCodes.get(reason)));
                removePeerAgent(this);
            } else {
                diagnosticLogger.log(TAG, LogLevel.DEBUG, "onServiceConnectionLost reason=" + SamsungAccessoryResultCodeUtil.connectionLostResultCodes.get(reason));
                removePeerAgent(this);
            }
        }

    }

    /**
     * Gives bound in-process clients direct access to the running service instance.
     */
    public class LocalBinder extends Binder {
        public SamsungAccessoryMessageService getService() {
            return SamsungAccessoryMessageService.this;
        }
    }

    /**
     * Maps a Samsung transaction to the image that is being trasnfered as a result
     */
    public class FileTransfer {
        /**
         * One instance is stored per image number and another per transaction, so completions can
         * be matched either by transaction id or by the number in the file name.
         */
        public FileTransfer(String filePath, int imageNumber, boolean isSendAllRequest, long timestamp) {
            this.filePath = filePath;
            this.imageNumber = imageNumber;
            this.isSendAllRequest = isSendAllRequest;
            this.timestamp = timestamp;
        }

        protected String filePath;
        protected int imageNumber;
        protected boolean isSendAllRequest;
        protected long timestamp;

        public int getImageNumber() {
            return imageNumber;
        }

        public boolean isSendAllRequest() {
            return isSendAllRequest;
        }

    }

    /**
     * init walks the constants in order up to INITIALIZED; retryInit and stop return to STOPPED,
     * and isReady treats NOT_AVAILABLE as not ready.
     */
    public enum AgentState {
        // not running
        STOPPED,
        // checking that Samsung Accessory is installed
        CHECKING,
        // initializing
        INITIALIZING,
        // not available on this device
        NOT_AVAILABLE,
        // peer state begins processing.
        INITIALIZED,
    }

    /**
     * Each constant fixes three derived states: any-peer connection, supported-peer connection,
     * and install state. setPeerState compares them field by field to choose which broadcasts to
     * send. NONE and START carry identical values, but setPeerState searches at once only when
     * leaving NONE.
     */
    public enum PeerState {
        NONE(PeerConnectionState.NOT_CONNECTED, PeerConnectionState.NOT_CONNECTED, PeerInstalledState.UNKNOWN),
        START(PeerConnectionState.NOT_CONNECTED, PeerConnectionState.NOT_CONNECTED, PeerInstalledState.UNKNOWN),
        FINDING_PEERS(PeerConnectionState.CONNECTING, PeerConnectionState.NOT_CONNECTED, PeerInstalledState.UNKNOWN),
        NOT_PAIRED(PeerConnectionState.NOT_CONNECTED, PeerConnectionState.NOT_CONNECTED, PeerInstalledState.UNKNOWN),
        PAIRED(PeerConnectionState.CONNECTED, PeerConnectionState.NOT_CONNECTED, PeerInstalledState.UNKNOWN),
        REGISTERED(PeerConnectionState.CONNECTED, PeerConnectionState.NOT_CONNECTED, PeerInstalledState.INSTALLED),
        REQUESTING_SERVICE_CONNECTION(PeerConnectionState.CONNECTED, PeerConnectionState.CONNECTING, PeerInstalledState.INSTALLED),
        READY(PeerConnectionState.CONNECTED, PeerConnectionState.CONNECTED, PeerInstalledState.INSTALLED);

        /**
         * The three values are fixed per constant and read directly through the public final
         * fields.
         */
        PeerState(PeerConnectionState anyPeerConnectionState, PeerConnectionState supportedPeerConnectionState, PeerInstalledState peerInstalledState) {
            this.anyPeerConnectionState = anyPeerConnectionState;
            this.supportedPeerConnectionState = supportedPeerConnectionState;
            this.peerInstalledState = peerInstalledState;
        }

        public final PeerConnectionState anyPeerConnectionState;
        public final PeerConnectionState supportedPeerConnectionState;
        public final PeerInstalledState peerInstalledState;
    }

    /**
     * Produced by init's catch blocks and processUnsupportedException. CONTINUE finishes setup,
     * RETRY_AFTER_FIX schedules init through retryInit, and STOP_SERVICE calls stop.
     */
    public enum AgentInitDecision {
        CONTINUE, RETRY_AFTER_FIX, STOP_SERVICE
    }
}
