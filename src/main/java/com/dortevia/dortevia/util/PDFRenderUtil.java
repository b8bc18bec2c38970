/*
 * Renders pages of a PDF bundled in the app's assets into bitmaps using PdfRenderer. openRenderer
 * must run first: it copies the asset into the cache directory if no copy exists yet, then opens
 * that copy read-only. showPage then renders one page at a time, keeping only the current page
 * open, and closeRenderer releases the page, the renderer and the descriptor.
 */
package com.dortevia.dortevia.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PDFRenderUtil {

    /**
     * Used both as the asset name and as the name of the local copy in the app's cache directory.
     */
    private String FILENAME = "";

    private PdfRenderer mPdfRenderer;
    private PdfRenderer.Page mCurrentPage;
    private ParcelFileDescriptor mFileDescriptor;

    public PDFRenderUtil(String pdfFileInAsset) {
        FILENAME = pdfFileInAsset;
    }

    public void closeRenderer() throws IOException {
        if (null != mCurrentPage) {
            mCurrentPage.close();
        }
        // Requires a successful openRenderer; before that, the renderer and the descriptor are
        // null.
        mPdfRenderer.close();
        mFileDescriptor.close();
    }

    public int getPageCount() {
        if (mPdfRenderer != null) {
            return mPdfRenderer.getPageCount();
        } else {
            return 0;
        }
    }

    public void openRenderer(Context context) throws IOException {

        // Copy the asset to a local file on first use
        File file = new File(context.getCacheDir(), FILENAME);
        // A file already in the cache is reused without comparing it against the asset.
        if (!file.exists()){
            InputStream asset = context.getAssets().open(FILENAME);
            FileOutputStream output = new FileOutputStream(file);
            final byte[] buffer = new byte[1024];
            int size;
            // Copies in chunks of 1024 bytes until read returns -1 at the end of the stream.
            while ((size = asset.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            asset.close();
            output.close();
        }

        mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

        if (mFileDescriptor != null) {
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
        }
    }

    public Bitmap showPage(int index) {
        // An index at or past the page count returns null; for example, with 3 pages, index 3
        // returns null.
        if (mPdfRenderer.getPageCount() <= index) {
            return null;
        }

        // PdfRenderer allows only one page open at a time, so the previous page must be closed
        // before the next one is opened.
        if (null != mCurrentPage) {
            mCurrentPage.close();
        }

        mCurrentPage = mPdfRenderer.openPage(index);
        // The bitmap takes the page size in points as reported by PdfRenderer.
        Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);

        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        return bitmap;
    }
}
