/*
 * Builds the one-time-code entry screen in Compose: a row of one-character boxes, a message
 * banner, Confirm Code and resend actions, and modal dialogs, with analytics events sent through
 * CVSAdobeAnalytics. OtpScreen holds the code as one string. OtpBlocks splits that string across
 * the boxes and joins each edit back into it, and an SMS consent callback can overwrite it.
 * Confirm Code checks the string against mfaUser.tokenLength and either sets internalError, which
 * drives the banner and red box borders, or calls verifyOtp when a connection is present. Back
 * presses and the toolbar action share one rule: resend when regeneration is allowed, otherwise
 * show an OK dialog.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dortevia.dortevia.R as MfaResources
import com.obvitro.android.sdk.mfacomponent.model.MFAUser
import com.obvitro.android.sdk.mfacomponent.model.OtpVerifyRequest
import com.obvitro.android.sdk.mfacomponent.themes.main_bg
import com.obvitro.android.sdk.mfacomponent.utils.AdobeAttribteName
import com.obvitro.android.sdk.mfacomponent.utils.AttributeValue
import com.obvitro.android.sdk.mfacomponent.utils.CVSAdobeAnalytics
import java.util.HashMap
import kotlin.math.max
import kotlin.math.min

/**
 * Draws one box of the code row and reports each edit to its parent by index. The parent owns the
 * value, and the box shows it with the cursor at its end, so a typed character lands last and can
 * be picked off by position. An edit that adds more than one character goes to onPaste and any
 * other edit goes to onValueChanged. Focus then moves on or is cleared, depending on the box's
 * position.
 */
@Composable
private fun OtpBlock(
    value: String,
    index: Int,
    showError: Boolean,
    onPaste: (Int, String) -> Unit,
    onValueChanged: (Int, String) -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Box count used only for focus moves and the spoken "n of 6" label; it is fixed at 6 and is
    // not read from the length that OtpBlocks receives.
    val size = 6
    val maxLetter: Int = 1
    val editBoxNumber: Int = index + 1

    OutlinedTextField(
        value = TextFieldValue(value, TextRange(value.length)),
        onValueChange = {
            if (it.text.length > value.length + maxLetter) {
                // Text that grew by more than one character counts as a paste. It goes to the
                // parent unchanged, and focus is not moved here.
                onPaste(index, it.text)
            } else {
                // Keeps only the last character, which is the new one because the cursor sits at
                // the end. Example: a box holding "3" receives "37" and stores "7". A deletion
                // yields "", since the start index is clamped to 0.
                val newValue = it.text.substring(max(0, it.text.length - maxLetter))
                onValueChanged(index, newValue)
                when {
                    // Boxes 1 to 5 move focus to the next field only after a non-blank entry, so
                    // deleting a digit leaves focus in place. Any edit in box 6, including a
                    // deletion, clears focus.
                    editBoxNumber < size && newValue.isNotBlank() -> focusManager.moveFocus(
                        FocusDirection.Next
                    )
                    editBoxNumber == size -> focusManager.clearFocus(force = true)
                }
            }
        },
        modifier =
        Modifier
            .width(50.dp)
            .height(60.dp)
            .onKeyEvent {
                // Enter released in an empty box moves focus down. Returning false lets the key
                // event continue to other handlers either way.
                if ((it.type == KeyEventType.KeyUp) && (it.key == Key.Enter) && (value.isBlank())) {
                    focusManager.moveFocus(
                        FocusDirection.Down
                    )
                }
                return@onKeyEvent false
            }
            .semantics {
                // Spoken label, for example "3 of 6" for index 2.
                val msg = "$editBoxNumber of $size"
                contentDescription = msg
            },
        singleLine = true,
        maxLines = 1,
        isError = showError && value.trim().isBlank(),
        keyboardOptions =
        KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Next,
        ),
        keyboardActions =
        KeyboardActions(
            onDone = { keyboardController?.hide() },
        ),
        shape = RoundedCornerShape(10.dp),
        colors =
        TextFieldDefaults.outlinedTextFieldColors(
            focusedBorderColor = Color.Black,
            unfocusedBorderColor = Color.Gray,
            errorBorderColor = Color.Red,
            focusedLabelColor = Color.Black,
            unfocusedLabelColor = Color.Gray,
        ),
        textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
    )
}

/**
 * Shows length boxes and keeps a per-box copy of the code, so that each box edit can be joined
 * back into one string for the parent. Entry i of the array feeds box i. Both a paste and a single
 * edit write into the array before calling onValueChanged with the joined result.
 */
