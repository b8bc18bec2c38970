/*
 * Robolectric tests follow Easy Refill from the home screen. The known user signs in and taps the
 * Easy Refill tile, then the start screen is driven through a typed Rx number and birth date, a
 * scan, or the native refill screens, ending in an order that RefillEndpoints records. The stub
 * server starts once per class. Before each test the key store is installed, refill data is reset,
 * and the start endpoints get one velritec component entry; the start endpoints are reset again
 * after the class. Screens are chained by taking the Intent one activity started and building the
 * next activity from it. Dialogs are reached through ShadowDialog.getLatestDialog, and the checks
 * read the cards and orders RefillEndpoints stored.
 */
package refill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.HomeFragment;
import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.LauncherActivity;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.VelriTecBaseActivity;
import com.dortevia.dortevia.VelriTecConfirmActivity;
import com.dortevia.dortevia.VelriTecStartActivity;
import com.dortevia.dortevia.VelriTecVerifyActivity;
import com.dortevia.dortevia.nativeeasyrefill.view.VelriTecActivity;
import com.dortevia.dortevia.testing.PageScriptWebView;
import com.dortevia.dortevia.testing.TestKeyStore;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.RefillEndpoints;
import stubserver.SignInEndpoints;
import stubserver.StartEndpoints;
import stubserver.StubServer;
import ui.checkout.CheckoutViewModel;

