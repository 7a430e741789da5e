/*
 * Stand-in for Google Play services' Wearable data layer (no Play services and no paired device
 * exist here). Only the members this project calls, plus what the host's part needs.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class MessageClient {

    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    private static int nextRequestId = 1;

    /** Records the path on the node; fails when no such node is connected. */
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        synchronized (Wearable.class) {
            Wearable.StubNode node = Wearable.nodes.get(nodeId);
            if (node == null) {
                return Tasks.forException(new IllegalStateException("node not connected: " + nodeId));
            }
            node.messages.add(path);
            return Tasks.forResult(nextRequestId++);
        }
    }
}
