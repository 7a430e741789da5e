/*
 * Stand-in for Google Play services' Wearable data layer (no Play services and no paired device
 * exist here). Only the members this project calls, plus what the host's part needs.
 */
package com.google.android.gms.wearable;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point; also the in-memory host: the nodes connected to this device with their
 * capabilities, and what the app sent to each.
 */
public class Wearable {

    static final Map<String, StubNode> nodes = new LinkedHashMap<>();
    static final List<CapabilityClient.OnCapabilityChangedListener> capabilityListeners = new ArrayList<>();

    private Wearable() {
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static CapabilityClient getCapabilityClient(Context context) {
        return new CapabilityClient();
    }

    public static DataClient getDataClient(Context context) {
        return new DataClient();
    }

    /** Host's part: a node connects, advertising the given capabilities. */
    public static synchronized Node connectNode(String id, String displayName, boolean nearby, String... capabilities) {
        StubNode node = new StubNode(id, displayName, nearby, capabilities);
        nodes.put(id, node);
        for (String capability : capabilities) {
            for (CapabilityClient.OnCapabilityChangedListener listener : new ArrayList<>(capabilityListeners)) {
                listener.onCapabilityChanged(CapabilityClient.capabilityInfo(capability));
            }
        }
        return node;
    }

    /** Host's part: every node goes away with what it received. */
    public static synchronized void disconnectAll() {
        nodes.clear();
        capabilityListeners.clear();
    }

    /** Host's part: the message paths that reached a node, in order. */
    public static synchronized List<String> messagesSentTo(String nodeId) {
        StubNode node = nodes.get(nodeId);
        return node == null ? new ArrayList<>() : new ArrayList<>(node.messages);
    }

    /** Host's part: the data items that reached a node, in order. */
    public static synchronized List<PutDataRequest> dataItemsSentTo(String nodeId) {
        StubNode node = nodes.get(nodeId);
        return node == null ? new ArrayList<>() : new ArrayList<>(node.dataItems);
    }

    /** Opens an intent on a node for RemoteIntent; 0 (RESULT_OK) when the node is connected. */
    public static synchronized int openRemoteIntent(String nodeId, android.content.Intent intent) {
        StubNode node = nodes.get(nodeId);
        if (node == null) {
            return 1;
        }
        node.remoteIntents.add(intent);
        return 0;
    }

    /** Host's part: the intents a RemoteIntent opened on a node, in order. */
    public static synchronized List<android.content.Intent> remoteIntentsSentTo(String nodeId) {
        StubNode node = nodes.get(nodeId);
        return node == null ? new ArrayList<>() : new ArrayList<>(node.remoteIntents);
    }

    static class StubNode implements Node {
        final String id;
        final String displayName;
        final boolean nearby;
        final String[] capabilities;
        final List<String> messages = new ArrayList<>();
        final List<PutDataRequest> dataItems = new ArrayList<>();
        final List<android.content.Intent> remoteIntents = new ArrayList<>();

        StubNode(String id, String displayName, boolean nearby, String[] capabilities) {
            this.id = id;
            this.displayName = displayName;
            this.nearby = nearby;
            this.capabilities = capabilities;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public boolean isNearby() {
            return nearby;
        }

        @Override
        public String toString() {
            return displayName + "(" + id + ")";
        }
    }
}
