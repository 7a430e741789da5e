/*
 * Registers WatchClients with Dagger Android's injector map through a dedicated subcomponent. Its
 * builder is bound into the map under WatchClients.class, so the dispatching injector finds it
 * from the instance's runtime class and fills its @Inject members.
 */
package com.bravalia.comms.di;

import com.bravalia.comms.WatchClients;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = CommsBuilderModule_ContributesWatchClientManager.WatchClientsSubcomponent.class)
public abstract class CommsBuilderModule_ContributesWatchClientManager {
  private CommsBuilderModule_ContributesWatchClientManager() {}

  /**
   * The map key must equal the injected object's exact class.
   */
  @Binds
  @IntoMap
  @ClassKey(WatchClients.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WatchClientsSubcomponent.Builder builder);

  @Subcomponent
  public interface WatchClientsSubcomponent extends AndroidInjector<WatchClients> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<WatchClients> {}
  }
}
