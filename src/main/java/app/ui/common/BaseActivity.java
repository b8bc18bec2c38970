/*
 * Base screen that wires a home button and a claims button from the subclass layout, and builds
 * numbered dialogs through showDialog/onCreateDialog. Home returns to MainActivity. Claims asks
 * for confirmation when a session is active, and otherwise sends MainActivity to login. It also
 * offers a progress-dialog factory and a check of whether severities were fetched within the last
 * day.
 */
package app.ui.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.dialogs.MessageDialog;
import app.drugs.SeveritiesTimestamp;

import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;

public abstract class BaseActivity extends com.dortevia.dortevia.BaseActivity2 implements View.OnClickListener {
    private static final int DIALOG_INFORMATION = 100;
    private static final int DIALOG_INFORMATION_FINISH = 101;
    private ImageButton homeButton;
    private TextView sessionButton;
    private boolean finishOnDismiss;
    /**
     * The message shown by the information dialog. Subclasses may replace it before showing that
     * dialog.
     */
    protected int themeResId = R.string.drug_information_message;
    /** Title of the screen, set by the drug-interaction screens. */
    protected int titleResId;

    /**
     * The dialog cannot be cancelled by back or outside taps, so the caller must both show and
     * dismiss it.
     */
    protected ProgressDialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);

        return dialog;
    }

    /**
     * 24*60*60*1000 = 86,400,000, which fits in an int without overflow.
     */
    private final static int DAY_IN_MILLS = 24 * 60 * 60 * 1000;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.home_button:
                final Intent home = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes
                // the activities above it, instead of stacking a new instance.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(home);
                break;

            case R.id.claims_button:
                if (((DorteviaApp) getApplication()).getSessionManager().isSessionActive()) {
                    showDialog(R.id.dialog_session_confirmation);
                } else {
                    Intent message = new Intent(BaseActivity.this, MainActivity.class);
                    message.putExtra("switch_to_login", true);
                    message.putExtra("go_back_login", true);
                    startActivity(message);
                }
                break;
        }
    }

    public boolean isSyncedToday() {
        // Example: a fetch 23 hours ago leaves 82,800,000 ms, under the limit, so this returns
        // true. At 25 hours it returns false, and a fetch time in the future also gives true.
        return System.currentTimeMillis() - SeveritiesTimestamp.getInstance().getLastFetchTime() < DAY_IN_MILLS;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Looked up on every start, so the layout must contain home_button and claims_button;
        // otherwise the setOnClickListener calls below fail on null.
        homeButton = findViewById(R.id.home_button);
        sessionButton = findViewById(R.id.claims_button);

        /* button listeners */
        homeButton.setOnClickListener(this);
        sessionButton.setOnClickListener(this);

        changeButtonVisibilityDependingOnSession(homeButton);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        MessageDialog dialog;

        switch (id) {
            case DIALOG_INFORMATION:
                // removeDialog drops the cached instance, so the next showDialog rebuilds it with
                // the current themeResId. Closing finishes the activity only when finishOnDismiss
                // is true.
                dialog = new MessageDialog(this, new int[]{themeResId});
                dialog.setCloseButtonText(R.string.start_retry);
                dialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        removeDialog(DIALOG_INFORMATION);
                        if (finishOnDismiss) {
                            finish();
                        }
                    }
                });
                dialog.setCancelable(false);
                break;
            case DIALOG_INFORMATION_FINISH:
                dialog = new MessageDialog(this, new int[]{R.string.drug_service_unavailable});
                dialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
                break;
            case 106:

                // This id returns its dialog directly, inflating the interactions layout as the
                // body, with no close listener.
                AlertDialogBuilder alertBuilderPrice = new AlertDialogBuilder(this, R.string.drug_interactions_info_title, R.layout.drug_interactions_info, null, true);
                return alertBuilderPrice.getDialog();

            default:
                return super.onCreateDialog(id);
        }
        return dialog;
    }
}
