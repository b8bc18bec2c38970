/*
 * Serves as the FlowCollector for the view-ID-card state flow and turns each emitted state into
 * changes on the activity's screen. Each value goes through emit to handleState, which runs
 * without suspending on the collecting coroutine. Rendering a successful card is handed to the
 * activity's handleViewIdCardState.
 */
package com.dortevia.dortevia.viewprintid

import android.view.View
import com.dortevia.dortevia.viewprintid.viewmodel.ViewRequestIDViewModel
import kotlinx.coroutines.flow.FlowCollector

class ViewStateCollector(private val activity: ViewPrintIDActivity) : FlowCollector<ViewRequestIDViewModel.ViewIdCardState> {

    override suspend fun emit(value: ViewRequestIDViewModel.ViewIdCardState) {
        handleState(value)
    }

    private fun handleState(state: ViewRequestIDViewModel.ViewIdCardState) {
        when (state) {
            is ViewRequestIDViewModel.ViewIdCardState.EmptyState -> { }

            is ViewRequestIDViewModel.ViewIdCardState.ErrorState -> {
                activity.progressDialog.visibility = View.GONE
                val failureCode = state.errorCode
                // The state's error code is tracked with a fixed "Service Error" message.
                activity.trackErrorEventFor(failureCode, "Service Error")

                // The card could not be loaded, so hide printing and requesting
                activity.printErrorBanner.visibility = View.VISIBLE
                activity.printButton.visibility = View.GONE
                activity.requestSection.visibility = View.GONE
            }

            is ViewRequestIDViewModel.ViewIdCardState.LoadingState -> {
                // Only shows the dialog; the error branch is the only place in this collector that
                // hides it.
                activity.progressDialog.visibility = View.VISIBLE
            }

            is ViewRequestIDViewModel.ViewIdCardState.SuccessState -> {
                activity.handleViewIdCardState(state)
            }
        }
    }
}
