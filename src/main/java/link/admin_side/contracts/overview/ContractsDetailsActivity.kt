/*
 * Shows one child's contracts as a list under a header card and sends each card action to the
 * view, manage (edit or copy) or delete flow. onCreate reads the child and header card from the
 * intent, builds the adapter, then asks the presenter for the default templates and the child's
 * contracts. Presenter callbacks store the templates, redraw the list and reload it after a
 * delete. The per-card callbacks are lambda fields handed to every ContractItem, and bottom-sheet
 * choices come back through onItemClicked. Returning from the manage or view screen with
 * RESULT_FIRST_USER reloads the list.
 */
package link.admin_side.contracts.overview

import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.navigateTo
import link.admin_side.contracts.navigateToManageActivity
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.overview.model.ContractItem
import link.admin_side.contracts.view.ContractViewActivity
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.view.BaseCardHead
import link.general.utils.ImageUtils
import link.general.utils.showSuccessDelete
import moxy.presenter.InjectPresenter

class ContractsDetailsActivity : BaseOverviewActivity(), ContractOverviewContract, AddContractListener, DialogItemClickListener<Long> {

    @InjectPresenter
    internal lateinit var presenter: ContractOverviewPresenter
    /**
     * Templates offered when adding a contract; showDefaultsResult turns a null result into an
     * empty list, and an empty list makes onAddContractClicked open a blank manage screen instead
     * of the picker.
     */
    private var defaultContracts: ArrayList<ContractsResponse.ContractModel<Any>> = arrayListOf()
    /**
     * Set in onCreate and read by getData, the list builder and the edit and copy lambdas, so none
     * of them may run before onCreate.
     */
    private lateinit var child: BaseChild<Nothing>

    private val viewClicked: (contractId: Long) -> Unit = { contractId: Long ->
        navigateTo(this, ContractViewActivity::class.java, contractId, true)
    }

    /**
     * Passes mode 1 to the manage screen, where copy passes 2 and both new-contract paths pass 0.
     */
    private val editClicked: (id: Long, child: BaseChild<*>) -> Unit = { id: Long, child: BaseChild<*> ->
        navigateToManageActivity(this, id, 1, child, ContractManageActivity.REQUEST_CODE)
    }

    /**
     * Unlike viewClicked, this passes false and a request code, so the result returns to
     * onActivityResult and can trigger a reload.
     */
    private val signClicked: (contractId: Long) -> Unit = { contractId: Long ->
        navigateTo(this, ContractViewActivity::class.java, contractId, false, ContractViewActivity.REQUEST_CODE)
    }

    private val copyClicked: (id: Long, child: BaseChild<*>) -> Unit = { id: Long, child: BaseChild<*> ->
        navigateToManageActivity(this, id, 2, child, ContractManageActivity.REQUEST_CODE)
    }

    /**
     * The id travels to the remove dialog as a string; delete() parses it back with toLong.
     */
    private val deleteClicked: (id: Long) -> Unit = {
        showDialogRemove(it.toString())
    }

    /**
     * Branches are checked in order, but the first three all open the view screen, so only a
     * contract that is both QR and signed is viewed and every other one, e.g. isQr=false, opens
     * edit; a null id becomes 0.
     */
    private val onFirstButtonClicked: (id: Long?, isQr: Boolean, isSigned: Boolean, hasSignatures: Boolean, isParentLinkSet: Boolean?) -> Unit = {
        id: Long?, isQr: Boolean, isSigned: Boolean, hasSignatures: Boolean, isParentLinkSet: Boolean? ->
        notifyVisibleItems()

        when {
            (isQr && isSigned && isParentLinkSet == true) -> {
                viewClicked(id ?: 0)
            }
            (isQr && isSigned && hasSignatures) -> {
                viewClicked(id ?: 0)
            }
            (isQr && isSigned) -> {
                viewClicked(id ?: 0)
            }
            else -> {
                editClicked(id ?: 0, child)
            }
        }
    }

