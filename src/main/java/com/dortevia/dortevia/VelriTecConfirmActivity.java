/*
 * Reads four serialised extras, any of which may be absent, and fills one text view for each part
 * of the order. It then wires two buttons. Both buttons, and back, start the next screen and
 * finish this one, so the confirmation never stays behind on the back stack.
 */
package com.dortevia.dortevia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.model.Catalog.CatalogItem;
import app.model.Order;

import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.PriceUtils;

import java.util.ArrayList;

/**
 * Last step of the older easy-refill flow. ConfirmRefillTask opens it once the server took the order,
 * with the items ("response_refill_extra"), the shipping address ("address_extra"), the shipping
 * method ("delivery_extra") and the payment account ("billing_extra"). It shows what was ordered and
 * lets the member start another order or go back to the main screen.
 */
public class VelriTecConfirmActivity extends VelriTecBaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_velritec_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A placed order counts towards the easy-refill successes the rating prompt waits for.
        if (savedInstanceState == null) {
            PreferencesHelper preferences = PreferencesHelper.getInstance();
            preferences.setVelriTecSuccessCount(preferences.getVelriTecSuccessCount() + 1);
        }

        // The list is read untyped, and each element is cast to CatalogItem below, so every
        // element must be one.
        ArrayList<?> items = (ArrayList<?>) getIntent().getSerializableExtra("response_refill_extra");
        Order.StatusRecord address = (Order.StatusRecord) getIntent().getSerializableExtra("address_extra");
        Order.Triple shipping = (Order.Triple) getIntent().getSerializableExtra("delivery_extra");
        Order.SplitEntry payment = (Order.SplitEntry) getIntent().getSerializableExtra("billing_extra");

        StringBuilder labels = new StringBuilder();
        if (items != null) {
            for (Object o : items) {
                CatalogItem item = (CatalogItem) o;
                // A newline goes only between entries: two items give "title label\ntitle label",
                // with no trailing newline.
                if (labels.length() > 0) {
                    labels.append('\n');
                }
                labels.append(item.getTitle()).append(' ').append(item.getLabel());
            }
        }
        ((TextView) findViewById(R.id.confirm_items)).setText(labels);
        // Each missing extra leaves its view with the text from the layout.
        if (address != null) {
            ((TextView) findViewById(R.id.confirm_address)).setText(getString(R.string.title_refill_address,
                    address.getCode(), address.getOwner()));
        }
        if (shipping != null) {
            ((TextView) findViewById(R.id.confirm_shipping)).setText(getString(R.string.title_refill_summary,
                    shipping.getSecond(), PriceUtils.formatCurrency(TextUtils.isEmpty(shipping.getThird()) ? "0" : shipping.getThird())));
        }
        if (payment != null) {
            ((TextView) findViewById(R.id.confirm_payment)).setText(payment.getPair());
        }

        findViewById(R.id.confirm_new_order).setOnClickListener(this);
        findViewById(R.id.confirm_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_new_order) {
            // startNewOrder and openMainScreen come from VelriTecBaseActivity; finishing
            // afterwards closes this confirmation behind the screen that opens.
            startNewOrder(true);
            finish();
        } else if (view.getId() == R.id.confirm_done) {
            openMainScreen(true);
            finish();
        } else {
            // Any other click goes to the base class's handling.
            super.onClick(view);
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts like the done button: the main screen opens and this screen closes.
        openMainScreen(true);
        finish();
    }
}
