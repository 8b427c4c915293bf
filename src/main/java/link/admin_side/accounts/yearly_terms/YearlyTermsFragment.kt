/*
 * Shows the yearly terms for the year held in the inherited calendar, loading them through the
 * presenter and reloading whenever the year changes or a term is saved. Adding and editing use an
 * input dialog that talks back over local broadcasts. A "date_availability_check" broadcast goes
 * to presenter.checkDate, and showDateAvailable sends the answer back as
 * "date_availability_result". A "yearly_term_updated" broadcast carries the finished term to the
 * presenter to be saved. Deleting asks for confirmation first and then removes only the matching
 * row. Both receivers are registered in initBroadcastReceiver and unregistered in onDestroy.
 */
package link.admin_side.accounts.yearly_terms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.Calendar
import link.admin_side.accounts.expenses.overview.models.InvoicesHeader
import link.admin_side.accounts.yearly_terms.data.YearlyTerm
import link.admin_side.accounts.yearly_terms.data.YearlyTermResponse
import link.admin_side.accounts.yearly_terms.data.YearlyTermsResponse
import link.admin_side.accounts.yearly_terms.models.YearlyTermItem
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.activity.InvoicesInputDialog
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter
import link.general.utils.showErrorToast
import moxy.presenter.InjectPresenter

