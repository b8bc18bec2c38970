/*
 * Carries start and end as raw strings, Gson-mapped by key and parcelable between Android
 * components.
 */
package com.dortevia.dortevia.model.consent

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class Period(
    @SerializedName("end")
    val end: String,
    @SerializedName("start")
    val start: String
) : Parcelable
