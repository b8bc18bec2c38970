/*
 * Collects the new-ID-card request state from the activity's view model and turns each state into
 * changes on the activity's progress dialog, banners, form and focus. Calling invoke suspends for
 * as long as the state flow keeps emitting. Because collectLatest is used, a newer state cancels
 * any handling of the previous one that is still running. A completed response can still carry a
 * failure, so success and failure are split inside the Completed branch. Thrown errors go to the
 * Error branch instead.
 */
package com.dortevia.dortevia.viewprintid

import android.view.View
import android.widget.Toast
import com.dortevia.dortevia.R
import com.dortevia.dortevia.viewprintid.viewmodel.RequestNewIDCardViewModel
import com.obvitro.android.sdk.mfacomponent.ui.getActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class RequestStateObserver(private val activity: ViewPrintIDActivity) {

    /**
     * Returns at once without collecting when the view model lookup gives null; otherwise it does
     * not return until the flow ends or the calling coroutine is cancelled.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val requestNewIDCardState = activity.getRequestNewIDCardViewModel()?.requestNewIDCardState

        requestNewIDCardState?.let {
            it.collectLatest { state ->
                when (state) {
                    is RequestNewIDCardViewModel.ViewState.Completed -> {
                        // Tracking runs before the branch on the success flag, so both successful
                        // and failed completions are recorded.
                        activity.trackReplaceSubmitFor()
                        activity.progressDialog.visibility = View.GONE
                        // On success the form is reset and both error banners are hidden, so a
                        // banner left over from an earlier attempt is not shown alongside the
                        // success banner.
                        if (state.data.success) {
                            activity.errorBanner.visibility = View.GONE
                            activity.serviceErrorBanner.visibility = View.GONE
                            activity.resetForm()
                            // Move focus to the success banner and announce it for accessibility
                            activity.successBanner.apply {
                                visibility = View.VISIBLE
                                // Asking the parent to treat the banner as its focused child lets
                                // a scrolling container bring it into view.
                                parent.requestChildFocus(this, this)
                                // Touch-mode focusability is set before requestFocus because, on a
                                // touch device, requestFocus on a view that is not focusable in
                                // touch mode does nothing.
                                isFocusableInTouchMode = true
                                requestFocus()
                                announceForAccessibility(activity.getString(R.string.request_id_explainer_banner_text))
                            }
                        } else {
                            // The code and message from the response go only to error tracking;
                            // the banner shown is the generic service error banner.
                            val failureCode = state.data.errorCode
                            val failureText = state.data.errorMessage
                            activity.trackErrorEventFor(failureCode, failureText)
                            activity.successBanner.visibility = View.GONE
                            activity.serviceErrorBanner.apply {
                                visibility = View.VISIBLE
                                parent.requestChildFocus(this, this)
                            }
                        }
                    }

                    is RequestNewIDCardViewModel.ViewState.Empty -> { }

                    is RequestNewIDCardViewModel.ViewState.Error -> {
                        // Unlike a failed Completed result, this path shows a toast with the error
                        // title and makes no tracking call.
                        activity.progressDialog.visibility = View.GONE
                        Toast.makeText(
                            getActivity(activity),
                            state.errorTitle,
                            Toast.LENGTH_SHORT,
                        ).show()
                        activity.serviceErrorBanner.apply {
                            visibility = View.VISIBLE
                            isFocusableInTouchMode = true
                            requestFocus()
                        }
                    }

                    is RequestNewIDCardViewModel.ViewState.Loading -> {
                        activity.progressDialog.setLoadingInfoTxt("Loading", "")
                        activity.progressDialog.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
