/*
 * Declares WatchClients, GoogleWatchClient and SamsungAccessoryMessageService as Android injection
 * targets, so each gets its own subcomponent and injector that fills its @Inject members from the
 * parent graph.
 */
package com.bravalia.comms.di;

import com.bravalia.comms.GoogleWatchClient;
import com.bravalia.comms.SamsungAccessoryMessageService;
import com.bravalia.comms.WatchClients;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class CommsBuilderModule {

    @ContributesAndroidInjector
    abstract WatchClients contributesWatchClientManager();

    @ContributesAndroidInjector
    abstract GoogleWatchClient contributesGoogleWatchClient();

    @ContributesAndroidInjector
    abstract SamsungAccessoryMessageService contributesSams();
}
