/*
 * Dagger module with no bindings, so installing it adds nothing to a component.
 */
package com.bravalia.unicornwear.di;

import dagger.Module;

@Module
public abstract class ActivityBuilder {

}
