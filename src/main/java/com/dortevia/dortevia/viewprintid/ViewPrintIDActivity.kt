/*
 * Shows the signed-in member's prescription ID card, lets the member share it as a PDF, and lets
 * them request a replacement card by mail. onCreate binds every view, then asks
 * ViewRequestIDViewModel for the card and collects its state; a Success either fills the card,
 * limits, memberships and contact rows through the bind helpers, or switches to the error banner
 * with a retry link. The print button renders the card layout to a half-size bitmap, writes it to
 * image and PDF files under filesDir, and shares the PDF through a FileProvider URI. The request
 * form is checked by validateForm before RequestNewIDCardViewModel is called, and that view
 * model's Completed state drives the success or error banners. Analytics helpers report page
 * views, taps and errors, and lifecycle callbacks register the session handler and build the
 * logout dialogs.
 */
package com.dortevia.dortevia.viewprintid

import app.dependents.ui.MembershipListAdapter
import app.analytics2.AnalyticsTracker
import analytics2.MemberEventTracker
import analytics.AnalyticsEvent
import analytics.AnalyticsTag
import analytics.CvsAnalyticsKey
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.forEach
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.model.viewidcard.response.DorteviaPrescriptionIdCard
import com.dortevia.dortevia.model.viewidcard.response.Limits
import com.dortevia.dortevia.BaseActivity2
import com.dortevia.dortevia.BaseActivity2.LogoutTask
import com.dortevia.dortevia.ui.dornevio.EvnoRoProgressDialogView
import com.dortevia.dortevia.v2.viewmodel.MFALogoutViewModel
import com.dortevia.dortevia.viewprintid.viewmodel.RequestNewIDCardViewModel
import com.dortevia.dortevia.viewprintid.viewmodel.ViewRequestIDViewModel
import com.dortevia.dortevia.viewprintid.viewmodel.ViewRequestIDViewModel.ViewIdCardState
import com.dortevia.dortevia.views.CVSHelveticaTextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import dagger.hilt.android.AndroidEntryPoint
import app.dialogs.MessageDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.launch
import app.dependents.model.MembershipItem
import kotlin.collections.ArrayList
import kotlin.text.Regex
import kotlin.text.isNullOrBlank
import kotlin.text.isBlank

/**
 * Hilt entry point whose generated base Hilt_ViewPrintIDActivity extends BaseActivity2. Members
 * such as sessionManager, sessionListener, fragment, logoutTask and edgeToEdgeImplementation are
 * not declared in this class.
 */
@AndroidEntryPoint(BaseActivity2::class)
class ViewPrintIDActivity : Hilt_ViewPrintIDActivity() {

    /**
     * Created on first access through ViewModelProvider, so it is scoped to this activity and
     * survives configuration changes. The first access happens in fetchViewIdCardData.
     */
    private val viewModel: ViewRequestIDViewModel by lazy {
        ViewModelProvider(this)[ViewRequestIDViewModel::class.java]
    }

    /**
     * Request code passed to startActivityForResult when the share chooser is opened.
     */
    private val shareRequestCode = 1

    private var mfaLogoutViewModel: MFALogoutViewModel? = null
    /**
     * Readable from outside but assigned only in onCreate, and null until then. Every use goes
     * through ?., so a call made before assignment is skipped without error.
     */
    var requestNewIDCardViewModel: RequestNewIDCardViewModel? = null
        private set
    private lateinit var stateDropDownView: AutoCompleteTextView
    private lateinit var deductables: TextView
    private lateinit var individualGroup: Group
    private lateinit var familyGroup: Group
    private lateinit var mCvsUrl: TextView
    private lateinit var idCardLayout: CardView
    /**
     * Set to true at the end of onCreate and passed by value to LogoutTask when a logout dialog
     * button is pressed.
     */
    private var sessionActive = false
    private lateinit var logoImageView: ImageView
    private lateinit var inNetDeductableIndividualGroup: Group
    private lateinit var inNetMaxOOPIndividualGroup: Group
    private lateinit var separatorView: View
    private lateinit var outOfNetDeductableIndividualGroup: Group
    private lateinit var outOfNetMaxOOPIndividualGroup: Group
    private lateinit var cardTitle: TextView
    private lateinit var individualLabel: TextView
    private lateinit var familyLabel: TextView
    private lateinit var cardRxBin: TextView
    private lateinit var cardRxPCNA: TextView
    private lateinit var cardRxGRP: TextView
    private lateinit var cardIssuer: TextView
    private lateinit var cardId: TextView
    private lateinit var cardName: TextView
    private lateinit var printButton: MaterialButton
    private lateinit var firstName: TextInputLayout
    private lateinit var lastName: TextInputLayout
    private lateinit var email: TextInputLayout
    private lateinit var address: TextInputLayout
    private lateinit var address2: TextInputLayout
    private lateinit var city: TextInputLayout
    private lateinit var state: TextInputLayout
    private lateinit var stateDropdownMenu: AutoCompleteTextView
    private lateinit var zip: TextInputLayout
    private lateinit var submitRequestButton: MaterialButton
    private lateinit var requestSection: LinearLayout
    private lateinit var regularEntity: TextView
    private lateinit var viewCardSection: LinearLayout
    private lateinit var progressDialog: EvnoRoProgressDialogView
    private lateinit var successBanner: CardView
    private lateinit var errorBanner: CardView
    private lateinit var errorBannerFirstName: CVSHelveticaTextView
    private lateinit var errorBannerLastName: CVSHelveticaTextView
    private lateinit var errorBannerEmail: CVSHelveticaTextView
    private lateinit var errorBannerAddress: CVSHelveticaTextView
    private lateinit var errorBannerCity: CVSHelveticaTextView
    private lateinit var errorBannerState: CVSHelveticaTextView
    private lateinit var errorBannerZip: CVSHelveticaTextView
    private lateinit var serviceErrorBanner: CardView
    private lateinit var printErrorBanner: CardView
    private lateinit var printErrorTryAgain: CVSHelveticaTextView
    private lateinit var imgAddToGoogleWallet: ImageView
    /**
     * Created in onCreate and read in onResume. Because it is lateinit, it must exist before the
     * first onResume, which the activity lifecycle order ensures.
     */
    private lateinit var firebaseTracing: Trace

    private lateinit var emailEditText: TextInputEditText
    private lateinit var addressEditText: TextInputEditText
    private lateinit var address2EditText: TextInputEditText
    private lateinit var cityEditText: TextInputEditText
    private lateinit var zipcodeEditText: TextInputEditText
    /**
     * shareLink and replaceLink are assigned only in trackPageView, as "y" or "n", from the
     * visibility of the print button and the request section.
     */
    private lateinit var shareLink: String
    private lateinit var replaceLink: String

    private lateinit var mAddress1: TextView
    private lateinit var mAddress2: TextView
    private lateinit var mAddress3: TextView

    private lateinit var inNetDeductableIndividualLimit: TextView
    private lateinit var inNetMaxOOPIndividualLimit: TextView
    private lateinit var outOfNetDeductableIndividualLimit: TextView
    private lateinit var outOfNetMaxOOPIndividualLimit: TextView

    private lateinit var inNetDeductableFamilyLimit: TextView
    private lateinit var inNetMaxOOPFamilyLimit: TextView
    private lateinit var outOfNetDeductableFamilyLimit: TextView
    private lateinit var outOfNetMaxOOPFamilyLimit: TextView
    private var membershipList: RecyclerView? = null
    private var membershipAdapter: MembershipListAdapter? = null
    /**
     * Empty list created in bindViews. bindMemberships builds its own local list for the adapter
     * rather than filling this one.
     */
    private var memberItems: ArrayList<MembershipItem>? = null

