/*
 * Drives the password-reset screens end to end under Robolectric. Each step builds the next
 * activity from the intent the previous one started, read back through its shadow. The
 * one-time-code step runs in a separate component activity, and its result has to be handed back
 * to the forgot-password screen by hand before that screen moves on. Shared state lives in
 * StubServer's endpoint objects; the tests reset them and then query them for the last issued code
 * and the stored password. Every test installs TestKeyStore, starts StubServer and calls
 * HomeSession.startApp in that order before building any activity.
 */
package com.dortevia.dortevia.v2

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import app.login.LoginFragment
import com.dortevia.dortevia.HomeFragment
import com.dortevia.dortevia.HomeSession
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.testing.TestKeyStore
import com.dortevia.dortevia.v2.ui.MFACreateNewPasswordActivity
import com.dortevia.dortevia.v2.ui.MFACreateNewPasswordSuccessActivity
import com.dortevia.dortevia.v2.ui.MFAForgotPasswordActivity
import com.google.android.material.textfield.TextInputLayout
import com.obvitro.android.sdk.mfacomponent.ui.MFAComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import otptest.ComposeScreen
import stubserver.OtpEndpoints
import stubserver.SignInEndpoints
import stubserver.StubServer

/** Forgot password -> one-time code -> new password -> success -> back to sign in, from the app's start through the sign-in screen's link. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordFlowTest {

    @Test
    fun forgotPasswordThroughCodeAndNewPasswordBackToSignIn() {
        TestKeyStore.install()
        StubServer.start()
        // Both endpoint objects are reset because this test walks through the reset and then signs
        // in with both the old and the new password.
        OtpEndpoints.reset()
        SignInEndpoints.reset()
        HomeSession.startApp()
        ComposeScreen.online(RuntimeEnvironment.getApplication())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the sign-in fragment because the forgot-password link clicked next belongs to
        // that screen.
        HomeSession.await { main.currentScreen is LoginFragment }
        main.findViewById<android.view.View>(R.id.textViewForgotPassword).performClick()
        // nextStartedActivity pops the intent MainActivity started, so the forgot-password
        // activity is built from that exact intent, extras included.
        val start = shadowOf(main).nextStartedActivity
        assertEquals(MFAForgotPasswordActivity::class.java.name, start.component!!.className)
        val fp = Robolectric.buildActivity(MFAForgotPasswordActivity::class.java, start).setup().get()
        fp.findViewById<EditText>(R.id.usernameInput).setText(OtpEndpoints.KNOWN_EMAIL)
        // This e-mail and birth date must match the account; the wrong-birth-date test below shows
        // that 04/13/1980 gets the account-not-found message instead.
        fp.findViewById<TextInputLayout>(R.id.il_dob).editText!!.setText("04/12/1980")
        fp.findViewById<Button>(R.id.submitButton).performClick()
        var request: Intent? = null
        // The code component is started for a result only after the server answers, so this polls.
        // Each round drains every started-for-result intent (generateSequence stops at the first
        // null) and keeps the one aimed at MFAComponentActivity in request.
        HomeSession.await {
            generateSequence { shadowOf(fp).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == MFAComponentActivity::class.java.name }?.also { request = it } != null
        }
        assertNotNull("the one-time-code component was not started", request)

        val mfa = Robolectric.buildActivity(MFAComponentActivity::class.java, request!!).setup().get()
        // ComposeScreen finds and drives the component's Compose UI by its visible text.
        val screen = ComposeScreen(mfa)
        screen.click("Send the code")
        screen.waitUntil { screen.has("Should we trust this device?") }
        screen.click("Continue")
        screen.waitUntil { screen.has("Enter the code we sent to") }
        // lastCode returns the code OtpEndpoints issued when "Send the code" was pressed, so the
        // typed code is the right one.
        screen.typeInFirstField(OtpEndpoints.lastCode())
        screen.click("Confirm Code")
        // Waits for the component to finish after the code is accepted, so that its result code
        // and data are set.
        screen.waitUntil { mfa.isFinishing }
        // Robolectric does not route a finished activity's result back to its caller, so the
        // result is handed to the forgot-password screen here. That screen then starts the
        // create-new-password activity read below.
        shadowOf(fp).receiveResult(request!!, shadowOf(mfa).resultCode, shadowOf(mfa).resultIntent)

        val next = shadowOf(fp).nextStartedActivity
        assertEquals(MFACreateNewPasswordActivity::class.java.name, next.component!!.className)
        val create = Robolectric.buildActivity(MFACreateNewPasswordActivity::class.java, next).setup().get()
        create.findViewById<TextInputLayout>(R.id.textFieldNewPassword).editText!!.setText("Brighter#2025")
        create.findViewById<TextInputLayout>(R.id.textFieldConfirmPassword).editText!!.setText("Brighter#2025")
        create.findViewById<Button>(R.id.buttonSubmitCreatePassword).performClick()
        HomeSession.await { shadowOf(create).peekNextStartedActivity()?.component?.className != MFAComponentActivity::class.java.name }
        val success = shadowOf(create).nextStartedActivity
        assertEquals(MFACreateNewPasswordSuccessActivity::class.java.name, success.component!!.className)
        // The new password is checked where OtpEndpoints stores it, not only on the screens.
        assertEquals("Brighter#2025", OtpEndpoints.passwordOf(OtpEndpoints.KNOWN_EMAIL))

        val done = Robolectric.buildActivity(MFACreateNewPasswordSuccessActivity::class.java, success).setup().get()
        done.findViewById<Button>(R.id.mfa_recovery_success_btn).performClick()
        val back = shadowOf(done).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        // The sign-in checks below run on a MainActivity built from this intent, with this extra
        // set to true.
        assertTrue(back.getBooleanExtra("clear_session_and_goto_login", false))

        // back on the sign-in screen: the old password is refused, the new one signs in
        val signIn = Robolectric.buildActivity(MainActivity::class.java, back).setup().get()
        HomeSession.await { signIn.currentScreen is LoginFragment }
        signIn.findViewById<EditText>(R.id.username).setText(SignInEndpoints.KNOWN_USER)
        signIn.findViewById<EditText>(R.id.iet_password).setText(SignInEndpoints.KNOWN_PASSWORD)
        signIn.findViewById<android.view.View>(R.id.buttonLogin).performClick()
        // The refusal is compared against the app's own invalid-user string, so a change to that
        // resource text does not break this check.
        val refused = signIn.getString(R.string.invalid_user_error_message)
        // If the two messages differ, the assertEquals after the wait reports the actual message.
        HomeSession.await { dialogMessage() == refused }
        assertEquals(refused, dialogMessage())
        signIn.findViewById<EditText>(R.id.username).setText(SignInEndpoints.KNOWN_USER)
        signIn.findViewById<EditText>(R.id.iet_password).setText("Brighter#2025")
        signIn.findViewById<android.view.View>(R.id.buttonLogin).performClick()
        // Signing in with the new password replaces the login fragment with HomeFragment.
        HomeSession.await { signIn.currentScreen is HomeFragment }
        assertTrue(signIn.currentScreen is HomeFragment)
    }

    /** A known e-mail with another birth date is told that no account was found. */
    @Test
    fun wrongBirthDateShowsTheAccountNotFoundMessage() {
        // SignInEndpoints is not reset here, because this test ends before any sign-in.
        TestKeyStore.install()
        StubServer.start()
        OtpEndpoints.reset()
        HomeSession.startApp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        HomeSession.await { main.currentScreen is LoginFragment }
        main.findViewById<android.view.View>(R.id.textViewForgotPassword).performClick()
        val fp = Robolectric.buildActivity(MFAForgotPasswordActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fp.findViewById<EditText>(R.id.usernameInput).setText(OtpEndpoints.KNOWN_EMAIL)
        // Same known e-mail as the full flow, but the birth date is one day off, so only the date
        // leaves the account unmatched.
        fp.findViewById<TextInputLayout>(R.id.il_dob).editText!!.setText("04/13/1980")
        fp.findViewById<Button>(R.id.submitButton).performClick()
        // S0106_body is resolved from the screen's own resources, so the check follows that
        // string.
        val expected = fp.getString(R.string.S0106_body)
        HomeSession.await { dialogMessage() == expected }
        assertEquals(expected, dialogMessage())
    }

    /** A birth date hidden and then cut from the field stays cleared when shown again. */
    @Test
    fun aHiddenBirthDateClearedStaysClearedWhenShown() {
        TestKeyStore.install()
        StubServer.start()
        HomeSession.startApp()
        // Built without an intent, because this check needs only the birth-date field and its show
        // checkbox.
        val fp = Robolectric.buildActivity(MFAForgotPasswordActivity::class.java).setup().get()
        val dob = fp.findViewById<TextInputLayout>(R.id.il_dob).editText!!
        val show = fp.findViewById<CheckBox>(R.id.show_dob)
        // Order matters here. The date is entered, shown, hidden again and then cleared while
        // hidden; showing it once more must leave the field empty rather than bring back
        // 04/12/1980.
        dob.setText("04/12/1980")
        show.isChecked = true
        show.isChecked = false
        dob.setText("")
        show.isChecked = true
        assertEquals("", dob.text.toString())
    }

    /** A new password starting with a digit is not refused as the username. */
    @Test
    fun aNewPasswordStartingWithADigitIsNotTakenForTheUsername() {
        TestKeyStore.install()
        StubServer.start()
        HomeSession.startApp()
        // Saved before the activity is built so that the screen has a username to compare the new
        // password against.
        PreferencesHelper.getInstance().setFpUsername(OtpEndpoints.KNOWN_EMAIL)
        val create = Robolectric.buildActivity(MFACreateNewPasswordActivity::class.java).setup().get()
        val field = create.findViewById<TextInputLayout>(R.id.textFieldNewPassword)
        field.editText!!.setText("9Brighter#2025")
        create.findViewById<TextInputLayout>(R.id.textFieldConfirmPassword).editText!!.setText("9Brighter#2025")
        create.findViewById<Button>(R.id.buttonSubmitCreatePassword).performClick()
        // error is null when nothing is flagged, so it is treated as empty. Other errors may still
        // appear; the test rules out only the username one.
        assertFalse((field.error ?: "").startsWith("Password cannot be a username"))
    }

    /**
     * Reads the latest dialog's text: first from the platform message view, then from the app's
     * customDialogMessage view. It returns an empty string when no dialog has been shown or
     * neither view exists, so waits comparing against it simply keep polling.
     */
    private fun dialogMessage(): String {
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog?.findViewById<android.widget.TextView>(android.R.id.message)
            ?: dialog?.findViewById<android.widget.TextView>(R.id.customDialogMessage)
        return (text?.text ?: "").toString()
    }
}
