/*
 * Stand-in for the Wearable Support Library (not served by any registry; no Wear OS host exists
 * here). Only the members this project calls, plus what the host's part needs.
 */
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Asks the host which provider fills each slot. Until the user picks one in the host's chooser,
 * no slot has a provider, which is what the host reports here.
 */
public class ProviderInfoRetriever {

    public interface OnProviderInfoReceivedCallback {
        void onProviderInfoReceived(int complicationId, ComplicationProviderInfo providerInfo);
    }

    private final Executor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProviderInfoRetriever(Context context, Executor executor) {
        this.executor = executor;
    }

    public void init() {
    }

    public void release() {
    }

    public void retrieveProviderInfo(OnProviderInfoReceivedCallback callback, ComponentName watchFace, int... ids) {
        executor.execute(() -> {
            for (int id : ids) {
                mainHandler.post(() -> callback.onProviderInfoReceived(id, null));
            }
        });
    }
}
