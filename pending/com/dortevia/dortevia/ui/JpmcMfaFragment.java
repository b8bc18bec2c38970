/*
 * Drives a verification screen where a user asks for a one-time PIN by email or text, opens an
 * authentication-code screen, or verifies by hand with a member ID or prescription number. On each
 * resume it reloads contact details and screen text from UserPreferences, then rebuilds the view
 * state from them, so getPreferenceDetails must run before initializeViews. Taps route through
 * onClick to services.MfaService calls. A successful PIN request hands off to the host through
 * VerifyAccountListener, and a successful manual check ends in the host's post-login or
 * post-registration step. Failures fill one shared error panel plus inline field errors, and most
 * actions send analytics through AnalyticsTracker.
 */
package com.dortevia.dortevia.ui;

import messages.ErrorMessageHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.WebBasedActivity;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.util.ApiUtils;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import tagging.AnalyticsKey;
import tagging.AnalyticsValue;
import tagging.AnalyticsEvent;
import tracking.AnalyticsTracker;

import java.util.HashMap;

import preferences.PreferencesHelper;
import preferences.UserPreferences;

/**
 * The host must implement VerifyAccountListener and must be either a MainActivity or a
 * WebBasedActivity, because both casts are made without a fallback.
 */
public class JpmcMfaFragment extends Fragment implements View.OnClickListener, ErrorMessageHelper.CustomerCareListener {
	
	/**
	 * Session values copied from UserPreferences in getPreferenceDetails on every resume; the PIN
	 * requests and the manual check send mfaToken and digitalFingerPrint along with the contact
	 * details.
	 */
	public String mfaToken;
	public String email;
	public String phone;
	public String firstName;
	public String lastName;
	public String digitalFingerPrint;
	public String header;
	public String detail;
	/**
	 * List markup that initializeViews turns into bullet lines under the detail text, one per
	 * "<li>" entry, and only when the detail has exactly two lines.
	 */
	public String mBulletItems;
	public String banner;
	/**
	 * Only whether this is empty matters: empty hides the alternate verification section and its
	 * separator line.
	 */
	public String alternateComponent;

	public Activity mActivity;
	/**
	 * The inflated layout, kept so that later callbacks and helpers can look up views by ID.
	 */
	public View root;

	/**
	 * View references bound in initializeViews, so they stay null until the first resume has run.
	 */
	public CVSHelveticaTextView textViewBanner;
	public CVSHelveticaTextView textViewEmail;
	public CVSHelveticaTextView textViewHeader;
	public CVSHelveticaTextView textViewPhone;
	public CVSHelveticaEditText editMemberid;
	public CVSHelveticaEditText editRxNumber;
	public CVSHelveticaTextView rxNumberErrorView;
	public CVSHelveticaTextView memberIdErrorView;
	public CardView bannerCard;
	public RelativeLayout emailLayout;
	public RelativeLayout phoneLayout;
	public CVSHelveticaTextView textViewDetail;
    public RelativeLayout recogonizeContainer;
    public RelativeLayout recogonizeLayout;

    /**
     * Expandable help sections; each container click in onClick toggles its image, help text and
     * arrow.
     */
    public ImageView imageLocateMemberId;
    public RelativeLayout locateMemberIdContainer;

    public RelativeLayout rxNumberContainer;
    public ImageView imageLocateRxNumber;

    public ImageView imageNotRecogonizeArrow;
    public ImageView imageLocateMemberArrow;
    public ImageView imageLocateRxArrow;

	public CVSHelveticaTextView textViewLocateMemberid;
	public CVSHelveticaTextView textViewLocateRxNumber;
	public LinearLayout contentSection;

	/**
	 * Created lazily by showProgressDialog and reused for every later request.
	 */
	public ProgressDialog progressDialog;

	
	/**
	 * Passed to MainActivity.onPostLogin after a successful manual verification.
	 */
	public final int dialogId = R.ViewId.lttloading;

	/**
	 * Implemented by the host activity, which receives the next screen to open as "mail", "phone"
	 * or "authentication".
	 */
	public interface VerifyAccountListener {

		public void OpentVerifyAccountFragment(String type);
	}

	/**
	 * Set in onAttach from the host; used only after a successful PIN request or a tap on the
	 * authentication-code button.
	 */
	public VerifyAccountListener firstFragmentLister;


	/**
	 * No arguments are stored; all data comes from UserPreferences when the fragment resumes.
	 */
	public static JpmcMfaFragment newInstance() {

		JpmcMfaFragment jpmcMfaFragment = new JpmcMfaFragment();
		return jpmcMfaFragment;
	}

