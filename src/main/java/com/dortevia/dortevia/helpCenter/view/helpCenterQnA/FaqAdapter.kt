/*
 * Feeds a RecyclerView with one row per Faq, followed by a single footer row that shows the
 * selected category's contact text. Each FAQ row's holder gets listeners tied to that row's Faq.
 * Tapping the question toggles its expanded flag and sends an analytics action. The yes/no options
 * and the submit button update feedback flags on the Faq and hand an EccrData record to
 * HelpCenterViewModel.getECCRTag. The adapter reads viewModel.selectedCategory when it is built
 * and on each interaction, so that category must be set first.
 */
package com.dortevia.dortevia.helpCenter.view.helpCenterQnA

import analytics.AnalyticsTag
import analytics.CvsAnalyticsKey
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.dortevia.dortevia.helpCenter.viewmodel.HelpCenterViewModel
import com.dortevia.dortevia.util.ViewUtils
import databinding.FooterItemBinding
import databinding.QnaItemBinding
import app.faq.EccrData
import app.faq.Faq
import app.analytics2.AnalyticsTracker

class FaqAdapter(
    private val viewModel: HelpCenterViewModel,
    private val faqList: List<Faq>,
    private val converter: HelpCenterQnAFragment.SpanConverter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Read once at construction, and the !! throws if no category has been selected on the view
     * model; this contact text is what the footer row later displays.
     */
    private val category: String = viewModel.selectedCategory!!.contactUs

    /**
     * Moves screen-reader focus to the given view and announces its content description, and does
     * nothing when the accessibility manager reports it is disabled.
     */
    private fun focusForAccessibility(view: View) {
        val am = view.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (am.isEnabled) {
            view.requestFocus()
            view.announceForAccessibility(view.contentDescription)
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    // 1001: FAQ row, 2002: footer row
    override fun getItemViewType(position: Int) =
        if (position < faqList.size) 1001 else 2002

    /**
     * Picks the binding from the view type produced by getItemViewType; both holders receive the
     * same span converter passed to the adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == 1001) {
            val faqViewBinding: QnaItemBinding = QnaItemBinding.inflate(layoutInflater)


            FaqViewHolder(faqViewBinding, converter)
        } else {
            val footerBinding = FooterItemBinding.inflate(layoutInflater)

            FooterViewHolder(footerBinding, converter)
        }
    }

    /**
     * Counts every FAQ plus one footer: three FAQs give 4 rows, and an empty list gives 1, showing
     * only the footer.
     */
    override fun getItemCount(): Int {
        return if (faqList == null) {
            if (category.trim { it <= ' ' }.isEmpty()) 0 else 1
        } else
            faqList.size + 1
    }

    /**
     * Dispatches on the holder's view type: a FAQ holder is bound to the Faq at the same position,
     * and the footer gets the contact text read at construction.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            1001 -> {
                if (faqList.isNotEmpty())
                    (holder as FaqViewHolder).bindFaq(faqList[position])

            holder.layoutPosition
            }

            2002 -> {
                (holder as FooterViewHolder).bindFooter(category)
            }
        }
    }

    /**
     * Holds the footer row; bindFooter sets the category and converter as binding variables and
     * flushes them at once so the row is up to date before it is drawn.
     */
    inner class FooterViewHolder(
        private val footerBinding: FooterItemBinding,
        private val urlSpanConverter: HelpCenterQnAFragment.SpanConverter
    ) : RecyclerView.ViewHolder(footerBinding.root) {
        fun bindFooter(category: String) {
            footerBinding.category = category
            footerBinding.urlSpanConverter = urlSpanConverter
            footerBinding.executePendingBindings()

        }
    }

    /**
     * Holds one FAQ row; because holders are recycled, bindFaq reinstalls the listeners on every
     * bind so their lambdas capture the Faq now shown, not one bound earlier.
     */
    inner class FaqViewHolder(
        private val qnaBinding: QnaItemBinding,
        private val urlSpanConverter: HelpCenterQnAFragment.SpanConverter
    ) : RecyclerView.ViewHolder(qnaBinding.root) {
        fun bindFaq(faq: Faq) {
            setListeners(this, qnaBinding, faq)

            qnaBinding.faq = faq
            qnaBinding.urlSpanConverter = urlSpanConverter
            qnaBinding.executePendingBindings()
        }
    }

    /**
     * Wires the question header, both feedback options and the submit button to the handlers
     * below, each closing over the same faq and binding.
     */
    private fun setListeners(holder: FaqViewHolder, binding: QnaItemBinding, faq: Faq) {
        binding.questionLayout.setOnClickListener { onQuestionClick(faq, binding, it) }
        binding.yesOption.setOnCheckedChangeListener { buttonView, isChecked ->
            onYesChecked(faq, binding, buttonView, isChecked)
        }
        binding.noOption.setOnCheckedChangeListener { buttonView, isChecked ->
            onNoChecked(faq, binding, buttonView, isChecked)
        }

        binding.submitButton.setOnClickListener {
            onSubmitFeedback(binding, faq, it)
        }
    }

    /**
     * Flips the expanded flag on the Faq and tracks the click whether it opens or closes the
     * answer; only on collapse does focus return to the question header.
     */
    private fun onQuestionClick(faq: Faq, binding: QnaItemBinding, view: View) {

        faq.expanded = !faq.expanded

        trackFeedback(viewModel.selectedCategory!!.faqCategoryName, faq.question)
        if (!faq.expanded) {
            focusForAccessibility(binding.questionLayout)
        }
    }

    /**
     * Sends one analytics action for a question tap. With category "Billing", bodyTag becomes ": q
     * cat: Billing" and is appended to the page-detail tag, the interaction detail and the action
     * name; a null category is rendered as "null" by the string template.
     */
    private fun trackFeedback(category: String?, question: String?) {

        val bodyTag = ": q cat: $category"
        val map = hashMapOf<String, Any?>()
        // Page
        map[CvsAnalyticsKey.CVS_PAGE_DETAIL.getName()] = "${AnalyticsTag.CVS_HELP_CENTER_PAGE_DETAIL.getName()}$bodyTag"

        // Encryption
        map[CvsAnalyticsKey.CC_ENCRYPTION_TEST.getName()] = AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getName()

        // QnA
        map[CvsAnalyticsKey.CVS_QNA.getName()] = "help center: $question"

        // Interactions
        map[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getName()] = "${AnalyticsTag.CVS_HELP_CENTER_PAGE.getName()}${bodyTag}"
        // Each call counts as a single interaction.
        map[CvsAnalyticsKey.CVS_INTERACTIONS.getName()] = 1

        AnalyticsTracker.trackAction("${AnalyticsTag.CVS_HELP_CENTER_PAGE.getName()}${bodyTag}", map, AnalyticsTracker.AnalyticsProvider.ADOBE)
    }

    /**
     * Acts only when the option becomes checked, not when it is cleared; a yes answer sends its
     * feedback record right away, with no note.
     */
    private fun onYesChecked(faq: Faq, binding: QnaItemBinding, buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            faq.isFeedbackGiven = true
            val eccData = EccrData()
            eccData.category = viewModel.selectedCategory!!.faqCategoryName
            eccData.question = faq.question
            eccData.answer = faq.answer
            eccData.feedback = "Yes"
            viewModel.getECCRTag(eccData)
            focusForAccessibility(binding.thanksFeedback)
        }
    }

    /**
     * A no answer sends nothing yet: it only sets isNoSelected and moves focus to the feedbackDesc
     * text field, and the record goes out later from onSubmitFeedback.
     */
    private fun onNoChecked(faq: Faq, binding: QnaItemBinding, buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            faq.isNoSelected = true
            focusForAccessibility(binding.feedbackDesc)
        }
    }

    /**
     * Completes the no path: closes the keyboard, shows the submitted layout directly on the view,
     * marks the Faq as answered and sends a "No" record carrying the typed note, which may be
     * empty.
     */
    private fun onSubmitFeedback(binding: QnaItemBinding, faq: Faq, it: View) {
        ViewUtils.hideKeyboard(binding.feedbackDesc)
        binding.submittedLayout.visibility = View.VISIBLE
        faq.isFeedbackGiven = true
        val eccData = EccrData()
        eccData.category = viewModel.selectedCategory!!.faqCategoryName
        eccData.question = faq.question
        eccData.answer = faq.answer
        eccData.feedback = "No"
        eccData.note = binding.feedbackDesc.text.toString()
        viewModel.getECCRTag(eccData)
        focusForAccessibility(binding.thanksFeedback)
    }

    companion object
}
