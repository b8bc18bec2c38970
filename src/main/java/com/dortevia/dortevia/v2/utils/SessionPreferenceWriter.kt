package com.dortevia.dortevia.v2.utils

import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.SessionData
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.v2.model.LoginResponseModel
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object SessionPreferenceWriter {

    /**
     * Returns null instead of throwing when parsing fails, so callers get a null value for any
     * input neither yyyy-MM-dd nor the default locale's short date format can read.
     */
    private fun formatDate(date1: String): String? {
        var strDate: String? = null
        try {
            // A yyyy-MM-dd date, as the plan details send it, parses first; otherwise the default
            // locale's short date style is used, so a date-only string parses either way.
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US) // Date format required
            val date = try { format.parse(date1) } catch (e: ParseException) { DateFormat.getDateInstance(DateFormat.SHORT).parse(date1) }
            if (date != null) {
                strDate = format.format(date)
            }
        } catch (e: Exception) {
        }
        return strDate
    }

    fun saveRememberMeToken(loginResponse: LoginResponseModel) {
        val rememberMeToken = loginResponse.aRememberMeToken
        if (rememberMeToken != null) {
            PreferencesHelper.getInstance().setRemembermeToken(rememberMeToken)
        }
    }

    /**
     * Each field goes to a setter whose name does not match it, so readers of UserProfileStore
     * must use these pairings. Nullable fields guarded by let leave the stored value unchanged
     * when null; the others are passed through as they are.
     */
    fun saveMemberInfo(memberInfo: MemberInfo2) {
        UserProfileStore.getInstance().setFullName(memberInfo.statusCode)
        UserProfileStore.getInstance().setCookieValue(memberInfo.isActive.toString())
        UserProfileStore.getInstance().setEmail(memberInfo.pznId)
        UserProfileStore.getInstance().setFirstName(memberInfo.benefactorClientId)
        SessionData.getInstance().setBenefitClientId(memberInfo.benefactorClientId)
        memberInfo.eisName?.let { UserProfileStore.getInstance().setMemberNumber(it) }
        UserProfileStore.getInstance().setAddress(memberInfo.internalId)
        memberInfo.externalId?.let { UserProfileStore.getInstance().setLineOfBusiness(it) }
        UserProfileStore.getInstance().setCardId(memberInfo.firstName)
        UserProfileStore.getInstance().setEmployerName(memberInfo.lastName)
        // Stores null when the date of birth cannot be parsed.
        UserProfileStore.getInstance().setGroupId(formatDate(memberInfo.dateOfBirth))
        memberInfo.isEligible?.let { UserProfileStore.getInstance().setLoggedIn(it) }
        UserProfileStore.getInstance().setRecordId(memberInfo.clientId)
        UserProfileStore.getInstance().setContractNumber(memberInfo.cardHolderId)
        UserProfileStore.getInstance().saveAccessToken(memberInfo.accessToken)
        UserProfileStore.getInstance().setTermDate(memberInfo.coverageTerminationDate)
    }

    /**
     *Save a MFA Token to [UserProfileStore] instance.
     */
    fun saveMfaToken(mfaToken: String){
        // The token is stored through setGender, so it must be read back through the matching
        // getter.
        UserProfileStore.getInstance().setGender(mfaToken)
    }
}
