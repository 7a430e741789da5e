package com.bravalia.unicornwear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.bravalia.comms.SamsungAccessoryMessageService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What Android does for the app under Robolectric: binding the app's own Samsung service. */
public final class HostPart {

    private HostPart() {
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
