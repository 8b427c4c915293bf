/*
 * Shows one signature form so an admin can view it or sign it. The form id comes from the intent,
 * or from a push payload when one is present. The id goes to the presenter, whose callback
 * showResult stores signatureForm and then asks for the child's parents. Either showParentsResult
 * or showParentsError then fills the header and rebuilds the list through createFlexibleList. A
 * drawn signature goes from onSignatureAdded to presenter.signForm. showSignSuccess merges the
 * returned signatures and rebuilds the list, and showSignError shows a dialog. signatureForm and
 * listHeader are shared by every callback, so the list can only be built after showResult has run.
 */
package link.admin_side.general_signatures.view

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
import link.general.models.BaseParent
import link.general.push.PushModel
import link.general.ui.SignatureManageView
import link.general.ui.activity.BaseViewActivity
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.FlexibleAdapterUtils
import link.general.utils.TextUtils
import moxy.presenter.InjectPresenter

@Suppress("DEPRECATION", "UNCHECKED_CAST")
class GeneralSignaturesViewSignActivity : BaseViewActivity(), GeneralSignaturesViewSignContract, SignatureManageView.ISignatureManageView {
    /**
     * Intent extra keys, plus the request code a caller uses when it starts this screen for a
     * result.
     */
    companion object {
        const val GS_EXTRAS_KEY_SIGNATURE_ID = "generalSignatureId"
        const val GS_VIEW_SIGN_REQUEST_CODE = 140
        const val GS_EXTRAS_IS_SIGN_MODE = "isSignMode"
    }

    @InjectPresenter
    internal lateinit var presenter: GeneralSignatureViewSignPresenter

    /**
     * In this class the flag only chooses the toolbar title.
     */
    internal var isSignMode = false
    internal var signatureFormId: Long = 0
    private var childId: Long = 0

    private lateinit var rvList: RecyclerView
    lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>

    /**
     * Assigned only in showResult, so any earlier read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var signatureForm: GeneralSignatureViewModel
    /**
     * Stays null when loading parents fails, and createFlexibleList then adds no parent spoilers.
     */
    private var parents: List<BaseParent<*>>? = null
    lateinit var listHeader: GeneralSignatureViewHead


    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is added, so this call comes before
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The base activity may already be finishing here, and returning skips building the UI and
        // loading data.
        if (isFinishing)
            return

        setContentView(R.layout.layout_base_list)
        pushModel = intent.getSerializableExtra("babysPushOption") as? PushModel
        isSignMode = intent.getBooleanExtra(GS_EXTRAS_IS_SIGN_MODE, false)

        signatureFormId = intent.getLongExtra(GS_EXTRAS_KEY_SIGNATURE_ID, 0)
        childId = intent.getLongExtra("generalSignatureChildId", 0)

