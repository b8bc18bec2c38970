/*
 * Shows an account deletion screen whose texts come from remote config, confirms the request in a
 * dialog, then passes a stored access token and the device id to the view model. The screen reacts
 * to the view model's state flow by showing a progress dialog, an error dialog or a prompt that
 * logs the user out. onCreate binds the views before it writes the remote config strings into
 * them, and only then starts collecting state. The progress dialog field is assigned when a
 * Loading state arrives, and the states that follow dismiss that same instance.
 */
package com.dortevia.dortevia

import app.analytics.ScreenName
import app.ui.common.BaseActivity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.model.PrescriptionInfo
import com.dortevia.dortevia.synclib.util.SharedPreferencesManager
import com.dortevia.dortevia.util.CustomTypefaceSpan
import com.dortevia.dortevia.util.firebasePerformance.FirebaseConfigUtil
import com.dortevia.dortevia.v2.utils.AppInfo
import com.dortevia.dortevia.viewModel.DeleteAccountViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import app.analytics2.AnalyticsTracker

@AndroidEntryPoint(BaseActivity::class)
class DeleteAccountActivity : Hilt_DeleteAccountActivity() {

    /**
     * Created on first access through ViewModelProvider, so it is scoped to this activity and
     * survives configuration changes.
     */
    private val viewModel: DeleteAccountViewModel by lazy {
        ViewModelProvider(this)[DeleteAccountViewModel::class.java]
    }

    private lateinit var remoteConfig: FirebaseRemoteConfig
    private lateinit var configUtil: FirebaseConfigUtil

    private lateinit var headingView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var cancelButton: Button
    private lateinit var deleteButton: Button
    private lateinit var backButton: ImageButton
    /**
     * Assigned only in showProgressDialog; each Loading state creates a new dialog and replaces
     * the reference.
     */
    private lateinit var progressDialog: ProgressDialog

    private val tag = this::class.java.simpleName

    override fun getContentViewId(): Int = R.layout.activity_delete_account

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        AnalyticsTracker.trackScreen(
            ScreenName.DELETE_PROFILE.label,
            AnalyticsTracker.AnalyticsProvider.LOCALYTICS
        )

        // Must run before the texts below are assigned, because these lateinit views are only set
        // in bindViews.
        bindViews()

        configUtil = FirebaseConfigUtil.getInstance()
        remoteConfig = configUtil.getmFirebaseRemoteConfig()

        val pageTitle = remoteConfig.getString("page_title")
        val pageSubtitle = remoteConfig.getString("delete_account_page_sub_title")
        val heading = remoteConfig.getString("delete_account_heading")
        // This value is a JSON string, not display text; formatPrescriptionInfo parses it into
        // styled bullets.
        val description = remoteConfig.getString("delete_account_description")

        headingView.text = heading
        subtitleView.text = pageSubtitle
        descriptionView.text = formatPrescriptionInfo(this, description)

        fragment.setHeaderTitle(pageTitle, true)
        backButton = findViewById<View>(R.id.back_button) as ImageButton
        // CLEAR_TOP removes the activities above an existing MainActivity in the back stack,
        // including this screen.
        backButton.setOnClickListener {
            val intent = Intent(this@DeleteAccountActivity, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            startActivity(intent)
        }
        fragment.setHeaderButton(backButton)

        val rootView: View = findViewById(R.id.root_layout)
        edgeToEdgeImplementation(rootView)

        // Collection starts last, after the views are bound and the header is set up.
        observeDeleteState()
    }

    private fun observeDeleteState() {
        // launchWhenStarted suspends collection while the activity is below STARTED, so no dialogs
        // are shown while it is stopped; the Empty state is ignored.
        lifecycleScope.launchWhenStarted {
            viewModel.deleteAccountState.collect { state ->
                when (state) {
                    is DeleteAccountViewModel.DeleteAccountState.Loading -> showProgressDialog()
                    is DeleteAccountViewModel.DeleteAccountState.Completed -> {
                        dismissProgressDialog()
                        showLogoutPrompt()
                    }

                    is DeleteAccountViewModel.DeleteAccountState.Error -> {
                        dismissProgressDialog()
                        showErrorDialog(state.getErrorTitle())
                    }

                    is DeleteAccountViewModel.DeleteAccountState.Empty -> Unit
                }
            }
        }
    }

