/*
 * Wraps the nested member consent update result that Gson reads from the response's
 * updateMemberconsents field.
 */
package com.dortevia.dortevia.model.consent.updateconsent.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class Data(@SerializedName("updateMemberconsents")
                val updateMemberconsents: UpdateMemberconsents) : Parcelable
