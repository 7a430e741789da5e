/*
 * Stand-in for Google Play services' Wearable data layer (no Play services and no paired device
 * exist here). Only the members this project calls, plus what the host's part needs.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class NodeClient {
    public Task<List<Node>> getConnectedNodes() {
        synchronized (Wearable.class) {
            return Tasks.forResult(new ArrayList<>(Wearable.nodes.values()));
        }
    }
}
