/*
 * Robolectric tests driving HelpCenterActivity against the stub server. They cover the topic list,
 * a topic's questions and answers, an answer's link into an instruction page and Back, the error
 * for a topic without answers, landing replies that are empty or duplicated, HTML list rendering,
 * refreshing the sign-in button, and how feedback tags report sign-in. Before each test the server
 * is started, preferences are initialised with a given key, secret and guest help token, and a
 * Picasso singleton is put in place. waitFor pumps the main looper until a condition holds. layOut
 * sizes a list so that its rows exist and can be clicked.
 */
package com.dortevia.dortevia.helpCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.crypto.CVSEncryption;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.faq.EccrData;
import app.helpcenter.EccrService;
import app.listener.ResponseCallback;
import app.view.ViewBindings;
import com.dortevia.dortevia.synclib.dao.AppInfoKeysModel;
import org.json.JSONObject;
import stubserver.IdHelpEndpoints;
import stubserver.StubServer;

/** The help center against the stand-in server: topics, a topic's questions and answers, an instruction page. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; other tests use the same call to reach the running server and
        // register handlers on it.
        StubServer.start();
        // Robolectric has no AndroidKeyStore: the preferences' key is given directly
        CVSEncryption.setSecretKey(new SecretKeySpec(new byte[16], "AES"));
        // what LauncherActivity does once the app-info reply is in
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication(), "stub-api-secret");
        // Set after init, so it is written through preferences that already have their secret.
        PreferencesHelper.getInstance().setHelpCenterGuestToken("guest-help-1");
    }

    @Before
    public void picasso() {
        // Android creates Picasso's provider from the merged manifest at start; this build has no
        // manifest merging and Robolectric installs no providers, so the instance is made here.
        try {
            // setSingletonInstance throws IllegalStateException once a singleton exists, so only
            // the first test in the run installs one.
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test
        }
    }

    /**
     * Up to 500 rounds of 20 ms, about 10 s. Each round idles the main looper and sleeps, so
     * replies arriving on other threads can post their results. One last idle and check after the
     * loop fails with "timed out" if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Without measure and layout the RecyclerView binds no view holders, so
     * findViewHolderForAdapterPosition returns null. A width of exactly 1080 and a height of at
     * most 4000 make the first rows exist; a row past 4000 px would still be null.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void topicsThenQuestionsAndAnswersThenInstructions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpCenterActivity.class);
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class, intent).setup().visible().get();
        RecyclerView categories = activity.findViewById(R.id.category_list);
        // The server answers with three topics. Position 1 opens the questions whose three answers
        // are checked below.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 3);
        layOut(categories).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NavController nav = Navigation.findNavController(activity, R.id.help_center_nav_host);
        assertEquals(R.id.helpCenterQnAFragment, nav.getCurrentDestination().getId());
        RecyclerView faq = activity.findViewById(R.id.faq);
        waitFor(() -> faq.getAdapter() != null && faq.getAdapter().getItemCount() == 3);
        // the first answer carries a video: its marker is read, not shown
        View first = layOut(faq).findViewHolderForAdapterPosition(0).itemView;
        // A click on the question row expands it, and the idle lets the answer text be set before
        // it is read.
        first.findViewById(R.id.question_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String firstAnswer = ((TextView) first.findViewById(R.id.answer_text)).getText().toString();
        assertTrue(firstAnswer, firstAnswer.startsWith("The amount you pay") && !firstAnswer.contains("YouTube"));
        // the second answer links to the prior-authorization instructions
        View row = layOut(faq).findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.question_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView answer = row.findViewById(R.id.answer_text);
        // The answer is styled text. Calling the first ClickableSpan's onClick does what a tap on
        // the link does and moves the nav graph to the instruction destination.
        android.text.Spanned spanned = (android.text.Spanned) answer.getText();
        android.text.style.ClickableSpan[] links = spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class);
        links[0].onClick(answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.helpCenterInstructionFragment, nav.getCurrentDestination().getId());
        assertEquals(activity.getString(R.string.instruction_header_prior_authorization),
                ((TextView) activity.findViewById(R.id.header)).getText().toString());
        // Back goes one screen back, to the questions
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.helpCenterQnAFragment, nav.getCurrentDestination().getId());
        // Back only pops the nav graph while it still has an earlier destination; the activity
        // itself must stay open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void signingOutOnAnotherScreenShowsSignInAgain() throws Exception {
        com.dortevia.dortevia.core.SessionManager session =
                ((com.dortevia.dortevia.core.DorteviaApp) RuntimeEnvironment.getApplication()).getSessionManager();
        // The session starts before the screen is built, so the login button is created with empty
        // text. The screen is then stopped, the session ended and the screen brought back to
        // resumed. The button must refresh on the way back and show the login label.
        session.startSession(new java.util.ArrayList(), "", 600000);
        org.robolectric.android.controller.ActivityController<HelpCenterActivity> help =
                Robolectric.buildActivity(HelpCenterActivity.class).setup();
        TextView button = help.get().findViewById(R.id.btn_login);
        assertEquals("", button.getText().toString());
        help.pause().stop();
        session.endSession(false);
        help.restart().start().resume();
        assertEquals(help.get().getString(R.string.login), button.getText().toString());
    }

    @Test
    public void aTopicWithNoAnswersShowsTheError() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpCenterActivity.class);
        HelpCenterActivity activity = Robolectric.buildActivity(HelpCenterActivity.class, intent).setup().visible().get();
        RecyclerView categories = activity.findViewById(R.id.category_list);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 3);
        // Position 2 is the topic whose questions come back with no answers.
        layOut(categories).findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> {
            View faq = activity.findViewById(R.id.faq);
            // The error text sits beside the faq list under one parent, so it is found through the
            // list's parent once the list exists.
            return faq != null && ((View) faq.getParent()).findViewById(R.id.error_text).getVisibility() == View.VISIBLE;
        });
        View qna = (View) activity.findViewById(R.id.faq).getParent();
        assertEquals(View.GONE, qna.findViewById(R.id.faq).getVisibility());
        assertEquals(activity.getString(R.string.network_error_message),
                ((TextView) qna.findViewById(R.id.error_text)).getText().toString());
    }

    @Test
    public void aLandingReplyWithNoContentShowsTheErrorAndOneWithTwoElementsIsShownOnce() throws Exception {
        // the composer path with the app info's (empty) experience id, answered here instead of by the stand-in
        String path = "/api/client/experience/v1/load/";
        // quote turns the landing JSON into a JSON string, so elementValue holds JSON text rather
        // than a nested object, as a real reply would.
        String landing = JSONObject.quote("[{\"Coded\":{\"Categories\":[{\"ContentSpot\":\"HelpPlanSpot\",\"Image\":\"p.png\",\"Name\":\"Plan\"}]}}]");
        // A one-slot array lets the single registered handler return a different body for each
        // activity built below.
        String[] reply = {"{\"statusCode\":\"0000\",\"data\":{\"cmsContent\":[]}}"};
        StubServer.start().register(path, r -> StubServer.Reply.json(reply[0]));
        try {
            HelpCenterActivity empty = Robolectric.buildActivity(HelpCenterActivity.class).setup().visible().get();
            waitFor(() -> empty.findViewById(R.id.error_text).getVisibility() == View.VISIBLE);
            // Two content elements carry the same landing value. The screen must still show one
            // category with one item decoration, not two copies.
            reply[0] = "{\"statusCode\":\"0000\",\"data\":{\"cmsContent\":[{\"content\":[{\"elementValue\":" + landing
                    + "},{\"elementValue\":" + landing + "}]}]}}";
            HelpCenterActivity two = Robolectric.buildActivity(HelpCenterActivity.class).setup().visible().get();
            RecyclerView categories = two.findViewById(R.id.category_list);
            waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 1);
            assertEquals(1, categories.getItemDecorationCount());
        } finally {
            // Runs even when an assertion fails and clears this path's handler, so later tests get
            // the server's own reply.
            StubServer.start().register(path, null);
        }
    }

    @Test
    public void aNumberedListInsideABulletedListGoesBackToBulletsAfterIt() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // The identity lambda leaves spans as they are. After the inner numbered list closes, the
        // outer item "b" goes back to a bullet rather than becoming "3.", and keeps the two-tab
        // indent the expected text shows.
        ViewBindings.setHtmlListText(text, "<ul><li>a<ol><li>x</li><li>y</li></ol></li><li>b</li></ul>", span -> span);
        assertEquals("\u2022  a\n\t\t1. x\n\t\t2. y\n\t\t\u2022  b", text.getText().toString().trim());
    }

    @Test
    public void aFeedbackTagSentAfterSigningInIsMarkedSignedIn() throws Exception {
        AppInfoKeysModel keys = new AppInfoKeysModel();
        // Points the feedback endpoint at the stub server, where IdHelpEndpoints records each tag.
        keys.setEccrUrl("http://127.0.0.1:" + StubServer.PORT + "/rxservices/Monitoring/logECCRInteraction");
        PreferencesHelper.getInstance().setRemoteAppInfoObjectValues(keys);
        // the help center's service is one for the app, made at its first use: here before signing in
        EccrService eccr = new EccrService(RuntimeEnvironment.getApplication());
        ((com.dortevia.dortevia.core.DorteviaApp) RuntimeEnvironment.getApplication()).getSessionManager()
                .startSession(new java.util.ArrayList(), "", 600000);
        // The tag count before sending. The new tag is then the entry at that index, whatever
        // earlier tests recorded.
        int sent = IdHelpEndpoints.ECCR_TAGS.size();
        EccrData feedback = new EccrData();
        feedback.category = "Plan and coverage";
        feedback.question = "What is a deductible?";
        feedback.answer = "The amount you pay before your plan pays.";
        feedback.feedback = "Yes";
        // The callbacks are empty: the test checks what the server received, not the reply.
        eccr.sendEccrRequest(feedback, "", new ResponseCallback<Boolean>() {
            public void onResponse(Boolean response) { }
            public void onErrorResponse(com.android.volley.VolleyError error) { }
        });
        waitFor(() -> IdHelpEndpoints.ECCR_TAGS.size() > sent);
        String tag = IdHelpEndpoints.ECCR_TAGS.get(sent);
        // The service was created before the session started, so this proves the sign-in status is
        // read when the tag is sent, not when the service is made.
        assertTrue(tag, tag.contains("\"sessionInitStatus\":\"Auth\""));
    }
}
