/*
 * Holds a provision type and its actions, with Gson key names and a hand-written Parcelable form.
 */
package com.dortevia.dortevia.model.consent.getconsentinfo.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Provision(
    @SerializedName("actions") val actions: List<Action>,
    @SerializedName("type") val type: String
) : Parcelable {
   companion object CREATOR : Parcelable.Creator<Provision> {
      override fun createFromParcel(parcel: Parcel): Provision {
         return Provision(
            ArrayList<Action>().apply {
               repeat(parcel.readInt()) { add(Action.CREATOR.createFromParcel(parcel)) }
            },
            parcel.readString()!!
         )
      }

      override fun newArray(size: Int): Array<Provision?> {
         return arrayOfNulls(size)
      }
   }

   /**
    * Writes the action count, each action, then the type, which is the order createFromParcel
    * reads them back in; changing one side means changing the other to match.
    */
   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(actions.size)
      actions.forEach { it.writeToParcel(parcel, flags) }
      parcel.writeString(type)
   }

   override fun describeContents() = 0
}