@Composable
private fun OtpBlocks(
    initCode: String,
    length: Int,
    showError: Boolean,
    onValueChanged: (String) -> Unit
) {
    // The per-box values sit in a plain array, not in state. The parent updates initCode on every
    // edit with the joined boxes, which drops empty ones, so the array is split again from initCode
    // only when initCode is not what the boxes hold (a code from the SMS consent); an emptied box
    // keeps its place.
    val codeItems = remember(length) { Array(size = length, init = { "" }) }
    // remember rebuilds the array only when length changes, and a new array starts empty until
    // this check fills it. Example: boxes ["1","","3","","",""] join to "13"; the parent stores
    // "13" and passes it back, the strings match, and the gap stays. A new SMS code "654321" does
    // not match, so each box takes one character of it, and boxes beyond initCode's length are
    // emptied.
    if (codeItems.joinToString("") != initCode) {
        for (i in 0 until length) codeItems[i] = if (i < initCode.length) initCode[i].toString() else ""
    }
    for (i in 0 until length) {
        // A paste at index 2 of "123456" writes the first four characters into boxes 2 to 5. The
        // count is bounded by the length minus the index and by the pasted length.
        OtpBlock(
            value = codeItems[i],
            index = i,
            showError = showError,
            onPaste = { index, string ->
                (0 until min(length - index, string.length))
                    .forEach { j -> codeItems[j + index] = string.substring(j, j + 1) }
                onValueChanged(codeItems.joinToString(""))
            },
            onValueChanged = { index, number ->
                codeItems[index] = number
                onValueChanged(codeItems.joinToString(""))
            }
        )
    }
}

/**
 * Renders the code entry page and hands every user action to the caller's callbacks. resultType
 * and otpRequestCount come from the caller and pick the server-driven banner, while validation
 * errors found on Confirm Code are kept locally in internalError. verifyOtp receives an
 * OtpVerifyRequest built from mfaOTPSessionKey, the current code and isRbaConsentAdded. That call
 * comes either from Confirm Code or from the network failure dialog's Try again.
 */
