/*
 * Supplies a span that puts a given typeface on the paint both when text is drawn and when it is
 * measured.
 */
package com.dortevia.dortevia.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * Span that draws and measures text with a custom typeface.
 */

class CustomTypefaceSpan(private val customTypeface: Typeface) : TypefaceSpan("") {

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        paint.typeface = tf
    }

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, customTypeface)
    }

    /**
     * Using the same typeface during measurement keeps layout widths and line breaks in step with
     * the glyphs that are drawn.
     */
    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, customTypeface)
    }


}
