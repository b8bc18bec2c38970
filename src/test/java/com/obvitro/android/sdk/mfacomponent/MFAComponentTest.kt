/*
 * Robolectric tests run the MFA component the way a caller does. A host ComponentActivity
 * registers a result launcher, and the component is shown with an MFAUser built around an OTP
 * session from the stub server. The component activity is then built from the Intent it started.
 * The tests work its Compose screen through ComposeScreen: they ask for the code by SMS, enter it,
 * and pass the finishing activity's result back to the host, whose launcher callback stores it in
 * result. The host, request and result fields are shared by open, deliverResult and the tests, so
 * open must run before deliverResult.
 */
package com.obvitro.android.sdk.mfacomponent

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.obvitro.android.sdk.mfacomponent.component.MFAComponent
import com.obvitro.android.sdk.mfacomponent.model.MFAUser
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.GenOtpUserData
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.ValidateOtpData
import com.obvitro.android.sdk.mfacomponent.ui.MFAComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import otptest.ComposeScreen
import stubserver.OtpEndpoints
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MFAComponentTest {

    /**
     * Stays null until deliverResult passes the component's result to the host and the launcher
     * callback stores it.
     */
    private var result: ActivityResult? = null
    private lateinit var host: ComponentActivity
    private lateinit var request: Intent

    @Before
    fun setUp() {
        StubServer.start()
        OtpEndpoints.reset()
        // Connectivity is set to online before each test. The offline test changes it and then
        // calls this again itself.
        ComposeScreen.online(org.robolectric.RuntimeEnvironment.getApplication())
    }

    /** Opens the component the way its callers do and returns the started component activity. */
    private fun open(tokenLength: Int = 6): MFAComponentActivity {
        // Opens an OTP session for the known email. The !! fails the test at once if no key comes
        // back.
        val key = OtpEndpoints.openSession(OtpEndpoints.KNOWN_EMAIL)!!
        host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The launcher stores whatever result comes back in the result field for the assertions.
        val launcher = host.activityResultRegistry.register("mfa", ActivityResultContracts.StartActivityForResult()) { result = it }
        val base = "https://www.rx-portal.example/api/client/experience/v2/load/"
        // tokenLength sets how many code boxes the screen shows, so 4 gives four boxes. The
        // contact map offers an sms and an email destination. The generate and validate data point
        // at the two experience ids under base.
        val user = MFAUser(
            "Jane", tokenLength, key, "", "key",
            hashMapOf("sms" to OtpEndpoints.KNOWN_PHONE, "email" to OtpEndpoints.KNOWN_EMAIL), "prod", null,
            GenOtpUserData(base + OtpEndpoints.GENERATE_OTP_EXPERIENCE_ID, OtpEndpoints.GENERATE_OTP_EXPERIENCE_ID, "key", "device-1", "Bearer t", "pbm"),
            ValidateOtpData(base + OtpEndpoints.VALIDATE_OTP_EXPERIENCE_ID, OtpEndpoints.VALIDATE_OTP_EXPERIENCE_ID, "key", "device-1", "Bearer t", "access_token=t"),
        )
        // Shows the component from host for result. The started Intent is kept in request, because
        // deliverResult must answer against it.
        MFAComponent.initialize().addMFAResultLauncher(launcher).showMFAComponent(host, user, true, false)
        request = shadowOf(host).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(MFAComponentActivity::class.java, request).setup().get()
    }

    /** Clicks [text] in the dialog on top (Compose shows a dialog in a window of its own). */
    private fun clickInDialog(text: String) {
        // Depth-first search of the view tree for the first view that is a ViewRootForTest, which
        // is the Compose root inside the dialog's own window.
        fun root(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
        // Picks the first semantics node whose text equals the given text and that has a click
        // action, and invokes it. The call to first throws if no such node exists.
        root(ShadowDialog.getLatestDialog().window!!.decorView)!!.semanticsOwner.getAllSemanticsNodes(true)
            .first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action?.invoke()
        // Idling the main looper lets the effects of the click run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Checks the SMS option, sends the code, answers the trust-device prompt with Continue, and
     * waits for the code entry screen. The last outbox message must have gone out by sms.
     */
    private fun sendCodeBySms(screen: ComposeScreen) {
        assertTrue(screen.texts(), screen.has("Text me at (555)123 4567"))
        screen.click("Send the code")
        screen.waitUntil { screen.has("Should we trust this device?") }
        assertEquals("sms", OtpEndpoints.OUTBOX.last().channel)
        screen.click("Continue")
        screen.waitUntil { screen.has("Enter the code we sent to") }
    }

    /** Hands the component's result back to the caller's launcher, as Android does when it finishes. */
    private fun deliverResult(activity: Activity, request: Intent) {
        // Passes the activity's result code and data to the host against the original request,
        // which fires the registered launcher.
        shadowOf(host).receiveResult(request, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
    }

    @Test
    fun smsCodeWithConsentGivesTheTokenToTheCaller() {
        val activity = open()
        val screen = ComposeScreen(activity)
        sendCodeBySms(screen)
        // The last code the endpoint sent is the correct one.
        screen.typeInFirstField(OtpEndpoints.lastCode())
        screen.click("Confirm Code")
        screen.waitUntil { activity.isFinishing }
        deliverResult(activity, request)
        assertEquals(Activity.RESULT_OK, result!!.resultCode)
        val token = result!!.data!!.getStringExtra("EXTRA_MFA_TOKEN")
        // The token is passed as the assertion message, so a failure shows what was returned.
        assertTrue(token, token!!.startsWith("mfa-"))
        // the device was trusted, so a bypass token came too
        assertTrue(result!!.data!!.getStringExtra("EXTRA_MFA_ByPass_TOKEN")!!.startsWith("bypass-"))
    }

    @Test
    fun wrongCodesWarnThenEndWithMaxAttempts() {
        val activity = open()
        val screen = ComposeScreen(activity)
        sendCodeBySms(screen)
        // Chooses a code that always differs from the sent one: 111111 when the sent code is
        // 000000, otherwise 000000.
        val wrong = if (OtpEndpoints.lastCode() == "000000") "111111" else "000000"
        screen.typeInFirstField(wrong)
        screen.click("Confirm Code")
        screen.waitUntil { screen.has("We don't recognize the code you entered") }
        screen.typeInFirstField(wrong)
        screen.click("Confirm Code")
        // The second wrong code brings the last-chance warning, and the third closes the
        // component.
        screen.waitUntil { screen.has("Last chance to confirm it's you") }
        screen.typeInFirstField(wrong)
        screen.click("Confirm Code")
        screen.waitUntil { activity.isFinishing }
        deliverResult(activity, request)
        // Running out of attempts finishes with result code -2 and the MaxAttemptsWithWrongOTP
        // extra set to true.
        assertEquals(-2, result!!.resultCode)
        assertTrue(result!!.data!!.getBooleanExtra("MaxAttemptsWithWrongOTP", false))
    }

    @Test
    fun editingABoxChangesOnlyThatBox() {
        val screen = ComposeScreen(open())
        sendCodeBySms(screen)
        screen.typeInFirstField("123456")
        // The boxes are found again on each call, because editing them rebuilds the semantics
        // nodes.
        val boxes = { screen.nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null } }
        // Clearing box 1 empties only that box. The other five digits stay as typed.
        boxes()[1].config[SemanticsActions.SetText].action?.invoke(AnnotatedString(""))
        assertEquals(listOf("1", "", "3", "4", "5", "6"), boxes().map { it.config.getOrNull(SemanticsProperties.EditableText)?.text })
        // typing 7 into the first box, after its 1
        boxes()[0].config[SemanticsActions.SetText].action?.invoke(AnnotatedString("17"))
        // The box keeps only the last character typed, so 17 becomes 7.
        assertEquals(listOf("7", "", "3", "4", "5", "6"), boxes().map { it.config.getOrNull(SemanticsProperties.EditableText)?.text })
    }

    @Test
    fun aFourDigitCodeFillsItsBoxesAndIsSent() {
        val screen = ComposeScreen(open(4))
        sendCodeBySms(screen)
        val boxes = { screen.nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null } }
        // Setting 1234 on the second box fills from that box on: boxes 2 to 4 get 1, 2 and 3, and
        // the 4 has no box left.
        boxes()[1].config[SemanticsActions.SetText].action?.invoke(AnnotatedString("1234"))
        assertEquals(listOf("", "1", "2", "3"), boxes().map { it.config.getOrNull(SemanticsProperties.EditableText)?.text })
        // With 9 in the first box, the code sent is 9123.
        boxes()[0].config[SemanticsActions.SetText].action?.invoke(AnnotatedString("9"))
        screen.click("Confirm Code")
        // the stand-in sends six-digit codes, so the four digits reach it and are refused there
        screen.waitUntil { screen.has("We don't recognize the code you entered") }
    }

    @Test
    fun tryAgainAfterConfirmingOfflineSendsTheEnteredCode() {
        val activity = open()
        val screen = ComposeScreen(activity)
        sendCodeBySms(screen)
        screen.typeInFirstField(OtpEndpoints.lastCode())
        // Both Wi-Fi and mobile are marked disconnected, so Confirm runs while the device is
        // offline.
        val cm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        for (type in listOf(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE)) cm.setNetworkInfo(type,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED))
        screen.click("Confirm Code")
        // The connection comes back before Try again is clicked in the dialog.
        ComposeScreen.online(RuntimeEnvironment.getApplication())
        clickInDialog("Try again.")
        screen.waitUntil { activity.isFinishing }
        deliverResult(activity, request)
        // A successful result shows that the code typed before going offline was sent again on
        // retry.
        assertEquals(Activity.RESULT_OK, result!!.resultCode)
    }
}
