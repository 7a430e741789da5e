/*
 * Packs one peer-state snapshot into a local broadcast intent: peer type, connection state,
 * installed state, SDK and the set of watch nodes. Each enum is stored as a Serializable extra
 * keyed by its class's simple name, and the nodes are stored as an Object array, so each getter
 * casts its value back. IntentPeerStateHandler receives these intents and passes the unpacked
 * values to onPeerTypeStateChanged.
 */
package com.bravalia.comms;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

class IntentPeerState extends Intent {

    public static final String ACTION = "PeerState";

    public IntentPeerState(final PeerType peerType, final PeerConnectionState peerConnectionState,
                           final PeerInstalledState peerInstalledState, final PeerSdk peerSdk) {
        // A null node set is allowed; the main constructor stores it as an empty array.
        this(peerType, peerConnectionState, peerInstalledState, peerSdk, null);
    }

    public IntentPeerState(final PeerType peerType, final PeerConnectionState peerConnectionState,
                           final PeerInstalledState peerInstalledState, final PeerSdk peerSdk, final Set<WatchNode> watchNodes) {
        // Extras are keyed by simple class names, for example "PeerType", so each getter must use
        // the same class to find its value.
        setAction(ACTION).putExtra(PeerType.class.getSimpleName(), peerType)
                .putExtra(PeerConnectionState.class.getSimpleName(), peerConnectionState)
                .putExtra(PeerInstalledState.class.getSimpleName(), peerInstalledState).
                putExtra(PeerSdk.class.getSimpleName(), peerSdk).putExtra(WatchNode.class.getSimpleName(), watchNodes == null ? Collections.emptySet().toArray() : watchNodes.toArray());
    }

    @NonNull
    public Set<WatchNode> getNodes() {

        // The nodes were stored as an Object array, so each element is cast back to WatchNode one
        // at a time.
        final Object[] rawNodes = (Object[]) getSerializableExtra(WatchNode.class.getSimpleName());

        final Set<WatchNode> result;

        if (rawNodes == null) {
            result = null;
        } else {
            // Rebuilding into a HashSet collapses entries that are equal under WatchNode.equals,
            // so the result can hold fewer items than the array.
            result = new HashSet<>();
            for (Object rawNode : rawNodes) {
                result.add((WatchNode) rawNode);
            }
        }

        // A missing extra yields an empty set rather than null, which keeps the NonNull contract.
        return (result == null) ? Collections.emptySet() : result;
    }

    public PeerConnectionState getPeerConnectionState() {
        return (PeerConnectionState) getSerializableExtra(PeerConnectionState.class.getSimpleName());
    }

    public PeerInstalledState getPeerInstalledState() {
        return (PeerInstalledState) getSerializableExtra(PeerInstalledState.class.getSimpleName());
    }

    public PeerSdk getPeerSdk() {
        return (PeerSdk) getSerializableExtra(PeerSdk.class.getSimpleName());
    }

    public PeerType getPeerType() {
        return (PeerType) getSerializableExtra(PeerType.class.getSimpleName());
    }

    @NonNull
    @Override
    public String toString() {
        // Locale.US keeps the output format the same whatever the device locale; count is the size
        // of getNodes().
        return String.format(Locale.US, "IntentPeerState {%s=%s, %s=%s, %s=%s, %s=%s, count=%d}",
                PeerType.class.getSimpleName(), getPeerType(), PeerConnectionState.class.getSimpleName(), getPeerConnectionState(),
                PeerInstalledState.class.getSimpleName(), getPeerInstalledState(),
                PeerSdk.class.getSimpleName(), getPeerSdk(),
                getNodes().size());
    }
}
