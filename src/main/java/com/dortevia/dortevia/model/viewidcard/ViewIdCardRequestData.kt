/*
 * Holds the idType value that Gson maps to the JSON key "idType", and stores it in a Parcel as a
 * single string.
 */
package com.dortevia.dortevia.model.viewidcard

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class ViewIdCardRequestData(
  @SerializedName("idType")
  val idType : String
) : Parcelable {

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(idType)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<ViewIdCardRequestData> = object : Parcelable.Creator<ViewIdCardRequestData> {
      override fun createFromParcel(parcel: Parcel): ViewIdCardRequestData {
        // The !! throws if the string read back is null, so idType must be non-null when written.
        // One string is written and one is read.
        return ViewIdCardRequestData(parcel.readString()!!)
      }

      override fun newArray(size: Int): Array<ViewIdCardRequestData?> {
        return arrayOfNulls(size)
      }
    }
  }

}
