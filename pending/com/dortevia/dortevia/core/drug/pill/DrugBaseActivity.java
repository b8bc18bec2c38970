/*
 * Abstract base for the pill screens that supplies shared error and info dialogs through the
 * activity's showDialog/onCreateDialog mechanism, wires the header home and login buttons, and
 * checks whether cached severities are fresh. handleError stores a finish flag and then shows one
 * of two alert dialogs, and the generic error dialog's close listener reads that flag. Subclass
 * layouts must contain btn_home and btn_login by the time onStart runs, because the lookups there
 * are used without null checks.
 */
package com.dortevia.dortevia.core.drug.pill;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortevia.dortevia.BaseActivity;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.drug.pill.exceptions.PillWsUnavailableException;
import com.dortevia.dortevia.ui.dialogs.DorteviaAlertDialog;

import preferences.Settings;

public abstract class DrugBaseActivity extends BaseActivity {

    /**
     * Dialog IDs that handleError and callers pass to showDialog and that onCreateDialog matches;
     * any other ID falls through to the superclass.
     */
    public static final int ERROR_DIALOG_ID = 100;
    public static final int GS_WS_UNAVAILABLE_DIALOG_ID = 101;
    public static final int INFO_DIALOG_ID = 106;

    /**
     * String resource shown by the generic error dialog; onCreateDialog reads it each time that
     * dialog is built, so a new value takes effect on the next showing.
     */
    public int errorMsgId = R.string.server_error_occured_dialog;
    /**
     * Written by handleError and read only when the generic error dialog is closed, where it
     * decides whether the activity finishes.
     */
    private boolean finishActivity;

    private ImageButton btnHome;

    private TextView btnLogin;

    public ProgressDialog createProgressDialog(String message) {
        final ProgressDialog progressDialog = new ProgressDialog(this);

        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);

        return progressDialog;
    }

    /**
     * PillWsUnavailableException selects the unavailable dialog, which finishes on close whatever
     * the flag says; any other exception selects the generic dialog, which honours the flag.
     */
    public void handleError(Exception error, boolean finishActivity) {
        this.finishActivity = finishActivity;
        showDialog((error instanceof PillWsUnavailableException) ? GS_WS_UNAVAILABLE_DIALOG_ID : ERROR_DIALOG_ID);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_home: {
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and pops the
                // activities above it instead of stacking a new copy.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            }
            case R.id.btn_login: {
                // Logged-in users get the logout warning, an ID this class does not handle, so
                // onCreateDialog passes it to the superclass; otherwise MainActivity opens on
                // login with this screen left on the back stack.
                if (((DorteviaApp) getApplication()).getSessionManager().isLoggedIn()) {
                    showDialog(R.id.logout_warning);
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("switch_to_login", true);
                    intent.putExtra("go_back_login", true);

                    startActivity(intent);
                }

                break;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(final int id) {
        Dialog dialog = null;

        switch (id) {
            case ERROR_DIALOG_ID: {
                DorteviaAlertDialog dorteviaAlertDialog = new DorteviaAlertDialog(DrugBaseActivity.this, new int[]{errorMsgId});
                dorteviaAlertDialog.setCloseButtonText(R.string.btn_ok);
                dorteviaAlertDialog.setOnCloseButtonListener(new DorteviaAlertDialog.ActionListener() {
                    @Override
                    public void onClick() {
                        // Removing the cached dialog makes the next showDialog rebuild it, so a
                        // changed errorMsgId is picked up.
                        removeDialog(id);
                        if (DrugBaseActivity.this.finishActivity) {
                            DrugBaseActivity.this.finish();
                        }
                    }
                });
                // Not cancelable, so Back cannot close it without running the finish check above.
                dorteviaAlertDialog.setCancelable(false);
                dialog = dorteviaAlertDialog;
                break;
            }

            case GS_WS_UNAVAILABLE_DIALOG_ID: {
                DorteviaAlertDialog dorteviaAlertDialog = new DorteviaAlertDialog(DrugBaseActivity.this, new int[]{R.string.pill_server_error_occured_dialog});
                dorteviaAlertDialog.setOnCloseButtonListener(new DorteviaAlertDialog.ActionListener() {
                    @Override
                    public void onClick() {
                        DrugBaseActivity.this.finish();
                    }
                });
                dialog = dorteviaAlertDialog;
                break;
            }

            case INFO_DIALOG_ID: {
                // fromBody true inflates drug_info_dialog_body into the dialog's body container,
                // and the null listener means closing only dismisses it.
                InfoDialog infoDialog = new InfoDialog(DrugBaseActivity.this,
                                                       R.string.drug_info_dialog_title,
                                                       R.layout.drug_info_dialog_body,
                                                       null,
                                                       true);
                dialog = infoDialog.getDialog();
                break;
            }

            default: {
                dialog = super.onCreateDialog(id);
            }
        }

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the click listeners are reattached each time the screen becomes
        // visible.
        btnHome = (ImageButton)findViewById(R.id.btn_home);
        btnHome.setOnClickListener(this);
        btnLogin = (TextView)findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        changeButtonVisibilityDependingOnSession(btnHome);

    }

    /**
     * Elapsed milliseconds since the stored update time are compared with 86,400,000; an update 3
     * hours ago gives 10,800,000, so this returns true, and a stored time later than now gives a
     * negative difference, which also returns true.
     */
    public boolean isSeveritiesUpToDate() {
        Settings settings = Settings.getInstance();
        long updateTime = System.currentTimeMillis() - settings.getLastUpdateTime();
        // severities stay valid for one day
        return updateTime < 86400000L;
    }
}
