/*
 * Builds a themed dialog from a fixed layout with two buttons, three clickable links and two text
 * blocks, and routes each click to a callback the caller has set. The constructor loads the layout
 * and binds the views, so the setters and show methods work only after construction. The headline,
 * body and footer texts are filled from string resources as HTML. A click runs the matching
 * callback if one is set, and the dialog then dismisses.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortevia.dortevia.R;

public class ActionDialog extends Dialog implements View.OnClickListener {
    private Button primaryButton, secondaryButton;
    private TextView closeLink, firstLink, secondLink, headlineText, bodyText, footerLink;

    private ActionCallback primaryAction, secondaryAction;
    /**
     * Listeners for the no-thanks, full-quote and footer links; onClick always passes them a null
     * view, so they must not use their argument.
     */
    private View.OnClickListener firstListener, secondListener, thirdListener;

    public ActionDialog(Context context) {
        super(context, R.style.ThemeActionDialog);
        // The content view has to be set before bindViews, because findViewById searches inside
        // it.
        setContentView(R.layout.dialog_qfinder_quote_action);

        bindViews(context);
    }

    private void bindViews(Context context) {
        primaryButton = findViewById(R.id.continue_button);
        primaryButton.setOnClickListener(this);

        secondaryButton = findViewById(R.id.refine_search_button);
        secondaryButton.setOnClickListener(this);

        closeLink = findViewById(R.id.close_link);
        closeLink.setOnClickListener(this);

        firstLink = findViewById(R.id.no_thanks_link);
        firstLink.setOnClickListener(this);

        secondLink = findViewById(R.id.full_quote_person_link);
        secondLink.setOnClickListener(this);

        headlineText = findViewById(R.id.headline_text);
        // Html.fromHtml turns markup in the string resource into styled text.
        headlineText.setText(Html.fromHtml(getContext().getString(R.string.popup_health_profile_updated)));

        bodyText = findViewById(R.id.body_text);
        bodyText.setText(Html.fromHtml(getContext().getString(R.string.popup_still_see_different_rates)));

        footerLink = findViewById(R.id.footer_link);
        footerLink.setText(Html.fromHtml(getContext().getString(R.string.ok)));
        footerLink.setOnClickListener(this);
    }

    public void setSecondaryAction(ActionCallback action) {
        secondaryAction = action;
    }

    public void setSecondListener(View.OnClickListener listener) {
        secondListener = listener;
    }

    public void setFirstListener(View.OnClickListener listener) {
        firstListener = listener;
    }

    public void setThirdListener(View.OnClickListener thirdListener) {
        this.thirdListener = thirdListener;
    }

    public void setPrimaryAction(ActionCallback action) {
        primaryAction = action;
    }


    /**
     * The show methods only make views visible; nothing in this class hides them again.
     */
    public void showSecondaryButton() {
        secondaryButton.setVisibility(View.VISIBLE);
    }

    public void showCloseLink() {
        closeLink.setVisibility(View.VISIBLE);
    }

    public void showFirstAndSecondLinks() {
        firstLink.setVisibility(View.VISIBLE);
        secondLink.setVisibility(View.VISIBLE);
    }

    public void showHeadlineAndFooter() {
        headlineText.setVisibility(View.VISIBLE);
        footerLink.setVisibility(View.VISIBLE);
    }
    public void showBodyAndFooter() {
        bodyText.setVisibility(View.VISIBLE);
        footerLink.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The cases match the ids bound in bindViews; close_link has no case and falls to default,
        // so clicking it only dismisses.
        switch (view.getId()) {
            case R.id.continue_button:
                if (primaryAction != null) {
                    primaryAction.onClick();
                }
                break;
            case R.id.refine_search_button:
                if (secondaryAction != null) {
                    secondaryAction.onClick();
                }
                break;
            case R.id.no_thanks_link:
                if (firstListener != null) {
                    firstListener.onClick(null);
                }
                break;
            case R.id.full_quote_person_link:
                if (secondListener != null) {
                    secondListener.onClick(null);
                }
                break;
            case R.id.footer_link:
                if (thirdListener != null) {
                    thirdListener.onClick(null);
                }
                break;
            default:
                break;
        }
        // Runs after every branch, default included, so any click closes the dialog once its
        // callback returns.
        dismiss();
    }

    /**
     * Used by the two buttons; unlike the link listeners it takes no view.
     */
    public interface ActionCallback {
        void onClick();
    }
}
