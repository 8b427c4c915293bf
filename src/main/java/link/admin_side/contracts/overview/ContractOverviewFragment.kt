package link.admin_side.contracts.overview

import android.app.Activity
import android.content.Intent
import androidx.annotation.StringRes
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.Collections
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.navigateToManageActivity
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.overview.data.ContractsResponse.ContractModel
import link.admin_side.contracts.overview.data.ContractsResponse.RelationshipSignatureModel
import link.admin_side.contracts.overview.data.SignatureModelView
import link.admin_side.contracts.overview.data.SignedContractType
import link.admin_side.contracts.overview.model.ContractChildrenItem
import link.admin_side.contracts.overview.model.ContractOverviewHead
import link.admin_side.contracts.overview.model.ContractsExpandableRoomItem
import link.admin_side.contracts.view.ContractViewActivity
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.CroutonUtils
import link.general.utils.DateUtils
import link.general.utils.JsonUtils
import moxy.presenter.InjectPresenter

class ContractOverviewFragment :
    BaseOverviewFragment(),
    ContractOverviewContract,
    DialogItemClickListener<ContractChildrenItem>, SwipeCardButtonsListener<ContractChildrenItem> {

    @InjectPresenter
    internal lateinit var presenter: ContractOverviewPresenter
    /**
     * Filled asynchronously by showDefaultsResult; until it arrives, adding a contract behaves as
     * if no defaults exist.
     */
    private var defaultContracts: ArrayList<ContractModel<Any>> = arrayListOf()

    override fun initData() {
        // Defaults are requested before the overview so the add flow can offer templates; both
        // calls are independent and may finish in either order.
        presenter.getDefaultContractsList()
        presenter.getContractsList()
    }

    override fun getHeader(): BaseFlexibleHeader = ContractOverviewHead(
        this,
        getString(R.string.contracts_overview_infocell),
        getString(R.string.contracts_overview_spoiler)
    )

    /***
     * showError - shows error message
     * @param error - error to display
     */
    override fun showError(error: String) {
        super.showError(JsonUtils.getResultFullMessage(error))
    }

    /***
     * showResult - calls methods to process data and to show it
     * @param result - object of type ContractsResponse containing data
     */
    override fun showResult(result: ContractsResponse?) {
        hideProgress()
        showData(result)
    }

    /**
     * Saves received data
     * @param contractsList new contracts list
     */
    override fun showDefaultsResult(contractsList: ArrayList<ContractModel<Any>>?) {
        // A null list is stored as empty so onAddContractClicked skips the chooser and opens the
        // manage screen with no template.
        defaultContracts = contractsList ?: arrayListOf()
    }

    override fun delete(id: String) {
        hideProgress()
        // The id must be numeric; a non-numeric string throws NumberFormatException from toLong.
        presenter.deleteContract(ContractToDelete(id.toLong()))
    }

    override fun showDeleteSuccess() {
        hideProgress()
        CroutonUtils.showDeleted(activity)
        // The list is reloaded from the presenter rather than removing the item locally, so room
        // grouping and statuses are rebuilt.
        presenter.getContractsList()
    }

    /***
     * showData - shows data, transforms ContractsResponse object containing data to the required view
     * @param response - ContractsResponse containing data
     */
    private fun showData(response: ContractsResponse?) {
        //extracts contracts list out of ContractsResponse
        val contracts: List<ContractModel<RelationshipSignatureModel>>? = response?.contracts
        //extracts children list out of ContractsResponse
        val children: List<BaseChild<*>>? = response?.children?.sortedBy { it.firstName.toUpperCase() }
        //extracts rooms list out of ContractsResponse
        val rooms: List<BaseRoom>? = response?.rooms?.sortedBy { it.title.toUpperCase() }
        /* creates flexible list items out of contracts, children and rooms lists and displays it*/
        updateAdapter(createFlexibleList(contracts, children, rooms))
    }

    private fun createFlexibleList(
        contracts: List<ContractModel<RelationshipSignatureModel>>? = null,
        children: List<BaseChild<*>>? = null,
        rooms: List<BaseRoom>? = null
    ): List<AbstractFlexibleItem<*>> {
        // Returns an empty list when either children or rooms is null or empty, even if contracts
        // exist, because children are only shown nested under a room.
        val items = arrayListOf<AbstractFlexibleItem<*>>()
        //rooms will act as spoilers therefore creating spoiler items out of rooms list
        if (!children.isNullOrEmpty() && !rooms.isNullOrEmpty()) {
            //creates list of expandable item / children list pairs
            rooms.map { room ->
                Pair(
                    room,
                    children.filter { child ->
                        child.roomId == room.id
                    })
            }.forEachIndexed { expandableIndex, expectedResult: Pair<BaseRoom, List<BaseChild<*>>> ->
                //adds expandable item
                val expandableRoomItem = ContractsExpandableRoomItem(
                    "ExpandableRoomItem$expandableIndex",
                    expectedResult.first.title,
                    expectedResult.first.image,
                    expectedResult.first.id
                )
                //sets expandable item's menu listener
                expandableRoomItem.menuListener = this
                //sets expandable item's title
                expandableRoomItem.title = expectedResult.first.title
                // The room header is added even when no child belongs to it, so empty rooms still
                // appear as spoilers; children whose roomId matches no room are never shown.
                items.add(expandableRoomItem)

                //sets room title to the child
                expectedResult.second.forEach { child ->
                    child.roomTitle = expectedResult.first.title
                }

                //creates children item / contracts list pairs
                expectedResult.second.map { child: BaseChild<*> ->
                    //contracts list contains list of all contracts single child received from the backend
                    Pair(child, contracts?.filter { contract -> contract.childId == child.id }
                        ?: emptyList())
                }.map { expectedChildResult: Pair<BaseChild<*>, List<ContractModel<RelationshipSignatureModel>>> ->
                    //picks last contract from the list
                    val contract = expectedChildResult.second.sortedByDescending {
                        // Latest contract wins: sorted newest first by parsed datetime, so its
                        // dates drive the signatures cell and the highlighted-dates flag while the
                        // status is taken across all of the child's contracts.
                        DateFormatter.getDateTimeValue(it.datetime)
                    }.firstOrNull()
                    //picks contract lacking parent signature
                    val contractLackingSignature = expectedChildResult.second.firstOrNull {
                        it.isSigned == false
                    }
                    //picks contract lacking admin signature
                    val contractLackingAdminSignature = expectedChildResult.second.firstOrNull {
                        // A contract counts as lacking the admin signature only when it has at
                        // least one signature and none of them is a non-parent one; a null
                        // relationships or signatures list counts as having no signatures.
                        (it.relationships?.signatures?.size ?: 0) >= 1 && it.relationships?.signatures?.any { signature ->
                            signature.isParent == false
                        } == false
                    }
                    //signature model holds data which is shown in the signatures cell of the view
                    val signatureModel = SignatureModelView(
                        contract?.datetime,
                        contract?.datetimeReview,
                        when {
                            // Order matters: any contract without the parent signature marks the
                            // child NOT_SIGNED even if another contract only lacks the admin
                            // signature; PARTIALLY_SIGNED applies only when every contract is
                            // parent-signed.
                            contractLackingSignature != null -> SignedContractType.NOT_SIGNED
                            contractLackingAdminSignature != null -> SignedContractType.PARTIALLY_SIGNED
                            else -> SignedContractType.SIGNED
                        }.takeIf { expectedChildResult.second.isNotEmpty() })
                    //updates main expandable items with children
                    ContractChildrenItem(
                        "ChildItem ${expectedChildResult.first.id}",
                        expectedChildResult.first,
                        signatureModel,
                        hasContracts = expectedChildResult.second.isNotEmpty(),
                        listener = this,
                        isParentSignatureFilterable = expectedChildResult.second.any { it.isAssigned == true && it.isSigned == false },
                        isAdminSignatureFilterable = expectedChildResult.second.any { it.isAssigned == true && it.relationships?.signatures?.any { it.isParent == true }  == true && it.relationships?.signatures?.any { it.isParent == false }  == false},
                        isAnyReviewDateExpired = expectedChildResult.second.any { it.isAssigned == true && it.datetimeReview?.run { DateUtils.isDateExpired(this) } == true },
                        isLastContractReviewExpired = contract?.isAssigned == true && contract.datetimeReview?.run { DateUtils.isDateExpired(this) } == true)
                        .apply { title = "${expectedChildResult.first.firstName} ${expectedChildResult.first.lastName}" }
                }.forEach {
                    // Each child item becomes a sub item of its room, so the adapter list holds
                    // only room headers at top level.
                    expandableRoomItem.addSubItem(it)
                }
            }
        }
        return items
    }

    fun onAddContractClicked(child: BaseChild<*>) {
        if (defaultContracts.isEmpty()) {
            navigateToManageActivity(
                activity as ActivityNavigateMoxy,
                null,
                0,
                child,
                ContractManageActivity.REQUEST_CODE,
                this
            )
        } else {
            // Sorting here and passing the sorted list keeps the clicked position in step with the
            // shown labels; sorting only the labels would open the wrong template.
            showDefaultListPopup(defaultContracts.sortedBy { it.defaultContractName?.capitalize() }, child)
        }
    }

    private fun showDefaultListPopup(defaultContracts: List<ContractModel<Any>>, child: BaseChild<*>) {
        val fragment = BottomListFragment.newInstance(defaultContracts.map {
            it.toString()
        }.toCollection(ArrayList()), object :
            BottomSheetClickListener {
            override fun onListItemClicked(position: Int, popupType: Int) {
                navigateToManageActivity(
                    activity as ActivityNavigateMoxy,
                    defaultContracts[position].id,
                    0,
                    child,
                    ContractManageActivity.REQUEST_CODE,
                    this@ContractOverviewFragment
                )
            }
        }, getString(R.string.contracts_overview_helper_title))
        fragment.show((activity as ActivityNavigateMoxy).supportFragmentManager, "BottomListFragment")
    }

    /***
     * onActivityResult - refreshes list after a result from activity
     * @param requestCode - the request code
     * @param resultCode - the result code
     * @param data - the return data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode in arrayOf(ContractManageActivity.REQUEST_CODE, ContractViewActivity.REQUEST_CODE) && resultCode == Activity.RESULT_FIRST_USER) {
            presenter.getContractsList()
        }
    }

    override fun onLACButton1Clicked(item: ContractChildrenItem, cardInfo: CardInfo?, position: Int) {
        // Visible items are refreshed before acting so any open swipe state is reset.
        notifyVisibleItems()
        if (item.hasContracts) {
            onViewClicked(item, cardInfo)
        } else {
            onAddContractClicked(item.child)
        }
    }

    override fun onLACMenuClicked(
        item: ContractChildrenItem,
        cardInfo: CardInfo?,
        position: Int
    ) {
        notifyVisibleItems()
        val items = arrayListOf<BottomSheetDialogItem>()
        // Viewing is offered only when the child has at least one contract; adding is always
        // offered.
        if (item.hasContracts) {
            items.add(BottomSheetDialogItem.view)
        }
        items.add(BottomSheetDialogItem.add)
        val bottomFragment = BottomSheetFragment.newInstance(
            items,
            this,
            item,
            cardInfo
        )
        bottomFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(itemId: Int, item: ContractChildrenItem?, cardInfo: CardInfo?, position: Int) {
        when (itemId) {
            R.drawable.ic_add_btn -> {
                // The item is expected to be non-null for these menu entries; a null item throws
                // here.
                onAddContractClicked(item!!.child)
            }
            R.drawable.ic_magnifier -> onViewClicked(item!!, cardInfo)
        }
    }

    override fun onSwipeBtn1Clicked(item: ContractChildrenItem, cardInfo: CardInfo?, position: Int) {
        if (item.hasContracts) {
            onViewClicked(item, cardInfo)
        } else {
            onAddContractClicked(item.child)
        }
    }

    override fun onSwipeBtn2Clicked(item: ContractChildrenItem, cardInfo: CardInfo?, position: Int) {
        onAddContractClicked(item.child)
    }

    fun onViewClicked(item: ContractChildrenItem, cardInfo: CardInfo?) {
        val intent = Intent(activity, ContractsDetailsActivity::class.java)
        intent.putExtra("child", item.child)
        intent.putExtra("cardInfo", cardInfo)
        startActivity(intent)
    }

    override fun getOptions(): ArrayList<MenuOption> {
        val options = super.getOptions()
        options.add(MenuOption.showFilters)
        return options
    }

    override fun handleOptionSelection(selectedOption: Int) {
        super.handleOptionSelection(selectedOption)
        if (selectedOption == MenuOption.viewDefaultContracts.id) {
            onFooterButtonClick()
        }
    }

    override fun getFilters(): ArrayList<FilterType> {
        val filterList = ArrayList<FilterType>()
        filterList.add(FilterType(R.string.filter_defaultNoFilter))
        filterList.add(FilterType(R.string.filter_noContractAssigned))
        filterList.add(FilterType(R.string.filter_parentSignRequired))
        filterList.add(FilterType(R.string.filter_adminSignRequired))
        filterList.add(FilterType(R.string.filter_reviewDatePast))
        return filterList
    }

    override fun sort(
        selectedSortingType: SortingType,
        spoiler: ISorted?
    ) {
        // A null spoiler means there is nothing to sort, so the call is ignored.
        spoiler ?: return
        //sorting children contained in the given spoiler item
        val item = spoiler as BaseExpandableItem<*>
        //fetching position of the given spoiler item
        val position: Int = flexibleAdapter.getGlobalPositionOf(item)
        // collapsing item prior to sorting items within
        flexibleAdapter.collapse(position)
        // Sub items are replaced in place on the same list the item holds, since the item keeps
        // its own reference; the unchecked cast assumes every sub item is a ContractChildrenItem.
        val itemSubItems = item.subItems as MutableList<ContractChildrenItem>
        //making a shallow copy of the subItems
        val subItems = ArrayList(itemSubItems)
        //clearing subItems in order to allow for order to change
        itemSubItems.clear()
        //sorting list of items
        Collections.sort(subItems, ContractChildrenItem.getComparator(selectedSortingType))
        //adding sorted list of items to the subItems
        itemSubItems.addAll(subItems)
        //expanding spoiler item
        flexibleAdapter.expand(position)
        // When the sorted room is at the top, the list is scrolled back to the start so the header
        // stays visible after re-expanding.
        if (position == 0 || position == 1) {
            recyclerView?.scrollToPosition(0)
        }
    }

    override fun onSwipeBtnDelClicked(item: ContractChildrenItem, cardInfo: CardInfo?, position: Int) {}

    @StringRes
    override fun getToolbarTitleRes(): Int = R.string.contracts_overview_toolbar
}
