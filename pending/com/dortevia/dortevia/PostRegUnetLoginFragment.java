/*
 * Runs the sign-in that follows registration and hands off to the next login step. onStart starts
 * LoginAfterRegAuthenticationTask, which builds a login URL from the selected environment, the
 * stored one-site token and the token id, calls the network on a background thread, and wraps
 * either the response or the exception in a ServiceResult. On the UI thread, a first-phase
 * response downloads the menu structure, and this fragment's observer callbacks finish that path;
 * a full success starts the session directly. Both success paths run GetMemberInfoTask unless the
 * future-plan preference is true; that task sets ICE preferences from the returned client ids and
 * then starts LoginAfterRegPrefTokenTask. Each failure is tracked as an analytics event and shown
 * as a dialog, and most failures also return to the login screen.
 */
package com.dortevia.dortevia;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dortevia.dortevia.api.AuthenticationException;
import com.dortevia.dortevia.api.ConventryMembersException;
import com.dortevia.dortevia.api.EarlyRegistrantException;
import com.dortevia.dortevia.api.InvalidResponseException;
import com.dortevia.dortevia.api.LinkContainer;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.OrdersAndPrescriptionsHolder;
import com.dortevia.dortevia.model.MenuStructure;
import com.dortevia.dortevia.network.NetworkService;
import com.dortevia.dortevia.network.RefreshService;
import com.dortevia.dortevia.util.IceUtil;

import tracking.AnalyticsTracker;
import tracking.AnalyticsTracker.AnalyticsProvider;

import analytics.AnalyticsEvent;
import analytics.AnalyticsKey;
import analytics.AnalyticsValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import response.FirstFazeResponse;
import response.LoginResponse;
import response.LogoutResponse;
import response.ResponseType;
import response.SuccessResponse;

import data.PrefKey;
import data.PreferencesHelper;
import data.ServiceResult;
import data.UserPreferences;

/**
 * Observes the menuStructure field it owns, so the first-phase login path continues in the
 * onMenuStructure callbacks below.
 */
public class PostRegUnetLoginFragment extends Fragment implements MenuStructure.Observer {
    /**
     * The log cat
     */
    private static final String TAG = "PostRegUnetLoginFragment";
    /**
     * The hosting activity, set in onAttach and cleared in onDetach; while it is null, showDialog
     * does nothing.
     */
    private DialogListener listener;
    /**
     * The menu structure to retrieve.
     */
    private MenuStructure menuStructure = new MenuStructure();
    /**
     * Network service, created in onCreateView.
     */
    public NetworkService network;
    /**
     * The running authentication task.
     */
    public LoginAfterRegAuthenticationTask asyncTask;

