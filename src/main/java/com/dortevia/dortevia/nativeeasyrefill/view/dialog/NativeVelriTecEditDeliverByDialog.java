/*
 * Shows a fragment-based dialog where the user picks a delivery option during checkout. It reads
 * the shipping methods, pricing config, express flag and order summary from the Activity-scoped
 * CheckoutViewModel, fills up to three radio buttons with date ranges and costs, and pre-checks
 * the one matching the order's current shipping code. Save binds the chosen method back to the
 * view model and applies it, and both buttons remove the fragment and pop the back stack. The
 * radios map to list indexes out of order: first to 0, second to 2, third to 1.
 */
package com.dortevia.dortevia.nativeeasyrefill.view.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingMethod;
import com.dortevia.dortevia.nativeeasyrefill.model.ShippingResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ui.checkout.CheckoutViewModel;

public class NativeVelriTecEditDeliverByDialog extends Fragment {
    /**
     * Obtained with the Activity as owner, so it is the same instance the checkout screen uses and
     * changes made here are visible there.
     */
    public CheckoutViewModel velriTecViewmodel;
    private View root;
    /**
     * Indexed by position: 0 is the first radio's method, 1 the third's, 2 the second's. Standard
     * mode needs at least three entries.
     */
    private List<ShippingMethod> shippingMethodList;
    private RadioButton firstOptionRadio, secondOptionRadio, thirdOptionRadio;
    private SpannableStringBuilder firstOptionText;
    private SpannableStringBuilder secondOptionText;
    private SpannableStringBuilder thirdOptionText;
    private ShippingResponse shippingResponse;
    /**
     * A single bold span reused for the leading text of each option.
     */
    public final StyleSpan bss = new StyleSpan(Typeface.BOLD);

