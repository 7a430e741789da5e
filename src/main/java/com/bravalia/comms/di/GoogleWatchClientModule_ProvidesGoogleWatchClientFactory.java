/*
 * Produces GoogleWatchClient from three providers: Context, GoogleMessagingUtils and
 * DiagnosticLogger. Each get() resolves all three and hands them, with the module instance, to the
 * module's provides method through the static proxy. The proxy rejects a null result with a
 * NullPointerException. The factory keeps no built client.
 */
package com.bravalia.comms.di;

import android.content.Context;

import com.bravalia.comms.DiagnosticLogger;
import com.bravalia.comms.GoogleMessagingUtils;
import com.bravalia.comms.GoogleWatchClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GoogleWatchClientModule_ProvidesGoogleWatchClientFactory implements Factory<GoogleWatchClient> {
  private final GoogleWatchClientModule module;

  private final Provider<Context> contextProvider;

  private final Provider<GoogleMessagingUtils> googleMessagingUtilsProvider;

  private final Provider<DiagnosticLogger> diagnosticLoggerProvider;

  /**
   * The providers are only stored, not called, so dependency creation is deferred until get().
   */
  public GoogleWatchClientModule_ProvidesGoogleWatchClientFactory(GoogleWatchClientModule module,
      Provider<Context> contextProvider,
      Provider<GoogleMessagingUtils> googleMessagingUtilsProvider,
      Provider<DiagnosticLogger> diagnosticLoggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.googleMessagingUtilsProvider = googleMessagingUtilsProvider;
    this.diagnosticLoggerProvider = diagnosticLoggerProvider;
  }

  public static GoogleWatchClientModule_ProvidesGoogleWatchClientFactory create(
      GoogleWatchClientModule module, Provider<Context> contextProvider,
      Provider<GoogleMessagingUtils> googleMessagingUtilsProvider,
      Provider<DiagnosticLogger> diagnosticLoggerProvider) {
    return new GoogleWatchClientModule_ProvidesGoogleWatchClientFactory(module, contextProvider, googleMessagingUtilsProvider, diagnosticLoggerProvider);
  }

  /**
   * Forwards the arguments unchanged and checks that the provides method did not return null.
   */
  public static GoogleWatchClient proxyProvidesGoogleWatchClient(GoogleWatchClientModule instance,
      Context context, GoogleMessagingUtils utils, DiagnosticLogger logger) {
    return Preconditions.checkNotNull(
        instance.providesGoogleWatchClient(context, utils, logger), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public GoogleWatchClient get() {
    // Asks all three providers anew on every call, in the order Context, messaging utils, logger.
    // Whether repeated calls see the same utils or logger depends on how those providers are
    // scoped.
    return proxyProvidesGoogleWatchClient(module, contextProvider.get(), googleMessagingUtilsProvider.get(), diagnosticLoggerProvider.get());
  }
}