@Composable
fun OtpScreen(
    mfaUser: MFAUser,
    isPhoneSelected: Boolean,
    resultType: String,
    otpRegenerationAllowed: Boolean,
    otpRequestCount: String,
    isFromDorteViaApp: Boolean,
    isRbaConsentAdded: Boolean,
    verifyOtp: (otpVerifyRequest: OtpVerifyRequest) -> Unit,
    onToolbarAction: (String) -> Unit,
    onResendAction: (String) -> Unit,
    onRetryClick: () -> Unit,
    onReturnClick: () -> Unit,
    showErrorOtp:(String) -> Unit
) {
    val adobeMap = rememberSaveable { HashMap<String, String>() }
    val context = LocalContext.current
    // The screen must be hosted where getActivity yields an MFAComponentActivity, or the cast
    // throws. Its haveNetworkConnection gates both verifyOtp calls here.
    val mActivity = context.getActivity() as MFAComponentActivity
    // Each Tag flag gates one analytics event so that it is sent once rather than on every
    // recomposition. The flags are plain remember state, so they start over if the screen leaves
    // the composition. Only showErrorBannerloadedTag is set back to true, by each Confirm Code
    // click, so the banner shown after each click is logged once.
    var showErrorBannerloadedTag by remember { mutableStateOf(true) }
    var showResendCodeClickedTag by remember { mutableStateOf(true) }
    var showConfirmCodeClickedTag by remember { mutableStateOf(true) }
    var showPageLoadTag by remember { mutableStateOf(true) }
    var showAlertDialog by remember { mutableStateOf(false) }
    var showNetworkFailurePopUp by remember { mutableStateOf(false) }
    // Same text passed to onToolbarAction and onResendAction. It is read here because
    // stringResource can only be called during composition, not inside click lambdas.
    val onResendText = stringResource(MfaResources.string.main_screen)
    // The single source of the entered code. It is written by the boxes (trimmed) and by the SMS
    // callback, and read by validation and by both verifyOtp calls.
    var otpMutableString by remember { mutableStateOf("") }
    // Written by Confirm Code alongside internalError; the boxes take their error state from
    // internalError directly.
    var showError by remember { mutableStateOf(false) }
    val showErrorDialogState = !isFromDorteViaApp
    // Non-null after a failed local check on Confirm Code. It outranks every banner driven by
    // resultType, and a passing check sets it back to null.
    var internalError by remember { mutableStateOf<Error?>(null) }
    val scrollState = rememberScrollState()
    // The page-load event runs in the composition body rather than in an effect. The flag set
    // right after keeps later recompositions from repeating it.
    if (showPageLoadTag) {
        sendAdobeAnalyticsForOtpPageLoad(isPhoneSelected, isFromDorteViaApp)
        showPageLoadTag = false
    }
    // Fills the code from an SMS the user agreed to share
    SmsRetrieverUserConsentBroadcast { _, code ->
        otpMutableString = code
    }

    Box(
        modifier =
        Modifier
            .verticalScroll(scrollState)
            .fillMaxSize()
            .fillMaxHeight()
            .background(
                Color.White
            ),
    ) {
        Column(
            modifier =
            Modifier
        ) {
            // The toolbar action follows the same rule as the back handler below. With
            // regeneration allowed it asks for a new code through onToolbarAction; otherwise it
            // opens the OK dialog.
            MFAToolbar(
                onToolbarAction = {
                    if (otpRegenerationAllowed) {
                        onToolbarAction(onResendText)
                    } else {
                        showAlertDialog = true
                    }
                },
                route = "Enter the code",
                title = stringResource(MfaResources.string.main_screen)
            )
            Column(
                modifier =
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(Color.White)
                    .padding(16.dp)
                ,
            ) {
            // Greeting line that formats otp_screen_title with the user's first name.
            Text(
                text = stringResource(MfaResources.string.otp_screen_title, mfaUser.firstName),
                color = Color.Black,
                fontSize = 16.sp,
                modifier = Modifier.padding(start = 16.dp, top = 8.dp),
            )
            Spacer(
                Modifier
                    .padding(start = 10.dp, top = 8.dp)
            )
            Text(
                text = stringResource(MfaResources.string.enter_the_code_we_sent_to),
                color = Color.Black,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                modifier =
                Modifier
                    .padding(start = 16.dp, end = 16.dp, top = 0.dp)
                    .semantics { contentDescription = "" }
            )
            Spacer(
                Modifier
                    .padding(start = 10.dp, top = 8.dp)
            )
            // A phone uses formatPhoneNumber. An email reads the "email" entry of
            // communicationDetail and shows empty text when that key is missing.
            val emailOrNumber = if (isPhoneSelected) {
                mfaUser.formatPhoneNumber()
            } else mfaUser.communicationDetail["email"] ?: ""

            Text(
                text = emailOrNumber,
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 16.dp),
            )

            Spacer(
                Modifier
                    .padding(start = 10.dp, top = 30.dp)
            )
            // Banner choice; the first match wins. A local error from internalError comes first.
            // Otherwise, with resultType equal to the success text, a request count of 5 or more
            // gives the final-code banner, 3 or 4 gives the another-code banner, and 2 or less
            // gives none. Any other resultType is treated as a server message. parseInt runs as
            // soon as its branch is tested, so a non-numeric otpRequestCount throws whenever no
            // local error is set.
            when {
                internalError != null ->
                    internalError?.let { error ->
                        if (showErrorBannerloadedTag) {
                            // messageId is a string resource id and is logged as that number, not
                            // as the text shown on screen.
                            sendAdobeAnalyticsForErrorBannerLoaded(
                                error.messageId.toString(),
                                error.errorMessageId.toString(),
                                isFromDorteViaApp
                            )
                            showErrorBannerloadedTag = false
                        }
                        // Local errors use the red error icon and color, and the retry text comes
                        // from retryMessageId.
                        ShowErrorDialog(
                            stringResource(error.messageId),
                            stringResource(error.retryMessageId),
                            MfaResources.drawable.ic_mfa_error, MfaResources.color.error_red,
                            onRetryClick
                        )
                    }
                !showErrorDialogState&&!isFromDorteViaApp -> {
                }
                Integer.parseInt(otpRequestCount)>4 && resultType == stringResource(MfaResources.string.success_text)->
                {
                    if (showErrorBannerloadedTag) {
                        sendAdobeAnalyticsForErrorBannerLoaded(
                            "RequestCount > 4",
                            "Check your final code",
                            isFromDorteViaApp
                        )
                        showErrorBannerloadedTag = false
                    }
                    ShowErrorDialog(
                        stringResource(MfaResources.string.final_code_text),
                        stringResource(MfaResources.string.try_again_text),
                        onRetryClick = onRetryClick
                    )
                }
                // Reached only with a count of 3 or 4, since counts above 4 were taken by the
                // branch above. The logged code text is fixed and does not carry the actual count.
                Integer.parseInt(otpRequestCount)>2 && resultType == stringResource(MfaResources.string.success_text)->
                {
                    if (showErrorBannerloadedTag) {
                        sendAdobeAnalyticsForErrorBannerLoaded(
                            "RequestCount > 1",
                            "You have received another code",
                            isFromDorteViaApp
                        )
                        showErrorBannerloadedTag = false
                    }
                    ShowErrorDialog(
                        stringResource(MfaResources.string.another_code_text),
                        stringResource(MfaResources.string.try_again_text),
                        onRetryClick = onRetryClick
                    )
                }
                // Server messages are split on the colon_delimiter string. Part 0 is the banner
                // message, part 1 is the retry text and the connection check, and part 3 picks red
                // or yellow. The split must give at least two parts, and at least four unless part
                // 1 contains "Connection error"; otherwise the indexing throws.
                resultType != stringResource(MfaResources.string.success_text)->
                {
                    var errorMessages: List<String> = resultType.split(stringResource(MfaResources.string.colon_delimiter))
                    if(errorMessages[1].contains("Connection error")){
                        // Shows a modal instead of the banner. The modal closes through its own
                        // remembered state.
                        ShowCustomConnectionDialog()
                    }else{
                        // Yellow warning is the default style. Only a part 3 that contains the
                        // error_text string switches to the red error style.
                        var iconId = MfaResources.drawable.ic_mfa_warn
                        var colorId = MfaResources.color.warn_yellow
                        if(errorMessages[3].contains(stringResource(MfaResources.string.error_text))){
                            iconId = MfaResources.drawable.ic_mfa_error
                            colorId = MfaResources.color.error_red
                        }
                        ShowErrorDialog(
                            errorMessages[0], errorMessages[1],
                            iconId,
                            colorId,
                            onRetryClick
                        )
                    }
                }
            }
            // Try again closes the dialog first, then verifies the current code only if a
            // connection is now present. With still no connection nothing is sent, and the dialog
            // stays closed until Confirm Code reopens it. The empty onDismissRequest means taps
            // outside do not close it.
            if (showNetworkFailurePopUp) {
                // Unlike the page-load event, this has no one-shot flag, so it is sent on every
                // composition pass while the dialog is showing.
                sendAdobeAnalyticsForNetworkFailureModal(isFromDorteViaApp)
                AlertDialog(onDismissRequest = {},
                    confirmButton = {
                        TextButton(onClick = {
                            sendAdobeAnalyticsForNetworkFailureTryAgainClicked()
                            showNetworkFailurePopUp = false
                            if (mActivity.haveNetworkConnection()) {
                                verifyOtp(
                                    OtpVerifyRequest(
                                        mfaUser.mfaOTPSessionKey,
                                        otpMutableString,
                                        isRbaConsentAdded
                                    )
                                )
                            }
                        }) {
                            Text(stringResource(MfaResources.string.try_again_text))
                        }
                    },
                    dismissButton = { },
                    title = { },
                    text = { })

            }
            // Opened by back or by the toolbar when regeneration is not allowed. Dismiss requests
            // are ignored, and OK, which calls onReturnClick, is the dialog's only button.
            if (showAlertDialog) {
                sendAdobeAnalyticsForCodeRequestModal(isFromDorteViaApp)

                AlertDialog(onDismissRequest = { },
                    confirmButton = {
                        TextButton(onClick = {
                            sendAdobeAnalyticsForCodeRequestOkClicked()
                            onReturnClick.invoke()
                        },) {
                            Text(
                                text = "OK"
                            )
                        }
                    },
                    dismissButton = { },
                    title = { },
                    text = { })
            }


            // Declared inside the content, so it is registered while this screen is composed.
            // enabled is passed as true, so back presses reach this handler while it is
            // registered.
            BackHandler(true) {

                if (otpRegenerationAllowed) {
                    onToolbarAction(onResendText)
                } else {
                    showAlertDialog = true
                }
            }
            // Instruction text that shows the expected digit count from tokenLength.
            Text(
                text = stringResource(MfaResources.string.enter_digit_text, mfaUser.tokenLength),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 16.dp),
            )

        Row(
            modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 4.dp, end = 16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            // The boxes report their joined values, trimmed, after every edit, and initCode feeds
            // the SMS code or the last joined value back down. Error borders follow internalError,
            // so they appear only after a failed Confirm Code and only on empty boxes.
            OtpBlocks(
                initCode = otpMutableString,
                length = mfaUser.tokenLength,
                showError = internalError != null,
                onValueChanged = { code ->
                    otpMutableString = code.trim()
                },
            )
        }


        Spacer(
            Modifier.padding(start = 10.dp, top = 32.dp),
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            val focusRequester = remember { FocusRequester() }
            // The request is built before validation, from the string at click time. It is only
            // sent from the last branch below.
            Button(
                onClick = {

                    showErrorBannerloadedTag = true
                    if (showConfirmCodeClickedTag) {
                        // Like resend, only the first Confirm Code click is logged, because this
                        // flag is never reset, unlike the banner flag set just above.
                        sendAdobeAnalyticsForConfirmCodeClicked()
                        showConfirmCodeClickedTag = false
                    }

                    val otpVerifyRequest =
                        OtpVerifyRequest(
                            mfaUser.mfaOTPSessionKey,
                            otpMutableString,
                            isRbaConsentAdded
                        )
                    val digitsOnly = otpMutableString.filter { it in '0'..'9' }
                    val containsLetters = digitsOnly.length != otpMutableString.length
                    when {
                        // Checks run in order, and the first match wins. For example, with a
                        // six-digit token "12345" gives InvalidLength, "12a45b" gives InvalidChars,
                        // "12a" gives Unknown, and "123456" passes on to the network check.
                        otpMutableString.isEmpty() -> {
                            internalError = Error.Blank
                            showError = true
                        }
                        !containsLetters && otpMutableString.length < mfaUser.tokenLength -> {
                            internalError = Error.InvalidLength
                            showError = true
                        }
                        containsLetters && otpMutableString.length == mfaUser.tokenLength -> {
                            internalError = Error.InvalidChars
                            showError = true
                        }
                        // Only reached with letters and a shorter length, since digit-only short
                        // strings were caught two branches above.
                        otpMutableString.length < mfaUser.tokenLength ->{
                            internalError = Error.Unknown
                            showError = true
                        }
                        else -> {
                            // Reached with exactly tokenLength digits, or with any string longer
                            // than tokenLength. Only the SMS callback can produce a longer string,
                            // because the joined boxes hold at most tokenLength characters.
                            // Clearing internalError here removes the banner and red borders
                            // before the request goes out.
                            internalError = null
                            showError = false
                            if (mActivity.haveNetworkConnection()) {
                                verifyOtp(otpVerifyRequest)
                            } else {

                                // Without a connection nothing is sent. The failure dialog's Try
                                // again repeats the request with the code current at that time.
                                showNetworkFailurePopUp = true
                            }
                        }
                    }
                },
                modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp)
                    .height(50.dp)
                    .focusRequester(focusRequester),
                colors =
                ButtonDefaults.buttonColors(
                    backgroundColor = main_bg,
                ),
                ) {
                Text("Confirm Code")
            }

            Spacer(
                Modifier.padding(10.dp),
            )

            // The resend link exists only when regeneration is allowed. It passes the same text as
            // the toolbar action, but to onResendAction.
            if (otpRegenerationAllowed) {
                val resend_link = stringResource(MfaResources.string.resend_code_button_text)
                Text(
                    text = resend_link,
                    color = main_bg,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clickable {
                            // This flag is never reset, so only the first resend click is logged.
                            if (showResendCodeClickedTag) {
                                sendAdobeAnalyticsForResendCodeClicked()
                                showResendCodeClickedTag = false
                            }
                            onResendAction(onResendText)
                        },
                )

            }

        }

    }
     }
    }
}

