/*
 * Reacts to authentication states during the device-authentication step. Loading shows the
 * fragment's dialog, Success and Error remove it, and Idle is ignored. Success copies the user
 * name into the current-user-name preference, saves the member token and asks the view model for
 * member info tagged "authenticateDevice". Errors go to the fragment's MFA authentication error
 * handler.
 */
package com.dortevia.dortevia.login

import com.dortevia.dortevia.v2.viewmodel.MFALoginViewModel

import h8.DeviceIdUtil

import p6.PrefKey
import p6.PreferencesHelper

import r8.BrowserFingerprintConfig

import kotlinx.coroutines.flow.FlowCollector

class MfaAuthenticationStateCollector(
    private val fragment: LoginFragment
) : FlowCollector<MFALoginViewModel.AuthenticationState> {

    override suspend fun emit(value: MFALoginViewModel.AuthenticationState) {
        when (value) {
            is MFALoginViewModel.AuthenticationState.Success -> {
                fragment.requireActivity().removeDialog(fragment.dialogId)
                PreferencesHelper.instance()
                    .putString(PrefKey.CURRENT_USERNAME, PreferencesHelper.instance().userName)
                val memberToken = value.data.memberToken
                // A success without a member token stops here after removing the dialog, so no
                // member-info fetch starts.
                if (memberToken != null) {
                    BrowserFingerprintConfig.saveMemberToken(memberToken)
                    val viewModel = fragment.viewModel
                    // requireContext throws if the fragment is no longer attached when this state
                    // arrives.
                    val deviceId = DeviceIdUtil.getDeviceId(fragment.requireContext())
                    viewModel.fetchMemberInfo(deviceId, memberToken, "authenticateDevice")
                }
            }
            is MFALoginViewModel.AuthenticationState.Loading -> {
                fragment.showDialog(fragment.dialogId)
            }
            is MFALoginViewModel.AuthenticationState.Error -> {
                fragment.requireActivity().removeDialog(fragment.dialogId)
                fragment.handleMfaAuthenticationErrors(value.errorCode, value.errorMessage)
            }
            is MFALoginViewModel.AuthenticationState.Idle -> {
            }
        }
    }
}
