/*
 * Shows a parent the signatures still required for one child and opens the screen where each one
 * can be signed. On every resume it asks the presenter for all required signatures of the parent
 * in TotalApp.AID. showResult then sets the global TotalApp.areSignaturesRequired flag, keeps only
 * the current child's items for the list and rewrites the header count. The sign button, the swipe
 * button and the bottom-sheet "sign" entry all go through onSignClicked. That lambda picks a
 * target activity from the item's type and starts it with the blocking extra.
 */
package link.parent_side.signatures_required

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.signatures_required.SignatureType
import link.admin_side.signatures_required.overview.data.Child
import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.admin_side.signatures_required.view.models.SignatureItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.models.TitleValuePair
import link.general.push.PushModel
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseCardHead
import link.general.utils.DateTimeFormatter
import link.parent_side.children.auth.ParentAuthChildViewActivity
import link.parent_side.children.departed.ChildrenParentDepartedViewActivity
import link.parent_side.contracts.view.ContractViewActivity
import link.parent_side.general_signatures.view.ParentGeneralSignaturesViewActivity
import link.parent_side.medical.MedicalParentInjuryActivity
import link.parent_side.medical.MedicalParentShortActivity
import link.parent_side.permissions.SignParentPermissionsActivity
import link.parent_side.questionnaires.view.QuestionnairesViewActivity
import link.parent_side.register.RegisterClockParentActivity
import link.parent_side.signatures_required.models.SignaturesRequiredDetailsListItem

import moxy.presenter.InjectPresenter

class SignaturesRequiredDetailsActivity : BaseOverviewActivity(), SignaturesRequiredOverviewContract, SwipeCardButtonsListener<SignatureItem>, DialogItemClickListener<SignatureItem> {
    /**
     * Intent extra keys; BD_EXTRAS_IS_BLOCKING is added to every intent that onSignClicked starts.
     */
    companion object {
        const val IS_PUSH_REDIRECT = "isPushRedirect"
        const val BD_EXTRAS_IS_FEED = "isFeed"
        const val BD_EXTRAS_CHILD_ID = "childId"
        const val BD_EXTRAS_LEAVING_ID = "leavingId"
        const val BD_EXTRAS_MONTH = "month"
        const val BD_EXTRAS_YEAR = "year"
        const val BD_EXTRAS_IS_BLOCKING = "isBlockingParentAccess"

        const val BD_EXTRAS_CURR_ID = "currID"
        const val BD_EXTRAS_AGE = "age"
        const val BD_EXTRAS_SHORT = "short"
        const val BD_EXTRAS_LONG = "long"
        const val BD_EXTRAS_DOB = "dob"
    }

    /**
     * Assigned by the Moxy binder class `SignaturesRequiredDetailsActivity$$PresentersBinder`
     * through its bind method.
     */
    @InjectPresenter
    internal lateinit var presenter: SignaturesRequiredOverviewPresenter

    /**
     * Stays null when the "child" extra is missing, and then createFlexibleList yields an empty
     * list whatever the presenter returns.
     */
    private var child: Child? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestFeature has to be called before any content is added, so it runs before
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setTextToActionBar(getString(R.string.ps_signatures_required_overview_toolbar))
        toolbar.hideFeedButton()
        // The cast throws ClassCastException if the "child" extra holds something other than a
        // Child.
        child = if (intent != null && intent.hasExtra("child")) intent.getSerializableExtra("child") as Child else null

