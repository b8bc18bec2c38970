/*
 * Shows the help center landing screen. It reads the isIceUser and isTokenError arguments, then
 * either shows an error text or asks an activity-scoped HelpCenterViewModel for topics and fills
 * the promo and category lists from the observed result. Each topic result also triggers a
 * page-state analytics event. A category tap collapses its FAQs, stores it as the view model's
 * selectedCategory and navigates to the QnA destination. A promo tap records the promo and opens
 * its URL outside the app, and the two list adapters call back into the listener interfaces this
 * fragment implements.
 */
package com.dortevia.dortevia.helpCenter.view.helpCenterTopic

import analytics.AnalyticsEvent
import analytics.AnalyticsTag
import analytics.CvsAnalyticsKey
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.helpCenter.viewmodel.HelpCenterViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import databinding.HelpCenterTopicBinding
import app.view.SpacingItemDecoration
import app.helpcenter2.CategoryAdapter
import app.helpcenter2.CategoryListener
import app.helpcenter2.PromoAdapter
import app.helpcenter2.PromoListener
import app.faq.CategoryEntry
import app.faq.Faq
import model.HelpCenterContent
import app.faq.Promo
import navigation.NavigationUtil
import app.analytics2.AnalyticsTracker

/**
 * Hilt generates the Hilt_HelpCenterTopicFragment base class this fragment extends; the annotation
 * argument names Fragment as that base's superclass.
 */
@AndroidEntryPoint(Fragment::class)
class HelpCenterTopicFragment : Hilt_HelpCenterTopicFragment(), PromoListener, CategoryListener {



    /**
     * Raw isIceUser argument, passed to getTopics and forwarded to the QnA screen on category
     * click.
     */
    private var isIceUser: String? = null
    private var isTokenError: Boolean = false
    /**
     * Stored as the class_name Crashlytics key alongside every exception this fragment records.
     */
    private val TAG = "HelpCenterTopicFragment"


    private lateinit var bindingTopic: HelpCenterTopicBinding

    /**
     * Assigned only in onCreateView's success branch; when the error branch runs it stays
     * uninitialized.
     */
    private lateinit var viewModel: HelpCenterViewModel


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        bindingTopic = HelpCenterTopicBinding.inflate(inflater)
        // Lets LiveData-backed expressions in the layout update with this fragment's lifecycle.
        bindingTopic.lifecycleOwner = this
        bindingTopic.loadingView.setLoadingInfoTxt(
            getString(R.string.loading_text),
            getString(R.string.no_network_subtitle)
        )

        isIceUser = arguments?.getString("isIceUser").toString()
        // Defaults to false both when the key is missing and when there are no arguments.
        isTokenError = arguments?.getBoolean("isTokenError") ?: false
        // The error branch shows the help-center error text and never requests topics, leaving
        // both lists without adapters.
        if (isIceUser == null || isTokenError) {
            bindingTopic.errorText.visibility = View.VISIBLE
            bindingTopic.errorText.text = getString(R.string.error_help_center)
        } else {
            // Scoped to the activity so other fragments of that activity share this instance,
            // including the selectedCategory set in onCategoryClick.
            viewModel = ViewModelProvider(requireActivity()).get(HelpCenterViewModel::class.java)

            // Failures while requesting or observing topics are printed and recorded in
            // Crashlytics instead of crashing; the view is still returned, with no lists filled.
            try {
                // Observing with viewLifecycleOwner stops delivery once this view is destroyed,
                // and each emitted HelpCenterContent goes to onTopicsLoaded.
                viewModel.getTopics(isIceUser!!).observe(viewLifecycleOwner, {
                    onTopicsLoaded(it)
                })
                bindingTopic.viewModel = viewModel
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return bindingTopic.root
    }

    /**
     * Promos are optional and are skipped when null or empty, while null or empty categories count
     * as a load failure; the page view is tracked in both cases.
     */
    private fun onTopicsLoaded(helpCenterContent: HelpCenterContent) {


        if (helpCenterContent.promos != null && helpCenterContent.promos!!.isNotEmpty()) {
            bindingTopic.promosList.adapter = PromoAdapter(helpCenterContent.promos, this)
            bindingTopic.promosList.addItemDecoration(SpacingItemDecoration(requireContext(), R.dimen.dp_10))

        }
        if (helpCenterContent.categories != null && helpCenterContent.categories!!.isNotEmpty()) {
            bindingTopic.categoryList.adapter = CategoryAdapter(helpCenterContent.categories, this)
            bindingTopic.categoryList.addItemDecoration(SpacingItemDecoration(requireContext(), R.dimen.dp_10))
        } else {
            bindingTopic.errorText.visibility = View.VISIBLE
            bindingTopic.errorText.text = getString(R.string.error_help_center)
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG)

            // Records the content's errorMessage when present, otherwise the generic unknown-error
            // string, so an empty category result still leaves a Crashlytics entry.
            helpCenterContent.errorMessage?.let {
                FirebaseCrashlytics.getInstance()
                    .recordException(Exception(helpCenterContent.errorMessage))
            } ?: run {
                FirebaseCrashlytics.getInstance().recordException(Exception(getString(R.string.error_unknown)))
            }
        }
        trackPageView()
    }