	/**
	 * The cast throws ClassCastException if the host does not implement VerifyAccountListener, so
	 * a wrong host fails at attach time.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		firstFragmentLister = (VerifyAccountListener) getActivity();
		mActivity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The attach flag is false because the fragment manager adds the returned view to the
		// container itself.
		root = inflater.inflate(R.layout.jpmc_mfa_fragment, container, false);
		// The host's isJPMCErrorFlow flag is a one-shot request to open on the generic error: it
		// is read and cleared here, so a later recreation shows the normal form. Any host that is
		// not a MainActivity is cast to WebBasedActivity.
		if(getActivity() instanceof  MainActivity) {
			if(((MainActivity)getActivity()).isJPMCErrorFlow) {
				((MainActivity)getActivity()).isJPMCErrorFlow = false;
				genericError();
				// genericError needs root, so it must run after inflation. Hiding content_section
				// leaves only the error panel visible.
				root.findViewById(R.ViewId.content_section).setVisibility(View.GONE);
			}

		} else {
			if(((WebBasedActivity)getActivity()).isJPMCErrorFlow) {
				((WebBasedActivity) getActivity()).isJPMCErrorFlow = false;
				genericError();
				root.findViewById(R.ViewId.content_section).setVisibility(View.GONE);
			}
		}
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
        // Order matters here: initializeViews reads the fields that getPreferenceDetails fills, so
        // swapping those two calls would lay out the screen from stale or null values.
        jpmcAdobeTaggingDeviceFlowCheck();
		getPreferenceDetails();
        initializeViews();
	}

	/**
	 * Sends one screen tag, either known device or unknown device, to both trackers. A
	 * WebBasedActivity host in a new registration gets no tag. Only the exact stored value "Y"
	 * counts as known; an empty, null or any other value takes the unknown branch.
	 */
	private void jpmcAdobeTaggingDeviceFlowCheck() {
        boolean isLoginUnknownDevice=false;
        if(getActivity() instanceof WebBasedActivity){
            if(((WebBasedActivity) getActivity()).webViewJavascriptInterface.isNewRegistration) {
               isLoginUnknownDevice = true;
            }
        }
        if(!isLoginUnknownDevice) {
            if (!TextUtils.isEmpty(UserPreferences.getInstance().getKnownDevice()) && UserPreferences.getInstance().getKnownDevice().equals("Y")) {
                HashMap<String, String> event = new HashMap<>();
                event.put(AnalyticsKey.SCREEN_TYPE.getValue(), AnalyticsEvent.INTERUPTOR_KNOWN_DEVICE.getValue());
                AnalyticsTracker.tagEventWithAttributes(AnalyticsEvent.SCREEN_AUTHENTICATION.getValue(), event, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                sendAdobeEventTrackStateForKnownDevice();
            } else {
                HashMap<String, String> event = new HashMap<>();
                event.put(AnalyticsKey.SCREEN_TYPE.getValue(), AnalyticsEvent.INTERUPTOR_UNKNOWN_DEVICE.getValue());
                AnalyticsTracker.tagEventWithAttributes(AnalyticsEvent.SCREEN_AUTHENTICATION.getValue(), event, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                sendAdobeEventTrackStateForUnKnownDevice();
            }
        }
	}

	/**
	 * Refreshes every cached string from the preferences singleton. It runs on each resume, so
	 * values saved by another screen are picked up.
	 */
	private void getPreferenceDetails() {
		mfaToken = UserPreferences.getInstance().getMfaToken();
		email =  UserPreferences.getInstance().getEmail();
		phone = UserPreferences.getInstance().getPhone();
		firstName = UserPreferences.getInstance().getFirstName();
		lastName = UserPreferences.getInstance().getLastName();
		digitalFingerPrint = UserPreferences.getInstance().getDigitalFingerPrint();
		header = UserPreferences.getInstance().getHeader();
		detail = UserPreferences.getInstance().getDetail();
		mBulletItems = UserPreferences.getInstance().getBulletItems();
		banner = UserPreferences.getInstance().getBanner();
		alternateComponent = UserPreferences.getInstance().getAlternateComponent();
	}

	/**
	 * Finds views, wires click and text listeners, and picks one of four layouts depending on
	 * which contact channels are usable.
	 */
	private void initializeViews() {

		Button btnMail = (Button) root.findViewById(R.ViewId.buttonMail);
		btnMail.setOnClickListener(this);

		Button btnPhone = (Button) root.findViewById(R.ViewId.buttonPhone);
		btnPhone.setOnClickListener(this);

		Button btnAuthentication = (Button) root.findViewById(R.ViewId.buttonAuthentication);
		btnAuthentication.setOnClickListener(this);

		Button buttonContinue = (Button) root.findViewById(R.ViewId.buttonContinue);
		buttonContinue.setOnClickListener(this);

		recogonizeContainer = (RelativeLayout) root.findViewById(R.ViewId.recogonizeContainer);
		TextView dontRecogo = (CVSHelveticaTextView) root.findViewById(R.ViewId.dontrecog_header_txt);
		TextView recogoDesc = (CVSHelveticaTextView) root.findViewById(R.ViewId.recogo_description);
		TextView recogoSmall = (CVSHelveticaTextView) root.findViewById(R.ViewId.text_recog_small);

		recogonizeLayout = (RelativeLayout) root.findViewById(R.ViewId.dontRecog_layout);
		recogonizeContainer.setOnClickListener(this);

        locateMemberIdContainer = (RelativeLayout) root.findViewById(R.ViewId.locate_member_id_container);
        locateMemberIdContainer.setOnClickListener(this);

        rxNumberContainer = (RelativeLayout) root.findViewById(R.ViewId.locate_rx_number_layout);
        rxNumberContainer.setOnClickListener(this);
        imageLocateMemberId = (ImageView) root.findViewById(R.ViewId.imageLocateMember);
        imageLocateRxNumber = (ImageView) root.findViewById(R.ViewId.imageLocateRx);
        imageNotRecogonizeArrow = (ImageView) root.findViewById(R.ViewId.dontRecog_arrow);
        imageLocateMemberArrow = (ImageView) root.findViewById(R.ViewId.locate_member_arrow);
        imageLocateRxArrow = (ImageView) root.findViewById(R.ViewId.locate_Rx_arrow);
        textViewLocateMemberid = (CVSHelveticaTextView) root.findViewById(R.ViewId.text_locate_member_content);
        textViewLocateRxNumber = (CVSHelveticaTextView) root.findViewById(R.ViewId.text_locate_rx_content);

		textViewBanner = (CVSHelveticaTextView) root.findViewById(R.ViewId.text_banner);
		textViewHeader =  (CVSHelveticaTextView) root.findViewById(R.ViewId.text_header);
		textViewDetail =  (CVSHelveticaTextView) root.findViewById(R.ViewId.text_detail);
		textViewEmail = (CVSHelveticaTextView) root.findViewById(R.ViewId.emailValue);
		textViewPhone = (CVSHelveticaTextView) root.findViewById(R.ViewId.phoneValue);
		emailLayout = (RelativeLayout) root.findViewById(R.ViewId.emailLayout);
		phoneLayout =(RelativeLayout) root.findViewById(R.ViewId.phoneLayout);
		contentSection = (LinearLayout) root.findViewById(R.ViewId.content_section);
		bannerCard = (CardView) root.findViewById(R.ViewId.banner_card);
		recogonizeContainer.setOnClickListener(this);
		// A phone counts as usable only if it contains at least one digit. For example "x1" shows
		// the phone row, while "none" or an empty value hides it.
		emailLayout.setVisibility(!TextUtils.isEmpty(email) ? View.VISIBLE : View.GONE);
		phoneLayout.setVisibility(!TextUtils.isEmpty(phone) && phone.matches(".*\\d.*") ? View.VISIBLE : View.GONE);

		// There are four cases: no usable channel, both, phone only, and email only. The final
		// else also catches an email together with a phone that has no digits. In the last three
		// cases, WebBasedActivity hosts hide the authentication button and its separator and other
		// hosts show them. With no channel they are always hidden.
		if((TextUtils.isEmpty(phone) || !phone.matches(".*\\d.*")) && TextUtils.isEmpty(email)){

			dontRecogo.setText(R.string.i_dont_have_email_and_phone);
			recogoDesc.setText(R.string.no_phone_email_desc);
			recogoSmall.setText(getString(R.string.recog_small_text));
			emailLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			bannerCard.setVisibility(View.GONE);
			btnAuthentication.setVisibility(View.GONE);
			((LinearLayout)root.findViewById(R.ViewId.seperator)).setVisibility(View.GONE);
			// With no channel to send a PIN to, the click handler is run directly so that it
			// toggles the manual verification section open.
			recogonizeContainer.performClick();
		} else if((!TextUtils.isEmpty(phone) && phone.matches(".*\\d.*"))
				&& (!TextUtils.isEmpty(email))){

			dontRecogo.setText(R.string.i_dont_recogonize_email_phone);
			recogoDesc.setText(R.string.dont_recogonize_email_or_phone_desc);
			recogoSmall.setText(getString(R.string.either_of_two));
			if(getActivity() instanceof WebBasedActivity) {
				btnAuthentication.setVisibility(View.GONE);
				((LinearLayout)root.findViewById(R.ViewId.seperator)).setVisibility(View.GONE);
			} else {
                btnAuthentication.setVisibility(View.VISIBLE);
                ((LinearLayout) root.findViewById(R.ViewId.seperator)).setVisibility(View.VISIBLE);
            }

		} else if(!TextUtils.isEmpty(phone) && phone.matches(".*\\d.*")
				&& TextUtils.isEmpty(email)) {

            dontRecogo.setText(R.string.i_dont_recognize_ph_number);
			recogoDesc.setText(R.string.dont_recognize_phone);
			recogoSmall.setText(getString(R.string.either_of_two));
			if(getActivity() instanceof WebBasedActivity) {
				btnAuthentication.setVisibility(View.GONE);
				((LinearLayout)root.findViewById(R.ViewId.seperator)).setVisibility(View.GONE);
			} else {
				btnAuthentication.setVisibility(View.VISIBLE);
				((LinearLayout)root.findViewById(R.ViewId.seperator)).setVisibility(View.VISIBLE);
			}
		} else{

			dontRecogo.setText(R.string.i_dont_recogonize_email);
			recogoDesc.setText(R.string.dont_recogonize_email_desc);
			recogoSmall.setText(getString(R.string.either_of_two));
			if(getActivity() instanceof WebBasedActivity) {
				btnAuthentication.setVisibility(View.GONE);
				((LinearLayout)root.findViewById(R.ViewId.seperator)).setVisibility(View.GONE);
			} else {
				btnAuthentication.setVisibility(View.VISIBLE);
				((LinearLayout) root.findViewById(R.ViewId.seperator)).setVisibility(View.VISIBLE);
			}
		}
        // The alternate section and its separator line are shown only when the stored alternate
        // component is non-empty.
        RelativeLayout alternateSection = (RelativeLayout)root.findViewById(R.ViewId.layout_dont_recogonize_section);
	    if(TextUtils.isEmpty(alternateComponent)) {
	    		alternateSection.setVisibility(View.GONE);
				root.findViewById(R.ViewId.lineSeperator).setVisibility(View.GONE);
		} else {
				alternateSection.setVisibility(View.VISIBLE);
				root.findViewById(R.ViewId.lineSeperator).setVisibility(View.VISIBLE);
		}

		// Exactly two lines get special formatting: a blank line between them, followed by
		// bullets. Any other line count is shown unchanged and the bullet items are ignored.
		String[] lines = detail.split("\n");

		if(lines.length == 2) {
			StringBuilder builder = new StringBuilder();
			builder.append(lines[0]);
			builder.append("\n\n");
			builder.append(lines[1]);
			builder.append("\n");
			if(mBulletItems !=null && mBulletItems.length()>0) {
				// Splitting on "<li>" leaves any text before the first item at index 0, so the
				// loop starts at 1. For "<ul><li>A</li><li>B</li></ul>" the pieces are "<ul>",
				// "A</li>" and "B</li></ul>". Trimming and stripping tags with the non-greedy
				// pattern then yields the tab-indented lines "• A" and "• B".
				String[] lineBullets = mBulletItems.split("<li>");
				for (int i = 1; i < lineBullets.length; i++) {
					builder.append("\t\u2022 " + lineBullets[i].trim().replaceAll("\\<.*?\\>", "") + "\n");
				}
			}
			textViewDetail.setText(builder);
		} else {
			textViewDetail.setText(detail);
		}

		textViewHeader.setText(header);
		textViewEmail.setText(email);
		textViewPhone.setText(phone);
		// An empty banner hides the card. Otherwise only the text is set, and the card keeps any
		// visibility set above, so it stays hidden in the no-channel case.
		if(banner.isEmpty()) {
			bannerCard.setVisibility(View.GONE);
		} else {
			textViewBanner.setText(banner);
		}

		editMemberid = (CVSHelveticaEditText) root.findViewById(R.ViewId.editMemberId);
		editRxNumber = (CVSHelveticaEditText) root.findViewById(R.ViewId.editPrescMember);

		memberIdErrorView = (CVSHelveticaTextView) root.findViewById(R.ViewId.memberid_error);
		rxNumberErrorView = (CVSHelveticaTextView) root.findViewById(R.ViewId.prescription_error);

		((CVSHelveticaTextView) root.findViewById(R.ViewId.footer_txt)).setMovementMethod(LinkMovementMethod.getInstance());
		((CVSHelveticaTextView) root.findViewById(R.ViewId.footer_txt)).setText(ErrorMessageHelper.getInstance().getFooter(getActivity(), UserPreferences.getInstance().getFooterText(), this));
		// Every view under the parent except the custom edit text fields hides the keyboard when
		// touched.
		setUpTouch(root.findViewById(R.ViewId.mfa_parent_view));

		// The two inputs exclude each other: typing a member ID clears the Rx number and the
		// reverse, so the manual check sends only one value. Clearing the other field fires its
		// own watcher with empty text, which fails the length test, so the two watchers do not
		// loop.
		editMemberid.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String member_id = editMemberid.getText().toString();
				if (member_id.length() > 0) {
					editRxNumber.setText("");
					rxNumberErrorView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit clears this field's error marker and hides its inline message before
				// afterTextChanged runs.
				editMemberid.setError(null);
				if (memberIdErrorView != null) {
					memberIdErrorView.setVisibility(View.GONE);
				}
			}
		});

		editRxNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (editRxNumber.getText().toString().length() > 0) {
					editMemberid.setText("");
					memberIdErrorView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				editRxNumber.setError(null);
				if (rxNumberErrorView != null) {
					rxNumberErrorView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Each button branch sends its action tag first, then either clears the shared error panel
		// and acts, or toggles an expandable section.
		switch(v.getId()) {
			// Manual verification path: old inline errors and the panel are hidden before
			// validation, so only the errors from this attempt remain.
			case R.ViewId.buttonContinue:
				sendAdobeEventTrackActionForPinRequest(PinRequestType.MANUAL);
				rxNumberErrorView.setVisibility(View.GONE);
				memberIdErrorView.setVisibility(View.GONE);
				((RelativeLayout) root.findViewById(R.ViewId.error_view)).setVisibility(View.GONE);
				HashMap<String, String> event = new HashMap<>();
				event.put(AnalyticsKey.PIN_TYPE.getValue(), AnalyticsValue.VIA_DONT_RECOGONIZE.getValue());
				AnalyticsTracker.tagEventWithAttributes(AnalyticsEvent.BUTTON_CLICK_JPMC_AUTHENTICATION.getValue(), event, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
				validateAlternateVerify();
				break;
			
			case R.ViewId.buttonMail:
				sendAdobeEventTrackActionForPinRequest(PinRequestType.EMAIL);
				((RelativeLayout) root.findViewById(R.ViewId.error_view)).setVisibility(View.GONE);
				event = new HashMap<>();
				event.put(AnalyticsKey.PIN_TYPE.getValue(), AnalyticsValue.VIA_EMAIL.getValue());
				AnalyticsTracker.tagEventWithAttributes(AnalyticsEvent.BUTTON_CLICK_JPMC_AUTHENTICATION.getValue(), event, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
				// The dialog is shown before the asynchronous call, and both callbacks remove it.
				showProgressDialog();
				// Email is sent with an empty phone argument, and the phone branch below does the
				// reverse, so each request fills only one channel.
				services.MfaService.getInstance().requestMfaPin(getActivity(), firstName, lastName, email, "",
						mfaToken, digitalFingerPrint, new callbacks.ResponseListener<Boolean>() {
							@Override
							public void onResponse(Boolean aBoolean) {
								removeProgressDialog();
								// On success the host opens the next screen for the email channel.
								firstFragmentLister.OpentVerifyAccountFragment("mail");
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								// The dialog is dismissed before the isAdded check. View work is
								// skipped if the fragment was detached while the request was
								// pending.
								removeProgressDialog();
								if (!isAdded()) {
									return;
								}
								final int[] statusCode;
								((RelativeLayout) root.findViewById(R.ViewId.error_view)).setVisibility(View.VISIBLE);
								((ScrollView) getActivity().findViewById(R.ViewId.main_scrollview)).fullScroll(ScrollView.FOCUS_UP);
								// Only messages holding the ":::" separator are parsed by
								// ApiUtils.getCustomError into a status code and description.
								// Status 3002 gets the blocked-user title and description. Any
								// other parsed code, a code of 0, or a missing description gets
								// the code-not-available text.
								if (error != null && !TextUtils.isEmpty(error.getMessage()) &&  error.getMessage().contains(":::")) {
									ApiUtils.CustomError customError = ApiUtils.getCustomError(error.getMessage());
									statusCode = new int[]{customError.getStatusCode()};
									if (customError.getStatusCode() != 0 && customError.getStatusDesc() != null) {
										((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setMovementMethod(LinkMovementMethod.getInstance());
										if (statusCode[0] == 3002) {
											((RelativeLayout) root.findViewById(R.ViewId.error_view)).setVisibility(View.VISIBLE);
											((CVSHelveticaTextView) root.findViewById(R.ViewId.error_sorry_text)).setText(
													ErrorMessageHelper.getInstance().getTitle(getActivity(), getResources().getString(R.string.blocked_user_title)));
											((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setText(
													ErrorMessageHelper.getInstance().getBlockedUserDescription(getActivity(), true));
										} else {
											((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setMovementMethod(LinkMovementMethod.getInstance());
											((CVSHelveticaTextView) root.findViewById(R.ViewId.error_sorry_text)).setText(
													ErrorMessageHelper.getInstance().getTitle(getActivity(), getResources().getString(R.string.code_not_available)));
											((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setText(
													ErrorMessageHelper.getInstance().getDescription(getActivity(), getResources().getString(R.string.desc_code_not_available)));
										}
									} else {
										((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setMovementMethod(LinkMovementMethod.getInstance());
										((CVSHelveticaTextView) root.findViewById(R.ViewId.error_sorry_text)).setText(
												ErrorMessageHelper.getInstance().getTitle(getActivity(), getResources().getString(R.string.code_not_available)));

										((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setText(
												ErrorMessageHelper.getInstance().getDescription(getActivity(), getResources().getString(R.string.desc_code_not_available)));
									}
									// Error tagging runs only for messages that were parsed.
									tagLocalytics(customError);
								}
							}
						});
				break;

			// Same flow as the email branch, with the phone number and an empty email, and the
			// host is told "phone" on success.
			case R.ViewId.buttonPhone:
				sendAdobeEventTrackActionForPinRequest(PinRequestType.SMS);
				((RelativeLayout) root.findViewById(R.ViewId.error_view)).setVisibility(View.GONE);
				event = new HashMap<>();
				event.put(AnalyticsKey.PIN_TYPE.getValue(), AnalyticsValue.VIA_SMS.getValue());
				AnalyticsTracker.tagEventWithAttributes(AnalyticsEvent.BUTTON_CLICK_JPMC_AUTHENTICATION.getValue(), event, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
				showProgressDialog();
				services.MfaService.getInstance().requestMfaPin(getActivity(), firstName, lastName, "", phone,
						mfaToken, digitalFingerPrint, new callbacks.ResponseListener<Boolean>() {
							@Override
							public void onResponse(Boolean aBoolean) {
								removeProgressDialog();
								firstFragmentLister.OpentVerifyAccountFragment("phone");
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								removeProgressDialog();
								if (!isAdded()) {
									return;
								}
								((RelativeLayout) root.findViewById(R.ViewId.error_view)).setVisibility(View.VISIBLE);
								((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setMovementMethod(LinkMovementMethod.getInstance());
								((CVSHelveticaTextView) root.findViewById(R.ViewId.error_sorry_text)).setText(
										ErrorMessageHelper.getInstance().getTitle(getActivity(), getResources().getString(R.string.code_not_available)));
								((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setText(
										ErrorMessageHelper.getInstance().getDescription(getActivity(), getResources().getString(R.string.desc_code_not_available)));

								((ScrollView) getActivity().findViewById(R.ViewId.main_scrollview)).fullScroll(ScrollView.FOCUS_UP);
								// By this point the panel already shows the default
								// code-not-available text, so an unparsed error keeps it. A parsed
								// 3002 replaces it with the PIN-limit title and the blocked-user
								// description.
								if (error != null && error.getMessage() != null && error.getMessage().contains(":::")) {
									ApiUtils.CustomError customError = ApiUtils.getCustomError(error.getMessage());
									final int[] statusCode = new int[]{customError.getStatusCode()};
									if (customError.getStatusCode() != 0 && customError.getStatusDesc() != null) {
										((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setMovementMethod(LinkMovementMethod.getInstance());
										if (statusCode[0] == 3002) {
											((RelativeLayout) root.findViewById(R.ViewId.error_view)).setVisibility(View.VISIBLE);
											((CVSHelveticaTextView) root.findViewById(R.ViewId.error_sorry_text)).setText(
													ErrorMessageHelper.getInstance().getTitle(getActivity(), getResources().getString(R.string.pin_exceed_limit_title)));
											((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setText(
													ErrorMessageHelper.getInstance().getBlockedUserDescription(getActivity(), true));
										} else {
											((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setMovementMethod(LinkMovementMethod.getInstance());
											((CVSHelveticaTextView) root.findViewById(R.ViewId.error_sorry_text)).setText(
													ErrorMessageHelper.getInstance().getTitle(getActivity(), getResources().getString(R.string.code_not_available)));
											((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setText(
													ErrorMessageHelper.getInstance().getDescription(getActivity(), getResources().getString(R.string.desc_code_not_available)));
										}
									} else {
										((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setMovementMethod(LinkMovementMethod.getInstance());
										((CVSHelveticaTextView) root.findViewById(R.ViewId.error_sorry_text)).setText(
												ErrorMessageHelper.getInstance().getTitle(getActivity(), getResources().getString(R.string.code_not_available)));

										((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setText(
												ErrorMessageHelper.getInstance().getDescription(getActivity(), getResources().getString(R.string.desc_code_not_available)));
									}
									tagLocalytics(customError);
								}
							}
						});
				break;

			// No request is made here; the host opens the authentication-code screen directly.
			case R.ViewId.buttonAuthentication:
				sendAdobeEventTrackActionForPinRequest(PinRequestType.AUTH);
				((RelativeLayout) root.findViewById(R.ViewId.error_view)).setVisibility(View.GONE);
				event = new HashMap<>();
				event.put(AnalyticsKey.PIN_TYPE.getValue(), AnalyticsValue.VIA_AUTH_CODE.getValue());
				AnalyticsTracker.tagEventWithAttributes(AnalyticsEvent.BUTTON_CLICK_JPMC_AUTHENTICATION.getValue(), event, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
				firstFragmentLister.OpentVerifyAccountFragment("authentication");
				break;

            // Toggles the section and swaps the arrow image. The arrow's top margin is set to 7
            // when collapsed and 20 when expanded; LayoutParams margins are raw pixels.
            case R.ViewId.recogonizeContainer:
                recogonizeLayout.setVisibility(recogonizeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if(recogonizeLayout.getVisibility()==View.GONE){
                    imageNotRecogonizeArrow.setBackgroundResource(R.drawable.arrow);
                    ((RelativeLayout.LayoutParams) imageNotRecogonizeArrow.getLayoutParams()).topMargin = 7;
                }else{
                    imageNotRecogonizeArrow.setBackgroundResource(R.drawable.arrow_down_black);
                    ((RelativeLayout.LayoutParams) imageNotRecogonizeArrow.getLayoutParams()).topMargin = 20;

                }
                break;

			// The arrow direction follows the image's new visibility; the help text is flipped
			// separately next to it.
			case R.ViewId.locate_member_id_container:
				imageLocateMemberId.setVisibility(imageLocateMemberId.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				textViewLocateMemberid.setVisibility(textViewLocateMemberid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				if(imageLocateMemberId.getVisibility()==View.GONE){
					imageLocateMemberArrow.setBackgroundResource(R.drawable.arrow);
				}else{
					imageLocateMemberArrow.setBackgroundResource(R.drawable.arrow_down_black);

				}
				break;

			case R.ViewId.locate_rx_number_layout:
				imageLocateRxNumber.setVisibility(imageLocateRxNumber.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                textViewLocateRxNumber.setVisibility(textViewLocateRxNumber.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				if(imageLocateRxNumber.getVisibility()==View.GONE){
					imageLocateRxArrow.setBackgroundResource(R.drawable.arrow);
				}else{
					imageLocateRxArrow.setBackgroundResource(R.drawable.arrow_down_black);

				}
				break;
		}
	}

	/**
	 * Builds one action event with two entries shared by all types, then adds a per-type value,
	 * page detail and event name. The switch has a branch for each of the four enum constants, so
	 * each call sends one action.
	 */
	private void sendAdobeEventTrackActionForPinRequest(PinRequestType pinRequestType) {
		HashMap<String, Object> eventdatas = new HashMap<String, Object>();
		eventdatas.put(adobetagging.AdobeKey.CVS_AUTHENTICATION_START.getValue(), adobetagging.AdobeValue.FORM_START_1.getValue());
		eventdatas.put(adobetagging.AdobeKey.CC_ENCRYPTION_TEST.getValue(), adobetagging.AdobeValue.CVS_ENCRYPTION_TRACK_ACTION.getValue());
		switch (pinRequestType) {
			case SMS:
				eventdatas.put(adobetagging.AdobeKey.CVS_REGISTRATION_RX_SAM.getValue(), adobetagging.AdobeValue.CVS_JPMC_PIN_VIA_SMS.getValue());
				eventdatas.put(adobetagging.AdobeKey.CVS_PAGE_DETAIL.getValue(), adobetagging.AdobeValue.CVS_JPMC_SMS_DETAIL.getValue());
				AnalyticsTracker.trackAction(adobetagging.AdobeEvent.JPMC_SMS.getValue(), eventdatas, AnalyticsTracker.AnalyticsProvider.ADOBE);
				break;
			case EMAIL:
				eventdatas.put(adobetagging.AdobeKey.CVS_REGISTRATION_RX_SAM.getValue(), adobetagging.AdobeValue.CVS_JPMC_PIN_VIA_EMAIL.getValue());
				eventdatas.put(adobetagging.AdobeKey.CVS_PAGE_DETAIL.getValue(), adobetagging.AdobeValue.CVS_JPMC_EMAIL_DETAIL.getValue());
				AnalyticsTracker.trackAction(adobetagging.AdobeEvent.JPMC_EMAIL.getValue(), eventdatas, AnalyticsTracker.AnalyticsProvider.ADOBE);
				break;
			case AUTH:
				eventdatas.put(adobetagging.AdobeKey.CVS_REGISTRATION_RX_SAM.getValue(), adobetagging.AdobeValue.CVS_JPMC_AUTH_CODE.getValue());
				eventdatas.put(adobetagging.AdobeKey.CVS_PAGE_DETAIL.getValue(), adobetagging.AdobeValue.CVS_JPMC_AUTH_DETAIL.getValue());
				AnalyticsTracker.trackAction(adobetagging.AdobeEvent.JPMC_AUTH.getValue(), eventdatas, AnalyticsTracker.AnalyticsProvider.ADOBE);
				break;
			case MANUAL:
				eventdatas.put(adobetagging.AdobeKey.CVS_REGISTRATION_RX_SAM.getValue(), adobetagging.AdobeValue.CVS_JPMC_AUTH_MANUAL.getValue());
				eventdatas.put(adobetagging.AdobeKey.CVS_PAGE_DETAIL.getValue(), adobetagging.AdobeValue.CVS_JPMC_MANUAL_DETAIL.getValue());
				AnalyticsTracker.trackAction(adobetagging.AdobeEvent.JPMC_MANUAL.getValue(), eventdatas, AnalyticsTracker.AnalyticsProvider.ADOBE);
				break;
		}
	}

	/**
	 * The channel a PIN request or verification tap came from; it is used only to pick the action
	 * tag.
	 */
	public enum PinRequestType {
		SMS,
		EMAIL,
		MANUAL,
		AUTH
	}

	/**
	 * Sends the request only when isFieldValid passes. On success a stored encoded MFA token is
	 * checked, and either result of that check continues to the host's post-login step for
	 * MainActivity or post-registration step for WebBasedActivity.
	 */
	private void validateAlternateVerify() {
		// Validate member ID and Rx number
		String memberId = editMemberid.getText().toString().trim();
		// Both values are trimmed, so input made only of whitespace counts as empty in
		// isFieldValid.
		String rxNumber =  editRxNumber.getText().toString().trim();
		if(isFieldValid(memberId, rxNumber)) {
			showProgressDialog();
			services.MfaService.getInstance().verifyAlternateMfa(getActivity(), memberId, rxNumber, mfaToken,
					digitalFingerPrint, new callbacks.ResponseListener<Boolean>() {
						@Override
						public void onResponse(Boolean aBoolean) {
							// If no encoded token is stored, nothing further runs from this
							// callback.
							String mEncodedMfaToken = UserPreferences.getInstance().getEncodedMfaToken();
							if(!TextUtils.isEmpty(mEncodedMfaToken)) {
								services.MfaService.getInstance().validateEncodedMfaToken(getActivity(), mEncodedMfaToken,
										new callbacks.ResponseListener<Boolean>() {
											@Override
											public void onResponse(Boolean aBoolean) {
												// Tags success and dismisses the dialog before
												// handing control to the host.
												AnalyticsTracker.tagEvent(AnalyticsEvent.REG_AUTH_SUCCESSFULL.getValue(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
												removeProgressDialog();
												sendAdobeEventTrackActionForVerifyAccountSuccess();
												if (getActivity() instanceof MainActivity) {
													((MainActivity) getActivity()).onPostLogin(dialogId);
												} else {
													((WebBasedActivity) getActivity()).webViewJavascriptInterface.postRegistration();
												}
											}

											@Override
											public void onErrorResponse(VolleyError error) {
												// A failed token check takes the same route as a
												// success, except that the verify-success action tag
												// is not sent.
												AnalyticsTracker.tagEvent(AnalyticsEvent.REG_AUTH_SUCCESSFULL.getValue(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
												removeProgressDialog();
												if (getActivity() instanceof MainActivity) {
													((MainActivity) getActivity()).onPostLogin(dialogId);
												} else {
													((WebBasedActivity) getActivity()).webViewJavascriptInterface.postRegistration();
												}
											}
										});
							}

						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// The dialog is dismissed first. Views are touched only while the
							// fragment is still added, because this reply arrives asynchronously.
							removeProgressDialog();
							if (!isAdded()) {
								return;
							}
							((ScrollView) getActivity().findViewById(R.ViewId.main_scrollview)).fullScroll(ScrollView.FOCUS_UP);
							// Only errors whose message holds the ":::" separator are parsed and
							// reported. Any other failure shows the usual inline field error.
							if (error != null && error.getMessage() != null && error.getMessage().contains(":::")) {
								ApiUtils.CustomError customError = ApiUtils.getCustomError(error.getMessage());
								final int[] statusCode = new int[]{customError.getStatusCode()};
								if (customError.getStatusCode() != 0 && customError.getStatusDesc() != null) {
									((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setMovementMethod(LinkMovementMethod.getInstance());
									// Codes 3004 and 3011 block the screen once the stored
									// failed-attempt count is above 3. A count of "4" shows the
									// blocked-user panel, while "3" or an empty count falls back
									// to the field error.
									if (statusCode[0] == 3004 || statusCode[0]==3011) {
										if(!TextUtils.isEmpty(UserPreferences.getInstance().getFailedAttemptCount()) && (Integer.parseInt(UserPreferences.getInstance().getFailedAttemptCount()) > 3)) {

											root.findViewById(R.ViewId.error_view).setVisibility(View.VISIBLE);
											// Hides the form so that the enlarged error panel is
											// the only content left.
											contentSection.setVisibility(View.GONE);
											LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((RelativeLayout)root.findViewById(R.ViewId.error_view)).getLayoutParams();
											RelativeLayout.LayoutParams borderparams = (RelativeLayout.LayoutParams) root.findViewById(R.ViewId.error_border).getLayoutParams();
											DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
											float dpi = displayMetrics.density;
											// Layout params are in pixels, so 400 dp is scaled by
											// the system density: at density 2.0 both the panel
											// and its border become 800 pixels tall.
											params.height = (int) (400 * dpi);
											borderparams.height = (int) (400 * dpi);
											((CVSHelveticaTextView) root.findViewById(R.ViewId.error_sorry_text)).setText(
													ErrorMessageHelper.getInstance().getTitle(getActivity(), getResources().getString(R.string.blocked_user_title)));
											((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setText(
													ErrorMessageHelper.getInstance().getBlockedUserDescription(getActivity(), false));
										} else {
											// Below the attempt limit, and for any other parsed
											// code, the inline error goes on whichever field was
											// filled.
											validateAndShowError();
										}
									} else {
										validateAndShowError();
									}
									// Parsed errors with a code and description are always tagged,
									// whichever message was shown above.
									HashMap<String, String> event = new HashMap<>();
									event.put(AnalyticsKey.ERROR_TYPE.getValue(), AnalyticsValue.INTERRUPTOR_SCREEN.getValue());
									event.put(AnalyticsKey.ERROR_DESC.getValue(), customError.getStatusDesc());
									event.put(AnalyticsKey.ERROR_CODE.getValue(), Integer.toString(customError.getStatusCode()));
									event.put(AnalyticsKey.ERROR_SERVICE_NAME.getValue(), AnalyticsValue.ALTERNATE_MFA.getValue());
									AnalyticsTracker.tagEventWithAttributes(AnalyticsEvent.REG_ERROR.getValue(), event, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
									// The state tag's message joins code, service name and
									// description with underscores. For example, code 3004 with
									// description "X" gives "3004_", then the ALTERNATE_MFA value,
									// then "_X".
									sendAdobeEventTrackStateForVerifyError(customError.getStatusCode()+"_"+AnalyticsValue.ALTERNATE_MFA.getValue()+"_"+customError.getStatusDesc());
								} else {
									// A code of 0 or a missing description still gets the field
									// error, and is tagged with code "NA" and an empty
									// description.
									validateAndShowError();
									HashMap<String, String> event = new HashMap<>();
									event.put(AnalyticsKey.ERROR_TYPE.getValue(), AnalyticsValue.INTERRUPTOR_SCREEN.getValue());
									event.put(AnalyticsKey.ERROR_DESC.getValue(), "");
									event.put(AnalyticsKey.ERROR_CODE.getValue(), "NA");
									event.put(AnalyticsKey.ERROR_SERVICE_NAME.getValue(), AnalyticsValue.ALTERNATE_MFA.getValue());
									AnalyticsTracker.tagEventWithAttributes(AnalyticsEvent.REG_ERROR.getValue(), event, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
								}
							} else {
								// Unparsed failures only show the field error and send no
								// analytics.
								validateAndShowError();
							}
						}
					});
		}
	}

	/**
	 * Puts the error on the member ID field when it has text, otherwise on the Rx field. Because
	 * the text watchers keep only one field filled, this marks the value that was actually sent.
	 */
	private void validateAndShowError() {
		if(!TextUtils.isEmpty(editMemberid.getText()) && editMemberid.getText().toString().length()>0) {
			showMemberIdError();
		} else {
			showRxError();
		}
	}

	/**
	 * Sent only from the success path of the encoded-token check.
	 */
	private void sendAdobeEventTrackActionForVerifyAccountSuccess() {
		HashMap<String, Object> eventdatas = new HashMap<String, Object>();
		eventdatas.put(adobetagging.AdobeKey.CVS_REGISTRATION_RX_SAM.getValue(), adobetagging.AdobeValue.CVS_JPMC_VERIFY_PAGE_MANUAL_SUCCESS.getValue());
		eventdatas.put(adobetagging.AdobeKey.CVS_AUTHENTICATION_SUCCESS.getValue(), adobetagging.AdobeValue.FORM_START_1.getValue());
		eventdatas.put(adobetagging.AdobeKey.CVS_PAGE_DETAIL.getValue(), adobetagging.AdobeValue.CVS_JPMC_VERIFY_PAGE_SMS_DETAIL.getValue());
		eventdatas.put(adobetagging.AdobeKey.CC_ENCRYPTION_TEST.getValue(), adobetagging.AdobeValue.CVS_ENCRYPTION_TRACK_ACTION.getValue());
		AnalyticsTracker.trackAction(adobetagging.AdobeEvent.JPMC_VERIFY_SUCCESS.getValue(), eventdatas, AnalyticsTracker.AnalyticsProvider.ADOBE);
	}

    /**
     * Sent when the customer care number is used, through oclickCustomerCareNumber.
     */
    private void sendAdobeEventTrackActionForCallClick() {
        HashMap<String, Object> eventdatas = new HashMap<String, Object>();
        eventdatas.put(adobetagging.AdobeKey.CVS_STORE_CALL.getValue(), adobetagging.AdobeValue.FORM_START_1.getValue());
        eventdatas.put(adobetagging.AdobeKey.CVS_PAGE_DETAIL.getValue(), adobetagging.AdobeValue.CVS_JPMC_CLICK_CALL.getValue());
        eventdatas.put(adobetagging.AdobeKey.CC_ENCRYPTION_TEST.getValue(), adobetagging.AdobeValue.CVS_ENCRYPTION_TRACK_ACTION.getValue());
        AnalyticsTracker.trackAction(adobetagging.AdobeEvent.JPMC_CLICK_CALL.getValue(), eventdatas, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

	/**
	 * Runs three separate checks, so several errors can show at once: both fields empty, a member
	 * ID longer than 18 characters, or an Rx number shorter than 9. For example, an empty member
	 * ID with Rx "12345" fails only the last check and shows the Rx error, while a 9-character Rx
	 * number passes.
	 */
	public boolean isFieldValid(String memberId, String rxNumber) {
		boolean isValid = true;

		if(TextUtils.isEmpty(memberId) && TextUtils.isEmpty(rxNumber)) {
			editMemberid.setError("");
			memberIdErrorView.setVisibility(View.VISIBLE);
			memberIdErrorView.setText(getResources().getString(R.string.member_empty_err));

			editRxNumber.setError("");
			rxNumberErrorView.setVisibility(View.VISIBLE);
			rxNumberErrorView.setText(getResources().getString(R.string.rx_empty_err));
			isValid = false;
		}

		if(!TextUtils.isEmpty(memberId) && memberId.length() > 18) {
			editMemberid.setError("");
			memberIdErrorView.setVisibility(View.VISIBLE);
			memberIdErrorView.setText(getResources().getString(R.string.member_id_inline_err));
			isValid = false;
		}

		// A short Rx number also fills the shared panel, so the host's main scroll view is moved
		// to the top first.
		if(!TextUtils.isEmpty(rxNumber) && rxNumber.length() < 9) {
			((ScrollView) getActivity().findViewById(R.ViewId.main_scrollview)).fullScroll(ScrollView.FOCUS_UP);
			((CVSHelveticaTextView)root.findViewById(R.ViewId.error_desc_text)).setMovementMethod(LinkMovementMethod.getInstance());
			showRxError();
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Fills the shared panel with the prescription error and marks the Rx field, passing this
	 * fragment as the CustomerCareListener for the description text.
	 */
	private void showRxError() {
		editRxNumber.setError("");
		((RelativeLayout) root.findViewById(R.ViewId.error_view)).setVisibility(View.VISIBLE);
		((CVSHelveticaTextView) root.findViewById(R.ViewId.error_sorry_text)).setText(
				ErrorMessageHelper.getInstance().getTitle(getActivity(), getResources().getString(R.string.prescription_error_title)));
		((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setText(
				ErrorMessageHelper.getInstance().getDescriptionWithCallback(getActivity(),getResources().getString(R.string.prescription_erro_desc), this));
		rxNumberErrorView.setText(getResources().getString(R.string.rx_inline_err));
		rxNumberErrorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as showRxError, but for the member ID field and its messages.
	 */
	private void showMemberIdError() {
		editMemberid.setError("");
		((RelativeLayout) root.findViewById(R.ViewId.error_view)).setVisibility(View.VISIBLE);
		((CVSHelveticaTextView) root.findViewById(R.ViewId.error_sorry_text)).setText(
				ErrorMessageHelper.getInstance().getTitle(getActivity(), getResources().getString(R.string.memberid_error_title)));
		((CVSHelveticaTextView) root.findViewById(R.ViewId.error_desc_text)).setText(
				ErrorMessageHelper.getInstance().getDescriptionWithCallback(getActivity(), getResources().getString(R.string.memberid_error_desc), this));
		memberIdErrorView.setText(getResources().getString(R.string.member_id_inline_err));
		memberIdErrorView.setVisibility(View.VISIBLE);

	}

	/**
	 * Tags a PIN-request error. A code of 0 or a missing description is reported as code "NA" with
	 * an empty description.
	 */
	private void tagLocalytics(ApiUtils.CustomError customError) {
		if (customError.getStatusCode() != 0 && customError.getStatusDesc() != null) {
			HashMap<String, String> event = new HashMap<>();
			event.put(AnalyticsKey.ERROR_TYPE.getValue(), AnalyticsValue.INTERRUPTOR_SCREEN.getValue());
			event.put(AnalyticsKey.ERROR_DESC.getValue(), customError.getStatusDesc());
			event.put(AnalyticsKey.ERROR_CODE.getValue(), Integer.toString(customError.getStatusCode()));
			event.put(AnalyticsKey.ERROR_SERVICE_NAME.getValue(), AnalyticsValue.REQUEST_MFA_SERVICE.getValue());
			AnalyticsTracker.tagEventWithAttributes(AnalyticsEvent.REG_ERROR.getValue(), event, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

		} else {
			HashMap<String, String> event = new HashMap<>();
			event.put(AnalyticsKey.ERROR_TYPE.getValue(), AnalyticsValue.INTERRUPTOR_SCREEN.getValue());
			event.put(AnalyticsKey.ERROR_DESC.getValue(), "");
			event.put(AnalyticsKey.ERROR_CODE.getValue(), "NA");
			event.put(AnalyticsKey.ERROR_SERVICE_NAME.getValue(), AnalyticsValue.REQUEST_MFA_SERVICE.getValue());
			AnalyticsTracker.tagEventWithAttributes(AnalyticsEvent.REG_ERROR.getValue(), event, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
		}
	}

	/**
	 * Fills the shared error panel with generic text. It uses only root, so it can run from
	 * onCreateView before the other views are bound.
	 */
	public void genericError() {
			((RelativeLayout) root.findViewById(R.ViewId.error_view)).setVisibility(View.VISIBLE);
		((TextView) root.findViewById(R.ViewId.error_sorry_text)).setText(
				ErrorMessageHelper.getInstance().getTitle(getActivity(), getResources().getString(R.string.generic_error_title)));
		((TextView) root.findViewById(R.ViewId.error_desc_text)).setText(
				ErrorMessageHelper.getInstance().getDescription(getActivity(), getResources().getString(R.string.generic_error_desc)));
	}

	/**
	 * The field name is not used; the main scroll view always moves to the bottom.
	 */
	@Override
	public void scrollToField(String fieldName) {

		((ScrollView) getActivity().findViewById(R.ViewId.main_scrollview)).fullScroll(ScrollView.FOCUS_DOWN);
	}

	/**
	 * Called through ErrorMessageHelper.CustomerCareListener; sends both a tagged event and an
	 * action for the customer care tap.
	 */
	@Override
	public void oclickCustomerCareNumber() {
        HashMap<String, String> event = new HashMap<>();
        event.put(AnalyticsKey.PIN_TYPE.getValue(), AnalyticsValue.VIA_CUSTOMER_SERVICE.getValue());
        AnalyticsTracker.tagEventWithAttributes(AnalyticsEvent.BUTTON_CLICK_JPMC_AUTHENTICATION.getValue(), event, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        sendAdobeEventTrackActionForCallClick();
	}

	/**
	 * Reuses the single dialog created on first use, and resets its message on each show.
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage(getString(R.string.waitMessage));
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog was created or it is already hidden, so both request callbacks
	 * can call it without checks.
	 */
	public void removeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Walks the view tree depth-first. Every view except CVSHelveticaEditText gets a listener that
	 * hides the keyboard and returns false, so the touch still reaches the view's own handling.
	 * The edit fields are skipped so that touching them does not hide the keyboard.
	 */
	public void setUpTouch(View mLinearLayout) {

		if (!(mLinearLayout instanceof CVSHelveticaEditText)) {

			mLinearLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ViewUtils.hideKeyboard(v);
					return false;
				}
			});
		}
		// If a layout container, iterate over children
		if (mLinearLayout instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) mLinearLayout).getChildCount(); i++) {
				View innerView = ((ViewGroup) mLinearLayout).getChildAt(i);
				setUpTouch(innerView);
			}
		}
	}

    /**
     * Screen-state tag for a known device. Login state comes from PreferencesHelper.
     */
    private void sendAdobeEventTrackStateForKnownDevice(){
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put(adobetagging.AdobeKey.CVS_PAGE.getValue(), adobetagging.AdobeValue.CVS_JPMC_AUTH_KNOWN_DEVICE_SCREEN.getValue());

        if(PreferencesHelper.getInstance().isLoggedIn()) {
            dataMap.put(adobetagging.AdobeKey.CVS_LOGIN_STATE.getValue(), adobetagging.AdobeValue.CVS_LOGIN_STATE.getValue());
        } else {
            dataMap.put(adobetagging.AdobeKey.CVS_LOGIN_STATE.getValue(), adobetagging.AdobeValue.CVS_NOT_LOGIN_STATE.getValue());
        }
        dataMap.put(adobetagging.AdobeKey.CVS_REGISTRATION_STATE.getValue(), adobetagging.AdobeValue.CVS_REGISTRATION_STATE.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_PLATFORM.getValue(), adobetagging.AdobeValue.CVS_PLATFORM.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_SUBSECTION1.getValue(), adobetagging.AdobeValue.CVS_JPMC_SECTION.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_SUBSECTION2.getValue(), adobetagging.AdobeValue.CVS_JPMC_SECTION.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_SUBSECTION3.getValue(), adobetagging.AdobeValue.CVS_JPMC_SECTION.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_SUBSECTION4.getValue(), adobetagging.AdobeValue.CVS_JPMC_SECTION.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_PAGE_DETAIL.getValue(), adobetagging.AdobeValue.CVS_JPMC_AUTH_KNOWN_DEVICE_DETAIL.getValue());

        String[] envList = getResources().getStringArray(R.array.env_list);
        // The environment name is picked from the env_list array by the stored index, so that
        // index must lie within the array.
        String currenEnvName = envList[PreferencesHelper.getInstance().getEnvironmentIndex()];
        dataMap.put(adobetagging.AdobeKey.CVS_ENVIRONMENT.getValue(), currenEnvName);
        dataMap.put(adobetagging.AdobeKey.CVS_MCID.getValue(), adobetagging.AdobeValue.CVS_MID.getValue());
        dataMap.put(adobetagging.AdobeKey.CC_ENCRYPTION_TEST.getValue(), adobetagging.AdobeValue.CVS_ENCRYPTION_TRACK_STATE.getValue());
        // The device is reported as manufacturer and model joined by a single space.
        dataMap.put(adobetagging.AdobeKey.CVS_DEVICE_VERSION.getValue(), Build.MANUFACTURER + " " + Build.MODEL);

        AnalyticsTracker.trackState(adobetagging.AdobeEvent.CHECK_JPMC_KNOWN_DEVICE.getValue(), dataMap, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Same fields as the known-device tag, but with the unknown-device page and detail values.
     */
    private void sendAdobeEventTrackStateForUnKnownDevice(){
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put(adobetagging.AdobeKey.CVS_PAGE.getValue(), adobetagging.AdobeValue.CVS_JPMC_AUTH_UNKNOWN_DEVICE_SCREEN.getValue());

        if(PreferencesHelper.getInstance().isLoggedIn()) {
            dataMap.put(adobetagging.AdobeKey.CVS_LOGIN_STATE.getValue(), adobetagging.AdobeValue.CVS_LOGIN_STATE.getValue());
        } else {
            dataMap.put(adobetagging.AdobeKey.CVS_LOGIN_STATE.getValue(), adobetagging.AdobeValue.CVS_NOT_LOGIN_STATE.getValue());
        }
        dataMap.put(adobetagging.AdobeKey.CVS_REGISTRATION_STATE.getValue(), adobetagging.AdobeValue.CVS_REGISTRATION_STATE.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_PLATFORM.getValue(), adobetagging.AdobeValue.CVS_PLATFORM.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_SUBSECTION1.getValue(), adobetagging.AdobeValue.CVS_JPMC_SECTION.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_SUBSECTION2.getValue(), adobetagging.AdobeValue.CVS_JPMC_SECTION.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_SUBSECTION3.getValue(), adobetagging.AdobeValue.CVS_JPMC_SECTION.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_SUBSECTION4.getValue(), adobetagging.AdobeValue.CVS_JPMC_SECTION.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_PAGE_DETAIL.getValue(), adobetagging.AdobeValue.CVS_JPMC_AUTH_UNKNOWN_DEVICE_DETAIL.getValue());

        String[] envList = getResources().getStringArray(R.array.env_list);
        String currenEnvName = envList[PreferencesHelper.getInstance().getEnvironmentIndex()];
        dataMap.put(adobetagging.AdobeKey.CVS_ENVIRONMENT.getValue(), currenEnvName);
        dataMap.put(adobetagging.AdobeKey.CVS_MCID.getValue(), adobetagging.AdobeValue.CVS_MID.getValue());
        dataMap.put(adobetagging.AdobeKey.CC_ENCRYPTION_TEST.getValue(), adobetagging.AdobeValue.CVS_ENCRYPTION_TRACK_STATE.getValue());
        dataMap.put(adobetagging.AdobeKey.CVS_DEVICE_VERSION.getValue(), Build.MANUFACTURER + " " + Build.MODEL);

        AnalyticsTracker.trackState(adobetagging.AdobeEvent.CHECK_JPMC_UNKNOWN_DEVICE.getValue(), dataMap, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

	/**
	 * Screen-state tag for a failed manual verification. Unlike the device tags, it adds the
	 * caller-built error message and a site-error flag and sends no device model.
	 */
	private void sendAdobeEventTrackStateForVerifyError(String errorMsg) {
		HashMap<String, Object> dataMap = new HashMap<>();
		dataMap.put(adobetagging.AdobeKey.CVS_PAGE.getValue(), adobetagging.AdobeValue.CVS_JPMC_VERIFY_PAGE_FAILURE.getValue());

		if(PreferencesHelper.getInstance().isLoggedIn()) {
			dataMap.put(adobetagging.AdobeKey.CVS_LOGIN_STATE.getValue(), adobetagging.AdobeValue.CVS_LOGIN_STATE.getValue());
		} else {
			dataMap.put(adobetagging.AdobeKey.CVS_LOGIN_STATE.getValue(), adobetagging.AdobeValue.CVS_NOT_LOGIN_STATE.getValue());
		}
		dataMap.put(adobetagging.AdobeKey.CVS_REGISTRATION_STATE.getValue(), adobetagging.AdobeValue.CVS_REGISTRATION_STATE.getValue());
		dataMap.put(adobetagging.AdobeKey.CVS_PLATFORM.getValue(), adobetagging.AdobeValue.CVS_PLATFORM.getValue());
		dataMap.put(adobetagging.AdobeKey.CVS_SUBSECTION1.getValue(), adobetagging.AdobeValue.CVS_JPMC_SECTION.getValue());
		dataMap.put(adobetagging.AdobeKey.CVS_SUBSECTION2.getValue(), adobetagging.AdobeValue.CVS_JPMC_SECTION.getValue());
		dataMap.put(adobetagging.AdobeKey.CVS_SUBSECTION3.getValue(), adobetagging.AdobeValue.CVS_JPMC_SECTION.getValue());
		dataMap.put(adobetagging.AdobeKey.CVS_SUBSECTION4.getValue(), adobetagging.AdobeValue.CVS_JPMC_SECTION.getValue());
		dataMap.put(adobetagging.AdobeKey.CVS_PAGE_DETAIL.getValue(), adobetagging.AdobeValue.CVS_JPMC_VERIFY_PAGE_FAILURE_DETAIL.getValue());
		dataMap.put(adobetagging.AdobeKey.CVS_SITE_ERROR_MESSAGE.getValue(),errorMsg);
		dataMap.put(adobetagging.AdobeKey.CVS_SITE_ERROR.getValue(), adobetagging.AdobeValue.FORM_START_1.getValue());

		String[] envList = getResources().getStringArray(R.array.env_list);
		String currenEnvName = envList[PreferencesHelper.getInstance().getEnvironmentIndex()];
		dataMap.put(adobetagging.AdobeKey.CVS_ENVIRONMENT.getValue(), currenEnvName);
		DorteviaApp application = (DorteviaApp) DorteviaApp.getAppContext();
		dataMap.put(adobetagging.AdobeKey.CVS_MCID.getValue(), adobetagging.AdobeValue.CVS_MID.getValue());
		dataMap.put(adobetagging.AdobeKey.CC_ENCRYPTION_TEST.getValue(), adobetagging.AdobeValue.CVS_ENCRYPTION_TRACK_STATE.getValue());
		AnalyticsTracker.trackState(adobetagging.AdobeEvent.JPMC_FAILURE.getValue(), dataMap, AnalyticsTracker.AnalyticsProvider.ADOBE);
	}



}
