/*
 * One-field request body that sends the token under the mfaToken key.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class MfaVerificationRequestModel(@SerializedName("mfaToken") val mfaToken: String)
