/*
 * Holds one member's status, identity, coverage and token values as an immutable object whose
 * equality, hash and text form are written out by hand over all seventeen properties. Status,
 * names, ids, birth date and coverage end date are required. The tokens, the eligibility flag and
 * several ids are optional with null defaults, and isActive defaults to false.
 */
package com.dortevia.dortevia.v2.utils

/**
 * Named arguments let callers skip the defaulted parameters; every property is a read-only val.
 */
class MemberInfo2(val statusCode: String,
                  val statusDesc: String,
                  val accessToken: String? = null,
                  val isActive: Boolean = false,
                  val pznId: String? = null,
                  val benefactorClientId: String? = null,
                  val eisName: String? = null,
                  val internalId: String,
                  val externalId: String? = null,
                  val firstName: String,
                  val lastName: String,
                  val dateOfBirth: String,
                  val isEligible: Boolean? = null,
                  val clientId: String,
                  val cardHolderId: String,
                  val coverageTerminationDate: String,
                  val authToken: String? = null) {

    /**
     * Compares every property in declaration order and stops at the first difference; nullable
     * properties count as equal when both are null. The is-check suffices because the class is
     * final.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MemberInfo2) return false

        if (statusCode != other.statusCode) return false
        if (statusDesc != other.statusDesc) return false
        if (accessToken != other.accessToken) return false
        if (isActive != other.isActive) return false
        if (pznId != other.pznId) return false
        if (benefactorClientId != other.benefactorClientId) return false
        if (eisName != other.eisName) return false
        if (internalId != other.internalId) return false
        if (externalId != other.externalId) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (dateOfBirth != other.dateOfBirth) return false
        if (isEligible != other.isEligible) return false
        if (clientId != other.clientId) return false
        if (cardHolderId != other.cardHolderId) return false
        if (coverageTerminationDate != other.coverageTerminationDate) return false
        if (authToken != other.authToken) return false

        return true
    }

    /**
     * Folds the same seventeen properties as equals with the multiply-by-31 scheme, mapping null
     * to 0 and isActive to 1 or 0, so equal objects get equal hashes; Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = statusCode.hashCode()
        result = 31 * result + statusDesc.hashCode()
        result = 31 * result + (accessToken?.hashCode() ?: 0)
        result = 31 * result + (if (isActive) 1 else 0)
        result = 31 * result + (pznId?.hashCode() ?: 0)
        result = 31 * result + (benefactorClientId?.hashCode() ?: 0)
        result = 31 * result + (eisName?.hashCode() ?: 0)
        result = 31 * result + internalId.hashCode()
        result = 31 * result + (externalId?.hashCode() ?: 0)
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + dateOfBirth.hashCode()
        result = 31 * result + (isEligible?.hashCode() ?: 0)
        result = 31 * result + clientId.hashCode()
        result = 31 * result + cardHolderId.hashCode()
        result = 31 * result + coverageTerminationDate.hashCode()
        result = 31 * result + (authToken?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every property as name=value, with nulls printed as null, under the label
     * MemberInfoFromGetPatientPlans rather than the class name.
     */
    override fun toString(): String {
        return "MemberInfoFromGetPatientPlans(" +
                "statusCode=$statusCode, " +
                "statusDesc=$statusDesc, " +
                "accessToken=$accessToken, " +
                "isActive=$isActive, " +
                "pznId=$pznId, " +
                "benefactorClientId=$benefactorClientId, " +
                "eisName=$eisName, " +
                "internalId=$internalId, " +
                "externalId=$externalId, " +
                "firstName=$firstName, " +
                "lastName=$lastName, " +
                "dateOfBirth=$dateOfBirth, " +
                "isEligible=$isEligible, " +
                "clientId=$clientId, " +
                "cardHolderId=$cardHolderId, " +
                "coverageTerminationDate=$coverageTerminationDate, " +
                "authToken=$authToken)"
    }
}
