/*
 * Asks the presenter for the child's records of the current year, and onGotChildRecords turns the
 * answer into twelve month rows, each holding that month's record if there is one. The rows call
 * back into the activity through the swipe and card listeners. The bottom sheet built by
 * onLACMenuClicked reports its choice to onItemClicked, which asks the presenter to delete the
 * record or change its status. Both changes end in onStatusChanged or onFundedHoursDeleted, which
 * reload the whole year.
 */
package link.admin_side.accounts.funded_children.funded_hours

import android.content.Intent
import android.os.Bundle

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Calendar
import java.util.Currency
import java.util.Locale

import link.admin_side.accounts.funded_children.FundedChildrenOverviewContract
import link.admin_side.accounts.funded_children.FundedChildrenOverviewPresenter
import link.admin_side.accounts.funded_children.data.FundStatus
import link.admin_side.accounts.funded_children.data.FundedChildRecordsResponse
import link.admin_side.accounts.funded_children.data.FundedChildrenResponse
import link.admin_side.accounts.funded_children.data.FundedRecordResponse
import link.admin_side.accounts.funded_children.data.FundingHoursRecord
import link.admin_side.accounts.funded_children.funded_hours.models.FundedHoursMonthItem
import link.admin_side.accounts.funded_children.view.FundedMonthViewActivity
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter

import moxy.presenter.InjectPresenter

/**
 * The funded hours of one child (extra "chid"), month by month for the year: view a month, move its
 * status on (not submitted, submitted, paid) or delete it.
 */
class FundedHoursActivity : BaseOverviewActivity(), FundedChildrenOverviewContract,
    SwipeCardButtonsListener<FundingHoursRecord>, DialogItemClickListener<FundingHoursRecord> {

    @InjectPresenter
    lateinit var presenter: FundedChildrenOverviewPresenter

    /**
     * 0 when the intent has no "chid" extra; it is still sent to the presenter.
     */
    private var childId: Long = 0L
    /**
     * Fixed when the activity is created: the screen always shows the year that was current then,
     * and there is no way to change it.
     */
    private val year = Calendar.getInstance(Locale.UK).get(Calendar.YEAR)

    private lateinit var currency: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childId = intent.getLongExtra("chid", 0L)
        // An empty symbol when no currency is configured; otherwise the symbol of the ISO code in
        // TotalApp.CURRENCY.
        currency = if (TotalApp.CURRENCY.isNullOrBlank()) "" else Currency.getInstance(TotalApp.CURRENCY).symbol
        toolbar.setText(R.string.menu_accounts_fundedChildren)
        initAdapter()
        getData()
    }

    private fun getData() {
        presenter.getFundedChildRecords(childId, year)
    }

    override fun onGotChildRecords(response: FundedChildRecordsResponse) {
        // Missing names become empty strings and the result is trimmed, so with no names the title
        // is just the year, e.g. "2024".
        toolbar.setText("${response.child.firstName ?: ""} ${response.child.lastName ?: ""} $year".trim())
        updateAdapter(createFlexibleList(response.fundedHoursRecords))
    }

    private fun createFlexibleList(records: List<FundingHoursRecord>?): List<AbstractFlexibleItem<*>> {
        val items = arrayListOf<AbstractFlexibleItem<*>>()
        for (month in 0 until 12) {
            // The day is set to 1 so that today's day number cannot push a short month into the
            // next one (the 31st in February would roll into March).
            val monthCalendar = Calendar.getInstance(Locale.UK).apply {
                set(Calendar.YEAR, year)
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.MONTH, month)
            }
            // a record belongs to the month its date (yyyy-MM-dd) falls in
            val record = records?.firstOrNull { record ->
                record.date?.let {
                    /**
                     * When several records fall in the same month, only the first one in the list
                     * is shown.
                     */
                    val recordCalendar = Calendar.getInstance(Locale.UK)
                    recordCalendar.timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(it)
                    recordCalendar.get(Calendar.YEAR) == year && recordCalendar.get(Calendar.MONTH) == month
                } ?: false
            }
            // A month without a record still gets a row, with a null record.
            items.add(FundedHoursMonthItem("FundedHoursMonthItem_$month", monthCalendar, record, currency, this))
        }
        return items
    }

    private fun onViewClicked(record: FundingHoursRecord) {
        startActivity(Intent(this, FundedMonthViewActivity::class.java).apply {
            putExtra(FundedMonthViewActivity.EXTRAS_KEY_RECORD_ID, record.id)
            // The record's date travels with its id, under the key "date".
            putExtra("date", record.date)
        })
    }

    override fun onSwipeBtn1Clicked(item: FundingHoursRecord, info: CardInfo?, position: Int) {
        onViewClicked(item)
    }

    override fun onLACButton1Clicked(item: FundingHoursRecord, cardInfo: CardInfo?, itemPosition: Int) {
        onViewClicked(item)
    }

    override fun onLACMenuClicked(item: FundingHoursRecord, cardInfo: CardInfo?, itemPosition: Int) {
        // The single status action depends on the current status; a status that is none of the
        // three gets only View and Delete.
        val items = arrayListOf(BottomSheetDialogItem.view)
        when (item.status) {
            FundStatus.not_submitted.name -> items.add(BottomSheetDialogItem(R.drawable.ic_fund, R.string.btn_markSubmited))
            FundStatus.submitted.name -> items.add(BottomSheetDialogItem(R.drawable.ic_fund, R.string.btn_markPaid))
            FundStatus.paid.name -> items.add(BottomSheetDialogItem(R.drawable.ic_fund, R.string.btn_markNotSubmited))
        }
        items.add(BottomSheetDialogItem.delete)
        BottomSheetFragment.newInstance(items, this, item, cardInfo)
            .show(supportFragmentManager, "BottomMenuFragment")
    }

    override fun onItemClicked(id: Int, item: FundingHoursRecord?, cardInfo: CardInfo?, position: Int) {
        // The menu always carries the record it was opened for, so a null item means there is
        // nothing to act on.
        item ?: return
        when (id) {
            BottomSheetDialogItem.view.id -> onViewClicked(item)
            BottomSheetDialogItem.delete.id -> presenter.deleteFundedHours(item.id)
            // The status action is recognised by its ic_fund drawable id, because its label
            // changes with the status.
            R.drawable.ic_fund -> presenter.changeFundedStatus(
                item.id,
                when (item.status) {
                    // Statuses cycle: not_submitted to submitted to paid and back to
                    // not_submitted; any unknown status also becomes not_submitted.
                    FundStatus.not_submitted.name -> FundStatus.submitted.name
                    FundStatus.submitted.name -> FundStatus.paid.name
                    else -> FundStatus.not_submitted.name
                }
            )
        }
    }

    /**
     * No local state is patched; the whole year is reloaded.
     */
    override fun onStatusChanged() {
        getData()
    }

    override fun onFundedHoursDeleted() {
        getData()
    }

    override fun onGotFundedChildren(response: FundedChildrenResponse) {
    }

    override fun onGotFundedRecord(response: FundedRecordResponse) {
    }

    override fun isSearchEnabled(): Boolean = false
}
