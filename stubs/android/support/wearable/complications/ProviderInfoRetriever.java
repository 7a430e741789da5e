/*
 * Stand-in for the Wearable Support Library (not served by any registry; no Wear OS host exists
 * here). Only the members this project calls, plus what the host's part needs.
 */
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Asks the host which provider fills each slot of a watch face: the one the user picked in the
 * host's chooser, or none until then.
 */
public class ProviderInfoRetriever {

    private static final Map<String, ComplicationProviderInfo> chosenProviders = new ConcurrentHashMap<>();

    /** The host's part: the user picked this provider for the slot in the chooser; null clears it. */
    public static void providerChosen(ComponentName watchFace, int complicationId, ComplicationProviderInfo providerInfo) {
        String slot = slot(watchFace, complicationId);
        if (providerInfo == null) {
            chosenProviders.remove(slot);
        } else {
            chosenProviders.put(slot, providerInfo);
        }
    }

    private static String slot(ComponentName watchFace, int complicationId) {
        return watchFace.flattenToString() + "#" + complicationId;
    }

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
                ComplicationProviderInfo providerInfo = chosenProviders.get(slot(watchFace, id));
                mainHandler.post(() -> callback.onProviderInfoReceived(id, providerInfo));
            }
        });
    }
}
