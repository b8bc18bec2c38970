/*
 * Hosts the help center screen. onCreate wires the header's help icon and login button to onClick,
 * registers a local receiver that closes the screen on a "FINISH_HELP_CENTER" broadcast, and
 * starts the help navigation graph with the ICE flag and the launch intent's token-error extra as
 * its arguments. onResume restyles the login button from the session state each time the screen
 * comes back. The button sends a signed-out user to MainActivity with login extras, and shows the
 * logout alert to a signed-in user; onCreateDialog turns that alert into the app's sign-out
 * confirmation. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.dortevia.dortevia.helpCenter

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.BaseActivity2
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.ui.MfaOptionsFragment
import com.dortevia.dortevia.ui.VerifyAccountFragment
import dagger.hilt.android.AndroidEntryPoint
import helpcallbacks.HelpCenterCallbacks
import app.helpcenter2.HelpCenterTopicFragmentArgs

@AndroidEntryPoint(BaseActivity2::class)
class HelpCenterActivity : Hilt_HelpCenterActivity(), HelpCenterCallbacks {
    private lateinit var btnLogin: TextView
    private lateinit var logo: ImageView
    private lateinit var finishReceiver: BroadcastReceiver

    // "false" when ICE is switched off, or when the member's benefit client is in the ICE-disabled list
    private val iceFlag: String
        get() {
            // The value is a string because it goes straight into the navigation arguments. A null
            // appInfoResponse leaves it "true".
            var iceFlag = "true"
            val application = applicationContext as DorteviaApp
            if (application.appInfoResponse != null) {
                if (!application.appInfoResponse.isSwitchToICE) {
                    iceFlag = "false"
                }
                // The disabled list is checked only with a valid session and isUseICEDisabled set.
                // The match ignores case and returns at once, so list ["abc"] with benefit client
                // "ABC" gives "false" even when ICE is switched on.
                if (sessionManager.isSessionValid && application.appInfoResponse.isUseICEDisabled) {
                    val disabledIds = application.appInfoResponse.iceDisabledIds
                    val benefitClientId = PreferencesHelper.getInstance()
                        .getValue(PreferenceKey.BENEFIT_CLIENT_ID)
                    for (id in disabledIds) {
                        if (id.equals(benefitClientId, ignoreCase = true))
                            return "false"
                    }
                }
            }
            return iceFlag
        }


    /**
     * Fragments reach the web screen through this callback, which hands the URL, screen name and
     * session flag to startWebBasedActivity unchanged.
     */
    override fun openWebPage(url: String?, screenName: String?, isSessionBased: Boolean) {
        startWebBasedActivity(url, screenName, isSessionBased)
    }

    public override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.help_icon) {
            val intent = Intent(this@HelpCenterActivity, MainActivity::class.java)
            // CLEAR_TOP removes any activities above an existing MainActivity in the task, and
            // finish() then drops this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        } else if (id == R.id.btn_login) {
            val application = application as DorteviaApp
            val sessionManager = application.sessionManager
            if (!sessionManager.isSessionValid) {
                val loginIntent = Intent(this@HelpCenterActivity, MainActivity::class.java)
                // MainActivity reads these three extras, so their keys and values must stay as
                // they are.
                loginIntent.putExtra("switch_to_login", true)
                loginIntent.putExtra("go_back_login", true)
                loginIntent.putExtra("Help_center_screen_after_login", 272727)
                startActivity(loginIntent)
            } else {
                // A signed-in user is asked to sign out rather than sent to login; onCreateDialog
                // maps this id to the sign-out confirmation.
                showDialog(R.id.logout_alert)
            }
        } else {
            super.onClick(v)
        }
    }

    /**
     * Fragments open dialogs by id through this callback, so they get the same logout_alert
     * mapping as the button.
     */
    override fun showDialogById(id: Int) {
        showDialog(id)
    }

    /** The help center's sign-out question is the app's sign-out confirmation. */
    override fun onCreateDialog(id: Int): Dialog? =
        super.onCreateDialog(if (id == R.id.logout_alert) R.id.start_dialog_sign_out else id)

    /**
     * The base activity inflates this layout, which must contain every view id looked up below.
     */
    override fun getContentViewId(): Int = R.layout.activity_help_center


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extras, or no "isTokenError" key, the graph starts with false.
        var isTokenError = false
        val mExtras = intent.extras
        if (mExtras != null) {
            isTokenError = intent.extras!!.getBoolean("isTokenError", false)
        }

        fragment.updateHeaderLogo(getString(R.string.login), true)
        val btnHelpIcon = findViewById<ImageButton>(R.id.help_icon)
        btnHelpIcon.setOnClickListener(this@HelpCenterActivity)
        btnLogin = findViewById(R.id.btn_login)
        btnLogin.setOnClickListener(this@HelpCenterActivity)
        logo = findViewById(R.id.ivLogo)
        // The help icon is shown only while a session is valid.
        if (sessionManager.isSessionValid) {
            fragment.showView(btnHelpIcon)
        }
        // Any component can close this screen by sending the local "FINISH_HELP_CENTER" broadcast
        // while it exists.
        finishReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finish()
            }
        }
        val filter = IntentFilter().apply {
            addAction("FINISH_HELP_CENTER")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter)
        val navController = Navigation.findNavController(this, R.id.help_center_nav_host)
        // The graph's start destination receives iceFlag and isTokenError as its arguments, so
        // iceFlag is worked out once, at creation.
        navController.setGraph(
            R.xml.nav_help,
            HelpCenterTopicFragmentArgs.Builder(iceFlag, isTokenError)
                .build().toBundle()
        )
        super.edgeToEdgeImplementation(this@HelpCenterActivity.findViewById<View?>(R.id.mainLayout))
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate, so the receiver never outlives the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver)
    }

    override fun onResume() {
        super.onResume()
        updateLoginButton()
    }

    private fun updateLoginButton() {
        // The header title is reset to the login text on every resume.
        findViewById<TextView>(R.id.header_title).setText(R.string.login)
        // The fragment currently in nav_host_fragment decides the signed-in style below.
        val topFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        val sessionManager = (application as DorteviaApp).sessionManager
        if (sessionManager.isSessionValid) {
            // On the MFA and verify-account screens, the logo is hidden and the button shows the
            // word logout. Elsewhere it shows only the logout icon, and its content description
            // keeps it readable to screen readers.
            if (topFragment is MfaOptionsFragment || topFragment is VerifyAccountFragment) {
                logo.visibility = View.GONE
                btnLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                btnLogin.setText(resources.getString(R.string.logout))
                btnLogin.contentDescription = resources.getString(R.string.logout_content_description)
            } else {
                btnLogin.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_logout,
                    0,
                    0,
                    0
                )
                btnLogin.setText("")
                btnLogin.contentDescription = resources.getString(R.string.logout_icon_description)
            }
        } else {
            // When signed out, the logo and the plain login text come back, and any icon set
            // earlier is cleared.
            logo.visibility = View.VISIBLE
            btnLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            btnLogin.setText(resources.getString(R.string.login))
            btnLogin.contentDescription = resources.getString(R.string.login)
        }
    }

    companion object {
    }



}
