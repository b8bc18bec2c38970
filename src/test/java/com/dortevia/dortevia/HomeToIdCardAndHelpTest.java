/*
 * From launch and sign-in, taps the home screen's ID card and help tiles, checks what each opened
 * screen loads from the stub server, then signs out from the help center. A Picasso singleton is
 * set by hand first. The start endpoint is switched to ICE before sign-in so the help tile is
 * offered, and it is reset at the end because the start endpoint's state is shared with other
 * tests.
 */
package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.helpCenter.HelpCenterActivity;
import com.dortevia.dortevia.viewprintid.ViewPrintIDActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StartEndpoints;
import stubserver.StubServer;

/** Jobs 13 and 14 from the app's start and the sign-in screen: the home screen opens the member ID card and the help center. */
@RunWith(RobolectricTestRunner.class)
public class HomeToIdCardAndHelpTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void homeTilesOpenTheIdCardAndTheHelpCenter() throws Exception {
        // Android creates Picasso's provider from the merged manifest; this build has no merging
        com.squareup.picasso.Picasso.setSingletonInstance(
                new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        com.dortevia.dortevia.testing.TestKeyStore.install();
        // the help center is offered to members whose plan runs on the ICE platform
        StartEndpoints.reset();
        StartEndpoints.switchToIce = true;
        MainActivity main = HomeSession.signInOnScreen(stubserver.SignInEndpoints.KNOWN_USER, stubserver.SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);

        main.findViewById(R.id.menu_home_action_virtual_id_card).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewPrintIDActivity.class.getName(), opened.getComponent().getClassName());
        // visible() also makes the activity's window visible, beyond what setup() alone does.
        ViewPrintIDActivity card = Robolectric.buildActivity(ViewPrintIDActivity.class, opened).setup().visible().get();
        View cardSection = card.findViewById(R.id.view_card_section);
        // Waits for the card section to become visible before reading the member ID from it.
        HomeSession.await(() -> cardSection.getVisibility() == View.VISIBLE);
        assertEquals("M100234", ((TextView) card.findViewById(R.id.carddata_ID)).getText().toString());

        main.findViewById(R.id.contactUsIcon).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), opened.getComponent().getClassName());
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, opened).setup().visible().get();
        RecyclerView topics = help.findViewById(R.id.category_list);
        // Waits until an adapter is set and holds exactly three topic rows; the assertion after it
        // makes a timeout fail here.
        HomeSession.await(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 3);
        assertEquals(3, topics.getAdapter().getItemCount());

        // signed in, the help center's button signs out: asked first, then the help center closes
        String token = com.dortevia.dortevia.core.PreferencesHelper.getInstance().getValue(com.dortevia.dortevia.core.PreferenceKey.TOKEN_ID);
        help.findViewById(R.id.btn_login).performClick();
        // The button's first click only opens a confirmation; its positive_button lets the
        // sign-out go ahead.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        HomeSession.await(() -> !stubserver.SignInEndpoints.isOpen(token));
        assertEquals(false, stubserver.SignInEndpoints.isOpen(token));
        assertEquals(true, help.isFinishing());
        // Without this reset, switchToIce would stay set for later tests that use the start
        // endpoint.
        StartEndpoints.reset();
    }
}
