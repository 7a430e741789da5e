/*
 * Provides one GoogleMessagingUtils per singleton component, built from the injected Context with
 * logging turned on or off by the R.bool.logEnabled resource.
 */
package com.bravalia.unicornwear.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravalia.comms.GoogleMessagingUtils;
import com.bravalia.unicornwear.R;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class GoogleMessagingUtilsModule {
    @Provides
    @Singleton
    @NonNull GoogleMessagingUtils providesGoogleMessagingUtils(Context context) {
        return new GoogleMessagingUtils(context, context.getResources().getBoolean(R.bool.logEnabled));
    }
}
