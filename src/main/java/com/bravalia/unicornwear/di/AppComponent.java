/*
 * The constructor builds every provider once. The messaging utils, watch client, watch clients,
 * IapManager and review prompt are wrapped in DoubleCheck, so each is one instance per component;
 * the diagnostic logger is not wrapped. Activities and services are injected through dispatching
 * injectors keyed by class, while UnicornFace, WearMessagingListenerService and SettingsActivity
 * have explicit inject methods. All of these read the provider fields, so the constructor must
 * finish first.
 */
package com.bravalia.unicornwear.di;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.bravalia.common.iap.IapManager;
import com.bravalia.comms.DiagnosticLogger;
import com.bravalia.comms.GoogleMessagingUtils;
import com.bravalia.comms.GoogleWatchClient;
import com.bravalia.comms.SamsungAccessoryMessageService;
import com.bravalia.comms.SamsungAccessoryMessageService_MembersInjector;
import com.bravalia.comms.WatchClients;
import com.bravalia.comms.di.DiagnosticLoggerModule;
import com.bravalia.comms.di.DiagnosticLoggerModule_ProvidesDiagnosticLoggerFactory;
import com.bravalia.comms.di.GoogleWatchClientModule;
import com.bravalia.comms.di.GoogleWatchClientModule_ProvidesGoogleWatchClientFactory;
import com.bravalia.commsux.ui.activities.ActivitySplashConnectWatch;
import com.bravalia.commsux.ui.activities.ActivitySplashConnectWatch_MembersInjector;
import com.bravalia.commsux.ui.activities.ActivitySplashInstallOnAndroidWatch;
import com.bravalia.commsux.ui.activities.ActivitySplashInstallOnAndroidWatch_MembersInjector;
import com.bravalia.commsux.ui.activities.ActivitySplashInstallOnSamsungWatch;
import com.bravalia.commsux.ui.activities.ActivitySplashInstallOnSamsungWatch_MembersInjector;
import com.bravalia.commsux.ui.activities.ActivitySplashScreen;
import com.bravalia.commsux.ui.activities.ActivitySplashScreen_MembersInjector;
import com.bravalia.unicornwear.ActivityOptions;
import com.bravalia.unicornwear.ActivityOptions_MembersInjector;
import com.bravalia.unicornwear.ActivitySeasonalSelector;
import com.bravalia.unicornwear.ActivitySeasonalSelector_MembersInjector;
import com.bravalia.unicornwear.UnicornFace;
import com.bravalia.unicornwear.UnicornFace_MembersInjector;
import com.bravalia.unicornwear.UnicornWearApplication;
import com.bravalia.unicornwear.UnicornWearApplication_MembersInjector;
import com.bravalia.unicornwear.WearMessagingListenerService;
import com.bravalia.unicornwear.WearMessagingListenerService_MembersInjector;
import com.bravalia.unicornwear.options.SettingsActivity;
import com.bravalia.unicornwear.options.SettingsActivity_MembersInjector;
import com.bravalia.unicornwear.service.MessageService;
import com.bravalia.unicornwear.service.MessageService_MembersInjector;
import com.bravalia.unicornwear.view.DialogReviewPrompt;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * The application component, written the way Dagger would generate it (no annotation processor
 * runs): singletons through the module factories, and a DispatchingAndroidInjector for each
 * class that calls AndroidInjection.inject.
 */
public final class AppComponent {

    private final Provider<Context> contextProvider;
    private final Provider<GoogleMessagingUtils> googleMessagingUtilsProvider;
    private final Provider<DiagnosticLogger> diagnosticLoggerProvider;
    private final Provider<GoogleWatchClient> googleWatchClientProvider;
    private final Provider<WatchClients> watchClientsProvider;
    private final Provider<IapManager> iapManagerProvider;
    private final Provider<DialogReviewPrompt> reviewPromptProvider;

