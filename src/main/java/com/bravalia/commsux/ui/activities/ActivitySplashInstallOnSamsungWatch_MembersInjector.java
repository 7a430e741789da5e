/*
 * Dagger members injector for the Samsung install screen, which calls AndroidInjection.inject
 * before super.onCreate. injectMembers pulls a value from the watchClients provider each time and
 * assigns it to the activity's package-private field via the static injectWatchClient, which is
 * public, so code holding a WatchClients can set the field directly.
 */
package com.bravalia.commsux.ui.activities;

import com.bravalia.comms.WatchClients;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivitySplashInstallOnSamsungWatch_MembersInjector implements MembersInjector<ActivitySplashInstallOnSamsungWatch> {
  private final Provider<WatchClients> watchClientsProvider;

  public ActivitySplashInstallOnSamsungWatch_MembersInjector(Provider<WatchClients> watchClientsProvider) {
    this.watchClientsProvider = watchClientsProvider;
  }

  public static MembersInjector<ActivitySplashInstallOnSamsungWatch> create(
      Provider<WatchClients> watchClientsProvider) {
    return new ActivitySplashInstallOnSamsungWatch_MembersInjector(watchClientsProvider);
  }

  @Override
  public void injectMembers(ActivitySplashInstallOnSamsungWatch instance) {
    injectWatchClient(instance, watchClientsProvider.get());
  }

  public static void injectWatchClient(ActivitySplashInstallOnSamsungWatch instance,
      WatchClients watchClient) {
    instance.watchClients = watchClient;
  }
}