    /**
     * The options depend on the same flags in the same order, e.g. isQr=true, isSigned=true,
     * hasSignatures=false, isParentLinkSet=null falls to the third branch and offers view, edit,
     * sign, copy and delete; the chosen entry returns through onItemClicked with this id.
     */
    private val onMenuButtonClicked: (id: Long?, isQr: Boolean, isSigned: Boolean, hasSignatures: Boolean, isParentLinkSet: Boolean?, view: CardInfo) -> Unit =
        { id: Long?, isQr: Boolean, isSigned: Boolean, hasSignatures: Boolean, isParentLinkSet: Boolean?, view: CardInfo ->
            notifyVisibleItems()

            val listOptions: ArrayList<BottomSheetDialogItem> = arrayListOf()
            when {
                (isQr && isSigned && isParentLinkSet == true) -> {
                    listOptions.add(BottomSheetDialogItem.view)
                    listOptions.add(BottomSheetDialogItem.copy)
                    listOptions.add(BottomSheetDialogItem.delete)
                }
                (isQr && isSigned && hasSignatures) -> {
                    listOptions.add(BottomSheetDialogItem.view)
                    listOptions.add(BottomSheetDialogItem.sign)
                    listOptions.add(BottomSheetDialogItem.copy)
                    listOptions.add(BottomSheetDialogItem.delete)
                }
                (isQr && isSigned) -> {
                    listOptions.add(BottomSheetDialogItem.view)
                    listOptions.add(BottomSheetDialogItem.edit)
                    listOptions.add(BottomSheetDialogItem.sign)
                    listOptions.add(BottomSheetDialogItem.copy)
                    listOptions.add(BottomSheetDialogItem.delete)
                }
                else -> {
                    listOptions.add(BottomSheetDialogItem.edit)
                    listOptions.add(BottomSheetDialogItem.copy)
                    listOptions.add(BottomSheetDialogItem.delete)
                }
            }
            BottomSheetFragment.newInstance(listOptions, this, id, view)
                .show(supportFragmentManager, "BottomDialogFragment")
        }

    /**
     * Swipe buttons 1 to 4 map to view, edit, sign and copy, and the delete button to the remove
     * dialog; each turns a null id into 0.
     */
    private val onSwipeBtn1Clicked: (id: Long?) -> Unit = {
        viewClicked(it ?: 0)
    }

    private val onSwipeBtn2Clicked: (id: Long?) -> Unit = {
        editClicked(it ?: 0, child)
    }

    private val onSwipeBtn3Clicked: (id: Long?) -> Unit = {
        signClicked(it ?: 0)
    }

    private val onSwipeBtn4Clicked: (id: Long?) -> Unit = {
        copyClicked(it ?: 0, child)
    }

