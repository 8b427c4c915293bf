/*
 * Shows one general signature form to a parent and lets the parent sign it. onCreate reads the
 * form id from the intent or a push, sets up the list adapter and header, and asks the presenter
 * for the form. showResult stores the form and builds the list from it. Signing goes from the
 * signature view's callback to presenter.signForm, and showSignSuccess merges the returned
 * signatures, works out again who has signed and rebuilds the list. The infocell text and the sign
 * request both read the stored form, so showResult must run before either of them.
 */
package link.parent_side.general_signatures.view

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.admin_side.general_signatures.overview.models.GeneralSignatureType
import link.admin_side.general_signatures.view.data.SignatureModel
import link.admin_side.general_signatures.view.data.SignatureToSign
import link.admin_side.general_signatures.view.data.UserSignature
import link.admin_side.general_signatures.view.models.GeneralSignatureViewHead
import link.admin_side.general_signatures.view.models.GeneralSignaturesSignItem
import link.admin_side.general_signatures.view.models.GeneralSignaturesViewItem
import link.babysdays.R
import link.general.TotalApp
import link.general.push.PushModel
import link.general.ui.SignatureManageView
import link.general.ui.activity.BaseViewActivity
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.TextUtils
import moxy.presenter.InjectPresenter

/**
 * The parent's view of one general signature form: the form, the parent's own signature (signed
 * here when still missing) and, once given, the admin's signature.
 */
@Suppress("DEPRECATION")
class ParentGeneralSignaturesViewActivity : BaseViewActivity(), ParentGeneralSignatureViewContract, SignatureManageView.ISignatureManageView {
    companion object {
        const val GS_EXTRAS_KEY_SIGNATURE_ID = "generalSignatureId"
        const val GS_EXTRAS_IS_SIGN_MODE = "isSignMode"
    }

    @InjectPresenter
    internal lateinit var presenter: ParentGeneralSignatureViewPresenter

    /**
     * In the code here, this only chooses between the sign and view toolbar titles.
     */
    internal var isSignMode = false
    /**
     * This stays 0 when neither the intent nor the push gives an id.
     */
    internal var signatureFormId: Long = 0

    private lateinit var rvList: RecyclerView
    lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>

    /**
     * Set by showResult; since it is lateinit, reading it before then throws.
     */
    lateinit var signatureForm: GeneralSignatureViewModel
    lateinit var listHeader: GeneralSignatureViewHead

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        if (isFinishing)
            return

        setContentView(R.layout.layout_base_list)
        pushModel = intent.getSerializableExtra("babysPushOption") as? PushModel
        isSignMode = intent.getBooleanExtra(GS_EXTRAS_IS_SIGN_MODE, false)
        signatureFormId = intent.getLongExtra(GS_EXTRAS_KEY_SIGNATURE_ID, 0)

        // Opened from a notification, the form id comes from the push payload.
        if (pushModel != null) {
            // The notification is dismissed by using the message id as its notification id; a null
            // message id leaves the notification in place.
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            pushModel?.messageId?.let { notificationManager.cancel(it.toInt()) }
            // A push without an option or an id gives form id 0, which replaces any id from the
            // extra.
            signatureFormId = pushModel?.option?.id?.toLong() ?: 0
        }

        setTextToActionBar(getString(if (isSignMode) R.string.generalSignatures_sign_toolbar else R.string.generalSignatures_view_toolbar))

