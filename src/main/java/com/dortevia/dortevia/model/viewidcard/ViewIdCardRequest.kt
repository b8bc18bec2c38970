/*
 * Wraps one ViewIdCardRequestData under the JSON key "data" for Gson and makes it Parcelable by
 * handing the whole parcel format to that nested object.
 */
package com.dortevia.dortevia.model.viewidcard

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class ViewIdCardRequest(

  @SerializedName("data")
  val data: ViewIdCardRequestData

): Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.run {
      // Nothing of this class's own is written. createFromParcel must therefore read back only
      // through ViewIdCardRequestData.CREATOR, at the same parcel position.
      data.writeToParcel(this, flags)
    }
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<ViewIdCardRequest> = object : Parcelable.Creator<ViewIdCardRequest> {
      override fun createFromParcel(parcel: Parcel): ViewIdCardRequest {
        return ViewIdCardRequest(
          ViewIdCardRequestData.CREATOR.createFromParcel(parcel)
        )
      }

      override fun newArray(size: Int): Array<ViewIdCardRequest?> {
        return arrayOfNulls(size)
      }
    }
  }
}
