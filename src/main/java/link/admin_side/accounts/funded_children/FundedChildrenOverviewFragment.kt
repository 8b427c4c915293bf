/*
 * Lists funded children grouped under expandable room headers and opens a child's funded hours
 * screen from any view action. initData asks the presenter to load, and onGotFundedChildren turns
 * the reply into room items with the children nested inside, then hands them to the adapter.
 * Swipe, card and bottom-sheet actions all route to onViewClicked. Filters and extra sorting
 * orders are added to those of the base overview screen, and sort reorders the children inside one
 * room.
 */
package link.admin_side.accounts.funded_children

import android.content.Intent

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Currency

import link.admin_side.accounts.funded_children.data.FundedChildRecordsResponse
import link.admin_side.accounts.funded_children.data.FundedChildrenResponse
import link.admin_side.accounts.funded_children.data.FundedHours
import link.admin_side.accounts.funded_children.data.FundedRecordResponse
import link.admin_side.accounts.funded_children.funded_hours.FundedHoursActivity
import link.admin_side.accounts.funded_children.models.FundedChildrenOverviewItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.FilterType
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener

import moxy.presenter.InjectPresenter

class FundedChildrenOverviewFragment : BaseOverviewFragment(), SwipeCardButtonsListener<BaseChild<FundedHours>>,
    FundedChildrenOverviewContract, DialogItemClickListener<BaseChild<FundedHours>> {
    @InjectPresenter
    lateinit var presenter: FundedChildrenOverviewPresenter

    override fun getToolbarTitleRes(): Int = R.string.menu_accounts_fundedChildren

    override fun initData() = presenter.getFundedChildren()

    override fun onGotFundedChildren(response: FundedChildrenResponse) {
        updateAdapter(createFlexibleList(response))
    }

    /**
     * Rooms are added first, so the list holds only room items when children are attached.
     * Children reach the adapter only as sub-items.
     */
    private fun createFlexibleList(data: FundedChildrenResponse): MutableList<AbstractFlexibleItem<*>> {
        val result = mutableListOf<AbstractFlexibleItem<*>>()

        data.rooms.forEach { room ->
            val flexibleRoom = ExpandableRoomItem(room.id.toString(), room.image).apply {
                title = room.title
                setMenuListener(this@FundedChildrenOverviewFragment)
            }
            result.add(flexibleRoom)
        }

        // A null or blank currency code gives an empty symbol. Otherwise every child item gets
        // that code's symbol for the default locale.
        val currency = if (TotalApp.CURRENCY.isNullOrBlank().not()) {
            Currency.getInstance(TotalApp.CURRENCY).symbol
        } else ""

        // The cast below holds because result contains only rooms at this point. A child whose
        // roomId matches no room is left out. Ids are compared as strings, so roomId 7 matches the
        // room built with "7".
        data.children.forEach { baseChild ->
            val flexibleItem = FundedChildrenOverviewItem(
                "FundedOverviewItem_${baseChild.id}",
                baseChild,
                currency,
                this
            )
            // Each child goes under the room matching its roomId
            (result as List<ExpandableRoomItem>).firstOrNull { it.id == baseChild.roomId.toString() }?.addSubItem(flexibleItem)
        }
        return result
    }

    override fun onSwipeBtn1Clicked(item: BaseChild<FundedHours>, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }

    override fun onLACButton1Clicked(item: BaseChild<FundedHours>, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }

    override fun onLACMenuClicked(item: BaseChild<FundedHours>, cardInfo: CardInfo?, itemPosition: Int) {
        // This fragment is the sheet's listener, so picking its single entry comes back through
        // onItemClicked with the same item and card info.
        BottomSheetFragment.newInstance(
            arrayListOf(BottomSheetDialogItem.view), this, item, cardInfo
        ).show(childFragmentManager, "BottomMenuFragment")
    }

    /**
     * The chosen id is not checked, so every entry opens the funded hours screen.
     */
    override fun onItemClicked(id: Int, item: BaseChild<FundedHours>?, cardInfo: CardInfo?, position: Int) {
        onViewClicked(item!!)
    }

    override fun onGotChildRecords(response: FundedChildRecordsResponse) {
    }

    override fun onFundedHoursDeleted() {
    }

    override fun onStatusChanged() {
    }

    override fun onGotFundedRecord(response: FundedRecordResponse) {
    }

    private fun onViewClicked(item: BaseChild<FundedHours>) {
        requireActivity().startActivity(Intent(requireContext(), FundedHoursActivity::class.java).apply {
            putExtra("chid", item.id)
        })
    }

    override fun getOptions(): ArrayList<MenuOption> {
        val options = super.getOptions()
        options.add(MenuOption.showFilters)
        return options
    }

    override fun getFilters(): ArrayList<FilterType> {
        return arrayListOf(
            FilterType(R.string.filter_defaultNoFilter),
            FilterType(R.string.filter_withFundedInvoices),
            FilterType(R.string.filter_withoutFundedInvoices),
        )
    }

    /**
     * Keeps the base options and appends ascending and descending orders by invoice value and by
     * last invoice. sort passes the chosen one to FundedChildrenOverviewItem.getComparator.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val sortingOptions = super.getSortingOptions(spoiler)
        sortingOptions.add(SortingType(R.string.helper_invoiceValueAsc))
        sortingOptions.add(SortingType(R.string.helper_invoiceValueDesc))
        sortingOptions.add(SortingType(R.string.helper_lastInvoiceAsc))
        sortingOptions.add(SortingType(R.string.helper_lastInvoiceDesc))
        return sortingOptions
    }

    /**
     * Only a room header spoiler is sorted, and any other or null spoiler is ignored. The room is
     * collapsed before its sub-items are replaced and expanded afterwards, so the adapter redraws
     * its children in the new order. The cast holds because createFlexibleList adds only
     * FundedChildrenOverviewItem sub-items.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        val expandableItem = spoiler as? ExpandableRoomItem

        if (expandableItem != null) {
            flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(expandableItem))
            // A sorted copy is needed because subItems is cleared next.
            val copy = expandableItem.subItems.map { it as FundedChildrenOverviewItem }
                .sortedWith(FundedChildrenOverviewItem.getComparator(selectedSortingType))
            expandableItem.subItems.clear()
            expandableItem.subItems.addAll(copy)
            flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(expandableItem))
        }
    }
}
