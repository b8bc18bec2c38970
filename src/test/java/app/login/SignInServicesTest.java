/*
 * Drives the login API client against the local stub server and checks what the replies leave in
 * shared singletons: the user profile store, the preferences helper and the response status
 * holder. Each test first installs the test key store and initialises preferences, and the after
 * hook clears preferences again, so stored tokens and codes do not carry into the next test.
 * Volley delivers replies on the main looper, so each request is paired with an AtomicReference
 * that a callback fills and await polls while idling that looper. The last two tests skip the
 * network and feed literal XML straight to the SAX response handlers.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.listener.ResponseCallback;
import stubserver.SignInEndpoints;
import stubserver.StubServer;

/** The sign-in services the sign-in screen rests on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInServicesTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before all tests of the class, so the endpoints answer every request made
        // below.
        StubServer.start();
    }

    @org.junit.After
    public void resetPreferences() {
        // Runs after each test; PreferencesHelper is one shared instance, so without this a token
        // or status stored by one test would be read by the next.
        com.dortevia.dortevia.testing.TestKeyStore.resetPreferences();
    }

    /** As the launcher does once the app info arrived. */
    @org.junit.Before
    public void preferences() {
        // The test key store is put in place before the helper is initialised with the application
        // context, the order kept for every test.
        com.dortevia.dortevia.testing.TestKeyStore.install();
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication(), "app-secret");
    }

    private Fragment hostedFragment() {
        // Builds an activity through its full lifecycle and adds a headless fragment with
        // commitNow, so the fragment is attached at once and requireContext, which throws on a
        // detached fragment, succeeds when the client is built.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        return fragment;
    }

    /** Runs the main looper until the Volley reply reached the callback. */
    static Object await(AtomicReference<Object> result) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds, each idling the main looper so a Volley
        // reply posted there is delivered; stops as soon as a callback stores a value and returns
        // null if none arrives in time.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    private Object authenticate(Fragment fragment, String user, String password) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        // Success and failure land in the same holder, so callers compare the returned value
        // instead of asking which callback ran.
        new LoginApiClient(fragment.requireContext()).authenticateMember(user, password, fragment, new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                result.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                result.set(error);
            }
        });
        return await(result);
    }

    @Test
    public void rightPasswordOpensSessionWrongPasswordIsRefusedThenBlocked() throws Exception {
        // Resets the sign-in endpoints first, since the blocking checked below depends on the
        // wrong attempts they have already seen.
        SignInEndpoints.reset();
        Fragment fragment = hostedFragment();

        // A correct sign-in reports Boolean.TRUE to the callback and leaves a non-empty token in
        // preferences.
        assertEquals(Boolean.TRUE, authenticate(fragment, SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD));
        assertEquals("0000", UserProfileStore.getInstance().getStatusCode());
        assertTrue(PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID).length() > 0);

        // The wrong password is sent three times in all; the profile store holds 1001 after the
        // first and 8101 after the third, so the status changes on the third refusal.
        authenticate(fragment, SignInEndpoints.KNOWN_USER, "wrong");
        assertEquals("1001", UserProfileStore.getInstance().getStatusCode());
        authenticate(fragment, SignInEndpoints.KNOWN_USER, "wrong");
        authenticate(fragment, SignInEndpoints.KNOWN_USER, "wrong");
        assertEquals("8101", UserProfileStore.getInstance().getStatusCode());
    }

    @Test
    public void challengeQuestionIsFetchedAndTheAnswerChecked() throws Exception {
        SignInEndpoints.reset();
        Fragment fragment = hostedFragment();
        // The challenge calls below take no user argument, so the current username is put in
        // preferences before them.
        PreferencesHelper.getInstance().setValue(PreferenceKey.CURRENT_USERNAME, SignInEndpoints.KNOWN_USER);
        LoginApiClient client = new LoginApiClient(fragment.requireContext());

        AtomicReference<Object> fetched = new AtomicReference<>();
        client.fetchChallengeQuestion(fragment, callback(fetched));
        // The fetch answers Boolean.TRUE but leaves its status and question text in preferences,
        // which is where they are read.
        assertEquals(Boolean.TRUE, await(fetched));
        assertEquals("0000", PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_USER_STATUS));
        assertEquals("What was the name of your first pet?", PreferencesHelper.getInstance().getValue(PreferenceKey.CHALLANGE_QUESTION));

        AtomicReference<Object> wrong = new AtomicReference<>();
        // The wrong and then the right answer go through the same client; each outcome is read
        // from the answer status key after await, not from the callback value.
        client.validateChallengeAnswers(fragment, "tom", callback(wrong));
        await(wrong);
        assertEquals("1001", PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_ANSWER_STATUS_CODE));

        AtomicReference<Object> right = new AtomicReference<>();
        client.validateChallengeAnswers(fragment, "Rex", callback(right));
        await(right);
        assertEquals("0000", PreferencesHelper.getInstance().getValue(PreferenceKey.VALIDATE_ANSWER_STATUS_CODE));
    }

    /** A status text with paragraph markup, escaped as XML carries it, is read whole with its line breaks. */
    @Test
    public void statusTextWithParagraphMarkupIsRead() throws Exception {
        // The tags arrive escaped as entities, so the handler sees them as text; the expected
        // value shows a line break added after the opening and after the closing paragraph tag.
        javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(new org.xml.sax.InputSource(new java.io.StringReader(
                "<r><statusDesc>&lt;p&gt;Call us&lt;/p&gt;</statusDesc></r>")), new app.xmlresponse.AuthResponseHandler());
        assertEquals("<p><br/>Call us</p><br/>", com.dortevia.dortevia.core.ResponseStatusHolder.getInstance().getStatusDescription());
    }

    /** A value the parser hands over in pieces, around an entity reference, is stored whole. */
    @Test
    public void valueWithAnEntityReferenceIsReadWhole() throws Exception {
        // The entity references make SAX hand each value over in several characters calls; the
        // assertions show the handler joins the pieces, storing HeaderMsg as the plan code and
        // lastName as the employer name.
        javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(new org.xml.sax.InputSource(new java.io.StringReader(
                "<r><HeaderMsg>&lt;Line&gt;Choose&lt;/Line&gt;</HeaderMsg><lastName>Smith &amp; Sons</lastName></r>")), new app.xmlresponse.LoginResponseHandler());
        assertEquals("<Line>Choose</Line>", UserProfileStore.getInstance().getPlanCode());
        assertEquals("Smith & Sons", UserProfileStore.getInstance().getEmployerName());
        // A fresh handler on a second document: the expected account id has the Li value after a
        // bullet and the Line value, separated and ended by newlines.
        javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(new org.xml.sax.InputSource(new java.io.StringReader(
                "<root><Li>Terms &amp; Conditions</Li><Line>Fees &amp; Costs</Line></root>")), new app.xmlresponse.LoginResponseHandler());
        assertEquals("•Terms & Conditions\n\nFees & Costs\n", UserProfileStore.getInstance().getAccountId());
        // The profile handler writes lastName into the same employer field, likewise joined across
        // the entity reference.
        javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(new org.xml.sax.InputSource(new java.io.StringReader(
                "<r><lastName>Jones &amp; Co</lastName></r>")), new app.xmlresponse.ProfileResponseHandler());
        assertEquals("Jones & Co", UserProfileStore.getInstance().getEmployerName());
    }

    /**
     * Same holder pattern as authenticate, for calls made on a client the test keeps between
     * requests.
     */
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
}
