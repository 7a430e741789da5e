/*
 * Produces GoogleMessagingUtils by pulling a Context from its provider and passing it, with the
 * module instance, to the module's provides method through the static proxy. The proxy turns a
 * null result into a NullPointerException. The factory itself stores no result, so each get() runs
 * the provides method again.
 */
package com.bravalia.comms.di;

import android.content.Context;

import com.bravalia.comms.GoogleMessagingUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GoogleMessagingUtilsModule_ProvidesGoogleMessagingUtilsFactory implements Factory<GoogleMessagingUtils> {
  private final GoogleMessagingUtilsModule module;

  private final Provider<Context> contextProvider;

  public GoogleMessagingUtilsModule_ProvidesGoogleMessagingUtilsFactory(
      GoogleMessagingUtilsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static GoogleMessagingUtilsModule_ProvidesGoogleMessagingUtilsFactory create(
      GoogleMessagingUtilsModule module, Provider<Context> contextProvider) {
    return new GoogleMessagingUtilsModule_ProvidesGoogleMessagingUtilsFactory(module, contextProvider);
  }

  public static GoogleMessagingUtils proxyProvidesGoogleMessagingUtils(
      GoogleMessagingUtilsModule instance, Context context) {
    // The provides method may not return null; this check throws with the fixed message if it
    // does.
    return Preconditions.checkNotNull(
        instance.providesGoogleMessagingUtils(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public GoogleMessagingUtils get() {
    // Because nothing is cached here, a single shared instance only results if the caller caches
    // this factory's output.
    return proxyProvidesGoogleMessagingUtils(module, contextProvider.get());
  }
}
