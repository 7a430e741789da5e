/*
 * Dagger members injector that fills the `watchClients` and `iapManager` fields of an
 * `ActivityOptions` from two providers. `injectMembers` asks each provider for a value on every
 * call and assigns watch clients before the IAP manager. The static `inject` methods let other
 * code set a single field directly with a value it already holds.
 */
package com.bravalia.unicornwear;

import com.bravalia.common.iap.IapManager;
import com.bravalia.comms.WatchClients;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityOptions_MembersInjector implements MembersInjector<ActivityOptions> {
  private final Provider<WatchClients> watchClientsProvider;

  private final Provider<IapManager> iapManagerProvider;

  public ActivityOptions_MembersInjector(Provider<WatchClients> watchClientsProvider,
      Provider<IapManager> iapManagerProvider) {
    this.watchClientsProvider = watchClientsProvider;
    this.iapManagerProvider = iapManagerProvider;
  }

  public static MembersInjector<ActivityOptions> create(
      Provider<WatchClients> watchClientsProvider, Provider<IapManager> iapManagerProvider) {
    return new ActivityOptions_MembersInjector(watchClientsProvider, iapManagerProvider);
  }

  @Override
  public void injectMembers(ActivityOptions instance) {
    // Each `get()` call lets the provider's binding decide whether a new or a shared instance is
    // returned; this class holds no values itself.
    injectWatchClients(instance, watchClientsProvider.get());
    injectIapManager(instance, iapManagerProvider.get());
  }

  public static void injectWatchClients(ActivityOptions instance, WatchClients watchClients) {
    instance.watchClients = watchClients;
  }

  public static void injectIapManager(ActivityOptions instance, IapManager iapManager) {
    instance.iapManager = iapManager;
  }
}
