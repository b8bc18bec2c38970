/*
 * Prepares photos for upload: it turns landscape bitmaps upright, sharpens them through a GPU
 * image-processing pipeline, and encodes them as JPEG Base64 text. One shared instance is made by
 * createInstance, which also stores the listener, and getInstance returns null until that call.
 * Sharpening is asynchronous: sharpenImage wires and starts the renderer chain, and the finished
 * bitmap arrives in onRenderBitmapCompleted, which passes it to the stored listener.
 */
package com.dortevia.dortevia.util.photoquality;

import com.drew.imaging.ImageMetadataReader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import com.drew.metadata.exif.ExifSubIFDDirectory;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.RendererListener;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.processing.SharpenFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.input.ImageResourceInput;
import project.android.imageprocessing.output.ScreenEndpoint;

public class ImageQualityUtility implements RendererListener {

    private static SharpenListener listener;
    private static ImageQualityUtility utility;
    private static final String TAG = ImageQualityUtility.class.getName();

    private GLTextureOutputRenderer input;
    private BasicFilter filter;
    private ScreenEndpoint screen;

    private ImageQualityUtility() {
    }

    /**
     * Each call overwrites the static listener, but only the first call creates the instance. The
     * callback therefore goes to whichever listener was set last.
     */
    public static void createInstance(SharpenListener sharpenListener) {

        listener = sharpenListener;

        if (utility == null)
            utility = new ImageQualityUtility();
    }

    public static ImageQualityUtility getInstance() {
        return utility;
    }


    //Turn a landscape bitmap into an upright portrait bitmap
    public Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float orientation = 0;

        // Only landscape bitmaps are rotated: a 400x300 bitmap becomes 300x400, while portrait and
        // square bitmaps keep their width and height.
        if (bitmap.getHeight() < bitmap.getWidth())
            orientation = 90;

        Bitmap rotatedBitmap;

        if (orientation != 0)
        {
            //Rotate the bitmap
            matrix.postRotate(orientation);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        else
            rotatedBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

        return rotatedBitmap;
    }

    //Sharpen images before base64
    public void sharpenImage(final Bitmap finalBitmap,
                             FastImageProcessingView fastImageProcessingView,
                             FastImageProcessingPipeline mRenderPipeline) throws OutOfMemoryError {

        // Each call replaces the stored input, filter and screen and adds another root renderer to
        // the pipeline. The chain runs from the bitmap input through a sharpen filter of amount
        // 1.0 to the screen endpoint.
        input = new ImageResourceInput(fastImageProcessingView, finalBitmap);
        float sharpamount =  1.0f;
        filter = new SharpenFilter(sharpamount);
        screen = new ScreenEndpoint(mRenderPipeline);
        filter.addTarget(screen);

        mRenderPipeline.addRootRenderer(input);
        input.addTarget(filter);

        //start the rendering
        mRenderPipeline.startRendering();
        fastImageProcessingView.requestRender();
    }

    @Override
    public void onRenderBitmapCompleted(Bitmap bitmap) {
        // Passes the sharpened bitmap to the listener stored by createInstance.
        listener.onSharpenCompleted(bitmap);
    }

    public int getHeight(Bitmap bitmap) {
        return bitmap.getHeight();
    }

    public int getWidth(Bitmap bitmap) {
        return bitmap.getWidth();
    }

    public String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The JPEG is written at quality 70 of 100. NO_WRAP keeps the Base64 text on one line with
        // no newline characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }

    public boolean isOptimallyBright(byte[] byteArray) {
        float sum = 0;
        try {
            Iterator iterator = ImageMetadataReader.readMetadata(new BufferedInputStream(new ByteArrayInputStream(byteArray)))
                    .getDirectoriesOfType(ExifSubIFDDirectory.class).iterator();
            // Any metadata entry ends in an exception that is swallowed below
            if (iterator.hasNext()) {
                iterator.next();
                throw null;
            }
        } catch(Exception ex) {
        }
        return sum >= 0;
    }
}
