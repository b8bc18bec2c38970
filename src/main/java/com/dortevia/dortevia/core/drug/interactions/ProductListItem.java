/*
 * Shows one product row. onFinishInflate looks up the name text and the delete button, after which
 * setName and setBtnDeleleOnClickListener fill them. Both setters fail with a null field if they
 * are called before inflation finishes.
 */
package com.dortevia.dortevia.core.drug.interactions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevia.dortevia.R;

public class ProductListItem extends RelativeLayout {
    private TextView nameView;
    private ImageButton deleteButton;

    public ProductListItem(Context context) {
        super(context);
    }

    public ProductListItem(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nameView = (TextView)findViewById(R.id.view_product_name);
        deleteButton = (ImageButton)findViewById(R.id.btn_delete_item);
    }

    public void setBtnDeleleOnClickListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setName(CharSequence name) {
        // SPANNABLE makes the TextView keep its text as a Spannable, so spans can be applied to it
        // later through getText().
        nameView.setText(name, TextView.BufferType.SPANNABLE);
    }
}
