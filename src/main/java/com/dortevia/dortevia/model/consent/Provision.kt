/*
 * Pairs a type string with its action strings, Gson-mapped by key and parcelable for bundles.
 */
package com.dortevia.dortevia.model.consent

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class Provision(
    @SerializedName("actions")
    val actions: List<String>,
    @SerializedName("type")
    val type: String
) : Parcelable
