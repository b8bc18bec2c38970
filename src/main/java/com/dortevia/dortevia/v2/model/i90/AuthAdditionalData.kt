/*
 * Holds a member token and a passwordless-enabled flag, both required.
 */
package com.dortevia.dortevia.v2.model.i90

data class AuthAdditionalData(
    val memberToken:String,
    val passwordLessEnabled:Boolean)
