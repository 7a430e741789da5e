package com.bravalia.unicornwear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravalia.comms.SamsungAccessoryMessageService;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What Android does for the app under Robolectric: binding the app's own Samsung service, and
 * starting each test in a fresh process, without the last test's local broadcast receivers.
 */
public final class HostPart {

    private HostPart() {
    }

    /** LocalBroadcastManager is a process-wide singleton; a new process starts without one. */
    public static void newProcess() {
        try {
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Another app on the phone: "com.google.android.wearable.app", "com.samsung.accessory"... */
    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Waits up to 3 s for what the app does on its background threads, running the main looper
     * meanwhile; true once the condition holds.
     */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** Whether the message reached the node within the wait of {@link #await}. */
    public static boolean nodeGot(String nodeId, String message) {
        return await(() -> Wearable.messagesSentTo(nodeId).contains(message));
    }

    public static SamsungAccessoryMessageService bindSamsungService() {
        Application app = RuntimeEnvironment.getApplication();
        SamsungAccessoryMessageService service = Robolectric.setupService(SamsungAccessoryMessageService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, SamsungAccessoryMessageService.class),
                new ComponentName(app, SamsungAccessoryMessageService.class), service.onBind(null));
        return service;
    }
}
