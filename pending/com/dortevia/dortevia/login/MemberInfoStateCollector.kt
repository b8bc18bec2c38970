/*
 * Reacts to each member-info state the view model emits. Loading shows the fragment's dialog by
 * id, Success and Error remove that same id, and Idle does nothing. A valid success saves the
 * member info and starts the fragment's PZN service call with an empty link list. An error goes to
 * the shared error-dialog helper.
 */
package com.dortevia.dortevia.login

import com.dortevia.dortevia.api.LinkContainer
import com.dortevia.dortevia.v2.viewmodel.MFALoginViewModel

import p6.PrefKey
import p6.PreferencesHelper

import r8.AlertDialogHelper
import r8.BrowserFingerprintConfig

import kotlinx.coroutines.flow.FlowCollector

class MemberInfoStateCollector(
    private val fragment: LoginFragment
) : FlowCollector<MFALoginViewModel.MemberInfoState> {

    override suspend fun emit(value: MFALoginViewModel.MemberInfoState) {
        when (value) {
            is MFALoginViewModel.MemberInfoState.Success -> {
                fragment.requireActivity().removeDialog(fragment.dialogId)
                // An invalid payload removes the dialog and then stops here without any message.
                if (fragment.isMemberInfoValid(value.data)) {
                    BrowserFingerprintConfig.saveMemberInfo(value.data)
                    val links = ArrayList<LinkContainer>()
                    val currentClientId = PreferencesHelper.instance().getString(PrefKey.BENEFIT_CLIENT_ID)
                    // The response's client id is used first; if detail, memberInfo or clientId is
                    // null, the stored benefit client id is used instead.
                    val clientId = value.data.detail?.memberInfo?.clientId?.toString() ?: currentClientId
                    fragment.callingPznService(links, clientId, fragment)
                }
            }
            is MFALoginViewModel.MemberInfoState.Loading -> {
                fragment.showDialog(fragment.dialogId)
            }
            is MFALoginViewModel.MemberInfoState.Error -> {
                fragment.requireActivity().removeDialog(fragment.dialogId)
                val activity = fragment.requireActivity()
                AlertDialogHelper.showErrorDialog(activity, value.errorCode, value.errorMessage)
            }
            is MFALoginViewModel.MemberInfoState.Idle -> {
            }
        }
    }
}
