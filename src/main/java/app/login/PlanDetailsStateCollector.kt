/*
 * Collects plan detail states from the login view model. Loading shows the dialog, and an error
 * removes it and reports a performance failure. Success removes it, reports the status, records
 * the beneficiary id and derives an eligibility flag from the coverage dates. It then builds and
 * saves a member info record and, when that record passes isMemberInfoValid, continues to the pzn
 * validation with a resolved client id.
 */
package app.login

import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.utils.MemberInfo2
import com.dortevia.dortevia.v2.utils.SessionPreferenceWriter
import com.dortevia.dortevia.v2.viewmodel.MFALoginViewModel
import kotlinx.coroutines.flow.FlowCollector

class PlanDetailsStateCollector(
    private val fragment: LoginFragment
) : FlowCollector<MFALoginViewModel.GetPlanDetailsByIdState> {

    override suspend fun emit(value: MFALoginViewModel.GetPlanDetailsByIdState) {
        handlePlanDetailsState(value)
    }

    suspend fun handlePlanDetailsState(state: MFALoginViewModel.GetPlanDetailsByIdState) {
        if (state is MFALoginViewModel.GetPlanDetailsByIdState.Loading) {
            fragment.showDialogById(fragment.buttonId)
        } else if (state is MFALoginViewModel.GetPlanDetailsByIdState.Empty) {
            // no op
        } else if (state is MFALoginViewModel.GetPlanDetailsByIdState.Error) {
            fragment.requireActivity().removeDialog(fragment.buttonId)
            // The failure is reported under the same trace name that the success path uses.
            CvsPerformanceImpUtil.onFailureFirebaseImp(
                "and_get_plan_details_by_id",
                "${state.errorType} ${state.errorCode} ${state.errorTitle}"
            )
        } else if (state is MFALoginViewModel.GetPlanDetailsByIdState.Success) {
            fragment.requireActivity().removeDialog(fragment.buttonId)
            CvsPerformanceImpUtil.onResponseFirebaseImp(
                "and_get_plan_details_by_id",
                state.response.statusCode
            )
            // Stored on the fragment, so the patient id is available outside this collector.
            fragment.beneficiaryId = state.response.data.getPatient.id

            val currentDate = fragment.getToday()
            var elligible = true
            // An empty coverage effective date skips the date checks, so the member stays
            // eligible.
            if (state.response.data.getPlanDetailsById.coverageEffectiveDate.length > 0) {
                val startDate =
                    fragment.parseDateString(state.response.data.getPlanDetailsById.coverageEffectiveDate)
                val endDate =
                    fragment.parseDateString(state.response.data.getPlanDetailsById.coverageTerminationDate)
                // Only a start date later than today marks the member ineligible; e.g. a coverage
                // start three days ahead gives false, while a start on or before today leaves it
                // true.
                if (currentDate.isBefore(startDate)) {
                    elligible = false
                } else if (currentDate.isAfter(startDate)) {
                    // result is not used, the flag stays true here
                    currentDate.isBefore(endDate)
                }
            }

            // The record is built from positional arguments; the client id from the beneficiary
            // key fills two slots, and the eligibility flag comes from the date check above.
            val memberInfo2 = MemberInfo2(
                state.response.statusCode,
                state.response.statusDescription,
                PreferencesHelper.getInstance().getI90AccessToken(),
                elligible,
                state.response.data.getPlanDetailsById.personalizationId,
                state.response.data.getPlanDetailsById.beneficiaryKey.clientId,
                null,
                state.response.data.getPatient.id,
                null,
                state.response.data.getPatient.firstName,
                state.response.data.getPatient.lastName,
                state.response.data.getPatient.dateOfBirth,
                null,
                state.response.data.getPlanDetailsById.beneficiaryKey.clientId,
                state.response.data.getPlanDetailsById.beneficiaryKey.cardholderInternalID,
                state.response.data.getPlanDetailsById.coverageTerminationDate,
                null
            )
            // Saved before the check, so member info is stored even when isMemberInfoValid
            // returns false.
            SessionPreferenceWriter.saveMemberInfo(memberInfo2)
            if (fragment.isMemberInfoValid(memberInfo2)) {
                // The bucket list starts empty, as in the member info path.
                val llBucketRef = arrayListOf<Any>()
                val clientIdFromPrefs =
                    PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID)
                // The client id from the response is used unless it is empty, in which case the
                // stored benefit client id replaces it, converted with toString.
                val resolved =
                    state.response.data.getPlanDetailsById.beneficiaryKey.clientId.ifEmpty { clientIdFromPrefs }
                        .toString()
                fragment.validatePznAndContinue(
                    llBucketRef,
                    resolved,
                    fragment,
                    fragment.lastMessage ?: ""
                )
            }
        }
    }
}
