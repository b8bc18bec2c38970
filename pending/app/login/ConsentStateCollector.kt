/*
 * Handles a completed consent state: an accepted or declined answer continues login, and with no
 * answer the links are forwarded only when the remote consent flow flag is on.
 */
package app.login

import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.viewModel.ConsentViewModel

class ConsentStateCollector(
    private val fragment: LoginFragment,
    private val links: ArrayList<Any?>,
    private val otherFragment: LoginFragment,
    private val message: String
) {
    suspend fun invokeConsentState(state: ConsentViewModel.ConsentState) {
        if (state is ConsentViewModel.ConsentState.Completed) {
            val remoteConfig = fragment.getRemoteConfig()
            val consentEnabled = remoteConfig.getBoolean("consent_is_consent_flow_enabled")
            val sg = state.data
            // Any answer continues login whatever the flag, which is read but only consulted when
            // neither answer was given.
            if (sg.isAccepted || sg.isDeclined) {
                fragment.proceedAfterConsent(links, otherFragment.activity as MainActivity?, message)
            } else if (consentEnabled) {
                fragment.forwardLinks(links)
            }
        }
    }
}
