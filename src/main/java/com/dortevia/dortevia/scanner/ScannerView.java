/*
 * Darkens the area outside a frame rectangle, places any icons centred on its left and right
 * edges, and outlines the frame. The frame arrives through setScannerFrame and is read on every
 * draw, while the colours are loaded from resources once, in initialize.
 */
package com.dortevia.dortevia.scanner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.dortevia.dortevia.R;

public class ScannerView extends BaseScannerView {

    private Rect scannerFrame;
    private Paint paint;
    private int maskColor;
    private int frameColor;
    /**
     * Neither icon is assigned in this class; onDraw skips any icon that is null.
     */
    private Bitmap leftIcon;
    private Bitmap rightIcon;


    public ScannerView(Context context) {
        super(context);
        initialize();
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        Resources res = getResources();
        maskColor = res.getColor(R.color.blue_transparent_dark);
        frameColor = res.getColor(R.color.blue_transparent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scannerFrame == null) {
            return;
        }
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        // Draw the mask around the frame box/rection
        paint.setColor(maskColor);
        // Same non-overlapping four-strip tiling: top full width, left down to the bottom edge,
        // bottom from the frame's left edge, and right beside the frame only.
        paint.setStyle(Paint.Style.FILL);
        // top
        canvas.drawRect(0, 0, width, scannerFrame.top, paint);
        // left
        canvas.drawRect(0, scannerFrame.top, scannerFrame.left, height, paint);
        // bottom
        canvas.drawRect(scannerFrame.left, scannerFrame.bottom, width, height, paint);
        // right
        canvas.drawRect(scannerFrame.right, scannerFrame.top, width, scannerFrame.bottom, paint);

        // draw the frame
        paint.setColor(frameColor);

        // Icons are centred on the frame's vertical middle: with top 100, height 400 and a 40 px
        // icon, y is 100 + 200 - 20 = 280; the left icon sits flush with the frame's left edge and
        // the right one ends at its right edge.
        if (leftIcon != null) {
            canvas.drawBitmap(leftIcon, scannerFrame.left, scannerFrame.top + (scannerFrame.height() / 2) - (leftIcon.getHeight() / 2), paint);
        }
        if (rightIcon != null) {
            canvas.drawBitmap(rightIcon, scannerFrame.right - rightIcon.getWidth(), scannerFrame.top + (scannerFrame.height() / 2) - (rightIcon.getHeight() / 2), paint);
        }

        // The outline is drawn after the icons, so its 2 px stroke lies on top of any icon
        // touching the frame edge.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(scannerFrame, paint);
    }

    @Override
    public void setScannerFrame(Rect rect) {
        // Keeps the caller's Rect itself; its values are picked up on the next onDraw.
        scannerFrame = rect;
    }
}
