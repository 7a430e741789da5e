/*
 * Registers a Dagger subcomponent that injects ActivityOptions, with a builder that takes the
 * ActivityOptions instance. The private constructor keeps this module class from being
 * instantiated.
 */
package com.bravalia.unicornwear.di;

import com.bravalia.unicornwear.ActivityOptions;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(
    subcomponents = ActivityBuilder_ContributesMainActivity.ActivityOptionsSubcomponent.class
)
public abstract class ActivityBuilder_ContributesMainActivity {
  private ActivityBuilder_ContributesMainActivity() {}

  @Subcomponent
  public interface ActivityOptionsSubcomponent extends AndroidInjector<com.bravalia.unicornwear.ActivityOptions> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ActivityOptions> {
    }
  }
}
