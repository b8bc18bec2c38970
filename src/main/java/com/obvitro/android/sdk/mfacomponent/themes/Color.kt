/*
 * Color constants read by the theme palettes; Purple200, Purple500, Purple700 and main_bg all hold
 * one ARGB value.
 */
package com.obvitro.android.sdk.mfacomponent.themes

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFCC0000)
val Purple500 = Color(0xFFCC0000)
val Purple700 = Color(0xFFCC0000)
val Teal200 = Color(0xFF03DAC5)

val whiteBackground = Color(0xfff7f7f7)
val main_bg = Color(0xFFCC0000)
