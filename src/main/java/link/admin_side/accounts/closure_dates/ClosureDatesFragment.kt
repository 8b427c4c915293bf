/*
 * Shows an admin screen of closure dates, split into an active and an archived collapsible
 * section, and lets the user add, delete and sort them. Data flows from ClosureDatesPresenter into
 * showResult, which rebuilds the whole list through createFlexibleList; every add, update or
 * delete callback from the presenter just asks it to reload. New and edited dates arrive from
 * BottomSheetInputDialog as a local broadcast, so the receiver is live only between onResume and
 * onPause. Deletion goes through a confirmation dialog whose buttons differ for a date that
 * belongs to a range. The two spoiler fields keep the last built sections so that an unscoped sort
 * can reread them.
 */
package link.admin_side.accounts.closure_dates

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

import link.admin_side.accounts.closure_dates.data.ClosureDate
import link.admin_side.accounts.closure_dates.data.ClosureDatesResponse
import link.admin_side.accounts.closure_dates.models.ClosureDateItem
import link.admin_side.daily.common.BottomSheetInputEvent
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter

import moxy.presenter.InjectPresenter

class ClosureDatesFragment : BaseOverviewFragment(), ClosureDatesContract, SwipeCardButtonsListener<ClosureDate>,
    DialogItemClickListener<ClosureDate> {

    @InjectPresenter
    lateinit var presenter: ClosureDatesPresenter

    /**
     * Set on every createFlexibleList call to the section just built; read only by sort when no
     * section is given, where a null entry is skipped.
     */
    private var activeSpoiler: BaseExpandableSpoilerItem? = null
    private var archivedSpoiler: BaseExpandableSpoilerItem? = null


    override fun getToolbarTitleRes(): Int = R.string.closureDates_toolbar

    override fun isFloatingButtonVisible(): Boolean = true

    /**
     * Assumes the host activity is an ActivityNavigateMoxy, since any other host makes the cast
     * throw; does nothing while the fragment has no activity.
     */
    override fun initView(view: View) {
        activity?.let {
            (it as ActivityNavigateMoxy).toolbar.hideMoreButton()
        }
    }

    /**
     * The added, updated and deleted callbacks all reload the full list instead of patching the
     * adapter, so each date's section is worked out again from isPast.
     */
    override fun addedClosureDate(closureDate: ClosureDate) {
        presenter.getClosureDates()
    }

    override fun onResume() {
        super.onResume()
        // The same string serves as the filter action and, in the receiver, as the extra key that
        // holds the event.
        localBroadcastManager.registerReceiver(broadcastClosureDates, IntentFilter("BottomSheetInputDialogAction"))
    }

    override fun onPause() {
        super.onPause()
        localBroadcastManager.unregisterReceiver(broadcastClosureDates)
    }

    /**
     * The adapter is set up before the first load, because showResult hands its list to
     * updateAdapter.
     */
    override fun initData() {
        initAdapter()
        presenter.getClosureDates()
    }

    override fun showResult(response: ClosureDatesResponse) {
        updateAdapter(createFlexibleList(response.closureDates))
    }

    /**
     * Builds exactly two top-level items, active first and archived second, each holding its dates
     * or, when it has none, one empty-state placeholder. For example, three dates with isPast
     * true, false, true give an active section with one item and an archived section with two; an
     * empty input gives two sections that each hold only their placeholder. Item ids are built
     * from the date id, so the same date gets the same id across rebuilds.
     */
    private fun createFlexibleList(closureDates: List<ClosureDate>): List<AbstractFlexibleItem<*>> {
        val flexibleList = mutableListOf<AbstractFlexibleItem<*>>()

        val activeClosureDatesSpoilerItem = BaseExpandableSpoilerItem(
            "BaseExpandableSpoilerItem_0",
            getString(R.string.closureDates_spoiler_activeDates),
            R.drawable.ic_closure_dates,
            true
        ).apply {
            setSpoilerImageRes(R.drawable.ic_closure_dates)
            setMenuListener(this@ClosureDatesFragment)
        }
        val archivedClosureDatesSpoilerItem = BaseExpandableSpoilerItem(
            "BaseExpandableSpoilerItem_1",
            getString(R.string.closureDates_spoiler_archivedDates),
            R.drawable.ic_closure_dates,
            true
        ).apply {
            setSpoilerImageRes(R.drawable.ic_closure_dates)
            setMenuListener(this@ClosureDatesFragment)
        }

        closureDates.forEach {closureDate ->
            val item = ClosureDateItem("ClosureDateItem_${closureDate.id}", closureDate, this)
            if (closureDate.isPast) {
                archivedClosureDatesSpoilerItem.addSubItem(item)
            } else {
                activeClosureDatesSpoilerItem.addSubItem(item)
            }
        }
        // Checked after all dates are distributed, so the placeholder appears only when no date
        // went into this section.
        if (activeClosureDatesSpoilerItem.subItemsCount == 0) {
            activeClosureDatesSpoilerItem.addSubItem(
                BaseEmptyItem("BaseEmptyItem_0", getString(R.string.closureDates_item_noActiveDates))
            )
        }
        if (archivedClosureDatesSpoilerItem.subItemsCount == 0) {
            archivedClosureDatesSpoilerItem.addSubItem(
                BaseEmptyItem("BaseEmptyItem_1", getString(R.string.closureDates_item_noArchivedDates))
            )
        }
        // Kept for sort, which rebuilds the list from these sections' sub-items when no section is
        // chosen.
        this.archivedSpoiler = archivedClosureDatesSpoilerItem
        this.activeSpoiler = activeClosureDatesSpoilerItem
        flexibleList.add(activeClosureDatesSpoilerItem)
        flexibleList.add(archivedClosureDatesSpoilerItem)
        return flexibleList
    }

    /**
     * Offers delete as the only bottom-sheet action; the choice comes back through onItemClicked
     * together with this date.
     */
    override fun onLACMenuClicked(item: ClosureDate, cardInfo: CardInfo?, itemPosition: Int) {
        val bottomItems = mutableListOf(BottomSheetDialogItem.delete)
        val bottomSheetDialog = BottomSheetFragment.newInstance(
            ArrayList(bottomItems),
            this as DialogItemClickListener<Serializable>,
            item,
            cardInfo
        )
        bottomSheetDialog.show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onSwipeBtnDelClicked(item: ClosureDate?, cardInfo: CardInfo?, itemPosition: Int) {
        item?.let { onDeleteClicked(it) }
    }

    /**
     * Only the delete entry is handled; any other id or a null item does nothing.
     */
    override fun onItemClicked(id: Int, item: ClosureDate?, cardInfo: CardInfo?, position: Int) {
        item?.let {
            when (id) {
                BottomSheetDialogItem.delete.id -> {
                    onDeleteClicked(it)
                }
            }
        }
    }

    override fun updatedClosureDate() {
        presenter.getClosureDates()
    }

    override fun onSwipeBtn1Clicked(item: ClosureDate?, cardInfo: CardInfo?, itemPosition: Int) {
        //not in use
    }

    override fun onLACButton1Clicked(item: ClosureDate?, cardInfo: CardInfo?, itemPosition: Int) {
        //not in use
    }

    /**
     * Opens the input dialog in add mode, with no existing date, the current time and single
     * selection; its result returns through broadcastClosureDates as a non-edit event.
     */
    override fun onFooterButtonClick() {
        val cardInfo = CardInfo(getString(R.string.closureDates_dialog_title_add)).apply {
            avatarIconRes = R.drawable.ic_closure_dates
        }
        val dialog = BottomSheetInputDialog.newInstance(cardInfo, Date(), closureDate = null)
        dialog.isMultiselect = false
        dialog.show(childFragmentManager, BottomSheetInputDialog.TAG)
    }

    /**
     * For a date that is part of a range, the message names the title and the formatted first and
     * second entries of dateRange and offers one, all and cancel; otherwise it shows the formatted
     * date with delete and cancel.
     */
    private fun onDeleteClicked(closureDate: ClosureDate) {
        val messageInfo: String
        val positiveButtonTitle: String
        val negativeButtonTitle: String
        val neutralButtonTitle: String?
        if (closureDate.isPartOfRange == true) {
            messageInfo = getString(R.string.closureDates_alert_deleteRange,
                closureDate.title, DateTimeFormatter.getDateConverted(closureDate.dateRange?.get(0) ?: ""),
                DateTimeFormatter.getDateConverted(closureDate.dateRange?.get(1) ?: ""),
                closureDate.title)
            positiveButtonTitle = getString(R.string.btn_one)
            negativeButtonTitle = getString(R.string.btn_cancel)
            neutralButtonTitle = getString(R.string.btn_all)
        } else {
            messageInfo = getString(R.string.closureDates_alert_deleteSingleDate,
                DateTimeFormatter.getDateConverted(closureDate.date))
            positiveButtonTitle = getString(R.string.btn_delete)
            negativeButtonTitle = getString(R.string.btn_cancel)
            neutralButtonTitle = null
        }
        showDeleteAlertDialog(messageInfo, positiveButtonTitle, negativeButtonTitle, neutralButtonTitle, closureDate)
    }

    /**
     * The dialog can be closed only through its buttons, since both back-press cancelling and
     * outside touches are turned off. The positive button always deletes just this date.
     */
    fun showDeleteAlertDialog(
        messageInfo: String?,
        positiveButtonTitle: String?,
        negativeButtonTitle: String?,
        neutralButtonTitle: String?,
        closureDate: ClosureDate
    ) {
        val builder = AlertDialog.Builder(activity as Context?, R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(false).setPositiveButton(positiveButtonTitle) { dialog, which ->
            deleteClosureDate(closureDate)
            dialog.dismiss()
        }
        // For range dates the cancel title is placed on the neutral slot and the all title on the
        // negative slot, whose click deletes the whole range.
        if (closureDate.isPartOfRange == true) {
            negativeButtonTitle?.let {
                builder.setNeutralButton(it) { dialog, which ->
                    dialog.dismiss()
                }
            }
            neutralButtonTitle?.let {
                builder.setNegativeButton(it) { dialog, which ->
                    deleteClosureDate(closureDate, isAllRange = true)
                    dialog.dismiss()
                }
            }
        } else {
            negativeButtonTitle?.let {
                builder.setNegativeButton(it) { dialog, which ->
                    dialog.dismiss()
                }
            }
        }
        val alert = builder.create()
        alert.setTitle(R.string.warning)
        alert.setMessage(messageInfo)
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * Writes allRange on the passed object itself before handing it to the presenter; the default
     * of false means a single-date delete clears any earlier true value.
     */
    private fun deleteClosureDate(closureDate: ClosureDate, isAllRange: Boolean = false) {
        closureDate.allRange = isAllRange
        presenter.deleteClosureDate(closureDate)
    }

    override fun deletedClosureDate() {
        presenter.getClosureDates()
    }

    /**
     * Intents without the event extra are ignored. An edit event passes its whole ClosureDate to
     * the presenter, while an add event passes the note and the second and third entries of
     * values.
     */
    private val broadcastClosureDates: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getSerializableExtra("BottomSheetInputDialogAction") != null) {
                val event = intent.getSerializableExtra("BottomSheetInputDialogAction") as BottomSheetInputEvent
                if (event.isEditMode) {
                    presenter.updateClosureDate(event.closureDate)
                } else {
                    presenter.addClosureDate(event.note, event.values[1], event.values[2])
                }
            }
        }
    }

    override fun getOptions(): ArrayList<MenuOption> {
        return super.getOptions().apply {
            add(MenuOption.sortBy)
        }
    }

    /**
     * Returns the same ascending and descending date options whatever section is passed;
     * sortClosureDates turns the chosen one into a comparator through
     * ClosureDateItem.getComparator.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        return arrayListOf<SortingType>().apply {
            add(SortingType(R.string.helper_dateAsc))
            add(SortingType(R.string.helper_dateDesc))
        }
    }

    /**
     * With a section given, only that section is reordered: it is collapsed, its sub-items are
     * replaced by new ClosureDateItems in sorted order, and it is expanded again so its rows are
     * rebuilt from the replaced list.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        if (spoiler is BaseExpandableItem<*>) {
            flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(spoiler as IFlexible<*>))
            spoiler.apply {
                val sortedItems = sortClosureDates(subItems, selectedSortingType).map {
                    ClosureDateItem("ClosureDateItem_${it.id}", it, this@ClosureDatesFragment)
                }.toMutableList()
                subItems.clear()
                subItems.addAll(sortedItems)
            }
            flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(spoiler))
        } else {
            // With no spoiler, the dates are read from both spoilers' sub-items, so dates under
            // collapsed spoilers are kept too. The list is then split again into active and
            // archived by isPast.
            val closureDates = sortClosureDates(listOfNotNull(activeSpoiler, archivedSpoiler).flatMap { it.subItems }, selectedSortingType)
            updateAdapter(createFlexibleList(closureDates))
        }
    }

    /**
     * Only ClosureDateItem sub-items are kept, so empty-state placeholders are dropped; the dates
     * are then sorted in place with the comparator for the chosen type.
     */
    private fun sortClosureDates(items: List<IFlexible<*>>, selectedSortingType: SortingType): List<ClosureDate> {
        val closureDates = mutableListOf<ClosureDate>().apply {
            items.filterIsInstance<ClosureDateItem>().map {
                add(it.closureDate)
            }
        }
        val comparator = ClosureDateItem.getComparator(selectedSortingType)
        closureDates.sortWith(comparator)

        return closureDates
    }

}
