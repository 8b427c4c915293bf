/*
 * Lists one child's outstanding signatures in two expandable sections, admin then parent, and
 * opens the matching screen when one is chosen to be signed. onCreate reads the card info and
 * child from the intent and sets the header and adapter. Each onResume asks the presenter for that
 * child's list, and the presenter answers through showResult, which rebuilds the whole list. Menu,
 * button, swipe and dialog clicks all end in onSignClicked, which picks a target activity from the
 * item's type string and fills its extras. child must be set in initUI before onResume calls
 * getData.
 */
package link.admin_side.signatures_required.view

import android.content.Intent
import android.os.Bundle
import android.view.Window

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.children.leaving.manage.LeavingChildSignActivity
import link.admin_side.contracts.view.ContractViewActivity
import link.admin_side.general_signatures.view.GeneralSignaturesViewSignActivity
import link.admin_side.legal.permissions.assign.manage.ManageAssignActivity
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity
import link.admin_side.parent.auth.view.AuthChildViewActivity
import link.admin_side.register.regmonth.attendance.RegisterWeekAttendanceActivity
import link.admin_side.signatures_required.SignatureType
import link.admin_side.signatures_required.overview.data.Child
import link.admin_side.signatures_required.view.data.SignaturesRequiredViewData
import link.admin_side.signatures_required.view.models.SignatureItem
import link.admin_side.signatures_required.view.models.SignatureRequiredViewListItem
import link.admin_side.signatures_required.view.models.SignatureViewEmptyListItem
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.push.PushModel
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseCardHead
import link.general.utils.DateTimeFormatter

import moxy.presenter.InjectPresenter

