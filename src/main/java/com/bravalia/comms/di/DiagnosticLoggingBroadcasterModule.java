/*
 * Creates a DiagnosticLoggingBroadcaster from the injected Context; lacking a scope annotation,
 * every request receives a new instance.
 */
package com.bravalia.comms.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravalia.comms.DiagnosticLoggingBroadcaster;

import dagger.Provides;

@dagger.Module
public class DiagnosticLoggingBroadcasterModule {

    @Provides
    @NonNull
    DiagnosticLoggingBroadcaster providesDiagnosticLoggingBroadcaster(Context context) {
        return new DiagnosticLoggingBroadcaster(context);
    }
}
