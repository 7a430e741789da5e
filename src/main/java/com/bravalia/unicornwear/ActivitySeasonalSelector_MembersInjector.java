/*
 * Fills the three injected fields of ActivitySeasonalSelector. injectMembers takes one instance
 * from each provider and assigns it through a static setter for each field. The setters write the
 * package-private fields directly, so those fields cannot be made private. The activity's onCreate
 * triggers this before super.onCreate.
 */
package com.bravalia.unicornwear;

import com.bravalia.common.iap.IapManager;
import com.bravalia.comms.WatchClients;
import com.bravalia.unicornwear.view.DialogReviewPrompt;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivitySeasonalSelector_MembersInjector implements MembersInjector<ActivitySeasonalSelector> {
  private final Provider<IapManager> iapManagerProvider;

  private final Provider<WatchClients> watchClientsProvider;

  private final Provider<DialogReviewPrompt> reviewPromptProvider;

  public ActivitySeasonalSelector_MembersInjector(
      Provider<IapManager> iapManagerProvider,
      Provider<WatchClients> watchClientsProvider,
      Provider<DialogReviewPrompt> reviewPromptProvider) {
    this.iapManagerProvider = iapManagerProvider;
    this.watchClientsProvider = watchClientsProvider;
    this.reviewPromptProvider = reviewPromptProvider;
  }

  public static MembersInjector<ActivitySeasonalSelector> create(
      Provider<IapManager> iapManagerProvider,
      Provider<WatchClients> watchClientsProvider,
      Provider<DialogReviewPrompt> reviewPromptProvider) {
    return new ActivitySeasonalSelector_MembersInjector(iapManagerProvider, watchClientsProvider, reviewPromptProvider);
  }

  @Override
  public void injectMembers(ActivitySeasonalSelector instance) {
    // Each injection calls get() on every provider again. Whether instances are shared between
    // activities therefore depends on how each provider is scoped.
    injectIapManager(instance, iapManagerProvider.get());
    injectWatchClientManager(instance, watchClientsProvider.get());
    injectDialogReviewPrompt(instance, reviewPromptProvider.get());
  }

  /**
   * The static setters can also be called on their own to set a single field, for example in
   * tests.
   */
  public static void injectIapManager(ActivitySeasonalSelector instance, IapManager iapManager) {
    instance.iapManager = iapManager;
  }

  public static void injectWatchClientManager(ActivitySeasonalSelector instance,
      WatchClients watchClients) {
    instance.watchClients = watchClients;
  }

  public static void injectDialogReviewPrompt(ActivitySeasonalSelector instance,
      DialogReviewPrompt reviewPrompt) {
    instance.reviewPrompt = reviewPrompt;
  }
}