    /**
     * @return A new instance of NativeVelriTecEditDeliverByDialog.
     */
    public static NativeVelriTecEditDeliverByDialog newInstance() {
        return new NativeVelriTecEditDeliverByDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Turns commas into dots and prints two decimals, so "5,5" becomes 5.5 and then "5.50".
     * String.format uses the default locale and may print a comma separator. Input such as
     * "1,234.5" becomes "1.234.5", which throws NumberFormatException out of this method.
     */
    public String formatCost(String input) {
        input = input.replace(',', '.');
        double output = Double.parseDouble(input);
        return String.format("%.2f", output);
    }

    /**
     * Expects yyyy-MM-dd. It swaps hyphens for slashes, moves the first four characters (the year)
     * to the end to form MM/dd/yyyy, then reformats as abbreviated month, a dot and the day. If
     * parsing fails, the rearranged MM/dd/yyyy string is returned. Input shorter than five
     * characters throws before the try.
     */
    public String format(String date_str) {
        date_str = date_str.replace("-", "/");
        String fix_str = date_str.substring(5, date_str.length()) + "/" + date_str.substring(0, 4);
        SimpleDateFormat fmt_res = new SimpleDateFormat("MMM. dd");
        SimpleDateFormat fmt_orig = new SimpleDateFormat("MM/dd/yyyy");
        try {
            Date dt = fmt_orig.parse(fix_str);
            fix_str = fmt_res.format(dt);
        } catch (Exception e) {
        }
        return fix_str;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        root = inflater.inflate(R.layout.velritec_edit_deliverby_dialog, container, false);
        firstOptionRadio = root.findViewById(R.id.rb_deliverby_opc1);
        secondOptionRadio = root.findViewById(R.id.rb_deliverby_opc2);
        thirdOptionRadio = root.findViewById(R.id.rb_deliverby_opc3);
        velriTecViewmodel = new ViewModelProvider(getActivity()).get(CheckoutViewModel.class);
        shippingMethodList = velriTecViewmodel.getRecentItems();
        shippingResponse = velriTecViewmodel.getPricingConfig();
        // Without a pricing config all three radios are hidden, but the code-matching and Save
        // wiring below still run; Save with nothing checked only calls applyTypeConfig.
        if (shippingResponse != null) {
            // Express mode offers two choices, second-day on the first radio (index 0) and
            // next-day on the third (index 1), and hides the second radio. Costs here skip
            // formatCost and are shown as received.
            if (velriTecViewmodel.getExpressMode()) {
                firstOptionText = new SpannableStringBuilder(
                        String.format(
                                getString(R.string.deliver_by),
                                format(shippingResponse.getSecondDayShipping().getBeginDate()),
                                format(shippingResponse.getSecondDayShipping().getEndDate()),
                                getString(R.string.second_day_shipping),
                                shippingMethodList.get(0).getShippingCost()));

                // Bolds the first 17 characters of the formatted text; setSpan throws if that text
                // is shorter than 17.
                firstOptionText.setSpan(bss, 0, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


                thirdOptionText = new SpannableStringBuilder(
                        String.format(
                                getString(R.string.deliver_by),
                                format(shippingResponse.getNextDayShipping().getBeginDate()),
                                format(shippingResponse.getNextDayShipping().getEndDate()),
                                getString(R.string.next_day_shipping),
                                shippingMethodList.get(1).getShippingCost()));

                thirdOptionText.setSpan(bss, 0, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


                firstOptionRadio.setText(firstOptionText);

                thirdOptionRadio.setText(thirdOptionText);
                secondOptionRadio.setVisibility(View.GONE);
            } else {
                // Standard mode fills all three radios: standard from index 0, second-day from
                // index 2 and next-day from index 1, each cost normalised by formatCost.
                firstOptionText = new SpannableStringBuilder(
                        String.format(
                                getString(R.string.deliver_by),
                                format(shippingResponse.getStandardShipping().getBeginDate()),
                                format(shippingResponse.getStandardShipping().getEndDate()),
                                getString(R.string.standard_shipping),
                                formatCost(shippingMethodList.get(0).getShippingCost())));

                firstOptionText.setSpan(bss, 0, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


                secondOptionText = new SpannableStringBuilder(
                        String.format(
                                getString(R.string.deliver_by),
                                format(shippingResponse.getSecondDayShipping().getBeginDate()),
                                format(shippingResponse.getSecondDayShipping().getEndDate()),
                                getString(R.string.second_day_shipping),
                                formatCost(shippingMethodList.get(2).getShippingCost())));

                secondOptionText.setSpan(bss, 0, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


                thirdOptionText = new SpannableStringBuilder(
                        String.format(
                                getString(R.string.deliver_by),
                                format(shippingResponse.getNextDayShipping().getBeginDate()),
                                format(shippingResponse.getNextDayShipping().getEndDate()),
                                getString(R.string.next_day_shipping),
                                formatCost(shippingMethodList.get(1).getShippingCost())));

                thirdOptionText.setSpan(bss, 0, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


                firstOptionRadio.setText(firstOptionText);

                secondOptionRadio.setText(secondOptionText);
                thirdOptionRadio.setText(thirdOptionText);
            }
        } else {
            firstOptionRadio.setVisibility(View.GONE);
            secondOptionRadio.setVisibility(View.GONE);
            thirdOptionRadio.setVisibility(View.GONE);
        }
        int shippingCode;

        // Maps the order's current shipping code to a list index so the matching radio starts
        // checked. "B"→0 (first), "J"→2 (second, or 0 (first) in expedited mode), "D"→1 (third). An unknown code leaves nothing
        // checked.
        switch (velriTecViewmodel.getOrderSummary().getShippingOption().getShippingCode()) {

            case "B":
                shippingCode = 0;
                break;
            case "J":
                shippingCode = velriTecViewmodel.getExpressMode() ? 0 : 2;
                break;
            case "D":
                shippingCode = 1;
                break;
            default:
                shippingCode = -1;
                break;

        }
        // -1 matches no case, so nothing is checked. Case 2 never arises in express mode, so the
        // hidden second radio is never pre-checked.
        switch (shippingCode) {

            case 0:
                firstOptionRadio.setChecked(true);
                break;
            case 2:
                secondOptionRadio.setChecked(true);
                break;
            case 1:
                thirdOptionRadio.setChecked(true);
                break;


        }
        Button cancelBtn = root.findViewById(R.id.rx_edit_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });

        Button saveBtn = root.findViewById(R.id.rx_edit_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each checked radio binds the method at the same index used for its label, and
                // applyTypeConfig then runs even when no radio is checked.
                if (firstOptionRadio.isChecked()) {
                    velriTecViewmodel.bindPaymentInfo(shippingMethodList.get(0));
                }
                if (secondOptionRadio.isChecked()) {
                    velriTecViewmodel.bindPaymentInfo(shippingMethodList.get(2));
                }
                if (thirdOptionRadio.isChecked()) {
                    velriTecViewmodel.bindPaymentInfo(shippingMethodList.get(1));
                }
                velriTecViewmodel.applyTypeConfig();
                closeDialog();
            }
        });


        return root;


    }


    /**
     * Removes this fragment in a transaction, then pops the back stack entry it was shown with.
     */
    private void closeDialog() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        getActivity().getSupportFragmentManager().popBackStack();
    }


}
