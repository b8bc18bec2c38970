/*
 * Models an error response body: title, type and moreInfo strings plus a list of FaultError
 * entries.
 */
package com.dortevia.dortevia.model.i90Common

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * errors is the only nullable field; callers must check it before iterating.
 */
@Parcelize
@Keep
data class ResponseFault(@SerializedName("errors")
                         val errors: List<FaultError>?,
                         @SerializedName("moreInfo")
                         val moreInfo: String,
                         @SerializedName("title")
                         val title: String,
                         @SerializedName("type")
                         val type: String) : Parcelable
