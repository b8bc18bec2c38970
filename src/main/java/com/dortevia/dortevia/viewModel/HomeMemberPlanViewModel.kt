/*
 * Fetches the member's plans for one beneficiary and publishes the plan whose internalid matches
 * that beneficiary through LiveData, along with an ObservableData flag. fetchMemberPlansInfo
 * builds a GET_MEMBER_PLAN request on an IO coroutine and passes the repository's Result and the
 * beneficiary ID to processMemberPlansInfoResponse. That method scans the registered plans first,
 * then the unregistered ones, and calls showBanner for each match. Failures at every step are only
 * logged, and no state reports them to observers. Values are posted from the background thread,
 * and observers receive them on the main thread.
 */
package com.dortevia.dortevia.viewModel

import livedata.ObservableData
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.v2.model.MemberPlansData
import com.dortevia.dortevia.v2.model.MemberPlansInfoRequestModel
import com.dortevia.dortevia.v2.model.memberplan.MemberPlanDataResponse
import com.dortevia.dortevia.v2.model.memberplan.PlansDetails
import dagger.hilt.android.lifecycle.HiltViewModel
import experience.api.MemberRepository
import javax.inject.Inject
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import retrofit2.HttpException

/****
 * This viewModel is used to get the member plans
 * In case of user having multiple plans, we are showing default plan info.
 * ****/
@HiltViewModel
class HomeMemberPlanViewModel @Inject constructor(private val mfaRepository: MemberRepository) :
    ViewModel() {

    /**
     * The scope pairs a SupervisorJob with Dispatchers.IO, so fetches run off the main thread.
     */
    var viewModelJob: CompletableJob = SupervisorJob()
    val coroutineScope = CoroutineScope(viewModelJob + Dispatchers.IO)

    //Live data to get the default plan information
    val _memberplandefaultLiveData = MutableLiveData<PlansDetails>()
    var memberplandefaultLiveData: LiveData<PlansDetails> = _memberplandefaultLiveData

    /**
     * isSuccess is written only by setResponseStatus and showBanner, and outside code reads it
     * through getResponseStatus.
     */
    private val isSuccess: ObservableData<Boolean> = ObservableData<Boolean>()

    /***get the member plans information***/
    fun fetchMemberPlansInfo(beneficiaryID: String, memberPlanExpId: String) {
        coroutineScope.launch {
            try {
                val memberPlanInfoReq = MemberPlansInfoRequestModel(
                    MemberPlansData(
                        "GET_MEMBER_PLAN",
                        beneficiaryID,
                        "PBM_QL_PARTICIPANT_ID_TYPE",
                        ""
                    )
                )

                // A failed Result is handled in processMemberPlansInfoResponse, while exceptions
                // thrown by the call are only logged below.
                val response = mfaRepository.getMemberPlans(
                    memberPlanInfoReq,
                    PreferencesHelper.getInstance()
                        .getAppInfoValue("i90XApiKey"),
                    memberPlanExpId
                )
                processMemberPlansInfoResponse(response, beneficiaryID)

            } catch (httpException: HttpException) {
                Log.e("response member plan http exception ", "===>>> $httpException")
            } catch (e: Exception) {
                Log.e("response member plan exception ", "===>>> $e")
            }

        }
    }

    /**
     * Process Member plans response
     * **/
    private fun processMemberPlansInfoResponse(
        response: Result<MemberPlanDataResponse?>,
        beneficiaryID: String
    ) {
        if (response.isSuccess) {
            val resObj = response.getOrNull()
            resObj?.let {
                // Only "0000" is processed. Any other status code, or a null body, is dropped
                // without a log.
                if (resObj.statusCode == "0000") {
                    // Any exception while walking the response is logged and ends processing, so
                    // plans not yet visited are skipped.
                    try {
                        // Total of both plan lists, or null when either list is missing
                        val memberPlanCount =
                            resObj.data.dorteviaMemberPlan.memberPlanResponse?.unregisteredPlans?.size?.let { unregisteredCount ->
                                resObj.data.dorteviaMemberPlan.memberPlanResponse?.registeredPlans?.size?.plus(unregisteredCount)
                            }

                        //Set the member plan info for registered plans
                        resObj.data.dorteviaMemberPlan.memberPlanResponse?.registeredPlans?.forEach { plan ->
                            if (plan.internalid.equals(beneficiaryID)) {
                                // With 2 registered and 1 unregistered plan, the count passed is
                                // 3. Registered matches are handled first, so if both lists match,
                                // the unregistered plan is posted last and is the value observers
                                // keep.
                                showBanner(plan, memberPlanCount)
                            }
                        }

                        //Set the member plan info for unregistered plans
                        resObj.data.dorteviaMemberPlan.memberPlanResponse?.unregisteredPlans?.forEach { plan ->
                            if (plan.internalid.equals(beneficiaryID)) {
                                showBanner(plan, memberPlanCount)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("Exception occurred at ", e.toString())
                    }
                }
            }
        } else {
            // Only the failure flag is logged, not the exception inside the Result.
            Log.e("response member plan failure  ", "===>>> " + response.isFailure)
        }
    }

    /**
     * Always returns the same instance, never null, even though the return type allows it.
     */
    fun getResponseStatus(): ObservableData<Boolean>? {
        return isSuccess
    }

    /***set the response status flag***/
    fun setResponseStatus(showLoading: Boolean) {
        // This uses setValue, while showBanner uses postValue from the IO thread.
        isSuccess.setValue(showLoading)
    }

    /***Post the member plan information in live data***/
    fun showBanner(plansDetails: PlansDetails, numberOfPlans: Int?) {
        // A count of exactly 1 posts only the flag. Any other count, including null when a plan
        // list is missing, also posts the plan to the LiveData.
        if (numberOfPlans == 1) {
            isSuccess.postValue(false)
        } else {
            isSuccess.postValue(false)
            // postValue is needed because this runs on the IO coroutine. If several posts happen
            // before the main thread runs, only the last one is delivered.
            _memberplandefaultLiveData.postValue(plansDetails)
        }
    }
}
