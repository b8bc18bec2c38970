/*
 * Label view that picks its typeface from a layout attribute at construction and tags the text it
 * is given with a locale. All three constructors go through applyFontAttributes, which maps a font
 * code to an asset path and applies the loaded typeface when one comes back. setContentDescription
 * and the String overload of setText pass non-null values through private helpers that add a
 * Spanish LocaleSpan, unless EvnoRoSessionHolder reports enabled. Unlike CVSHelveticaEditText, it
 * keeps no Context and leaves setError to the framework.
 */
package com.dortevia.dortevia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LocaleSpan;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.dornevio.fonts.FontLoader;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;

import java.util.Locale;

/**
 * Overrides the Default TextView attributes and sets Helvetica as default font.
 */
public class CVSHelveticaTextView extends AppCompatTextView {
    /**
     * TextView that loads a Helvetica Neue variant chosen by an XML attribute, and adds a Spanish
     * LocaleSpan to text and content descriptions unless EvnoRoSessionHolder is enabled.
     */
    private String fontPath=null;

    public CVSHelveticaTextView(Context context) {
        super(context);
        applyFontAttributes(context,null);
    }

    public CVSHelveticaTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(context,attrs);
    }

    public CVSHelveticaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontAttributes(context,attrs);
    }

    private void applyFontAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CVSTextViewHelveticaNeue);
        // Index 0 is the first attribute of the CVSTextViewHelveticaNeue styleable. A missing
        // attribute or a null attrs yields 0, the regular helveticaneue.ttf.
        int fontCode = a.getInt(0, 0);

        // Example: a code of 1 selects HelveticaNeueLight.ttf, while a code of 7 matches no case.
        switch (fontCode){
            case 0:
            fontPath="fonts/helveticaneue.ttf";
                break;
            case 1:
            fontPath="fonts/HelveticaNeueLight.ttf";
                break;
            case 2:
            fontPath="fonts/HelveticaNeueBold.ttf";
                break;
            case 3:
            fontPath="fonts/HelveticaNeueCondensedBold.ttf";
                break;
            }
            // Loading failures surface as a logged RuntimeException, and a null typeface is
            // ignored, so the view keeps its existing typeface in both cases.
            try{
                Typeface typeface = FontLoader.loadTypeface(fontPath, getContext());
                if (typeface != null) {
                    setTypeface(typeface);
                }
            }catch(RuntimeException e){
                Log.e("CVSHelveticaTextView", "error occurred at " +e.getMessage());
            }
        // Returns the TypedArray to the framework, so it must not be read after this line.
        a.recycle();
    }

    /**
     * SPANISH CONVERSION SPECIFIC
     * ==============================================*/
    private void setSpanishContentDescriptionLocale(CharSequence contentDescription) {
        SpannableString contentDescriptionSpannbleString = new SpannableString(contentDescription);
        LocaleSpan spanishLocaleSpan = new LocaleSpan(new Locale("spa", "ESP"));
        try {
            // The span covers every character, so a 4-character description is tagged from 0 to 4.
            // If this throws, the plain description is set instead.
            contentDescriptionSpannbleString.setSpan(spanishLocaleSpan, 0, contentDescription.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            super.setContentDescription(contentDescriptionSpannbleString);
        } catch (Exception e) {
            Log.e("CVSHelveticaTextView", "error occurred at " +e.getMessage());
            super.setContentDescription(contentDescription);
        }
    }

    /**
     * SPANISH CONVERSION SPECIFIC
     * ==============================================*/
    private void setSpanishTextLocale(String text) {
        // setText hands a null text to the framework, so text is never null here.
        SpannableString textSpannableString = new SpannableString(text);
        LocaleSpan spanishLocaleSpan = new LocaleSpan(new Locale("spa", "ESP"));
        try {
            // Uses the same whole-string span, and falls back to the unspanned text if setting the
            // span fails.
            textSpannableString.setSpan(spanishLocaleSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            super.setText(textSpannableString);
        } catch (Exception e) {
            Log.e("CVSHelveticaTextView", "error occurred at " +e.getMessage());
            super.setText(text);
        }
    }

    /**
     * SPANISH CONVERSION SPECIFIC
     * ===============================================*/
    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // A null description clears it, so it gets no locale span.
        if (EvnoRoSessionHolder.isEnabled() || contentDescription == null) {
            super.setContentDescription(contentDescription);
        } else {
            setSpanishContentDescriptionLocale(contentDescription);
        }
    }

    /**
     * SPANISH CONVERSION SPECIFIC
     * ===============================================*/
    public void setText(String text) {
        // Only arguments typed as String reach this overload. setText(CharSequence) calls go
        // straight to the framework and get no locale span.
        if (EvnoRoSessionHolder.isEnabled() || text == null) {
            super.setText(text);
        } else {
            setSpanishTextLocale(text);
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        // Only delegates to the framework, and applyFontAttributes calls it while the view is
        // still being constructed.
        super.setTypeface(tf);
    }
}
