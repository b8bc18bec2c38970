/*
 * Models a patient record deserialized from JSON, including its email addresses, and parcels it
 * for passing between Android components. The email list travels as a count followed by each
 * EmailAddress written through its own writeToParcel. The constructor reads the count and calls
 * EmailAddress.CREATOR that many times, so both sides must keep the same field order.
 */
package com.dortevia.dortevia.model.i90getPlansById

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class GetPatient(
    @SerializedName("dateOfBirth")
    val dateOfBirth: String,
    @SerializedName("emailAddresses")
    val emailAddresses: List<EmailAddress>,
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("gender")
    val gender: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("lastName")
    val lastName: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        // Size-prefixed list, each entry written in place
        List(parcel.readInt()) { EmailAddress.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dateOfBirth)
        // The count must come before the entries because the reader uses it to know how many
        // addresses to rebuild. For example, two addresses write 2 and then two strings, while an
        // empty list writes only 0.
        parcel.writeInt(emailAddresses.size)
        for (address in emailAddresses) {
            address.writeToParcel(parcel, flags)
        }
        parcel.writeString(firstName)
        parcel.writeString(gender)
        parcel.writeString(id)
        parcel.writeString(lastName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetPatient> {
        override fun createFromParcel(parcel: Parcel): GetPatient {
            return GetPatient(parcel)
        }

        override fun newArray(size: Int): Array<GetPatient?> {
            return arrayOfNulls(size)
        }
    }
}
