/*
 * One error entry in a fault response, read from its title and type JSON keys.
 */
package com.dortevia.dortevia.model.i90Common

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class FaultError( @SerializedName("title")
                       val title: String,
                       @SerializedName("type")
                       val type: String
     ): Parcelable
