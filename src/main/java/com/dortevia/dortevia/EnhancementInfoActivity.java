/*
 * Shows an information screen for one of three topics, chosen by the "my_option" int extra, and
 * handles the taps on its links. onCreate reads the option into a field, then sets the header
 * title and a heading text whose first character is replaced by a small circle image.
 * openPortalPage reads the same field later, so the contact item opens the portal page for the
 * topic on screen. The FAQ, terms and link items first check for an active network and show a
 * shared alert dialog when there is none. An exception thrown while handling a click is recorded
 * to Crashlytics under the class and method names and is not rethrown.
 */
package com.dortevia.dortevia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker.AnalyticsProvider;

import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.analytics.ParamKey;

import lifecycle.ScreenHooks;

import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.CenterImageSpan;
import com.dortevia.dortevia.util.NetworkUtil;
import com.dortevia.dortevia.util.SyncUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;

public class EnhancementInfoActivity extends SessionAwareActivity implements View.OnClickListener {

    /**
     * Sent as the "class_name" custom key with each crash report recorded in onClick.
     */
    private String className = this.getClass().getSimpleName();
    /**
     * Stays 0 until onCreate runs. Values 1 to 3 pick the topic. Any other value leaves the header
     * title empty and the heading text unset, and makes openPortalPage open the bare base URL.
     */
    private int option = 0;
    private String shippingInfoPath="/wps/myportal/UPDATE_PROFILE_SHIPPINGINFO";
    private String billingInfoPath="/wps/myportal/MANAGE_BILLING_INFO";
    private String accountAccessPath="/wps/myportal/CHANGE_ACCOUNT_ACCESS";
    /**
     * Builds the URL as the portal base string plus the path for the current option (1 gives
     * shipping, 2 gives account access, 3 gives billing) and hands it to ACTION_VIEW. If no app
     * can handle it, startActivity throws, and the caller in onClick catches that.
     */
    private void openPortalPage(){
        String url=getString(R.string.portal_base_url);
        if(option == 1){
            url =url + shippingInfoPath;
        }else if(option == 2){
            url =url+ accountAccessPath;
        }else if(option == 3){
            url =url+ billingInfoPath;
        }
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse(url));
        startActivity(in);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_enhancement_information;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // do nothing
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The connectivity manager and dialog builder are created before the switch so that every
        // network-dependent case shares the same no-network dialog.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.dialog_title).setMessage(R.string.dialog_message);
            switch (view.getId()) {
                case R.id.imgButtonBack: {
                    // Calls the superclass directly. This has the same effect as this class's
                    // onBackPressed, which only delegates.
                    super.onBackPressed();
                }
                break;

                case R.id.faq: {
                    // A null active network means the device is offline, so only the alert is
                    // shown and no page opens.
                    if (connectivityManager.getActiveNetworkInfo() == null) {
                        builder.create().show();
                    } else {
                        // The session state picks which stored preference supplies the FAQ URL,
                        // and it is also passed on to the web screen.
                        boolean isLoggedIn = sessionManager.isSessionValid();
                        String faqLink = SyncUtil.getURL(EnhancementInfoActivity.this, "faq", null,
                                isLoggedIn ? PreferencesHelper.getInstance().getValue(PreferenceKey.FAQ_AS_LOGGED) :
                                        PreferencesHelper.getInstance().getValue(PreferenceKey.FAQ_MW_KEY));
                        startWebBasedActivity(faqLink, getString(R.string.faq_title), isLoggedIn);
                    }
                }
                break;
                case R.id.liTermsandPrivacy: {
                    // The analytics event is sent before the network check, so a tap is tracked
                    // even when the device is offline.
                    HashMap<String, String> myMap = new HashMap<>();
                    myMap.put(ParamKey.ITEM_SELECTED.getLabel(), ActionLabel.TERMS_PRIVACY.getLabel());
                    AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getLabel(), myMap, AnalyticsProvider.LOCALYTICS);
                    final Intent termsIntent = new Intent(this, TermsPrivacyActivity.class);
                    // When offline, the terms screen can still be reached through the dialog's
                    // positive button. Only this case adds that button to the shared builder.
                    if (connectivityManager.getActiveNetworkInfo() == null) {
                        builder.setPositiveButton(R.string.dialog_open_app,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(termsIntent);
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    } else {
                        startActivity(termsIntent);
                    }
                }
                break;
                case R.id.linkpolicies: {
                    // If the "aboutApp" URL is null or blank, the screen falls back to
                    // launchAboutActivity(true) and does not open a web page.
                    final String url = SyncUtil.getURL(this, "aboutApp", null, "");
                    if (url == null || url.trim().isEmpty()) {
                        launchAboutActivity(true);
                    } else {
                        startWebBasedActivity(url, getString(R.string.aboutTitle), sessionManager.isSessionValid());
                    }
                }
                break;
                case R.id.navtv: {
                    if (connectivityManager.getActiveNetworkInfo() == null) {
                        builder.create().show();
                    } else {
                        // Appends "&custom_var=" plus the device string, a "|" and the current
                        // network type to the configured URL. For example, a base ending "?a=b"
                        // with device D and network type N gives "?a=b&custom_var=D|N". The base
                        // must already carry a query string for the "&" to join correctly.
                        startWebBasedActivity(new StringBuilder(getString(R.string.url_nlpediaqoe) +
                                        "&custom_var=" + getString(R.string.device) + "|" + NetworkUtil.getNetworkType()).toString()
                                , getString(R.string.navtv), false);
                    }
                }
                break;
                case R.id.contactusEnhancementInfo:
                    // The inner try records a failure to open the portal page without reaching the
                    // outer handler. It sends the same keys.
                    try {
                        openPortalPage();
                    }catch (Exception e){
                        FirebaseCrashlytics.getInstance().setCustomKey("class_name",className);
                        FirebaseCrashlytics.getInstance().setCustomKey("fun_name","onClick");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                default:
                    // View ids not listed above are passed to the superclass click handler.
                    super.onClick(view);
                    break;
            }
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name",className);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name","onClick");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Each of these ids must be registered here, or the matching case in onClick never
            // runs.
            findViewById(R.id.linkpolicies).setOnClickListener(this);
            findViewById(R.id.liTermsandPrivacy).setOnClickListener(this);
            findViewById(R.id.navtv).setOnClickListener(this);
            findViewById(R.id.faq).setOnClickListener(this);
            findViewById(R.id.contactusEnhancementInfo).setOnClickListener(this);
            findViewById(R.id.imgButtonBack).setOnClickListener(this);
            Intent intent = getIntent();
            // A missing extra is read as option 1, the shipping topic.
            option = intent.getIntExtra("my_option", 1);
            SpannableStringBuilder ssb=null;
            String title="";
            TextView tvHeading =(TextView)findViewById(R.id.txtHeading);
            if(option==1){
                title=getString(R.string.shipping_info);
                ssb=new SpannableStringBuilder(getString(R.string.shipping_info_content));
            }else if(option==2){
                title=getString(R.string.account_access);
                ssb=new SpannableStringBuilder(getString(R.string.account_access_content));
            }else if(option==3){
                title=getString(R.string.billing_info);
                ssb=new SpannableStringBuilder(getString(R.string.billing_info_content));
            }

            // Called even when the title is empty, which happens for an option outside 1 to 3.
            fragment.setHeaderTitle(title,true);
            if(ssb!=null) {
                Drawable d = getResources().getDrawable(R.drawable.ic_circle_small);
                // The image span needs bounds to draw. Intrinsic size keeps the drawable's natural
                // dimensions.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                // The span covers index 0 to 1, so the first character of the content string is
                // drawn as the circle. The content string must be at least one character long, or
                // setSpan throws.
                ssb.setSpan(new CenterImageSpan(d), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvHeading.setText(ssb, TextView.BufferType.SPANNABLE);
            }
            ScreenHooks.onScreenCreated();
            super.edgeToEdgeImplementation(findViewById(R.id.main_container));
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