        // A push payload overrides the intent's form id, and a missing option id gives 0.
        if (pushModel != null) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Dismisses the notification that opened this screen, using its message id cut to an
            // Int.
            pushModel?.messageId?.let { notificationManager.cancel(it.toInt()) }
            signatureFormId = pushModel?.option?.id?.toLong() ?: 0
        }

        setTextToActionBar(getString(if (isSignMode) R.string.generalSignatures_sign_toolbar else R.string.generalSignatures_view_toolbar))

        init()
        getData()
    }

    private fun init() {
        rvList = findViewById<RecyclerView>(R.id.rvList)
        flexibleAdapter = BaseFlexibleAdapter(emptyList())
        flexibleAdapter.addListener(this)

        // The header is kept in a field because later callbacks change its child and info state
        // and then refresh it in place.
        listHeader = getHeader()
        flexibleAdapter.addScrollableHeader(listHeader)
        flexibleAdapter.setStickyHeaders(true)
        flexibleAdapter.setDisplayHeadersAtStartUp(true)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)

        rvList.adapter = flexibleAdapter

    }

    fun getHeader(): GeneralSignatureViewHead {
        return GeneralSignatureViewHead(getString(R.string.generalSignatures_viewSign_infocell_android))
    }

    private fun getData() {
        presenter.getSignatureFormById(signatureFormId, GeneralSignatureType.Form.apiVal)
    }

    /**
     * A form without a child asks for parents of id 0.
     */
    override fun showResult(signatureForm: GeneralSignatureViewModel) {
        if (signatureForm != null) {
            this.signatureForm = signatureForm
            presenter.getParents(this.signatureForm.child?.id ?: 0)
        }
    }

    override fun showParentsResult(parents: List<BaseParent<*>>) {
        this.parents = parents
        listHeader.setChild(this.signatureForm.child)
        flexibleAdapter.updateItem(listHeader)
        showData(createFlexibleList(this.signatureForm))
    }

    /**
     * Without parents the list still shows the form, the existing signatures and, if a parent
     * signed, the admin spoiler.
     */
    override fun showParentsError() {
        listHeader.setChild(this.signatureForm.child)
        flexibleAdapter.updateItem(listHeader)
        showData(createFlexibleList(this.signatureForm))
    }

    /**
     * RESULT_OK is set before the list is rebuilt so the caller learns that the form changed. The
     * signed flags are only recomputed when the returned list is non-empty, so an empty list keeps
     * the old flags.
     */
    override fun showSignSuccess(signatureForm: GeneralSignatureViewModel) {
        setResult(Activity.RESULT_OK)
        signatureForm?.let {
            this.signatureForm.signatures = it.signatures
            this.signatureForm.signatures?.let { signatures ->
                if (signatures.isNotEmpty()) {
                    // Any signature with isParent set counts as a parent signature, and any
                    // without it counts as the admin's.
                    this.signatureForm.isParentSigned = signatures.firstOrNull{ it.isParent } != null
                    this.signatureForm.isAdminSigned = signatures.firstOrNull{ !it.isParent } != null
                }
            }

            showData(createFlexibleList(this.signatureForm))
        }
    }

    fun showData(abstractFlexibleItems: List<AbstractFlexibleItem<*>>) {
        flexibleAdapter.updateDataSet(abstractFlexibleItems)
    }

    /**
     * The list is built in this order: the status info cell, then the form spoiler, then signature
     * spoilers. Once the admin has signed, one spoiler is shown per existing signature and the
     * method returns early. Otherwise there is one spoiler per known parent, plus an admin spoiler
     * once a parent has signed.
     */
    fun createFlexibleList(signatureForm: GeneralSignatureViewModel): MutableList<AbstractFlexibleItem<*>> {
        val list = mutableListOf<AbstractFlexibleItem<*>>()

        // sortOrder keeps item ids unique. The info cell uses 0 and the form spoiler uses 1, and
        // each signature spoiler takes the next number.
        var sortOrder = 0
        list.add(GeneralSignaturesViewItem("GeneralSignaturesViewItem_$sortOrder", getColoredInfocellText()))
        sortOrder++
        val item2 = BaseExpandableSpoilerItem("BaseExpandableItem${sortOrder}", if (signatureForm.title.isNullOrBlank()) "" else signatureForm.title!!.trim().capitalize(), R.drawable.ic_general_form, true)
        item2.addSubItem(GeneralSignaturesViewItem("${item2.id}_GeneralSignaturesViewItem_$sortOrder", if (signatureForm.description.isNullOrBlank()) "" else signatureForm.description!!.trim().capitalize()))
        list.add(item2)


        val parents = parents
        if (signatureForm.isAdminSigned && !signatureForm.signatures.isNullOrEmpty()) {
            // Sorts the form's own list in place using SignatureModel's natural ordering, so the
            // stored signatures are reordered too.
            signatureForm.signatures?.sort()
            var parentNumber = 0
            signatureForm.signatures?.forEach {
                sortOrder++
                val item2 = BaseExpandableSpoilerItem("BaseExpandableItem${sortOrder}", if (it.isParent) getString(R.string.generalSignatures_viewSign_spoiler_parentGuardian_android, ++parentNumber) else getString(R.string.generalSignatures_viewSign_spoiler_admin), R.drawable.ic_sign_pen, true)
                item2.addSubItem(GeneralSignaturesSignItem("${item2.id}_GeneralSignaturesViewItem_0", it, signatureForm.child, this))
                list.add(item2)
            }
            return list
        }
        else if (!parents.isNullOrEmpty()) {
            // each parent spoiler takes its own sort position
            parents.sortedBy { it.id }.forEachIndexed { index, baseParent ->
                sortOrder++
                val signature = signatureForm.signatures?.firstOrNull{
                    // Matches a signature by its userId turned into a Long. A parent with no match
                    // gets an unsigned placeholder with isParent true. Its name is first and last
                    // name joined by a space, with a missing part left empty.
                    it.userId?.toLong() == baseParent.id
                } ?: SignatureModel(null, signatureForm.id, baseParent.id, true, name = "${baseParent.firstName ?: ""} ${baseParent.lastName ?: ""}")
                // Parents are numbered 1, 2 and so on in ascending id order, not in the order the
                // presenter returned them.
                val item2 = BaseExpandableSpoilerItem("BaseExpandableItem${sortOrder}", getString(R.string.generalSignatures_viewSign_spoiler_parentGuardian_android, (index + 1)), R.drawable.ic_sign_pen, true)
                item2.addSubItem(GeneralSignaturesSignItem("${item2.id}_GeneralSignaturesViewItem_$index", signature, signatureForm.child, this))
                list.add(item2)
            }
        }
        // Reached only when the admin has not signed, because of the early return. The admin's
        // spoiler therefore appears only after a parent signed, so the admin can add a signature.
        if (signatureForm.isParentSigned){
            // The admin entry belongs to the current user, TotalApp.AID. Without a matching
            // signature a placeholder with isParent false is built from the user's stored name.
            val signature = signatureForm.signatures?.firstOrNull{ it.userId?.toLong() == TotalApp.AID.toLong() } ?: SignatureModel(null, signatureForm.id, TotalApp.AID.toLong(), false, name = "${TotalApp.FirstName ?: ""} ${TotalApp.LastName ?: ""}")
            sortOrder++
            val item2 = BaseExpandableSpoilerItem("BaseExpandableItem${sortOrder}", getString(R.string.generalSignatures_viewSign_spoiler_admin), R.drawable.ic_sign_pen, true)
            item2.addSubItem(GeneralSignaturesSignItem("${item2.id}_GeneralSignaturesViewItem_0", signature, signatureForm.child, this))
            list.add(item2)
        }

        return list
    }

    /**
     * Builds the two-line status text. Not signed by a parent gives red, signed by a parent but
     * not the admin gives orange, and all signed keeps the default green.
     */
    fun getColoredInfocellText(): CharSequence {
        var infocellText1: Spanned
        var infocellText2: String? = null
        var infoColor = R.color.status_green
        val firstName = signatureForm.child?.firstName ?: ""
        if (!signatureForm.isParentSigned) {
            infocellText1 = TextUtils.fromHtml(getString(R.string.generalSignatures_viewSign_spoilerSignatureForms_infocell_notSigned1_android, firstName))
            infocellText2 = getString(R.string.generalSignatures_viewSign_spoilerSignatureForms_infocell_notSigned2_android, firstName)
            infoColor = R.color.status_red
        }
        else if (signatureForm.isParentSigned && !signatureForm.isAdminSigned) {
            infocellText1 = TextUtils.fromHtml(getString(R.string.generalSignatures_viewSign_spoilerSignatureForms_infocell_adminSignRequires1_android, firstName))
            infocellText2 = getString(R.string.generalSignatures_viewSign_spoilerSignatureForms_infocell_adminSignRequires2_android, firstName)
            infoColor = R.color.status_orange
        }
        else {
            infocellText1 = TextUtils.fromHtml(getString(R.string.generalSignatures_viewSign_spoilerSignatureForms_infocell_signed1_android, firstName))
            infocellText2 = getString(R.string.generalSignatures_viewSign_spoilerSignatureForms_infocell_signed2_android, firstName)
        }
        // Only the first line is coloured and bold, and each span covers its full length.
        val spannableInfocellText1 = SpannableString(infocellText1)
        spannableInfocellText1.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, infoColor)), 0, infocellText1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableInfocellText1.setSpan(StyleSpan(Typeface.BOLD), 0, infocellText1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // TextUtils.concat keeps the spans of its parts, so the styling survives the joining.
        return android.text.TextUtils.concat(spannableInfocellText1, "\n", infocellText2)
    }

    override fun showSignError(error: String) {
        showAlertDialog(error)
    }

    /**
     * Toggles the header's info state from the toolbar button and redraws the header.
     */
    override fun manageHelpersVisibility() {
        super.manageHelpersVisibility()
        listHeader.onToolBarInfoButtonClick()
        flexibleAdapter.updateItem(listHeader)
    }

    /*
    *  START signature work
     */

    override fun onSignatureAdded(view: SignatureManageView) {
        // The view's tag must hold the signer's user id as a Long, and a null tag falls back to 0.
        // Any other type makes the cast throw, and a missing image makes the !! throw.
        val userId = (view.tag ?: 0L) as Long
        presenter.signForm(
                SignatureToSign(
                    signatureForm.id,
                    mutableListOf(
                        UserSignature(view.text ?: "", userId, view.imageBase64!!)
                    )
                )
        )
    }

    // not used
    override fun onSignatureRemoved(view: SignatureManageView) {
    }

    /*
    *  END signature work
     */

}
