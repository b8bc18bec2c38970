/*
 * Pairs a patient with a plan's details. Gson fills both from the JSON keys shown, and the pair
 * can be passed between Android components as a Parcel.
 */
package com.dortevia.dortevia.model.i90getPlansById

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class GetPlanDetailsByIdData(
    @SerializedName("getPatient")
    val getPatient: GetPatient,
    @SerializedName("getPlanDetailsById")
    val getPlanDetailsById: GetPlanDetailsById
) : Parcelable {

    /**
     * There is no header or null marker here: each part writes its own fields straight after the
     * other, so neither part may be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        getPatient.writeToParcel(parcel, flags)
        getPlanDetailsById.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GetPlanDetailsByIdData> {
        override fun createFromParcel(parcel: Parcel): GetPlanDetailsByIdData {
            // Patient must be read before plan, the same order writeToParcel used, because the
            // parcel holds only values and no field names.
            return GetPlanDetailsByIdData(
                GetPatient.CREATOR.createFromParcel(parcel),
                GetPlanDetailsById.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<GetPlanDetailsByIdData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetPlanDetailsByIdData> = Creator()
    }
}
