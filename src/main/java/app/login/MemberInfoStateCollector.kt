/*
 * Collects member info fetch states from the login view model. On success it removes the loading
 * dialog and, if future plan access is allowed, resolves a client id and hands off to the pzn
 * validation. On error it logs the failure, clears the stored MFA bypass token and shows a login
 * error dialog. Empty states are ignored.
 */
package app.login

import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.v2.utils.DialogUtils
import com.dortevia.dortevia.v2.viewmodel.MFALoginViewModel
import kotlinx.coroutines.flow.FlowCollector

class MemberInfoStateCollector(
    private val fragment: LoginFragment
) : FlowCollector<MFALoginViewModel.FetchMemberInfoState> {

    override suspend fun emit(value: MFALoginViewModel.FetchMemberInfoState) {
        handleMemberInfoState(value)
    }

    suspend fun handleMemberInfoState(state: MFALoginViewModel.FetchMemberInfoState) {
        if (state is MFALoginViewModel.FetchMemberInfoState.Success) {
            fragment.requireActivity().removeDialog(fragment.buttonId)
            // Continues to the pzn check only when checkFuturePlanAccess returns true.
            if (fragment.checkFuturePlanAccess(state.data)) {
                val llBucketRef = arrayListOf<Any>()
                // The stored benefit client id is the fallback; a member info in the response
                // replaces it with its own client id, converted to text and trimmed.
                var clientIdRef = PreferencesHelper.getInstance()
                    .getValue(PreferenceKey.BENEFIT_CLIENT_ID)
                state.data.detail?.memberInfo?.let { info ->
                    clientIdRef = info.clientId.toString().trim()
                }
                fragment.validatePznAndContinue(
                    llBucketRef,
                    clientIdRef,
                    fragment,
                    fragment.lastMessage ?: ""
                )
            }
        } else if (state is MFALoginViewModel.FetchMemberInfoState.Error) {
            fragment.updateMessageText()
            fragment.trackSignInErrorAction("fetchMemberInfoState Error ${state.errorType} ${state.errorCode}")
            // The bypass token is cleared so that it is not kept after a failed member info fetch.
            PreferencesHelper.getInstance().setValue(
                PreferenceKey.MFA_BYPASS_TOKEN,
                ""
            )
            fragment.requireActivity().removeDialog(fragment.buttonId)
            DialogUtils.showLoginError(fragment.requireActivity(), state.errorCode, state.errorType)
        } else if (state is MFALoginViewModel.FetchMemberInfoState.Empty) {
            // no op
        }
    }
}
