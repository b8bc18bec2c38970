/*
 * Wraps GetPlanDetailsByIdRequestData under a "data" JSON key for a plan-details request. It
 * parcels itself by handing all of the work to that inner object.
 */
package com.dortevia.dortevia.model.i90getPlansById.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class GetPlanDetailsByIdRequest
    (
    @SerializedName("data")
    val data: GetPlanDetailsByIdRequestData
) : Parcelable {
    /**
     * Method to write data to parcel
     * @param parcel - Parcel object to accept all the data
     * */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes no header of its own, so its parcel bytes are identical to the inner data's, and
        // the Creator reads them back through the inner CREATOR.
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GetPlanDetailsByIdRequest> {
        override fun createFromParcel(parcel: Parcel): GetPlanDetailsByIdRequest {
            return GetPlanDetailsByIdRequest(GetPlanDetailsByIdRequestData.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<GetPlanDetailsByIdRequest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetPlanDetailsByIdRequest> = Creator()
    }
}
