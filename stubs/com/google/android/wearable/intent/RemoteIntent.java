/*
 * Stand-in for the Wearable Support Library's RemoteIntent (not served by any registry): the
 * intent is opened on the first connected node of the data-layer stand-in.
 */
package com.google.android.wearable.intent;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class RemoteIntent {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    private RemoteIntent() {
    }

    /** RESULT_OK once a connected node took the intent, RESULT_FAILED with none. */
    public static void startRemoteActivity(Context context, Intent intent, ResultReceiver resultReceiver) {
        List<Node> nodes = Wearable.getNodeClient(context).getConnectedNodes().getResult();
        int result = nodes.isEmpty() ? RESULT_FAILED : Wearable.openRemoteIntent(nodes.get(0).getId(), intent);
        if (resultReceiver != null) {
            resultReceiver.send(result, null);
        }
    }
}
