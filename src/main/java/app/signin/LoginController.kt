package app.signin

import android.app.Activity
import app.login.LoginFragment

/**
 * The manual (user id and password) sign-in attempt of a sign-in screen: the screen and the
 * activity that hosts it. The sign-in screen makes a new one for every attempt.
 */
class LoginController(val activity: Activity, val fragment: LoginFragment)
