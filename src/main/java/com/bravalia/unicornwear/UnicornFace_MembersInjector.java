/*
 * Fills the IapManager field of a UnicornFace from a provider; injectMembers asks the provider for
 * an instance on each call and writes it through injectIapManager.
 */
package com.bravalia.unicornwear;

import com.bravalia.common.iap.IapManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnicornFace_MembersInjector implements MembersInjector<UnicornFace> {
    private final Provider<IapManager> iapManagerProvider;

    public UnicornFace_MembersInjector(Provider<IapManager> iapManagerProvider) {
        this.iapManagerProvider = iapManagerProvider;
    }

    public static MembersInjector<UnicornFace> create(Provider<IapManager> iapManagerProvider) {
        return new UnicornFace_MembersInjector(iapManagerProvider);
    }

    @Override
    public void injectMembers(UnicornFace instance) {
        injectIapManager(instance, iapManagerProvider.get());
    }

    public static void injectIapManager(UnicornFace instance, IapManager iapManager) {
        // Writes the package-private field directly, so this class must stay in UnicornFace's
        // package.
        instance.iapManager = iapManager;
    }
}
