/*
 * Sets the two injected fields of a MessageService from providers. create builds an injector from
 * a pair of providers. injectMembers asks each provider for one object and passes it to the
 * matching static setter, which assigns the package-visible field directly.
 */
package com.bravalia.unicornwear.service;

import com.bravalia.common.iap.IapManager;
import com.bravalia.comms.WatchClients;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MessageService_MembersInjector implements MembersInjector<MessageService> {
  private final Provider<IapManager> iapManagerProvider;

  private final Provider<WatchClients> watchClientsProvider;

  public MessageService_MembersInjector(Provider<IapManager> iapManagerProvider,
      Provider<WatchClients> watchClientsProvider) {
    this.iapManagerProvider = iapManagerProvider;
    this.watchClientsProvider = watchClientsProvider;
  }

  public static MembersInjector<MessageService> create(Provider<IapManager> iapManagerProvider,
      Provider<WatchClients> watchClientsProvider) {
    return new MessageService_MembersInjector(iapManagerProvider, watchClientsProvider);
  }

  @Override
  public void injectMembers(MessageService instance) {
    // The IAP manager is assigned before the watch clients; whether get returns a new or shared
    // object depends on the provider.
    injectIapManager(instance, iapManagerProvider.get());
    injectWatchClientManager(instance, watchClientsProvider.get());
  }

  public static void injectIapManager(MessageService instance, IapManager iapManager) {
    instance.iapManager = iapManager;
  }

  public static void injectWatchClientManager(MessageService instance,
      WatchClients watchClientManager) {
    instance.watchClients = watchClientManager;
  }
}
