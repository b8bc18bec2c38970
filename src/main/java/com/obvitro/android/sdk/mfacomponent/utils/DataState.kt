/*
 * Models a load result as Loading, as Success with its data, or as Error with its own payload.
 */
package com.obvitro.android.sdk.mfacomponent.utils

// DataState : this class is union of either data or message will display base on data state
sealed class DataState<out R>{
    object Loading : DataState<Nothing>()
    data class Success<out T>(val data:T) : DataState<T>()
    data class Error<out T>(val data:T) : DataState<T>()
}
