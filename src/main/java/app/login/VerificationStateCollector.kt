/*
 * Collects MFA verification states from the login view model. On completion it removes the dialog
 * and writes the returned access token into the preference and profile stores. When that token is
 * not null, it then requests the patient record with it. Loading shows the dialog, while an error
 * logs the failure, refreshes the message, removes the dialog and defers to handleAuthError.
 */
package app.login

import analytics2.MemberEventTracker
import com.dortevia.dortevia.AppConfig
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.v2.viewmodel.MFALoginViewModel
import kotlinx.coroutines.flow.FlowCollector

class VerificationStateCollector(
    private val fragment: LoginFragment
) : FlowCollector<MFALoginViewModel.MfaVerificationState> {

    override suspend fun emit(value: MFALoginViewModel.MfaVerificationState) {
        handleVerificationState(value)
    }

    suspend fun handleVerificationState(state: MFALoginViewModel.MfaVerificationState) {
        if (state is MFALoginViewModel.MfaVerificationState.Completed) {
            fragment.requireActivity().removeDialog(fragment.buttonId)
            // The same access token value is written to every field below, so all of them hold
            // identical values after a completed verification.
            PreferencesHelper.getInstance().setI90AccessToken(state.data.data.response.token.access_token)
            PreferencesHelper.getInstance().accessToken = state.data.data.response.token.access_token
            UserProfileStore.getInstance().saveAccessToken(state.data.data.response.token.access_token)
            UserProfileStore.getInstance().setMemberId(state.data.data.response.token.access_token)
            UserProfileStore.getInstance().authToken = state.data.data.response.token.access_token
            UserProfileStore.getInstance().tokenId = state.data.data.response.token.access_token
            UserProfileStore.getInstance().setUserName(state.data.data.response.token.access_token)
            // The writes above run even for a null token; only the patient request is skipped.
            state.data.data.response.token.access_token?.let { token ->
                fragment.mfaViewModel.getPatientById(
                    "PBM_QL_PARTICIPANT_ID_TYPE",
                    "PBM_QL_PARTICIPANT_ID_TYPE",
                    MemberEventTracker.getDeviceId(fragment.requireContext()),
                    token,
                    AppConfig.getBotToken()
                )
            }
        } else if (state is MFALoginViewModel.MfaVerificationState.Loading) {
            fragment.showDialogById(fragment.buttonId)
        } else if (state is MFALoginViewModel.MfaVerificationState.Error) {
            fragment.trackSignInErrorAction("mfaVerificationState Error ${state.errorTitle} ${state.errorCode} ${state.errorType}")
            fragment.updateMessageText()
            // The dialog is removed before handleAuthError runs, so that handling starts with no
            // loading dialog shown.
            fragment.requireActivity().removeDialog(fragment.buttonId)
            fragment.handleAuthError(state.errorCode, state.errorType)
        } else if (state is MFALoginViewModel.MfaVerificationState.Empty) {
            // no op
        }
    }
}
