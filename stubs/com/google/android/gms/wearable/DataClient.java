/*
 * Stand-in for Google Play services' Wearable data layer (no Play services and no paired device
 * exist here). Only the members this project calls, plus what the host's part needs.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DataClient {
    /** A data item reaches every connected node. */
    public Task<PutDataRequest> putDataItem(PutDataRequest request) {
        synchronized (Wearable.class) {
            for (Wearable.StubNode node : Wearable.nodes.values()) {
                node.dataItems.add(request);
            }
            return Tasks.forResult(request);
        }
    }
}
