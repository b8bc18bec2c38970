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
        if (state is MFALoginViewModel.LoginState.SuccessLoginState) {
            fragment.onMemberInfoResult(state)
        } else if (state is MFALoginViewModel.LoginState.ErrorLoginState) {
            fragment.refreshMessageText()
            fragment.requireActivity().removeDialog(fragment.getButtonId())
            // The error is forwarded only when both headers and body are present. Otherwise only
            // the message text is refreshed and the dialog removed.
            state.headers?.let { headers ->
                state.body?.let { body ->
                    fragment.forwardErrorWithContent(
                        body,
                        headers,
                        state.statusCode
                    )
                }
            }
        } else if (state is MFALoginViewModel.LoginState.IdleLoginState) {
            // no op
        }
    }
}
