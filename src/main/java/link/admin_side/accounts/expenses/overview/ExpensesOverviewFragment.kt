/*
 * Shows one row per month of a selected year with that month's expense total, and lets the user
 * add, edit or delete a month's record. The presenter loads the year's records into `expenses`,
 * and createFlexibleList turns them into twelve rows whose click lambdas lead to a bottom sheet,
 * the edit screen or removal. Add and edit run EditMonthlyExpensesActivity for a result, and a
 * successful return reloads the year. Moving to another year changes the inherited `calendar` and
 * then calls initData, so every reload reads the year from that shared calendar.
 */
package link.admin_side.accounts.expenses.overview

import android.app.Activity
import android.content.Intent

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Calendar
import java.util.Currency

import link.babysdays.R
import link.admin_side.accounts.expenses.data.ExpensesRecord
import link.admin_side.accounts.expenses.data.ExpensesResponse
import link.admin_side.accounts.expenses.edit.EditMonthlyExpensesActivity
import link.admin_side.accounts.expenses.overview.models.ExpensesOverviewItem
import link.admin_side.accounts.expenses.overview.models.InvoicesHeader
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.utils.DateTimeFormatter
import link.general.utils.showSuccessDelete

import moxy.presenter.InjectPresenter

class ExpensesOverviewFragment : BaseOverviewFragment(), ExpensesContract,
    DialogItemClickListener<Int> {

    @InjectPresenter
    lateinit var presenter: ExpensesPresenter

    private var expenses: ExpensesResponse? = null

    /**
     * A month with a record offers edit and delete, a month without one offers only add. The
     * amount reads, for example, "£12.50" for symbol "£" and total 12.5, and "0.00" with the
     * symbol when the total is null. With no record the amount is the n_a string. The month index
     * goes to the sheet as its data and comes back to onItemClicked.
     */
    val onMenuClicked = { month: Int, name: String, monthly: ExpensesRecord? ->
        val dialogItems = arrayListOf<BottomSheetDialogItem>()
        if (monthly != null) {
            dialogItems.add(BottomSheetDialogItem.edit)
            dialogItems.add(BottomSheetDialogItem.delete)
        } else {
            dialogItems.add(BottomSheetDialogItem.add)
        }
        val curSymbol = if (!TotalApp.CURRENCY.isNullOrBlank())
            Currency.getInstance(TotalApp.CURRENCY).symbol else ""

        val amount = monthly.let { if (it != null) String.format("%s%.2f", curSymbol, it.total ?: 0f) else null } ?: getString(R.string.n_a)
        val details = CardInfo(
            name, mutableListOf(
                TitleValuePair(R.string.expensesOverview_item_amount, amount),
            ), R.drawable.ic_additional_expenses
        )
        BottomSheetFragment.newInstance(dialogItems, this, month, details)
            .show(childFragmentManager, "BottomDialogFragment")
    }

    private val onEditClicked = { month: Int, show: Boolean ->
        startMonthlyExpensesActivity(month, show)
    }

    /**
     * The 0-based month index is passed on as text, and delete below parses such text back into a
     * number.
     */
    private val onDeleteClicked = { month: Int ->
        showDialogRemove(month.toString())
    }

    override fun getToolbarTitleRes(): Int = R.string.expensesOverview_toolbar

    override fun isSearchEnabled(): Boolean = false

    override fun initData() {
        // Only the year of `calendar` is sent, because the screen always covers a whole year.
        presenter.getYearlyExpenses(calendar[Calendar.YEAR])
    }

    override fun showYearlyResult(result: ExpensesResponse?) {
        // The result is kept so that createFlexibleList can match months against it. A null result
        // still gives twelve rows, all without records.
        expenses = result
        updateAdapter(createFlexibleList())
    }

    override fun showDeletedResult() {
        // Without an attached activity neither the message nor the reload happens.
        activity?.also {
            (it as ActivityNavigateMoxy).showSuccessDelete()
            initData()
        }
    }

    override fun getHeader(): InvoicesHeader {
        return InvoicesHeader(this, calendar, true)
    }

    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val list: MutableList<AbstractFlexibleItem<*>> = ArrayList()

        // The day is set to 1 before the month changes. On the 31st of a month, a lenient Calendar
        // would turn month index 1 into the 3rd or 2nd of March, and a row would pick up the wrong
        // date and name.
        val workCal = Calendar.getInstance()
        workCal.set(Calendar.DAY_OF_MONTH, 1)
        workCal.set(Calendar.YEAR, calendar[Calendar.YEAR])

        for (i in 0 until 12) {
            workCal.set(Calendar.MONTH, i)
            // A record belongs to a month only if its date string equals the formatted first day
            // of that month. With duplicates, the first one wins.
            val item = expenses?.records?.firstOrNull {
                it.date == DateTimeFormatter.getYearMonthDayString(workCal.time)
            }
            val curSymbol = if (!TotalApp.CURRENCY.isNullOrBlank())
                Currency.getInstance(TotalApp.CURRENCY).symbol else ""
            // The id depends only on the month index, so each row keeps the same identity across
            // reloads.
            list.add(
                ExpensesOverviewItem(
                    "ExpensesOverviewItem_$i",
                    i,
                    DateTimeFormatter.getMonthFullName(workCal.time),
                    item,
                    curSymbol,
                    onEditClicked,
                    onDeleteClicked,
                    onMenuClicked
                )
            )
        }
        return list
    }

    override fun onItemClicked(id: Int, data: Int?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            // Edit and add open the same screen and differ only in the isEdit flag.
            BottomSheetDialogItem.edit.id -> startMonthlyExpensesActivity(data, true)
            BottomSheetDialogItem.add.id -> startMonthlyExpensesActivity(data, false)
            BottomSheetDialogItem.delete.id -> onDeleteClicked(data!!)
        }
    }

    private fun startMonthlyExpensesActivity(month: Int?, edit: Boolean) {
        // A null month starts nothing.
        month?.also {
            val intent = Intent(activity, EditMonthlyExpensesActivity::class.java)
                .putExtra("month", it)
                .putExtra("year", calendar[Calendar.YEAR])
                .putExtra("isEdit", edit)
            // The request code must match the check in onActivityResult, otherwise the list does
            // not reload after editing.
            startActivityForResult(intent, EditMonthlyExpensesActivity.EXPENSES_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled edit or any other request code leaves the current list as it is.
        if (requestCode == EditMonthlyExpensesActivity.EXPENSES_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            initData()
        }
    }

    override fun delete(month: String) {
        // list months are 0-based, the API takes 1-based months
        presenter.deleteMonthlyExpenses(calendar[Calendar.YEAR], Integer.parseInt(month) + 1)
    }

    override fun onDatePicker() {
        showYearPicker()
    }

    override fun onYearMonthSet(year: Int, month: Int) {
        // Only the year is used and the month argument is ignored. The header is given the same
        // calendar instance, so it follows later changes too.
        calendar[Calendar.YEAR] = year
        (listHeader as InvoicesHeader?)?.calendar = calendar
        initData()
    }

    override fun onPrevDate() {
        // Going back or forward moves one whole year and reloads, keeping the rest of the calendar
        // fields.
        calendar.add(Calendar.YEAR, -1)
        initData()
    }

    override fun onNextDate() {
        calendar.add(Calendar.YEAR, 1)
        initData()
    }
}
