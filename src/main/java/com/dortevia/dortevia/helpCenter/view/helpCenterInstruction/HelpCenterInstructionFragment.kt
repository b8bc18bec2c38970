/*
 * Shows a help center instruction page whose content comes from navigation arguments bound into
 * the layout. Both buttons open the same learn-more link. If reading the arguments or setting up
 * the buttons fails, the error goes to Crashlytics with class and function keys, and the inflated
 * view is still returned.
 */
package com.dortevia.dortevia.helpCenter.view.helpCenterInstruction

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dortevia.dortevia.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import databinding.HelpCenterInstructionBinding
import instructionnav.HelpCenterInstructionFragmentArgs

@AndroidEntryPoint(Fragment::class)
class HelpCenterInstructionFragment : Hilt_HelpCenterInstructionFragment() {
    private lateinit var bindingInstruction: HelpCenterInstructionBinding

    /**
     * Sent to Crashlytics as the "class_name" key when onCreateView fails.
     */
    private val className: String = javaClass.simpleName

    private fun onSecondaryClick(it: View) {
        openHelpUrl()
    }

    private fun onPrimaryClick(it: View) {
        openHelpUrl()
    }

    private fun openHelpUrl() {
        // ACTION_VIEW lets whichever app handles the link open it.
        val browserIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(requireContext().getString(R.string.help_center_learn_more_link))
        }
        startActivity(browserIntent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Setting the lifecycle owner lets LiveData used in the binding expressions update the
        // views.
        bindingInstruction = HelpCenterInstructionBinding.inflate(inflater).also { it.lifecycleOwner = this@HelpCenterInstructionFragment }
        try {
            // fromBundle throws when a required argument is missing, which skips the listener
            // setup below.
            bindingInstruction.args = HelpCenterInstructionFragmentArgs.fromBundle(requireArguments())
            bindingInstruction.primaryButton.setOnClickListener { onPrimaryClick(it) }
            bindingInstruction.secondaryButton.setOnClickListener { onSecondaryClick(it) }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", className)
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onCreateView")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return bindingInstruction.root
    }

}
