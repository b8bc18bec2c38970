/*
 * Wraps the list of prescription ID cards and flattens it into a Parcel as a count followed by
 * each card. The creator reads that count and then the cards back into a new ArrayList.
 */
package com.dortevia.dortevia.model.viewidcard.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class ViewIdCardResponseData(@SerializedName("dorteviaPrescriptionIdCards")
                                  val dorteviaPrescriptionIdCards:
                                  MutableList<DorteviaPrescriptionIdCard>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The count comes first so the reader knows how many cards follow. With two cards the
            // parcel holds 2, then card one, then card two; an empty list writes only 0.
            writeInt(dorteviaPrescriptionIdCards.size)
            dorteviaPrescriptionIdCards.forEach {
                it.writeToParcel(parcel,flags)
            }

        }

    }

    companion object CREATOR : Parcelable.Creator<ViewIdCardResponseData> {
        override fun createFromParcel(parcel: Parcel): ViewIdCardResponseData {
            val size = parcel.readInt()
            val list = ArrayList<DorteviaPrescriptionIdCard>(size)
            repeat(size) {
                // Each card reads its own fields from the shared parcel position, which leaves the
                // position at the next card.
                list.add(DorteviaPrescriptionIdCard.CREATOR.createFromParcel(parcel))
            }
            return ViewIdCardResponseData(list)
            
        }

        override fun newArray(size: Int): Array<ViewIdCardResponseData?> {
            return arrayOfNulls(size)
        }

    }
}