/**
 * Click events in this file go through sendAction, and modal or page views go through sendState,
 * each with a fresh map of attribute names to values. This one logs OK on the connection modal. It
 * uses the same value for the action, the interaction details and the event name.
 */
internal fun sendAdobeAnalyticsForConnectionFailureOkClicked() {
    var adobeMap = HashMap<String, String>()
    adobeMap[AdobeAttribteName.MFA_ACTION.attributeName] =
        AttributeValue.MFA_CANT_CONNECT_YOU_ENTER_CODE_OK_ACTION.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTION_DETAILS.attributeName] =
        AttributeValue.MFA_CANT_CONNECT_YOU_ENTER_CODE_OK_ACTION.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTIONS.attributeName] =
        AttributeValue.MFA_OTP_INTERACTIONS.attributeValue
    val attributeName: String = AttributeValue.MFA_CANT_CONNECT_YOU_ENTER_CODE_OK_ACTION.attributeValue
    CVSAdobeAnalytics.sendAction(attributeName, adobeMap)
}

/**
 * In the DorteVia flow the page type is sent as the page category, and otherwise as the page type.
 * The same split is used by the other page-load events below.
 */
private fun sendAdobeAnalyticsForConnectionFailureModal(isFromDorteViaApp: Boolean) {
    var adobeMap = HashMap<String, String>()
    adobeMap[AdobeAttribteName.MFA_PAGE_LOAD.attributeName] =
        AttributeValue.MFA_CANT_CONNECT_YOU_ENTER_CODE_PAGE_DETAILS.attributeValue
    if (isFromDorteViaApp) {
        adobeMap[AdobeAttribteName.MFA_PAGE.attributeName] =
            AttributeValue.MFA_CANT_CONNECT_YOU_ENTER_CODE_PAGE_DORTEVIA.attributeValue
        adobeMap[AdobeAttribteName.MFA_PAGE_CATEGORY.attributeName] =
            AttributeValue.MFA_OTP_PAGE_TYPE.attributeValue
    } else {
        adobeMap[AdobeAttribteName.MFA_PAGE.attributeName] =
            AttributeValue.MFA_CANT_CONNECT_YOU_ENTER_CODE_PAGE_SPECIALITY.attributeValue
        adobeMap[AdobeAttribteName.MFA_PAGE_TYPE.attributeName] =
            AttributeValue.MFA_OTP_PAGE_TYPE.attributeValue
    }
    // The page-detail value also serves as the event name given to sendState.
    val attributeName: String = AttributeValue.MFA_CANT_CONNECT_YOU_ENTER_CODE_PAGE_DETAILS.attributeValue
    CVSAdobeAnalytics.sendState(attributeName, adobeMap)
}

