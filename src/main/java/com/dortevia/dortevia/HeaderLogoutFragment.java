/*
 * Builds and drives the app's top header bar: it inflates the header layout, keeps references to
 * its buttons, title texts and logo, and switches their visibility and click handling to suit the
 * current screen. Host screens call updateHeaderLogo, directly or through setHeaderTitle, setTitle
 * or setTitleBar. That method picks one of four layouts from the title text, and picks the logo
 * from the session state and the stored PZN entries. Clicks on back, logout, close and home go
 * through onClick to the host activity, and logout also wipes the local allergen database before
 * telling the registered LogoutListener. The done-button flag in PreferencesHelper is shared
 * state: showDoneButton sets it and updateHeaderLogo consumes or clears it.
 */
package com.dortevia.dortevia;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.evnoro.BrandLogos;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.model.PZNData;
import com.dortevia.dortevia.ui.MfaOptionsFragment;
import com.dortevia.dortevia.ui.VerifyAccountFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import storage.AllergenDatabase;

import java.util.ArrayList;

public class HeaderLogoutFragment extends Fragment implements View.OnClickListener {
    /**
     * Every view field below is assigned in onCreateView, and most public methods use them without
     * null checks, so they must only be called after the view exists.
     */
    private View rootView;
    private TextView logoutButton, headerTitle, headerSubtitle, closeButton, homeButton;
    private RelativeLayout headerLayout;
    private ImageView profileIcon, logoImage, backIcon;
    private WebView webView;
    private LinearLayout container;
    private LinearLayout backLayout;
    /**
     * Optional; when none is set, logout only clears the local database.
     */
    private LogoutListener logoutListener;

    /**
     * The database is cleared before the listener runs, so the listener already sees the emptied
     * store.
     */
    private void logout() {
        clearSession();

        if (logoutListener != null) {
            logoutListener.onLogoutButtonClick();
        }
    }

