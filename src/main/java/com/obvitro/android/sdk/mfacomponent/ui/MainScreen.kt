/*
 * Builds the channel-choice screen from the user's communication details. Each channel that has a
 * value gets a radio card, and the current choice lives in remembered state. The send button hands
 * that choice to startOtpGenRequest. Further remembered flags limit the page-load analytics to
 * once per composition and keep the button off after a tap. Two private helpers build the Adobe
 * state and action maps.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortevia.dortevia.R
import com.obvitro.android.sdk.mfacomponent.model.MFAUser
import com.obvitro.android.sdk.mfacomponent.themes.main_bg
import com.obvitro.android.sdk.mfacomponent.themes.whiteBackground
import com.obvitro.android.sdk.mfacomponent.utils.AdobeAttribteName
import com.obvitro.android.sdk.mfacomponent.utils.AttributeValue
import com.obvitro.android.sdk.mfacomponent.utils.CVSAdobeAnalytics
import com.obvitro.android.sdk.mfacomponent.utils.Constants
import java.util.HashMap

/**
 * First screen of the component: the member picks where the one-time code goes (text to the phone
 * or e-mail, from [MFAUser.communicationDetail]) and sends it. The back arrow leaves the component
 * (a null route ends the activity).
 */
@Composable
fun MainScreen(
    user: MFAUser,
    startOtpGenRequest: (isPhoneSelected: Boolean) -> Unit,
    onToolbarAction: (String?) -> Unit,
    isFromDortevia: Boolean,
    isFromLogin: Boolean,
) {
    // A missing key and an empty value both hide that channel.
    val hasPhone = !user.communicationDetail[Constants.SMS].isNullOrEmpty()
    val hasEmail = !user.communicationDetail[Constants.EMAIL].isNullOrEmpty()
    // Both texts are built even when their channel is hidden; only the cards that are drawn use
    // them.
    val phoneText = stringResource(R.string.text_me_at_text, user.formatPhoneNumber())
    val emailText = stringResource(R.string.email_me_at_text, user.communicationDetail[Constants.EMAIL].orEmpty())
    // Starts on phone when there is a phone, else on email. With only an email, the email card
    // shows as selected and a tap on send passes false.
    var isPhoneSelected by remember { mutableStateOf(hasPhone) }
    // Set by the send tap and kept across recompositions, so the button stays off after it has
    // been tapped.
    var isSending by remember { mutableStateOf(false) }
    // The page-load event is sent from the composable body, so this remembered flag stops
    // recompositions from sending it again. Only a fresh composition of the screen sends it once
    // more.
    var pageLoadSent by remember { mutableStateOf(false) }
    if (!pageLoadSent) {
        sendAdobeAnalyticsForConfirmPageLoad(isFromDortevia)
        pageLoadSent = true
    }
    Column(modifier = Modifier.fillMaxSize().background(Color.White).verticalScroll(rememberScrollState())) {
        MFAToolbar(onToolbarAction = onToolbarAction, route = null, title = stringResource(R.string.main_screen))
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(
                text = stringResource(R.string.otp_screen_title, user.firstName),
                color = Color.Black,
                fontSize = 16.sp,
                modifier = Modifier.padding(start = 16.dp, top = 8.dp)
            )
            Text(
                text = stringResource(R.string.confirm_its_you_text),
                color = Color.Black,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp)
            )
            Text(
                text = stringResource(R.string.where_to_send_text),
                color = Color.Black,
                fontSize = 16.sp,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp)
            )
            Spacer(modifier = Modifier.padding(top = 16.dp))
            Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                // With neither channel, no card is drawn and the button stays disabled.
                if (hasPhone) {
                    Card(shape = RoundedCornerShape(20.dp), backgroundColor = whiteBackground, border = BorderStroke(1.dp, Color.Black)) {
                        MFARadioButton(
                            isSelected = isPhoneSelected,
                            primaryText = buildAnnotatedString { append(phoneText) },
                            onRadioButtonClick = { isPhoneSelected = true }
                        )
                    }
                    Spacer(modifier = Modifier.padding(10.dp))
                }
                if (hasEmail) {
                    Card(shape = RoundedCornerShape(20.dp), backgroundColor = whiteBackground, border = BorderStroke(1.dp, Color.Black)) {
                        // This card shows as selected whenever phone is not, so with both channels
                        // exactly one card is marked.
                        MFARadioButton(
                            isSelected = !isPhoneSelected,
                            primaryText = buildAnnotatedString { append(emailText) },
                            onRadioButtonClick = { isPhoneSelected = false }
                        )
                    }
                }
            }
            Text(
                text = stringResource(R.string.security_info_text),
                color = Color.Black,
                fontSize = 14.sp,
                modifier = Modifier.padding(16.dp)
            )
            // The button stays disabled while the code is being sent, so one tap sends one code.
            Button(
                onClick = {
                    sendAdobeAnalyticsForSendCodeClicked()
                    isSending = true
                    startOtpGenRequest(isPhoneSelected)
                },
                enabled = (hasPhone || hasEmail) && !isSending,
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp).height(50.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = main_bg),
                content = MainScreenSingletons.lambda6
            )
        }
    }
}

/**
 * isFromDorteViaApp chooses the page name and the key that carries the OTP page type:
 * MFA_PAGE_CATEGORY from the Dortevia app, MFA_PAGE_TYPE otherwise. The page-details value serves
 * both as the page-load attribute and as the name of the state.
 */
private fun sendAdobeAnalyticsForConfirmPageLoad(isFromDorteViaApp: Boolean) {
    val adobeMap = HashMap<String, String>()
    adobeMap[AdobeAttribteName.MFA_PAGE_LOAD.attributeName] = AttributeValue.MFA_CONFIRM_PAGE_DETAILS.attributeValue
    if (isFromDorteViaApp) {
        adobeMap[AdobeAttribteName.MFA_PAGE.attributeName] = AttributeValue.MFA_CONFIRM_PAGE_DORTEVIA.attributeValue
        adobeMap[AdobeAttribteName.MFA_PAGE_CATEGORY.attributeName] = AttributeValue.MFA_OTP_PAGE_TYPE.attributeValue
    } else {
        adobeMap[AdobeAttribteName.MFA_PAGE.attributeName] = AttributeValue.MFA_CONFIRM_PAGE_SPECIALITY.attributeValue
        adobeMap[AdobeAttribteName.MFA_PAGE_TYPE.attributeName] = AttributeValue.MFA_OTP_PAGE_TYPE.attributeValue
    }
    CVSAdobeAnalytics.sendState(AttributeValue.MFA_CONFIRM_PAGE_DETAILS.attributeValue, adobeMap)
}

/**
 * One send-code value fills both the action key and the interaction-details key, and it also names
 * the action that is sent.
 */
private fun sendAdobeAnalyticsForSendCodeClicked() {
    val adobeMap = HashMap<String, String>()
    adobeMap[AdobeAttribteName.MFA_ACTION.attributeName] = AttributeValue.MFA_CONFIRM_SEND_CODE_ACTION.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTION_DETAILS.attributeName] = AttributeValue.MFA_CONFIRM_SEND_CODE_ACTION.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTIONS.attributeName] = AttributeValue.MFA_OTP_INTERACTIONS.attributeValue
    CVSAdobeAnalytics.sendAction(AttributeValue.MFA_CONFIRM_SEND_CODE_ACTION.attributeValue, adobeMap)
}
