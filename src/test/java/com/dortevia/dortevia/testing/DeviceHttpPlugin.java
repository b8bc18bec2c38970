/*
 * Runs DeviceHttp.install() from Robolectric's hook before each test's application state is set
 * up. After the first run install() returns at once, so the repeated calls cost nothing. Its
 * IOException is rethrown unchecked because the hook declares no checked exceptions.
 */
package com.dortevia.dortevia.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Gives the test process the device's http behaviour (DeviceHttp) before any test sets up its
 * application, so that libraries which post as on a device (the Adobe library) work whatever test
 * runs first. Registered in META-INF/services.
 */
public class DeviceHttpPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            DeviceHttp.install();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
