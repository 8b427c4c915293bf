/*
 * Shows a bottom sheet in which the user picks a month and year on a DatePicker whose day column
 * is hidden, then picks one week from a list and returns it. The year, month and calendar fields
 * hold the chosen month, and week holds the chosen entry. Tapping the week field calls the
 * listener's requestWeeks, and the listener is given this dialog so it can supply entries through
 * updateWeeksList. Save hands the selected week to setWeekSelected only after one has been picked.
 */
package link.general.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.NumberPicker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.JvmStatic
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.utils.showErrorToast

class BottomSheetMonthWeekDialog : BottomSheetDialogFragment(),
        AdapterView.OnItemClickListener {

    /**
     * requestWeeks gets the dialog itself so the host can reply with updateWeeksList, and
     * setWeekSelected receives the chosen entry's text.
     */
    interface BottomDialogYearMonthListener {
        fun setWeekSelected(weekRange: String)
        fun requestWeeks(selectedYear: Int, selectedMonth: Int, dialog: BottomSheetMonthWeekDialog)
    }

    /**
     * Set only by newInstance and not stored in the arguments Bundle, so if the system recreates
     * the fragment it is null and every listener?.call does nothing.
     */
    private var listener: BottomDialogYearMonthListener? = null
    /**
     * This same list instance backs listAdapter, so updateWeeksList changes it in place rather
     * than replacing it.
     */
    private var menuItems: ArrayList<Serializable> = arrayListOf()

    private lateinit var yearMonthPicker: TextInputField
    private lateinit var weekPicker: TextInputField
    private lateinit var listView: ListView
    private lateinit var listAdapter: BottomListAdapter<Serializable>
    private lateinit var datePicker: DatePicker
    /**
     * Day fixed at 1 so that setting MONTH never rolls over: on the 31st, setting February would
     * otherwise give a lenient date in early March and the wrong month name.
     */
    private val calendar: Calendar = Calendar.getInstance(Locale.UK).apply { set(Calendar.DAY_OF_MONTH, 1) }
    private var year = calendar.get(Calendar.YEAR)
    /**
     * Zero-based, as Calendar.MONTH is (January is 0). It starts at the current month.
     */
    private var month = calendar.get(Calendar.MONTH)
    /**
     * Stays null until a list item is tapped, and picking a new month does not clear it.
     */
    private var week: String? = null

    private lateinit var btnSave: View

    companion object {

        val TAG: String = BottomSheetMonthWeekDialog::class.java.simpleName

        @JvmStatic
        fun newInstance(listener: BottomDialogYearMonthListener, items: Set<Serializable>): BottomSheetMonthWeekDialog {
            val fragment = BottomSheetMonthWeekDialog()
            val args = Bundle()
            fragment.arguments = args
            fragment.listener = listener
            fragment.menuItems.addAll(items)
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Expands the sheet fully once it is shown. If the design_bottom_sheet container is not
        // found, the default state is kept.
        dialog.setOnShowListener { dialogInterface ->
            val d = dialogInterface as BottomSheetDialog
            // Open the sheet fully expanded
            val bottomSheet = d.findViewById<View>(link.babysdays.R.id.design_bottom_sheet) as FrameLayout?

            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bottom_dialog_month_week, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        yearMonthPicker = view.findViewById(R.id.fragment_bottom_dialog_year_month_tif)
        // Must come after yearMonthPicker is bound, because onYearMonthSet writes into it and a
        // lateinit read before that would throw.
        onYearMonthSet()
        weekPicker = view.findViewById(R.id.fragment_bottom_dialog_week_tif)
        listView = view.findViewById(R.id.fragment_bottom_dialog_month_week_rv)
        listAdapter = BottomListAdapter(requireContext(), R.layout.fragment_bottom_menu_item, menuItems)
        listView.adapter = listAdapter
        listView.onItemClickListener = this
        datePicker = view.findViewById(R.id.fragment_bottom_dialog_year_month_picker)
        // Finds the DatePicker's inner spinners by platform id name. If a name does not resolve or
        // no such picker exists, its block is skipped.
        context?.let { ctx ->
            ctx.resources.getIdentifier("android:id/year", null, null).let {
                datePicker.findViewById<NumberPicker>(it)?.run {
                    setOnValueChangedListener { picker, oldYear, newYear ->
                        year = newYear
                        onYearMonthSet()
                    }
                    setupPicker(this)
                }
            }
            ctx.resources.getIdentifier("android:id/month", null, null).let {
                datePicker.findViewById<NumberPicker>(it)?.run {
                    setOnValueChangedListener { picker, oldMonth, newMonth ->
                        month = newMonth
                        onYearMonthSet()
                    }
                    setupPicker(this)
                }
            }
            ctx.resources.getIdentifier("android:id/day", null, null).let {
                datePicker.findViewById<NumberPicker>(it)?.run {
                    // Hiding the day column leaves only month and year to choose, and the calendar
                    // keeps day 1.
                    visibility = View.GONE
                }
            }
        }
        datePicker.setOnClickListener {
            onYearMonthSet()
            datePicker.visibility = View.GONE
        }
        // Toggles the date picker and hides the week list, so only one chooser is open at a time.
        yearMonthPicker.setPickerMode {
            listView.visibility = View.GONE
            datePicker.visibility = if (datePicker.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        }
        weekPicker.setPickerMode {
            datePicker.visibility = View.GONE
            // Asks for the weeks of the current year and month. The list only appears when
            // updateWeeksList is called.
            listener?.requestWeeks(year, month, this)
        }
        btnSave = view.findViewById(R.id.fragment_bottom_dialog_month_week_btn)
        btnSave.setOnClickListener {
            if (week.isNullOrEmpty()) {
                showErrorToast(btnSave.context, getString(R.string.ns_ilp_sel_week))
            } else {
                // Dismisses first, then passes the chosen entry on.
                dismiss()
                listener?.setWeekSelected(week.orEmpty())
            }
        }
    }

    /**
     * Makes the spinner's text field read-only, either when it is the only child or as the first
     * EditText among several, so values can only be scrolled and not typed.
     */
    private fun setupPicker(picker: NumberPicker) {

        val childCount = picker.childCount
        val childView = picker.getChildAt(0)

        // The picker's input field is either its only child or one of several children
        if (childCount == 1 && childView is EditText) {
            setupEditTextOfNumberPicker(childView)
        } else {
            for (i in 0 until childCount) {
                val child = picker.getChildAt(i)
                if (child is EditText) {
                    setupEditTextOfNumberPicker(child)
                    break
                }
            }
        }

        setNumberPickerDivider(picker)
        // Tapping a spinner column closes the date picker.
        picker.setOnClickListener { datePicker.visibility = View.GONE }
    }

    @Suppress("SameParameterValue")
    private fun setNumberPickerDivider(picker: NumberPicker) {
        for (pf in NumberPicker::class.java.declaredFields) {
            if (pf.name == "mSelectionDividerHeight") {
                pf.isAccessible = true
                try {
                    pf.set(picker, Integer.valueOf(2))
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }

                break
            }
        }
    }

    private fun setupEditTextOfNumberPicker(childView: EditText) {
        childView.isFocusable = false
        childView.isClickable = true
        childView.isSoundEffectsEnabled = false
        // TYPE_NULL together with no focus keeps the soft keyboard from opening.
        childView.inputType = InputType.TYPE_NULL
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes the same list the adapter shows, and the entry's toString becomes the
        // week text.
        week = menuItems[position].toString()
        weekPicker.setText(week)
        listView.visibility = View.GONE
    }

    /**
     * Pushes year and month into calendar and shows the UK long month name, so month 0 displays as
     * "January, " followed by the year.
     */
    fun onYearMonthSet() {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        yearMonthPicker.setText("${calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK)}, $year")
    }

    /**
     * Needs onViewCreated to have run first, since listAdapter and listView are lateinit. It
     * replaces the entries and then shows the list.
     */
    fun updateWeeksList(weeks: Set<Serializable>) {
        this.menuItems.clear()
        this.menuItems.addAll(weeks)
        listAdapter.notifyDataSetChanged()
        listView.visibility = View.VISIBLE
    }
}
