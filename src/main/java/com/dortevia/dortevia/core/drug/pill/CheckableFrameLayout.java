/*
 * Tracks a checked flag and shows it through the background's opacity: full alpha 255 when
 * checked, 0xaa (170) when not.
 */
package com.dortevia.dortevia.core.drug.pill;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable {

    private boolean checked;

    public CheckableFrameLayout(Context context) {
        super(context);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setChecked(boolean checked) {
        // Dereferences the background directly, so a background drawable must be set before this
        // is called.
        getBackground().setAlpha(checked ? 255 : 0xaa);
        this.checked = checked;
    }

    @Override
    public void toggle() {
        // Flips only the flag; the background alpha stays as it was until setChecked is called
        // again.
        checked = !checked;
    }
}