    /**
     * Collapses every Faq in the category so the QnA screen opened next shows all answers closed;
     * a category whose items are null is left unchanged.
     */
    private fun resetCategory(selectedCategory: CategoryEntry) {
        @Suppress("UNCHECKED_CAST")
        val updatedFaqList = selectedCategory.items as List<Faq>?
        updatedFaqList?.let {
            for (faq: Faq in it) {
                faq.expanded = false
            }

        }
        selectedCategory.items = updatedFaqList
    }


    /**
     * Builds and sends one page-state event describing the help center page, login and
     * registration state, platform, environment and device.
     */
    private fun trackPageView() {
        val map = hashMapOf<String, Any?>()

        // Page
        map[CvsAnalyticsKey.CVS_PAGE.getName()] = AnalyticsTag.CVS_HELP_CENTER_PAGE.getName()

        // A valid session reports the logged-in and registered tags; otherwise both are reported
        // as not logged in and unregistered.
        if ((requireActivity().application as DorteviaApp).getSessionManager().isSessionValid()) {
            // Login state
            map[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] = AnalyticsTag.CVS_LOGIN_STATE.getName()

            // Registration state
            map[CvsAnalyticsKey.CVS_REGISTRATION_STATE.getName()] = AnalyticsTag.CVS_REGISTRATION_STATE.getName()
        } else {
            // Login state
            map[CvsAnalyticsKey.CVS_LOGIN_STATE.getName()] = AnalyticsTag.CVS_NOT_LOGIN_STATE.getName()

            // Registration state
            map[CvsAnalyticsKey.CVS_REGISTRATION_STATE.getName()] = AnalyticsTag.CVS_UN_REGISTRATION_STATE.getName()
        }

        // Platform
        map[CvsAnalyticsKey.CVS_PLATFORM.getName()] = AnalyticsTag.CVS_PLATFORM.getName()

        // Page detail
        map[CvsAnalyticsKey.CVS_PAGE_DETAIL.getName()] = AnalyticsTag.CVS_HELP_CENTER_PAGE_DETAIL.getName()

        // Environment
        val environmentList=resources.getStringArray(R.array.env_list)
        // envPosition indexes the env_list string array, so it must lie within that array's
        // bounds.
        map[CvsAnalyticsKey.CVS_ENVIRONMENT.getName()] =environmentList[PreferencesHelper.getInstance().envPosition]


        //MCID
        map[CvsAnalyticsKey.CVS_MCID.getName()] = AnalyticsTag.CVS_MID.getName()



        //StateCityIP
        var dorteviaApp =DorteviaApp.getAppContext() as DorteviaApp
        // State, city and IP are added only when app info has loaded and enables sensitive data.
        if (dorteviaApp.getAppInfoResponse()!=null && dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
            map[CvsAnalyticsKey.CVS_STATECITYIP.getName()] = AnalyticsTracker.getStateCityIp(requireContext())
        }


        // Encryption
        map[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getName()] = AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getName()
        // Manufacturer and model joined by a space, for example "Acme X1".
        map[CvsAnalyticsKey.CVS_DEVICE_VERSION.getName()] = "${Build.MANUFACTURER} ${Build.MODEL}"
        AnalyticsTracker.trackState(AnalyticsEvent.CVS_HELP_CENTER.getName(), map, AnalyticsTracker.AnalyticsProvider.ADOBE)
    }


    /**
     * Collapses the category's FAQs, publishes it as the selected category, and navigates to the
     * QnA screen with its spot name and isIceUser.
     */
    override fun onCategoryClick(category: CategoryEntry) {
        resetCategory(category)
        viewModel.selectedCategory = category
        val navController = NavigationUtil.findNavController(bindingTopic.root)

        // Navigates only while this fragment is the current destination, so a repeated tap after
        // navigation has begun does not push a second QnA screen.
        if (navController.currentDestination!!.id == R.id.helpCenterTopicFragment) {
            val bundle = bundleOf("spotName" to category.faqCategorySpotName, "isIceUser" to isIceUser)
            navController.navigate(R.id.helpCenterQnAFragment, bundle)
        }
    }

    /**
     * Stores the promo on the view model, then opens its URL with an ACTION_VIEW intent handled by
     * whichever app claims that URL.
     */
    override fun onPromoClick(promo: Promo) {
        viewModel.setSelectedPromo(promo)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(promo.promoUrl))
        requireContext().startActivity(intent)
    }


    override fun onDestroyView() {

        super.onDestroyView()

        // Detaches the binding from the destroyed view hierarchy; bindingTopic is inflated again
        // on the next onCreateView.
        bindingTopic.unbind()
    }


}