    private val onSwipeDelClicked: (id: Long?) -> Unit = {
        deleteClicked(it ?: 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, which is why this runs before
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setTextToActionBar(resources.getString(R.string.contracts_overview_toolbar))
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // A missing or different extra throws here, because the cast is to a non-null type.
        child = intent.getSerializableExtra("child") as BaseChild<Nothing>
        initUI()
        // Runs after initUI so the adapter exists when the presenter's results arrive.
        getData()
    }

    private fun initUI() {
        setListHeader(BaseCardHead(this, intent.getSerializableExtra("cardInfo") as CardInfo))
        initAdapter()
    }

    fun getData() {
        presenter.getDefaultContractsList()
        presenter.getContractsForChild(child.id)
    }

    override fun showResult(result: ContractsResponse?) {
        hideProgress()
        showData(result)
    }

    override fun showDefaultsResult(result: ArrayList<ContractsResponse.ContractModel<Any>>?) {
        defaultContracts = result ?: arrayListOf()
    }

    /**
     * A non-numeric id would throw NumberFormatException in toLong.
     */
    override fun delete(id: String) {
        hideProgress()
        presenter.deleteContract(ContractToDelete(id.toLong()))
    }

    override fun showDeleteSuccess() {
        hideProgress()
        showSuccessDelete(this)
        // Only the child's contracts are reloaded; the cached templates are kept.
        presenter.getContractsForChild(child.id)
    }

    private fun showData(contractsResponse: ContractsResponse?) {
        updateAdapter(createFlexibleList(contractsResponse?.contracts))
    }

    override fun onFooterButtonClick() {
        onAddContractClicked(child)
    }

    private fun createFlexibleList(
        contracts: List<ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>>? = null
    ): MutableList<AbstractFlexibleItem<*>> {

        val list: MutableList<AbstractFlexibleItem<*>> = mutableListOf()

        // A null or empty list yields a single placeholder row and skips all the summary work
        // below.
        if (contracts.isNullOrEmpty()) {
            list.add(BaseEmptyItem("BaseEmptyItem", getString(R.string.contracts_overview_emptyList)))
            return list
        }

        val latestValidTill = contracts.sortedWith(compareByDescending { DateFormatter.getDateTimeValue(it.datetime) }).firstOrNull()?.datetime
        val latestValidTillString = if (latestValidTill != null) DateFormatter.getDateConverted(latestValidTill) else getString(R.string.n_a)

        val unSignedContracts = contracts.firstOrNull { it.isSigned == false }

        // contracts that have signatures, all of them from parents
        val anyUnConnectedContracts = contracts.firstOrNull { contract ->
            val hasNonParentSignature = contract.relationships?.signatures?.any { it.isParent == false }
            (contract.relationships?.signatures?.size ?: 0) >= 1 && hasNonParentSignature == false
        }

        val signedStatusString: String = when {
            unSignedContracts != null -> {
                getString(R.string.word_no)
            }
            anyUnConnectedContracts != null -> {
                getString(R.string.contracts_overview_item_parentOnly)
            }
            contracts.isNotEmpty() -> {
                getString(R.string.word_yes)
            }
            else -> {
                getString(R.string.n_a)
            }
        }

        val colorString: Int = when {
            unSignedContracts != null -> {
                ContextCompat.getColor(this, R.color.status_red)
            }
            anyUnConnectedContracts != null -> {
                ContextCompat.getColor(this, R.color.status_orange)
            }
            contracts.isNotEmpty() -> {
                ContextCompat.getColor(this, R.color.status_green)
            }
            else -> {
                ImageUtils.getThemeColor(this, R.attr._Text_pole_text)
            }
        }

        // Every ContractItem shares the same callback lambdas; its tag is built from the contract
        // id, and only the first contract, in the order the server sent them, gets true as the
        // last argument.
        contracts.forEachIndexed { index, it ->
            val childName = "${child.firstName} ${child.lastName}"
            list.add(
                ContractItem(
                    this,
                    "ContractItem ${it.id}",
                    it, childName, onFirstButtonClicked,
                    onMenuButtonClicked, onSwipeBtn1Clicked,
                    onSwipeBtn2Clicked, onSwipeBtn3Clicked,
                    onSwipeBtn4Clicked, onSwipeDelClicked, index == 0
                )
            )
        }
        return list
    }

    /**
     * With templates present, a picker sorted by capitalized name is shown; compareBy puts
     * templates with a null name first.
     */
    override fun onAddContractClicked(child: BaseChild<*>) {
        if (defaultContracts.isEmpty()) {
            navigateToManageActivity(this, null, 0, child, ContractManageActivity.REQUEST_CODE)
        } else {
            showDefaultListPopup(defaultContracts.sortedWith(compareBy { it.defaultContractName?.capitalize() }), child)
        }
    }

    /**
     * The picker shows each template's toString(), and the clicked position indexes back into this
     * same sorted list, so the labels and the list must stay in the same order.
     */
    private fun showDefaultListPopup(defaultContracts: List<ContractsResponse.ContractModel<*>>, child: BaseChild<*>) {
        val list = arrayListOf<String>()
        for (item in defaultContracts) {
            list.add(item.toString())
        }
        BottomListFragment.newInstance(
            list,
            object : BottomSheetClickListener {
                override fun onListItemClicked(position: Int, popupType: Int) {
                    // Opens the manage screen in new-contract mode 0, seeded with the chosen
                    // template's id.
                    navigateToManageActivity(this@ContractsDetailsActivity, defaultContracts[position].id, 0, child, ContractManageActivity.REQUEST_CODE)
                }
            },
            getString(R.string.contracts_overview_helper_title)
        )
            .show(supportFragmentManager, "BottomListFragment")
    }

    /**
     * Reloads only when the manage or view screen returns RESULT_FIRST_USER; RESULT_OK, a cancel
     * or any other request code leaves the list unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == ContractManageActivity.REQUEST_CODE || requestCode == ContractViewActivity.REQUEST_CODE)
            && resultCode == RESULT_FIRST_USER
        ) {
            presenter.getContractsForChild(child.id)
        }
    }

    /**
     * The id is the drawable resource of the chosen bottom-sheet entry; an unmatched id does
     * nothing, and a null contract id becomes 0.
     */
    override fun onItemClicked(id: Int, contractId: Long?, view: CardInfo?, position: Int) {
        when (id) {
            R.drawable.ic_magnifier -> viewClicked(contractId ?: 0)
            R.drawable.ic_edit -> editClicked(contractId ?: 0, child)
            R.drawable.ic_sign_pen -> signClicked(contractId ?: 0)
            R.drawable.ic_copy -> copyClicked(contractId ?: 0, child)
            R.drawable.ic_delete -> deleteClicked(contractId ?: 0)
        }
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    override fun isSearchEnabled(): Boolean {
        return false
    }
}
