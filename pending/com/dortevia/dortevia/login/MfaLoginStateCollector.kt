/*
 * Reacts to states of the username-and-password MFA login. Success saves the login response and
 * then branches on the member token. An empty token hands the response to the fragment's MFA
 * component on the main dispatcher. A present token stores the masked id, the remember-me token
 * and possibly the saved user name, clears the password, saves the token and fetches member info
 * tagged "authenticateMember". Loading shows the fragment's dialog, Error passes code, details and
 * message to the fragment's handler, and Idle does nothing.
 */
package com.dortevia.dortevia.login

import android.text.TextUtils

import com.dortevia.dortevia.v2.viewmodel.MFALoginViewModel

import h8.DeviceIdUtil

import p6.PreferencesHelper

import r8.BrowserFingerprintConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class MfaLoginStateCollector(
    private val fragment: LoginFragment
) : FlowCollector<MFALoginViewModel.MfaLoginState> {

    override suspend fun emit(value: MFALoginViewModel.MfaLoginState) {
        when (value) {
            is MFALoginViewModel.MfaLoginState.Success -> {
                fragment.requireActivity().removeDialog(fragment.dialogId)
                // The response is saved before the branch, so it is stored even when the MFA
                // component is shown instead.
                BrowserFingerprintConfig.saveLoginResponse(value.data)
                val memberToken = value.data.memberToken
                // Without a member token the MFA step has to be shown first
                if (memberToken.isNullOrEmpty()) {
                    // The collector may run off the main thread, so the UI work is switched
                    // explicitly to Dispatchers.Main.
                    withContext(Dispatchers.Main) {
                        fragment.loadMFAComponent(value.data)
                    }
                    // Returning here skips all preference writes and the member-info fetch for
                    // this emission.
                    return
                }
                if (!TextUtils.isEmpty(value.data.maskUserId) && value.data.maskUserId != null) {
                    PreferencesHelper.instance().setMaskUserId(value.data.maskUserId)
                }
                if (!TextUtils.isEmpty(value.data.aRememberMeToken) && value.data.aRememberMeToken != null) {
                    PreferencesHelper.instance().setRememberMeToken(value.data.aRememberMeToken)
                }
                // The entered name is saved only when no saved name exists and it differs from the
                // masked name. For example, an entered name of "jdoe" with no saved name is
                // stored, but nothing changes if a saved name already exists.
                if (TextUtils.isEmpty(PreferencesHelper.instance().getSavedUserName()) &&
                    PreferencesHelper.instance().getEnteredUserName() != PreferencesHelper.instance().getMaskedUserName()
                ) {
                    PreferencesHelper.instance().setSavedUserName(PreferencesHelper.instance().getEnteredUserName())
                }
                fragment.setPwdEmpty()
                // The empty check above guarantees the token passed here and to the fetch is
                // non-empty.
                BrowserFingerprintConfig.saveMemberToken(value.data.memberToken)
                val viewModel = fragment.viewModel
                val deviceId = DeviceIdUtil.getDeviceId(fragment.requireContext())
                viewModel.fetchMemberInfo(deviceId, value.data.memberToken, "authenticateMember")
            }
            is MFALoginViewModel.MfaLoginState.Loading -> {
                fragment.showDialog(fragment.dialogId)
            }
            is MFALoginViewModel.MfaLoginState.Error -> {
                fragment.requireActivity().removeDialog(fragment.dialogId)
                fragment.handleMfaLoginErrors(value.errorCode, value.errorDetails, value.errorMessage)
            }
            is MFALoginViewModel.MfaLoginState.Idle -> {
            }
        }
    }
}
