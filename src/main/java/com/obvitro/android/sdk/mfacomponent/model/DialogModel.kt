package com.obvitro.android.sdk.mfacomponent.model

/** State of the session dialog drawn over the component's screens. */
data class DialogModel(
    val title: String = "",
    val text: String = "",
    val btnText: String = "",
    val isDialogVisible: Boolean = false,
    val onConfirmButtonClick: (Int) -> Unit,
)
