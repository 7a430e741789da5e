/*
 * Sets the service's package-visible iapManager field from a Provider of IapManager; create and
 * the constructor only keep the provider, and nothing is fetched until injectMembers runs.
 */
package com.bravalia.unicornwear;

import com.bravalia.common.iap.IapManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WearMessagingListenerService_MembersInjector
    implements MembersInjector<WearMessagingListenerService> {
  private final Provider<IapManager> iapManagerProvider;

  public WearMessagingListenerService_MembersInjector(Provider<IapManager> iapManagerProvider) {
    this.iapManagerProvider = iapManagerProvider;
  }

  public static MembersInjector<WearMessagingListenerService> create(
      Provider<IapManager> iapManagerProvider) {
    return new WearMessagingListenerService_MembersInjector(iapManagerProvider);
  }

  @Override
  public void injectMembers(WearMessagingListenerService instance) {
    // Asks the provider for an instance at each injection and assigns it directly to the field.
    injectIapManager(instance, iapManagerProvider.get());
  }

  public static void injectIapManager(WearMessagingListenerService instance,
      IapManager iapManager) {
    instance.iapManager = iapManager;
  }
}
