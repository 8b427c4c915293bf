/*
 * Builds an add-or-edit form for a temperature record, with a free-text note and a time field that
 * can be hidden, and lets the caller react when Save is pressed. Every constructor calls init,
 * which inflates the layout, wires up the fields and prepares an AlertDialog.Builder;
 * createAndShow then creates and shows a new dialog from that builder. The chosen time lives in
 * the time TextView's tag as a Date: setTime writes it and getTime reads it, and the visible text
 * is only formatted from that tag. Callers set the note, the time and the save action before
 * createAndShow, and setEditMode hides the time row.
 */
package link.admin_side.medical.temperature.manage

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import link.babysdays.R
import link.general.utils.OtherUtils

class TemperatureAddEditDialog : AlertDialog {
    /**
     * HH:mm gives a 24-hour clock with leading zeros, so 9:05 pm shows as 21:05. Kotlin sets up
     * this field and date before any secondary constructor body runs, so init can use both.
     */
    @SuppressLint("SimpleDateFormat")
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.UK)

    private lateinit var timePicker: TextView
    private lateinit var timePickerLabel: View
    private lateinit var timePickerDivider: View
    private lateinit var title: TextView
    private lateinit var noteEditText: EditText
    private var date: Date = Date()

    /**
     * Called with 0 after Save dismisses the dialog; by default it does nothing.
     */
    private var onSaveAction: (Long) -> Unit = { /**Set this listener implementation on parent view**/}

    private lateinit var dialogBuilder: AlertDialog.Builder

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init(context)
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        context,
        cancelable,
        cancelListener
    ) {
        init(context)
    }

    fun init(context: Context) {

        dialogBuilder = AlertDialog.Builder(context)
            .setCancelable(true)
            .setNegativeButton(context.getString(R.string.btn_cancel)) { dialogInterface, _ ->
                OtherUtils.hideKeyboard(noteEditText)
                dialogInterface.dismiss()
            }
            .setPositiveButton(context.getString(R.string.btn_save)) { dialogInterface, _ ->
                OtherUtils.hideKeyboard(noteEditText)
                dialogInterface.dismiss()
                // This runs after dismiss, but the fields still refer to the inflated views, so
                // the lambda can read getNoteText and getTime.
                onSaveAction.invoke(0)
            }

        val view =
            layoutInflater.inflate(R.layout.layout_body_temp_add_dialog, null)

        title = view.findViewById(R.id.txt_sun_cream_add_dialog_title)

        noteEditText = view.findViewById(R.id.edt_sun_cream_add_dialog_note)
        // This inputType marks the field as multi-line text; setSingleLine and maxLines that
        // follow limit its height.
        noteEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        noteEditText.setSingleLine(false)
        noteEditText.maxLines = 4
        noteEditText.gravity = Gravity.LEFT or Gravity.TOP
        noteEditText.isHorizontalScrollBarEnabled = false

        timePicker = view.findViewById<TextView>(R.id.txt_sun_cream_add_dialog_time)
        timePickerLabel = view.findViewById<View>(R.id.txt_sun_cream_add_dialog_time_label)
        timePickerDivider = view.findViewById<View>(R.id.sun_cream_add_dialog_add_time_separator)
        // Seeds the tag with the current date at construction, so getTime has a Date to read
        // before any time is picked.
        setTime(date)
        view.setOnClickListener {
            OtherUtils.hideKeyboard(noteEditText)
        }
        view.setSoundEffectsEnabled(false)
        dialogBuilder.setView(view)
    }

    fun initTimePicker(dateTme: Date) {
        timePicker.visibility = View.VISIBLE
        timePickerLabel.visibility = View.VISIBLE
        timePickerDivider.visibility = View.VISIBLE
        setTime(dateTme)
        // The tag is read at click time, so the picker opens at the most recently chosen time
        // rather than at dateTme.
        timePicker.setOnClickListener {
            showTimePicker(timePicker.tag as Date)
        }
    }

    fun getNoteText(): String {
        return noteEditText.text.toString()
    }

    fun setNoteText(note: String?) {
        noteEditText.setText(note)
    }

    fun getTime(): Date {
        // The cast holds because init stores a Date here through setTime, and only setTime writes
        // the tag.
        return timePicker.tag as Date
    }

    fun setTime(dateTme: Date) {
        timePicker.tag = dateTme
        timePicker.text = timeFormat.format(dateTme)
    }

    fun setTimeText(time: String) {
        // Changes only the shown text; getTime still returns the Date held in the tag.
        timePicker.text = time
    }

    fun setOnSaveAction(lambda: (Long) -> Unit) {
        onSaveAction = lambda
    }

    fun createAndShow() {
        // Builds a new dialog from the builder; this AlertDialog instance is not the one that gets
        // shown.
        val dialog = dialogBuilder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun showTimePicker(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val onTimeSetListener =
            TimePickerDialog.OnTimeSetListener { timePicker: TimePicker, hourOfDay: Int, minuteOfHour: Int ->
                if (timePicker.isShown) {
                    calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                    calendar[Calendar.MINUTE] = minuteOfHour
                    setTime(calendar.time)
                }
            }

        // The final true asks for a 24-hour picker, which matches the HH:mm display.
        val timePickerDialog = TimePickerDialog(context, onTimeSetListener, hour, minute, true)
        timePickerDialog.setTitle("Choose hour:")
        timePickerDialog.show()
    }

    fun setDate(date: Date) {
        this.date = date
    }

    /**
     * Switches the title to the edit title and hides the whole time row, so only the note stays
     * editable.
     */
    fun setEditMode() {
        title.setText(R.string.temperature_edit_dialog_title)
        timePicker.visibility = View.GONE
        timePickerLabel.visibility = View.GONE
        timePickerDivider.visibility = View.GONE
    }
}
