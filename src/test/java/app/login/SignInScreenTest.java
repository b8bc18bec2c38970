package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dortevia.dortevia.HomeFragment;
import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SignInEndpoints;
import stubserver.StubServer;

/** Job 3: the main screen opens on the sign-in screen; the member types a user id and password and signs in. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @org.junit.Before
    public void keyStore() {
        com.dortevia.dortevia.testing.TestKeyStore.install();
    }

    @After
    public void resetPreferences() {
        com.dortevia.dortevia.testing.TestKeyStore.resetPreferences();
    }

    /** Starts the app, opens the main screen and types the credentials into its sign-in screen. */
    private MainActivity signIn(String user, String password) throws Exception {
        SignInEndpoints.reset();
        HomeSession.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeSession.await(() -> main.getCurrentScreen() instanceof LoginFragment);
        ((EditText) main.findViewById(R.id.username)).setText(user);
        ((EditText) main.findViewById(R.id.iet_password)).setText(password);
        main.findViewById(R.id.buttonLogin).performClick();
        return main;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog
                ? String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()) : "";
    }

    @Test
    public void rightPasswordReachesTheHomeScreen() throws Exception {
        MainActivity main = signIn(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        assertTrue(main.getCurrentScreen() instanceof HomeFragment);
        assertTrue(main.sessionManager.isSessionValid());
    }

    @Test
    public void wrongPasswordShowsTheSignInScreensMessage() throws Exception {
        MainActivity main = signIn(SignInEndpoints.KNOWN_USER, "not-the-password");
        String expected = main.getString(R.string.invalid_user_error_message);
        HomeSession.await(() -> expected.equals(dialogMessage()));
        assertEquals(expected, dialogMessage());
        assertTrue(main.getCurrentScreen() instanceof LoginFragment);
    }

    @Test
    public void emptyPasswordShowsTheSignInScreensMessage() throws Exception {
        MainActivity main = signIn(SignInEndpoints.KNOWN_USER, "");
        String expected = main.getString(R.string.signin_error_message);
        HomeSession.await(() -> expected.equals(dialogMessage()));
        assertEquals(expected, dialogMessage());
        assertTrue(main.getCurrentScreen() instanceof LoginFragment);
    }
}
