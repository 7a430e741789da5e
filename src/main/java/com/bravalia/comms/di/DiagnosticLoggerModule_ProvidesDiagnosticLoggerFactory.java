/*
 * Supplies DiagnosticLogger instances by pulling a Context from its provider on each get() and
 * handing it, together with the module instance, to the module's provides method. The static proxy
 * performs that call and turns a null result into a NullPointerException carrying a fixed message.
 */
package com.bravalia.comms.di;

import android.content.Context;

import com.bravalia.comms.DiagnosticLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DiagnosticLoggerModule_ProvidesDiagnosticLoggerFactory implements Factory<DiagnosticLogger> {
  private final DiagnosticLoggerModule module;

  private final Provider<Context> contextProvider;

  /**
   * The Context provider is only stored here, not queried, so no Context is needed until get()
   * runs.
   */
  public DiagnosticLoggerModule_ProvidesDiagnosticLoggerFactory(DiagnosticLoggerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DiagnosticLoggerModule_ProvidesDiagnosticLoggerFactory create(
      DiagnosticLoggerModule module, Provider<Context> contextProvider) {
    return new DiagnosticLoggerModule_ProvidesDiagnosticLoggerFactory(module, contextProvider);
  }

  public static DiagnosticLogger proxyProvidesDiagnosticLogger(DiagnosticLoggerModule instance,
      Context context) {
    return Preconditions.checkNotNull(
        instance.providesDiagnosticLogger(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DiagnosticLogger get() {
    // Queries the provider on every call and keeps no instance, so each call builds a new logger.
    return proxyProvidesDiagnosticLogger(module, contextProvider.get());
  }
}
