/*
 * A Dagger Factory for WatchClients. Each get takes a Context and then a GoogleWatchClient from
 * their providers and passes them to the module's provider method through the static proxy, which
 * rejects a null result.
 */
package com.bravalia.unicornwear.di;

import android.content.Context;

import com.bravalia.comms.GoogleWatchClient;
import com.bravalia.comms.WatchClients;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WatchManagerModule_ProvidesWatchManagerFactory implements Factory<WatchClients> {
  private final WatchManagerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<GoogleWatchClient> watchClientProvider;

  public WatchManagerModule_ProvidesWatchManagerFactory(WatchManagerModule module,
      Provider<Context> contextProvider, Provider<GoogleWatchClient> watchClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.watchClientProvider = watchClientProvider;
  }

  @Override
  public WatchClients get() {
    // Both providers are called on every get, so any singleton caching has to happen in whatever
    // wraps this factory.
    return proxyProvidesWatchManager(module, contextProvider.get(), watchClientProvider.get());
  }

  public static WatchManagerModule_ProvidesWatchManagerFactory create(WatchManagerModule module,
      Provider<Context> contextProvider, Provider<GoogleWatchClient> watchClientProvider) {
    return new WatchManagerModule_ProvidesWatchManagerFactory(module, contextProvider, watchClientProvider);
  }

  public static WatchClients proxyProvidesWatchManager(WatchManagerModule instance, Context context,
      GoogleWatchClient watchClient) {
    // A null result from the @NonNull provider method fails here with a NullPointerException
    // carrying this message, so null never enters the object graph.
    return Preconditions.checkNotNull(instance.providesWatchManager(context, watchClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
