/*
 * A Dagger Factory that builds a GoogleMessagingUtils by calling the module's provider method with
 * a Context taken from contextProvider on every get. The static proxy method makes that call and
 * checks the result for null, so the provider method can also be invoked without a factory
 * instance.
 */
package com.bravalia.unicornwear.di;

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

  @Override
  public GoogleMessagingUtils get() {
    return proxyProvidesGoogleMessagingUtils(module, contextProvider.get());
  }

  public static GoogleMessagingUtilsModule_ProvidesGoogleMessagingUtilsFactory create(
      GoogleMessagingUtilsModule module, Provider<Context> contextProvider) {
    return new GoogleMessagingUtilsModule_ProvidesGoogleMessagingUtilsFactory(module, contextProvider);
  }

  public static GoogleMessagingUtils proxyProvidesGoogleMessagingUtils(
      GoogleMessagingUtilsModule instance, Context context) {
    // A null result from the @NonNull provider method fails here with a NullPointerException
    // carrying this message, so null never enters the object graph.
    return Preconditions.checkNotNull(instance.providesGoogleMessagingUtils(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