    /**
     * Files from the last share, set by saveAndSharePdf and deleted in onDestroy once the activity
     * is finishing.
     */
    private var memberIdCardImageFile: File? = null
    private var memberIdCardPdfFile: File? = null


    private lateinit var mSupportContactNumber: TextView
    private lateinit var mPharmacyContactNumber: TextView
    /**
     * Relative logo path from the card response, assigned in showIdCardData before loadLogo reads
     * it.
     */
    private lateinit var logoURL: String
    private lateinit var btnHome: ImageButton
    private lateinit var btnLogout: TextView
    private lateinit var mainView: ConstraintLayout
    override fun getContentViewId(): Int {
        return R.layout.activity_idcard_request
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the temporary files once the screen is finished, since the receiving app may
        // still read them after the chooser returns; delete() on a missing file just returns false.
        if (isFinishing) {
            memberIdCardImageFile?.delete()
            memberIdCardPdfFile?.delete()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseTracing = FirebasePerformance.getInstance().newTrace("view_print_activity")
        mainView = findViewById(R.id.viewprintmainview)
        setupUI(mainView)
        // bindViews must run before the fetch and the setup methods below, because they all read
        // the lateinit views bound there.
        bindViews()
        // Sends the card request and starts collecting its state. The card section stays hidden
        // and the loading view stays visible until a Success arrives.
        fetchViewIdCardData()
        setupErrorRetry()
        setupSubmitRequest()
        setupPrintButton()
        setupGoogleWalletClick()
        sessionActive = true
        // The logout and replacement-request view models are created after the click listeners are
        // set. This works because the listeners read requestNewIDCardViewModel only when clicked.
        mfaLogoutViewModel = ViewModelProvider(this)[MFALogoutViewModel::class.java]
        requestNewIDCardViewModel = ViewModelProvider(this)[RequestNewIDCardViewModel::class.java]
        mfaLogoutViewModel = ViewModelProvider(this)[MFALogoutViewModel::class.java]
        edgeToEdgeImplementation(findViewById(R.id.layout_top))
    }

    /**
     * Builds the two dialogs this screen can show by id through the managed-dialog API; any other
     * id is handed to the base class.
     */
    override fun onCreateDialog(id: Int): Dialog {
        if (id == R.id.dialog_logout) {
            val messageDialog = MessageDialog(
                this@ViewPrintIDActivity,
                *intArrayOf(R.string.dialog_logout_confirmation)
            )
            messageDialog.setCancelable(true)
            messageDialog.showPositiveButton({
                Log.e("LogoutTask@@", "LogoutViewPrintID")
                // The positive button starts LogoutTask with the current sessionActive value and
                // the logout view model; execute() runs it on the AsyncTask serial executor.
                logoutTask =
                    LogoutTask(
                        this@ViewPrintIDActivity,
                        true,
                        sessionActive,
                        mfaLogoutViewModel
                    )
                logoutTask.execute()
            }, R.string.action_logout)
            messageDialog.setCloseButtonText(getString(R.string.button_cancel))
            return messageDialog
        }

        if (id == R.id.dialog_logout_delayed_service) {
            val messageDialog =
                MessageDialog(this@ViewPrintIDActivity, *intArrayOf(R.string.generic_service_error))
            messageDialog.setCancelable(true)
            // In this dialog the close button is the logout action and carries the
            // R.string.action_logout label.
            messageDialog.setCloseButtonText(R.string.action_logout)
            messageDialog.setCloseListener({
                logoutTask = LogoutTask(
                    this@ViewPrintIDActivity,
                    true,
                    sessionActive,
                    mfaLogoutViewModel
                )
                // This path runs the logout task on the thread pool executor, so it does not wait
                // behind other serial AsyncTasks.
                logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            })
            // This later call overrides setCancelable(true) above, so back presses and outside
            // taps do not dismiss the dialog; only the close button does.
            messageDialog.setCancelable(false)
            return messageDialog
        }
        return super.onCreateDialog(id)
    }

    override fun onPause() {
        super.onPause()
        // Handler registration is paired: the handler is removed here and added again in onResume,
        // so the session listener is attached only while the screen is in the foreground.
        sessionManager.removeHandler(sessionListener)
    }

    override fun onResume() {
        super.onResume()
        firebaseTracing.stop()
        sessionManager.addHandler(sessionListener)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the header buttons are looked up and their listeners set again
        // each time the screen becomes visible.
        setupHeader()
    }

    private fun setupHeader() {
        fragment.updateHeaderLogo("View Member ID", true)

        btnHome = findViewById(R.id.btn_home)
        btnLogout = findViewById(R.id.btn_login)

        fragment.showView(btnHome)
        btnHome.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TOP together with SINGLE_TOP returns to an existing MainActivity in the task
            // and finishes the activities above it, this one included. The intent is delivered to
            // that existing instance instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }


        // The logout button's visibility is left to changeButtonVisibilityDependingOnSession
        // rather than being set here.
        changeButtonVisibilityDependingOnSession(btnLogout)

    }

    /**
     * Looks up every view once and sets the starting state. The loading view is shown; the card
     * section, wallet icon and membership list are hidden; the email is prefilled and the state
     * dropdown filled; and the phone numbers and web link get click listeners. It must run before
     * any other method that reads the lateinit views.
     */
    private fun bindViews() {

        viewCardSection = findViewById(R.id.view_card_section)
        separatorView = findViewById(R.id.view1)
        idCardLayout = findViewById(R.id.idcardLayout_new)
        printErrorBanner = findViewById(R.id.printid_error_banner_layout)
        printErrorTryAgain = findViewById(R.id.printid_error_try_again)

        cardRxBin = findViewById(R.id.carddata_bin)
        cardRxPCNA = findViewById(R.id.carddata_PCNA)
        cardRxGRP = findViewById(R.id.carddata_GRP)
        cardIssuer = findViewById(R.id.carddata_issuer)
        cardId = findViewById(R.id.carddata_ID)
        cardName = findViewById(R.id.carddata_name)

        firstName = findViewById<TextInputLayout>(R.id.request_firstname)
        lastName = findViewById<TextInputLayout>(R.id.request_lastname)
        email = findViewById<TextInputLayout>(R.id.request_email)
        address = findViewById<TextInputLayout>(R.id.request_address)
        address2 = findViewById<TextInputLayout>(R.id.request_address2)
        city = findViewById<TextInputLayout>(R.id.request_city)
        state = findViewById<TextInputLayout>(R.id.request_state)
        // stateDropdownMenu and stateDropDownView are bound to the same view id. The adapter set
        // through one is therefore what validateForm and submitNewIdCardRequest read through the
        // other.
        stateDropdownMenu = findViewById(R.id.state_dropdown_menu)
        zip = findViewById<TextInputLayout>(R.id.request_zipcode)
        stateDropDownView = findViewById(R.id.state_dropdown_menu)

        printButton = findViewById(R.id.print_button)
        requestSection = findViewById(R.id.request_section)
        submitRequestButton = findViewById(R.id.submitrequest_button)
        progressDialog = findViewById(R.id.rx_loading_view)

        //Setting Progress Dialog Title
        progressDialog.setLoadingInfoTxt(
            getString(R.string.progress_dialog),
            getString(R.string.progress_please_wait)
        )
        // The loading view stays visible until showIdCardData or a Completed request state hides
        // it.
        progressDialog.visibility = View.VISIBLE
        successBanner = findViewById(R.id.success_banner)
        errorBanner = findViewById(R.id.error_banner)
        errorBannerFirstName = findViewById(R.id.error_banner_firstname)
        errorBannerLastName = findViewById(R.id.error_banner_lastname)
        errorBannerEmail = findViewById(R.id.error_banner_email)
        errorBannerAddress = findViewById(R.id.error_banner_address)
        errorBannerCity = findViewById(R.id.error_banner_city)
        errorBannerState = findViewById(R.id.error_banner_state)
        errorBannerZip = findViewById(R.id.error_banner_zip)
        serviceErrorBanner = findViewById(R.id.service_error_banner)

        imgAddToGoogleWallet = findViewById(R.id.img_add_to_google_wallet)
        // The wallet icon stays hidden unless setGoogleWalletToken receives a non-blank token.
        imgAddToGoogleWallet.visibility = View.GONE


        emailEditText = findViewById(R.id.email_edittext)
        addressEditText = findViewById(R.id.address_edittext)
        address2EditText = findViewById(R.id.address2_edittext)
        cityEditText = findViewById(R.id.city_edittext)
        zipcodeEditText = findViewById(R.id.zipcode_edittext)

        regularEntity = findViewById(R.id.regulatory_entity)
        mSupportContactNumber = findViewById(R.id.customerCareRepresentativeNumber)
        mSupportContactNumber.setOnClickListener {
            // Hyphens are removed before the tel: URI is built, e.g. the text 123-456-7890 becomes
            // tel:1234567890. ACTION_DIAL only opens the dialer and does not place the call.
            val dialIntent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:" + mSupportContactNumber.text.toString().replace("-", ""))
            )
            // resolveActivity returns null when no app can handle the intent. In that case a toast
            // is shown instead of letting startActivity throw ActivityNotFoundException.
            if (dialIntent.resolveActivity(packageManager) != null) {
                startActivity(dialIntent)
            } else {
                Toast.makeText(this@ViewPrintIDActivity, getString(R.string.no_phone_app), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        mPharmacyContactNumber = findViewById(R.id.PharmacyHelpDeskNumber)

        mPharmacyContactNumber.setOnClickListener {

            // Same dialing flow as the support number, applied to the pharmacy number text.
            val dialIntent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:" + mPharmacyContactNumber.text.toString().replace("-", ""))
            )

            if (dialIntent.resolveActivity(packageManager) != null) {
                startActivity(dialIntent)
            } else {
                Toast.makeText(this@ViewPrintIDActivity, getString(R.string.no_phone_app), Toast.LENGTH_SHORT)
                    .show()
            }
        }


        mCvsUrl = findViewById(R.id.cardCvsLink)
        mCvsUrl.text = "www.memberportal.example"
        mCvsUrl.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        mCvsUrl.setOnClickListener {
            // The target URI is the shown text with "https:" in front, so changing the text above
            // also changes where the link opens.
            var url: String = mCvsUrl.text.toString()
            url = "https:$url"
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i)
            } else {
                Toast.makeText(this@ViewPrintIDActivity, getString(R.string.no_phone_app), Toast.LENGTH_SHORT)
                    .show()
            }
        }

        mAddress1 = findViewById(R.id.cardSubmitPaperClaimsAddress1)
        mAddress2 = findViewById(R.id.cardSubmitPaperClaimsAddress2)
        mAddress3 = findViewById(R.id.cardSubmitPaperClaimsAddress3)
        logoImageView = findViewById(R.id.imageView2_new)
        cardTitle = findViewById(R.id.card_title_new)

        "Accessing DorteviaUserState.getInstance().email ${UserProfileStore.getInstance().sessionKey}".let { "" }
        // The email field is prefilled from UserProfileStore sessionKey; clearFormFields restores
        // the same value after a successful request.
        email.editText?.setText(UserProfileStore.getInstance().sessionKey)
        // State choices come from R.array.state_list; validateForm accepts only a value of exactly
        // two characters from this field.
        val states = resources.getStringArray(R.array.state_list)
        val stateAdapter = ArrayAdapter(this, R.layout.dropdown_menu_popup_item, states)


        stateDropDownView.setAdapter(stateAdapter)


        memberItems = ArrayList()
        membershipList = findViewById(R.id.membershipList)
        membershipList?.setHasFixedSize(true)
        val membershilayoutManager = LinearLayoutManager(this)
        membershipList?.layoutManager = membershilayoutManager
        // memberItems was just created empty, so the list starts hidden. bindMemberships shows and
        // fills it once a response contains memberships.
        if (!memberItems!!.isEmpty()) {
            membershipAdapter = MembershipListAdapter(applicationContext, memberItems!!)
            membershipList?.adapter = membershipAdapter
            membershipAdapter?.notifyDataSetChanged()
        } else {
            membershipList?.visibility = View.GONE
        }

        individualLabel = findViewById(R.id.individual)
        deductables = findViewById(R.id.deductables)
        inNetDeductableIndividualLimit = findViewById(R.id.individual1)
        inNetDeductableIndividualGroup = findViewById(R.id.group1)
        inNetMaxOOPIndividualLimit = findViewById(R.id.individual2)
        inNetMaxOOPIndividualGroup = findViewById(R.id.group2)
        outOfNetDeductableIndividualLimit = findViewById(R.id.individual3)
        outOfNetDeductableIndividualGroup = findViewById(R.id.group3)
        outOfNetMaxOOPIndividualLimit = findViewById(R.id.individual4)
        outOfNetMaxOOPIndividualGroup = findViewById(R.id.group4)
        individualGroup = findViewById(R.id.groupIndividual)
        familyGroup = findViewById(R.id.groupFamily)
        outOfNetMaxOOPIndividualGroup = findViewById(R.id.group4)


        familyLabel = findViewById(R.id.family)
        inNetDeductableFamilyLimit = findViewById(R.id.family1)
        inNetMaxOOPFamilyLimit = findViewById(R.id.family2)
        outOfNetDeductableFamilyLimit = findViewById(R.id.family3)
        outOfNetMaxOOPFamilyLimit = findViewById(R.id.family4)

        // The card section stays hidden until showIdCardData receives a usable card.
        viewCardSection.visibility = View.GONE

    }

