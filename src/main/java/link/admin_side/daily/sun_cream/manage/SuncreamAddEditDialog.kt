/*
 * Builds the dialog for adding or editing a sun cream note with an optional time. Every
 * constructor runs init, which prepares an AlertDialog.Builder with Cancel and Save buttons and an
 * inflated layout. The chosen time lives in the time field's tag as a Date, while the visible text
 * is formatted as HH:mm. Callers configure the dialog with the setters and then call
 * createAndShow. That method creates and shows a new dialog from the builder, not this instance.
 */
package link.admin_side.daily.sun_cream.manage

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.babysdays.R
import link.general.ui.TextInputField
import link.general.utils.OtherUtils

class SuncreamAddEditDialog: AlertDialog {
    /**
     * Read by init to set the time field's initial tag and text. The current time is used unless
     * init finds another value.
     */
    private var date = Date()

    private lateinit var dialogBuilder: AlertDialog.Builder
    private lateinit var title: TextView
    private lateinit var noteEditText: EditText
    private lateinit var timePicker: TextInputField

    private val timeFormat = SimpleDateFormat("HH:mm", Locale.UK)

    /**
     * The default empty lambda makes Save just close the dialog when no action has been set.
     */
    private var onSaveAction: (id: Long) -> Unit = { }

    constructor(context: Context) : super(context) { init(context) }
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) { init(context) }
    constructor(context: Context, themeResId: Int) : super(context, themeResId) { init(context) }

    fun init(context: Context) {
        dialogBuilder = Builder(context)
        dialogBuilder.setCancelable(true)
                .setNegativeButton(context.getString(R.string.btn_cancel)) { dialog, _ ->
                    OtherUtils.hideKeyboard(noteEditText)
                    dialog.dismiss()
                }
                .setPositiveButton(context.getString(R.string.btn_save)) {
                    dialog, _ ->
                    OtherUtils.hideKeyboard(noteEditText)
                    dialog.dismiss()
                    // The action runs after dismiss and always receives 0L.
                    onSaveAction.invoke(0L)
                }

        // This is the dialog's own inflater. Passing a null parent means no layout params from a
        // parent are applied before setView.
        val layoutInflater = layoutInflater
        val layout = layoutInflater.inflate(R.layout.layout_sun_cream_add_dialog, null)

        title = layout.findViewById(R.id.txt_sun_cream_add_dialog_title)

        noteEditText = layout.findViewById<TextInputField>(R.id.edt_sun_cream_add_dialog_note).editField
        noteEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        noteEditText.isSingleLine = false
        noteEditText.maxLines = 4
        noteEditText.gravity = Gravity.TOP or Gravity.LEFT
        noteEditText.isHorizontalScrollBarEnabled = false

        timePicker = layout.findViewById(R.id.txt_sun_cream_add_dialog_time)
        timePicker.tag = date
        timePicker.setText(timeFormat.format(date))

        layout.setOnClickListener { OtherUtils.hideKeyboard(noteEditText) }
        layout.isSoundEffectsEnabled = false

        // The builder keeps this same view, so setters called later still change what
        // createAndShow displays.
        dialogBuilder.setView(layout)
    }

    /**
     * Shows the time field and makes it open the picker. The picker starts from the field's
     * current tag, not from the dateTme value it was first given.
     */
    fun initTimePicker(dateTme: Date) {
        timePicker.visibility = View.VISIBLE
        timePicker.tag = dateTme
        timePicker.setText(timeFormat.format(dateTme))

        timePicker.setOnClickListener {
            showTimePicker(timePicker.tag as Date)
        }
    }

    fun getNoteText() = noteEditText.text.toString()

    /**
     * The tag is always a Date, because init, setTime, initTimePicker and the picker listener only
     * ever store Dates in it.
     */
    fun getTime() = timePicker.tag as Date

    fun setNoteText(note: String?) = noteEditText.setText(note)

    fun setTime(dateTme: Date) {
        timePicker.setText(timeFormat.format(dateTme))
        timePicker.tag = dateTme
    }

    /**
     * Changes only the displayed text. getTime still returns the tag.
     */
    fun setTimeText(time: String) = timePicker.setText(time)

    fun setOnSaveAction(lambda: (id: Long) -> Unit) {
        onSaveAction = lambda
    }

    /**
     * Each call creates a separate dialog from the shared builder. Tapping outside does not close
     * it, but the back key still can.
     */
    fun createAndShow() {
        val dialog = dialogBuilder.create()
        dialog.setCanceledOnTouchOutside(false)

        // The buttons are recoloured in the show listener because AlertDialog creates its buttons
        // only when it is shown.
        dialog.setOnShowListener {
            val outValue = TypedValue()
            context.theme.resolveAttribute(R.attr._Text_Accent, outValue, true)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(outValue.data)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(outValue.data)
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(outValue.data)
        }
        dialog.show()
    }

    private fun showTimePicker(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        // Hour and minute replace those of the original date, while day, seconds and milliseconds
        // are kept. For example, a tag of 09:05:40 with a picked 14:30 becomes 14:30:40 on the
        // same day.
        val listener = TimePickerDialog.OnTimeSetListener { view, hour1, minute1 ->
            if (view.isShown) {
                calendar.set(Calendar.HOUR_OF_DAY, hour1)
                calendar.set(Calendar.MINUTE, minute1)
                timePicker.tag = calendar.time
                timePicker.setText(timeFormat.format(calendar.time))
            }
        }
        // The final true puts the picker in 24-hour mode, which matches the HH:mm display.
        val timePickerDialog = TimePickerDialog(context, listener, hour, minute, true)
        timePickerDialog.setTitle("Choose hour:")
        timePickerDialog.show()
    }

    /**
     * Replaces the field that init read. The field's text and tag change only through setTime,
     * initTimePicker or the picker.
     */
    fun setDate(date: Date) {
        this.date = date
    }

    /**
     * Switches the title to edit mode and hides the time field. getTime still returns the last
     * stored tag.
     */
    fun setEditMode() {
        title.setText(R.string.suncream_edit_dialog_title)
        timePicker.visibility = View.GONE
    }
}
