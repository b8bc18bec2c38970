/*
 * Drives JpmcServiceManager's requestMfaPin and verifyMfaPin against PinEndpoints and
 * OtpEndpoints, reading the PIN that went out from OtpEndpoints' outbox. Each test opens a new
 * verification for the known email and phone and passes its token to every call, so the wrong-try
 * count starts at zero. Replies land in the one-slot result array, which callback() clears, and
 * await waits through HomeSession.await until it is set.
 */
package app.mfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.testing.TestKeyStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.listener.ResponseCallback;
import stubserver.OtpEndpoints;
import stubserver.PinEndpoints;
import stubserver.StubServer;

/** The account-verification PIN services (send a PIN to the chosen channel, verify it) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PinServicesTest {

    /**
     * Shared by callback() and await(). Because callback() clears it, only one call can be awaited
     * at a time.
     */
    private final Object[] result = new Object[1];
    private Context context;
    private String token;

    @Before
    public void start() throws Exception {
        TestKeyStore.install();
        StubServer.start();
        OtpEndpoints.reset();
        HomeSession.startApp();
        context = RuntimeEnvironment.getApplication();
        token = PinEndpoints.openVerification(OtpEndpoints.KNOWN_EMAIL, OtpEndpoints.KNOWN_PHONE);
    }

    private ResponseCallback<Object> callback() {
        result[0] = null;
        return new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                result[0] = response;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                result[0] = error;
            }
        };
    }

    private Object await() throws InterruptedException {
        HomeSession.await(() -> result[0] != null);
        // Turns a missing reply into a failure with a message rather than a null result.
        assertNotNull("no answer from the PIN service", result[0]);
        return result[0];
    }

    @Test
    public void pinSentByTextIsVerified() throws Exception {
        // With the email left empty the PIN goes by text. The last outbox message has channel
        // "sms" and the phone as recipient, and the attempt count reads "1".
        JpmcServiceManager.getInstance().requestMfaPin(context, "Jane", "Doe", "", OtpEndpoints.KNOWN_PHONE, token, "", callback());
        assertEquals(Boolean.TRUE, await());
        OtpEndpoints.Message sent = OtpEndpoints.OUTBOX.get(OtpEndpoints.OUTBOX.size() - 1);
        assertEquals("sms", sent.channel);
        assertEquals(OtpEndpoints.KNOWN_PHONE, sent.to);
        assertEquals("1", UserProfileStore.getInstance().getAttemptCount());

        JpmcServiceManager.getInstance().verifyMfaPin(context, "", OtpEndpoints.KNOWN_PHONE, sent.code, token, "", callback());
        assertEquals(Boolean.TRUE, await());
        assertTrue(UserProfileStore.getInstance().getRecipientId().startsWith("tok-"));
    }

    @Test
    public void wrongPinIsRefusedAndTheThirdLocksTheVerification() throws Exception {
        JpmcServiceManager.getInstance().requestMfaPin(context, "Jane", "Doe", OtpEndpoints.KNOWN_EMAIL, "", token, "", callback());
        assertEquals(Boolean.TRUE, await());
        String pin = OtpEndpoints.lastCode();
        // Picks a code that can never match: "000000", or "111111" when "000000" is the real PIN.
        String wrong = pin.equals("000000") ? "111111" : "000000";
        for (int i = 1; i <= PinEndpoints.MAX_WRONG; i++) {
            JpmcServiceManager.getInstance().verifyMfaPin(context, OtpEndpoints.KNOWN_EMAIL, "", wrong, token, "", callback());
            Object answer = await();
            assertTrue(answer instanceof VolleyError);
            // Every wrong try before the MAX_WRONG-th must fail with STATUS_CODE:::3009:::, and
            // the MAX_WRONG-th with 3010. The error message carries the code between the :::
            // separators.
            String expected = i < PinEndpoints.MAX_WRONG ? "3009" : "3010";
            assertTrue(((VolleyError) answer).getMessage(), ((VolleyError) answer).getMessage().startsWith("STATUS_CODE:::" + expected + ":::"));
        }
        // Once the verification is locked, even the right PIN is refused.
        JpmcServiceManager.getInstance().verifyMfaPin(context, OtpEndpoints.KNOWN_EMAIL, "", pin, token, "", callback());
        assertTrue(await() instanceof VolleyError);
    }
}
