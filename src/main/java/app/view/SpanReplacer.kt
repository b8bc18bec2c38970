/*
 * ViewBindings uses this after HTML parsing to turn each link span into the converter's own link
 * span. The caller's text is left as it was.
 */
package app.view

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.URLSpan

// Copies the text and swaps every span of the given class for the converter's replacement.
object SpanReplacer {

    fun <A : CharacterStyle, B : CharacterStyle> replaceSpans(
        spanned: Spanned?,
        spanClass: Class<A>?,
        converter: SpanConverter<A, B>
    ): Spannable {

        // The spans are edited on this copy, not on the Spanned that was passed in.
        val spannable = SpannableString(spanned)

        val spans = spannable.getSpans(0, spannable.length, spanClass)
        for (span in spans) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            // The range and flags are read before removal, because a span that has been removed no
            // longer reports them.
            val flags = spannable.getSpanFlags(span)
            spannable.removeSpan(span)

            val newSpan = converter.convert(span)
            spannable.setSpan(newSpan, start, end, flags)
        }

        return spannable
    }

    /**
     * Each call to convert() must return the span to attach over the same range.
     */
    interface SpanConverter<A : CharacterStyle, B : CharacterStyle> {
        fun convert(span: A): URLSpan
    }
}
