/*
 * Supplies the Singleton-scoped GoogleWatchClient, built from the Context, the messaging utils,
 * the diagnostic logger and the manifest logging flag.
 */
package com.bravalia.comms.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravalia.comms.CommsUtils;
import com.bravalia.comms.DiagnosticLogger;
import com.bravalia.comms.GoogleMessagingUtils;
import com.bravalia.comms.GoogleWatchClient;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class GoogleWatchClientModule {

    @Provides
    @Singleton
    @NonNull
    GoogleWatchClient providesGoogleWatchClient(Context context, GoogleMessagingUtils utils,
                                                DiagnosticLogger logger) {
        // Read from the manifest again here rather than taken from the utils, so the client and
        // the utils each check it.
        boolean logging = CommsUtils.isLoggingEnabledInManifest(context);
        return new GoogleWatchClient(context, logging, utils, logger);
    }
}
