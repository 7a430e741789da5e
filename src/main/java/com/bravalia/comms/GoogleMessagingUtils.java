package com.bravalia.comms;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.bravalia.comms.config.SupportedCapability;
import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Singleton;

/**
 * Reads the app's own capability name and the shared base capability from the manifest metadata,
 * and turns a CapabilityInfo into an IntentPeerState that describes that peer.
 */
@Singleton
public class GoogleMessagingUtils {
    public static final String TAG = "bravalia.comms";

    /**
     * Stays null when either metadata key is absent or the package lookup fails. Every later
     * getPeerStateIntent call then returns null.
     */
    private SupportedCapability supportedCapability = null;

    private boolean logEnabled;

    public GoogleMessagingUtils(Context context, boolean logEnabled) {
        this.logEnabled = logEnabled;

        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = applicationInfo.metaData == null ? Bundle.EMPTY : applicationInfo.metaData;
            String mySupportedCapability = (String) metaData.get("capability");
            String baseCapability = (String) metaData.get("basecapability");
            // Both keys are required. With only one of them configured, nothing is stored.
            if ((mySupportedCapability == null) || (baseCapability == null)) {
                Log.e(TAG, "must configure capability and basecapability in the manifest!");
            } else {
                if (logEnabled) {
                    Log.d(TAG, "basecapability: " + baseCapability + ", capability: " + mySupportedCapability);
                }
                this.supportedCapability = new SupportedCapability(baseCapability, mySupportedCapability);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "caught exception in onCreate getting manifest metadata", e);
        }
    }

    /**
     * Returns CONNECTED as soon as one node reports isNearby(). If no node is nearby, any
     * non-empty node set still gives CONNECTED, so NOT_CONNECTED comes back only for an empty set.
     * Nodes that are not nearby are only logged.
     */
    private PeerConnectionState checkForNearbyNodes(CapabilityInfo ci) {
        for (Node n : ci.getNodes()) {
            if (n.isNearby()) {
                return PeerConnectionState.CONNECTED;
            } else {
                if (logEnabled) {
                    Log.d(TAG, "node: " + n.getDisplayName() + " is not nearby");
                }
            }
        }
        if (ci.getNodes().size() > 0) {
            return PeerConnectionState.CONNECTED;
        } else {
            return PeerConnectionState.NOT_CONNECTED;
        }
    }

    /**
     * Returns null when the manifest capabilities are missing or capabilityInfo is null. A
     * caller-supplied CONNECTED is kept whatever the nodes say. Any other state is replaced by the
     * node-derived one, and an unknown node set gives NOT_CONNECTED.
     */
    public IntentPeerState getPeerStateIntent(final CapabilityInfo capabilityInfo, PeerConnectionState connectionState) {
        // what this method needs to do is to build out a broadcast message that tells interested receivers
        // that our peer state has changed

        if (supportedCapability == null) {
            Log.e(TAG, "supportedCapability is null, meaning it was not configured correctly in the manifest");
            return null;
        }
        if (capabilityInfo != null) {
            if (logEnabled) {
                Log.d(TAG, "Entering GoogleMessagingUtils.getPeerStateIntent()");
                Log.d(TAG, "capabilityInfo.getName():            " + capabilityInfo.getName());
                Log.d(TAG, "supportedCapability.getCapability(): " + supportedCapability.getCapability());
            }

            // this is the PeerType we'll return - default is ANY
            PeerType tempPeerType = PeerType.ANY;
            // this is the caller-passed-in and/or detected PeerConnectionState
            PeerConnectionState tempPeerConnectionState = connectionState;
            // whether the peer app is known to be installed
            PeerInstalledState tempPeerInstalledState = PeerInstalledState.UNKNOWN;
            // determine whether it's us, supported, unsupported SDK or any:
            if (capabilityInfo.getName().equals(supportedCapability.getCapability())) {
                // The exact match must be tested before the prefix test below. With base "x" and
                // capability "x2", the name "x2" also starts with "x" and would otherwise be
                // classed UNSUPPORTED.
                tempPeerType = PeerType.SUPPORTED;
                tempPeerInstalledState = PeerInstalledState.INSTALLED;
            } else {
                // A name sharing only the base prefix, e.g. "x1" when our capability is "x2",
                // means our app family is installed there but with another capability.
                if (capabilityInfo.getName().startsWith(supportedCapability.getBaseCapability())) {
                    tempPeerType = PeerType.UNSUPPORTED;
                    // we know that it's installed, they replied, it just doesn't match our capability so is "unsupported"
                    tempPeerInstalledState = PeerInstalledState.INSTALLED;
                } else {
                    // we don't know anything so just set to ANY and UNKNOWN
                    tempPeerType = PeerType.ANY;
                    tempPeerInstalledState = PeerInstalledState.UNKNOWN;
                }
            }
            if (logEnabled) {
                Log.d(TAG, "PeerType detected: " + tempPeerType);
            }

            // somewhat paradoxically, we might actually have our PeerConnectionState set to CONNECTED here
            // as Google doesn't distinguish whether you're using Wi-Fi or traditional Bluetooth.. there's
            // actually nothing to stop you from just using Wi-Fi... So we do this bit to attempt to determine
            // which connection mechanism we're using - if it's bluetooth, make sure that we're nearby
            // and if it's Wi-Fi then just let it go:
            PeerConnectionState tempPeerConnection = PeerConnectionState.UNKNOWN;

            // A null node set leaves tempPeerConnection at UNKNOWN. An empty set gives
            // NOT_CONNECTED without calling checkForNearbyNodes.
            if (capabilityInfo.getNodes() != null) {
                if (capabilityInfo.getNodes().isEmpty()) {
                    tempPeerConnection = PeerConnectionState.NOT_CONNECTED;
                } else {
                    tempPeerConnection = checkForNearbyNodes(capabilityInfo);
                }
            }
            // When the caller says CONNECTED, the result stays CONNECTED. The two checks below
            // only log and never change the state.
            if (tempPeerConnectionState == PeerConnectionState.CONNECTED) {
                // if the isNearby() check came back true, then we're connected, else we're not - assuming that
                // we're not over Wi-Fi,
                if (tempPeerConnection == PeerConnectionState.UNKNOWN) {
                    if (logEnabled) {
                        Log.d(TAG, "unable to check isNearby() as getNodes() == null");
                    }
                }
                if (tempPeerConnection == PeerConnectionState.NOT_CONNECTED) {
                    // see comment above about BlueTooth versus Wi-Fi
                    if (logEnabled) {
                        Log.d(TAG, "isNearby() is returning false but we think we're connected, possibly over WiFi, ignoring isNearby()...");
                    }
                }
            } else {
                // Not reported as connected and no node set to inspect, so the peer is treated as
                // not connected.
                if (tempPeerConnection == PeerConnectionState.UNKNOWN) {
                    tempPeerConnectionState = PeerConnectionState.NOT_CONNECTED;
                } else {
                    tempPeerConnectionState = tempPeerConnection;
                    if (logEnabled) {
                        Log.d(TAG, "isNearby() is telling us that we're: " + tempPeerConnectionState);
                    }
                }
            }
            if (logEnabled) {
                Log.d(TAG, "about to return new IntentPeerState with state: " + tempPeerConnectionState);
            }

            // The nodes are read again here. Each WatchNode keeps only the node id and display
            // name and is tagged ANDROID.
            Set<Node> nodes = capabilityInfo.getNodes();
            Set<WatchNode> watchNodes;
            if ((nodes != null) && (!nodes.isEmpty())) {
                watchNodes = new HashSet<>();
                for (Node n : nodes) {
                    watchNodes.add(new WatchNode(PeerSdk.ANDROID, n.getId(), n.getDisplayName()));
                }
            } else {
                // This is the shared immutable empty set, so receivers must replace it rather than
                // add to it. The installed state is reset even for SUPPORTED or UNSUPPORTED names.
                watchNodes = Collections.emptySet();
                // without any nodes we can't tell whether the app is installed
                tempPeerInstalledState = PeerInstalledState.UNKNOWN;
            }

            // The installed state may have been downgraded to UNKNOWN just above, independently of
            // the peer type.
            return new IntentPeerState(tempPeerType, tempPeerConnectionState, tempPeerInstalledState, PeerSdk.ANDROID, watchNodes);
        }
        return null;
    }
}
