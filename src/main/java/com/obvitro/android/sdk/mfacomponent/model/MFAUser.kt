/*
 * MFAUser holds the user details, server settings and optional API response models that an MFA
 * flow needs, and it is handed between Android components as a Parcelable. writeToParcel and the
 * companion CREATOR must stay in step: fields are written and read back in one fixed order, so
 * adding or reordering a field means changing both. formatPhoneNumber builds a display string from
 * the "sms" entry of communicationDetail.
 */
package com.obvitro.android.sdk.mfacomponent.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import kotlinx.parcelize.parcelableCreator

import com.obvitro.android.sdk.mfacomponent.model.i90Migration.GenOtpUserData
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.ValidateOtpData
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaUserData

import androidx.annotation.Keep as AppConstants

/**
 * Input model holding the user details
 * @param firstName - user first name
 * @param tokenLength - otp token length
 * @property mfaOTPSessionKey - mfa otp session key
 * @property baseUrl - server base url
 * @property apiKey - apikey to be used for server communication
 * @property environment - server environment, prod by default
 * @property communicationDetail - map of mfa communication channel and respective channel detail
 * @param initiateMfaUserData - data model for initiate mfa api response
 * @param genOtpUserData - data model for gen otp api response
 * @param validateOtpData - data model for validate otp api response
 */
@AppConstants
data class MFAUser(
    val firstName: String,
    val tokenLength: Int = 6,
    val mfaOTPSessionKey: String = "",
    var baseUrl: String = "",
    var apiKey: String = "",
    val communicationDetail: HashMap<String, String> = HashMap(),
    var environment: String = "prod",
    val initiateMfaUserData: InitiateMfaUserData? = null,
    val genOtpUserData: GenOtpUserData? = null,
    val validateOtpData: ValidateOtpData? = null,
    val isUseInitiateMFA: Boolean = false,
    val xAcfSensorData: String = ""
) : Parcelable {

    companion object {
        /**
         * These are the delimiters and offsets, counted back from the end of the number, that
         * formatPhoneNumber uses.
         */
        const val OPEN_BRACES = "("
        const val CLOSE_BRACES = ")"
        const val SPACE = " "
        const val POSITION_ZERO = 0
        const val FIRST_NIBBLE_POS = 4
        const val SECOND_NIBBLE_POS = 8
        const val THIRD_NIBBLE_POS = 12
        @JvmField
        val CREATOR = object : Parcelable.Creator<MFAUser> {
            // Reads each value in exactly the order writeToParcel wrote it, so any mismatch shifts
            // every later read.
            override fun createFromParcel(source: Parcel): MFAUser {
                val firstName = source.readString()
                val tokenLength = source.readInt()
                val mfaOTPSessionKey = source.readString()
                val baseUrl = source.readString()
                val apiKey = source.readString()
                // The map arrives as a count followed by that many key and value string pairs; in
                // each assignment the key is read before the value, matching the write order.
                val communicationDetailSize = source.readInt()
                val communicationDetail = HashMap<String, String>(communicationDetailSize)
                for (i in 0 until communicationDetailSize) {
                    communicationDetail[source.readString().orEmpty()] = source.readString().orEmpty()
                }
                val environment = source.readString()
                // A leading int of 0 marks an absent nested model; any other value means its own
                // parcel data follows.
                val initiateMfaUserData = if (source.readInt() == 0) null else parcelableCreator<InitiateMfaUserData>().createFromParcel(source)
                val genOtpUserData = if (source.readInt() == 0) null else parcelableCreator<GenOtpUserData>().createFromParcel(source)
                val validateOtpData = if (source.readInt() == 0) null else parcelableCreator<ValidateOtpData>().createFromParcel(source)
                val isUseInitiateMFA = source.readInt() != 0
                val xAcfSensorData = source.readString()
                // writeToParcel always writes these strings from non-null properties, so the
                // assertions hold for parcels it produced.
                return MFAUser(
                    firstName!!, tokenLength, mfaOTPSessionKey!!, baseUrl!!, apiKey!!,
                    communicationDetail, environment!!, initiateMfaUserData, genOtpUserData, validateOtpData,
                    isUseInitiateMFA, xAcfSensorData!!)
            }

            override fun newArray(size: Int): Array<MFAUser?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each insert is counted from the end of the string as it was after the previous step:
     * "5551234567" becomes "555123 4567", then "555)123 4567", then "(555)123 4567". For an
     * 8-character number, the "(" offset is negative, so the partial "1)234 5678" is returned.
     * Under 4 characters, the number is returned unchanged.
     */
    fun formatPhoneNumber() : String {
        var formattedPhone = communicationDetail["sms"].orEmpty()
        try {
            formattedPhone = StringBuilder(formattedPhone)
                .insert(formattedPhone.length - 4, SPACE).toString()
            formattedPhone = StringBuilder(formattedPhone)
                .insert(formattedPhone.length - SECOND_NIBBLE_POS, CLOSE_BRACES).toString()
            formattedPhone = StringBuilder(formattedPhone)
                .insert(formattedPhone.length - THIRD_NIBBLE_POS, OPEN_BRACES).toString()
        } catch (e : NumberFormatException) {
            Log.w("MFAUser", "NumberFormatException while getting substring")
        } catch (e : IndexOutOfBoundsException) {
            // number too short to format; return what was formatted so far
            Log.w("MFAUser", "IndexOutOfBoundsException while getting substring")
        }
        return formattedPhone
    }
    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents()  = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
       dest.writeString(firstName)
       dest.writeInt(tokenLength)
       dest.writeString(mfaOTPSessionKey)
       dest.writeString(baseUrl)
       dest.writeString(apiKey)
       // Writes the size first so the reader knows how many pairs to read.
       dest.writeInt(communicationDetail.size)
       communicationDetail.entries.map {
           dest.writeString(it.key)
           dest.writeString(it.value)
       }
       dest.writeString(environment)
       // Writes the presence flag that createFromParcel checks before delegating to the nested
       // creator.
       when (initiateMfaUserData) {
           null -> {
               dest.writeInt(0)
           }
           else -> {
               dest.writeInt(1)
               initiateMfaUserData.writeToParcel(dest, flags)
           }
       }
       when (genOtpUserData) {
           null -> {
               dest.writeInt(0)
           }
           else -> {
               dest.writeInt(1)
               genOtpUserData.writeToParcel(dest, flags)
           }
       }
       when (validateOtpData) {
           null -> {
               dest.writeInt(0)
           }
           else -> {
               dest.writeInt(1)
               validateOtpData.writeToParcel(dest, flags)
           }
       }
       // Parcel here carries the boolean as an int, 1 for true and 0 for false.
       dest.writeInt(if (isUseInitiateMFA) 1 else 0)
       dest.writeString(xAcfSensorData)
   }
}
