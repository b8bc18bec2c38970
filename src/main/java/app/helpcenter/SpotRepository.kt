/*
 * Runs help-center network requests and exposes their results as flows of HelpCenterContent.
 * fetchSpot and loadLandingPage each start a ComposerService request inside callbackFlow and pass
 * a callback that emits into the flow's producer scope. The callbacks treat the response only as a
 * success flag and read the stored text from the HELPCENTER_CONTENT preference before handing it
 * to SpotParser. The callbacks send results but never close the channel, so collection stays
 * active until the collector cancels, which cancels the request through awaitClose.
 */
package app.helpcenter

import android.text.TextUtils
import com.android.volley.VolleyError
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import app.faq.EccrData
import app.listener.ResponseCallback
import model.HelpCenterContent

/** A facade that wraps around the data access module */
class SpotRepository(private val mComposerService: ComposerService, private val mECCRService: EccrService, val tokenId: String) {

    /**
     * Sends ECCR data without reporting the outcome, because EccrTagListener swallows errors and
     * records nothing.
     */
    suspend fun sendEccrTag(eccrData: EccrData) {
        val eccrListener: EccrTagListener = EccrTagListener()

        mECCRService.sendEccrRequest(
                eccrData,
                this@SpotRepository.tokenId,
                eccrListener
            )
    }

    /**
     * Emits the given content with the category for categorySpotName refilled from the stored
     * response, or an error content.
     */
    suspend fun fetchSpot(
        categorySpotName: String,
        aSpotListJsonData: String,
        content: HelpCenterContent
    ) = callbackFlow {

        val callback = SpotLoadCallback(this, content, categorySpotName)

        mComposerService.loadContent(
            this@SpotRepository.tokenId,
            aSpotListJsonData,
            categorySpotName,
            callback)

        // Keeps the producer open while waiting for the callback, and cancels the in-flight
        // request once the collector stops.
        awaitClose { mComposerService.cancelRequest() }
    }

    /**
     * Passes the caller's name in the second argument slot and a fixed spot name third, so the
     * order is swapped compared with fetchSpot.
     */
    suspend fun loadLandingPage(composerSpotName: String) = callbackFlow {

        val callback = LandingSpotCallback(this)

        mComposerService.loadContent(
            this@SpotRepository.tokenId,
            composerSpotName,
            "GlobalHelpCenterLandingPageSpot",
            callback)

        awaitClose { mComposerService.cancelRequest() }
    }

    private class EccrTagListener : ResponseCallback<Boolean> {

        override fun onErrorResponse(error: VolleyError?) {
            // do nothing
        }

        override fun onResponse(response: Boolean) {
            this.logEccrResponse(response)
        }

        private fun logEccrResponse(response: Boolean) {
            val msg: String
            if (response == true) msg = " sendECCRTag response : -  " + response
            else msg = " sendECCRTag NoResponse : -  " + response
        }
    }

    /**
     * trySend does not suspend; if the flow is already closed the emission is dropped silently.
     */
    private open class SpotLoadCallback(
        private val scope: ProducerScope<HelpCenterContent>,
        private val content: HelpCenterContent,
        private val spotName: String
    ) : ResponseCallback<Boolean> {

        override fun onErrorResponse(error: VolleyError?) {
            scope.trySend(HelpCenterContent("Service Error Occurred!"))
        }

        override fun onResponse(response: Boolean) {
            this.handleSpotResult(response)
        }

        /**
         * Handles spot contents composition result
         *
         * @param composerUrlResponse whether the composer request succeeded
         */
        private fun handleSpotResult(composerUrlResponse: Boolean) {
            // A true response means the composer has stored its output, so the content is read
            // back from preferences rather than from the callback.
            if (composerUrlResponse == true) {
                val spotListData = PreferencesHelper.getInstance()
                    .getValue(PreferenceKey.HELPCENTER_CONTENT)

                if (spotListData != null && !TextUtils.isEmpty(spotListData)) {
                    scope.trySend(SpotParser.updateCategorySpot(content, spotListData, spotName))
                } else {
                    scope.trySend(HelpCenterContent("Empty spotListData"))
                }
            } else {
                scope.trySend(HelpCenterContent("Service Error Occurred!"))
            }
        }
    }

    /**
     * Same flow as SpotLoadCallback, but it parses the whole stored spot list into fresh content
     * instead of updating one category.
     */
    private open class LandingSpotCallback(
        private val scope: ProducerScope<HelpCenterContent>
    ) : ResponseCallback<Boolean> {

        override fun onErrorResponse(error: VolleyError?) {
            scope.trySend(HelpCenterContent("Service Error Occurred!"))
        }

        override fun onResponse(response: Boolean) {
            this.handleSpotResult(response)
        }

        /**
         * Handles spot contents composition result
         *
         * @param composerUrlResponse whether the composer request succeeded
         */
        private fun handleSpotResult(composerUrlResponse: Boolean) {
            if (composerUrlResponse == true) {
                val spotListData = PreferencesHelper.getInstance()
                    .getValue(PreferenceKey.HELPCENTER_CONTENT)

                if (spotListData != null && !TextUtils.isEmpty(spotListData)) {
                    scope.trySend(SpotParser.parseSpotList(spotListData))
                } else {
                    scope.trySend(HelpCenterContent("Empty spotListData"))
                }
            } else {
                scope.trySend(HelpCenterContent("Service Error Occurred!"))
            }
        }
    }

    companion object
}