class SignatureRequiredDetailsActivity : BaseOverviewActivity(),
        SignatureRequiredViewContract,
        SwipeCardButtonsListener<SignatureItem>,
        DialogItemClickListener<SignatureItem> {

    companion object {
        const val BD_EXTRAS_INFO = "info"
        const val BD_EXTRAS_DATA = "data"
        const val BD_EXTRAS_CURR_ID = "currID"
        const val BD_EXTRAS_DOB = "dob"
        const val BD_SIGNATURES_REDIRECT = "isSignaturesRedirect"
        const val BD_EXTRAS_YEAR = "year"
        const val BD_EXTRAS_MON = "mon"
        const val BD_EXTRAS_AGE = "age"
        /**
         * BD_EXTRAS_SHORT and BD_EXTRAS_LONG are sent as the push type that tells
         * MedicalRecordActivity which kind of medical record to open.
         */
        const val BD_EXTRAS_SHORT = "Short"
        const val BD_EXTRAS_LONG = "long"
    }
    /**
     * Assigned by Moxy through the presenter binder, which creates a
     * SignatureRequiredViewPresenter and casts it into this property.
     */
    @InjectPresenter
    internal lateinit var presenter: SignatureRequiredViewPresenter
    internal var gridLayoutManager: SmoothScrollGridLayoutManager? = null
    /**
     * Set from the "child" extra in initUI; getData and every list item built in
     * createFlexibleList read it, so it must be assigned before the first onResume.
     */
    internal lateinit var child: Child

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features can only be requested before content is added to the window, so this
        // call has to come ahead of super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setTextToActionBar(getString(R.string.ps_signatures_required_overview_toolbar))
        initUI()
    }

    private fun initUI() {
        // Both extras are cast to non-null types, so a missing or differently typed "cardInfo" or
        // "child" extra throws here and the screen does not open.
        val info = intent.getSerializableExtra("cardInfo") as CardInfo
        child = intent.getSerializableExtra("child") as Child

        setListHeader(BaseCardHead(this, info))
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume, not just once in onCreate, rereads the list after the user
        // returns from a screen started by onSignClicked.
        getData()
    }

    private fun getData() {
        presenter.getSignaturesListByChildId(child.id)
    }

    /**
     * Callback from the presenter; a null result shows the "No data" error and leaves the adapter
     * untouched, while a non-null one replaces the whole item list.
     */
    override fun showResult(result: SignaturesRequiredViewData?) {
        if (result == null) showError("No data") else {
            setLayoutManager()
            updateAdapter(createFlexibleList(result.requiredSignaturesFromAdmins, result.requiredSignaturesFromParents))
        }
    }

    private fun setLayoutManager() {
        recyclerView.layoutManager = SmoothScrollLinearLayoutManager(this)
    }

    /**
     * Always returns exactly two spoiler items, admin first and parent second, and each one gets
     * at least one sub item. Sub item ids encode section and position: with two admin signatures
     * and a null parent list, the ids are SignaturesRequiredOverviewListItem_0_0,
     * SignaturesRequiredOverviewListItem_0_1 and SignatureViewEmptyListItem_1_0. This keeps every
     * id in the list distinct.
     */
    fun createFlexibleList(adminSignatures: List<SignatureItem>?, parentSignatures: List<SignatureItem>?):
            List<AbstractFlexibleItem<*>> {

        val flexibleItemList = ArrayList<AbstractFlexibleItem<*>>()

        val adminSpoiler = BaseExpandableSpoilerItem("ExpandableSpoilerItem_0", getString(R.string.signatures_required_view_spoiler_adminSignatures), R.drawable.ic_admin, true)
        // A null list and an empty list are handled alike: the section gets a single placeholder
        // row carrying the admin "empty" text.
        if (adminSignatures != null && !adminSignatures.isEmpty()) {
            adminSignatures.forEachIndexed { i, data ->
                adminSpoiler.addSubItem(SignatureRequiredViewListItem("SignaturesRequiredOverviewListItem_0_$i", data, child, listener = this))
            }
        } else {
            adminSpoiler.addSubItem(SignatureViewEmptyListItem("SignatureViewEmptyListItem_0_0", getString(R.string.signatures_required_view_emptyListAdmin)))
        }
        flexibleItemList.add(adminSpoiler)
        val parentSpoiler = BaseExpandableSpoilerItem("ExpandableSpoilerItem_1", getString(R.string.signatures_required_view_spoiler_parentSignatures), R.drawable.ic_parent, true)
        // Same rule as the admin section, using section index 1 in the ids and the parent "empty"
        // text.
        if (parentSignatures != null && ! parentSignatures.isEmpty()) {
            parentSignatures.forEachIndexed { i, data ->
                parentSpoiler.addSubItem(SignatureRequiredViewListItem("SignaturesRequiredOverviewListItem_1_$i", data, child, listener = this))
            }
        } else {
            parentSpoiler.addSubItem(SignatureViewEmptyListItem("SignatureViewEmptyListItem_1_0", getString(R.string.signatures_required_view_emptyListParent)))
        }
        flexibleItemList.add(parentSpoiler)
        return flexibleItemList
    }

    /**
     * Shows a bottom sheet that offers only the sign option. The activity is passed as its
     * DialogItemClickListener, so the user's choice comes back through onItemClicked.
     */
    override fun onLACMenuClicked(item: SignatureItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val list = ArrayList<BottomSheetDialogItem>()
        list.add(BottomSheetDialogItem.sign)
        val bottomSheetDialog: BottomSheetFragment<SignatureItem> = BottomSheetFragment.newInstance(list, this, item, cardInfo)
        bottomSheetDialog.show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onLACButton1Clicked(item: SignatureItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onSignClicked(item)
    }

    // Opens the screen matching the signature's type; unknown types do nothing
    val onSignClicked: (SignatureItem) -> Unit = { signatureItem ->
        var intent: Intent? = null
        val push = PushModel()
        val pushModelItem = PushModel.PushModelItem()
        when(signatureItem.type) {
            // push and pushModelItem are created fresh on each call, so fields set for one type
            // never carry over to a later click. The when compares item.type with each
            // SignatureType apiValue, and the first equal branch builds the intent.
            SignatureType.contracts.apiValue -> {
                intent = Intent(this, ContractViewActivity::class.java)
                intent.putExtra("id", signatureItem.id)
                intent.putExtra("isView", false)
            }
            SignatureType.attendanceRegister.apiValue -> {
                intent = Intent(this, RegisterWeekAttendanceActivity::class.java)
                intent.putExtra("childId", signatureItem.childId)
                // The month extra is getCalendarMonth's value plus one; for example, a returned 2
                // is sent as 3, while the year is passed unchanged.
                intent.putExtra("month", DateTimeFormatter.getCalendarMonth(signatureItem.datetime) + 1)
                intent.putExtra("year", DateTimeFormatter.getCalendarYear(signatureItem.datetime))
            }
            SignatureType.authorizedPerson.apiValue -> {
                // The id is not sent as a plain extra here: it goes as a string in the pid field
                // of a PushModel option under "babysPushOption".
                pushModelItem.pid = signatureItem.id.toString()
                push.option = pushModelItem
                intent = Intent(this, AuthChildViewActivity::class.java)
                intent.putExtra("babysPushOption", push)
            }
            SignatureType.leavingChild.apiValue -> {
                intent = Intent(this, LeavingChildSignActivity::class.java)
                // Unlike the contract branch, the departed child id is sent as a String, not as
                // the raw id value.
                intent.putExtra("departedChild", signatureItem.id.toString())
            }
            // Policy and permission signatures both open ManageAssignActivity. push.type chooses
            // the policies or permissions view, and EXTRAS_SIGNATURES_REDIRECT set to true marks
            // that the screen was opened from here.
            SignatureType.policy.apiValue -> {
                pushModelItem.policies_id = signatureItem.id.toString()
                pushModelItem.childId = signatureItem.childId.toString()
                push.type = ManageAssignActivity.SR_EXTRAS_VIEW_POLICIES
                push.option = pushModelItem
                intent = Intent(this, ManageAssignActivity::class.java)
                intent.putExtra("babysPushOption", push)
                intent.putExtra(ManageAssignActivity.EXTRAS_SIGNATURES_REDIRECT, true)
            }
            SignatureType.permission.apiValue -> {
                pushModelItem.permission_id = signatureItem.id.toString()
                pushModelItem.childId = signatureItem.childId.toString()
                push.type = ManageAssignActivity.SR_EXTRAS_VIEW_PERMISSIONS
                push.option = pushModelItem
                intent = Intent(this, ManageAssignActivity::class.java)
                intent.putExtra("babysPushOption", push)
                intent.putExtra(ManageAssignActivity.EXTRAS_SIGNATURES_REDIRECT, true)
            }
            // The short-term and long-term branches differ only in push.type, "Short" against
            // "long", which selects the record kind in MedicalRecordActivity.
            SignatureType.shortTerm.apiValue -> {
                pushModelItem.medical_id = signatureItem.id.toString()
                pushModelItem.childId = signatureItem.childId.toString()
                push.type = BD_EXTRAS_SHORT
                push.option = pushModelItem
                intent = Intent(this, MedicalRecordActivity::class.java)
                intent.putExtra("babysPushOption", push)
                intent.putExtra(MedicalRecordActivity.EXTRAS_SIGNATURES_REDIRECT, true)
            }
            SignatureType.longTerm.apiValue -> {
                pushModelItem.medical_id = signatureItem.id.toString()
                pushModelItem.childId = signatureItem.childId.toString()
                push.type = BD_EXTRAS_LONG
                push.option = pushModelItem
                intent = Intent(this, MedicalRecordActivity::class.java)
                intent.putExtra("babysPushOption", push)
                intent.putExtra(MedicalRecordActivity.EXTRAS_SIGNATURES_REDIRECT, true)
            }
            // Accident, incident and existing injury signatures share one branch; all three open
            // the admin accident view with the id in accident_id.
            SignatureType.accident.apiValue,
            SignatureType.incident.apiValue,
            SignatureType.existingInjury.apiValue -> {
                pushModelItem.accident_id = signatureItem.id.toString()
                pushModelItem.childId = signatureItem.childId.toString()
                push.type = MedicalAccidentViewActivity.EXTRAS_VIEW_ACCIDENT_ADMIN
                push.option = pushModelItem
                intent = Intent(this, MedicalAccidentViewActivity::class.java)
                intent.putExtra("babysPushOption", push)
            }
            // Passes the signature id and child id directly, with isSignMode set to true so the
            // general signature screen opens ready for signing.
            SignatureType.generalSignature.apiValue -> {
                intent = Intent(this, GeneralSignaturesViewSignActivity::class.java)
                intent.putExtra("isSignMode", true)
                intent.putExtra("generalSignatureId", signatureItem.id)
                intent.putExtra("generalSignatureChildId", signatureItem.childId)
            }
        }

        if (intent != null) startActivity(intent)
    }

    /**
     * Swipe button 1 behaves like the card's sign button and goes straight to onSignClicked.
     */
    override fun onSwipeBtn1Clicked(item: SignatureItem, cardInfo: CardInfo?, itemPosition: Int) {
        onSignClicked(item)
    }

    /**
     * The second swipe button and the delete button have empty bodies, so those swipe actions do
     * nothing on this screen.
     */
    override fun onSwipeBtn2Clicked(item: SignatureItem, cardInfo: CardInfo?, itemPosition: Int) {}
    override fun onSwipeBtnDelClicked(item: SignatureItem, cardInfo: CardInfo?, itemPosition: Int) {}
    override fun onItemClicked(id: Int, item: SignatureItem?, cardInfo: CardInfo?, position: Int) {
        // The chosen option id is ignored, so any option in the sheet leads to signing; a null
        // item makes the !! throw NullPointerException.
        onSignClicked(item!!)
    }

    /**
     * Turns off the base overview's search for this screen.
     */
    override fun isSearchEnabled(): Boolean
        = false
}
