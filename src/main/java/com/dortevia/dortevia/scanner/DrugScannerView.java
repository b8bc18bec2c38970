/*
 * Draws an overlay that darkens everything outside a frame rectangle supplied through
 * setScannerFrame. Its constructors fix the mode once from the hosting Activity, initialize picks
 * colours and the corner size from resources, and onDraw paints the mask and then the
 * mode-specific frame decorations on each draw. Until a frame rectangle has been supplied, nothing
 * beyond the base view is drawn.
 */
package com.dortevia.dortevia.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.dortevia.dortevia.VelriTecStartActivity;
import com.dortevia.dortevia.R;

/**
 * Overlay for the drug scanner. Refill mode (the host is VelriTecStartActivity) draws an orange
 * frame with a black mask, corner brackets, a crosshair and a label; otherwise it draws a blue
 * partial frame.
 */
public class DrugScannerView extends BaseScannerView {

    private Rect scannerFrame;
    private Paint paint;
    private int frameColor;
    private int maskColor;
    /**
     * This default is replaced in initialize by the scan_corner_length dimension, in pixels; only
     * the non-refill frame uses it.
     */
    private int cornerLength = 20;
    /**
     * Text size in pixels for the refill-mode label.
     */
    private int textSize = 47;
    /**
     * Set only at construction and never changed afterwards, so an existing view keeps its mode.
     */
    private boolean isRefillMode = false;

    public DrugScannerView(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        if (activity instanceof VelriTecStartActivity) {
            isRefillMode = true;
        }
        initialize();
    }

    public DrugScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Activity activity = (Activity) context;
        if (activity instanceof VelriTecStartActivity) {
            isRefillMode = true;
        }
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        Resources res = getResources();
        // The dark blue mask is the default, overridden below in refill mode.
        maskColor = res.getColor(R.color.blue_transparent_dark);