    public AppComponent(UnicornWearApplication application) {
        // Hands out the application itself, so each dependent gets the application context rather
        // than an activity.
        contextProvider = InstanceFactory.<Context>create(application);
        // DoubleCheck caches the first result thread-safely and returns it on every later get.
        googleMessagingUtilsProvider = DoubleCheck.provider(
                GoogleMessagingUtilsModule_ProvidesGoogleMessagingUtilsFactory.create(new GoogleMessagingUtilsModule(), contextProvider));
        // Not cached, so each get calls the module's provide method again.
        diagnosticLoggerProvider =
                DiagnosticLoggerModule_ProvidesDiagnosticLoggerFactory.create(new DiagnosticLoggerModule(), contextProvider);
        // Java rejects reading a final field before it is assigned, so providers are assigned in
        // dependency order: messaging utils and logger come before the watch client, which comes
        // before the watch clients.
        googleWatchClientProvider = DoubleCheck.provider(GoogleWatchClientModule_ProvidesGoogleWatchClientFactory.create(
                new GoogleWatchClientModule(), contextProvider, googleMessagingUtilsProvider, diagnosticLoggerProvider));
        watchClientsProvider = DoubleCheck.provider(
                WatchManagerModule_ProvidesWatchManagerFactory.create(new WatchManagerModule(), contextProvider, googleWatchClientProvider));
        // A lambda stands in for a module factory; IapManager is built on the first get and then
        // shared.
        iapManagerProvider = DoubleCheck.provider(() -> new IapManager(contextProvider.get()));
        reviewPromptProvider = DoubleCheck.provider(ReviewPromptDialogModule_ProvidesMakeWatchFaceActiveDialogFactory.create(
                new ReviewPromptDialogModule(), contextProvider));
    }

    public void inject(UnicornWearApplication application) {
        // Each call builds new injector maps; only this one call is made, from the application's
        // onCreate.
        UnicornWearApplication_MembersInjector.injectDispatchingActivityInjector(application, activityInjector());
        UnicornWearApplication_MembersInjector.injectServiceInjector(application, serviceInjector());
    }

    /**
     * Builds a new MembersInjector on each call, but the IapManager it injects is the shared
     * singleton.
     */
    public void inject(UnicornFace watchFace) {
        UnicornFace_MembersInjector.create(iapManagerProvider).injectMembers(watchFace);
    }

    public void inject(WearMessagingListenerService listenerService) {
        WearMessagingListenerService_MembersInjector.create(iapManagerProvider).injectMembers(listenerService);
    }

    public void inject(SettingsActivity settingsActivity) {
        SettingsActivity_MembersInjector.create(iapManagerProvider).injectMembers(settingsActivity);
    }

    private DispatchingAndroidInjector<Activity> activityInjector() {
        // Keyed by exact class: DispatchingAndroidInjector looks up the instance's own class, so a
        // subclass not listed here has no factory and inject throws.
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> factories = new HashMap<>();
        factories.put(ActivitySeasonalSelector.class, injectorFactory(
                ActivitySeasonalSelector_MembersInjector.create(iapManagerProvider, watchClientsProvider, reviewPromptProvider)));
        factories.put(ActivityOptions.class, injectorFactory(ActivityOptions_MembersInjector.create(watchClientsProvider, iapManagerProvider)));
        factories.put(ActivitySplashScreen.class, injectorFactory(ActivitySplashScreen_MembersInjector.create(watchClientsProvider)));
        factories.put(ActivitySplashConnectWatch.class, injectorFactory(ActivitySplashConnectWatch_MembersInjector.create(watchClientsProvider)));
        factories.put(ActivitySplashInstallOnAndroidWatch.class,
                injectorFactory(ActivitySplashInstallOnAndroidWatch_MembersInjector.create(watchClientsProvider)));
        factories.put(ActivitySplashInstallOnSamsungWatch.class,
                injectorFactory(ActivitySplashInstallOnSamsungWatch_MembersInjector.create(watchClientsProvider)));
        // The second map is empty, because no factories are keyed by class name.
        return DispatchingAndroidInjector_Factory.newInstance(factories, Collections.emptyMap());
    }

    private DispatchingAndroidInjector<Service> serviceInjector() {
        // Only these two services have factories here.
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> factories = new HashMap<>();
        factories.put(SamsungAccessoryMessageService.class,
                injectorFactory(SamsungAccessoryMessageService_MembersInjector.create(diagnosticLoggerProvider)));
        factories.put(MessageService.class, injectorFactory(MessageService_MembersInjector.create(iapManagerProvider, watchClientsProvider)));
        return DispatchingAndroidInjector_Factory.newInstance(factories, Collections.emptyMap());
    }

    /** What a generated subcomponent builder does: inject the members of the seeded instance. */
    private static <T> Provider<AndroidInjector.Factory<?>> injectorFactory(MembersInjector<T> membersInjector) {
        // The unchecked cast lets one helper serve every class. The created injector ignores the
        // seed and injects whatever instance its inject call receives, which
        // DispatchingAndroidInjector makes the same object.
        return () -> (AndroidInjector.Factory<T>) instance -> membersInjector::injectMembers;
    }
}
