/*
 * Shows the available shipping methods as radio buttons, each labelled with its name and formatted
 * price, and reports the chosen Order.Triple back to the activity. The constructor must run
 * initViews before populateMethodOptions, because the buttons go into the RadioGroup that
 * initViews looks up. Clicking a button stores its tagged method in selectedMethod, and Save
 * passes that value on, so without a click the initial method is returned. Cancel, back and Save
 * all close through activity.removeDialog(4) rather than dismiss.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.model.Order;
import app.analytics2.AnalyticsTracker;

import com.dortevia.dortevia.VelriTecBaseActivity;
import com.dortevia.dortevia.VelriTecBaseActivity.VelriTecOrderHolder;
import com.dortevia.dortevia.VelriTecVerifyActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.util.PriceUtils;

import java.util.List;

/**
 * Dialog for selecting a shipping method.
 */
public class ShippingMethodDialog extends Dialog implements View.OnClickListener {
    public interface ShippingMethodListener {
    }

    private VelriTecVerifyActivity activity;
    private List methods;
    private Button cancelButton;
    private Button saveButton;
    private RadioGroup methodGroup;
    /**
     * Starts as the constructor's value and must be non-null, since populateMethodOptions compares
     * names against it; each radio click replaces it.
     */
    private Order.Triple selectedMethod;
    private View.OnClickListener methodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedMethod = (Order.Triple)((RadioButton)v).getTag();
        }

    };

    /**
     * Builds the dialog.
     *
     * @param activity A reference to the Activity
     * @param methods List of {@link Order.Triple}, representing the shipping methods the user can
     * choose from. Each method is shown together with its price.
     * @param selectedMethod The {@link Order.Triple} corresponding to the method initially selected.
     */
    public ShippingMethodDialog(VelriTecVerifyActivity activity, List methods, Order.Triple selectedMethod) {
        super(activity, R.style.ConfirmDialog);
        this.activity = activity;
        this.methods = methods;
        this.selectedMethod = selectedMethod;
        
        setContentView(R.layout.dialog_shipping_method);
        initViews(activity);
        populateMethodOptions();
    }

    private void populateMethodOptions() {
        
        LinearLayout.LayoutParams rdoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < methods.size(); ++i) {
            Order.Triple method = (Order.Triple)methods.get(i);
            RadioButton rdoButton = new RadioButton(activity);
            // Ids 0 to size-1 let the RadioGroup track which button is checked; the method itself
            // travels in the tag.
            rdoButton.setId(i); // use position of method for internal ID
            // The second element is shown as the name and the third, formatted as currency, as the
            // price.
            String text = activity.getString(R.string.shipping_method_text, method.getSecond(),
                    PriceUtils.formatCurrency(method.getThird()));
            rdoButton.setTag(method);
            rdoButton.setText(text);
            rdoButton.setTextSize(16);
            rdoButton.setTextColor(activity.getResources().getColor(R.color.cvs_font_title));
            rdoButton.setOnClickListener(methodClickListener);
            
            // Checking before addView lets the RadioGroup record this button as its checked one;
            // if several names match ignoring case, the last one added stays checked.
            if (method.getSecond().equalsIgnoreCase(selectedMethod.getSecond())) {
              rdoButton.setChecked(true);
            }

            methodGroup.addView(rdoButton, rdoParams);
        }
    }

    private void initViews(Context context) {
        methodGroup = (RadioGroup)findViewById(R.id.container_shipping_method);
        TextView messageView = (TextView)findViewById(R.id.text_alert_shipping_methods_message);
        messageView.setText(Html.fromHtml(activity.getString(R.string.shipping_methods)));
        cancelButton = (Button)findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        saveButton = (Button)findViewById(R.id.button_ok);
        saveButton.setOnClickListener(this);
        // Cancelling the dialog, as with back, also removes it through the activity, the same way
        // the Cancel button does.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                activity.removeDialog(4);
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.button_cancel) {
            activity.removeDialog(4);
        } else if (id == R.id.button_ok) {
            // Save always records a step, an event and a change count, even when the selection
            // equals the initial method.
            VelriTecBaseActivity.advanceStep(ActionLabel.ER_STEP2B);
            AnalyticsTracker.trackEvent(EventName.ER_SHIPPING_METHOD_CHANGED.getLabel(),
                    AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
            VelriTecOrderHolder.getOrder().incrementShippingMethodChanges();
            activity.onOptionSelected(selectedMethod);
            activity.removeDialog(4);
        }
    }
}