/**
 * Logged from the Try again button of the network failure dialog, before the dialog closes.
 */
private fun sendAdobeAnalyticsForNetworkFailureTryAgainClicked() {
    var adobeMap = HashMap<String, String>()
    adobeMap[AdobeAttribteName.MFA_ACTION.attributeName] =
        AttributeValue.MFA_PROBLEMS_CONNECTING_MODAL_TRY_AGAIN_ENTER_CODE_PAGE_ACTION.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTION_DETAILS.attributeName] =
        AttributeValue.MFA_PROBLEMS_CONNECTING_MODAL_TRY_AGAIN_ENTER_CODE_PAGE_ACTION.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTIONS.attributeName] =
        AttributeValue.MFA_OTP_INTERACTIONS.attributeValue
    val attributeName: String = AttributeValue.MFA_PROBLEMS_CONNECTING_MODAL_TRY_AGAIN_ENTER_CODE_PAGE_ACTION.attributeValue
    CVSAdobeAnalytics.sendAction(attributeName, adobeMap)
}

/**
 * Logged when OK is pressed in the dialog shown when a new code may not be requested, just before
 * onReturnClick.
 */
private fun sendAdobeAnalyticsForCodeRequestOkClicked() {
    var adobeMap = HashMap<String, String>()
    adobeMap[AdobeAttribteName.MFA_ACTION.attributeName] =
        AttributeValue.MFA_NO_CODE_REQUEST_MODAL_OK_ACTION.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTION_DETAILS.attributeName] =
        AttributeValue.MFA_NO_CODE_REQUEST_MODAL_OK_ACTION.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTIONS.attributeName] =
        AttributeValue.MFA_OTP_INTERACTIONS.attributeValue
    val attributeName: String = AttributeValue.MFA_NO_CODE_REQUEST_MODAL_OK_ACTION.attributeValue
    CVSAdobeAnalytics.sendAction(attributeName, adobeMap)
}

