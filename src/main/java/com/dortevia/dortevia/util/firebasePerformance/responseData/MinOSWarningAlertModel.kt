/*
 * Gson model for a minimum OS warning alert: nullable title, message, button labels and URL, plus
 * an integer minimum OS version.
 */
package com.dortevia.dortevia.util.firebasePerformance.responseData

import com.google.gson.annotations.SerializedName

 /**
  * Only minOsVersion is declared non-nullable; the text fields and URL may hold null when the JSON
  * omits them.
  */
 data class MinOSWarningAlertModel(

	@SerializedName("Title")
	val title : String?,

	@SerializedName("Message")
	val message : String?,

	@SerializedName("PositiveButton")
	val positiveButton : String?,

	@SerializedName("NegativeButton")
	val negativeButton : String?,

	@SerializedName("URL")
	val url : String?,

	@SerializedName("MIN_OS_VERSION")
    val minOsVersion : Int

)
