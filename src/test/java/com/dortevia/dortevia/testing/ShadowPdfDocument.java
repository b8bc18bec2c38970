/*
 * Keeps one ARGB bitmap per page. startPage creates a bitmap of the page size and returns a Page
 * whose canvas draws into it. finishPage moves that bitmap into the list. writeTo turns the list
 * into a PDF 1.4 file built in memory, then copies it to the caller's stream. finishPage needs a
 * preceding startPage, since it adds whatever bitmap is current. close only sets a flag, after
 * which startPage and writeTo throw the same message the platform class uses.
 */
package com.dortevia.dortevia.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow: Robolectric has no native PDF writer (PdfDocument's native document handle is 0, so
 * every call throws "document is closed"). Pages draw into a bitmap canvas of the page size, and
 * writeTo writes a plain PDF with one page per finished page, each showing its bitmap as an RGB
 * image.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<Bitmap> pages = new ArrayList<>();
    private Bitmap current;
    private boolean closed;

    /**
     * An empty body replaces the native document creation, so no handle is ever needed.
     */
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (closed) throw new IllegalStateException("document is closed!");
        current = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        // Page's constructor is not public, so it is called by reflection with the canvas over the
        // new bitmap and the caller's PageInfo.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(current)),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages.add(current);
        current = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed) throw new IllegalStateException("document is closed!");
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        int n = pages.size();
        StringBuilder kids = new StringBuilder();
        // Objects are numbered 1 for the catalog, 2 for the page tree, then three per page: the
        // page, its content stream and its image. Page i is object 3 + 3i, so two pages give the
        // kids "3 0 R 6 0 R ".
        for (int i = 0; i < n; i++) kids.append(3 + i * 3).append(" 0 R ");
        // Each offset is the byte position where an object starts. The offsets are added in
        // object-number order because the xref table lists them in that order.
        offsets.add(pdf.size());
        write(pdf, "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        offsets.add(pdf.size());
        write(pdf, "2 0 obj << /Type /Pages /Kids [" + kids + "] /Count " + n + " >> endobj\n");
        for (int i = 0; i < n; i++) {
            Bitmap b = pages.get(i);
            int w = b.getWidth(), h = b.getHeight();
            int page = 3 + i * 3;
            // Three bytes per pixel of 8-bit RGB, with alpha dropped. A 612 by 792 page takes 612
            // * 792 * 3 = 1,454,112 bytes.
            byte[] rgb = new byte[w * h * 3];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = b.getPixel(x, y), k = (y * w + x) * 3;
                    // Shifting the ARGB int by 16, 8 and 0 and casting to byte keeps the red,
                    // green and blue components.
                    rgb[k] = (byte) (c >> 16);
                    rgb[k + 1] = (byte) (c >> 8);
                    rgb[k + 2] = (byte) c;
                }
            }
            // The cm operator scales the unit square that an image is drawn into up to w by h, so
            // the image fills the whole page.
            String content = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q";
            offsets.add(pdf.size());
            write(pdf, page + " 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 "
                    + (page + 2) + " 0 R >> >> /Contents " + (page + 1) + " 0 R >> endobj\n");
            offsets.add(pdf.size());
            // Length is counted in characters. This equals the byte count because the content is
            // ASCII and is written as ISO-8859-1.
            write(pdf, (page + 1) + " 0 obj << /Length " + content.length() + " >> stream\n" + content + "\nendstream endobj\n");
            offsets.add(pdf.size());
            write(pdf, (page + 2) + " 0 obj << /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Length " + rgb.length + " >> stream\n");
            // The pixels go out raw with no filter, which is why the image Length is exactly w * h
            // * 3.
            pdf.write(rgb);
            write(pdf, "\nendstream endobj\n");
        }
        // startxref must give the byte position of the xref table itself.
        int xref = pdf.size();
        // The count is the number of objects plus one for the free entry 0. Each entry is exactly
        // 20 bytes: a ten-digit offset, a space, a five-digit generation, a space, the letter n, a
        // space and a newline.
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) table.append(String.format("%010d 00000 n \n", off));
        write(pdf, table + "trailer << /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    @Implementation
    protected void close() {
        closed = true;
    }

    private static void write(ByteArrayOutputStream out, String s) {
        // ISO-8859-1 writes each character as one byte, so pdf.size() stays a correct byte offset
        // for the xref table.
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
