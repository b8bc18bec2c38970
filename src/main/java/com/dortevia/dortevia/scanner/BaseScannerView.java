/*
 * Base for overlay views drawn around a scan frame; subclasses receive the frame rectangle through
 * setScannerFrame, and the constructors pass straight to View.
 */
package com.dortevia.dortevia.scanner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseScannerView extends View {

    public BaseScannerView(Context context) {
        super(context);
    }

    public BaseScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseScannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setScannerFrame(Rect rect);
}
