/*
 * Watches for one incoming SMS through the SMS User Consent API and passes its six-digit code to
 * the caller. On first composition it asks for consent on the next message from any sender. If
 * that request succeeds, a flag switches on a receiver for the retrieved-SMS broadcast. A
 * successful broadcast launches the system consent screen through an activity-result launcher. The
 * result callback pulls out the code, reports it and clears the flag, which removes the receiver.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

@Composable
fun SmsRetrieverUserConsentBroadcast(onSmsReceived: (String, String) -> Unit) {

    val context = LocalContext.current
    // Goes true only after the consent request succeeds, and false after a RESULT_OK result with
    // data. Any other result leaves it true.
    var shouldRegisterReceiver by remember { mutableStateOf(false) }

    // Initialize SMS client and start the user consent intent on first composition
    LaunchedEffect(Unit) {
        val client = SmsRetriever.getClient(context)
        // A null sender means a message from any number can be offered.
        client.startSmsUserConsent(null)
            .addOnSuccessListener {
                shouldRegisterReceiver = true
            }
    }

    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->

        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val message = result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
            var isValid = false
            message?.let {
                // Example: "Code:Bank: 123456 end" splits into ["Code", "Bank", " 123456 end"].
                // The third part trims and truncates to "123456", which is valid. So at least two
                // colons are needed.
                val messageBody = message.split(":")
                if(messageBody.size > 2){
                    val code = messageBody[2].trim().take(6)
                    // " 12a4" gives "12a4", which fails both checks, so the toast below is shown.
                    if (code.length == 6 && code.all { it.isDigit() }) {
                        onSmsReceived(message,code)
                        isValid = true
                    }
                }
            }

            // Cleared whether or not the code was valid. No new consent request is started here.
            shouldRegisterReceiver = false

            if(!isValid){
                Toast.makeText(context , "Invalid message format!" , Toast.LENGTH_SHORT).show()
            }
        }
    }

    if (shouldRegisterReceiver) {
        SystemBroadcastReceiver(systemAction = SmsRetriever.SMS_RETRIEVED_ACTION) { intent ->
            if (intent?.action == SmsRetriever.SMS_RETRIEVED_ACTION) {
                val extras = intent.extras
                val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as Status

                when (smsRetrieverStatus.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        try {
                            // The consent intent goes through the launcher, so the user's choice
                            // arrives in the result callback above.
                            val consentIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                            launcher.launch(consentIntent)
                        } catch (_: ActivityNotFoundException) {
                            Log.e("Error","Activity Not found for SMS consent API")
                        }
                    }

                    // Other status codes are ignored.
                    CommonStatusCodes.TIMEOUT -> {
                        Log.e("Error" , "Timeout in sms verification receiver")
                    }
                }
            }
        }
    }
}
