/*
 * Handles a spot fetch result: picks the spot's category, selects it in the view model and posts
 * its items to the FAQ LiveData; afterwards the content replaces the view model's and loading
 * ends.
 */
package com.dortevia.dortevia.helpCenter.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.FlowCollector
import app.faq.Faq
import model.HelpCenterContent

internal class QnaCollector(private val spotName: String, private val viewModel: HelpCenterViewModel, private val data: MutableLiveData<List<Faq>>): FlowCollector<HelpCenterContent> {

    @Suppress("TooGenericExceptionCaught")
    override suspend fun emit(value: HelpCenterContent) {
        try {
            // The content maps each spot name to the position of its category
            val topicIndex = value.categoryIndexes?.get(spotName)
            // An unknown spot name leaves the category null, and the FAQ list then becomes null
            // too.
            val selectedCategory = topicIndex?.let { value.categories?.get(it) }
            viewModel.selectedCategory = selectedCategory
            @Suppress("UNCHECKED_CAST")
            data.value = selectedCategory?.items as List<Faq>?
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", viewModel.TAG)
            FirebaseCrashlytics.getInstance().recordException(e)
        } finally {
            viewModel.mContent.value = value
            viewModel.isLoading.set(false)
        }
    }
}
