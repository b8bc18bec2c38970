package com.dortevia.dortevia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The web-page screen that menu items open (BaseActivity2.startWebBasedActivity): the page named
 * {@code page_name} at {@code load_url}, under the header bar titled with the module name.
 *
 * Written by the start part only with what the base activities and the header bar call (page name,
 * title, close and home); the web page itself (worker fragment, bridge) is the home part's.
 */
public class WebBasedActivity extends BaseActivity2 {

    /** The page shown, as passed in EXTRA_PAGE_NAME. */
    public String pageName = "";
    /** The title shown in the header bar. */
    public String currentTitle = "";
    /** The URL of the page. */
    public String loadUrl;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_based;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl = getIntent().getStringExtra("load_url");
        String name = getIntent().getStringExtra(EXTRA_PAGE_NAME);
        pageName = name == null ? "" : name;
        String module = getIntent().getStringExtra(MODULE_NAME);
        currentTitle = TextUtils.isEmpty(module) ? pageName : module;
        HeaderLogoutFragment header = getHeaderLogoFragment();
        if (header != null) {
            header.updateHeaderLogo(currentTitle, true);
        }
        String welcome = getIntent().getStringExtra("welcome_msg");
        TextView welcomeView = findViewById(R.id.welcome_msg);
        if (welcomeView != null && !TextUtils.isEmpty(welcome)) {
            welcomeView.setText(welcome);
            welcomeView.setVisibility(View.VISIBLE);
        }
    }

    /** Closes the page shown and goes back to the screen that opened it. */
    public void closeCurrentPage() {
        finish();
    }
}
