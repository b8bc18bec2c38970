/*
 * Clips everything the image draws to a rounded rectangle the size of the view, with the corner
 * radius taken from the medicationCorners dimension. Only the attribute-set constructor exists, so
 * the view is created by layout inflation.
 */
package com.dortevia.dortevia.core.drug.pill;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.util.ViewUtils;

public class ImageViewWithRoundedCorners extends ImageView {

    public ImageViewWithRoundedCorners(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        float cornerRadius = getResources().getDimensionPixelSize(R.dimen.medicationCorners);
        // The rectangle is rebuilt on every draw from the current width and height, so it follows
        // size changes.
        path.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip has to be set before super.onDraw so that image pixels outside the rounded
        // corners are never painted.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        ViewUtils.disableHardwareRendering(this);
        super.onFinishInflate();
    }
}
