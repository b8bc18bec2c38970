/*
 * Draws an ImageSpan's drawable centered on the vertical middle of the text instead of on the
 * baseline, and widens the line metrics to fit it.
 */
package com.dortevia.dortevia.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * generic utility to center vertically align images in span
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Drawable bitmap) {
        super(bitmap);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Drawable drawable = getDrawable();
        canvas.save();

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The text middle is baseline y plus descent minus half the font height, and subtracting
        // half the drawable height gives the drawable's top; y=100, ascent=-40, descent=10 and a
        // 20 px drawable give 110-25-10=75.
        int translationY = y + fontMetricsInt.descent - (fontMetricsInt.descent-fontMetricsInt.ascent)/2
                - (drawable.getBounds().bottom-drawable.getBounds().top)/2;
        canvas.translate(x, translationY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start,
                       int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;

            // The line metrics are centered on the same text middle: ascent -40 and descent 10
            // give centerY -15, so a 60 px drawable sets ascent -45 and descent 15. The returned
            // width is the right edge of the bounds.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }

        return rect.right;
    }

}