        // init must run before the request, because showResult uses the adapter and header that
        // init creates.
        init()
        // The form type's API value tells the presenter which kind of signature to fetch.
        presenter.getSignatureById(signatureFormId, GeneralSignatureType.Form.apiVal)
    }

    private fun init() {
        rvList = findViewById(R.id.rvList)
        // The list starts empty and is filled by showData, and the activity itself is added as the
        // adapter's listener.
        flexibleAdapter = BaseFlexibleAdapter(emptyList())
        flexibleAdapter.addListener(this)
        listHeader = GeneralSignatureViewHead(getString(R.string.generalSignatures_viewSign_infocell_android))
        // The header is kept in listHeader so that showResult and manageHelpersVisibility can
        // change it and ask the adapter to redraw it.
        flexibleAdapter.addScrollableHeader(listHeader)
        flexibleAdapter.setStickyHeaders(true)
        flexibleAdapter.setDisplayHeadersAtStartUp(true)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
    }

    override fun showResult(signatureForm: GeneralSignatureViewModel) {
        // The field is assigned first because getColoredInfocellText, which runs while the list is
        // built, reads the field and not the argument.
        this.signatureForm = signatureForm
        listHeader.setChild(signatureForm.child)
        flexibleAdapter.updateItem(listHeader)
        showData(createFlexibleList(signatureForm))
    }

    override fun showSaved() {
        // RESULT_OK tells the launching screen that something changed.
        setResult(Activity.RESULT_OK)
    }

    override fun showSignSuccess(signatureModel: GeneralSignatureViewModel) {
        setResult(Activity.RESULT_OK)
        // The server's list replaces the stored signatures, but when that list is empty the
        // earlier flags are kept. For example, a list holding only a parent signature sets
        // isParentSigned to true and isAdminSigned to false, so the infocell turns orange.
        signatureForm.signatures = signatureModel.signatures
        if (signatureForm.signatures.isNotEmpty()) {
            signatureForm.isParentSigned = signatureForm.signatures.firstOrNull { it.isParent } != null
            signatureForm.isAdminSigned = signatureForm.signatures.firstOrNull { !it.isParent } != null
        }
        showData(createFlexibleList(signatureForm))
    }

    override fun showSignError(error: String) {
        showAlertDialog(error)
    }

    fun showData(abstractFlexibleItems: List<AbstractFlexibleItem<*>>) {
        flexibleAdapter.updateDataSet(abstractFlexibleItems)
    }

    fun createFlexibleList(signatureForm: GeneralSignatureViewModel): MutableList<AbstractFlexibleItem<*>> {
        // Ids come from a running counter: infocell item 0, form spoiler 1, parent spoiler 2 and,
        // only when an admin signature exists, admin spoiler 3. Each sub-item id starts with its
        // spoiler's id.
        val list = mutableListOf<AbstractFlexibleItem<*>>()
        var sortOrder = 0
        list.add(GeneralSignaturesViewItem("GeneralSignaturesViewItem_$sortOrder", getColoredInfocellText()))
        sortOrder++
        val formItem = BaseExpandableSpoilerItem("BaseExpandableItem$sortOrder", if (signatureForm.title.isNullOrBlank()) "" else signatureForm.title!!.trim().capitalize(), R.drawable.ic_general_form, true)
        // The title and the description are treated alike: blank becomes empty text, and otherwise
        // the text is trimmed and its first letter upper-cased.
        formItem.addSubItem(GeneralSignaturesViewItem("${formItem.id}_GeneralSignaturesViewItem_$sortOrder", if (signatureForm.description.isNullOrBlank()) "" else signatureForm.description!!.trim().capitalize()))
        list.add(formItem)

        // The parent's own signature, or an unsigned one to sign here.
        val parentSignature = signatureForm.signatures.firstOrNull { it.isParent && it.userId == TotalApp.AID.toLong() }
                ?: signatureForm.signatures.firstOrNull { it.isParent }
                ?: SignatureModel(null, signatureForm.id, TotalApp.AID.toLong(), true, name = "${TotalApp.FirstName ?: ""} ${TotalApp.LastName ?: ""}")
        // The parent signature above is the first match of three: the parent signature whose
        // userId is TotalApp.AID, then any parent signature, then a placeholder for TotalApp.AID
        // named from the stored first and last names, where a missing part gives empty text.
        sortOrder++
        val parentItem = BaseExpandableSpoilerItem("BaseExpandableItem$sortOrder", getString(R.string.generalSignatures_viewSign_spoiler_parentGuardian_android, 1), R.drawable.ic_sign_pen, true)
        parentItem.addSubItem(GeneralSignaturesSignItem("${parentItem.id}_GeneralSignaturesViewItem_0", parentSignature, signatureForm.child, this))
        list.add(parentItem)

        // The admin section is added only once a non-parent signature exists.
        signatureForm.signatures.firstOrNull { !it.isParent }?.let { adminSignature ->
            sortOrder++
            val adminItem = BaseExpandableSpoilerItem("BaseExpandableItem$sortOrder", getString(R.string.generalSignatures_viewSign_spoiler_admin), R.drawable.ic_sign_pen, true)
            adminItem.addSubItem(GeneralSignaturesSignItem("${adminItem.id}_GeneralSignaturesViewItem_0", adminSignature, signatureForm.child, this))
            list.add(adminItem)
        }
        return list
    }

    /**
     * Red while the parent has not signed, orange while the admin has not, green when both have.
     */
    fun getColoredInfocellText(): CharSequence {
        // Only the first line is coloured and bold, and the second stays plain. The first case
        // that applies wins, so a form the admin has signed but the parent has not still shows
        // red.
        val infocellText1: Spanned
        val infocellText2: String
        var infoColor = R.color.status_green
        // A missing child or first name leaves the name placeholder in the texts empty.
        val firstName = signatureForm.child?.firstName ?: ""
        if (!signatureForm.isParentSigned) {
            infocellText1 = TextUtils.fromHtml(getString(R.string.generalSignatures_viewSign_spoilerSignatureForms_infocell_notSigned1_android, firstName))
            infocellText2 = getString(R.string.generalSignatures_viewSign_spoilerSignatureForms_infocell_notSigned2_android, firstName)
            infoColor = R.color.status_red
        } else if (!signatureForm.isAdminSigned) {
            infocellText1 = TextUtils.fromHtml(getString(R.string.generalSignatures_viewSign_spoilerSignatureForms_infocell_adminSignRequires1_android, firstName))
            infocellText2 = getString(R.string.generalSignatures_viewSign_spoilerSignatureForms_infocell_adminSignRequires2_android, firstName)
            infoColor = R.color.status_orange
        } else {
            infocellText1 = TextUtils.fromHtml(getString(R.string.generalSignatures_viewSign_spoilerSignatureForms_infocell_signed1_android, firstName))
            infocellText2 = getString(R.string.generalSignatures_viewSign_spoilerSignatureForms_infocell_signed2_android, firstName)
        }
        val spannableInfocellText1 = SpannableString(infocellText1)
        spannableInfocellText1.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, infoColor)), 0, infocellText1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableInfocellText1.setSpan(StyleSpan(Typeface.BOLD), 0, infocellText1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return android.text.TextUtils.concat(spannableInfocellText1, "\n", infocellText2)
    }

    override fun manageHelpersVisibility() {
        super.manageHelpersVisibility()
        // The header toggles its info state and is redrawn through updateItem so that the change
        // shows.
        listHeader.onToolBarInfoButtonClick()
        flexibleAdapter.updateItem(listHeader)
    }

    override fun onSignatureAdded(view: SignatureManageView) {
        // When the view's tag is set, it must be a Long user id; without a tag, TotalApp.AID is
        // used.
        val userId = (view.tag ?: TotalApp.AID.toLong()) as Long
        // The signature image must be present because it is read with !!, and missing text is sent
        // as empty text.
        presenter.signForm(
                SignatureToSign(
                        signatureForm.id,
                        mutableListOf(UserSignature(view.text ?: "", userId, view.imageBase64!!))
                )
        )
    }

    override fun onSignatureRemoved(view: SignatureManageView) {
    }
}
