/*
 * Provides one WatchClients per singleton component, assembled by its Builder from the Context and
 * an injected GoogleWatchClient. Two feature flags are read from R.bool resources.
 */
package com.bravalia.unicornwear.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravalia.comms.GoogleWatchClient;
import com.bravalia.comms.WatchClients;
import com.bravalia.unicornwear.R;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class WatchManagerModule {
    @Provides
    @Singleton
    @NonNull WatchClients providesWatchManager(Context context, GoogleWatchClient googleWatchClient) {
        // Both flags come from resources when this binding is built, so changing them means
        // changing resource values, not runtime state.
        return new WatchClients.Builder(context, googleWatchClient)
                .logEnabled(context.getResources().getBoolean(R.bool.logEnabled))
                .samsungEnabled(context.getResources().getBoolean(R.bool.samsungEnabled))
                .build();
    }
}
