/*
 * Registers a Dagger subcomponent that injects ActivitySeasonalSelector, with a builder that takes
 * the activity instance. The private constructor keeps this module class from being instantiated.
 */
package com.bravalia.unicornwear.di;

import com.bravalia.unicornwear.ActivitySeasonalSelector;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(
    subcomponents = ActivityBuilder_ContributesSeasonalSelector.ActivitySeasonalSelectorSubcomponent.class
)
public abstract class ActivityBuilder_ContributesSeasonalSelector {
  private ActivityBuilder_ContributesSeasonalSelector() {}

  @Subcomponent
  public interface ActivitySeasonalSelectorSubcomponent extends AndroidInjector<ActivitySeasonalSelector> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivitySeasonalSelector> {
    }
  }
}
