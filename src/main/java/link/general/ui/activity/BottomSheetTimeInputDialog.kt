package link.general.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Calendar
import link.admin_side.register.overview.data.ChildRegister
import link.admin_side.register.regmonth.attendance.data.RegisterDayToSave
import link.admin_side.register.regmonth.attendance.data.RegisterSession
import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.TextInputField
import link.general.ui.view.LeftAvatarCard
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils

class BottomSheetTimeInputDialog : BottomSheetDialogFragment() {

    private lateinit var child: BaseChild<ChildRegister>
    private var listener: TimeInputDialogListener? = null

    private lateinit var arrivalS1: TextInputField
    private lateinit var arrivalS2: TextInputField
    private lateinit var departS1: TextInputField
    private lateinit var departS2: TextInputField
    private lateinit var btnSave: View

    /**
     * Only the child is saved; a recreated dialog takes its listener from the host that showed it,
     * the fragment or activity.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(EXTRAS_KEY_CHILD, child)
        super.onSaveInstanceState(outState)
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        savedInstanceState?.let {
            if (it.containsKey(EXTRAS_KEY_CHILD)) {
                // Restores the child after recreation, because the factory sets it directly and a
                // recreated fragment would otherwise leave the lateinit unset when onViewCreated
                // reads it.
                child = it.getSerializable(EXTRAS_KEY_CHILD) as BaseChild<ChildRegister>
                listener = (parentFragment ?: activity) as TimeInputDialogListener
            }
        }
        return inflater.inflate(R.layout.fragment_bottom_dialog_time_input, container, false) as ViewGroup
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up the compound avatar view to hold child information
        with(view.findViewById<LeftAvatarCard>(R.id.register_view_clock_lac)) {
            dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider_horizontal)
            showDividers = LinearLayout.SHOW_DIVIDER_END
            loadAvatar(child.image)
            setTitle(child.fullName)
            showTableView()
            addTitleAndValue(R.string.dob, child.birthFormatted)
            addTitleAndValue(R.string.age, child.getAgeFormatted(this@BottomSheetTimeInputDialog.context))
            addTitleAndValue(R.string.room, child.roomTitle)
        }

        // Get the widget references
        arrivalS1 = view.findViewById(R.id.dialog_view_clock_arrival_s1)
        arrivalS2 = view.findViewById(R.id.dialog_view_clock_arrival_s2)
        departS1 = view.findViewById(R.id.dialog_view_clock_depart_s1)
        departS2 = view.findViewById(R.id.dialog_view_clock_depart_s2)

        // Set previous values if present
        val todayRegisterDay = child.relationships.todayRegisterDay
        val registerDayS1 = todayRegisterDay.sessionFirst
        val registerDayS2 = todayRegisterDay.sessionSecond

        // Empty or null times are skipped, keeping the tag null rather than setting an empty
        // string.
        if (!registerDayS1.start.isNullOrEmpty()) {
            populateSessionField(arrivalS1.editField, registerDayS1.start)
        }

        if (!registerDayS1.end.isNullOrEmpty()) {
            populateSessionField(departS1.editField, registerDayS1.end)
        }

        if (!registerDayS2.start.isNullOrEmpty()) {
            populateSessionField(arrivalS2.editField, registerDayS2.start)
        }

        if (!registerDayS2.end.isNullOrEmpty()) {
            populateSessionField(departS2.editField, registerDayS2.end)
        }

        // Set toggles on the fields to show time pickers dialogs
        arrivalS1.setPickerMode { showTimePicker(arrivalS1.editField) }
        arrivalS2.setPickerMode { showTimePicker(arrivalS2.editField) }
        departS1.setPickerMode { showTimePicker(departS1.editField) }
        departS2.setPickerMode { showTimePicker(departS2.editField) }

        // Finally, set the listener on the save button to report the entered times
        btnSave = view.findViewById(R.id.fragment_bottom_dialog_time_save_btn)
        btnSave.setOnClickListener {
            // Dismissing first is fine because the field values are read from views still held in
            // the properties, not from the dialog window.
            dismiss()

            val registerSessions = ArrayList<RegisterSession>()
            // The tag, not the visible text, is what gets saved; a field never populated and never
            // picked has a null tag, so that session time is sent as null.
            registerSessions.add(RegisterSession(1, arrivalS1.editField.tag as String?, departS1.editField.tag as String?, null))
            registerSessions.add(RegisterSession(2, arrivalS2.editField.tag as String?, departS2.editField.tag as String?, null))
            // The date is taken at the moment of saving, so a dialog left open across midnight
            // saves under the new day.
            listener?.onTimeSet(RegisterDayToSave(
                    child.id,
                    DateTimeFormatter.getYearMonthDayString(Calendar.getInstance().time),
                    "",
                    registerSessions))
        }
    }

    private fun showTimePicker(editText: EditText) {
        // Show the time picker for the given field
        DateUtils.showNewTimeDialogThreeButtons(context, editText)
    }

    private fun populateSessionField(editText: EditText, timeString: String) {
        editText.setText(timeString)
        try {
            val firstColon = timeString.indexOf(":")
            // Text before the first colon is the hours and everything after it the minutes, so
            // "9:5" gives 9 and 5, stored as "09:05". A string with no colon makes substring
            // throw, and a seconds part like "9:05:00" makes parseInt throw; either way the tag
            // keeps the stored time as it is, so Save sends back the time shown.
            val hoursPart = Integer.parseInt(timeString.substring(0, firstColon))
            val minutesPart = Integer.parseInt(timeString.substring(firstColon + 1))

            // Store the time zero-padded as HH:mm in the tag
            if (hoursPart < 10) {
                if (minutesPart < 10) {
                    editText.tag = "0" + hoursPart + ":0" + minutesPart
                } else {
                    editText.tag = "0" + hoursPart + ":" + minutesPart
                }
            } else {
                if (minutesPart < 10) {
                    editText.tag = hoursPart.toString() + ":0" + minutesPart
                } else {
                    editText.tag = hoursPart.toString() + ":" + minutesPart
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            editText.tag = timeString
        }
    }

    interface TimeInputDialogListener {
        fun onTimeSet(dayToSave: RegisterDayToSave)
    }

    // region Theme
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
    // endregion

    companion object {

        // region Vars
        val TAG = "BottomSheetTimeInputDialog"
        const val EXTRAS_KEY_CHILD = "BottomDialogChild"
        // endregion

        // region Factories
        @JvmStatic
        fun newInstance(baseChild: BaseChild<ChildRegister>, listener: TimeInputDialogListener): BottomSheetTimeInputDialog {
            val bottomSheetFragment = BottomSheetTimeInputDialog()
            bottomSheetFragment.child = baseChild
            bottomSheetFragment.listener = listener
            return bottomSheetFragment
        }
        // endregion
    }
}
