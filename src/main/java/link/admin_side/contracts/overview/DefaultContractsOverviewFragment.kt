/*
 * Shows the admin list of default contracts and routes the user's actions on them to other screens
 * or to the presenter. The Moxy presenter loads the list through getDefaultContractsList, which is
 * called from initData, a local broadcast, a result code of 1 and a successful delete. It hands
 * the list back through showDefaultsResult, which sets the layout manager, stores the list in
 * contracts and builds the adapter items. View, edit, copy and delete arrive from card buttons,
 * swipe buttons or the bottom sheet, and each one goes through one of the four id lambdas. Sorting
 * rebuilds the items from the stored contracts using getComparator.
 */
package link.admin_side.contracts.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.recyclerview.widget.RecyclerView

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

import link.babysdays.R
import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.navigateTo
import link.admin_side.contracts.navigateToDefaultManageActivity
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.overview.model.ContractOverviewHead
import link.admin_side.contracts.overview.model.DefaultContractItem
import link.admin_side.contracts.view.DefaultContractViewActivity
import link.admin_side.mainmenu.MainMenuAdminActivity
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomMenuClickListener
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.showSuccessDelete

import moxy.presenter.InjectPresenter

class DefaultContractsOverviewFragment : BaseOverviewFragment(),
                                         ContractOverviewContract,
                                         DialogItemClickListener<Long>,
                                         BottomMenuClickListener,
                                         SwipeCardButtonsListener<Long> {
    /**
     * Filled in by DefaultContractsOverviewFragment$$PresentersBinder through Moxy; because it is
     * lateinit, reading it before that throws.
     */
    @InjectPresenter
    internal lateinit var presenter: ContractOverviewPresenter
    
    /**
     * Holds the last list shown; sort() rebuilds from it, and an in-place sort in
     * createFlexibleList can reorder it.
     */
    var contracts: ArrayList<ContractsResponse.ContractModel<Any>>? = null
    override var sortingType: SortingType? = null

    /**
     * Each lambda takes a contract id, and the host activity must be a MainMenuAdminActivity or
     * the cast throws.
     */
    private val viewClicked: (Long) -> Unit = {
        navigateTo(activity as MainMenuAdminActivity, DefaultContractViewActivity::class.java, it, true)
    }

    /**
     * Edit and copy open the same manage screen and differ only in the mode argument, 1 or 2; the
     * footer button opens it with id 0 and mode 0.
     */
    private val editClicked: (Long) -> Unit = {
        navigateToDefaultManageActivity(activity as MainMenuAdminActivity, it, 1)
    }

    private val copyClicked: (Long) -> Unit = {
        navigateToDefaultManageActivity(activity as MainMenuAdminActivity, it, 2)
    }

    /**
     * Deleting here only opens the removal dialog with the id as text; delete(id) below turns the
     * text back into a Long for the presenter.
     */
    private val deleteClicked: (Long) -> Unit = {
        showDialogRemove(it.toString())
    }


    /******************* Listeners ********************/
    override fun onLACButton1Clicked(item: Long, menuItem: CardInfo?, pos: Int) {
        notifyVisibleItems()
        viewClicked(item)
    }
    override fun onLACMenuClicked(item: Long, menuItem: CardInfo?, pos: Int) {
        notifyVisibleItems()
        // The sheet gets the contract id, the card info and this fragment as listener, so the
        // chosen entry comes back through onItemClicked.
        val items = ArrayList<BottomSheetDialogItem>()
        items.add(BottomSheetDialogItem.view)
        items.add(BottomSheetDialogItem.edit)
        items.add(BottomSheetDialogItem.copy)
        items.add(BottomSheetDialogItem.delete)
        BottomSheetFragment.newInstance(
                items,
                this, item, menuItem
        ).show(childFragmentManager, "BottomDialogFragment")
    }
    override fun onSwipeBtn1Clicked(item: Long, menuItem: CardInfo?, pos: Int) {
        viewClicked(item)
    }
    override fun onSwipeBtn2Clicked(item: Long, menuItem: CardInfo?, pos: Int) {
        editClicked(item)
    }
    override fun onSwipeBtn3Clicked(item: Long, menuItem: CardInfo?, pos: Int) {
        copyClicked(item)
    }
    override fun onSwipeBtnDelClicked(item: Long, menuItem: CardInfo?, pos: Int) {
        deleteClicked(item)
    }
    /********************* Broadcast ******************/
    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Any local broadcast with the action defaultContractChanged reloads the whole
                // list.
                presenter.getDefaultContractsList()
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("defaultContractChanged"))
    }
    /*************** BaseOverviewContract ****************/
    override fun getToolbarTitleRes(): Int = R.string.contracts_overview_toolbar_default
    override fun getHeader(): BaseFlexibleHeader = ContractOverviewHead(this, getString(R.string.contracts_overview_infocell_default), getString(R.string.contracts_overview_spoiler_default))
    override fun initData() {
        presenter.getDefaultContractsList()
    }
    override fun isFloatingButtonVisible() = true
    /***************** ContractOverviewContract **********/
    override fun showResult(result: ContractsResponse?) {}
    override fun showDefaultsResult(result: ArrayList<ContractsResponse.ContractModel<Any>>?) {
        // The layout manager is replaced on every result, before the adapter is filled.
        setLayoutManager()
        showData(result)
    }
    override fun showDeleteSuccess() {
        requireActivity().showSuccessDelete()
        presenter.getDefaultContractsList()
    }
    /****************** Default Contract Model ***********/
    private fun showData(contractsList: ArrayList<ContractsResponse.ContractModel<Any>>?) {
        contracts = contractsList

        // A null list and an empty list both switch the header to the empty spoiler text and clear
        // the adapter; listHeader must be the ContractOverviewHead that getHeader creates, or the
        // cast throws.
        if(!contracts.isNullOrEmpty()) {
            (listHeader as ContractOverviewHead).spoilerText = getString(R.string.contracts_overview_spoiler_default)

            // Names are first ordered by their capitalized form, with null names first, and
            // createFlexibleList may reorder them again if a sorting type is set. For example,
            // beta, Alpha and gamma come out as Alpha, beta, gamma.
            updateAdapter(createFlexibleList(
                    contracts?.sortedBy { (it.defaultContractName?.capitalize()) }
            ))
        } else {
            (listHeader as ContractOverviewHead).spoilerText = getString(R.string.contracts_overview_spoiler_empty_default)
            updateAdapter(emptyList())
        }
    }
    private fun setLayoutManager() {
        recyclerView?.layoutManager = SmoothScrollLinearLayoutManager(activity)
    }
    private fun createFlexibleList(list: List<ContractsResponse.ContractModel<Any>>? = null): List<AbstractFlexibleItem<*>> {
        return ArrayList<AbstractFlexibleItem<*>>().also { flexibleList ->
            if(list.isNullOrEmpty()) {
                // showData never passes an empty list, so this single placeholder row comes only
                // through sort().
                flexibleList.add(BaseEmptyItem("DefaultContractsEmptyItem_0", getString(R.string.contracts_overview_emptyList_default)))
            } else {
                // With a sorting type chosen, the list is sorted in place by the chosen name order
                getComparator()?.takeIf {
                    list.size > 1
                }?.run {
                    Collections.sort(list, this)
                }
                // Each item id is DefaultContractItem plus its position, so the ids follow the
                // current order.
                list.forEachIndexed { i, item ->
                    flexibleList.add(DefaultContractItem("DefaultContractItem$i", item, this@DefaultContractsOverviewFragment))
                }
            }
        }
    }
    override fun onFooterButtonClick() {
        navigateToDefaultManageActivity(activity as MainMenuAdminActivity, 0, 0)
    }
    override fun onMenuItemClicked(id: Int) {

    }
    override fun delete(id: String) {
        // toLong throws a NumberFormatException on text that is not a number.
        presenter.deleteContract(ContractToDelete(id.toLong()))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 reloads the list; the request code and all other result codes are
        // ignored.
        when (resultCode) {
            1 -> {
                presenter.getDefaultContractsList()
            }
        }
    }

    override fun onItemClicked(id: Int, item: Long?, cardInfo: CardInfo?, pos: Int) {
        when(id) {
            // Sheet entries are matched by their drawable resource ids, and a null item id becomes
            // 0.
            R.drawable.ic_magnifier -> viewClicked(item ?: 0L)
            R.drawable.ic_edit -> editClicked(item ?: 0L)
            R.drawable.ic_copy -> copyClicked(item ?: 0L)
            R.drawable.ic_delete -> deleteClicked(item ?: 0L)
        }
    }

    override fun getOptions(): ArrayList<MenuOption> {
        // Adds the sort option to whatever options the base fragment already offers.
        val list = super.getOptions()
        list.add(MenuOption.sortBy)
        return list
    }

    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        // The order comes from getComparator, which reads the sortingType property; the
        // selectedSortingType argument is not read here.
        updateAdapter(
            createFlexibleList(contracts)
        )
    }

    /**
     * Only two choices are offered, name ascending and name descending, each identified by its
     * string resource id.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        return ArrayList<SortingType>().also { list ->
            list.add(SortingType(R.string.helper_nameAsc))
            list.add(SortingType(R.string.helper_nameDesc))
        }
    }

    fun getComparator(): Comparator<ContractsResponse.ContractModel<Any>>? {
        // run on a non-null value returns Unit, so this returns null only when sortingType is
        // null, and the list then keeps its incoming order.
        sortingType?.run {  } ?: return null
        // Name ascending gives ascending order; every other id falls to the descending branch.
        // Both branches throw if a name is null.
        return when (sortingType!!.id) {
            R.string.helper_nameAsc -> {
                // Case is ignored, so Beta compared with alpha gives a positive result and alpha
                // comes first; the descending branch swaps the operands.
                Comparator { item1, item2 -> item1.defaultContractName!!.compareTo(item2.defaultContractName!!, true) }
            }
            else -> {
                Comparator { item1, item2 -> item2.defaultContractName!!.compareTo(item1.defaultContractName!!, true) }
            }
        }
    }

    override fun getSpoilerTitle() = getString(R.string.helper_sortBy)
    override fun getSpoilerImage() = ""
    override fun getSpoilerImageRes() = R.drawable.ic_sort
}