class YearlyTermsFragment: BaseOverviewFragment(), YearlyTermsContract,
    SwipeCardButtonsListener<YearlyTerm>, DialogItemClickListener<YearlyTerm> {

    /**
     * Set only in initBroadcastReceiver; because it is lateinit, reading it before then throws,
     * and onDestroy reads it.
     */
    lateinit var updateReceiver: BroadcastReceiver

    /**
     * Extra keys read from and written to the local broadcasts this fragment sends and receives.
     */
    companion object {
        const val EXTRAS_ID = "id"
        const val EXTRAS_TITLE = "title"
        const val EXTRAS_DATE = "date"
        const val EXTRAS_START_DATE = "startDate"
        const val EXTRAS_END_DATE = "endDate"
        const val IS_START_DATE = "isStartDate"
        const val CURRENT_RECORD_ID = "currentRecordId"
        const val DATE_AVAILABILITY = "dateAvailability"
    }

    @InjectPresenter
    lateinit var presenter: YearlyTermsPresenter

    override fun getToolbarTitleRes(): Int = R.string.yearlyTerms_toolbar

    override fun getHeader(): InvoicesHeader {
        return InvoicesHeader(this, calendar, true)
    }

    override fun isFloatingButtonVisible() = true

    override fun isSearchEnabled(): Boolean = false

    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "date_availability_check") {
                    // A missing date becomes an empty string and a missing record id becomes 0, so
                    // a term that has no id yet is checked with id 0.
                    presenter.checkDate(
                        intent.getStringExtra("date") ?: "",
                        intent.getLongExtra(CURRENT_RECORD_ID, 0),
                        intent.getBooleanExtra(IS_START_DATE, false)
                    )
                }
            }
        }
        updateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "yearly_term_updated") {
                    val id = intent.getLongExtra(EXTRAS_ID, 0)
                    val title = intent.getStringExtra(EXTRAS_TITLE)
                    val startDate = intent.getStringExtra(EXTRAS_START_DATE)
                    val endDate = intent.getStringExtra(EXTRAS_END_DATE)
                    // The term is saved only when the title and both dates are present, and its id
                    // falls back to 0. The dates are stored as dateRange in start, end order, and
                    // onAddEditClicked reads them back by that order.
                    if (title != null && startDate != null && endDate != null) presenter.addEditYearlyTerm(
                        YearlyTerm(
                            id,
                            title,
                            listOf(
                                startDate,
                                endDate
                            )
                        )
                    )
                }
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter("date_availability_check"))
        localBroadcastManager.registerReceiver(updateReceiver, IntentFilter("yearly_term_updated"))
    }

    override fun initData() {
        // Only the year field of the calendar selects the terms; the month and day play no part.
        presenter.getYearlyTerms(calendar.get(Calendar.YEAR))
    }

    override fun showResult(response: YearlyTermsResponse?) {
        // A null response, or one without terms, gives an empty list and clears the rows.
        updateAdapter(createFlexibleList(response?.yearlyTerms))
    }

    override fun showDateAvailable(isAvailable: Boolean, isStartDate: Boolean, date: String) {
        localBroadcastManager.sendBroadcast(
            Intent("date_availability_result")
                .putExtra(DATE_AVAILABILITY, isAvailable)
                .putExtra(IS_START_DATE, isStartDate)
                .putExtra(EXTRAS_DATE, date)
        )
    }

    override fun showDateNotAvailable(date: String) {
        requireActivity().showErrorToast(getString(R.string.yearlyTerms_dialog_invalidDate, DateTimeFormatter.getDateConverted(date)))
    }

    override fun showAddEditResult(response: YearlyTermResponse?) {
        // After a save the whole year is reloaded instead of patching one row, so ordering and
        // numbering are rebuilt from the server data.
        initData()
    }

    override fun showDeleteResult(id: Long) {
        // Only YearlyTermItem rows are searched, so the header is never matched. If no row has
        // this id, nothing changes.
        val item = flexibleAdapter.currentItems.firstOrNull { it is YearlyTermItem && it.term.id == id }
        if (item != null) {
            // The global position counts headers, and removeItem works on that position.
            val globalPos = flexibleAdapter.getGlobalPositionOf(item)
            flexibleAdapter.removeItem(globalPos)
        }
    }

    private fun createFlexibleList(terms: List<YearlyTerm>?): List<AbstractFlexibleItem<*>> {
        val list = ArrayList<AbstractFlexibleItem<*>>()
        if (terms != null) {
            // Terms are sorted by id and numbered from 1. For example, ids 7, 3 and 5 become row 1
            // (id 3), row 2 (id 5) and row 3 (id 7), with item ids YearlyTermItem_0 to
            // YearlyTermItem_2.
            for ((ind, term) in terms.sortedBy { it.id }.withIndex()) {
                list.add(YearlyTermItem("YearlyTermItem_$ind", term, ind+1, this))
            }
        }
        return list
    }

    override fun onLACButton1Clicked(item: YearlyTerm?, cardInfo: CardInfo?, itemPosition: Int) {}

    override fun onLACMenuClicked(item: YearlyTerm, cardInfo: CardInfo?, itemPosition: Int) {
        val dialogItems = ArrayList<BottomSheetDialogItem>()
        dialogItems.add(BottomSheetDialogItem.edit)
        dialogItems.add(BottomSheetDialogItem.delete)
        BottomSheetFragment.newInstance(dialogItems, this, item, cardInfo)
            .show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onSwipeBtn1Clicked(item: YearlyTerm?, cardInfo: CardInfo?, itemPosition: Int) {}

    override fun onSwipeBtn2Clicked(item: YearlyTerm?, cardInfo: CardInfo?, itemPosition: Int) {
        // The dialog is built from cardInfo, so it must be non-null here; the !! throws otherwise.
        onAddEditClicked(item, cardInfo!!)
    }

    override fun onSwipeBtnDelClicked(item: YearlyTerm?, cardInfo: CardInfo?, itemPosition: Int) {
        item?.let{ onDeleteClicked(it.id) }
    }

    override fun onItemClicked(id: Int, item: YearlyTerm?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            BottomSheetDialogItem.edit.id -> onAddEditClicked(item, cardInfo!!)
            BottomSheetDialogItem.delete.id -> item?.let { onDeleteClicked(it.id) }
        }
    }

    private fun onAddEditClicked(term: YearlyTerm?, cardInfo: CardInfo) {
        // With a null term the dialog gets null id, title and dates. For an existing term,
        // dateRange needs at least two entries (start, then end), or get(1) throws.
        InvoicesInputDialog.newInstance(
            cardInfo,
            term?.id,
            term?.title,
            term?.dateRange?.get(0),
            term?.dateRange?.get(1)
        ).show(childFragmentManager, BottomSheetInputDialog.TAG)
    }

    private fun onDeleteClicked(id: Long) {
        // The id passes through the confirmation dialog as a string and comes back through delete.
        showDialogRemove(id.toString())
    }

    override fun delete(id: String) {
        // toLong throws if the string is not a whole number.
        presenter.deleteYearlyTerm(id.toLong())
    }

    override fun onFooterButtonClick() {
        // A new term opens the same dialog with a null term and a card holding the add title, no
        // pairs and the calendar icon.
        onAddEditClicked(
            null,
            CardInfo(
                getString(R.string.yearlyTerms_helper_addYearlyTerm),
                ArrayList<TitleValuePair>(),
                R.drawable.ic_calendar
            )
        )
    }

    override fun onDatePicker() {
        showYearPicker()
    }

    override fun onYearMonthSet(year: Int, month: Int) {
        // Only the year is applied and the month argument is ignored. The header's calendar is
        // reassigned so it reflects the chosen year before the reload.
        calendar.set(Calendar.YEAR, year)
        (listHeader as InvoicesHeader?)?.calendar = calendar
        initData()
    }

    override fun onPrevDate() {
        // This steps back one year and reloads. Month and day stay as they are but do not affect
        // the query.
        calendar.add(Calendar.YEAR, -1)
        initData()
    }

    override fun onNextDate() {
        calendar.add(Calendar.YEAR, 1)
        initData()
    }

    override fun onDestroy() {
        // broadcastReceiver is handled as nullable, but updateReceiver is read directly, so
        // initBroadcastReceiver must have run before this.
        broadcastReceiver?.let { localBroadcastManager?.unregisterReceiver(it) }
        updateReceiver.let { localBroadcastManager?.unregisterReceiver(it) }
        super.onDestroy()
    }

}
