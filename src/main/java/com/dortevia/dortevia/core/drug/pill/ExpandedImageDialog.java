/*
 * Dialog for browsing a fixed array of images one at a time with previous and next buttons and a
 * position counter. onCreate sizes the image view from the visible display frame, wires the
 * buttons and shows the first item when created fresh; after recreation, onRestoreInstanceState
 * shows the saved item instead. currentItemIndex is the shared cursor that the buttons change and
 * that state saving records. navigateToItem depends on views that onCreate assigns, so it can only
 * run after onCreate.
 */
package com.dortevia.dortevia.core.drug.pill;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevia.dortevia.R;

import app.image.ImageLoader.ImageQuality;
import app.image.ImageLoader2;

public class ExpandedImageDialog extends Dialog {
    /**
     * Holds only the image URL; the URL's hashCode also names the local temp file the loader uses.
     */
    public static class ImageItem {
        public String imageUrl;

        public ImageItem(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    private static final String CURRENT_ITEM = "current_item";
    private static final float IMAGE_WIDTH_FACTOR = 0.8f;
    private static final float IMAGE_HEIGHT_FACTOR = 0.72f;
    private Rect displayRectangle;
    private ImageItem[] items;
    private Context context;
    private ImageView image;
    private int currentItemIndex;
    private Button btnPrev;
    private Button btnNext;
    private TextView currentIndex;
    private TextView maxIndex;

    /**
     * items must not be empty, because a fresh onCreate shows index 0.
     */
    public ExpandedImageDialog(Context context, ImageItem ... items) {
        super(context, R.style.InfoDialogTheme);
        this.items = items;
        this.context = context;
    }

    /**
     * Loads the URL into the image view through ImageLoader2, using a temp path built from the
     * temp_files_dir format with the external storage directory, the package name and the URL
     * hash. It then shows the 1-based position and disables Next at the last item and Prev at the
     * first. With 3 items and index 2, the counter shows 3, Next is disabled and Prev is enabled.
     */
    private void navigateToItem(int index) {
        ImageItem item = items[index];
        ImageLoader2 imageLoader = ImageLoader2.getInstance();
        imageLoader.displayImage(item.getImageUrl(),
                              getContext().getString(R.string.temp_files_dir, Environment.getExternalStorageDirectory(),
                                                     getContext().getPackageName(), item.getImageUrl().hashCode()),
                              image,
                              ImageQuality.MEDIUM,
                              context.getResources());
        currentIndex.setText(String.valueOf(index + 1));
        btnNext.setEnabled(index != items.length - 1);
        btnPrev.setEnabled(index != 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.pill_expand_dialog, null);

        displayRectangle = new Rect();
        Window window = getWindow();

        setContentView(layout);

        // The visible frame is read after setContentView; the width is 80% of the frame width and
        // the height is that width times 0.72, so a 1000-px frame gives 800 by 576.
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        image = (ImageView)findViewById(R.id.image);
        image.getLayoutParams().width  = (int)(displayRectangle.width() * IMAGE_WIDTH_FACTOR);
        image.getLayoutParams().height = (int)(displayRectangle.width() * IMAGE_WIDTH_FACTOR * IMAGE_HEIGHT_FACTOR);

        // With one item, both buttons would be disabled anyway, so the whole nav bar is hidden.
        if (items.length <= 1) {
            findViewById(R.id.nav_bar).setVisibility(View.GONE);
        }

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnPrev = (Button)findViewById(R.id.btn_prev);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor changes before loading, and because the buttons are disabled at the
                // ends the index stays within 0..items.length-1.
                navigateToItem(--currentItemIndex);
            }
        });

        btnNext = (Button)findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToItem(++currentItemIndex);
            }
        });

        currentIndex = (TextView)findViewById(R.id.current_index);
        maxIndex = (TextView)findViewById(R.id.max_index);
        maxIndex.setText(String.valueOf(items.length));

        // On recreation the saved index is applied in onRestoreInstanceState, so showing item 0
        // here would only be overwritten.
        if (savedInstanceState == null) {
            navigateToItem(0);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        currentItemIndex = savedInstanceState.getInt(CURRENT_ITEM);
        navigateToItem(currentItemIndex);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();

        // Stores the cursor under CURRENT_ITEM for onRestoreInstanceState to read back.
        bundle.putInt(CURRENT_ITEM, currentItemIndex);

        return bundle;
    }
}