    /**
     * Routes through the listener and checks it for null, unlike the getActivity().showDialog
     * calls elsewhere in this file.
     */
    private void showDialog(int id) {
        if (listener != null) {
            listener.showDialog(id);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement DialogListener, or this cast throws ClassCastException
        // when the fragment attaches.
        listener = (DialogListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The observer is registered here so that the download started by downloadMenuStructure
        // reports back to this fragment; onDestroy removes it.
        super.onCreate(savedInstanceState);
        //Register for menu structure events
        menuStructure.registerObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_after_reg_layout, container, false);
        network = new NetworkService();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed on every destroy, but the download is stopped only when the
        // activity itself is finishing.
        menuStructure.unregisterObserver();

        if (getActivity().isFinishing()) {
            menuStructure.stopDownload();
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onMenuStructureFailed(MenuStructure menuStructure) {
        // Menu download failure counts as a sign-in service error: it removes both loading
        // dialogs, shows the server error dialog and returns to login.
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put(AnalyticsKey.RESULT.getKey(), AnalyticsValue.FAILURE.getValue());
        attributes.put(AnalyticsKey.SIGNIN_ERROR.getKey(), AnalyticsValue.SERVICE_ERROR.getValue());
        AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_START.getEventName(), attributes, AnalyticsProvider.LOCALYTICS);
        getActivity().removeDialog(R.id.progress_dialog);
        getActivity().removeDialog(R.id.lttloading);
        getActivity().showDialog(R.id.internal_server_error_dialog);
        ((MainActivity) getActivity()).switchToLogin();
    }

    @Override
    public void onMenuStructureStarted(MenuStructure menuStructure) {
        // This progress dialog is removed again in onMenuStructureSucceeded or
        // onMenuStructureFailed.
        getActivity().showDialog(R.id.progress_dialog);
    }

    @Override
    public void onMenuStructureSucceeded(MenuStructure menuStructure) {
        // The session is started from the SuccessResponse held by the finished MenuStructure,
        // before the member-info step that needs its links.
        new PostErrorTask().execute();
        getActivity().removeDialog(R.id.progress_dialog);
        PreferencesHelper.getInstance().setLoginError(false);
        SuccessResponse response = menuStructure.getSuccessResponse();
        DorteviaApp application = (DorteviaApp) getActivity().getApplication();
        application.getSessionManager().startSession(response.getLinks(), response
                .getSessionToken(), response.getRefreshToken());

        // IS_FUTURE_PLAN has three cases. If it is null, member info runs with no analytics event.
        // If it is "true", the early-registrant dialog is shown and the user returns to login. Any
        // other text parses as false, so a success event is tracked and member info runs.
        if (PreferencesHelper.getInstance().getPreference(PrefKey.IS_FUTURE_PLAN) != null) {
            if (Boolean.parseBoolean(PreferencesHelper.getInstance().getPreference(PrefKey.IS_FUTURE_PLAN))) {
                HashMap<String, String> attributes = new HashMap<String, String>();
                attributes.put(AnalyticsKey.RESULT.getKey(), AnalyticsValue.FAILURE.getValue());
                attributes.put(AnalyticsKey.SIGNIN_ERROR.getKey(), AnalyticsValue.EARLY_REGISTRANT_ERROR.getValue());
                AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_START.getEventName(), attributes, AnalyticsProvider.LOCALYTICS);
                // Goes through the listener-based showDialog, so nothing is shown if the fragment
                // has already been detached.
                showDialog(R.id.early_registrant);
                ((MainActivity) getActivity()).switchToLogin();
            } else {
                HashMap<String, String> attributes = new HashMap<String, String>();
                attributes.put(AnalyticsKey.RESULT.getKey(), AnalyticsValue.SUCCESS.getValue());
                attributes.put(AnalyticsKey.SIGNIN_ERROR.getKey(), AnalyticsValue.SUCCESS.getValue());
                AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_START.getEventName(), attributes, AnalyticsProvider.LOCALYTICS);
                new GetMemberInfoTask(this, response.getLinks()).execute(new Void[]{});
            }
            // Clearing the flag means a later login does not see it again.
            PreferencesHelper.getInstance().setPreference(PrefKey.IS_FUTURE_PLAN, null);
        } else {
            new GetMemberInfoTask(this, response
                    .getLinks()).execute(new Void[]{});
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new task is created on each start, so every onStart repeats the login. Its constructor
        // shows the iceLoading dialog at once, before execute.
        asyncTask = new LoginAfterRegAuthenticationTask(R.id.iceLoading, this);
        asyncTask.execute();
    }

    /**
     * Tells the {@link MenuStructure}
     * to download the menu structure from the given
     * URL.
     *
     * @param url The menu structure URL to download.
     */
    private void downloadMenuStructure(final String url) {
        menuStructure.download(url);
    }

    /**
     * Logs in with the one-site token after registration.
     */
    public static class LoginAfterRegAuthenticationTask extends
            AsyncTask<String, Void, ServiceResult<LogoutResponse>> {
        /**
         * The preferences helper.
         */
        private final PreferencesHelper prefs;

        /**
         * The dialog ID to show while retrieving authentication info.
         */
        private final int dialogId;

        /**
         * The fragment we're attached to.
         */
        private final PostRegUnetLoginFragment fragment;

        /**
         * The time that the task started
         */
        private long startTime;

        /**
         * Creates a LoginAfterRegAuthenticationTask.
         *
         * @param dialog   The dialog ID to show while retrieving the auth info.
         * @param fragment The fragment we're attached to.
         */
        public LoginAfterRegAuthenticationTask(int dialog, PostRegUnetLoginFragment fragment) {
            // The constructor runs on the UI thread, so the dialog can be shown here.
            // onPostExecute removes the same dialogId.
            this.prefs = PreferencesHelper.getInstance();
            this.fragment = fragment;
            this.dialogId = dialog;
            fragment.getActivity().showDialog(dialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected ServiceResult<LogoutResponse> doInBackground(String... params) {
            ServiceResult<LogoutResponse> serviceResult;
            try {
                // The prefix is chosen in two ways. When the domain and configuration URL both
                // match their dev-main and v4 values, the environment name is matched
                // case-sensitively with no fallback, so an unmatched name such as sit3 leaves the
                // prefix empty. Otherwise matching ignores case, and any unknown name uses the
                // production prefix.
                StringBuilder sbLoginURL = new StringBuilder();
                sbLoginURL.append("");
                if (fragment.getString(R.string.domain).equals(fragment
                        .getString(R.string.dev_main1_domain))
                        && fragment.getString(R.string.configuration_url).equals
                        (fragment.getString(R.string.configuration_url_aws_v4))
                        ) {

                    // The environment name is the env_list entry at the stored index. An index
                    // outside the array throws, and the catch below turns that into the task's
                    // error result.
                    String envVal = fragment.getResources().getStringArray(R.array
                            .env_list)[PreferencesHelper.getInstance().getEnvironmentIndex()];
                    if (envVal.equals("prod")) {
                        sbLoginURL.append("https://login.example/ws/native/v4/login?platf=iphone&env=prod&oneToken=");
                    } else if (envVal.equals("sit1")) {
                        sbLoginURL.append("https://qa-login.example/ws/native/v4/login?platf=iphone&env=sit1&oneToken=");
                    } else if (envVal.equals("sit2")) {
                        sbLoginURL.append("https://qa-login.example/ws/native/v4/login?platf=iphone&env=sit2&oneToken=");
                    } else if (envVal.equals("sit3")) {
                        // no login URL is set for sit3
                    }
                } else {

                    String envVal = fragment.getResources().getStringArray(R.array.env_list)[PreferencesHelper.getInstance().
                            getEnvironmentIndex()];

                    if (envVal.equalsIgnoreCase("prod")) {
                        sbLoginURL.append("https://login.example/ws/native/v4/login?platf=iphone&env=prod&oneToken=");
                    } else if (envVal.equalsIgnoreCase("sit1")) {
                        sbLoginURL.append("https://qa-login.example/ws/native/v4/login?platf=iphone&env=sit1&oneToken=");
                    } else if (envVal.equalsIgnoreCase("sit2")) {
                        sbLoginURL.append("https://qa-login.example/ws/native/v4/login?platf=iphone&env=sit2&oneToken=");
                    } else {
                        sbLoginURL.append("https://login.example/ws/native/v4/login?platf=iphone&env=prod&oneToken=");
                    }
                }
                // The activity's NetworkService is used here, not the fragment's. A host that is
                // not a MainActivity throws ClassCastException, which becomes an error result.
                final NetworkService network = ((MainActivity) fragment
                        .getActivity()).network;

                String loginURL = sbLoginURL.toString();

                // Both values are concatenated after the oneToken= prefix, for example prefix +
                // token + "&id=" + tokenId. A missing preference is appended as the text null.
                loginURL = loginURL + PreferencesHelper.getInstance().getPreference(PrefKey.ONESITE_TOKEN) + "&id=" + UserPreferences.getInstance().getTokenId();

                LogoutResponse logoutResponse = network.loginAfterReg(loginURL);
                // A success response without an auth token is thrown as AuthenticationException
                // inside the try. The catch then records it, so onPostExecute shows the
                // invalid-credentials dialog.
                if (logoutResponse instanceof SuccessResponse) {
                    SuccessResponse response = (SuccessResponse) logoutResponse;
                    if (response.getAuthToken() == null) {
                        throw new AuthenticationException(response.getErrorMessage());
                    }
                }

                // A ServiceResult holds either a response or an exception. onPostExecute checks
                // the exception first and reads the response type only when there is none.
                serviceResult = new ServiceResult<LogoutResponse>(logoutResponse);
            } catch (Exception exception) {
                serviceResult = new ServiceResult<LogoutResponse>(exception);

                new StringBuilder().append("error occurred at ").append(exception.getMessage());
            }

            return serviceResult;
        }


        @Override
        protected void onPostExecute(ServiceResult<LogoutResponse> result) {

            // If the fragment has lost its activity by the time the task finishes, all dialog,
            // session and navigation work is skipped.
            if ((BaseActivity) fragment.getActivity() != null) {
                LogoutResponse logoutResponse = result.getResult();
                fragment.getActivity().removeDialog(dialogId);

                Exception e = result.getException();

                if (e == null) {
                    final ResponseType responseType = logoutResponse.getType();
                    switch (responseType) {
                        // A first-phase login only marks the session as first phase and clears the
                        // cached order count. The session itself starts later, in
                        // onMenuStructureSucceeded, after the app config URL has been downloaded.
                        case SUCCESS_FIRST_FAZE:

                            final FirstFazeResponse response = (FirstFazeResponse) logoutResponse;
                            DorteviaApp application = (DorteviaApp) fragment.getActivity()
                                    .getApplication();
                            application.getSessionManager().setFirstPhase(true);
                            PreferencesHelper.getInstance().setSessionExpired(false);
                            OrdersAndPrescriptionsHolder.getInstance().setCount(null);
                            final String appConfig = response.getAppConfigUrl();
                            fragment.downloadMenuStructure(appConfig);
                            break;
                        // The response already holds the session data, so this branch does in
                        // place what onMenuStructureSucceeded does. It also stores the member id
                        // and clears the session-expired flag.
                        case SUCCESS:

                            PreferencesHelper.getInstance().setLoginError(false);
                            new PostErrorTask().execute();
                            SuccessResponse successResponse = (SuccessResponse) logoutResponse;
                            PreferencesHelper.getInstance().setMemberId(successResponse.getMemberId());

                            PreferencesHelper.getInstance().setSessionExpired(false);
                            DorteviaApp application1 = (DorteviaApp) fragment.getActivity()
                                    .getApplication();
                            application1.getSessionManager().startSession(successResponse.getLinks(), successResponse
                                    .getSessionToken(), successResponse.getRefreshToken());

                            OrdersAndPrescriptionsHolder.getInstance().setCount(null);
                            // IS_FUTURE_PLAN is handled with the same three cases as in
                            // onMenuStructureSucceeded and is cleared afterwards.
                            if (PreferencesHelper.getInstance().getPreference(PrefKey.IS_FUTURE_PLAN) != null) {
                                if (Boolean.parseBoolean(PreferencesHelper.getInstance().getPreference(PrefKey.IS_FUTURE_PLAN))) {
                                    HashMap<String, String> attributes = new HashMap<String, String>();
                                    attributes.put(AnalyticsKey.RESULT.getKey(), AnalyticsValue.FAILURE.getValue());
                                    attributes.put(AnalyticsKey.SIGNIN_ERROR.getKey(), AnalyticsValue.EARLY_REGISTRANT_ERROR.getValue());
                                    AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_START.getEventName(), attributes, AnalyticsProvider.LOCALYTICS);
                                    // This uses the activity's showDialog directly rather than the
                                    // listener.
                                    fragment.getActivity().showDialog(R.id.early_registrant);
                                    ((MainActivity) fragment.getActivity()).switchToLogin();
                                } else {
                                    HashMap<String, String> attributes = new HashMap<String, String>();
                                    attributes.put(AnalyticsKey.RESULT.getKey(), AnalyticsValue.SUCCESS.getValue());
                                    attributes.put(AnalyticsKey.SIGNIN_ERROR.getKey(), AnalyticsValue.SUCCESS.getValue());
                                    AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_START.getEventName(), attributes, AnalyticsProvider.LOCALYTICS);
                                    new GetMemberInfoTask(fragment, successResponse
                                            .getLinks()).execute(new Void[]{});
                                }
                                PreferencesHelper.getInstance().setPreference(PrefKey.IS_FUTURE_PLAN, null);
                            } else {
                                new GetMemberInfoTask(fragment, successResponse
                                        .getLinks()).execute(new Void[]{});
                            }

                            break;
                        // A login-type response opens a web page with the login header title and
                        // the welcome message. TextUtils.isEmpty is true for both null and empty
                        // URLs, and in those cases nothing happens. The activity must be a
                        // BaseActivity.
                        case LOGIN:
                            LoginResponse loginResponse = (LoginResponse) logoutResponse;
                            if (!TextUtils.isEmpty(loginResponse.getUrl())) {
                                ((BaseActivity) fragment.getActivity()).
                                        startWebBasedActivityWithNewWelcomeMsg(loginResponse.getUrl(), fragment.
                                                        getActivity().getString(R.string.login_header),
                                                false, loginResponse.getWelcomeMessage());
                            }
                            break;
                        // For any other response type, the only effect is the dialog removal
                        // above.
                        default:
                            break;

                    }

                } else {
                    // Before the error is classified, the refresh service is stopped, so a failed
                    // login leaves no token refresh running.
                    fragment.getActivity().stopService(new Intent(fragment
                            .getActivity(), RefreshService.class));
                    HashMap<String, String> attributes = new HashMap<String, String>();

                    // The first matching instanceof test wins; an exception that matches none
                    // falls through to the unknown-error dialog. The early-registrant and
                    // ConventryMembersException branches show their dialogs without switching back
                    // to login.
                    if (e instanceof EarlyRegistrantException) {
                        HashMap<String, String> attributes1 = new HashMap<String, String>();
                        attributes1.put(AnalyticsKey.RESULT.getKey(), AnalyticsValue.FAILURE.getValue());
                        attributes1.put(AnalyticsKey.SIGNIN_ERROR.getKey(), AnalyticsValue.EARLY_REGISTRANT_ERROR.getValue());
                        AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_START.getEventName(), attributes1, AnalyticsProvider.LOCALYTICS);
                        fragment.getActivity().removeDialog(R.id.lttloading);
                        fragment.getActivity().showDialog(R.id.early_registrant);

                    } else if (e instanceof ConventryMembersException) {
                        HashMap<String, String> attributes1 = new HashMap<String, String>();
                        attributes1.put(AnalyticsKey.RESULT.getKey(), AnalyticsValue.FAILURE.getValue());
                        attributes1.put(AnalyticsKey.SIGNIN_ERROR.getKey(), AnalyticsValue.COVENTRY_MEMBER_ERROR.getValue());
                        AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_START.getEventName(), attributes1, AnalyticsProvider.LOCALYTICS);
                        fragment.getActivity().removeDialog(R.id.lttloading);
                        fragment.getActivity().showDialog(R.id.coventry_members_dialog);
                    } else if (e instanceof AuthenticationException) {
                        fragment.getActivity().removeDialog(R.id.lttloading);
                        ((MainActivity) fragment.getActivity()).switchToLogin();
                        HashMap<String, String> attributes3 = new HashMap<String, String>();
                        attributes3.put(AnalyticsKey.RESULT.getKey(), AnalyticsValue.FAILURE.getValue());
                        attributes3.put(AnalyticsKey.SIGNIN_ERROR.getKey(), AnalyticsValue
                                .AUTHENTICATION_EXCEPTION.getValue());
                        AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_START.getEventName(), attributes3, AnalyticsProvider.LOCALYTICS);
                        fragment.getActivity().showDialog(R.id.credentials_invalid_dialog);

                    } else if (e instanceof IOException) {
                        ((MainActivity) fragment.getActivity()).switchToLogin();
                        HashMap<String, String> attributes4 = new HashMap<String, String>();
                        attributes4.put(AnalyticsKey.RESULT.getKey(), AnalyticsValue.FAILURE.getValue());
                        attributes4.put(AnalyticsKey.SIGNIN_ERROR.getKey(), AnalyticsValue.IOEXCEPTION.getValue());
                        AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_START.getEventName(), attributes4, AnalyticsProvider.LOCALYTICS);
                        fragment.getActivity().showDialog(R.id.network_problem_dialog);

                    } else if (e instanceof InvalidResponseException) {
                        ((MainActivity) fragment.getActivity()).switchToLogin();
                        HashMap<String, String> attributes5 = new HashMap<String, String>();
                        attributes5.put(AnalyticsKey.RESULT.getKey(), AnalyticsValue.FAILURE.getValue());
                        attributes5.put(AnalyticsKey.SIGNIN_ERROR.getKey(), AnalyticsValue
                                .INVALIDRESPONSE.getValue());
                        AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_START.getEventName(), attributes5, AnalyticsProvider
                                .LOCALYTICS);
                        fragment.getActivity().showDialog(R.id.internal_server_error_dialog);
                        fragment.getActivity().removeDialog(R.id.lttloading);
                    } else {
                        ((MainActivity) fragment.getActivity()).switchToLogin();
                        HashMap<String, String> attributes6 = new HashMap<String, String>();
                        attributes6.put(AnalyticsKey.RESULT.getKey(), AnalyticsValue.FAILURE.getValue());
                        attributes6.put(AnalyticsKey.SIGNIN_ERROR.getKey(), AnalyticsValue.MISCLOGINERROR.getValue());
                        AnalyticsTracker.trackEvent(AnalyticsEvent.SIGN_IN_START.getEventName(), attributes6, AnalyticsProvider
                                .LOCALYTICS);
                        fragment.getActivity().showDialog(R.id.unknown_error_dialog);

                    }

                }
            }
        }
    }

    /**
     * Fetches the member info by token, then continues the post-login flow.
     */
    public static class GetMemberInfoTask extends AsyncTask {

        /**
         * These links are not used here; they are passed on to LoginAfterRegPrefTokenTask in
         * onPostExecute.
         */
        public ArrayList<LinkContainer> links;
        public PostRegUnetLoginFragment fragment;

        public GetMemberInfoTask(PostRegUnetLoginFragment
                                         postRegUnetLoginFragment,
                                 ArrayList<LinkContainer> links) {
            this.fragment = postRegUnetLoginFragment;
            this.links = links;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            final StringBuilder url = new StringBuilder();

            // The base URL uses the same domain and configuration test as the login task. In the
            // dev-main branch, sit1 and sit3 use the sit1 base alone, and sit2 adds fenv=sit2.
            // Production adds serviceCORS=false and fenv=prod. Each fragment ends with an
            // ampersand so the next parameter can follow directly.
            if (fragment.getString(R.string.domain).equals(fragment.getString(R.string
                    .dev_main1_domain))
                    && fragment.getString(R.string.configuration_url).equals
                    (fragment.getString(R.string.configuration_url_aws_v4))
                    ) {

                String envVal = fragment.getResources().getStringArray(R.array.env_list)[PreferencesHelper
                        .getInstance().
                        getEnvironmentIndex()];

                if (envVal.equals("prod")) {
                    url.append(fragment.getString(R.string.member_info_prod));
                    url.append("serviceCORS=false&");
                    url.append("fenv=prod&");
                } else if (envVal.equals("sit1")) {
                    url.append(fragment.getString(R.string.member_info_sit1));
                } else if (envVal.equals("sit2")) {
                    url.append(fragment.getString(R.string.member_info_sit1));
                    url.append("fenv=sit2&");
                } else if (envVal.equals("sit3")) {
                    url.append(fragment.getString(R.string.member_info_sit1));
                }
            } else {
                String envVal = fragment.getResources().getStringArray(R.array.env_list)[PreferencesHelper
                        .getInstance().getEnvironmentIndex()];

                // Outside the dev-main case, matching ignores case, and any unknown environment
                // gets the production base and parameters.
                if (envVal.equalsIgnoreCase("prod")) {
                    url.append(fragment.getString(R.string.member_info_prod));
                    url.append("serviceCORS=false&");
                    url.append("fenv=prod&");
                } else if (envVal.equalsIgnoreCase("sit1")) {
                    url.append(fragment.getString(R.string.member_info_sit1));
                } else if (envVal.equalsIgnoreCase("sit2")) {
                    url.append(fragment.getString(R.string.member_info_sit1));
                    url.append("fenv=sit2&");
                } else {
                    url.append(fragment.getString(R.string.member_info_prod));
                    url.append("serviceCORS=false&");
                    url.append("fenv=prod&");
                }

            }

            // These parameters are the same for every environment. Only tokenid changes, and it is
            // read from UserPreferences when the URL is built.
            url.append("version=1.0&");
            url.append("faststyle=alcoa&");
            url.append("serviceName=getMemberInfoByToken&");
            url.append("appName=CMK_APP&");
            url.append("channelName=MOBILE&");
            url.append("deviceType=AND_MOBILE&");
            url.append("deviceID=device12345&");
            url.append("deviceToken=device12345&");
            url.append("lineOfBusiness=PBM&");
            url.append("tokenid=" + UserPreferences.getInstance().getTokenId() + "&");


            // The environment is looked up again to choose the API credentials. In the dev-main
            // branch, production uses api_key_prod and the sit environments use the sit secret and
            // key; an unmatched name adds no credentials. Outside that branch, any name other than
            // prod uses the generic api_key.
            if (fragment.getString(R.string.domain).equals(fragment.getString(R.string
                    .dev_main1_domain))
                    && fragment.getString(R.string.configuration_url).equals
                    (fragment.getString(R.string.configuration_url_aws_v4))
                    ) {

                String envVal = fragment.getResources().getStringArray(R.array.env_list)[PreferencesHelper
                        .getInstance().
                        getEnvironmentIndex()];

                if (envVal.equals("prod")) {
                    url.append("apiSecret=" + "API_SECRET_PLACEHOLDER" +
                            "&");
                    url.append("apiKey=" + fragment.getString(R.string.api_key_prod) +
                            "&");
                } else if (envVal.equals("sit1")) {
                    url.append("apiSecret=" + fragment.getString(R.string.api_secret_sit) +
                            "&");
                    url.append("apiKey=" + fragment.getString(R.string.api_key_sit) +
                            "&");
                } else if (envVal.equals("sit2")) {
                    url.append("apiSecret=" + fragment.getString(R.string.api_secret_sit) +
                            "&");
                    url.append("apiKey=" + fragment.getString(R.string.api_key_sit) +
                            "&");
                } else if (envVal.equals("sit3")) {
                    url.append("apiSecret=" + fragment.getString(R.string.api_secret_sit) +
                            "&");
                    url.append("apiKey=" + fragment.getString(R.string.api_key_sit) +
                            "&");
                }
            } else {
                String envVal = fragment.getResources().getStringArray(R.array.env_list)[PreferencesHelper
                        .getInstance().getEnvironmentIndex()];

                if (envVal.equalsIgnoreCase("prod")) {
                    url.append("apiSecret=" + "API_SECRET_PLACEHOLDER" +
                            "&");
                    url.append("apiKey=" + fragment.getString(R.string.api_key_prod) +
                            "&");
                } else {
                    url.append("apiSecret=" + "API_SECRET_PLACEHOLDER" + "&");
                    url.append("apiKey=" + fragment.getString(R.string.api_key) + "&");
                }
            }
            // The URL ends with serviceName again, and without a trailing ampersand.
            url.append("serviceName=getMemberInfoByToken");
            NetworkService network = new NetworkService();
            // The response is not returned. It is read back in onPostExecute through
            // DorteviaApp.getResponseData().
            network.getMemberInfoByToken(url.toString());
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // This runs on the UI thread and reads the member info that getMemberInfoByToken
            // stored on the application.
            DorteviaApp appContext = (DorteviaApp) DorteviaApp.getAppContext();
            final String currentClient = PreferencesHelper.getInstance().getPreference(PrefKey.BENEFIT_CLIENT_ID);
            if (appContext.getResponseData() != null) {
                ArrayList<String> clientIds =
                        appContext.getResponseData().getClientIds();


                // ICE active depends on the client list and the enabled flag. If the current
                // client is listed, active is the opposite of isIceEnabled; if it is not listed,
                // active equals isIceEnabled. For example, enabled and listed gives false, and
                // enabled and not listed gives true. ClientIdMatched records whether the client
                // was listed.
                if (clientIds != null && clientIds.contains(currentClient)) {
                    if (PreferencesHelper.getInstance().isIceEnabled()) {
                        PreferencesHelper.getInstance().setIceActive(false);

                    } else {
                        PreferencesHelper.getInstance().setIceActive(true);
                    }
                    PreferencesHelper.getInstance().setClientIdMatched(true);
                } else {
                    if (PreferencesHelper.getInstance().isIceEnabled()) {
                        PreferencesHelper.getInstance().setIceActive(true);

                    } else {
                        PreferencesHelper.getInstance().setIceActive(false);
                    }
                    PreferencesHelper.getInstance().setClientIdMatched(false);
                }
            } else {
                // With no response data, ICE is inactive and the client counts as unmatched.
                PreferencesHelper.getInstance().setIceActive(false);
                PreferencesHelper.getInstance().setClientIdMatched(false);
            }
            // The preferences above are written even if the fragment has detached; only the UI
            // steps below need an activity.
            if (fragment.getActivity() == null) {
                return;
            }
            // Without response data there are no disabled ids.
            IceUtil.getInstance(appContext).setIceStatusAfterLogin(fragment.getActivity(), appContext.getResponseData() != null ? appContext.getResponseData().getIceDisabledIds() : new ArrayList<String>(), currentClient, PreferencesHelper.getInstance().isIceEnabled());

            // The dialog shown in onPreExecute is removed, and the flow continues with the
            // pref-token login on the same activity, using the links from the session response.
            fragment.getActivity().removeDialog(R.id.iceLoading);
            LoginAfterRegPrefTokenTask loginAfterRegPrefTokenTask =
                    new LoginAfterRegPrefTokenTask((BaseActivity) fragment
                            .getActivity(), links);
            loginAfterRegPrefTokenTask.execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog id is also the one the authentication task removed when it finished, so
            // the loader reappears while member info loads.
            fragment.getActivity().showDialog(R.id.iceLoading);

        }
    }


    /**
     * The hosting activity must implement this contract. onAttach casts to it, and the fragment's
     * own showDialog calls through it.
     */
    public static interface DialogListener {
        public void showDialog(int id);
    }
}
