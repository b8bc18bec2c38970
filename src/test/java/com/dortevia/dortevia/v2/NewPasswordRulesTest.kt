/*
 * Calls FormValidator.validateNewPassword directly with an application context, the new password,
 * its confirmation and the username. For each outcome it checks the valid flag together with the
 * title or message. Spaces are reported in the message, while the username and mismatch refusals
 * are reported in the title.
 */
package com.dortevia.dortevia.v2

import com.dortevia.dortevia.v2.utils.FormValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The new-password rules the create-new-password screen checks before anything is sent. */
@RunWith(RobolectricTestRunner::class)
class NewPasswordRulesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val email = "jane.doe@example.com"

    @Test
    fun rulesRejectSpacesUsernameMismatchAndAcceptAGoodPassword() {
        val space = FormValidator.validateNewPassword(context, "Bright er#2025", "Bright er#2025", email)
        assertFalse(space.valid)
        assertEquals("Passwords can't contain spaces.", space.message)

        // The password wraps the whole e-mail between other characters, so the username check has
        // to find it anywhere in the string, not only as the full password.
        val withUser = FormValidator.validateNewPassword(context, "x${email}1", "x${email}1", email)
        assertFalse(withUser.valid)
        assertEquals("Invalid password", withUser.title)

        val mismatch = FormValidator.validateNewPassword(context, "Brighter#2025", "Brighter#2026", email)
        assertFalse(mismatch.valid)
        assertEquals("Passwords must match", mismatch.title)

        assertTrue(FormValidator.validateNewPassword(context, "Brighter#2025", "Brighter#2025", email).valid)
    }
}
