/*
 * Holds a policy title and its descriptions, named for Gson by the JSON keys and passed between
 * Android components as a Parcelable whose CREATOR reads the fields in the same order that
 * writeToParcel writes them.
 */
package com.dortevia.dortevia.model.consent.getconsentinfo.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Policy(
    @SerializedName("description") val description: List<Description>,
    @SerializedName("title") val title: String
) : Parcelable {
   companion object CREATOR : Parcelable.Creator<Policy> {
      override fun createFromParcel(parcel: Parcel): Policy {
         return Policy(
            ArrayList<Description>().apply {
               // The count written first tells how many descriptions follow, so a count of 0 gives
               // an empty list.
               repeat(parcel.readInt()) { add(Description.CREATOR.createFromParcel(parcel)) }
            },
            parcel.readString()!!
         )
      }

      override fun newArray(size: Int): Array<Policy?> {
         return arrayOfNulls(size)
      }
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(description.size)
      description.forEach { it.writeToParcel(parcel, flags) }
      parcel.writeString(title)
   }

   override fun describeContents() = 0
}
