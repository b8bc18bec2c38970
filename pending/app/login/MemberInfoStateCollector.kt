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
        if (state is MFALoginViewModel.FetchMemberInfoState.SuccessFetchMemberInfoState) {
            fragment.requireActivity().removeDialog(fragment.getButtonId())
            // Continues to the pzn check only when forwardMemberInfoJwt returns true.
            if (fragment.forwardMemberInfoJwt(state.data)) {
                val llBucketRef = arrayListOf<Any>()
                var clientIdRef = PreferencesHelper.getInstance()
                    .getValue(PreferenceKey.BENEFIT_CLIENT_ID)
                // When member info is present, its trimmed client id replaces the stored
                // BENEFIT_CLIENT_ID. Without it, the stored value is passed on.
                state.data.detail?.memberInfo?.let { info ->
                    clientIdRef = info.clientId.trim().toString()
                }
                fragment.validatePznAndContinue(
                    llBucketRef,
                    clientIdRef,
                    fragment,
                    fragment.getLastMessage()
                )
            }
        } else if (state is MFALoginViewModel.FetchMemberInfoState.ErrorFetchMemberInfoState) {
            fragment.refreshMessageText()
            fragment.forwardDialogMessage("fetchMemberInfoState Error ${state.errorMessage} ${state.errorCode}")
            // On error the bypass token is set to an empty string before the dialog is removed and
            // the error is shown.
            PreferencesHelper.getInstance().setValue(
                PreferenceKey.MFA_BYPASS_TOKEN,
                ""
            )
            fragment.requireActivity().removeDialog(fragment.getButtonId())
            DialogUtils.showLoginError(fragment.requireActivity(), state.errorCode, state.errorMessage)
        } else if (state is MFALoginViewModel.FetchMemberInfoState.IdleFetchMemberInfoState) {
            // no op
        }
    }
}