/**
 * Unlike most click events here, the interaction details use a separate value from the action.
 */
private fun sendAdobeAnalyticsForConfirmCodeClicked() {
    var adobeMap = HashMap<String, String>()
    adobeMap[AdobeAttribteName.MFA_ACTION.attributeName] =
        AttributeValue.MFA_OTP_CONFIRM_ACTION.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTION_DETAILS.attributeName] =
        AttributeValue.MFA_OTP_CONFIRM_INTERACTION_DETAILS.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTIONS.attributeName] =
        AttributeValue.MFA_OTP_INTERACTIONS.attributeValue
    val attributeName: String = AttributeValue.MFA_OTP_CONFIRM_ACTION.attributeValue
    CVSAdobeAnalytics.sendAction(attributeName, adobeMap)
}

/**
 * Sent while the network failure dialog is on screen; its page-detail value also names the event.
 */
private fun sendAdobeAnalyticsForNetworkFailureModal(isFromDorteViaApp: Boolean) {
    var adobeMap = HashMap<String, String>()
    adobeMap[AdobeAttribteName.MFA_PAGE_LOAD.attributeName] =
        AttributeValue.MFA_PROBLEMS_CONNECTING_MODAL_ENTER_CODE_PAGE_DETAILS.attributeValue
    if (isFromDorteViaApp) {
        adobeMap[AdobeAttribteName.MFA_PAGE.attributeName] =
            AttributeValue.MFA_PROBLEMS_CONNECTING_MODAL_ENTER_CODE_PAGE_DORTEVIA.attributeValue
        adobeMap[AdobeAttribteName.MFA_PAGE_CATEGORY.attributeName] =
            AttributeValue.MFA_OTP_PAGE_TYPE.attributeValue
    } else {
        adobeMap[AdobeAttribteName.MFA_PAGE.attributeName] =
            AttributeValue.MFA_PROBLEMS_CONNECTING_MODAL_ENTER_CODE_PAGE_SPECIALITY.attributeValue
        adobeMap[AdobeAttribteName.MFA_PAGE_TYPE.attributeName] =
            AttributeValue.MFA_OTP_PAGE_TYPE.attributeValue
    }
    val attributeName: String = AttributeValue.MFA_PROBLEMS_CONNECTING_MODAL_ENTER_CODE_PAGE_DETAILS.attributeValue
    CVSAdobeAnalytics.sendState(attributeName,adobeMap)
}

/**
 * Shows a fixed-height banner card with a colored strip and icon on the left and the message
 * followed by the retry text on the right. It requests focus once, when it first enters the
 * composition, so the focusable card takes focus as it appears. Callers pick the icon and strip
 * color; with the defaults the banner has the yellow warning style.
 */
