/*
 * Dagger members injector for the Android install screen: injectMembers takes a value from the
 * watchClients provider on every call and stores it in the activity's package-private field
 * through the static injectWatchClient. The activity requests this injection before
 * super.onCreate, so the field is set before its peer state handler is built.
 */
package com.bravalia.commsux.ui.activities;

import com.bravalia.comms.WatchClients;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivitySplashInstallOnAndroidWatch_MembersInjector implements MembersInjector<ActivitySplashInstallOnAndroidWatch> {
  private final Provider<WatchClients> watchClientsProvider;

  public ActivitySplashInstallOnAndroidWatch_MembersInjector(Provider<WatchClients> watchClientsProvider) {
    this.watchClientsProvider = watchClientsProvider;
  }

  public static MembersInjector<ActivitySplashInstallOnAndroidWatch> create(
      Provider<WatchClients> watchClientsProvider) {
    return new ActivitySplashInstallOnAndroidWatch_MembersInjector(watchClientsProvider);
  }

  @Override
  public void injectMembers(ActivitySplashInstallOnAndroidWatch instance) {
    injectWatchClient(instance, watchClientsProvider.get());
  }

  public static void injectWatchClient(ActivitySplashInstallOnAndroidWatch instance,
      WatchClients watchClient) {
    instance.watchClients = watchClient;
  }
}
