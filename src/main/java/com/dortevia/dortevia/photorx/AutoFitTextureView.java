/*
 * A TextureView that, once given a nonzero aspect ratio, measures itself so that one side matches
 * the full display and the other follows the ratio, even beyond the size its parent offers. With a
 * zero ratio it takes the offered size.
 */
package com.dortevia.dortevia.photorx;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.WindowManager;

public class AutoFitTextureView extends TextureView {

	private int ratioWidth = 0;
	private int ratioHeight = 0;
	public DisplayMetrics displayMetrics;

	public AutoFitTextureView(final Context context) {
		this(context, null);
	}

	public AutoFitTextureView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoFitTextureView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		displayMetrics = new DisplayMetrics();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		// If either ratio value is zero, which is the default, the offered size is kept.
		if (0 == ratioWidth || 0 == ratioHeight) {

			setMeasuredDimension(width, height);
		} else {
			((WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getMetrics(displayMetrics);

			double finalWidth = 0, finalHeight = 0;
			// The width cancels out, so this equals heightPixels * ratioWidth / ratioHeight, for
			// example 1920 * 3 / 4 = 1440. finalHeight likewise equals widthPixels * ratioHeight /
			// ratioWidth.
			finalWidth = (width * ((double) displayMetrics.heightPixels / ((double) ratioHeight / (double) ratioWidth * (double) width)));
			finalHeight = height
					* ((double) displayMetrics.widthPixels / ((double) ratioWidth / (double) ratioHeight * (double) height));
			// This uses integer division. With a 1080x1920 offer and a 3:4 ratio, 1080 < 1440, so
			// the view becomes 1440x1920: it fills the display height and overflows the width.
			if (width < height * ratioWidth / ratioHeight) {
				setMeasuredDimension((int) finalWidth,
						displayMetrics.heightPixels);

			} else {
				setMeasuredDimension(displayMetrics.widthPixels,
						(int) finalHeight);
			}

		}
	}

	public void setAspectRatio(final int width, final int height) {
		// Zero is allowed and turns the scaling off.
		if ((width < 0) || (height < 0)) {
			throw new IllegalArgumentException("Size cannot be negative.");
		}
		ratioWidth = width;
		ratioHeight = height;
		// Triggers a new onMeasure pass with the new ratio.
		requestLayout();
	}

}
