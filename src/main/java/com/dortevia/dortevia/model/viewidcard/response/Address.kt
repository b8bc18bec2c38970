/*
 * Models an address that Gson maps from response JSON by the keys shown, and copies it through a
 * Parcel as four fields in a fixed order.
 */
package com.dortevia.dortevia.model.viewidcard.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Address(

  @SerializedName("city")
  val city: String,

  @SerializedName("line")
  val line: List<String>,

  @SerializedName("postalCode")
  val postalCode: String,

  @SerializedName("state")
  val state: String

): Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    // This order is the parcel format: city, line, postalCode, state. createFromParcel must read
    // the fields in the same order.
    out.run {
      writeString(city)
      writeStringList(line)
      writeString(postalCode)
      writeString(state)
    }
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<Address> = object : Parcelable.Creator<Address> {

      override fun createFromParcel(parcel: Parcel): Address {
        // Each !! throws NullPointerException if a value read back is null, so all four fields
        // must be non-null when written.
        return Address(
          parcel.readString()!!,
          parcel.createStringArrayList()!!,
          parcel.readString()!!,
          parcel.readString()!!
        )
      }

      override fun newArray(size: Int): Array<Address?> {
        return arrayOfNulls(size)
      }
    }
  }
}