    public void clearBackground() {
        container.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Puts the header back into its logged-out look, matching the unauthenticated branch of
     * onCreateView: no profile icon, no toolbar, and a text "logout" label instead of the menu
     * icon. It does nothing while the fragment is detached, because getString needs attached
     * resources.
     */
    public void resetHeader() {
        if (isAdded()) {
            if (profileIcon != null)
                profileIcon.setVisibility(View.GONE);
            if (logoutButton != null) {
                logoutButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                logoutButton.setText(getString(R.string.logout));
                logoutButton.setContentDescription(getResources().getString(R.string.logout_logo));
            }

            // The toolbar is looked up on each call rather than kept in a field.
            RelativeLayout relativeLayout = rootView.findViewById(R.id.headerToolbar);
            relativeLayout.setVisibility(View.GONE);
        }
    }

    public void setHeaderBackground() {
        container.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    public interface LogoutListener {
        void onLogoutButtonClick();
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The flag persists in PreferencesHelper, so the next order-detail header drawn by
     * updateHeaderLogo also shows the home button. The swap from close to home here takes effect
     * at once, and invalidate forces a redraw.
     */
    public void showDoneButton() {
        PreferencesHelper.getInstance().setDoneButton(true);
        closeButton.setVisibility(View.GONE);
        homeButton.setVisibility(View.VISIBLE);
        homeButton.setOnClickListener(this);
        rootView.invalidate();
    }

    public void updateHeaderLogo(String strHeaderTitle, boolean isBackEnable) {
        // getString and getResources below need an attached fragment, so a detached fragment
        // leaves the header untouched.
        if (!isAdded())
            return;
        try {
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(strHeaderTitle);
            headerTitle.setContentDescription(strHeaderTitle);
            // With no activity the session manager stays null, and the default logo is used below.
            SessionManager sessionManager = null;
            if (getActivity() != null) {
                sessionManager = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
            }
            ArrayList<PZNData> pznData = PreferencesHelper.getInstance().getPznData();
            // A per-entry logo is only considered for an authenticated session with a non-empty
            // PZN list; every other case gets the default logo.
            if (sessionManager != null && sessionManager.isAuthenticated() && pznData != null && (pznData.size() > 0)) {
                for (PZNData pzn : pznData) {
                    // Each entry that does not match sets the default logo; the loop stops at the
                    // first co-brand match, so that match decides the logo whatever entries
                    // follow it.
                    if (pzn.getLogoImage().equals(BrandLogos.coBrandLogo) && pzn.getIsHidden().equalsIgnoreCase("NO")) {
                        logoImage.setImageResource(R.drawable.co_brand_blue_logo);
                        break;
                    } else {
                        logoImage.setImageResource(R.drawable.mycharts_blue_logo);
                    }
                }
            } else {
                logoImage.setImageResource(R.drawable.mycharts_blue_logo);
            }

            // The null check comes after headerTitle.setText, so it only guards the comparisons
            // below; an empty title falls through to the last branch.
            if (strHeaderTitle == null) {
                strHeaderTitle = "";
            }

            // The 17sp size is only set for the home title and is never reset here, so it stays
            // for later titles on the same view.
            if (strHeaderTitle.equalsIgnoreCase(getActivity().getResources().getString(R.string.home))) {
                headerTitle.setTextSize(17);
            }

            // This is an exact-case match, unlike the other branches. Example: after
            // showDoneButton(), the first order-detail header shows home and clears the flag; a
            // second order-detail header then shows close instead, unless the grey-header
            // preference hides it.
            if (strHeaderTitle.equals(getResources().getString(R.string.order_detail))) {
                if (PreferencesHelper.getInstance().isDoneButton()) {
                    homeButton.setVisibility(View.VISIBLE);
                    homeButton.setOnClickListener(this);
                    closeButton.setVisibility(View.GONE);
                    PreferencesHelper.getInstance().setDoneButton(false);
                } else {
                    homeButton.setVisibility(View.GONE);
                    if (PreferencesHelper.getInstance().isGreyHeader()) {
                        closeButton.setVisibility(View.GONE);
                    } else {
                        closeButton.setVisibility(View.VISIBLE);
                        closeButton.setOnClickListener(this);
                    }
                }
                backIcon.setVisibility(View.GONE);
                logoImage.setVisibility(View.GONE);
                logoutButton.setVisibility(View.GONE);
                profileIcon.setVisibility(View.GONE);
                RelativeLayout relativeLayout = rootView.findViewById(R.id.headerToolbar);
                relativeLayout.setVisibility(View.GONE);
                // Order detail uses the subtitle view alone: logo, back, logout, profile and
                // toolbar are all hidden, and the title text moves to headerSubtitle.
                headerSubtitle.setText(strHeaderTitle);
                headerSubtitle.setVisibility(View.VISIBLE);
                headerTitle.setVisibility(View.GONE);
            } else if (strHeaderTitle.equalsIgnoreCase("Accept Terms")) {

                PreferencesHelper.getInstance().setDoneButton(false);
                backIcon.setVisibility(View.GONE);
                logoImage.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(this);
                logoutButton.setVisibility(View.GONE);
                profileIcon.setVisibility(View.GONE);
                RelativeLayout relativeLayout = rootView.findViewById(R.id.headerToolbar);
                relativeLayout.setVisibility(View.GONE);
                headerSubtitle.setText(strHeaderTitle);
                headerSubtitle.setVisibility(View.VISIBLE);
                headerTitle.setVisibility(View.GONE);
            } else if (strHeaderTitle.equalsIgnoreCase(getString(R.string.profile))) {
                PreferencesHelper.getInstance().setDoneButton(false);
                closeButton.setVisibility(View.GONE);
                homeButton.setVisibility(View.GONE);
                headerTitle.setVisibility(View.GONE);
                if (isBackEnable) {
                    backIcon.setVisibility(View.VISIBLE);
                    backLayout.setOnClickListener(this);
                } else {
                    // INVISIBLE keeps the icon's space in the layout, and removing the listener
                    // makes the back area inert.
                    backIcon.setVisibility(View.INVISIBLE);
                    backLayout.setOnClickListener(null);
                }
                logoImage.setVisibility(View.VISIBLE);
            } else {
                PreferencesHelper.getInstance().setDoneButton(false);
                closeButton.setVisibility(View.GONE);
                homeButton.setVisibility(View.GONE);
                if (isBackEnable) {
                    backIcon.setVisibility(View.VISIBLE);
                    backLayout.setOnClickListener(this);
                } else {
                    backIcon.setVisibility(View.INVISIBLE);
                    backLayout.setOnClickListener(null);
                }
                logoImage.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "HeaderLogoutFragment");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "updateHeaderLogo");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.header_logout_fragment, container, false);
        logoutButton = rootView.findViewById(R.id.logoutButton);
        headerLayout = rootView.findViewById(R.id.llHeader);
        profileIcon = rootView.findViewById(R.id.logoutLogoImage);
        headerTitle = rootView.findViewById(R.id.txt_title);
        headerSubtitle = rootView.findViewById(R.id.txt_subtitle);
        closeButton = rootView.findViewById(R.id.close_button);
        homeButton = rootView.findViewById(R.id.home_btn);
        logoImage = rootView.findViewById(R.id.logo_image);
        backLayout = rootView.findViewById(R.id.back_icon_layout);
        backIcon = rootView.findViewById(R.id.back_icon);
        // If the lookup fails, the user sees a short toast and the error is reported through
        // MainActivity.
        try {
            webView = rootView.findViewById(R.id.webViewForWebBased);
        } catch (Exception e) {
            Toast.makeText(requireActivity(), "No WebView installed", Toast.LENGTH_SHORT).show();
            ((MainActivity) requireActivity()).recordFirebaseException(e, "HeaderLogoutFragment", "onCreate", "No WebView installed");
        }

        // The field shares its name with the container parameter, so "this." is needed; this
        // layout is the one recoloured by clearBackground and setHeaderBackground.
        this.container = rootView.findViewById(R.id.header_top_layout);
        // Only back and logout get listeners here; close and home get theirs from updateHeaderLogo
        // or showDoneButton.
        backLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // A signed-in user sees a menu icon with no text, a "more" description and the profile
        // icon; otherwise the button reads as a text logout label.
        if (((DorteviaApp) getActivity().getApplication()).getSessionManager().isAuthenticated()) {
            logoutButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_black_24dp, 0, 0, 0);
            logoutButton.setText("");
            logoutButton.setContentDescription(getResources().getString(R.string.bottom_navigation_more));
            profileIcon.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            logoutButton.setText(getResources().getString(R.string.logout));
            logoutButton.setContentDescription(getResources().getString(R.string.logout_logo));
            profileIcon.setVisibility(View.GONE);
        }
        logoutButton.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon_layout:
                if (getActivity() instanceof WebBasedActivity) {
                    ((WebBasedActivity) getActivity()).onBackPressed();
                } else
                    getActivity().onBackPressed();
                break;

            // Inside WebBasedActivity, an MFA-options or verify-account screen first marks the
            // session unauthenticated, and a profile title finishes the activity. logout() then
            // runs in every case.
            case R.id.logoutButton:
                if (getActivity() instanceof WebBasedActivity) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Fragment currentFragment = fm.findFragmentById(R.id.fragment_container);
                    if (currentFragment instanceof MfaOptionsFragment || currentFragment instanceof VerifyAccountFragment) {
                        SessionManager sessionManager = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
                        sessionManager.setAuthenticated(false);
                    }
                    if (((WebBasedActivity) getActivity()).currentTitle.equalsIgnoreCase(getString(R.string.profile))) {
                        WebBasedActivity activity = ((WebBasedActivity) getActivity());
                        activity.finish();
                    }
                }
                logout();
                break;

            case R.id.close_button:
                // Close acts only inside WebBasedActivity and only while the grey-header
                // preference is off. On the photo list page it clears that flag and finishes the
                // activity; elsewhere it closes just the current page.
                if (getActivity() instanceof WebBasedActivity && !PreferencesHelper.getInstance().isGreyHeader()) {
                    if (PreferencesHelper.getInstance().isPhotoListPage()) {
                        PreferencesHelper.getInstance().setPhotoListPage(false);
                        WebBasedActivity activity = ((WebBasedActivity) getActivity());
                        activity.finish();
                    } else {
                        ((WebBasedActivity) getActivity()).closeCurrentPage();
                    }
                }
                break;

            case R.id.home_btn:
                // Outside WebBasedActivity the home button does nothing.
                if (getActivity() instanceof WebBasedActivity) {

                    ((WebBasedActivity) getActivity()).goToHome();
                }
                break;
        }
    }

    public TextView getLogoutButton() {
        return logoutButton;
    }

    /**
     * No listener is attached here, so the close button only responds if updateHeaderLogo set one
     * earlier.
     */
    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.GONE);
    }

    /**
     * The button stays visible but stops taking clicks.
     */
    public void disableCloseButton() {
        closeButton.setEnabled(false);
    }

    /**
     * Opens the allergen database with the activity as context, empties it and closes it on each
     * logout.
     */
    private void clearSession() {
        AllergenDatabase db = new AllergenDatabase(getActivity());
        db.open();
        db.clearAll();
        db.close();
    }

    /**
     * The title of the screen, with the back control shown or not; the header picks its layout from
     * the title as {@link #updateHeaderLogo(String, boolean)} does.
     */
    public void setHeaderTitle(String title, boolean isBackEnable) {
        updateHeaderLogo(title, isBackEnable);
    }

    /**
     * Same effect as setHeaderTitle.
     */
    public void setTitle(String title, boolean isBackEnable) {
        updateHeaderLogo(title, isBackEnable);
    }

    /**
     * Same effect as setHeaderTitle.
     */
    public void setTitleBar(String title, boolean isBackEnable) {
        updateHeaderLogo(title, isBackEnable);
    }

    /** A screen's own home button, shown beside the header. */
    public void setHomeButton(View button) {
        // A null button is ignored; the button is only made visible, with no listener or position
        // set.
        if (button != null) {
            showView(button);
        }
    }

    /** A screen's own back button, shown beside the header. */
    public void setBackButton(View button) {
        if (button != null) {
            showView(button);
        }
    }

    /**
     * Same null handling as setHomeButton: only visibility changes.
     */
    public void setHeaderButton(View button) {
        if (button != null) {
            showView(button);
        }
    }
}
