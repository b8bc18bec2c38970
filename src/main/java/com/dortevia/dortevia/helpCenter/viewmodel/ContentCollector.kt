/*
 * Publishes each landing-page content emission to the view model's content LiveData and then
 * clears its loading flag.
 */
package com.dortevia.dortevia.helpCenter.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import model.HelpCenterContent

internal class ContentCollector(private val viewModel: HelpCenterViewModel): FlowCollector<HelpCenterContent> {
    override suspend fun emit(value: HelpCenterContent) {
        viewModel.mContent.value = value
        viewModel.isLoading.set(false)
    }
}
