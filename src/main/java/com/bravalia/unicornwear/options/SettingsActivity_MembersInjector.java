/*
 * Sets the iapManager field of a SettingsActivity from a Provider. create builds the injector, and
 * injectMembers asks the provider for a value on each call and assigns it through the static
 * injectIapManager.
 */
package com.bravalia.unicornwear.options;

import com.bravalia.common.iap.IapManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<IapManager> iapManagerProvider;

  public SettingsActivity_MembersInjector(Provider<IapManager> iapManagerProvider) {
    this.iapManagerProvider = iapManagerProvider;
  }

  public static MembersInjector<SettingsActivity> create(Provider<IapManager> iapManagerProvider) {
    return new SettingsActivity_MembersInjector(iapManagerProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    injectIapManager(instance, iapManagerProvider.get());
  }

  public static void injectIapManager(SettingsActivity instance, IapManager iapManager) {
    // Writes the package-private field directly, which works because this class is in the same
    // package.
    instance.iapManager = iapManager;
  }
}
