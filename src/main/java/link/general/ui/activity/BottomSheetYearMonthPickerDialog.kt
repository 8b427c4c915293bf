/*
 * Shows a platform DatePicker in a bottom sheet so the user can pick a year and month, or only a
 * year, and reports the choice through OnYearMonthSetListener. The caller sets listener, yearOnly,
 * minDate and maxDate before the view is created. onViewCreated then restores any saved values,
 * initialises the picker, applies the date bounds and hides the day spinner, plus the month
 * spinner in year-only mode. The picker's change callback keeps year and month current, and the
 * save button or a click on a spinner hands them to the listener and dismisses.
 * onSaveInstanceState writes the same keys that onViewCreated reads back.
 */
package link.general.ui.activity

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Calendar
import java.util.Locale
import link.babysdays.R
import link.general.LogApp

class BottomSheetYearMonthPickerDialog : BottomSheetDialogFragment() {

    var listener: OnYearMonthSetListener? = null
    private lateinit var btnSave: View
    /**
     * The day is fixed to 1 so the starting date is valid in every month, while year and month
     * default to the current ones.
     */
    private val calendar = Calendar.getInstance(Locale.UK).apply { set(Calendar.DATE, 1) }
    private var year = calendar.get(Calendar.YEAR)
    private var month = calendar.get(Calendar.MONTH)
    var yearOnly: Boolean = false
    /**
     * Zero means no bound, because onViewCreated applies only non-zero values to the picker.
     */
    var minDate: Long = 0
    var maxDate: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.year_month_picker, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            if (it.containsKey(ARG_YEAR)) year = it.getInt(ARG_YEAR)
            if (it.containsKey(ARG_MONTH)) month = it.getInt(ARG_MONTH)
            if (it.containsKey(ARG_YEAR_ONLY)) yearOnly = it.getBoolean(ARG_YEAR_ONLY)
            if (it.containsKey(ARG_MIN_DATE)) minDate = it.getLong(ARG_MIN_DATE)
            if (it.containsKey(ARG_MAX_DATE)) maxDate = it.getLong(ARG_MAX_DATE)
        }
        val datePicker: DatePicker = view.findViewById(R.id.year_month_picker_date_picker)
        // The day argument is fixed at 1 and the callback ignores the day, so only year and month
        // are tracked.
        datePicker.init(year, month, 1) { _, y, m, _ ->
            year = y
            month = m
        }
        if (minDate != 0L) datePicker.minDate = minDate
        if (maxDate != 0L) datePicker.maxDate = maxDate
        // Setting minDate or maxDate can clamp the picker's date, so the fields are read back; for
        // example, a start in 2030 with maxDate in 2025 ends up as 2025.
        year = datePicker.year
        month = datePicker.month
        context?.let { context ->
            datePicker.run {
                // The spinners are looked up by platform ids resolved at run time, and if a lookup
                // finds nothing, that spinner is left as it is.
                findViewById<NumberPicker>(context.resources.getIdentifier("android:id/year", null, null))?.let { picker ->
                    // Year and month follow the date picker's own date change listener, so its
                    // spinner listeners stay in place.
                    setupPicker(picker)
                }
                findViewById<NumberPicker>(context.resources.getIdentifier("android:id/month", null, null))?.let { picker ->
                    if (yearOnly) picker.visibility = View.GONE // HIDE Month picker

                    // In year-only mode month is still reported on save.
                    if (!yearOnly) {
                        setupPicker(picker)
                    }
                }
                findViewById<NumberPicker>(context.resources.getIdentifier("android:id/day", null, null))?.let { picker ->
                    picker.visibility = View.GONE //HIDE Day picker
                }
            }
        }
        btnSave = view.findViewById(R.id.year_month_picker_done)
        btnSave.setOnClickListener {
            // The month is zero-based as DatePicker gives it, so March is 2.
            listener?.onYearMonthSet(year, month)
            dismiss()
        }
    }

    private fun setupPicker(picker: NumberPicker) {
        val childCount = picker.childCount
        // When the spinner's only child is an EditText it is set up directly; otherwise the
        // children are scanned and only the first EditText found is set up.
        if (childCount == 1 && picker.getChildAt(0) is EditText) setupEditTextOfNumberPicker(picker.getChildAt(0) as EditText) else {
            for (i in 0 until picker.childCount) {
                val child = picker.getChildAt(i)
                LogApp.debug(BottomSheetInputDialog.TAG, "childView at $i is ${child.javaClass.simpleName}")
                if (child is EditText) {
                    setupEditTextOfNumberPicker(child)
                    break
                }
            }
        }
        setNumberPickerDivider(picker)
        // A click on the spinner itself reports the current values and dismisses, just like the
        // save button.
        picker.setOnClickListener {
            listener?.onYearMonthSet(year, month)
            dismiss()
        }
    }
    /**
     * Sets the divider line in numberpickers
     */
    private fun setNumberPickerDivider(numberPicker: NumberPicker) {
        // Reflection sets the declared divider height field to 2; if no field has that name
        // nothing changes, and only IllegalAccessException is caught.
        val objectInstance = NumberPicker::class.java
        try {
            for (field in objectInstance.declaredFields) {
                if (field.name == "mSelectionDividerHeight") { //Access the field
                    field.isAccessible = true //Change the height value
                    field.set(numberPicker, 2)//Break the loop
                    break
                }
                //You may reuse this code to change other fields in the instance of NumberPicker
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
    private fun setupEditTextOfNumberPicker(childView: EditText) {
        // The number text takes clicks but not focus and has no input type, so tapping it does not
        // bring up a keyboard.
        childView.isFocusable = false
        childView.isClickable = true
        childView.setSoundEffectsEnabled(false)
        childView.inputType = InputType.TYPE_NULL
    }
    /**
     * The selection and bounds are saved so that a recreated dialog keeps them even when the
     * caller does not set them again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(ARG_YEAR, year)
        outState.putInt(ARG_MONTH, month)
        outState.putSerializable(ARG_YEAR_ONLY, yearOnly)
        outState.putLong(ARG_MIN_DATE, minDate)
        outState.putLong(ARG_MAX_DATE, maxDate)
        super.onSaveInstanceState(outState)
    }

    interface OnYearMonthSetListener {
        fun onYearMonthSet(year: Int, month: Int)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    companion object {
        const val TAG = "BottomSheetYearMonthPickerDialog"
        const val ARG_YEAR = "argYear"
        const val ARG_MONTH = "argMonth"
        const val ARG_YEAR_ONLY = "argYearOnly"
        const val ARG_MIN_DATE = "argMinDate"
        const val ARG_MAX_DATE = "argMaxDate"
    }
}