    /**
     * Each parsed item becomes one bulleted paragraph, "title – description", followed by a blank
     * line, with the title and description in different fonts. For example, title "Rx" and
     * description "Refill" at start 0 give the line "Rx – Refill" of length 11. The bullet covers
     * 0..13, including the two newlines. The title font covers 0..2, and the description font
     * covers 5..11.
     */
    fun formatPrescriptionInfo(context: Context, jsonString: String): SpannableStringBuilder {
        val prescriptionInfo = Gson().fromJson(jsonString, PrescriptionInfo::class.java)
        // The !! assertions throw if either font resource cannot be loaded.
        val font1 = ResourcesCompat.getFont(context, R.font.roboto_bold)!!
        val font2 = ResourcesCompat.getFont(context, R.font.roboto_condensed_bold)!!

        val spannable = SpannableStringBuilder()

        // An empty item list returns an empty builder, leaving the description blank.
        for (item in prescriptionInfo.prescription_info) {
            // Start is captured before appending, so every span offset is relative to this item's
            // text.
            val start = spannable.length
            val title = item.title
            val description = item.description
            val fullLine = "$title – $description"

            spannable.append(fullLine).append("\n\n")

            // Gap width 20 and bullet radius 10, in pixels, for a black bullet.
            val bulletSpan = BulletSpan(20, Color.BLACK, 10)
            spannable.setSpan(bulletSpan, start, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannable.setSpan(CustomTypefaceSpan(font1), start, start + title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Skip the " – " separator between title and description
            spannable.setSpan(CustomTypefaceSpan(font2), start + title.length + 3, start + fullLine.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    fun bindViews() {
        headingView = findViewById(R.id.delete_heading)
        subtitleView = findViewById(R.id.delete_subtitle)
        descriptionView = findViewById(R.id.description_text)
        cancelButton = findViewById(R.id.cancel_button)
        deleteButton = findViewById(R.id.delete_button)

        // Cancel just closes the screen; deletion happens only through the confirmation dialog.
        cancelButton.setOnClickListener { finish() }
        deleteButton.setOnClickListener { showDeleteConfirmation() }
    }

    /**
     * The dialog can't be dismissed by tapping outside it; only Yes leads to deleteAccount.
     */
    private fun showDeleteConfirmation() {
        val dialogBuilder = AlertDialog.Builder(this).apply {
            setTitle(R.string.alert_title_warning)
            setMessage(R.string.delete_account_confirmation)
            setCancelable(false)
            setPositiveButton(R.string.alert_yes_text) { dialog, _ -> deleteAccount(dialog) }
            setNegativeButton(R.string.alert_cancel_text) { dialog, _ -> dialog.dismiss() }
        }
        dialogBuilder.show().show()
    }

    private fun deleteAccount(dialog: DialogInterface) {
        dialog.dismiss()

        // The "" default means a missing preference is treated the same as an empty token.
        val accessToken =
            SharedPreferencesManager.getStringInfo(this, "account-deletion_access_token", "")
        val deviceId = AppInfo.getDeviceId(this)

        // If either credential is missing, the user sees a toast and the view model is never
        // called.
        if (accessToken.isNullOrEmpty() || deviceId.isNullOrEmpty()) {
            Toast.makeText(this, "Authentication details missing", Toast.LENGTH_LONG).show()
            return
        }

        viewModel.deleteAccount(accessToken, deviceId)
    }

    /**
     * A new dialog is built on every call rather than reusing the previous one.
     */
    private fun showProgressDialog() {
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait...")
        progressDialog.show()
    }

    private fun dismissProgressDialog() {
        // The isShowing check skips dialogs that are already gone.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * The title and body both come from fixed string resources, and OK only closes the dialog.
     */
    private fun showErrorDialog(message: String) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.alert_failure_text))
            .setMessage(getString(R.string.common_error_message))
            .setPositiveButton(getString(R.string.alert_ok_text), null)
            .show()
    }

    /**
     * The dialog is non-cancelable, so after a completed deletion the only way forward is OK,
     * which logs out.
     */
    private fun showLogoutPrompt() {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.fatal_error_message))
            .setPositiveButton(getString(R.string.alert_ok_text)) { _, _ ->
                logout()
            }
            .setCancelable(false)
            .show()
    }

    private fun logout() {
        val intent = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK replaces the whole task, so Back cannot return to this
            // screen.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        (application as DorteviaApp).getSessionManager().setLoggedIn(false)
        // The session is marked logged out before this activity finishes.
        finish()
    }
}
