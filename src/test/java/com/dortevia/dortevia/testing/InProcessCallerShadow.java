/*
 * Overrides ContentProvider.getCallingPackage for every provider under Robolectric. A caller set
 * explicitly on the shadow always wins. Only a null caller falls back to the running application's
 * package name.
 */
package com.dortevia.dortevia.testing;

import android.content.ContentProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentProvider;

/**
 * On a device a provider called through the app's own ContentResolver sees the app's package as
 * its caller; Robolectric calls providers directly and reports none. This shadow (registered in
 * robolectric.properties) gives the app's package for such in-process calls, so the providers'
 * caller checks (providers/DataProvider) behave as on a device.
 */
@Implements(ContentProvider.class)
public class InProcessCallerShadow extends ShadowContentProvider {

    @Implementation
    @Override
    protected String getCallingPackage() {
        // For example, a caller set to "com.other.app" is returned unchanged and so gets refused,
        // while a caller left unset reads as the app's own package.
        String caller = super.getCallingPackage();
        return caller != null ? caller : RuntimeEnvironment.getApplication().getPackageName();
    }
}
