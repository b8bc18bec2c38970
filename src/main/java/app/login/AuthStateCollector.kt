package app.login

import com.dortevia.dortevia.v2.viewmodel.MFALoginViewModel
import kotlinx.coroutines.flow.FlowCollector

class AuthStateCollector(
    private val fragment: LoginFragment
) : FlowCollector<MFALoginViewModel.LoginState> {

    override suspend fun emit(value: MFALoginViewModel.LoginState) {
        handleAuthState(value)
    }

    suspend fun handleAuthState(state: MFALoginViewModel.LoginState) {
        // Success is handed to the fragment unchanged.
        if (state is MFALoginViewModel.LoginState.Success) {
            fragment.onMemberInfoLoaded(state)
        } else if (state is MFALoginViewModel.LoginState.Error) {
            fragment.updateMessageText()
            fragment.requireActivity().removeDialog(fragment.buttonId)
            // The error is forwarded only when both type and content are present. Otherwise only
            // the message text is refreshed and the dialog removed.
            state.errorType?.let { errorType ->
                state.errorContent?.let { errorContent ->
                    fragment.handleLoginError(
                        state.errorCode ?: "",
                        errorType,
                        errorContent
                    )
                }
            }
        } else if (state is MFALoginViewModel.LoginState.Empty) {
            // no op
        }
    }
}
