/*
 * Holds two observable states that a ContentRequester fills when dependents are fetched.
 */
package app.dependents.viewmodel

import livedata.ObservableData
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.contentrequest.ContentRequester

class DependentsViewModel(application: Application) : AndroidViewModel(application) {
    private val primaryState = ObservableData<Any?>()
    private val secondaryState = ObservableData<Any?>()

    fun fetchDependents(accessToken: String) {
        // A new requester is built on each call.
        val requester = ContentRequester(getApplication())

        requester.fetchContent(
            accessToken,
            primaryState,
            secondaryState
        )
    }

    /**
     * The same instances are returned every time, so observers keep working across repeated
     * fetches.
     */
    fun getPrimaryState() = primaryState

    fun getSecondaryState() = secondaryState
}