        if(isRefillMode) {
            frameColor = res.getColor(R.color.refill_orange);
            maskColor = res.getColor(R.color.black);
        }
        else {
            frameColor = res.getColor(R.color.dortevia_blue);
        }
        // getDimensionPixelSize converts the dimension to whole pixels for the current display
        // density.
        cornerLength = res.getDimensionPixelSize(R.dimen.scan_corner_length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until setScannerFrame is called there is nothing to mask, so only the base View drawing
        // happens.
        if (scannerFrame == null) {
            return;
        }
        // Canvas size, used so the mask strips reach the canvas edges.
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        if(isRefillMode) {
            // Draw the mask around the frame box/rection
            paint.setColor(maskColor);
            // The four strips below tile everything outside the frame without overlap: top spans
            // the full width above it, left runs from the frame top to the bottom edge, bottom
            // starts at the frame's left edge, and right fills only the band beside the frame.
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
            paint.setStyle(Paint.Style.STROKE);
            // Stroke width in pixels for the brackets and crosshair.
            paint.setStrokeWidth(5);

            // Separate paint for the label so the frame paint's STROKE style and width stay
            // unchanged.
            Paint paintText = new Paint();
            paintText.setStyle(Paint.Style.FILL);
            paintText.setColor(frameColor);
            paintText.setTextSize(textSize);
            // CENTER alignment makes the x passed to drawText the middle of the text, so the label
            // is centred on the canvas, 50 px above the frame top.
            paintText.setTextAlign(Paint.Align.CENTER);

            int left = scannerFrame.left;
            int top = scannerFrame.top;
            int right = scannerFrame.right;
            int bottom = scannerFrame.bottom;

            int boxHeight = bottom - top;

            canvas.drawText("SCANNING", canvas.getWidth() / 2, top - 50, paintText);

            // The frame is divided into fifths: with left 100, top 200, right 600 and bottom 700,
            // boxHeight is 500, dashLength is 100.0 and dashWidth is 100.
            float dashLength = boxHeight / 5.0f;
            int dashWidth = (right - left) / 5;

            //Top Left corner
            float startPointX = left + 20; //start 20 from left
            // For that frame, the top-left bracket's horizontal arm runs from x 120 to 200 at y
            // 300, one fifth of the way down the frame.
            float endPointX = left + dashWidth;
            float startPointY = top + dashLength;
            float endPointY = top + dashLength;//same as above
            canvas.drawLine(startPointX, startPointY, endPointX, endPointY, paint);
            //Draw the vertical line
            startPointY = top + dashLength;
            // boxHeight / 5 is integer division while dashLength uses float division, so for a
            // 502-tall frame this adds 100 while dashLength is 100.4.
            endPointY = (top + boxHeight / 5) + dashLength;
            canvas.drawLine(startPointX, startPointY, startPointX, endPointY, paint);

            //Top Right corner
            startPointX = left + 4 * dashWidth - 20;
            // Mirrors the left bracket 20 px in from the right edge; for the example frame the arm
            // runs from x 480 to 580.
            endPointX = right - 20;
            startPointY = top + dashLength;
            endPointY = top + dashLength;//same as above
            canvas.drawLine(startPointX, startPointY, endPointX, endPointY, paint);
            //Draw the vertical line
            startPointY = top + dashLength;
            endPointY = (top + boxHeight / 5) + dashLength;
            // The right bracket's vertical arm hangs from the outer end, endPointX, rather than
            // from startPointX.
            canvas.drawLine(endPointX, startPointY, endPointX, endPointY, paint);

            //Bottom Left corner
            startPointX = left + 20; //start 20 from left
            endPointX = left + dashWidth;
            // The lower brackets sit two fifths above the bottom, at y 500 for the example frame,
            // which is three fifths down from the top.
            startPointY = bottom - 2 * boxHeight / 5.0f;
            endPointY = bottom - 2 * boxHeight / 5.0f;//same as above
            canvas.drawLine(startPointX, startPointY, endPointX, endPointY, paint);
            //Draw the vertical line
            startPointY = (bottom - 2 * boxHeight / 5.0f);
            endPointY = (top + 3 * (boxHeight / 5)) - 2 * boxHeight / 5.0f;
            canvas.drawLine(startPointX, startPointY, startPointX, endPointY, paint);

            //Bottom right corner
            startPointX = left + 4 * dashWidth - 20;
            endPointX = right - 20;
            startPointY = bottom - 2 * boxHeight / 5.0f;
            endPointY = bottom - 2 * boxHeight / 5.0f;//same as above
            canvas.drawLine(startPointX, startPointY, endPointX, endPointY, paint);
            //Draw the vertical line
            startPointY = (bottom - 2 * boxHeight / 5.0f);
            endPointY = (top + 3 * (boxHeight / 5)) - 2 * boxHeight / 5.0f;
            canvas.drawLine(endPointX, startPointY, endPointX, endPointY, paint);

            // The crosshair is centred horizontally on the frame and two fifths down, at (350,
            // 400) for the example frame, with each arm reaching 50 px from the centre.
            int midX = (left + right) / 2;
            float midY = (top + 2 * boxHeight / 5.0f);

            canvas.drawLine(midX - 50, midY, midX + 50, midY, paint);
            canvas.drawLine(midX, midY - 50, midX, midY + 50, paint);

        }
        else {
            // Draw the mask around the frame box/rection
            paint.setColor(maskColor);
            // Same non-overlapping four-strip tiling as in refill mode, in the default dark blue
            // mask colour.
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
            // Only the top and bottom edges are drawn in full; each side gets stubs of
            // cornerLength pixels reaching down from the top and up from the bottom, leaving the
            // middle of each side open.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);

            // top
            canvas.drawLine(scannerFrame.left, scannerFrame.top, scannerFrame.right, scannerFrame.top, paint);
            // left
            canvas.drawLine(scannerFrame.left, scannerFrame.top, scannerFrame.left, scannerFrame.top + cornerLength, paint);
            // right
            canvas.drawLine(scannerFrame.right, scannerFrame.top, scannerFrame.right, scannerFrame.top + cornerLength, paint);
            // bottom
            canvas.drawLine(scannerFrame.left, scannerFrame.bottom, scannerFrame.right, scannerFrame.bottom, paint);
            // left
            canvas.drawLine(scannerFrame.left, scannerFrame.bottom, scannerFrame.left, scannerFrame.bottom - cornerLength, paint);
            // right
            canvas.drawLine(scannerFrame.right, scannerFrame.bottom, scannerFrame.right, scannerFrame.bottom - cornerLength, paint);
        }

    }

    @Override
    public void setScannerFrame(Rect rect) {
        // Stores the caller's Rect itself, so later changes to it show on the next draw; nothing
        // here requests a redraw.
        scannerFrame = rect;
    }
}
