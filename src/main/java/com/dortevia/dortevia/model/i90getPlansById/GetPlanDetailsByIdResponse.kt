/*
 * Wraps the plan-details data together with the status code and description that come back with
 * it. The whole response becomes parcelable by chaining to the data's own parcel code.
 */
package com.dortevia.dortevia.model.i90getPlansById

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class GetPlanDetailsByIdResponse(
    @SerializedName("data")
    val `data`: GetPlanDetailsByIdData,
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusDescription")
    val statusDescription: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested data is written first, so createFromParcel must read it before the two
        // strings.
        data.writeToParcel(parcel, flags)
        parcel.writeString(statusCode)
        parcel.writeString(statusDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GetPlanDetailsByIdResponse> {
        override fun createFromParcel(parcel: Parcel): GetPlanDetailsByIdResponse {
            return GetPlanDetailsByIdResponse(
                GetPlanDetailsByIdData.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<GetPlanDetailsByIdResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetPlanDetailsByIdResponse> = Creator()
    }
}
