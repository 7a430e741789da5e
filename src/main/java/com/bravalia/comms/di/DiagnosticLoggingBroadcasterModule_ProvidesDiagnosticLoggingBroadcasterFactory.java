/*
 * Supplies DiagnosticLoggingBroadcaster instances. Each get() asks the Context provider for a
 * Context and passes it, with the module instance, to the module's provides method through the
 * static proxy, which rejects a null result. The factory holds only the module and the provider,
 * never a built broadcaster.
 */
package com.bravalia.comms.di;

import android.content.Context;

import com.bravalia.comms.DiagnosticLoggingBroadcaster;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DiagnosticLoggingBroadcasterModule_ProvidesDiagnosticLoggingBroadcasterFactory implements Factory<DiagnosticLoggingBroadcaster> {
  private final DiagnosticLoggingBroadcasterModule module;

  private final Provider<Context> contextProvider;

  public DiagnosticLoggingBroadcasterModule_ProvidesDiagnosticLoggingBroadcasterFactory(
      DiagnosticLoggingBroadcasterModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Equivalent to the constructor; create only wraps the call.
   */
  public static DiagnosticLoggingBroadcasterModule_ProvidesDiagnosticLoggingBroadcasterFactory create(
      DiagnosticLoggingBroadcasterModule module, Provider<Context> contextProvider) {
    return new DiagnosticLoggingBroadcasterModule_ProvidesDiagnosticLoggingBroadcasterFactory(module, contextProvider);
  }

  public static DiagnosticLoggingBroadcaster proxyProvidesDiagnosticLoggingBroadcaster(
      DiagnosticLoggingBroadcasterModule instance, Context context) {
    // Throws NullPointerException with this message if the provides method returns null, which
    // enforces its @NonNull contract.
    return Preconditions.checkNotNull(
        instance.providesDiagnosticLoggingBroadcaster(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DiagnosticLoggingBroadcaster get() {
    // The Context is fetched at call time, so a different provider result on a later call reaches
    // the new broadcaster.
    return proxyProvidesDiagnosticLoggingBroadcaster(module, contextProvider.get());
  }
}
