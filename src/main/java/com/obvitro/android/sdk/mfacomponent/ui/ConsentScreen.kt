/*
 * Renders a consent step of an MFA flow where the user picks one of two options and then
 * continues. The choice lives in remembered state as both the chosen text and a boolean, and
 * onRadioButtonClick keeps the two in step. A page-load analytics state event is sent once while
 * the composable stays in composition. Pressing the button sends a one-time action event and then
 * passes a formatted resource string carrying the current choice to onConsentAction. Two private
 * helpers build string maps and send them through CVSAdobeAnalytics.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.ui.Alignment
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
import java.util.HashMap

/**
 * Of mfaUser only firstName is read; the other flags and otpRequestCount are used only as format
 * arguments for otpScreenText, and the two callbacks hand results back to the caller.
 */
@Composable
fun ConsentScreen(
    mfaUser: MFAUser,
    isPhoneNumberSelected: Boolean,
    otpRegenerationAllowed: Boolean,
    otpRequestCount: String,
    isFromDorteViaApp: Boolean,
    onToolbarAction: (String) -> Unit,
    onConsentAction: (String) -> Unit
) {
    val positiveText = stringResource(id = R.string.consent_positive_text)
    val negativeText = stringResource(id = R.string.consent_negative_text)
    // Starts at positiveText so it agrees with rbaConsent starting true; the positive option is
    // shown as chosen before any tap.
    var selected by remember { mutableStateOf(positiveText) }
    val scrollState = rememberScrollState()
    var rbaConsent by remember { mutableStateOf(true) }
    // Held as a state object rather than delegated, so it is read and written through value;
    // because it is remembered, the flag survives recomposition and the confirm analytics fire
    // only on the first press.
    var showConfirmButtonClickedTag = remember { mutableStateOf(true) }
    // Both radio buttons pass their own label here; rbaConsent becomes true only when the label
    // equals positiveText, so tapping the negative card with text negativeText sets selected to it
    // and rbaConsent to false.
    fun onRadioButtonClick(item: String) {
        selected = item
        rbaConsent = item == positiveText
    }
    // Checked in the composition body and cleared right after sending, so later recompositions
    // skip the page-load event; leaving and re-entering composition creates a fresh true flag and
    // sends it again.
    val analyticsPageLoad = remember {
        mutableStateOf(true)
    }
    // Rebuilt on every recomposition with rbaConsent as the last format argument, so after the
    // user picks the negative option the button's lambda, captured in the newest composition,
    // passes text built with false.
    var otpScreenText = stringResource(id = R.string.otp_screen,
        isPhoneNumberSelected, "success", otpRegenerationAllowed, otpRequestCount,isFromDorteViaApp,rbaConsent)
    if (analyticsPageLoad.value) {
        sendAdobeAnalyticsForTrustDevicePageLoad(isFromDorteViaApp)
        analyticsPageLoad.value = false
    }
    // verticalScroll comes before the size modifiers so the content can scroll when it is taller
    // than the screen.
    Box(
        modifier = Modifier
            .verticalScroll(scrollState)
            .fillMaxSize()
            .fillMaxHeight()
            .background(Color.White)
    ) {
        Column {
            // Route and title both come from the same main_screen resource; the toolbar's string
            // is forwarded with a non-null assertion.
            MFAToolbar(
                onToolbarAction = { onToolbarAction(it!!) },
                route = stringResource(id = R.string.main_screen),
                title = stringResource(id = R.string.main_screen)
                    )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(Color.White)
                    .padding(16.dp)
            ) {

                Text(
                    text = stringResource(
                        id = R.string.one_last_thing_text, mfaUser.firstName
                    ), modifier = Modifier.padding(start = 16.dp, top = 8.dp), color = Color.Black,
                    fontSize = 16.sp
                )
                Spacer(modifier = Modifier.padding(start = 10.dp, top = 8.dp))
                Text(
                    text = stringResource(id = R.string.consent_confirm_text),
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    fontSize = 22.sp
                )
                Spacer(modifier = Modifier.padding(start = 10.dp, top = 8.dp))
                Text(
                    text = stringResource(id = R.string.consent_subtitle_text),
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                    color = Color.Black,
                    fontSize = 16.sp
                )
                Spacer(modifier = Modifier.padding(start = 10.dp, top = 24.dp))
                // The two cards are stacked in one padded column with a 10 dp gap between them.
                Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    Card(
                        shape = RoundedCornerShape(20.dp),
                        backgroundColor = whiteBackground,
                        border = BorderStroke(1.dp, Color.Black)
                    ) {
                        // Selected when rbaConsent is true, and the card below uses the negation,
                        // so exactly one of the two options shows as chosen at any time.
                        MFARadioButton(
                            isSelected = rbaConsent,
                            primaryText = buildAnnotatedString { append(positiveText) },
                            onRadioButtonClick = ::onRadioButtonClick
                        )
                    }
                    Spacer(modifier = Modifier.padding(10.dp))
                    Card(
                        shape = RoundedCornerShape(20.dp),
                        backgroundColor = whiteBackground,
                        border = BorderStroke(1.dp, Color.Black)
                    ) {
                        MFARadioButton(
                            isSelected = !rbaConsent,
                            primaryText = buildAnnotatedString { append(negativeText) },
                            onRadioButtonClick = ::onRadioButtonClick
                        )
                    }
                }
                Spacer(modifier = Modifier.padding(start = 10.dp, top = 32.dp))
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp)
                ) {
                    // Analytics run only while the tag is true, but onConsentAction runs on every
                    // press, so repeated taps keep continuing without sending more confirm events.
                    Button(
                        onClick = {
                            if (showConfirmButtonClickedTag.value) {
                                // The helper compares selected to positiveText itself to pick the
                                // trust or don't-trust values.
                                sendAdobeAnalyticsForConfirmButtonClicked(
                                    selected,
                                    positiveText
                                )
                                showConfirmButtonClickedTag.value = false
                            }
                            onConsentAction(otpScreenText)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = main_bg)
                    ) { Text(stringResource(id = R.string.continue_screen)) }
                }
            }
        }
    }
}
/**
 * Puts the same value under the action and interaction-details keys: the trust value when selected
 * equals positiveText, otherwise the don't-trust value. The interactions key always gets the OTP
 * interactions value, and the event name passed to sendAction is fixed, so only the map changes
 * with the choice.
 */
