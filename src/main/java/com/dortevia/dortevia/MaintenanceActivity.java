/*
 * Screen that shows the message passed in the "maintenance_string" intent extra inside the
 * maintenance_page layout, with edge-to-edge insets applied to the container.
 */
package com.dortevia.dortevia;

import android.os.Bundle;
import android.widget.TextView;

public class MaintenanceActivity extends BaseActivity2 {

    @Override
    protected int getContentViewId() {
        return R.layout.maintenance_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView contentText = (TextView) findViewById(R.id.maintenance_text);
        // If the extra is absent, getStringExtra returns null and the TextView shows empty text.
        contentText.setText(getIntent().getStringExtra("maintenance_string"));
        edgeToEdgeImplementation(findViewById(R.id.container));
    }
}
