/*
 * Stand-in for the Samsung Accessory SDK (not served by any registry; no Samsung watch or
 * accessory framework exists here). Only the members this project calls, plus what the host's
 * part needs.
 */
package com.samsung.android.sdk.accessoryfiletransfer;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Sends files to a peer; each transfer completes through the listener on the main looper. */
public class SAFileTransfer {

    public interface EventListener {
        void onProgressChanged(int transId, int progress);

        void onTransferRequested(int transId, String fileName);

        void onTransferCompleted(int transId, String fileName, int errorCode);

        void onCancelAllCompleted(int errorCode);
    }

    public static final int ERROR_NONE = 0;
    public static final int ERROR_FILE_IO = 13;

    private static final List<String> sentFiles = new ArrayList<>();
    private static int nextTransId = 1;

    private final EventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SAFileTransfer(SAAgent agent, EventListener listener) {
        this.listener = listener;
    }

    public int send(SAPeerAgent peerAgent, String path) {
        final int transId;
        synchronized (SAFileTransfer.class) {
            transId = nextTransId++;
            sentFiles.add(path);
        }
        final int error = new File(path).canRead() ? ERROR_NONE : ERROR_FILE_IO;
        handler.post(() -> {
            if (error == ERROR_NONE) {
                listener.onProgressChanged(transId, 100);
            }
            listener.onTransferCompleted(transId, path, error);
        });
        return transId;
    }

    public void close() {
    }

    /** Host's part: the paths of the files sent, in order. */
    public static synchronized List<String> sentFiles() {
        return new ArrayList<>(sentFiles);
    }
}