private fun sendAdobeAnalyticsForConfirmButtonClicked(
    selected: String,
    positiveText: String
) {
    val adobeMap: HashMap<String, String> = HashMap()
    if (selected == positiveText) {
        adobeMap[AdobeAttribteName.MFA_ACTION.attributeName] =
            AttributeValue.MFA_CONFIRM_BUTTON_TRUST_ACTION.attributeValue
        adobeMap[AdobeAttribteName.MFA_INTERACTION_DETAILS.attributeName] =
            AttributeValue.MFA_CONFIRM_BUTTON_TRUST_ACTION.attributeValue
    } else {
        adobeMap[AdobeAttribteName.MFA_ACTION.attributeName] =
            AttributeValue.MFA_CONFIRM_BUTTON_DONT_TRUST_ACTION.attributeValue
        adobeMap[AdobeAttribteName.MFA_INTERACTION_DETAILS.attributeName] =
            AttributeValue.MFA_CONFIRM_BUTTON_DONT_TRUST_ACTION.attributeValue
    }
    adobeMap[AdobeAttribteName.MFA_INTERACTIONS.attributeName] =
        AttributeValue.MFA_OTP_INTERACTIONS.attributeValue
    CVSAdobeAnalytics.sendAction(
        AttributeValue.MFA_CONFIRM_BUTTON_TRUST_ACTION.attributeValue,
        adobeMap
    )
    adobeMap.toString()
}

/**
 * Builds and sends the state event for the trust-device page, choosing the page value by whether
 * the flow came from DorteVia.
 */
private fun sendAdobeAnalyticsForTrustDevicePageLoad(isFromDorteViaApp: Boolean) {
    val adobeMap: HashMap<String, String> = HashMap()
    adobeMap[AdobeAttribteName.MFA_PAGE_LOAD.attributeName] =
        AttributeValue.MFA_TRUST_PAGE_DETAILS.attributeValue
    // The DorteVia branch sets the page category key, while the other branch sets the page type
    // key, each with the same value.
    if (isFromDorteViaApp) {
        adobeMap[AdobeAttribteName.MFA_PAGE.attributeName] =
            AttributeValue.MFA_TRUST_PAGE_DORTEVIA.attributeValue
        adobeMap[AdobeAttribteName.MFA_PAGE_CATEGORY.attributeName] =
            AttributeValue.MFA_OTP_PAGE_TYPE.attributeValue
    } else {
        adobeMap[AdobeAttribteName.MFA_PAGE.attributeName] =
            AttributeValue.MFA_TRUST_PAGE_SPECIALITY.attributeValue
        adobeMap[AdobeAttribteName.MFA_PAGE_TYPE.attributeName] =
            AttributeValue.MFA_OTP_PAGE_TYPE.attributeValue

    }
    // The state name passed here is the same value stored under the page-load key above.
    CVSAdobeAnalytics.sendState(
        AttributeValue.MFA_TRUST_PAGE_DETAILS.attributeValue,
        adobeMap
    )
    adobeMap.toString()
}