/** Job 15 from the home screen's Easy Refill tile: the start screen, typed or scanned Rx number, verify, order, confirmation. */
@RunWith(RobolectricTestRunner.class)
public class RefillFromHomeTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void restore() {
        // Clears the component entry added before each test, so later test classes get the start
        // endpoints' default list.
        StartEndpoints.reset();
    }

    @Before
    public void reset() {
        TestKeyStore.install();
        RefillEndpoints.reset();
        StartEndpoints.reset();
        // The component list is reset and then given exactly this one velritec entry before every
        // test.
        StartEndpoints.components.add(new String[] {"velritec", "1"});
    }

    /** Starts the app, signs in as jdoe on the sign-in screen and taps the home screen's Easy Refill tile. */
    private VelriTecStartActivity openFromHome() throws Exception {
        MainActivity main = HomeSession.signInOnScreen(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        // The await needs both the home screen and the tile view, because the tile is clicked
        // right after.
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment && main.findViewById(R.id.velriTecIsAvailableLayout) != null);
        main.findViewById(R.id.velriTecIsAvailableLayout).performClick();
        // The tap only records the started Intent. It must name the start screen, which is then
        // built from it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VelriTecStartActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(VelriTecStartActivity.class, opened).setup().get();
    }

    /** A refill push on a device that has not granted the camera: home asks for it, and Easy refill opens once the member answers. */
    @Test
    public void refillPushOpensEasyRefillAfterTheCameraQuestion() throws Exception {
        // The push arrives as an Intent to LauncherActivity carrying ll_deep_link_url, and it goes
        // through the launcher before reaching MainActivity.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("ll_deep_link_url", "https://push.example/velriTec");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, push).setup().get();
        HomeSession.await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // MainActivity requests a permission before opening Easy Refill. The test expects request
        // code 12, and Robolectric records the request as a started REQUEST_PERMISSIONS activity.
        HomeSession.await(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(12, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is made in the shadow application and then reported through the callback with
        // the same code, 12. Only after that does Easy Refill open.
        main.onRequestPermissionsResult(12, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(VelriTecStartActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
    }

    /** Taps the birth date field and picks the date in the picker it opens. */
    private static void pickBirthDate(VelriTecStartActivity start, int year, int month, int day) {
        // Tapping the birth date field opens a DatePickerDialog, and picking a date fills the
        // field.
        start.findViewById(R.id.dobInput).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The DatePicker month is zero-based, so (1985, 2, 7) is shown below as March 07, 1985.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback, so the field holds the picked date before the caller
        // reads it.
        ShadowLooper.idleMainLooper();
    }

    private static Intent awaitStarted(android.app.Activity from) throws InterruptedException {
        // A one-element array lets the lambda keep the Intent it took. getNextStartedActivity
        // consumes each Intent, so a second call would not see it again.
        Intent[] next = new Intent[1];
        HomeSession.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("no screen opened", next[0]);
        return next[0];
    }

    @Test
    public void typedRxNumberAndPickedBirthDateEndInAPlacedOrder() throws Exception {
        VelriTecStartActivity start = openFromHome();
        ((EditText) start.findViewById(R.id.rxInput)).setText("123456789");
        pickBirthDate(start, 1985, 2, 7);
        // The field shows the date as a month name, a two-digit day and the year.
        assertEquals("March 07, 1985", ((EditText) start.findViewById(R.id.dobInput)).getText().toString());
        start.findViewById(R.id.buttonContinue).performClick();

        Intent verifyIntent = awaitStarted(start);
        // Continue with both fields filled must start the verify screen.
        assertEquals(VelriTecVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());
        VelriTecVerifyActivity verify = Robolectric.buildActivity(VelriTecVerifyActivity.class, verifyIntent).setup().get();
        // the masked address and drug keep their first characters
        assertTrue(((TextView) verify.findViewById(R.id.shipping_address)).getText().toString().startsWith("12 MAI*****"));
        android.widget.ListView drugs = verify.findViewById(R.id.drug_list);
        TextView drug = drugs.getAdapter().getView(drugs.getHeaderViewsCount(), null, drugs).findViewById(R.id.drug_name);
        assertTrue(drug.getText().toString().startsWith("AT***** "));
        // The shipping number is shown masked, with only its last three characters.
        assertEquals("##701", ((TextView) verify.findViewById(R.id.shipping_number)).getText().toString());
        assertTrue(verify.findViewById(R.id.submit_btn).isEnabled());
        // the payment editor shows the card on file masked, with its last digits
        verify.findViewById(R.id.payment_action).performClick();
        android.app.Dialog editor = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) editor.findViewById(R.id.txt_card_number)).getText().toString().endsWith("111"));
        // a wrong number is refused, a new valid card is added and selected for the order
        ((Spinner) editor.findViewById(R.id.exp_month_spinner)).setSelection(11);
        ((Spinner) editor.findViewById(R.id.exp_year_spinner)).setSelection(3);
        ((EditText) editor.findViewById(R.id.edt_card_number)).setText("5555555555554445");
        // The first number, ending in 4445, is refused. A new dialog opens over the editor, the
        // editor stays showing, and only the card on file remains.
        editor.findViewById(R.id.btn_positive).performClick();
        HomeSession.await(() -> ShadowDialog.getLatestDialog() != editor);
        assertTrue(editor.isShowing() && RefillEndpoints.CARDS.get("M100234").size() == 1);
        // Dismisses the refusal dialog so the editor can be used again.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) editor.findViewById(R.id.edt_card_number)).setText("5555555555554444");
        // The number ending in 4444 is accepted and closes the editor.
        editor.findViewById(R.id.btn_positive).performClick();
        HomeSession.await(() -> !editor.isShowing());
        // The new card is stored at index 1, after the card already on file.
        RefillEndpoints.Card card = RefillEndpoints.CARDS.get("M100234").get(1);
        assertEquals("4444", card.last4);
        verify.findViewById(R.id.submit_btn).performClick();

        Intent confirmIntent = awaitStarted(verify);
        assertEquals(VelriTecConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        VelriTecConfirmActivity confirm = Robolectric.buildActivity(VelriTecConfirmActivity.class, confirmIntent).setup().get();
        // The confirmation lists the Rx number. The single recorded order carries that number, ZIP
        // 62701 and the new card's id as its payment.
        assertTrue(((TextView) confirm.findViewById(R.id.confirm_items)).getText().toString().contains("123456789"));
        assertEquals(1, RefillEndpoints.ORDERS.size());
        assertEquals("123456789", RefillEndpoints.ORDERS.get(0).rxNumbers.get(0));
        assertEquals("62701", RefillEndpoints.ORDERS.get(0).zipCode);
        assertEquals(String.valueOf(card.id), RefillEndpoints.ORDERS.get(0).paymentId);
    }

    /** With a cold-pack refill a PO box is refused, but a street whose name holds the letters "po" is taken. */
    @Test
    public void aNewStreetAddressIsTakenAndAPoBoxRefused() throws Exception {
        VelriTecStartActivity start = openFromHome();
        ((EditText) start.findViewById(R.id.rxInput)).setText("123456789");
        pickBirthDate(start, 1985, 2, 7);
        start.findViewById(R.id.buttonContinue).performClick();
        VelriTecVerifyActivity verify = Robolectric.buildActivity(VelriTecVerifyActivity.class, awaitStarted(start)).setup().get();
        // the refill ships in a cold pack
        ((app.model.Catalog.CatalogItem) VelriTecBaseActivity.VelriTecOrderHolder.getOrder().getItems().get(0)).setActive(true);
        // The shipping action opens the address editor as a dialog.
        verify.findViewById(R.id.shipping_action).performClick();
        android.app.Dialog editor = ShadowDialog.getLatestDialog();
        ((RadioButton) editor.findViewById(R.id.radio_address_new)).setChecked(true);
        ((EditText) editor.findViewById(R.id.address_line_1)).setText("P.O. Box 12");
        ((EditText) editor.findViewById(R.id.address_line_2)).setText("Apt 1");
        ((Spinner) editor.findViewById(R.id.address_state)).setSelection(1);
        ((EditText) editor.findViewById(R.id.address_zip)).setText("62701");
        editor.findViewById(R.id.button_ok).performClick();
        assertTrue(editor.isShowing());
        ((EditText) editor.findViewById(R.id.address_line_1)).setText("55 Poplar Ave");
        // 55 Poplar Ave also starts with the letters "Po", yet it is accepted and the editor
        // closes.
        editor.findViewById(R.id.button_ok).performClick();
        assertTrue(!editor.isShowing());
    }

    @Test
    public void scannedRxNumberOpensTheRefillScreenWithIt() throws Exception {
        VelriTecStartActivity start = openFromHome();
        // onSuccess is called as if the scanner read 0123456789. The refill screen receives
        // 123456789, with the leading zero removed.
        start.onSuccess("0123456789");
        Intent opened = awaitStarted(start);
        assertEquals(VelriTecActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("123456789", opened.getStringExtra("rx_number"));
    }

    /** A scan that fails after an Rx was added keeps the order and counts the failure. */
    @Test
    public void failedScanKeepsTheRxAlreadyInTheOrder() throws Exception {
        VelriTecStartActivity start = openFromHome();
        ((EditText) start.findViewById(R.id.rxInput)).setText("123456789");
        pickBirthDate(start, 1985, 2, 7);
        start.findViewById(R.id.buttonContinue).performClick();
        // The order is built by Continue, and the started Intent is consumed without opening the
        // screen.
        awaitStarted(start);
        // 12AB as a scan result fails. The order keeps its one Rx, and the failure count goes up
        // to 1.
        start.onSuccess("12AB");
        VelriTecBaseActivity.VelriTecOrder order = VelriTecBaseActivity.VelriTecOrderHolder.getOrder();
        assertEquals(1, order.getItemCount());
        assertEquals(1, order.getScannedRxFailures());
    }

    /** From the home tile, Enter Rx opens the native refill (an empty first try shows the input messages); the member has no card on file, so the card editor opens and gets this number. */
    private VelriTecActivity addCardOnTheNativeRefill(String cardNumber) throws Exception {
        // The card list is cleared, so the member has no card and the native refill opens the card
        // editor.
        RefillEndpoints.CARDS.get("M100234").clear();
        VelriTecStartActivity start = openFromHome();
        start.findViewById(R.id.enterRxButton).performClick();
        Intent opened = awaitStarted(start);
        assertEquals(VelriTecActivity.class.getName(), opened.getComponent().getClassName());
        VelriTecActivity refill = Robolectric.buildActivity(VelriTecActivity.class, opened).setup().get();
        HomeSession.await(() -> refill.findViewById(R.id.member_id) != null);
        // The first Next with both fields empty shows the input messages before the real values
        // are typed.
        refill.findViewById(R.id.next_action).performClick();
        ((EditText) refill.findViewById(R.id.member_id)).setText("123456789");
        ((EditText) refill.findViewById(R.id.dob_id)).setText("03/07/1985");
        refill.findViewById(R.id.next_action).performClick();

        // The card editor opens after Next. Its view appearing is what the wait detects.
        HomeSession.await(() -> refill.findViewById(R.id.cardNumberField) != null);
        ((RadioButton) refill.findViewById(R.id.radioSelection)).setChecked(true);
        type(refill.findViewById(R.id.cardNumberField), cardNumber);
        ((Spinner) refill.findViewById(R.id.spinner_month)).setSelection(11);
        ((Spinner) refill.findViewById(R.id.spinner_year)).setSelection(2);
        // Returns without waiting on the save, so each caller decides what outcome to wait for.
        refill.findViewById(R.id.btnEditUpdate).performClick();
        return refill;
    }

    /** Types the number one character at a time, as the masked card field takes it. */
    private static void type(TextView field, String number) {
        // Appends one character at a time instead of setting the whole text, so the masked field
        // handles each character as it is typed.
        for (char c : number.toCharArray()) ((EditText) field).append(String.valueOf(c));
    }

    /** Enter Rx on the start screen opens the native refill; the member has no card, adds one (its number encrypted by the app's page) and orders. */
    @Test
    @Config(shadows = PageScriptWebView.class)
    public void enteredRxWithANewCardIsOrdered() throws Exception {
        VelriTecActivity refill = addCardOnTheNativeRefill("4111111111111111");
        // The card is stored only after the save completes on the server side, so the test waits
        // for the list size.
        HomeSession.await(() -> RefillEndpoints.CARDS.get("M100234").size() == 1);
        assertEquals("1111", RefillEndpoints.CARDS.get("M100234").get(0).last4);

        // back on the summary, read again with the new card and the item's price
        CheckoutViewModel checkout = new ViewModelProvider(refill).get(CheckoutViewModel.class);
        // The await needs the editor closed, a payment account on the order summary, and a total
        // showing 12.50 before the order is placed.
        HomeSession.await(() -> refill.findViewById(R.id.cardNumberField) == null
                && checkout.getOrderSummary().getPaymentAccount() != null
                && ((TextView) refill.findViewById(R.id.total)).getText().toString().contains("12.50"));
        // Continue places the order and leads to the confirmation, which shows summary_text.
        refill.findViewById(R.id.continue_button).performClick();
        HomeSession.await(() -> refill.findViewById(R.id.summary_text) != null);
        assertTrue("the input messages stay on the confirmation", !refill.findViewById(R.id.msgContainer).isShown());
        assertEquals(1, RefillEndpoints.ORDERS.size());
        assertEquals("123456789", RefillEndpoints.ORDERS.get(0).rxNumbers.get(0));
        // The order must pay with the card just added, the only one stored.
        assertEquals(String.valueOf(RefillEndpoints.CARDS.get("M100234").get(0).id), RefillEndpoints.ORDERS.get(0).paymentId);
        // the store list's personalisation was loaded from the experience service
        assertTrue(new java.util.ArrayList<>(StubServer.start().log).stream().anyMatch(r -> r.body != null && r.body.contains("\"6162\"")
                && r.path.equals("/api/client/experience/v2/load/" + SignInEndpoints.PZN_EXPERIENCE_ID)));
    }

    /**
     * View my prescriptions lists jdoe's refills: the second one is added to the order, the address
     * and then the payment are edited (a new address, a newly added card), 2nd-day shipping is
     * picked, and the stand-in's order holds all of it.
     */
    @Test
    @Config(shadows = PageScriptWebView.class)
    public void myPrescriptionsOrderedWithANewAddressANewCardAndSecondDayShipping() throws Exception {
        VelriTecStartActivity start = openFromHome();
        // View my prescriptions opens the native refill with the member's refill list.
        start.findViewById(R.id.viewRxListButton).performClick();
        VelriTecActivity refill = Robolectric.buildActivity(VelriTecActivity.class, awaitStarted(start)).setup().get();
        CheckoutViewModel checkout = new ViewModelProvider(refill).get(CheckoutViewModel.class);
        // Both the pricing config and the first refill row must be present before the rows are
        // read and tapped.
        HomeSession.await(() -> checkout.getPricingConfig() != null && refill.findViewById(R.id.rxTextId) != null);
        assertEquals("234567891", ((TextView) refill.findViewById(R.id.rxTextId)).getText().toString());
        // Tapping the name adds the second refill, 234567891, to the order.
        refill.findViewById(R.id.nameText).performClick();

        // Tapping pharmacyInfo opens an editor that shows ZIP but not card number fields, and its
        // title reads edit_payment.
        refill.findViewById(R.id.pharmacyInfo).performClick();
        HomeSession.await(() -> refill.findViewById(R.id.newCardChecker) != null);
        assertEquals(refill.getString(R.string.edit_payment), ((TextView) refill.findViewById(R.id.fragment_title)).getText().toString());
        assertTrue(refill.findViewById(R.id.zip).isShown() && !refill.findViewById(R.id.cardNumberField).isShown());
        assertEquals("Use a saved address", ((TextView) refill.findViewById(R.id.cardOption)).getText().toString());
        ((RadioButton) refill.findViewById(R.id.newCardChecker)).setChecked(true);
        ((EditText) refill.findViewById(R.id.address)).setText("400 ELM ST");
        ((EditText) refill.findViewById(R.id.name)).setText("UNIT 2");
        ((EditText) refill.findViewById(R.id.city)).setText("PEORIA");
        ((EditText) refill.findViewById(R.id.zip)).setText("61602");
        Spinner state = refill.findViewById(R.id.spinner_state);
        // The state is chosen by finding IL's index in the app's own state array, so the test does
        // not depend on how that array is ordered.
        state.setSelection(Arrays.asList(refill.getResources().getStringArray(R.array.usa_states_array)).indexOf("IL"));
        refill.findViewById(R.id.btnEditUpdate).performClick();
        // The wait ends when the editor is gone and the summary shows its payment row again.
        HomeSession.await(() -> refill.findViewById(R.id.btnEditUpdate) == null && refill.findViewById(R.id.paymentInfo) != null);

        refill.findViewById(R.id.paymentInfo).performClick();
        HomeSession.await(() -> refill.findViewById(R.id.cardNumberField) != null);
        // Idling after the editor opens checks that it stays open rather than closing itself.
        ShadowLooper.idleMainLooper();
        assertNotNull("the payment editor closed by itself", refill.findViewById(R.id.cardNumberField));
        assertEquals(refill.getString(R.string.edit_place_order), ((TextView) refill.findViewById(R.id.fragment_title)).getText().toString());
        assertTrue(refill.findViewById(R.id.cardNumberField).isShown() && !refill.findViewById(R.id.zip).isShown());
        ((RadioButton) refill.findViewById(R.id.radioSelection)).setChecked(true);
        // the number is masked while typed; Show shows it, Hide masks it again
        TextView field = refill.findViewById(R.id.cardNumberField), toggle = refill.findViewById(R.id.textview_show_card_number);
        type(field, "5555555555554444");
        // Typing shows only the last four digits, with twelve asterisks before them. The toggle
        // reads Show while the number is masked.
        assertEquals("Show ************4444", toggle.getText() + " " + field.getText());
        toggle.performClick();
        assertEquals("Hide 5555555555554444", toggle.getText() + " " + field.getText());
        toggle.performClick();
        assertEquals("Show ************4444", toggle.getText() + " " + field.getText());
        ((Spinner) refill.findViewById(R.id.spinner_month)).setSelection(11);
        ((Spinner) refill.findViewById(R.id.spinner_year)).setSelection(2);
        refill.findViewById(R.id.btnEditUpdate).performClick();
        // The wait checks the account name from index 5 on. A name whose characters from index 5
        // are 4444 means the new card is selected.
        HomeSession.await(() -> refill.findViewById(R.id.cardNumberField) == null && checkout.getOrderSummary().getPaymentAccount() != null
                && "4444".equals(checkout.getOrderSummary().getPaymentAccount().getAccountName().substring(5)));
        // The new card is second in the list, after the card the member already had.
        RefillEndpoints.Card card = RefillEndpoints.CARDS.get("M100234").get(1);

        HomeSession.await(() -> refill.findViewById(R.id.tvPlaceOrderButton) != null && checkout.getPricingConfig() != null);
        refill.findViewById(R.id.tvPlaceOrderButton).performClick();
        // Place order opens the delivery options. The second option is chosen and saved.
        HomeSession.await(() -> refill.findViewById(R.id.rb_deliverby_opc2) != null);
        ((RadioButton) refill.findViewById(R.id.rb_deliverby_opc2)).setChecked(true);
        refill.findViewById(R.id.rx_edit_save_btn).performClick();
        HomeSession.await(() -> refill.findViewById(R.id.shippingStatus) != null);
        // The shipping status begins with the label2Day text once the second option is saved.
        assertTrue(((TextView) refill.findViewById(R.id.shippingStatus)).getText().toString().startsWith(refill.getString(R.string.label2Day)));

        refill.findViewById(R.id.continue_button).performClick();
        HomeSession.await(() -> refill.findViewById(R.id.summary_text) != null);
        assertEquals(1, RefillEndpoints.ORDERS.size());
        RefillEndpoints.Order order = RefillEndpoints.ORDERS.get(0);
        // The order holds both Rx numbers, the first refill and then the added one, together with
        // the chosen method J, the edited address and the new card.
        assertEquals(Arrays.asList("123456789", "234567891"), order.rxNumbers);
        assertEquals("J", order.shippingMethod);
        assertEquals("400 ELM ST|PEORIA|IL|61602", order.line1 + "|" + order.city + "|" + order.state + "|" + order.zipCode);
        assertEquals(String.valueOf(card.id), order.paymentId);
    }

    /** An empty card number shows its message; a number the server cannot accept is refused: the editor shows the error, nothing is stored. */
    @Test
    @Config(shadows = PageScriptWebView.class)
    public void emptyOrRejectedCardIsNotAdded() throws Exception {
        // Saving an empty number puts the credit_card_adding_error message in the error
        // container's second child.
        VelriTecActivity refill = addCardOnTheNativeRefill("");
        ViewGroup errors = refill.findViewById(R.id.errorMsgContainer);
        assertEquals(refill.getString(R.string.credit_card_adding_error), ((TextView) errors.getChildAt(1)).getText().toString());
        type(refill.findViewById(R.id.cardNumberField), "4111111111111112");
        refill.findViewById(R.id.btnEditUpdate).performClick();
        // After the rejected number the container goes down to one child, and the error layout
        // stays shown.
        HomeSession.await(() -> errors.getChildCount() == 1);
        assertTrue(refill.findViewById(R.id.errorMsgLayout).isShown());
        // No card is stored for the member.
        assertEquals(0, RefillEndpoints.CARDS.get("M100234").size());
    }

    /** The start screen holds Continue until both fields are filled, and stops an Rx number that is not 9 digits before any call. */
    @Test
    public void emptyFieldOrShortRxNumberStaysOnTheStartScreen() throws Exception {
        VelriTecStartActivity start = openFromHome();
        ((EditText) start.findViewById(R.id.rxInput)).setText("12345");
        // An Rx number alone, even a short one, leaves Continue disabled until a birth date is
        // picked.
        assertTrue(!start.findViewById(R.id.buttonContinue).isEnabled());
        pickBirthDate(start, 1985, 2, 7);
        // Both fields are filled, so Continue is enabled even though 12345 has only 5 digits.
        assertTrue(start.findViewById(R.id.buttonContinue).isEnabled());
        // The server log size and the failure count are recorded before the click, so only this
        // click's effects are checked.
        int before = StubServer.start().log.size();
        int failures = com.dortevia.dortevia.core.PreferencesHelper.getInstance().getErFailsCount();
        start.findViewById(R.id.buttonContinue).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(start).getNextStartedActivity());
        // None of the requests logged after the click may go to the velritec start path.
        for (StubServer.Request r : StubServer.start().log.subList(before, StubServer.start().log.size())) {
            assertTrue(r.path, !r.path.contains("velritec/start"));
        }
        // The rejected number still raises the stored failure count by exactly one.
        assertEquals(failures + 1, com.dortevia.dortevia.core.PreferencesHelper.getInstance().getErFailsCount());
    }
}
