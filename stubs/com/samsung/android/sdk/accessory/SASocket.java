/*
 * Stand-in for the Samsung Accessory SDK (not served by any registry; no Samsung watch or
 * accessory framework exists here). Only the members this project calls, plus what the host's
 * part needs.
 */
package com.samsung.android.sdk.accessory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A connection to one peer agent; what is sent on each channel is kept for the host. */
public abstract class SASocket {
    private final List<int[]> sentChannels = new ArrayList<>();
    private final List<byte[]> sentData = new ArrayList<>();
    private boolean connected = true;

    protected SASocket(String name) {
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void send(int channelId, byte[] data) throws IOException {
        if (!connected) {
            throw new IOException("socket closed");
        }
        sentChannels.add(new int[]{channelId});
        sentData.add(data);
    }

    public void close() {
        connected = false;
    }

    /** Host's part: the bytes sent on a channel, in order. */
    public synchronized List<byte[]> sentOn(int channelId) {
        List<byte[]> result = new ArrayList<>();
        for (int i = 0; i < sentData.size(); i++) {
            if (sentChannels.get(i)[0] == channelId) {
                result.add(sentData.get(i));
            }
        }
        return result;
    }

    public abstract void onError(int channelId, String errorString, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);
}