        initUI()
    }

    private fun initUI() {
        // The header starts from the "cardInfo" extra, or from an empty CardInfo if there is none;
        // showResult later replaces its pairs.
        listHeader = BaseCardHead(
            this,
            if (intent != null && intent.hasExtra("cardInfo")) intent.getSerializableExtra("cardInfo") as CardInfo
            else CardInfo()
        )

        // The adapter is set up before any data arrives; rows are filled only when showResult runs
        // after getData.
        initAdapter()
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume refreshes the list and the global flag after returning from a
        // signing screen.
        getData()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    private fun showNoAccessDialog() {
        showAlertDialog(getString(R.string.ps_signatures_required_overview_alert_noAccess))
    }

    /**
     * While showResult has left the flag true, this only shows an alert and the screen stays open.
     * Otherwise it finishes with result code 1, which equals Activity.RESULT_FIRST_USER.
     */
    override fun navigateToMain() {
        if (TotalApp.areSignaturesRequired) showNoAccessDialog()
        else {
            setResult(1)
            finish()
        }
    }

    private fun getData() {
        // Requests the signatures for the whole parent account; filtering by child happens later
        // in createFlexibleList.
        presenter.getRequiredSignaturesByParentId(TotalApp.AID.toLong())
    }

    override fun showResult(signaturesData: ChildSignaturesData?) {}

    override fun showChildrenListResult(children: List<Child>?) {}

    override fun showResult(signatureItems: List<SignatureItem>?) {
        // Null or empty gives false; a single item for any child gives true, and navigateToMain
        // then blocks leaving.
        TotalApp.areSignaturesRequired = !signatureItems.isNullOrEmpty()

        updateAdapter(createFlexibleList(signatureItems))
        // The header shows the size of the full list returned, not the filtered one, or "0" for
        // null; updateItem redraws the header row.
        listHeader?.let {
            (it as BaseCardHead).cardInfo.pairs.let { pairs ->
                pairs.clear()
                pairs.add(TitleValuePair(
                    R.string.ps_signatures_required_overview_item_sigRequired,
                    signatureItems?.size?.toString() ?: "0",
                ))

                flexibleAdapter.updateItem(it)
            }
        }
    }

    /**
     * Keeps the items whose childId equals child.id, in their original order. Each row id is built
     * from the item's index in the full list. Example: items for children 5, 7 and 5 with current
     * child 5 give ids "0SignaturesRequiredDetailsListItem" and
     * "2SignaturesRequiredDetailsListItem".
     */
    private fun createFlexibleList(list: List<SignatureItem>?): List<AbstractFlexibleItem<*>> {
        val result = ArrayList<AbstractFlexibleItem<*>>()

        child?.let { currChild ->
            if (!list.isNullOrEmpty())
                list.forEachIndexed { i, item -> if (item.childId == currChild.id)
                    result.add(SignaturesRequiredDetailsListItem("${i}SignaturesRequiredDetailsListItem", item, this))
                }
        }

        return result
    }

    /**
     * Refresh is the only menu option; onRefreshClicked reloads through getData.
     */
    override fun getOptions(): ArrayList<MenuOption> {
        val options = ArrayList<MenuOption>()

        options.add(MenuOption.refresh)

        return options
    }

    override fun onRefreshClicked() {
        getData()
    }

    override fun onLACButton1Clicked(item: SignatureItem, cardInfo: CardInfo?, itemPosition: Int) {
        onSignClicked(item)
    }

    /**
     * The sheet offers only "sign"; the choice comes back to onItemClicked with the same item and
     * cardInfo.
     */
    override fun onLACMenuClicked(signatureItem: SignatureItem, cardInfo: CardInfo?, itemPosition: Int) {
        BottomSheetFragment.newInstance(
            arrayListOf(BottomSheetDialogItem.sign),
            this, signatureItem, cardInfo,
        ).show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, item: SignatureItem?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            BottomSheetDialogItem.sign.id -> {
                // also here only adds a scope; a null item is ignored.
                also { if (item != null) onSignClicked(item) }
            }
        }
    }

    override fun onSwipeBtn1Clicked(item: SignatureItem?, cardInfo: CardInfo?, itemPosition: Int) {
        if (item != null) onSignClicked(item)
    }

    /**
     * Compares the item's type string with each SignatureType apiValue in order, and the first
     * match builds the intent. Several branches wrap the ids in a PushModel sent as
     * "babysPushOption"; the others pass plain extras. twoYearCheck and any type that matches no
     * branch leave intent null, so nothing is started.
     */
    val onSignClicked: (signatureItem: SignatureItem) -> Unit = {
        val push = PushModel()
        val pushOption = PushModel.PushModelItem()
        val type = it.type
        var intent: Intent? = null

        when {
            // Policy and permission items open the same activity; they differ only in which id
            // field of pushOption is set and in push.type.
            type == SignatureType.policy.apiValue -> {
                pushOption.policies_id = it.id.toString()
                pushOption.childId = it.childId.toString()
                push.type = SignParentPermissionsActivity.BD_EXTRAS_VIEW_POLICIES
                push.option = pushOption
                intent = Intent(this, SignParentPermissionsActivity::class.java)
                intent.putExtra(SignParentPermissionsActivity.BD_EXTRAS_SIGN, true)
                intent.putExtra(SignParentPermissionsActivity.BD_EXTRAS_SIGNATURE_REQUIRED, true)
                intent.putExtra("babysPushOption", push)
            }
            type == SignatureType.permission.apiValue -> {
                pushOption.permission_id = it.id.toString()
                pushOption.childId = it.childId.toString()
                push.type = SignParentPermissionsActivity.BD_EXTRAS_VIEW_PERMISSIONS
                push.option = pushOption
                intent = Intent(this, SignParentPermissionsActivity::class.java)
                intent.putExtra(SignParentPermissionsActivity.BD_EXTRAS_SIGN, true)
                intent.putExtra(SignParentPermissionsActivity.BD_EXTRAS_SIGNATURE_REQUIRED, true)
                intent.putExtra("babysPushOption", push)
            }
            type == SignatureType.authorizedPerson.apiValue -> {
                pushOption.pid = it.id.toString()
                pushOption.childId = it.childId.toString()
                push.option = pushOption
                intent = Intent(this, ParentAuthChildViewActivity::class.java)
                intent.putExtra("babysPushOption", push)
            }
            // Short-term and long-term items both open MedicalParentShortActivity; push.type
            // "short" or "long" is the only difference.
            type == SignatureType.shortTerm.apiValue -> {
                pushOption.medical_id = it.id.toString()
                pushOption.childId = it.childId.toString()
                push.type = BD_EXTRAS_SHORT
                push.option = pushOption
                intent = Intent(this, MedicalParentShortActivity::class.java)
                intent.putExtra("babysPushOption", push)
            }
            type == SignatureType.longTerm.apiValue -> {
                pushOption.medical_id = it.id.toString()
                pushOption.childId = it.childId.toString()
                push.type = BD_EXTRAS_LONG
                push.option = pushOption
                intent = Intent(this, MedicalParentShortActivity::class.java)
                intent.putExtra("babysPushOption", push)
            }
            // Accident, incident and existing-injury items share one screen and one id field, and
            // push.type is left unset.
            type == SignatureType.accident.apiValue ||
                type == SignatureType.incident.apiValue ||
                type == SignatureType.existingInjury.apiValue -> {
                pushOption.accident_id = it.id.toString()
                pushOption.childId = it.childId.toString()
                push.option = pushOption
                intent = Intent(this, MedicalParentInjuryActivity::class.java)
                intent.putExtra("babysPushOption", push)
            }
            type == SignatureType.leavingChild.apiValue -> {
                intent = Intent(this, ChildrenParentDepartedViewActivity::class.java)
                // The id is passed as a String here, while the contract, questionnaire and
                // general-signature branches pass it as its own type.
                intent.putExtra(BD_EXTRAS_LEAVING_ID, it.id.toString())
            }
            type == SignatureType.contracts.apiValue -> {
                intent = Intent(this, ContractViewActivity::class.java)
                intent.putExtra("id", it.id)
                intent.putExtra("isView", false)
            }
            type == SignatureType.questionnaire.apiValue -> {
                intent = Intent(this, QuestionnairesViewActivity::class.java)
                intent.putExtra("extrasQuestionnaireId", it.id)
                intent.putExtra("extrasQuestionnaireChildId", it.childId)
            }
            type == SignatureType.attendanceRegister.apiValue -> {
                intent = Intent(this, RegisterClockParentActivity::class.java)
                intent.putExtra(BD_EXTRAS_CHILD_ID, it.childId)
                // The month sent is getCalendarMonth's result plus one, so a returned 0 is sent as
                // 1; the year is sent unchanged.
                intent.putExtra(BD_EXTRAS_MONTH, DateTimeFormatter.getCalendarMonth(it.datetime) + 1)
                intent.putExtra(BD_EXTRAS_YEAR, DateTimeFormatter.getCalendarYear(it.datetime))
            }
            type == SignatureType.generalSignature.apiValue -> {
                intent = Intent(this, ParentGeneralSignaturesViewActivity::class.java)
                intent.putExtra("generalSignatureId", it.id)
            }
            type == SignatureType.twoYearCheck.apiValue -> {
                // no screen is opened for this type
            }
        }

        intent?.let {
            // Applied after the when, so every target screen receives the blocking flag.
            it.putExtra(BD_EXTRAS_IS_BLOCKING, true)
            startActivity(it)
        }
    }
}
