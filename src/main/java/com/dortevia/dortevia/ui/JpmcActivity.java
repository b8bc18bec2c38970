/*
 * Hosts a two-step account registration flow. It first shows MfaOptionsFragment, and when that
 * fragment reports a chosen method through AuthMethodListener, it swaps in VerifyAccountFragment
 * carrying the method name. The header is set up as a titled screen with a back button, and back
 * navigation pops the fragment back stack before it leaves the activity.
 */
package com.dortevia.dortevia.ui;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dortevia.dortevia.BaseActivity2;
import com.dortevia.dortevia.R;

public class JpmcActivity extends BaseActivity2 implements MfaOptionsFragment.AuthMethodListener, View.OnClickListener {

    FrameLayout containerLayout;
    MfaOptionsFragment pageFragment;
    VerifyAccountFragment verifyFragment;
    private RelativeLayout toolbarLayout;
    private TextView titleText, registerText;
    private ImageView logoImage, backImage;
    private LinearLayout backButtonLayout;
    public String navigationFlow;

    /**
     * Hides the logo and shows the title, register label and back button. The back layout is the
     * only view here given a click listener.
     */
    private void initViews() {
        toolbarLayout = findViewById(R.id.headerIcon);
        titleText = findViewById(R.id.headerTitle);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.jpmc_account_register_text));
        titleText.setContentDescription(getResources().getString(R.string.jpmc_account_register_description));
        registerText = findViewById(R.id.registerTextTxt);
        logoImage = findViewById(R.id.mainLogo);
        backImage = findViewById(R.id.backImg);
        backButtonLayout = findViewById(R.id.headerBackImgLayout);
        backButtonLayout.setOnClickListener(this);

        logoImage.setVisibility(View.GONE);
        registerText.setVisibility(View.VISIBLE);
        registerText.setText("Register");
        backImage.setVisibility(View.VISIBLE);
        backButtonLayout.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.jpmc_activity;
    }

    @Override
    public void onBackPressed() {
        // Popping first returns from the verify step to the options step, and the activity closes
        // only when the stack is empty.
        FragmentManager fm = getSupportFragmentManager();
        if(fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The header back button takes the same path as the system back key.
        switch (view.getId()) {
            case R.id.headerBackImgLayout:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views and fragments are set up, and null when the extra is absent.
        navigationFlow = getIntent().getStringExtra("jpmc_navigation_flow");

        initViews();

        containerLayout = findViewById(R.id.container);

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate; in that case pageFragment stays null.
        if (savedInstanceState == null) {
            pageFragment = MfaOptionsFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, pageFragment)
                    .commit();
        }
        super.edgeToEdgeImplementation(findViewById(R.id.ll1));

    }

    @Override
    public void onAuthMethodSelected(String methodName) {
        // The chosen method reaches the fragment as the verify_type argument. Adding the
        // transaction to the back stack lets back return to the options list.
        verifyFragment = VerifyAccountFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("verify_type", methodName);
        verifyFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, verifyFragment)
                .addToBackStack("verifyFragment")
                .commit();
        // commit is asynchronous, so this focus event on the container fires before the new
        // fragment's views are attached.
        containerLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
