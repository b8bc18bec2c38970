/*
 * Keeps help-center UI state: landing content, per-spot FAQ lists, the selected category and
 * promo, and a loading flag. getTopics loads the landing page through the repository when no
 * categories exist, and ContentCollector fills mContent. getQnAForCategory fetches one spot's FAQs
 * based on the current content. QnaCollector then fills the list and replaces the content and the
 * selected category, so landing content must arrive before FAQs can load.
 */
package com.dortevia.dortevia.helpCenter.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.faq.CategoryEntry
import app.faq.EccrData
import app.faq.Faq
import model.HelpCenterContent
import app.faq.Promo
import app.helpcenter.SpotRepository

@Suppress("UNCHECKED_CAST", "S3740")
@HiltViewModel
class HelpCenterViewModel @Inject constructor(
    private val helpCenterRepository: SpotRepository
) : ViewModel() {
    internal val TAG = "HelpCenterViewModel"
    internal val mContent = MutableLiveData<HelpCenterContent>()
    /**
     * Cache of FAQ LiveData keyed by spot name; an entry is reused only once it holds a non-empty
     * list.
     */
    private val qnaMap = HashMap<String, LiveData<List<Faq>>>()
    val isLoading = ObservableField(false)

    private val _selectedCategory = MutableLiveData<CategoryEntry>()
    var selectedCategory: CategoryEntry?
        get() = _selectedCategory.value
        internal set(value) {
            _selectedCategory.value = value
        }

    private val _selectedPromo = MutableLiveData<Promo>()
    val selectedPromo: Promo?
        get() = _selectedPromo.value


    private fun getContentFromComposerService(isIceUser: String) {
        isLoading.set(true)
        viewModelScope.launch {
            helpCenterRepository.loadLandingPage(isIceUser).collect(ContentCollector(this@HelpCenterViewModel))
        }
    }

    private fun getQnAFromComposerService(spotName: String, isIceUser: String, data: MutableLiveData<List<Faq>>) {
        try {
            // Without loaded content nothing is fetched, and the given LiveData keeps no value.
            mContent.value?.let {
                isLoading.set(true)
                viewModelScope.launch {
                    // Rereads the content inside the coroutine; if it became null after the outer
                    // check, the launch ends without fetching.
                    val content = mContent.value ?: return@launch
                    helpCenterRepository.fetchSpot(categorySpotName = spotName, aSpotListJsonData = isIceUser, content = content).collect(
                        QnaCollector(spotName, this@HelpCenterViewModel, data)
                    )
                }
            }
        } catch (ex: NullPointerException) {
            ex.toString()
        }
    }

    fun getECCRTag(eccrData: EccrData) {
        viewModelScope.launch {
            helpCenterRepository.sendEccrTag(eccrData)
        }
    }

    fun getQnAForCategory(spotName: String, isIceUser: String): LiveData<List<Faq>> {
        // An entry whose value is null or empty is replaced by a fresh LiveData, so observers of
        // the old instance get no further updates.
        if (qnaMap.containsKey(spotName) && qnaMap[spotName]?.value.isNullOrEmpty().not()) return qnaMap[spotName]!! else {
            qnaMap[spotName] = MutableLiveData()
            val liveData = qnaMap[spotName]!!
            getQnAFromComposerService(spotName = spotName, isIceUser = isIceUser, liveData as MutableLiveData<List<Faq>>)
            return liveData
        }
    }

    fun getTopics(isIceUser: String): LiveData<HelpCenterContent> {
        // Reloads whenever categories are null or empty; the same LiveData is returned either way.
        if (mContent.value?.categories.isNullOrEmpty()) getContentFromComposerService(isIceUser)
        return mContent
    }

    fun setSelectedCategory(category: CategoryEntry) {
        selectedCategory = category
    }

    fun setSelectedPromo(promo: Promo) {
        _selectedPromo.value = promo
    }
}
