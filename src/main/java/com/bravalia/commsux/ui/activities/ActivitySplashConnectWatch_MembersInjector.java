/*
 * Dagger members injector that fills the activity's package-private watchClients field.
 * injectMembers asks the provider for a value on each call and writes it through the static
 * injectWatchClient; the activity requests injection through AndroidInjection.inject in onCreate.
 */
package com.bravalia.commsux.ui.activities;

import com.bravalia.comms.WatchClients;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivitySplashConnectWatch_MembersInjector implements MembersInjector<ActivitySplashConnectWatch> {
  private final Provider<WatchClients> watchClientsProvider;

  public ActivitySplashConnectWatch_MembersInjector(Provider<WatchClients> watchClientsProvider) {
    this.watchClientsProvider = watchClientsProvider;
  }

  public static MembersInjector<ActivitySplashConnectWatch> create(
      Provider<WatchClients> watchClientsProvider) {
    return new ActivitySplashConnectWatch_MembersInjector(watchClientsProvider);
  }

  @Override
  public void injectMembers(ActivitySplashConnectWatch instance) {
    injectWatchClient(instance, watchClientsProvider.get());
  }

  public static void injectWatchClient(ActivitySplashConnectWatch instance,
      WatchClients watchClient) {
    instance.watchClients = watchClient;
  }
}
