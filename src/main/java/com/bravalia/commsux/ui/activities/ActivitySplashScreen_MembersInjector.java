/*
 * Supplies ActivitySplashScreen with its WatchClients. injectMembers takes one instance from the
 * provider on each call and assigns it to the activity's package-visible field, so that field
 * cannot be private.
 */
package com.bravalia.commsux.ui.activities;

import com.bravalia.comms.WatchClients;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivitySplashScreen_MembersInjector implements MembersInjector<ActivitySplashScreen> {
  private final Provider<WatchClients> watchClientsProvider;

  public ActivitySplashScreen_MembersInjector(Provider<WatchClients> watchClientsProvider) {
    this.watchClientsProvider = watchClientsProvider;
  }

  public static MembersInjector<ActivitySplashScreen> create(Provider<WatchClients> watchClientsProvider) {
    return new ActivitySplashScreen_MembersInjector(watchClientsProvider);
  }

  @Override
  public void injectMembers(ActivitySplashScreen instance) {
    // One Provider.get call per injection, so whether activities share a WatchClients depends on
    // the provider.
    injectWatchClientMgr(instance, watchClientsProvider.get());
  }

  public static void injectWatchClientMgr(ActivitySplashScreen instance, WatchClients watchClients) {
    instance.watchClients = watchClients;
  }
}
