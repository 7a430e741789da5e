/*
 * Fills a UnicornWearApplication's Activity and Service DispatchingAndroidInjector fields from two
 * Dagger providers. injectMembers takes one value from each provider at call time and hands it to
 * the static setters. Those setters write the fields directly, so the fields must be visible to
 * this package, not private.
 */
package com.bravalia.unicornwear;

import android.app.Activity;
import android.app.Service;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class UnicornWearApplication_MembersInjector implements MembersInjector<UnicornWearApplication> {
  private final Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;
  private final Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider;

  public UnicornWearApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider) {
    this.activityInjectorProvider = activityInjectorProvider;
    this.serviceInjectorProvider = serviceInjectorProvider;
  }

  public static MembersInjector<UnicornWearApplication> create(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider) {
    return new UnicornWearApplication_MembersInjector(activityInjectorProvider, serviceInjectorProvider);
  }

  @Override
  public void injectMembers(UnicornWearApplication instance) {
    // The activity injector is set before the service injector, and each provider is asked once
    // per injectMembers call.
    injectDispatchingActivityInjector(instance, activityInjectorProvider.get());
    injectServiceInjector(instance, serviceInjectorProvider.get());
  }

  /**
   * The static setters let a caller inject a known injector without going through a provider.
   */
  public static void injectDispatchingActivityInjector(UnicornWearApplication instance,
      DispatchingAndroidInjector<Activity> dispatchingActivityInjector) {
    instance.dispatchingActivityInjector = dispatchingActivityInjector;
  }

  public static void injectServiceInjector(UnicornWearApplication instance,
      DispatchingAndroidInjector<Service> serviceInjector) {
    instance.serviceInjector = serviceInjector;
  }
}
