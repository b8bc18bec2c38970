/*
 * Request header that groups SecurityContext and ServiceContext under their own JSON keys.
 */
package com.dortevia.dortevia.v2.model

import com.google.gson.annotations.SerializedName

data class Header(
    @SerializedName("securityContext") val securityContext: SecurityContext,
    @SerializedName("serviceContext") val serviceContext: ServiceContext
)
