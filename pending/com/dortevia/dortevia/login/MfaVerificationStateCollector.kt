/*
 * Reacts to MFA verification states. Loading shows the fragment's dialog, and Success and Error
 * remove it. A success carrying a member token fetches member info tagged "authenticateMember"
 * using the current device id. Errors go to the fragment's verification error handler.
 */
package com.dortevia.dortevia.login

import h8.DeviceIdUtil

import s8.VerificationState

import kotlinx.coroutines.flow.FlowCollector

class MfaVerificationStateCollector(
    private val fragment: LoginFragment
) : FlowCollector<VerificationState> {

    override suspend fun emit(value: VerificationState) {
        when (value) {
            is VerificationState.Success -> {
                fragment.requireActivity().removeDialog(fragment.dialogId)
                val memberToken = value.data.memberToken
                // A success without a token only removes the dialog, and login goes no further.
                if (memberToken != null) {
                    val viewModel = fragment.viewModel
                    val deviceId = DeviceIdUtil.getDeviceId(fragment.requireContext())
                    viewModel.fetchMemberInfo(deviceId, memberToken, "authenticateMember")
                }
            }
            is VerificationState.Loading -> {
                fragment.showDialog(fragment.dialogId)
            }
            is VerificationState.Error -> {
                fragment.requireActivity().removeDialog(fragment.dialogId)
                fragment.handleMfaVerificationErrors(value.errorCode, value.errorMessage)
            }
            is VerificationState.Idle -> {
            }
        }
    }
}
