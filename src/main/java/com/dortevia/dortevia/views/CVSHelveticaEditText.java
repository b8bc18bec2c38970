/*
 * All three constructors go through applyFontAttributes, which stores the Context, reads a font
 * code and applies the matching asset typeface. setError later uses that stored Context to swap
 * the background between a plain border and an error border. setContentDescription and the String
 * overload of setText pass non-null values through private helpers that add a Spanish LocaleSpan.
 * If building the span throws, the helpers fall back to the plain value.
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

import androidx.appcompat.widget.AppCompatEditText;

import app.dornevio.fonts.FontLoader;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;

import java.util.Locale;

/**
 * EditText that loads a Helvetica Neue variant chosen by an XML attribute, and tags text and
 * content descriptions with a Spanish locale when EvnoRoSessionHolder is not enabled.
 */
public class CVSHelveticaEditText extends AppCompatEditText{
    /**
     * A font code outside 0 to 3 matches no case and leaves this null, and that null is still
     * passed to FontLoader.
     */
    private String fontPath = null;
    /**
     * Stored first in applyFontAttributes so that setError can resolve drawables after
     * construction.
     */
    private Context context = null;



    public CVSHelveticaEditText(Context context) {
        super(context);
        applyFontAttributes(context,null);
    }

    public CVSHelveticaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(context,attrs);
    }

    public CVSHelveticaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontAttributes(context,attrs);
    }


    private void applyFontAttributes(Context context, AttributeSet attrs) {
        this.context=context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CVSTextViewHelveticaNeue);
        // Index 0 is the first attribute of the CVSTextViewHelveticaNeue styleable. With no
        // attribute or a null attrs, the default 0 applies, so the one-argument constructor gets
        // helveticaneue.ttf. Example: a value of 2 selects HelveticaNeueBold.ttf.
        int fontCode = a.getInt(0, 0);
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

            // A RuntimeException from loading is only logged, and a null typeface is skipped;
            // either way the view keeps its existing typeface.
            try{
                Typeface typeface = FontLoader.loadTypeface(fontPath, getContext());
                if (typeface != null) {
                    setTypeface(typeface);
                }
            }catch(RuntimeException e){
                Log.e("CVSHelveticaEditText", "error occurred at " +e.getMessage());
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
            // The span covers the whole description, so a 5-character description is tagged from 0
            // to 5. If this throws, the plain description is still set.
            contentDescriptionSpannbleString.setSpan(spanishLocaleSpan, 0, contentDescription.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            super.setContentDescription(contentDescriptionSpannbleString);
        } catch (Exception e) {
            Log.e("CVSHelveticaEditText", "error occurred at " +e.getMessage());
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
            // Uses the same whole-string span as the description helper, and falls back to the
            // plain text.
            textSpannableString.setSpan(spanishLocaleSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            super.setText(textSpannableString);
        } catch (Exception e) {
            Log.e("CVSHelveticaEditText", "error occurred at " +e.getMessage());
            super.setText(text);
        }
    }

    /**
     * SPANISH CONVERSION SPECIFIC
     * ===============================================*/
    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // When EvnoRoSessionHolder is enabled, or null clears the description, it is set without a
        // locale span.
        if (EvnoRoSessionHolder.isEnabled() || contentDescription == null) {
            super.setContentDescription(contentDescription);
        } else {
            setSpanishContentDescriptionLocale(contentDescription);
        }
    }

    @Override
    public void setError(CharSequence error) {
        // A null error restores the plain border, and any non-null error switches to the error
        // border. super.setError is never called, so this override does not display the message.
        if (error == null){
            setBackground(this.context.getResources().getDrawable(R.drawable.rectangle_border_textview));
        }else{
            setBackground(this.context.getResources().getDrawable(R.drawable.rectangle_border_textview_error));
        }
    }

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
        super.setTypeface(tf);
    }
}
