/*
 * Registers SamsungAccessoryMessageService with Dagger Android's injector map through its own
 * subcomponent. The subcomponent's builder is bound into the map under the service class, so the
 * dispatching injector can look it up from the instance's runtime class and inject the service.
 */
package com.bravalia.comms.di;

import com.bravalia.comms.SamsungAccessoryMessageService;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = CommsBuilderModule_ContributesSams.SamsungAccessoryMessageServiceSubcomponent.class)
public abstract class CommsBuilderModule_ContributesSams {
  private CommsBuilderModule_ContributesSams() {}

  /**
   * Keyed by the concrete class; a subclass instance would not match this entry.
   */
  @Binds
  @IntoMap
  @ClassKey(SamsungAccessoryMessageService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SamsungAccessoryMessageServiceSubcomponent.Builder builder);

  @Subcomponent
  public interface SamsungAccessoryMessageServiceSubcomponent extends AndroidInjector<SamsungAccessoryMessageService> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SamsungAccessoryMessageService> {}
  }
}
