/*
 * Builds one GoogleMessagingUtils per Singleton-scoped component and passes it a logging flag that
 * CommsUtils reads from the app manifest through the Context.
 */
package com.bravalia.comms.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravalia.comms.CommsUtils;
import com.bravalia.comms.GoogleMessagingUtils;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class GoogleMessagingUtilsModule {

    @Provides
    @Singleton
    @NonNull
    GoogleMessagingUtils providesGoogleMessagingUtils(Context context) {
        // The flag is evaluated once, when the instance is created.
        boolean logging = CommsUtils.isLoggingEnabledInManifest(context);
        return new GoogleMessagingUtils(context, logging);
    }
}
