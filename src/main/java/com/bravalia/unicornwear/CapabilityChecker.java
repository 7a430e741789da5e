/*
 * Asks the Wearable capability client for reachable nodes that advertise the wear app capability.
 * It records whether any exist as a boolean in the shared preferences named after the package.
 * Results are handled on a shared static thread pool, not the caller's thread. The callback runs
 * only when no such node was found. A failed task writes nothing and calls nothing.
 */
package com.bravalia.unicornwear;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Async check for the existence of the Watch app installed on a user's watch
 */
public class CapabilityChecker {

    private static int processorCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core and maximum size are both twice the processor count, for example 8 threads on 4 cores.
     * Because the queue is unbounded, extra tasks wait in it instead of adding threads.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            processorCount*2, processorCount * 2, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    public static void checkIfWatchHasApp(Context context, Runnable onComplete) {
        Wearable
                .getCapabilityClient(context)
                .getCapability(CommonDefs.CAPABILITY_WEAR_APP,
                        CapabilityClient.FILTER_REACHABLE)
                .addOnCompleteListener(executor, task -> {
                    if (task.isSuccessful()) {
                        CapabilityInfo info = task.getResult();
                        Log.d("unicornwear", info.getNodes().toString());

                        // Counts as installed only when the result and its node set are non-null
                        // and the set is not empty.
                        boolean uwAppInstalled = (info != null && info.getNodes() != null && !info.getNodes().isEmpty());
                        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean(CommonDefs.APP_CONNECTED, uwAppInstalled);
                        // commit writes synchronously, which is acceptable here because this runs
                        // on a pool thread.
                        edit.commit();
                        if(onComplete != null && !uwAppInstalled)
                            onComplete.run();
                    }
                });

    }
    /**
     * Only refreshes the stored flag; there is no callback.
     */
    public static void checkIfWatchHasApp(Context context) {
        checkIfWatchHasApp(context, null);
    }
}
