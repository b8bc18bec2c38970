/*
 * Builds and refreshes the invite card inside an InviteContainer. A full render binds the logo,
 * header, title, body, buttons and terms from scratch. A re-render finds the views again, sizes
 * the card for the current display and rebuilds the buttons, terms and body, fading them in when
 * the card's size changed. Subclasses supply the body and button layouts, whether the card is full
 * screen and the text spoken to accessibility services, and extend the inflate, style and bind
 * hooks. Clicks return to onClick, which disables the controls and passes accept, decline or close
 * to the container.
 */
package com.mitetia.sdk.cxMeasure.tracker.app.invite.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.U_2;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.configuration.IConfiguration;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ui.drawables.RoundedCornerFrameLayout;
import com.mitetia.sdk.common.utils.StringsProvider;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.R;
import com.mitetia.sdk.cxMeasure.tracker.TrackingContext;
import com.mitetia.sdk.cxMeasure.tracker.app.invite.InviteContainer;
import com.mitetia.sdk.cxMeasure.tracker.display.DisplayScale;

import annotations.InternalApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseInviteView implements View.OnClickListener {

    /**
     * View references are looked up again by findViews and styleButtons on every render, because
     * the container's layout can be rebuilt. They stay null until the first lookup.
     */
    protected ImageView headerImage;
    protected TextView bodyText;
    protected TextView titleView;
    protected TextView footerText;
    protected ImageView logoImage;
    protected ViewGroup bodyContainer;
    protected ViewGroup closeButtonContainer;
    protected Button closeButton;
    protected LinearLayout descContainer;
    protected RoundedCornerFrameLayout inviteArea;
    protected TextView termsLink;

    protected StringsProvider strings;

    protected abstract int getBodyLayout();
    protected abstract int getButtonsLayout();
    protected abstract boolean isFullScreen();
    protected abstract String getScreenDescription();

    protected InviteContainer host;

    protected View logoHolder;
    protected View acceptButton;
    protected View declineButton;

    protected IConfiguration configuration;

    /**
     * Invite base color, read once from configuration; used for button fills and the header
     * background.
     */
    protected int baseColor;

    protected int initialDelay = 10000;
    /**
     * Milliseconds that onPostResume waits before scheduling the accept-button announcement.
     */
    protected int resumeDelay = 10000;

    /**
     * Takes the configuration and base color from the container and the strings from the shared
     * TrackingContext, so the container must already hold its configuration.
     */
    public BaseInviteView(InviteContainer host) {
        this.host = host;

        configuration = host.getConfiguration();

        baseColor = configuration.getInvite().getBaseColorCode();
        strings = TrackingContext.Instance().getStringsProvider();
    }

    /**
     * Called every time the invite gets re-rendered.
     */
    protected void findViews() {
        inviteArea = (RoundedCornerFrameLayout)host.findViewById(R.id.FORESEE_invite_area);
        titleView = (TextView) host.findViewById(R.id.FORESEE_textview_title);
        termsLink = (TextView) host.findViewById(R.id.FORESEE_textview_terms);
        footerText = (TextView) host.findViewById(R.id.FORESEE_textview_footer);
        descContainer = (LinearLayout) host.findViewById(R.id.FORESEE_container_desc);
        headerImage = (ImageView) host.findViewById(R.id.FORESEE_custom_header);
        logoImage = (ImageView) host.findViewById(R.id.FORESEE_custom_logo);
        logoHolder = host.findViewById(R.id.FORESEE_custom_logo_holder);
        closeButton = (Button)host.findViewById(R.id.FORESEE_button_x);
        closeButtonContainer = (ViewGroup)host.findViewById(R.id.FORESEE_inner_button_x_container);
    }

    protected void inflateButtons(IConfiguration configuration) {
        ViewGroup buttons = (ViewGroup)host.findViewById(R.id.FORESEE_container_buttons);
        // Children are removed from the last index down, so each removal leaves the lower indices
        // in place. With three buttons it removes indices 2, 1, then 0.
        for (int removeIndex = buttons.getChildCount(); removeIndex > 0; removeIndex--) {
            buttons.removeView(buttons.getChildAt(removeIndex - 1));
        }

        LayoutInflater inflater = (LayoutInflater) host.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Passing the container as root attaches the newly inflated buttons to it, in place of the
        // buttons just removed.
        inflater.inflate(getButtonsLayout(), buttons);
    }

    protected void styleButtons(DisplayScale scale) {
        // Listeners are attached only to ids the inflated layouts actually contain; a missing id
        // is skipped.
        acceptButton = host.findViewById(R.id.FORESEE_button_one);
        if (acceptButton != null) {
            acceptButton.setOnClickListener(this);
        }

        declineButton = host.findViewById(R.id.FORESEE_button_two);
        if (declineButton != null) {
            declineButton.setOnClickListener(this);
        }

        closeButton = (Button)host.findViewById(R.id.FORESEE_button_x);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        closeButtonContainer = (ViewGroup)host.findViewById(R.id.FORESEE_inner_button_x_container);
        if (closeButtonContainer != null) {
            closeButtonContainer.setOnClickListener(this);
        }

        // The tablet flag is read from a resource and passed to resolveFullScreen. The base
        // version ignores it and returns isFullScreen, but an override may use it.
        boolean candidateValue = host.getResources().getBoolean(R.bool.isTablet);
        // Full-screen cards show the inner close container and hide the plain close button; other
        // cards do the reverse.
        if (resolveFullScreen(candidateValue)) {
            closeButton.setVisibility(View.GONE);
            closeButtonContainer.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            closeButtonContainer.setVisibility(View.GONE);
        }
    }

    // Block Visibility Override
    protected boolean resolveFullScreen(boolean candidateValue) {
        return isFullScreen();
    }

    protected void bindTerms() {
        // The link is tinted with the invite base color and asks the container to open the terms
        // when tapped.
        termsLink.setTextColor(configuration.getInvite().getBaseColorCode());
        termsLink.setText(strings.getTermsLinkText());
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.openTerms();
            }
        });
    }

    protected void inflateBody(IConfiguration configuration) {
        final ViewGroup bodyContainerParent = (ViewGroup)host.findViewById(R.id.FORESEE_container_body);
        // Same reverse-order removal as inflateButtons, so an earlier body never stays under the
        // new one.
        for (int removeIndex = bodyContainerParent.getChildCount(); removeIndex > 0; removeIndex--) {
            bodyContainerParent.removeView(bodyContainerParent.getChildAt(removeIndex - 1));
        }

        // Because a parent is passed, inflate attaches the body layout and returns that parent.
        // bodyContainer is therefore the body container itself, and setEnabled toggles it.
        bodyContainer = (ViewGroup)((LayoutInflater) host.getSystemService(Activity
                .LAYOUT_INFLATER_SERVICE))
                .inflate(getBodyLayout(), bodyContainerParent);
        bodyText = (TextView) host.findViewById(R.id.FORESEE_textview_body);

        // Default body text; subclasses call this method first and then change the title, replace
        // the body text or add input.
        bodyText.setText(strings.getInSessionInviteText());
    }

    protected static void logMissingLogo(String imagePath) {
        Logging.log(Logging.LogLevel.WARN, LogTags.CONFIG,
                String.format("Custom logo file not found: %s. Please see the configuration section of the documentation for instructions on how to add a custom logo to the invite", imagePath));
    }

    /**
     * Tries the class loader first. If that gives no bitmap, it cuts the name at the first dot
     * (logo.png becomes logo; a name with no dot stays whole) and looks for a drawable of that
     * name in the app package. Returns null when no such drawable exists (after logging), on
     * IOException, or when decoding fails.
     */
    @InternalApi
    protected static Bitmap loadBitmap(String name, ClassLoader loader, Context context) {
        Bitmap bmp = null;
        InputStream stream = null;
        try {
            stream = loader.getResourceAsStream(name);
            if(stream != null) {
                bmp = BitmapFactory.decodeStream(stream);
                stream.close();
            }

            if (bmp == null) {
                //Try to load the bitmap from the package, so the logo image will be installed in the res/drawable folder
                int x = name.indexOf(".");
                if (x == -1) {
                    x = name.length();
                }

                String resourceName = name.substring(0, x);
                int resID = context.getResources().getIdentifier(resourceName, "drawable",  context.getPackageName());
                // getIdentifier returns 0 when the package has no drawable with that name.
                if(resID != 0) {
                    stream = context.getResources().openRawResource(resID);
                    if(stream != null) {
                        bmp = BitmapFactory.decodeStream(stream);
                    }
                } else {
                    logMissingLogo(name);
                    return null;
                }
            }

            return bmp;
        } catch (IOException e) {
            return null;
        } finally {
            // Closes whatever stream was opened last; any exception from closing is swallowed.
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Full render. It finds the views first because every later step writes to those fields, then
     * sets the logo, header, title, body, buttons and terms in that order.
     */
    protected void bindInvite() {
        findViews();
        DisplayScale scale = new DisplayScale(host.getResources().getDisplayMetrics());

        logoImage.setContentDescription(strings.getCustomLogoDescription());

        host.setTitle(strings.getEmptyString());

        String logo = configuration.getInvite().getLogo();
        // A missing or empty logo setting falls back to a fixed default file name, which
        // loadBitmap resolves like any other name.
        if(logo == null || logo.length() == 0) {
            logo = "foresee_custom_logo.png";
        }

        Bitmap logoBitmap = loadBitmap(logo, this.getClass().getClassLoader(), host);
        // When loading fails, the null bitmap leaves the logo image empty.
        logoImage.setImageBitmap(logoBitmap);

        String header = configuration.getInvite().getHeader();

        // The header always gets the base color as its background. An image is drawn over it only
        // when a header name is configured, so an unconfigured header shows a solid color bar.
        headerImage.setBackgroundColor(baseColor);

        if(header != null && header.length() != 0) {
            Bitmap headerBitmap = loadBitmap(header, this.getClass().getClassLoader(), host);
            headerImage.setImageBitmap(headerBitmap);
        }

        titleView.setText(strings.getInviteTitle());

        // Here the body is inflated before the buttons; buildLayout uses the opposite order.
        inflateBody(configuration);
        inflateButtons(configuration);
        styleButtons(scale);
        bindTerms();

        U_2.h0(closeButton, new androidx.core.view.a_2() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, A0.h_2 info) {
                info.R0(termsLink);
                super.onInitializeAccessibilityNodeInfo(host, info);
            }
        });
    }

    /**
     * Runs at the start of every render and sends the screen description to accessibility
     * services.
     */
    protected void prepareRender() {
        sendScreenDescription();
    }

    /**
     * Hook that runs after every render; it does nothing here.
     */
    protected void onRenderComplete() {

    }

    /**
     * active true does the full bindInvite. false finds the views, resizes the card and fades the
     * content in only if the size changed. Example: rotating a phone from 1080x1920 to 1920x1080
     * changes a full-screen card's height from 1920 to 1080, so it fades in. A windowed card
     * always wraps its content, so it rebuilds straight away.
     */
    public void render(boolean active) {
        prepareRender();

        if (active) {
            bindInvite();
        } else {
            findViews();
            boolean resized = resizeInvite();
            if (resized) {
                fadeInInvite();
            } else {
                buildLayout();
            }
        }

        onRenderComplete();
    }

    protected void announceAfterDelay(final View viewToAnnounce) {
        TimerTask announce = new TimerTask() {
            @Override
            public void run() {
                // The view must be touched on its own thread, so the timer thread posts the event
                // instead of sending it directly.
                viewToAnnounce.post(new Runnable() {
                    @Override
                    public void run() {
                        viewToAnnounce.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                });
            }
        };

        // Each call starts a new Timer thread; one second later the announcement is posted to
        // the UI thread.
        Timer t = new Timer();
        t.schedule(announce, 1000);
    }

    /**
     * Waits resumeDelay (10000 ms by default), then announceAfterDelay adds one more second, so
     * the accept button is announced about 11 seconds after resume. acceptButton is read when the
     * runnable runs, not when it is posted.
     */
    public void onPostResume() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                announceAfterDelay(acceptButton);
            }
        }, resumeDelay);
    }

    /**
     * Makes the content invisible and hides the close button at once. After 500 ms it rebuilds the
     * buttons, terms and body, where styleButtons sets the close button's visibility again, and
     * then fades the content in over 500 ms.
     */
    private void fadeInInvite() {
        final View inviteContentContainer = host.findViewById(R.id.FORESEE_invite_content_container);
        inviteContentContainer.setAlpha(0);
        closeButton.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                buildLayout();
                Animation fadein = new AlphaAnimation(0, 1);
                fadein.setInterpolator(new DecelerateInterpolator());
                fadein.setDuration(500);
                AnimationSet animation = new AnimationSet(false);
                animation.addAnimation(fadein);
                inviteContentContainer.setAnimation(animation);
                // Alpha returns to 1 so the content stays visible after the animation, which runs
                // the visible fade from 0.
                inviteContentContainer.setAlpha(1);
            }
        }, 500);
    }

    /**
     * Buttons and terms are built before the body. In contact views, the text watcher that the
     * body installs can therefore enable the submit button again after styleButtons has disabled
     * it.
     */
    private void buildLayout() {
        DisplayScale scale = new DisplayScale(host.getResources().getDisplayMetrics());
        inflateButtons(configuration);
        styleButtons(scale);
        bindTerms();
        inflateBody(configuration);
    }

    /**
     * Sizes the header, the logo offset and the card for the current display, and reports whether
     * the card's width or height changed.
     */
    private boolean resizeInvite() {
        final ViewGroup.LayoutParams header = headerImage.getLayoutParams();
        final ViewGroup.MarginLayoutParams logoParams = (ViewGroup.MarginLayoutParams)logoHolder.getLayoutParams();
        final View inviteContainer = host.findViewById(R.id.FORESEE_invite_area);
        final ViewGroup.LayoutParams inviteParams = inviteContainer.getLayoutParams();
        // A copy is taken first because inviteParams is the live object changed below; comparing
        // against it directly would always find no change.
        ViewGroup.LayoutParams originalInviteParams = new ViewGroup.LayoutParams(inviteParams);
        boolean isFullScreen = isFullScreen();

        if (!isFullScreen) {
            // Windowed card: the header uses fixed dimensions and the card wraps its content.
            header.height = (int) host.getResources().getDimension(R.dimen.FORESEE_invite_header_height);
            header.width = (int) host.getResources().getDimension(R.dimen.FORESEE_invite_header_width);
            float m = logoParams.height/2.0f;
            // Centers the logo on the header's bottom edge. A 200 px header with an 80 px logo
            // holder gives a topMargin of 200 - 40 = 160.
            logoParams.topMargin = (int) (header.height - m);
            inviteParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            inviteParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            inviteArea.setShouldDrawRoundedCorner(true);
        } else {
            boolean isTablet = host.getResources().getBoolean(R.bool.isTablet);
            DisplayMetrics metrics = new DisplayMetrics();
            host.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Full screen: the width is the shorter screen side, scaled to 0.8 on tablets. A
            // 1600x2560 tablet gives w = 1280 and a height of 1280 * 1.1 = 1408; a 1080x1920 phone
            // gives w = 1080 and the full 1920 height.
            float scale = isTablet ? 0.8f : 1.0f;
            int w = (int)(Math.min(metrics.heightPixels, metrics.widthPixels) * scale);
            int screenWidth = (int)(w * 1.1f);

            int screenHeight = isTablet? screenWidth : metrics.heightPixels;

            header.width = w;
            // The header keeps the aspect ratio of the two dimension resources. With 100 by 400
            // and w = 1280, its height is 320.
            header.height = (int) (host.getResources().getDimension(R.dimen.FORESEE_invite_header_height) / host.getResources().getDimension(R.dimen.FORESEE_invite_header_width) * header.width);

            float m = logoParams.height/2.0f;
            logoParams.topMargin = (int) (header.height - m);
            inviteParams.height = screenHeight;
            inviteParams.width = w;

            inviteArea.setShouldDrawRoundedCorner(isTablet);
        }

        headerImage.setLayoutParams(header);
        logoHolder.setLayoutParams(logoParams);
        inviteContainer.setLayoutParams(inviteParams);

        // True when either dimension differs from the copy taken on entry.
        return !(inviteParams.height == originalInviteParams.height && inviteParams.width == originalInviteParams.width);
    }

    protected void sendScreenDescription() {
        // Sends only when the accessibility service exists and is enabled. The announcement
        // carries the subclass's class name and its getScreenDescription text.
        AccessibilityManager accessibilityManager = (AccessibilityManager)host.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            AccessibilityEvent e = AccessibilityEvent.obtain();
            e.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            e.setClassName(BaseInviteView.this.getClass().getName());
            e.setPackageName(host.getPackageName());
            e.getText().add(getScreenDescription());
            accessibilityManager.sendAccessibilityEvent(e);
        }
    }

    protected String getAppName() {
        return Util.getPredefinedAppName(host, configuration, strings);
    }

    private void hideKeyboard() {
        View view = host.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With no focused view, a null window token is passed.
            imm.hideSoftInputFromWindow(view != null ? view.getWindowToken() : null, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden and every control disabled before dispatch, so further taps do
        // nothing while the container handles the action.
        hideKeyboard();
        setEnabled(false);
        // Dispatch compares view identity with the fields set by styleButtons; a click on any
        // other view only disables the controls.
        if (v == acceptButton) {
            host.acceptInvite();
        } else if (v == declineButton) {
            host.declineInvite();
        } else if (v == closeButton || v == closeButtonContainer) {
            host.closeInvite();
        }
    }

    /**
     * The null checks allow this to be called before the buttons or body exist.
     */
    public void setEnabled(boolean enabled) {
        if (acceptButton != null) {
            acceptButton.setEnabled(enabled);
        }
        if (declineButton != null) {
            declineButton.setEnabled(enabled);
        }
        if (bodyContainer != null) {
            bodyContainer.setEnabled(enabled);
        }
    }
}
