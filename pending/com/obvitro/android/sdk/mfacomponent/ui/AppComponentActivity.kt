/*
 * Hosts the MFA registration flow as a Compose screen and builds Adobe Analytics payloads for the
 * "session will expire soon" modal. onCreate hands the whole UI to AppRegistrationNavigation. The
 * analytics method maps the current screen name to modal attribute values before sending the
 * action.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import com.obvitro.android.sdk.mfacomponent.model.MFAUser
import com.obvitro.android.sdk.mfacomponent.utils.AdobeAttribteName
import com.obvitro.android.sdk.mfacomponent.utils.AttributeValue
import com.obvitro.android.sdk.mfacomponent.utils.CVSAdobeAnalytics
import com.obvitro.android.sdk.mfacomponent.viewmodel.MFAComponentViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt injects this activity's dependencies during super.onCreate, so injected members are only
 * usable after that call.
 */
@AndroidEntryPoint
class AppComponentActivity : Hilt_AppComponentActivity() {

    private lateinit var mfaUser: MFAUser
    private lateinit var otpValidationUrl: String
    private lateinit var otpGenerationUrl: String
    private var otpRequestCount: String = "0"
    private lateinit var navController: NavController
    private var screenName: String = ""
    /**
     * Resolved on first access and scoped to this activity, so the same MFAComponentViewModel
     * instance survives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(MFAComponentViewModel::class.java)
    }

    private var isPhoneNumberSelected: Boolean = false
    private var userConsentNeeded: Boolean = false
    private var otpRegenerationAllowed: Boolean = true
    private var isFromLogin: Boolean = true
    private var isFromDorteViaApp: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All visible UI comes from this composable; the activity sets no views of its own.
        setContent {
            AppRegistrationNavigation()
        }
    }



    /**
     * Builds a map keyed by Adobe attribute names. The when takes the first substring match,
     * checking otp, then main, then consent, so "otp_screen_main_screen" gets the OTP values. A
     * name matching none still sends a map holding only MFA_INTERACTIONS.
     */
    private fun sendAdobeAnalyticsForSessionExpireSoonContinueClicked(screenName: String) {
        val map = HashMap<String, String>()
        when {
            screenName.contains("otp_screen") -> {
                map[AdobeAttribteName.MFA_ACTION.attributeName] =
                    AttributeValue.MFA_SESSION_WILL_EXPIRE_SOON_MODAL_OTP_ACTION.attributeValue
                map[AdobeAttribteName.MFA_INTERACTION_DETAILS.attributeName] =
                    AttributeValue.MFA_SESSION_WILL_EXPIRE_SOON_MODAL_OTP_ACTION.attributeValue
            }
            screenName.contains("main_screen") -> {
                map[AdobeAttribteName.MFA_ACTION.attributeName] =
                    AttributeValue.MFA_SESSION_WILL_EXPIRE_SOON_MODAL_CONFIRM_ACTION.attributeValue
                map[AdobeAttribteName.MFA_INTERACTION_DETAILS.attributeName] =
                    AttributeValue.MFA_SESSION_WILL_EXPIRE_SOON_MODAL_CONFIRM_ACTION.attributeValue
            }
            screenName.contains("consent_screen") -> {
                map[AdobeAttribteName.MFA_ACTION.attributeName] =
                    AttributeValue.MFA_SESSION_WILL_EXPIRE_SOON_MODAL_CONSENT_ACTION.attributeValue
                map[AdobeAttribteName.MFA_INTERACTION_DETAILS.attributeName] =
                    AttributeValue.MFA_SESSION_WILL_EXPIRE_SOON_MODAL_CONSENT_ACTION.attributeValue
            }
        }
        // Set after the when, so every payload carries this key whatever the screen.
        map[AdobeAttribteName.MFA_INTERACTIONS.attributeName] =
            AttributeValue.MFA_OTP_INTERACTIONS.attributeValue
        // The action name is the OTP modal value for every screen; only the map values vary.
        CVSAdobeAnalytics.sendAction(
            AttributeValue.MFA_SESSION_WILL_EXPIRE_SOON_MODAL_OTP_ACTION.attributeValue,
            map
        )
        map.toString()
    }
}
