/*
 * In onCreate it builds the AppComponent, keeps it in a static field for getComponent, and injects
 * the two dispatching injectors that activityInjector and serviceInjector return.
 */
package com.bravalia.unicornwear;

import android.app.Activity;
import android.app.Application;
import android.app.Service;

import com.bravalia.unicornwear.di.AppComponent;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasServiceInjector;

import javax.inject.Inject;

/**
 * The application of both programs: it builds the component and hands out the Dagger
 * injectors that AndroidInjection.inject looks up.
 */
public class UnicornWearApplication extends Application implements HasActivityInjector, HasServiceInjector {

    /**
     * Null until onCreate runs, so getComponent must not be called earlier.
     */
    private static AppComponent component;

    @Inject
    DispatchingAndroidInjector<Activity> dispatchingActivityInjector;
    @Inject
    DispatchingAndroidInjector<Service> serviceInjector;

    public static AppComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        component = new AppComponent(this);
        // Must follow construction; until it runs, activityInjector and serviceInjector return
        // null.
        component.inject(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return dispatchingActivityInjector;
    }

    @Override
    public AndroidInjector<Service> serviceInjector() {
        return serviceInjector;
    }
}
