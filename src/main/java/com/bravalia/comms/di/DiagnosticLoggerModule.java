/*
 * Creates a DiagnosticLogger from the Context; with no scope annotation, every injection request
 * gets a fresh instance.
 */
package com.bravalia.comms.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravalia.comms.DiagnosticLogger;

import dagger.Provides;

@dagger.Module
public class DiagnosticLoggerModule {
    @Provides
    @NonNull
    DiagnosticLogger providesDiagnosticLogger(Context context) {
        return new DiagnosticLogger(context);
    }
}