@Composable
private fun ShowErrorDialog(
    errorMessage: String,
    retryMessage: String = stringResource(MfaResources.string.try_again_text),
    @DrawableRes imageRes: Int = MfaResources.drawable.ic_mfa_warn,
    @ColorRes colorRes: Int = MfaResources.color.warn_yellow,
    onRetryClick: () -> Unit
) {

    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
    }

    Card(
        modifier = Modifier
            .semantics { }
            .padding(start = 20.dp, end = 20.dp, bottom = 20.dp)
            .fillMaxWidth()
            .height(70.dp)
            .focusRequester(focusRequester)
            .focusable()
            .semantics(mergeDescendants = true) { },
        shape = RectangleShape,
        backgroundColor = Color.White,
        elevation = 12.dp,
    ) {
        Row {
            Box(
                modifier = Modifier
                    .width(40.dp)
                    .height(70.dp)
                    .background(colorResource(colorRes))
            ) {
                // The icon has an empty description and carries the drawable id as its test tag,
                // which tells the error icon apart from the warning one.
                Image(
                    painter = painterResource(id = imageRes),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 20.dp)
                        .semantics { testTag = imageRes.toString() }
                )
            }

            // This box's description is the retry text alone. The Text inside replaces its own
            // semantics with the full message.
            Box(
                modifier = Modifier
                    .height(70.dp)
                    .padding(horizontal = 10.dp, vertical = 10.dp)
                    .semantics { contentDescription = retryMessage }
            ) {
                // Example: "Code expired" and "Try again" join to "Code expired Try again".
                val fullText = "$errorMessage $retryMessage"
                val styledText = buildAnnotatedString {
                    val startIndex = fullText.indexOf(retryMessage)
                    val endIndex = retryMessage.length
                    append(fullText)
                }
                // clearAndSetSemantics drops the child's default semantics, so the full string is
                // read once as the description.
                Text(
                    text = styledText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusable()
                        .clearAndSetSemantics { contentDescription = styledText.text }
                )
            }
        }
    }
}


/**
 * Modal shown when a server result reports a connection error. Okay records analytics and closes
 * the modal, as dismissing it does.
 */
@Composable
fun ShowCustomConnectionDialog() {
    // Visibility lives in remembered state that starts true. After Okay or a dismiss, the dialog
    // stays hidden for as long as this call stays in the composition, even if resultType still
    // reports the connection error.
    var showDialog by remember { mutableStateOf(true) }
    if (!showDialog) return
    AlertDialog(
        onDismissRequest = { showDialog = false },
        confirmButton = {
            Button(onClick = {
                sendAdobeAnalyticsForConnectionFailureOkClicked()
                showDialog = false
            }) {
                Text("Okay")
            }
        },
        dismissButton = { },
        title = { },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Image(
                    painter = painterResource(id = MfaResources.drawable.ic_mfa_warn),
                    contentDescription = "Warning Icon",
                    modifier = Modifier.size(40.dp)
                )

                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = "We’re having problems connecting",
                    style = TextStyle(textAlign = TextAlign.Center)
                )
            }
        },
    )
}


/**
 * Writes a small spacer and then the given message in red with horizontal padding.
 */
@Composable
private fun showErrorFooter(errorFooter: String) {
    Spacer(Modifier.padding(4.dp))
    Text(
        text = errorFooter,
        color = colorResource(id = MfaResources.color.error_red),
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp)
    )
}

/**
 * Registers a back callback with the activity's dispatcher for as long as this call is composed.
 * The callback object is created once, and later compositions only update its enabled flag and the
 * lambda it calls. The callback is removed when the call leaves the composition or when the
 * lifecycle owner or dispatcher changes.
 */
@Composable
fun BackHandler(
    enabled: Boolean = true,
    onBack: () -> Unit
) {
    // Holds the latest onBack, so the callback created once still calls the lambda from the most
    // recent composition, with the state it captured.
    val currentOnBack by rememberUpdatedState(onBack)
    // Memorize backCallback, creates only once
    val backCallback = remember {
        object : OnBackPressedCallback(enabled) {
            override fun handleOnBackPressed() {
                currentOnBack()
            }
        }
    }
    // On every successful composition, update the callback with the `enabled` value
    SideEffect {
        backCallback.isEnabled = enabled
    }
    // With no dispatcher owner in the composition, checkNotNull throws IllegalStateException
    // carrying the back_dispatcher_info_text string.
    val backDispatcher = checkNotNull(LocalOnBackPressedDispatcherOwner.current) {
        stringResource(MfaResources.string.back_dispatcher_info_text)
    }.onBackPressedDispatcher
    // Adding the callback with this owner ties it to the owner's lifecycle. The dispatcher uses it
    // only while the owner is at least STARTED and drops it when the owner is destroyed.
    val lifecycleOwner = LocalLifecycleOwner.current
    // When `lifecycleOwner` or `backDispatcher` changes, dispose and reset the effect
    DisposableEffect(lifecycleOwner, backDispatcher) {
        // Add callback to the backDispatcher
        backDispatcher.addCallback(lifecycleOwner, backCallback)
        // When the effect leaves the Composition, remove the callback
        onDispose {
            backCallback.remove()
        }
    }
}

/**
 * Sent on each composition pass while the OK dialog shows; its page-detail value also names the
 * event.
 */
