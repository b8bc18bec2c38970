package com.dortevia.dortevia.v2.viewmodel

import com.dortevia.dortevia.v2.model.ValidateUserResponseModel

/**
 * UI states for user validation; Loading defaults to true, and Empty has no payload unless one is
 * given.
 */
sealed class ValidateUserState {

    /**
     * Represent the loading state
     */
    data class Loading(val loading: Boolean = true) : ValidateUserState()

    /**
     * Represent Initial/Empty state
     */
    data class Empty(val empty: ValidateUserResponseModel? = null) : ValidateUserState()

    /**
     * Represents an Error state
     */
    data class Error(val errorCode: String, val errorType: String) : ValidateUserState()

    /**
     * Represents a Successful state
     */
    data class Completed(val data: ValidateUserResponseModel) : ValidateUserState()
}
