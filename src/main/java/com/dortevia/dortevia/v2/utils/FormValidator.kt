/*
 * Checks form input (a confirm password, a date of birth, a username, a password and a new
 * password) and returns a ValidationResult with its texts read from the given Context's string
 * resources. Each public method starts with a fresh result whose valid flag is false, then fills
 * in text for the first rule the input breaks. validatePassword and validateNewPassword share the
 * object's password regex and unsafe-character pattern and apply nearly the same rules in the same
 * order. validateNewPassword also folds the confirm-password comparison into its texts.
 */
package com.dortevia.dortevia.v2.utils

import android.content.Context
import com.dortevia.dortevia.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object FormValidator {
    /**
     * Requires at least one digit, one lowercase and one uppercase ASCII letter, and 10 to 32
     * characters in all; e.g. "Abcdefghi1" (10 chars) matches, while "abcdefghi1" fails for lack
     * of an uppercase letter.
     */
    private val passwordRegex = """^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[a-zA-Z]).{10,32}$""".toRegex()

    @Suppress("SpellCheckingInspection")
    private val passwordWithSymbolRegex = """^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[a-zA-Z])(?=.*[!@[-]#$%^&[*]()?]).{10,}$""".toRegex()
    /**
     * Inside the brackets each character is literal, so a match means the input holds <, ., * or
     * %; the case-insensitive flag has no effect on these symbols.
     */
    private var unsafeCharsPattern: Pattern = Pattern.compile("[<.*%]", Pattern.CASE_INSENSITIVE)
    /**
     * Accepts MM/dd/yyyy with month 01-12 and day 01-31, but does not tie the day to the month, so
     * 02/31/2000 passes here and is left to the parse step.
     */
    private val dobRegex = """^(1[0-2]|0[1-9])/(3[01]|[12][0-9]|0[1-9])/[0-9]{4}$""".toRegex()

    /**
     * True when the string holds any character other than an ASCII letter or digit, such as a
     * space or "!"; the pattern is compiled anew on each call.
     */
    private fun hasNonAlphanumeric(pwd: String): Boolean {
        val pattern = Pattern.compile("[^A-Za-z0-9]") //String pattern can be set to the String just to check if it contains any of the characters in the String pattern given as the argument.

        val matcher = pattern.matcher(pwd)
        return matcher.find()
        //It returns boolean value indicating whether the regex compiled in the pattern can be matched in this given String for a subsequence.
    }

    /**
     * An empty confirmation gets the confirm prompt; otherwise exact, case-sensitive equality with
     * the password decides. Only message and valid are ever set here.
     */
    fun validateConfirmPassword(context: Context, password: String, confPassword: String): ValidationResult{
        val result = ValidationResult()

        // confirmed password validation
        if (confPassword.isEmpty()) {
            result.message = context.getString(R.string.error_confirm_new_password)
        } else {
            if (confPassword == password) {
                result.valid = true
            } else {
                result.message = context.getString(R.string.error_make_sure_passwords_match)
            }
        }

        return result
    }

    fun validateDob(context: Context, dob: String): ValidationResult {
        val result = ValidationResult()
        result.dismissLabel = context.getString(R.string.close)

        if (dob.isEmpty()) {
            result.message = context.getString(R.string.error_empty_dob)
            result.detail = context.getString(R.string.error_message_dob_empty)
            result.title = context.getString(R.string.error_title_login_5004)
        } else {
            if (dobRegex.matches(dob)) {
                try {
                    // The parsed Date is local midnight of that day in the default time zone,
                    // which the comparison below relies on.
                    val date: Date = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).parse(dob)

                    val today = Calendar.getInstance()
                    val birthDate = Calendar.getInstance()

                    birthDate.timeInMillis = date.time

                    result.dismissLabel = context.getString(R.string.close)

                    // today holds the current instant and birthDate that day's local midnight, so
                    // a birth date equal to today's date passes and only a later day, such as
                    // tomorrow, is refused.
                    if (today.before(birthDate)) {
                        result.message = context.getString(R.string.error_message_no_future_date)
                        result.detail = context.getString(R.string.error_message_no_future_date)
                        result.title = context.getString(R.string.error_title_login_5004)
                    } else {
                        result.valid = true
                    }


                } catch (e: ParseException) {
                    result.valid = true
                    e.printStackTrace()
                }

            } else {
                // Any shape mismatch lands here, e.g. "1/5/1990" fails because the month and day
                // each need two digits.
                result.message = context.getString(R.string.error_invalid_dob)
                result.detail = context.getString(R.string.error_message_login_5004)
                result.title = context.getString(R.string.error_title_login_5004)
            }
        }

        return result
    }

    /**
     * Only emptiness and blankness are checked: any string with a non-space character, even "x",
     * is valid, and no email format is tested.
     */
    fun validateEmail(context: Context, email: String): ValidationResult {
        val result = ValidationResult()
        result.dismissLabel = context.getString(R.string.close)

        if (email.isEmpty()) {
            result.message = context.getString(R.string.error_invalid_user_name)
            result.title = context.getString(R.string.error_title_login_5004)
            result.detail = context.getString(R.string.error_message_no_username)
        } else {
            // Reached only by non-empty input made solely of whitespace, e.g. "   ", which gets
            // its own username texts.
            if (email.isBlank()) {
                result.message = context.getString(R.string.error_invalid_user_name)
                result.detail = context.getString(R.string.username_invalid_msg)
                result.title = context.getString(R.string.username_invalid_title)
            } else {
                result.valid = true
            }
        }

        return result
    }

    /**
     * The rules run in a fixed order and the first broken one sets message; valid becomes true
     * only after all six pass. Title and detail are never set here.
     */
    fun validatePassword(context: Context, password: String, email: String): ValidationResult {
        val result = ValidationResult()

        if (password.isEmpty()) {
            result.message = context.getString(R.string.error_plz_enter_password)
        } else {
            if (password.contains(" ")) {
                result.message = context.getString(R.string.error_password_space)
            } else {
                // Case-sensitive substring test, so lowercase "cvs" or "specialty" does not
                // trigger it.
                if (password.contains("CVS") || password.contains("Specialty")) {
                    result.message = context.getString(R.string.error_password_cvs_dortevia)
                } else {
                    if (email.isNotEmpty() && password.contains(email)) {
                        result.message = context.getString(R.string.error_password_email_included)
                    } else {
                        if (!passwordRegex.matches(password)) {
                            result.message = context.getString(R.string.error_password_unsatisfactory)
                        } else {
                            // Every unsafe character is non-alphanumeric, so a password is refused
                            // here exactly when it holds <, ., * or %, e.g. "Abcdefgh1.".
                            if (hasNonAlphanumeric(password) && unsafeCharsPattern.matcher(password).find()) {
                                result.message = context.getString(R.string.error_password_special_chars)
                            } else {
                                result.valid = true
                            }
                        }
                    }
                }
            }
        }

        return result
    }

    /**
     * Defaults for title, detail and dismiss label are set first, and each branch overwrites what
     * it needs. The when takes the first true branch, so the password rules precede the confirm
     * checks, and a plain mismatch is only reported once the password itself passes.
     */
    fun validateNewPassword(context: Context, password: String, confPassword: String, email: String): ValidationResult {
        val result = ValidationResult()

        result.title = context.getString(R.string.create_password_validation_title)
        result.detail = context.getString(R.string.error_message_passwords)
        result.dismissLabel = context.getString(R.string.close)
        when {
            password.isEmpty() -> {
                result.message = context.getString(R.string.error_plz_enter_password)
                if (confPassword.isEmpty()) {
                    result.detail = context.getString(R.string.error_message_empty_passwords)
                } else {
                    result.detail = context.getString(R.string.error_message_passwords_mismatch)
                }
            }
            password.contains(" ") -> {
                result.message = context.getString(R.string.error_password_space)
                result.detail = context.getString(R.string.error_message_password_space)
                result.title = context.getString(R.string.error_title_invalid_password)
            }
            // Unlike validatePassword, this checks for "Dortevia" instead of "Specialty".
            password.contains("CVS") || password.contains("Dortevia") -> {
                result.message = context.getString(R.string.error_password_cvs_dortevia)
                result.detail = when {
                    // Joins the short message and the confirm prompt as "message. prompt"; only
                    // when both entries match do the dedicated detail and the invalid-password
                    // title apply.
                    confPassword.isEmpty() -> result.message.toString() + ". " + context.getString(R.string.error_confirm_new_password)
                    password != confPassword -> result.message.toString() + ". " + context.getString(R.string.error_make_sure_passwords_match)
                    else -> {
                        result.title = context.getString(R.string.error_title_invalid_password)
                        context.getString(R.string.error_message_password_cvs_dortevia)
                    }
                }
            }
            email.isNotEmpty() && password.contains(email) -> {
                result.message = context.getString(R.string.error_password_email_included)
                if (confPassword.isEmpty()) {
                    result.detail = result.message.toString() + ". " + context.getString(R.string.error_confirm_new_password)
                } else {
                    if (password != confPassword) {
                        result.detail = result.message.toString() + ". " + context.getString(R.string.error_make_sure_passwords_match)
                    } else {
                        result.detail = context.getString(R.string.error_message_password_email_included)
                        result.title = context.getString(R.string.error_title_invalid_password)
                    }
                }
            }
            // When the confirmation is present and equal, detail keeps the default set above;
            // title stays the default in every case of this branch.
            !passwordRegex.matches(password) -> {
                result.message = context.getString(R.string.error_password_unsatisfactory)
                if (confPassword.isEmpty()) {
                    result.detail = result.message.toString() + ". " + context.getString(R.string.error_confirm_new_password)
                } else {
                    if (password != confPassword) {
                        result.detail = result.message.toString() + ". " + context.getString(R.string.error_make_sure_passwords_match)
                    }
                }
            }
            // Same character set as in validatePassword, reached only by passwords that already
            // meet the length and character-class rule.
            unsafeCharsPattern.matcher(password).find() -> {
                result.message = context.getString(R.string.error_password_special_chars)
                result.detail = context.getString(R.string.error_password_special_chars_message)
                result.title = context.getString(R.string.error_title_invalid_chars)
            }
            // From here on, message stays empty and only title and detail carry the error; blank
            // also covers a whitespace-only confirmation such as " ".
            confPassword.isBlank() -> {
                result.title = context.getString(R.string.error_title_conf_passwords_empty)
                result.detail = context.getString(R.string.error_message_conf_passwords_empty)
            }
            password != confPassword -> {
                result.title = context.getString(R.string.error_title_passwords_must_match)
                result.detail = context.getString(R.string.error_message_passwords_must_match)
            }
            else -> result.valid = true
        }

        return result
    }
}
