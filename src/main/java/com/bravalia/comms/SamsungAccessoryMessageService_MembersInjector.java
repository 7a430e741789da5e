/*
 * Injects a DiagnosticLogger into the accessory message service for Dagger. injectMembers asks the
 * provider for a logger on each call and writes it straight into the service's diagnosticLogger
 * field, so that field must stay non-private and in this package. injectDiagnosticLogger does the
 * same write for a logger the caller already holds.
 */
package com.bravalia.comms;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SamsungAccessoryMessageService_MembersInjector implements MembersInjector<SamsungAccessoryMessageService> {
  private final Provider<DiagnosticLogger> diagnosticLoggerProvider;

  public SamsungAccessoryMessageService_MembersInjector(
      Provider<DiagnosticLogger> diagnosticLoggerProvider) {
    this.diagnosticLoggerProvider = diagnosticLoggerProvider;
  }

  public static MembersInjector<SamsungAccessoryMessageService> create(
      Provider<DiagnosticLogger> diagnosticLoggerProvider) {
    return new SamsungAccessoryMessageService_MembersInjector(diagnosticLoggerProvider);
  }

  public static void injectDiagnosticLogger(SamsungAccessoryMessageService instance,
      DiagnosticLogger diagnosticLogger) {
    instance.diagnosticLogger = diagnosticLogger;
  }

  @Override
  public void injectMembers(SamsungAccessoryMessageService instance) {
    injectDiagnosticLogger(instance, diagnosticLoggerProvider.get());
  }
}
