/*
 * Signs in with a device key through FingerPrintServiceManager and signs out through
 * ExpireTokenService. It uses the same AtomicReference callbacks and looper-pumping await as the
 * password tests. The sign-in writes the session token into PreferencesHelper, and the sign-out is
 * checked on the server through SignInEndpoints.isOpen.
 */
package app.mfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.listener.ResponseCallback;
import stubserver.SignInEndpoints;
import stubserver.StubServer;

/** Fingerprint sign-in and sign-out services against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SessionAndDeviceTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @org.junit.After
    public void resetPreferences() {
        com.dortevia.dortevia.testing.TestKeyStore.resetPreferences();
    }

    /** As the launcher does once the app info arrived. */
    @org.junit.Before
    public void preferences() {
        com.dortevia.dortevia.testing.TestKeyStore.install();
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication(), "app-secret");
    }

    static Object await(AtomicReference<Object> result) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms. Each round idles the main looper so that Volley's
        // reply reaches the callback, and null comes back if none arrives.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    static ResponseCallback<Object> callback(AtomicReference<Object> result) {
        return new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                result.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                result.set(error);
            }
        };
    }

    @Test
    public void enrolledDeviceSignsInOtherKeyIsRefused() throws Exception {
        // Resets the endpoints first, since both tests in this class sign in against the same
        // server.
        SignInEndpoints.reset();
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Object> ok = new AtomicReference<>();
        // With KNOWN_DEVICE, "4311" is the key the endpoints accept, and the callback receives
        // true.
        FingerPrintServiceManager.getInstance().callAuthenticateService(context, "4311", SignInEndpoints.KNOWN_DEVICE, callback(ok));
        assertEquals(true, await(ok));

        AtomicReference<Object> refused = new AtomicReference<>();
        // A different key for the same device ends in a VolleyError whose message starts with
        // STATUS_CODE:::5023.
        FingerPrintServiceManager.getInstance().callAuthenticateService(context, "1234", SignInEndpoints.KNOWN_DEVICE, callback(refused));
        Object error = await(refused);
        assertTrue(error instanceof VolleyError);
        assertTrue(((VolleyError) error).getMessage().startsWith("STATUS_CODE:::5023"));
    }

    @Test
    public void signOutExpiresTheSessionToken() throws Exception {
        SignInEndpoints.reset();
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Object> signedIn = new AtomicReference<>();
        FingerPrintServiceManager.getInstance().callAuthenticateService(context, "4311", SignInEndpoints.KNOWN_DEVICE, callback(signedIn));
        await(signedIn);
        // The token is read right after sign-in because expireToken is handed no token. The test
        // then checks that exactly this token is no longer open on the server.
        String token = PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID);
        assertFalse(token.isEmpty());

        AtomicReference<Object> expired = new AtomicReference<>();
        new ExpireTokenService(context).expireToken(callback(expired));
        // A successful sign-out reports true through onResponse.
        assertEquals(true, await(expired));
        assertFalse(SignInEndpoints.isOpen(token));
    }
}
