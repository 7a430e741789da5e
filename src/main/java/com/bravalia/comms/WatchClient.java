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
     * @param imageQuality
     * @param isGIF
     * @param imageReferenceToken
     * @param isLocal
     * @param isAsync
     */
    void sendToWatchAsync(Bitmap bitmap, int imageQuality, boolean isGIF, long imageReferenceToken, boolean isLocal, boolean isAsync);

    /**
     * Sends a file asynchronously.
     *
     * @param file
     * @param imageQuality
     * @param isGIF
     * @param imageReferenceToken
     */
    void sendToWatchAsync(File file, int imageQuality, boolean isGIF, long imageReferenceToken);

    /**
     * Sends a bitmap in the client specific way.
     *
     * @param bitmap
     * @param imageQuality
     * @param isGIF
     * @param imageReferenceToken
     */
    void sendToWatchCustom(Bitmap bitmap, int imageQuality, boolean isGIF, long imageReferenceToken);

    /**
     * Sends a file in the client specific way.
     *
     * @param file
     * @param imageQuality
     * @param isGIF
     * @param imageReferenceToken
     */
    void sendToWatchCustom(File file, int imageQuality, boolean isGIF, long imageReferenceToken);

    /**
     * Sends an encoded bitmap.
     *
     * @param bitmap
     * @param imageQuality
     * @param isGIF
     * @param imageReferenceToken
     */
    void sendToWatchEncoded(Bitmap bitmap, int imageQuality, boolean isGIF, long imageReferenceToken);

    /**
     * Determines whether sendToWatchCustom is supported.
     */
    boolean supportsSendToWatchCustom();
}
