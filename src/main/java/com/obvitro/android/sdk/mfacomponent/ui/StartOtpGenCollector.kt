/*
 * Handles states of the OTP generation request: success passes the response and the activity's nav
 * controller to handleOtpGenSuccessResponse, while an error closes the performance metric for the
 * generation URL and ends the activity with RESULT_GEN_ERROR. Loading and other states do nothing.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import android.content.Intent
import android.util.Log
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.genOtpSuccess.OtpGenResponse
import com.obvitro.android.sdk.mfacomponent.utils.CvsPerformanceManager
import com.obvitro.android.sdk.mfacomponent.utils.DataState
import kotlinx.coroutines.flow.FlowCollector

internal class StartOtpGenCollector(private val activity: MFAComponentActivity) : FlowCollector<DataState<*>> {
    override suspend fun emit(value: DataState<*>) {
        when (value) {

            is DataState.Success<*> -> {
                activity.handleOtpGenSuccessResponse(activity.navController,value.data as OtpGenResponse)
            }
            is DataState.Error -> {
                Log.e("MFAActivity", "startOtpGenRequest error: data=${value.data}")

                // No metric is looked up when otpGenerationUrl is null; a found metric is marked
                // with HTTP 500 before it and its trace are stopped.
                val metric = activity.otpGenerationUrl?.let {
                    CvsPerformanceManager.getInstance().getMetric(it)
                }
                if (metric != null) {
                    metric.setHttpResponseCode(500)
                }
                if (metric != null) {
                    activity.otpGenerationUrl?.let {
                        CvsPerformanceManager.getInstance().stopUrlMetric(it, metric)
                        CvsPerformanceManager.getInstance().stopTrace(it)
                    }
                }
                // The result is set before finish so the caller receives RESULT_GEN_ERROR with
                // EXTRA_MFA_TOKEN set to "Error"; this runs even when no metric was found.
                val intent = Intent()
                intent.putExtra("EXTRA_MFA_TOKEN", "Error")
                activity.setResult(MFAResultValue.RESULT_GEN_ERROR.value, intent)
                activity.finish()
            }
            is DataState.Loading -> {
            }
            else -> {
            }
        }
    }
}
