/*
 * Registers a Dagger subcomponent that injects MessageService, with a builder that takes the
 * service instance. The private constructor keeps this module class from being instantiated.
 */
package com.bravalia.unicornwear.di;

import com.bravalia.unicornwear.service.MessageService;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(
    subcomponents = ActivityBuilder_ContributesMessageService.MessageServiceSubcomponent.class
)
public abstract class ActivityBuilder_ContributesMessageService {
  private ActivityBuilder_ContributesMessageService() {}

  @Subcomponent
  public interface MessageServiceSubcomponent extends AndroidInjector<MessageService> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MessageService> {
    }
  }
}
