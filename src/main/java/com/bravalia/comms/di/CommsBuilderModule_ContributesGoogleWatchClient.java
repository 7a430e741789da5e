/*
 * Registers GoogleWatchClient with Dagger Android's injector map through a dedicated subcomponent.
 * Its builder is bound into the map under the client's class, so the dispatching injector can find
 * it from the instance's runtime class and inject the client's fields.
 */
package com.bravalia.comms.di;

import com.bravalia.comms.GoogleWatchClient;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = CommsBuilderModule_ContributesGoogleWatchClient.GoogleWatchClientSubcomponent.class)
public abstract class CommsBuilderModule_ContributesGoogleWatchClient {
  /**
   * Private, because the class only carries declarations and is never instantiated.
   */
  private CommsBuilderModule_ContributesGoogleWatchClient() {}

  /**
   * The ClassKey must be the exact class being injected, or the lookup finds no factory.
   */
  @Binds
  @IntoMap
  @ClassKey(GoogleWatchClient.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(GoogleWatchClientSubcomponent.Builder builder);

  @Subcomponent
  public interface GoogleWatchClientSubcomponent extends AndroidInjector<GoogleWatchClient> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<GoogleWatchClient> {}
  }
}
