/*
 * Screen with portal directions whose text has a tappable "Dortevia.com" link. Tapping it opens
 * the portal for the environment currently chosen in preferences. onCreate builds the styled span
 * and shows the home button in the header only for logged-in users; onStart sets the toolbar title
 * again.
 */
package com.dortevia.dortevia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import app.dornevio.fonts.FontLoader;

public class PortalDirectionActivity extends BaseActivity2{
    private ImageButton homeButton;
    private CVSHelveticaTextView directionText;
    /**
     * Session manager from the application, read once in onCreate for the login check.
     */
    private SessionManager appConfig;

    private void setHeaderText(){
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.portal_directions_title);
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_portal_directions;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_button:
                // Clears activities above MainActivity, then closes this one as well.
                Intent activity = new Intent(this,MainActivity.class);
                activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(activity);
                finish();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment.setHeaderTitle(getString(R.string.portal_directions_title), true);
        homeButton = (ImageButton) findViewById(R.id.home_button);
        homeButton.setOnClickListener(this);

        appConfig = ((DorteviaApp) getApplication()).getSessionManager();
        // Logged-out users still get the click listener, but the fragment is not given the button.
        if(appConfig.isLoggedIn()){
            fragment.setHomeButton(homeButton);

        }

        directionText = (CVSHelveticaTextView) findViewById(R.id.portal_text_2);
        // If the layout lacks this view, onCreate returns early and skips the edge-to-edge setup
        // at the end.
        if(directionText == null)
            return;
        String myText = getString(R.string.portal_directions_text_2);
        SpannableString ss = new SpannableString(myText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                PreferencesHelper prefHelper = PreferencesHelper.getInstance();
                String[] spinnerStringList;
                spinnerStringList = getResources().getStringArray(R.array.environmentList);
                // The stored position indexes environmentList, so it must lie within that array's
                // bounds.
                String envType = spinnerStringList[prefHelper.getEnvPosition()];
                // Only "prod" and "sit1" to "sit3" set a URL; any other environment name leaves
                // the intent without data.
                if(envType.equals("prod")){
                    intent.setData(Uri.parse("https://www.pharmacy-portal.example/"));
                }else if(envType.equals("sit1")){
                    intent.setData(Uri.parse("https://sit1www.pharmacy-portal.example/"));
                }else if(envType.equals("sit2")){
                    intent.setData(Uri.parse("https://sit2www.pharmacy-portal.example/"));
                }else if(envType.equals("sit3")){
                    intent.setData(Uri.parse("https://sit3www.pharmacy-portal.example/"));
                }
                startActivity(intent);


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops ClickableSpan's default link colour and
                // underline, which is why an UnderlineSpan is added separately.
                ds.setColor(getResources().getColor(R.color.black_js));
            }
        };

        // 12 is the length of "Dortevia.com". If the string resource lacks that word, indexOf
        // returns -1 and setSpan throws.
        ss.setSpan(clickableSpan, myText.indexOf("Dortevia.com"), myText.indexOf("Dortevia.com") + 12, 0);
        ss.setSpan(new UnderlineSpan(), myText.indexOf("Dortevia.com"), myText.indexOf("Dortevia.com") + 12, 0);

        // StyleSpan takes only the loaded typeface's style flags, not the font itself.
        ss.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", this).getStyle()), myText.indexOf("Dortevia.com"), myText.indexOf("Dortevia.com") + 12, 0);

        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        directionText.setMovementMethod(LinkMovementMethod.getInstance());
        directionText.setText(ss);
        edgeToEdgeImplementation(findViewById(R.id.portal_directions));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the title is set again after returning to this screen.
        setHeaderText();
    }
}