    private fun setupPrintButton() {
        printButton.setOnClickListener {
            // The share event is tracked before the PDF is built, so it is counted even if
            // building or sharing later fails.
            trackShareClick()
            sharePrintableIdCard()
        }
    }

    /**
     * Renders idCardLayout into a bitmap at half its pixel size and hands it to saveAndSharePdf.
     * The canvas is scaled by 0.5 so the whole card fits, e.g. a 1080x640 px card gives a 540x320
     * bitmap. The card must already be laid out, because a halved width or height of 0 makes
     * createBitmap throw. Any exception from saving or sharing is caught and shown as a toast.
     */
    private fun sharePrintableIdCard() {
        idCardLayout.isDrawingCacheEnabled = true
        idCardLayout.buildDrawingCache()
        val bitmap_width = idCardLayout.width / 2
        val bitmap_height = idCardLayout.height / 2
        val resizedBitmap: Bitmap? = Bitmap.createBitmap(
            bitmap_width,
            bitmap_height,
            Bitmap.Config.ARGB_8888
        )
        resizedBitmap?.let {
            val canvas = Canvas(it)
            canvas.scale(0.5f, 0.5f)
            idCardLayout.draw(canvas)
            canvas.save()
            try {
                saveAndSharePdf(it)
            } catch (e: Exception) {
                e.toString()
                Toast.makeText(
                    this,
                    "Error in Sharing MemberID Card",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Writes the bitmap to an image file, wraps it in a one-page PDF of the same pixel size,
     * writes that PDF, and opens a share chooser for it through a FileProvider content URI. The
     * method declares IOException for the image write; the PDF write has its own catch.
     */
    @Throws(IOException::class)
    fun saveAndSharePdf(bitmap: Bitmap) {
        // Save the bitmap as an image file
        memberIdCardImageFile = File(filesDir, "member_id_card10.png")
        // Both output files use fixed names in filesDir, so each share overwrites the previous
        // one; they are deleted when the screen is finished.
        val imageOutputStream: OutputStream = FileOutputStream(memberIdCardImageFile!!)

        // Quality 100 is the top of the 0 to 100 range the compressor accepts.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOutputStream)
        imageOutputStream.flush()
        imageOutputStream.close()
        " File path -- > ${memberIdCardImageFile?.absolutePath}".let { "" }

        val authority = "${applicationContext.packageName}.fileprovider"
        // getUriForFile throws IllegalArgumentException if no provider with this authority is
        // declared or if its configured paths do not cover filesDir.
        val myUri = FileProvider.getUriForFile(this, authority, memberIdCardImageFile!!)
        " Url path -- > ${myUri.path}".let { "" }

        val document = PdfDocument()
        // The page size equals the bitmap size in PDF points and the page number is 1, e.g. a
        // 540x320 bitmap gives a 540x320 point page.
        val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create()

        // create new page from the PageInfo
        val page = document.startPage(pageInfo)

        val canvas: Canvas = page.canvas
        val paint = Paint()
        paint.color = Color.parseColor("#FFFFFF")
        // drawPaint fills the whole page white first, so any transparent pixels in the bitmap
        // appear white in the PDF.
        canvas.drawPaint(paint)

        // Scaling to the same width and height gives a bitmap of unchanged size, which is drawn at
        // the page's top-left corner.
        val scaledBitmap: Bitmap = Bitmap.createScaledBitmap(
            bitmap, bitmap.width,
            bitmap.height, true
        )

        paint.color = Color.BLUE
        canvas.drawBitmap(scaledBitmap, 0f, 0f, null)
        document.finishPage(page)

        // Create a PDF file using the bitmap

        memberIdCardPdfFile = File(filesDir, "member_id_card101.pdf")

        // write the document content
        try {
            // use closes the stream even if writeTo throws. An IOException here is only printed,
            // and the method still goes on to share the file.
            FileOutputStream(memberIdCardPdfFile).use {
                document.writeTo(it)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // close the document
        document.close()
        val authority1 = "${applicationContext.packageName}.fileprovider"
        val uri: Uri? = FileProvider.getUriForFile(this, authority1, memberIdCardPdfFile!!)
        " Url path -- > ${myUri.path}".let { "" }


        val extension = "pdf"
        // MimeTypeMap maps the pdf extension to application/pdf, which becomes the type of the
        // share intent.
        val mimeType: String? =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

        uri?.let {
            val shareIntent = ShareCompat.IntentBuilder.from(this)
                .setType(mimeType)
                .addStream(it)
                .intent

            // The read grant lets whichever app is picked in the chooser open the content URI
            // without holding any file permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // The temporary image and PDF are kept until the screen is finished, so the receiving
            // app can still read them after the chooser returns.
            startActivityForResult(
                Intent.createChooser(shareIntent, "Share With"), shareRequestCode
            )
        }
    }

    /**
     * Visits the given view and, when it is a ViewGroup, every descendant depth-first through
     * forEach.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setupUI(view: View) {
        if (view is ViewGroup) {

            view.forEach { innerView ->
                setupUI(innerView)
            }
        }
    }

    /**
     * Hides the soft keyboard for the window of the currently focused view, and does nothing when
     * no view has focus. It is declared as an Activity extension inside this class, so it can only
     * be called from here.
     */
    fun Activity.hideKeyboard() {
        var view = currentFocus
        if (view != null) {
            val imm: InputMethodManager? =
                ContextCompat.getSystemService(this, InputMethodManager::class.java)
            imm!!.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Used when the card response is not usable. It reports the status to analytics, shows the
     * print error banner with its retry link, and hides the print button, card and request form.
     */
    private fun showServiceError(state: ViewIdCardState.Success) {
        trackErrorEvent(state.data.statusCode, state.data.statusDescription)
        printErrorBanner.visibility = View.VISIBLE
        printButton.visibility = View.GONE
        viewCardSection.visibility = View.GONE
        requestSection.visibility = View.GONE
    }

    /**
     * Sends an error action with the status joined as code_description, e.g. statusCode 1234 and
     * description Timeout give 1234_Timeout. It is called for the card fetch and for a failed
     * replacement request. Any exception while tracking is recorded to Crashlytics under a class
     * and function tag instead of reaching the caller.
     */
    private fun trackErrorEvent(statusCode: String, statusDesc: String) {
        try {
            val cvsDataRef: HashMap<String, String> = HashMap<String, String>()
            cvsDataRef[CvsAnalyticsKey.CVS_ACTION.analyticsName] =
                AnalyticsTag.CVS_VIEW_ID_CARD_ERROR_TRACK_ACTION.trackingValue
            cvsDataRef[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] =
                AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.analyticsName] =
                AnalyticsTag.CVS_VIEW_ID_CARD_ERROR_INTERACTION_DETAIL.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.analyticsName] =
                "${statusCode}_$statusDesc"
            cvsDataRef[CvsAnalyticsKey.CVS_SITE_ERROR.analyticsName] = "1"
            cvsDataRef[CvsAnalyticsKey.CVS_INTERACTIONS.analyticsName] = "1"
            AnalyticsTracker.trackAction(
                AnalyticsEvent.CVS_VIEW_ID_CARD_ERROR_TRACK_ACTION.trackingName,
                cvsDataRef,
                AnalyticsTracker.AnalyticsProvider.ADOBE
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .setCustomKey("class_name", "ViewIDActivity")
            FirebaseCrashlytics.getInstance().setCustomKey(
                "fun_name",
                "sendAdobeEventTrackActionError"
            )
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun setupErrorRetry() {
        printErrorTryAgain.setOnClickListener {
            // Retry calls fetchViewIdCardData again, which resends the request and starts
            // collecting its state flow.
            fetchViewIdCardData()
        }
    }

    /**
     * Resets the form after a successful request. Email goes back to sessionKey when that is
     * non-blank and to empty otherwise; address, city, state and ZIP are emptied. The name fields
     * keep their values, which fillNameFields may have locked.
     */
    private fun clearFormFields() {
        "In clearFormFields Accessing DorteviaUserState.getInstance().email ${
            UserProfileStore.getInstance().sessionKey
        }".let { "" }
        if (UserProfileStore.getInstance().sessionKey == null || UserProfileStore.getInstance().sessionKey?.isBlank() == true)
            email.editText?.setText("")
        else if (UserProfileStore.getInstance().sessionKey?.isBlank() == false)
            email.editText?.setText(UserProfileStore.getInstance().sessionKey)

        address.editText?.setText("")
        city.editText?.setText("")
        stateDropdownMenu.text.clear()
        zip.editText?.setText("")
    }

    private fun fetchViewIdCardData() {
        // Both key values come from app-info preferences under fixed keys; the token comes from
        // accessToken.
        viewModel.fetchViewIdCardData(
            PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey"),
            UserProfileStore.getInstance().accessToken,
            MemberEventTracker.getDeviceId(this),
            PreferencesHelper.getInstance().getAppInfoValue("viewIdCardExpId")
        )

        // Collection runs in lifecycleScope until the activity is destroyed. Only Success states
        // are handled here; any other state is ignored.
        lifecycleScope.launch {
            viewModel.viewIdCardDataState.collect { state ->
                if (state is ViewIdCardState.Success) {
                    showIdCardData(state)
                }
            }
        }

    }

    /**
     * Sends the page-view state with device, environment and tool-type data. The tool type records
     * which actions were on screen, e.g. print shown and request hidden give
     * print_id_link:y|replace_id_link:n. Any exception is swallowed without being recorded, unlike
     * the other tracking helpers.
     */
    private fun trackPageView(
        printLinkVisible: Boolean,
        replaceLinkVisible: Boolean,
    ) {
        try {
            val cvsDataRef = HashMap<String, String>()
            cvsDataRef[CvsAnalyticsKey.CVS_PAGE_DETAIL.analyticsName] =
                AnalyticsTag.CVS_VIEW_ID_CARD_PAGE_DETAIL.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_PAGE_TYPE.analyticsName] =
                AnalyticsTag.CVS_VIEW_ID_CARD_PAGE_TYPE.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_PAGE.analyticsName] =
                AnalyticsTag.CVS_VIEW_ID_CARD_PAGE.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_PLATFORM.analyticsName] =
                AnalyticsTag.CVS_PLATFORM.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_ENVIRONMENT.analyticsName] =
                resources.getStringArray(R.array.env_list)[PreferencesHelper.getInstance().getEnvPosition()]
            cvsDataRef[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] =
                AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_MCID.analyticsName] =
                AnalyticsTag.CVS_MID.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_DEVICE_VERSION.analyticsName] =
                "${Build.MANUFACTURER} ${Build.MODEL}"

            shareLink = if (printLinkVisible) "y" else "n"
            replaceLink = if (replaceLinkVisible) "y" else "n"

            cvsDataRef[CvsAnalyticsKey.CVS_TOOL_TYPE.analyticsName] =
                "print_id_link:$shareLink|replace_id_link:$replaceLink"

            // Setting Memebr SignIn State and RegistrationState in AdobeEvents
            val appSessionManager = (application as DorteviaApp).sessionManager
            // Login and registration state keys are added only while the app session is valid;
            // otherwise they are absent from the event.
            if (appSessionManager.isSessionValid()) {
                cvsDataRef[CvsAnalyticsKey.CVS_LOGIN_STATE.analyticsName] =
                    AnalyticsTag.CVS_LOGIN_STATE.trackingValue
                cvsDataRef[CvsAnalyticsKey.CVS_REGISTRATION_STATE.analyticsName] =
                    AnalyticsTag.CVS_REGISTRATION_STATE.trackingValue
            }

            AnalyticsTracker.trackState(
                AnalyticsEvent.CVS_VIEW_ID_CARD.trackingName,
                cvsDataRef,
                AnalyticsTracker.AnalyticsProvider.ADOBE
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Reports a tap on the print button as an action event. Failures are recorded to Crashlytics
     * and never reach the click handler.
     */
    private fun trackShareClick() {
        try {
            val cvsDataRef = HashMap<String, String>()
            cvsDataRef[CvsAnalyticsKey.CVS_ACTION.analyticsName] =
                AnalyticsTag.CVS_VIEW_ID_CARD_SHARE_TRACK_ACTION.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_INTERACTIONS.analyticsName] = "1"
            cvsDataRef[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] =
                AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.analyticsName] =
                AnalyticsTag.CVS_VIEW_ID_CARD_SHARE_INTERACTION_DETAIL.trackingValue

            AnalyticsTracker.trackAction(
                AnalyticsEvent.CVS_VIEW_ID_CARD_SHARE_TRACK_ACTION.name, cvsDataRef,
                AnalyticsTracker.AnalyticsProvider.ADOBE
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .setCustomKey("class_name", "ViewIDActivity")
            FirebaseCrashlytics.getInstance()
                .setCustomKey("fun_name", "sendAdobeEventTrackActionShareID")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Reports a successful replacement request. It is called only after the request state
     * completes with status 0000.
     */
    private fun trackReplaceSubmit() {
        try {
            val cvsDataRef = HashMap<String, String>()
            cvsDataRef[CvsAnalyticsKey.CVS_ACTION.analyticsName] =
                AnalyticsTag.CVS_VIEW_ID_CARD_REPLACE_SUBMIT_TRACK_ACTION.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_INTERACTIONS.analyticsName] = "1"
            cvsDataRef[CvsAnalyticsKey.CC_ENCRYPTION_TEST.analyticsName] =
                AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_INTERACTION_DETAIL.analyticsName] =
                AnalyticsTag.CVS_VIEW_ID_CARD_REPLACE_SUBMIT_INTERACTION_DETAIL.trackingValue

            AnalyticsTracker.trackAction(
                AnalyticsEvent.CVS_VIEW_ID_CARD_REPLACE_SUBMIT_TRACK_ACTION.trackingName, cvsDataRef,
                AnalyticsTracker.AnalyticsProvider.ADOBE
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .setCustomKey("class_name", "ViewIDActivity")
            FirebaseCrashlytics.getInstance()
                .setCustomKey("fun_name", "sendAdobeEventTrackActionRequestID")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Reports a tap on the wallet icon; the event is sent whether or not the icon carries a token.
     */
    private fun trackGoogleWalletClick() {
        try {
            val cvsDataRef = HashMap<String, String>()
            cvsDataRef[CvsAnalyticsKey.CVS_PAGE_DETAIL.analyticsName] =
                AnalyticsTag.CVS_VIEW_ID_CARD_PAGE_TYPE.trackingValue
            cvsDataRef[CvsAnalyticsKey.CVS_ACTION.analyticsName] =
                AnalyticsTag.CVS_VIEW_ID_CARD_GOOGLE_WALLET_ACTION.trackingValue
            AnalyticsTracker.trackAction(
                AnalyticsEvent.CVS_VIEW_ID_CARD.name, cvsDataRef,
                AnalyticsTracker.AnalyticsProvider.ADOBE
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .setCustomKey("class_name", "ViewIDActivity")
            FirebaseCrashlytics.getInstance()
                .setCustomKey(
                    "fun_name",
                    "sendAdobeEventTrackActionGoogleWallet"
                )
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Wires the submit button. The keyboard is hidden and the form validated; then either the
     * request is sent and its result observed, or the field errors are surfaced in the error
     * banner.
     */
    private fun setupSubmitRequest() {
        submitRequestButton.setOnClickListener {
            hideKeyboard()
            val formIsValid = validateForm()
            if (formIsValid) {
                submitNewIdCardRequest()
                lifecycleScope.launch {
                    // Each valid submit launches a collection of requestNewIDCardState. Only
                    // Completed is handled, and it first hides the loading view.
                    requestNewIDCardViewModel?.requestNewIDCardState?.collect { requestState ->
                        if (requestState is RequestNewIDCardViewModel.ViewState.Completed) {
                            progressDialog.visibility = View.GONE
                            // Status 0000 is the only one treated as success. Any other code shows
                            // the service error banner and is reported with its code and
                            // description.
                            if (requestState.data.statusCode == "0000") {
                                errorBanner.visibility = View.GONE
                                serviceErrorBanner.visibility = View.GONE
                                successBanner.visibility = View.VISIBLE
                                clearFormFields()
                                trackReplaceSubmit()
                            } else {
                                successBanner.visibility = View.GONE
                                serviceErrorBanner.visibility = View.VISIBLE
                                trackErrorEvent(
                                    requestState.data.statusCode,
                                    requestState.data.statusDesc
                                )
                            }
                        }
                    }
                }
            } else {

                successBanner.visibility = View.GONE
                errorBanner.visibility = View.VISIBLE
                // Asks the banner's parent to bring the error banner into view so the user sees
                // which fields failed.
                errorBanner.parent.requestChildFocus(errorBanner, errorBanner)
                // Announce the form errors
                val announcement = getString(R.string.errorMessage) +
                        getString(R.string.errorMessage1) + getString(R.string.errorMessage2)

                // Announce the message using accessibility
                submitRequestButton.announceForAccessibility(announcement)

                // Focus is cleared from the form first, and the banner is made focusable in touch
                // mode; without that, requestFocus on the card view would not take focus while the
                // user is touching the screen.
                mainView.clearFocus()
                errorBanner.isFocusableInTouchMode = true
                errorBanner.requestFocus()

            }
        }
    }

    /**
     * Sends the form to RequestNewIDCardViewModel with the access token. Every field except the
     * two names is trimmed. The two address lines are sent in order as a list, and an empty second
     * line is still sent as an empty string.
     */
    private fun submitNewIdCardRequest() {
        requestNewIDCardViewModel?.requestNewIDCard(
            UserProfileStore.getInstance().accessToken,
            firstName.editText?.text.toString(),
            lastName.editText?.text.toString(),
            email.editText?.text.toString().trim(),
            city.editText?.text.toString().trim(),
            stateDropdownMenu.text.toString().trim(),
            zip.editText?.text.toString().trim(),
            listOf(
                address.editText?.text.toString().trim(),
                address2.editText?.text.toString().trim()
            )
        )
    }

    /**
     * The token is read from the icon's tag, which setGoogleWalletToken sets, and the save URL is
     * the fixed wallet path plus that token, opened with ACTION_VIEW. A missing or empty tag makes
     * the tap do nothing beyond tracking.
     */
    private fun setupGoogleWalletClick() {
        imgAddToGoogleWallet.setOnClickListener { view ->
            trackGoogleWalletClick()
            val token = view.tag as? String
            if (!token.isNullOrEmpty()) {
                val urlToOpen = "https://pay.google.com/gp/v/save/$token"
                "Viewprint ===>>> $urlToOpen".let { "" }

                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(urlToOpen)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Checks every field without stopping at the first failure, so all errors show at once. Each
     * failing field gets an inline error and its banner row; each passing field has both cleared.
     * Returns true only when every check passes.
     */
    private fun validateForm(): Boolean {
        var isValid = true

        // The !! requires each TextInputLayout to wrap an EditText; otherwise a
        // NullPointerException is thrown.
        if (firstName.editText?.text!!.isBlank()) {
            isValid = false
            firstName.isErrorEnabled = true
            firstName.error = "Enter a valid first name"
            errorBannerFirstName.visibility = View.VISIBLE
        } else {
            firstName.error = null
            errorBannerFirstName.visibility = View.GONE
        }

        if (lastName.editText?.text!!.isBlank()) {
            isValid = false
            lastName.isErrorEnabled = true
            lastName.error = "Enter a valid last name"
            errorBannerLastName.visibility = View.VISIBLE
        } else {
            lastName.error = null
            errorBannerLastName.visibility = View.GONE
        }

        val emailText = email.editText?.text
        // Patterns.EMAIL_ADDRESS must match the whole text, so a value without an @ part followed
        // by a domain fails.
        if (emailText!!.isBlank() || !Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
            isValid = false
            email.isErrorEnabled = true
            email.error = "Enter a valid email address"
            errorBannerEmail.visibility = View.VISIBLE
        } else {
            email.error = null
            errorBannerEmail.visibility = View.GONE
        }


        if (address.editText?.text!!.isBlank()) {
            isValid = false
            address.isErrorEnabled = true
            address.error = "Enter a valid address"
            errorBannerAddress.visibility = View.VISIBLE
        } else {
            address.error = null
            errorBannerAddress.visibility = View.GONE
        }

        val cityText = city.editText?.text
        // A city fails when it is blank or contains any digit, e.g. Springfield passes and Apt 4
        // fails.
        if (cityText!!.isBlank() || cityText.any { it.isDigit() }) {
            isValid = false
            city.isErrorEnabled = true
            city.error = "Enter a valid city"
            errorBannerCity.visibility = View.VISIBLE
        } else {
            city.error = null
            errorBannerCity.visibility = View.GONE
        }

        // The state must be exactly two characters, e.g. CA passes, while California or an empty
        // field fails.
        if (stateDropdownMenu.text.isBlank() || stateDropdownMenu.text.length != 2) {
            isValid = false
            state.isErrorEnabled = true
            state.error = "Select a state"
            errorBannerState.visibility = View.VISIBLE
        } else {
            state.error = null
            errorBannerState.visibility = View.GONE
        }

        val zipText = zip.editText?.text
        // The ZIP must be five digits with an optional hyphen and four more digits, and must not
        // contain 00000. So 12345 and 12345-6789 pass, while 1234, 123456 and 00000-1234 fail.
        if (zipText!!.isBlank() || !zipText.matches(Regex("^[0-9]{5}(?:-[0-9]{4})?$")) || zipText.contains(
                "00000"
            )
        ) {
            isValid = false
            zip.isErrorEnabled = true
            zip.error = "Enter a valid ZIP Code"
            errorBannerZip.visibility = View.VISIBLE
        } else {
            zip.error = null
            errorBannerZip.visibility = View.GONE
        }

        return isValid
    }

    /**
     * Fills and disables each name field when the card's value is non-blank, so the request uses
     * the name from the card. A blank value leaves that field editable and unchanged.
     */
    private fun fillNameFields(fn: String, ln: String) {
        if (fn.isNotBlank()) {
            firstName.editText?.setText(fn)
            firstName.editText?.isEnabled = false
        }
        if (ln.isNotBlank()) {
            lastName.editText?.setText(ln)
            lastName.editText?.isEnabled = false
        }
    }

    /**
     * Moves focus to the field that matches the tapped banner row by view id. The first-name and
     * last-name rows have no case, so tapping them does nothing.
     */
    fun onErrBannerItemClick(view: View) {
        when (view.id) {
            R.id.error_banner_email -> {
                emailEditText.requestFocus()
            }

            R.id.error_banner_address -> {
                addressEditText.requestFocus()
            }

            R.id.error_banner_city -> {
                cityEditText.requestFocus()
            }

            R.id.error_banner_state -> stateDropdownMenu.requestFocus()
            R.id.error_banner_zip -> {
                zipcodeEditText.requestFocus()
            }
        }
    }

    private fun showIdCardData(state: ViewIdCardState.Success) {
        progressDialog.visibility = View.GONE
        // Only the first card of dorteviaPrescriptionIdCards is shown; a status other than "0000",
        // or an empty list, falls through to the service-error layout instead.
        if (state.data.statusCode == "0000" && state.data.data.dorteviaPrescriptionIdCards.isEmpty()
                .not()
        ) {
            val idCardData = state.data.data.dorteviaPrescriptionIdCards[0]
            viewCardSection.visibility = View.VISIBLE
            printErrorBanner.visibility = View.GONE
            // The print button is hidden first and then set from isPrintAllowed. The request
            // section is shown only when isPrintRequestAllowed is exactly true, so null hides it.
            printButton.visibility = View.GONE
            // Show print button only if isPrintAllowed is true
            setPrintButtonVisible(idCardData.isPrintAllowed)

            // Show request section only if isPrintRequestAllowed is true
            requestSection.visibility =
                if (idCardData.isPrintRequestAllowed == true) View.VISIBLE else View.GONE

            // Visibility is read after both are set, so the page-view event reports what is
            // actually on screen.
            val printVisible = printButton.visibility == View.VISIBLE
            val requestVisible = requestSection.visibility == View.VISIBLE
            trackPageView(printVisible, requestVisible)
            val fNameRaw = idCardData.member.firstName
            val lName = idCardData.member.lastName
            val fName = fNameRaw
            fillNameFields(fName, lName)
            cardRxBin.text = idCardData.rxBin
            cardRxPCNA.text = idCardData.rxPCN
            cardRxGRP.text = idCardData.rxGRP
            // A null internal ID is shown as empty text.
            cardId.text = idCardData.member.familyMemberInternalD ?: ""
            cardIssuer.text = idCardData.issuer
            cardName.text = "$fName $lName"
            setGoogleWalletToken(idCardData.googleWalletJwtToken)
            mSupportContactNumber.text = idCardData.carePhoneNumber
            mPharmacyContactNumber.text = idCardData.pharmacyPhoneNumber
            mPharmacyContactNumber.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            mSupportContactNumber.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            // Must come after the pharmacy number text is set, because it checks that text for
            // emptiness.
            hidePharmacyIfEmpty()

            val fName2 = idCardData.address
            // The first and last address lines go to the two address rows. With a single line both
            // rows show it, and an empty list makes first() throw NoSuchElementException.
            val address1 = fName2.line.first()
            val address2 = fName2.line.last()
            mAddress1.text = address1
            mAddress2.text = address2
            // The third row reads city, comma, state, space, postal code, e.g. Springfield, IL
            // 62701.
            mAddress3.text = fName2.city + ", " + fName2.state + " " + fName2.postalCode

            logoURL = idCardData.logoURL
            // loadLogo reads logoURL, so logoURL must be assigned first.
            loadLogo()
            logoURL.let { "logoURL is $it" }

            // Memberships, limits and the regulatory entity are bound last; each hides its own
            // views when its data is empty.
            bindMemberships(idCardData)
            bindLimits(idCardData)
            bindRegulatoryEntity(idCardData.regulatoryEntity)
        } else {
            showServiceError(state)
        }
    }

    /**
     * An empty logo path hides the logo image and the card title. Otherwise the path is appended
     * to R.string.dmr_form_base_url to form the full URL.
     */
    private fun loadLogo() {
        val suffixURL = getString(R.string.dmr_form_base_url)
        if (logoURL.isEmpty()) {
            logoImageView.visibility = View.GONE
            cardTitle.visibility = View.GONE
        } else {
            val fullLogoURL = suffixURL + logoURL
            fullLogoURL.let { "fullLogoURL is $it" }
        }
    }

    private fun setPrintButtonVisible(isVisible: Boolean) {
        if (isVisible) {
            printButton.visibility = View.VISIBLE
        } else {
            printButton.visibility = View.GONE
        }

    }

    /**
     * Shows the regulatory text only when it is neither null nor blank; otherwise the view is
     * hidden.
     */
    private fun bindRegulatoryEntity(entity: String?) {
        if (entity.isNullOrBlank().not()) {
            regularEntity.visibility = View.VISIBLE
            regularEntity.text = entity
        } else {
            regularEntity.visibility = View.GONE
        }
    }

    /**
     * Builds one list row per membership with the name and relationship code, leaving out the
     * entry whose first and last name both equal the subscriber's. With a null subscriber every
     * entry is kept, since a non-null name never equals null. A new adapter replaces any earlier
     * one, and null or empty memberships hide the list.
     */
    private fun bindMemberships(idCardData: DorteviaPrescriptionIdCard) {
        val memberships = idCardData.memberships
        if (!memberships.isNullOrEmpty()) {
            membershipList?.visibility = View.VISIBLE
            val memberItems = ArrayList<MembershipItem>()
            for (i in memberships.indices) {
                val membershipItem = MembershipItem()
                membershipItem.name = memberships[i].member.firstName + ' ' + memberships[i].member.lastName
                membershipItem.relationship = memberships[i].member.relationShipCode
                // Skip only the subscriber's own entry
                if (memberships[i].member.firstName != idCardData.subscriber?.firstName || memberships[i].member.lastName != idCardData.subscriber?.lastName) memberItems.add(
                    membershipItem
                )
            }

            membershipAdapter = MembershipListAdapter(applicationContext, memberItems)
            membershipList?.adapter = membershipAdapter
            membershipAdapter?.notifyDataSetChanged()
        } else {
            membershipList?.visibility = View.GONE
        }
    }

    /**
     * Only the first Limits entry is used. Individual cells are bound first; then a whole
     * individual or family column is hidden when all four of its values are blank; then the
     * heading and separator are hidden when all eight are blank; finally the family cells and row
     * groups are bound. Null or empty limits hide every limit view.
     */
    private fun bindLimits(idCardData: DorteviaPrescriptionIdCard) {
        val limits = idCardData.limits
        if (!limits.isNullOrEmpty()) {
            val limitsData = limits[0]
            bindInNetDeductibleIndividual(limitsData)
            bindInNetMaxOopIndividual(limitsData)
            bindOutOfNetDeductibleIndividual(limitsData)
            bindOutOfNetMaxOopIndividual(limitsData)
            hideEmptyIndividualGroup(limitsData)
            hideEmptyFamilyGroup(limitsData)
            // The heading goes only when all eight values are blank. If only the individual values
            // are blank, for example, the heading stays for the family column.
            if (limitsData.inNetwork.deductibleLimits.individualLimit.isNullOrBlank() && limitsData.inNetwork.maxOutOfPocketLimits.individualLimit.isNullOrBlank() && limitsData.outOfNetwork.deductibleLimits.individualLimit.isNullOrBlank() && limitsData.outOfNetwork.maxOutOfPocketLimits.individualLimit.isNullOrBlank() && limitsData.inNetwork.deductibleLimits.familyLimit.isNullOrBlank() && limitsData.inNetwork.maxOutOfPocketLimits.familyLimit.isNullOrBlank() && limitsData.outOfNetwork.deductibleLimits.familyLimit.isNullOrBlank() && limitsData.outOfNetwork.maxOutOfPocketLimits.familyLimit.isNullOrBlank()
            ) {
                deductables.visibility = View.GONE
                separatorView.visibility = View.GONE
            }
            bindInNetFamilyLimits(limitsData)
            bindOutOfNetFamilyLimits(limitsData)
        } else {
            hideAllLimitViews()
        }
    }

    /**
     * Shows the value with a dollar prefix, e.g. 500 gives $500, and sets the content description
     * to that text plus R.string.withOutDot. A blank value hides only this cell, not its row.
     */
    private fun bindInNetDeductibleIndividual(limitsData: Limits) {
        if (limitsData.inNetwork.deductibleLimits.individualLimit.isNullOrBlank().not()) {
            inNetDeductableIndividualLimit.text =
                "$" + limitsData.inNetwork.deductibleLimits.individualLimit
            val originalContentDescription = inNetDeductableIndividualLimit.text
            val additionalDescription = getString(R.string.withOutDot)
            inNetDeductableIndividualLimit.contentDescription =
                "$originalContentDescription$additionalDescription"
        } else {
            inNetDeductableIndividualLimit.visibility = View.GONE
        }
    }

    /**
     * Same pattern as the in-network deductible, with R.string.withOutDot1 as the spoken suffix.
     */
    private fun bindInNetMaxOopIndividual(limitsData: Limits) {
        if (limitsData.inNetwork.maxOutOfPocketLimits.individualLimit.isNullOrBlank().not()) {
            inNetMaxOOPIndividualLimit.text =
                "$" + limitsData.inNetwork.maxOutOfPocketLimits.individualLimit
            val originalContentDescription = inNetMaxOOPIndividualLimit.text
            val additionalDescription = getString(R.string.withOutDot1)
            inNetMaxOOPIndividualLimit.contentDescription =
                "$originalContentDescription$additionalDescription"

        } else {
            inNetMaxOOPIndividualLimit.visibility = View.GONE
        }
    }

    /**
     * Same pattern for the out-of-network deductible, with R.string.withOutDot2 as the spoken
     * suffix.
     */
    private fun bindOutOfNetDeductibleIndividual(limitsData: Limits) {
        if (limitsData.outOfNetwork.deductibleLimits.individualLimit.isNullOrBlank().not()) {
            outOfNetDeductableIndividualLimit.text =
                "$" + limitsData.outOfNetwork.deductibleLimits.individualLimit

            val originalContentDescription = outOfNetDeductableIndividualLimit.text
            val additionalDescription = getString(R.string.withOutDot2)
            outOfNetDeductableIndividualLimit.contentDescription =
                "$originalContentDescription$additionalDescription"
        } else {
            outOfNetDeductableIndividualLimit.visibility = View.GONE
        }
    }

    /**
     * Same pattern for the out-of-network maximum, with R.string.withOutDot3 as the spoken suffix.
     */
    private fun bindOutOfNetMaxOopIndividual(limitsData: Limits) {
        if (limitsData.outOfNetwork.maxOutOfPocketLimits.individualLimit.isNullOrBlank().not()) {
            outOfNetMaxOOPIndividualLimit.text =
                "$" + limitsData.outOfNetwork.maxOutOfPocketLimits.individualLimit

            val originalContentDescription = outOfNetMaxOOPIndividualLimit.text
            val additionalDescription = getString(R.string.withOutDot3)
            outOfNetMaxOOPIndividualLimit.contentDescription =
                "$originalContentDescription$additionalDescription"
        } else {
            outOfNetMaxOOPIndividualLimit.visibility = View.GONE
        }
    }

    /**
     * Hides the whole individual column only when all four individual values are null or blank.
     */
    private fun hideEmptyIndividualGroup(limitsData: Limits) {
        if ((limitsData.inNetwork.deductibleLimits.individualLimit.isNullOrBlank() && limitsData.inNetwork.maxOutOfPocketLimits.individualLimit.isNullOrBlank() && limitsData.outOfNetwork.deductibleLimits.individualLimit.isNullOrBlank() && limitsData.outOfNetwork.maxOutOfPocketLimits.individualLimit.isNullOrBlank())) {
            individualGroup.visibility = View.GONE
        }
    }

    /**
     * Hides the whole family column only when all four family values are null or blank.
     */
    private fun hideEmptyFamilyGroup(limitsData: Limits) {
        if ((limitsData.inNetwork.deductibleLimits.familyLimit.isNullOrBlank() && limitsData.inNetwork.maxOutOfPocketLimits.familyLimit.isNullOrBlank() && limitsData.outOfNetwork.deductibleLimits.familyLimit.isNullOrBlank() && limitsData.outOfNetwork.maxOutOfPocketLimits.familyLimit.isNullOrBlank())) {
            familyGroup.visibility = View.GONE
        }
    }

    /**
     * Hides a row group when both its individual and family values are blank; for example, an
     * in-network deductible blank in both removes that row. This covers the in-network rows and
     * the out-of-network maximum row; the out-of-network deductible row is handled in
     * bindOutOfNetFamilyLimits. Family cells get a dollar prefix, and their content description is
     * the same text with no suffix.
     */
    private fun bindInNetFamilyLimits(limitsData: Limits) {
        if ((limitsData.inNetwork.deductibleLimits.individualLimit.isNullOrBlank() && limitsData.inNetwork.deductibleLimits.familyLimit.isNullOrBlank())) {
            inNetDeductableIndividualGroup.visibility = View.GONE
        }
        if ((limitsData.inNetwork.maxOutOfPocketLimits.individualLimit.isNullOrBlank() && limitsData.inNetwork.maxOutOfPocketLimits.familyLimit.isNullOrBlank())) {
            inNetMaxOOPIndividualGroup.visibility = View.GONE
        }
        if ((limitsData.outOfNetwork.maxOutOfPocketLimits.individualLimit.isNullOrBlank() && limitsData.outOfNetwork.maxOutOfPocketLimits.familyLimit.isNullOrBlank())) {
            outOfNetMaxOOPIndividualGroup.visibility = View.GONE
        }


        if (limitsData.inNetwork.deductibleLimits.familyLimit.isNullOrBlank().not()) {
            inNetDeductableFamilyLimit.text =
                "$" + limitsData.inNetwork.deductibleLimits.familyLimit
            inNetDeductableFamilyLimit.contentDescription = inNetDeductableFamilyLimit.text
        } else {
            inNetDeductableFamilyLimit.visibility = View.GONE
        }

        if (limitsData.inNetwork.maxOutOfPocketLimits.familyLimit.isNullOrBlank().not()) {
            inNetMaxOOPFamilyLimit.text =
                "$" + limitsData.inNetwork.maxOutOfPocketLimits.familyLimit
            inNetMaxOOPFamilyLimit.contentDescription = inNetMaxOOPFamilyLimit.text
        } else {
            inNetMaxOOPFamilyLimit.visibility = View.GONE
        }

    }

    /**
     * Hides the out-of-network deductible row when both of its values are blank, then binds or
     * hides the two out-of-network family cells the same way.
     */
    private fun bindOutOfNetFamilyLimits(limitsData: Limits) {
        if ((limitsData.outOfNetwork.deductibleLimits.individualLimit.isNullOrBlank() && limitsData.outOfNetwork.deductibleLimits.familyLimit.isNullOrBlank())) {
            outOfNetDeductableIndividualGroup.visibility = View.GONE
        }
        if (limitsData.outOfNetwork.deductibleLimits.familyLimit.isNullOrBlank().not()) {
            outOfNetDeductableFamilyLimit.text =
                "$" + limitsData.outOfNetwork.deductibleLimits.familyLimit
            outOfNetDeductableFamilyLimit.contentDescription = outOfNetDeductableFamilyLimit.text
        } else {
            outOfNetDeductableFamilyLimit.visibility = View.GONE
        }

        if (limitsData.outOfNetwork.maxOutOfPocketLimits.familyLimit.isNullOrBlank().not()) {
            outOfNetMaxOOPFamilyLimit.text =
                "$" + limitsData.outOfNetwork.maxOutOfPocketLimits.familyLimit
            outOfNetMaxOOPFamilyLimit.contentDescription = outOfNetMaxOOPFamilyLimit.text
        } else {
            outOfNetMaxOOPFamilyLimit.visibility = View.GONE
        }
    }

    /**
     * Used when the response has no limits: hides every row group, cell, column, heading and
     * separator.
     */
    private fun hideAllLimitViews() {
        inNetDeductableIndividualGroup.visibility = View.GONE
        inNetMaxOOPIndividualGroup.visibility = View.GONE
        outOfNetDeductableIndividualGroup.visibility = View.GONE
        outOfNetMaxOOPIndividualGroup.visibility = View.GONE
        deductables.visibility = View.GONE
        separatorView.visibility = View.GONE
        individualGroup.visibility = View.GONE
        familyGroup.visibility = View.GONE
        inNetDeductableIndividualLimit.visibility = View.GONE
        inNetMaxOOPIndividualLimit.visibility = View.GONE
        outOfNetDeductableIndividualLimit.visibility = View.GONE
        outOfNetMaxOOPIndividualLimit.visibility = View.GONE
        inNetDeductableFamilyLimit.visibility = View.GONE
        inNetMaxOOPFamilyLimit.visibility = View.GONE
        outOfNetDeductableFamilyLimit.visibility = View.GONE
        outOfNetMaxOOPFamilyLimit.visibility = View.GONE
    }

    /**
     * Hides the pharmacy heading and number together when the number text is empty.
     */
    private fun hidePharmacyIfEmpty() {
        if (mPharmacyContactNumber.text.isEmpty()) {
            val pharmacyHeading = findViewById<TextView>(R.id.PharmacyHelpDesk)
            pharmacyHeading.visibility = View.GONE
            mPharmacyContactNumber.visibility = View.GONE
        }
    }

    /**
     * A null or blank token leaves the icon hidden, as bindViews set it. Otherwise the icon is
     * shown and the token is stored in its tag for the click listener.
     */
    private fun setGoogleWalletToken(token: String?) {
        if (token.isNullOrBlank().not()) {
            imgAddToGoogleWallet.visibility = View.VISIBLE
            imgAddToGoogleWallet.tag = token
        }
    }
}
