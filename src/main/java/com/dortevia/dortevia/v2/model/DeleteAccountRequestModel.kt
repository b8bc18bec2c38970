/*
 * Top-level delete-account request that holds its DeleteAccountData in one data field.
 */
package com.dortevia.dortevia.v2.model

data class DeleteAccountRequestModel(
    val data: DeleteAccountData
)
