/*
 * Shared builders for the app's dialogs. Two plain message dialogs and a confirm dialog wrap
 * AlertDialog and Material builders. A custom non-cancelable dialog sets accessibility focus and
 * routes its two buttons to private handlers that dismiss it. showLoginError maps a login error
 * code and type to title and message string resources, starting from generic defaults, and always
 * ends by showing exactly one message dialog.
 */
package com.dortevia.dortevia.v2.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.Window
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dortevia.dortevia.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object DialogUtils {
    /**
     * Builds but does not show the dialog; the caller must call show. Its only button is the
     * negative one, and with a null listener a click just dismisses.
     */
    fun createAlertDialog(
        context: Context,
        message: String,
        title: String,
        buttonText: String,
        clickListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        val alertDialog = AlertDialog.Builder(context).create()
        alertDialog.setMessage(message)
        alertDialog.setTitle(title)
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonText, clickListener)
        return alertDialog
    }

    /**
     * Shows immediately with a single positive button whose null listener means a tap only closes
     * the dialog.
     */
    fun showMessageDialog(context: Context, message: String, title: String, buttonText: String) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        builder.setTitle(title)
        builder.setPositiveButton(buttonText, null)
        builder.show()
    }
    fun showConfirmDialog(context: Context,message: String,
                          title: String?,
                          positiveBtnTxt: String,
                          negativeBtnTxt: String,
                          positiveBtnClick: DialogInterface.OnClickListener?,
                          negativeBtnClick: DialogInterface.OnClickListener?) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setMessage(message)
        // A null or empty title is skipped, so the dialog then shows only the message and the two
        // buttons.
        if(title!=null && !title.isEmpty())
            builder.setTitle(title)
        builder.setPositiveButton(positiveBtnTxt, positiveBtnClick)
        builder.setNegativeButton(negativeBtnTxt,negativeBtnClick)
        builder.show()
    }

    /**
     * Non-cancelable dialog from custom_app_dialog: back press and outside taps do nothing, so
     * only the close view or the action text can dismiss it. The action text opens a web page in
     * an external viewer before dismissing.
     */
    fun showAccessibleDialog(
        activity: Context,
        title: String?,
        message: String?,
        buttonText: String
    ) {
        val dialog = Dialog(activity)
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_app_dialog)

        val textDialog = dialog.findViewById<TextView>(R.id.customDialogMessage)
        textDialog.text = message
        // Focus and the accessibility event place screen-reader focus on the message so it is
        // announced when the dialog opens.
        textDialog.requestFocus()
        textDialog.setFocusable(View.FOCUSABLE)
        textDialog.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        textDialog.contentDescription = message
        val tvHeader = dialog.findViewById<TextView>(R.id.customDialogTitle)
        tvHeader.text = title
        tvHeader.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        tvHeader.contentDescription = title
        val imgClose = dialog.findViewById<TextView>(R.id.close_btn)
        imgClose.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        val forgetUnDialog = dialog.findViewById<TextView>(R.id.customDialogForgetUn)
        forgetUnDialog.text = buttonText
        forgetUnDialog.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        imgClose.setOnClickListener { view ->
            dismissDialog(dialog,view)
        }

        forgetUnDialog.setOnClickListener { view: View? ->
            openForgotUsernameLink(activity,dialog,view)
        }

        dialog.show()
    }

    /**
     * Fires an ACTION_VIEW intent for a fixed web address, then dismisses the dialog.
     */
    private fun openForgotUsernameLink(activity: Context, dialog: Dialog, view: View?) {
        val openURL = Intent(Intent.ACTION_VIEW)
        openURL.data = Uri.parse("https://www.member-portal.example/forgot-username/")
        ContextCompat.startActivity(activity, openURL, null)
        dialog.dismiss()
    }

    private fun dismissDialog(dialog: Dialog, view: View?) {
        dialog.dismiss()
    }

    /**
     * Starts from the generic 9999 title and message and only overrides them for matching code and
     * type pairs. For example, "5023" with type "member.errortypes.1.UNPROCESSABLE_ENTITY" keeps
     * the 9999 title but uses the 5023 message. Every path shows one dialog with a Close button.
     */
    fun showLoginError(context: Context, errorCode: String, errorType: String) {
        var title = context.getString(R.string.error_title_login_9999)
        var message = context.getString(R.string.error_message_login_9999)
        val buttonLabel = context.getString(R.string.Close)
        when (errorCode) {
            "403" -> {
                // Exact phrase match; any other type for "403" keeps the generic texts and falls
                // through to the final show below.
                if (errorType.equals("Member Login is Blocked")) {
                    title = context.getString(R.string.error_title_login_403)
                    message = context.getString(R.string.error_message_login_403)
                }
            }
            "5023" -> {
                // Types 1 and 3 change only the message, type 2 changes both, types 4 and 5 use
                // the type4 texts; any other type keeps both defaults.
                when (errorType) {
                    "member.errortypes.1.UNPROCESSABLE_ENTITY", "member.errortypes.3.UNPROCESSABLE_ENTITY" -> {
                        message = context.getString(R.string.error_message_login_5023)
                    }
                    "member.errortypes.2.UNPROCESSABLE_ENTITY" -> {
                        title = context.getString(R.string.error_title_login_5023)
                        message = context.getString(R.string.error_message_login_5023)
                    }
                    "member.errortypes.4.UNPROCESSABLE_ENTITY", "member.errortypes.5.UNPROCESSABLE_ENTITY" -> {
                        title = context.getString(R.string.error_title_login_5023_type4)
                        message = context.getString(R.string.error_message_login_5023_type4)
                    }
                    else -> {}
                }
                showMessageDialog(context, message, title, buttonLabel)
                return
            }
            "8003" -> {
                if (errorType.equals("Member Login is Blocked")) {
                    title = context.getString(R.string.error_title_login_8002)
                    message = context.getString(R.string.error_message_login_8002)
                }
                showMessageDialog(context, message, title, buttonLabel)
                return
            }
            else -> {}
        }
        showMessageDialog(context, message, title, buttonLabel)
    }

}
