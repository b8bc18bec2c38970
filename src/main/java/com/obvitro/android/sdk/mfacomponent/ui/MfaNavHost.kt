/*
 * Builds the Compose navigation graph for the MFA flow, with four destinations: main, consent, OTP
 * and success. Route names and argument keys are read from string resources, so the same text both
 * registers an argument and pulls its value back out of the back stack entry. The host keeps no
 * state of its own. It forwards the caller's callbacks unchanged to the screens, and moves between
 * destinations only through the supplied navController.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navArgument
import com.dortevia.dortevia.R
import com.obvitro.android.sdk.mfacomponent.model.MFAUser
import com.obvitro.android.sdk.mfacomponent.model.OtpVerifyRequest

/**
 * The isFromDortevia and isFromLogin flags reach only MainScreen. The consent and OTP screens take
 * their own from-app flag from the route arguments instead.
 */
@Composable
fun MFANavHost(
    navController: NavHostController,
    user: MFAUser?,
    startOtpGenRequest: (isResend: Boolean) -> Unit,
    verifyOtp: (otpVerifyRequest: OtpVerifyRequest) -> Unit,
    onToolbarAction: (action: String?) -> Unit,
    onConsentAction: (action: String) -> Unit,
    onResendAction: (action: String) -> Unit,
    onRetryClick: () -> Unit,
    onReturnClick: () -> Unit,
    showErrorOtp: (errorMessage: String) -> Unit,
    isFromDortevia: Boolean,
    isFromLogin: Boolean
) {
    // Each resource string is used as a route or as an argument key. A key must be spelled the
    // same when an argument is declared below and when it is read.
    val mainScreen = stringResource(R.string.main_screen)
    val successScreen = stringResource(R.string.success_screen)
    val isPhoneNumberSelectedText = stringResource(R.string.is_phone_number_selected_text)
    val resultTypeText = stringResource(R.string.result_type)
    val otpRegenerationAllowedText = stringResource(R.string.otp_regeneration_allowed)
    val otpRequestCountText = stringResource(R.string.otp_request_count)
    val isFromDorteViaAppText = stringResource(R.string.is_from_dortevia_app)
    val isRbaConsentAddedStatus = stringResource(R.string.is_rba_consent)
    val otpScreenRoute = stringResource(R.string.otp_screen_route_text)
    val consentScreenRoute = stringResource(R.string.consent_screen_route_text)
    // The start destination is always the main route, but routes are only registered when user is
    // non-null; with a null user the host is not composed at all.
    if (user == null) return
    NavHost(navController, startDestination = mainScreen) {
        if (user != null) {
            // The main destination takes no route arguments and receives the OTP-generation
            // callback. That callback's isResend flag lets it be reused for resends.
            composable(route = mainScreen) {
                MainScreen(user, startOtpGenRequest, onToolbarAction, isFromDortevia, isFromLogin)
            }
            // Missing arguments fall back to fixed defaults. With an empty bundle, the screen gets
            // phone-selected false, regeneration allowed true, request count "0" and from-app
            // true.
            composable(
                route = consentScreenRoute,
                arguments = listOf(
                    navArgument(isPhoneNumberSelectedText) { type = NavType.BoolType },
                    navArgument(otpRegenerationAllowedText) { type = NavType.BoolType },
                    navArgument(otpRequestCountText) { type = NavType.StringType },
                    navArgument(isFromDorteViaAppText) { type = NavType.BoolType }
                )
            ) { backStackEntry ->
                ConsentScreen(
                    user,
                    backStackEntry.arguments?.getBoolean(isPhoneNumberSelectedText)
                        ?: false,
                    backStackEntry.arguments?.getBoolean(otpRegenerationAllowedText)
                        ?: true,
                    backStackEntry.arguments?.getString(otpRequestCountText) ?: "0",
                    backStackEntry.arguments?.getBoolean(isFromDorteViaAppText)
                        ?: true,
                    onToolbarAction,
                    onConsentAction
                )
            }
            // Adds two keys to the consent screen's set: a result type that defaults to an empty
            // string, and an RBA consent flag that defaults to false. The request count is
            // declared and read as a string, not a number, so callers must pass it as text.
            composable(
                route = otpScreenRoute,
                arguments = listOf(
                    navArgument(isPhoneNumberSelectedText) { type = NavType.BoolType },
                    navArgument(resultTypeText) { type = NavType.StringType },
                    navArgument(otpRegenerationAllowedText) { type = NavType.BoolType },
                    navArgument(otpRequestCountText) { type = NavType.StringType },
                    navArgument(isFromDorteViaAppText) { type = NavType.BoolType },
                    navArgument(isRbaConsentAddedStatus) { type = NavType.BoolType }
                )
            ) { backStackEntry ->
                OtpScreen(
                    user,
                    backStackEntry.arguments?.getBoolean(isPhoneNumberSelectedText)
                        ?: false,
                    backStackEntry.arguments?.getString(resultTypeText)
                        ?: "",
                    backStackEntry.arguments?.getBoolean(otpRegenerationAllowedText)
                        ?: true,
                    backStackEntry.arguments?.getString(otpRequestCountText) ?: "0",
                    backStackEntry.arguments?.getBoolean(isFromDorteViaAppText)
                        ?: true,
                    backStackEntry.arguments?.getBoolean(isRbaConsentAddedStatus)
                        ?: false,
                    verifyOtp,
                    onToolbarAction,
                    onResendAction,
                    onRetryClick,
                    onReturnClick,
                    showErrorOtp
                )
            }
            // The success destination declares no arguments and gets only the toolbar callback, so
            // any follow-up action from it goes through onToolbarAction.
            composable(route = successScreen) {
                SuccessScreen(onToolbarAction)
            }
        }
    }
}
