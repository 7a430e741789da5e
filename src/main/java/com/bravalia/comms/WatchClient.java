package com.bravalia.comms;

import android.graphics.Bitmap;

import com.bravalia.comms.enums.PeerType;
import com.bravalia.comms.messages.WhittakerMessage;

import java.io.File;
import java.util.Set;

/**
 * WatchClient; an abstraction interface (API) for watch message communication.
 */
public interface WatchClient {
    /**
     * Clears the collected connection diagnostics. The void methods of this interface report no
     * failure to the caller. In SamsungWatchClient, sends that fail are only logged, and calls
     * made while the service is unbound do nothing.
     */
    void clearConnectionDiagnostics();

    /**
     *  Establishes a connection to the watch service.
     */
    void connect();

    /**
     *  Disconnects the service connection.
     */
    void disconnect();

    /**
     * Gets the connection diagnostics.
     *
     * @return the connection diagnostics.
     */
    String getConnectionDiagnostics();

    /**
     * Gets the client message communication id.
     *
     * @return the client message communication id.
     */
    String getId();

    /**
     * Gets the watch nodes of the given peer type.
     *
     * @return the watch nodes of the given peer type.
     */
    Set<WatchNode> getNodes(PeerType type);

    /**
     * Determines if any peer is connected.
     *
     * @return true if a peer is connected; otherwise, false.
     */
    boolean isAnyPeerConnected();

    /**
     * Determines if a "supported" peer/watch is connected.
     *
     * @return true if a "supported" peer/watch is connected.
     */
    boolean isSupportedPeerConnected();

    /**
     * Determines if an "unsupported" peer/watch is connected.
     *
     * @return true if an "unsupported" peer/watch is connected.
     */
    boolean isUnsupportedPeerConnected();

    /**
     *  Notifies the client that a phone application is in the foreground.
     */
    void onAppInForeground();

    /**
     *  Notifies the client that a phone application is not in the foreground.
     */
    void onAppNotInForeground();

    /**
     * Reports a connection diagnostic.
     *
     * @param connectionDiagnostic
     */
    void reportConnectionDiagnostic(String connectionDiagnostic);

    /**
     * Sends a WhittakerMessage using the desired pipeline.
     *
     * @param pipeline
     * @param message
     */
    void sendToWatch(Pipeline pipeline, WhittakerMessage message);

    /**
     * Sends a WhittakerMessage using the default pipeline.
     *
     * @param message
     */
    void sendToWatch(WhittakerMessage message);

    /**
     * Sends a bitmap asynchronously.
     *
     * @param bitmap
     * @param imageNumber
     * @param isSendAllRequest
     * @param timestamp
     * @param sendToWatchCustom
     * @param sendToWatchEncoded
     */
    void sendToWatchAsync(Bitmap bitmap, int imageNumber, boolean isSendAllRequest, long timestamp, boolean sendToWatchCustom, boolean sendToWatchEncoded);

    /**
     * Sends a file asynchronously.
     *
     * @param file
     * @param imageNumber
     * @param isSendAllRequest
     * @param timestamp
     */
    void sendToWatchAsync(File file, int imageNumber, boolean isSendAllRequest, long timestamp);

    /**
     * Sends a bitmap in the client specific way.
     *
     * @param bitmap
     * @param imageNumber
     * @param isSendAllRequest
     * @param timestamp
     */
    void sendToWatchCustom(Bitmap bitmap, int imageNumber, boolean isSendAllRequest, long timestamp);

    /**
     * Sends a file in the client specific way.
     *
     * @param file
     * @param imageNumber
     * @param isSendAllRequest
     * @param timestamp
     */
    void sendToWatchCustom(File file, int imageNumber, boolean isSendAllRequest, long timestamp);

    /**
     * Sends an encoded bitmap.
     *
     * @param bitmap
     * @param imageNumber
     * @param isSendAllRequest
     * @param timestamp
     */
    void sendToWatchEncoded(Bitmap bitmap, int imageNumber, boolean isSendAllRequest, long timestamp);

    /**
     * Determines whether sendToWatchCustom is supported.
     */
    boolean supportsSendToWatchCustom();
}
