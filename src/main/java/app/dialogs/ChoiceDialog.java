/*
 * Shows a two-choice dialog in which a button and a link each call a callback the caller has set.
 * The constructor loads the layout and binds both views. A click with no callback set does
 * nothing, and no branch dismisses, so the dialog stays showing after a choice.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortevia.dortevia.R;

public class ChoiceDialog extends Dialog implements View.OnClickListener {
    private Button primaryButton;
    private TextView secondaryLink;

    private PrimaryCallback primaryCallback;
    private SecondaryCallback secondaryCallback;
    private View.OnClickListener footerListener;

    public ChoiceDialog(Context context) {
        super(context, R.style.ThemeActionDialog);
        setContentView(R.layout.content_verification_choice);

        bindViews(context);
    }

    private void bindViews(Context context) {
        // The button and the link share this dialog as their click listener, and onClick tells
        // them apart by view id.
        primaryButton = findViewById(R.id.single_attach_button);
        primaryButton.setOnClickListener(this);

        secondaryLink = findViewById(R.id.email_link);
        secondaryLink.setOnClickListener(this);
    }

    public void setSecondaryCallback(SecondaryCallback secondaryCallback) {
        this.secondaryCallback = secondaryCallback;
    }

    public void setPrimaryCallback(PrimaryCallback primaryCallback) {
        this.primaryCallback = primaryCallback;
    }

    public void setFooterListener(View.OnClickListener footerListener) {
        this.footerListener = footerListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.single_attach_button:
                if (primaryCallback != null) {
                    primaryCallback.onClick();
                }
                break;
            case R.id.email_link:
                if (secondaryCallback != null) {
                    secondaryCallback.onClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Because the two callbacks are distinct types, a PrimaryCallback cannot be passed to
     * setSecondaryCallback by mistake.
     */
    public interface PrimaryCallback {
        void onClick();
    }

    public interface SecondaryCallback {
        void onClick();
    }
}