private fun sendAdobeAnalyticsForCodeRequestModal(isFromDorteViaApp: Boolean) {
    var adobeMap = HashMap<String, String>()
    adobeMap[AdobeAttribteName.MFA_PAGE_LOAD.attributeName] = AttributeValue.MFA_NO_CODE_REQUEST_MODAL_PAGE_DETAIL.attributeValue
    if (isFromDorteViaApp) {
        adobeMap[AdobeAttribteName.MFA_PAGE.attributeName] =AttributeValue.MFA_NO_CODE_REQUEST_MODAL_PAGE_DORTEVIA.attributeValue
        adobeMap[AdobeAttribteName.MFA_PAGE_CATEGORY.attributeName] = AttributeValue.MFA_OTP_PAGE_TYPE.attributeValue
    } else {
        adobeMap[AdobeAttribteName.MFA_PAGE.attributeName] =AttributeValue.MFA_NO_CODE_REQUEST_MODAL_PAGE_SPECIALITY.attributeValue
        adobeMap[AdobeAttribteName.MFA_PAGE_TYPE.attributeName] = AttributeValue.MFA_OTP_PAGE_TYPE.attributeValue
    }
    val attributeName =
        AttributeValue.MFA_NO_CODE_REQUEST_MODAL_PAGE_DETAIL.attributeValue
    CVSAdobeAnalytics.sendState(attributeName,adobeMap)
}

/**
 * Page-load event for the screen itself. It adds the authentication method: "sms" when the phone
 * was chosen, "email" otherwise.
 */
private fun sendAdobeAnalyticsForOtpPageLoad(isPhoneSelected: Boolean, isFromDorteViaApp: Boolean) {
    var adobeMap = HashMap<String, String>()
    adobeMap[AdobeAttribteName.MFA_PAGE_LOAD.attributeName] = AttributeValue.MFA_OTP_PAGE_DETAILS.attributeValue
    if (isFromDorteViaApp) {
        adobeMap[AdobeAttribteName.MFA_PAGE.attributeName] =AttributeValue.MFA_OTP_PAGE_DORTEVIA.attributeValue
        adobeMap[AdobeAttribteName.MFA_PAGE_CATEGORY.attributeName] = AttributeValue.MFA_OTP_PAGE_TYPE.attributeValue
    } else {
        adobeMap[AdobeAttribteName.MFA_PAGE.attributeName] = AttributeValue.MFA_OTP_PAGE_SPECIALITY.attributeValue
        adobeMap[AdobeAttribteName.MFA_PAGE_TYPE.attributeName] = AttributeValue.MFA_OTP_PAGE_TYPE.attributeValue
    }
    if (isPhoneSelected) {
        adobeMap[AdobeAttribteName.MFA_RX_AUTHENTICATION_METHOD.attributeName] ="sms"
    } else {
        adobeMap[AdobeAttribteName.MFA_RX_AUTHENTICATION_METHOD.attributeName] ="email"
    }
    val attributeName =
        AttributeValue.MFA_OTP_PAGE_DETAILS.attributeValue
    CVSAdobeAnalytics.sendState(attributeName,adobeMap)
}

/**
 * The site-message attribute is used for the DorteVia flow and the error-code attribute otherwise.
 * Both carry "code : message".
 */
private fun sendAdobeAnalyticsForErrorBannerLoaded(errorcode:String, errorMessage:String, isFromDorteViaApp: Boolean){
    // Error events always set the site-error attribute to the interactions value. Example: the
    // final-code banner logs "RequestCount > 4 : Check your final code".
    var adobeMap = HashMap<String, String>()
    adobeMap[AdobeAttribteName.MFA_ACTION.attributeName] = AttributeValue.MFA_OTP_ERROR_ACTION.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTION_DETAILS.attributeName] = AttributeValue.MFA_OTP_ERROR_ACTION.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTIONS.attributeName] = AttributeValue.MFA_OTP_INTERACTIONS.attributeValue
    adobeMap[AdobeAttribteName.MFA_SITE_ERROR.attributeName] = AttributeValue.MFA_OTP_INTERACTIONS.attributeValue
    if (isFromDorteViaApp) {
        adobeMap[AdobeAttribteName.MFA_SITE_MESSAGE.attributeName] ="$errorcode : $errorMessage"
    } else {
        adobeMap[AdobeAttribteName.MFA_ERROR_CODE.attributeName] ="$errorcode : $errorMessage"
    }
    val attributeName =  AttributeValue.MFA_OTP_ERROR_ACTION.attributeValue
    CVSAdobeAnalytics.sendAction(attributeName,adobeMap)
}

/**
 * The resend click uses its own interaction-details value, as Confirm Code does.
 */
private fun sendAdobeAnalyticsForResendCodeClicked() {
    var adobeMap = HashMap<String, String>()
    adobeMap[AdobeAttribteName.MFA_ACTION.attributeName] = AttributeValue.MFA_OTP_RESEND_ACTION.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTION_DETAILS.attributeName] = AttributeValue.MFA_OTP_RESEND_INTERACTION_DETAILS.attributeValue
    adobeMap[AdobeAttribteName.MFA_INTERACTIONS.attributeName] = AttributeValue.MFA_OTP_INTERACTIONS.attributeValue
    val attributeName =
        AttributeValue.MFA_OTP_RESEND_ACTION.attributeValue
    CVSAdobeAnalytics.sendAction(attributeName,adobeMap)
}
