/*
 * Shows a bottom sheet where the user enters a title plus a start and end date, checks each picked
 * date through local broadcasts, and publishes the result as a local broadcast. newInstance
 * creates the fragment and fills its private fields. onViewCreated then copies those values into
 * the input fields and registers a receiver for availability replies. A picked date goes from
 * showDateDialog either straight into onDateAvailable, or out as a check request whose reply comes
 * back through the receiver to onDateAvailable. Each date field's EditText tag holds the accepted
 * raw date, and the save button reads only those tags, not the displayed text.
 */
package link.general.ui.activity

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.util.Calendar

import link.babysdays.R
import link.general.TotalApp
import link.general.models.CardInfo
import link.general.ui.TextInputField
import link.general.ui.view.LeftAvatarCard
import link.general.utils.DateTimeFormatter
import link.general.utils.showErrorToast

class InvoicesInputDialog : BottomSheetDialogFragment() {

    private var cardInfo: CardInfo? = null
    /**
     * Zero means a new entry; any other value is the record being edited, and it is sent with the
     * saved result and with each availability check.
     */
    private var editId: Long = 0
    private var title: String? = null
    private var startDate: String? = null
    /**
     * Kept unchanged from newInstance so the picker can accept dates inside the record's original
     * range without asking for an availability check.
     */
    private var startDateInitial: String? = null
    private var endDate: String? = null
    private var endDateInitial: String? = null

    lateinit var titleEdt: TextInputField
    lateinit var startDateEdt: TextInputField
    lateinit var endDateEdt: TextInputField

    lateinit var localBroadcastManager: LocalBroadcastManager
    lateinit var broadcastReceiver: BroadcastReceiver

    private val animationDuration = 333L

    companion object {
        val TAG = "InvoicesInputDialog"

        @JvmStatic
        fun newInstance(
            cardInfo: CardInfo,
            id: Long?,
            title: String? = null,
            startDate: String? = null,
            endDate: String? = null,
        ): InvoicesInputDialog {
            val invoicesInputDialog = InvoicesInputDialog()
            invoicesInputDialog.cardInfo = cardInfo
            // A null id becomes 0, the value the rest of the class treats as not editing.
            invoicesInputDialog.editId = id ?: 0L
            invoicesInputDialog.title = title
            invoicesInputDialog.startDate = startDate
            invoicesInputDialog.startDateInitial = startDate
            invoicesInputDialog.endDate = endDate
            invoicesInputDialog.endDateInitial = endDate
            return invoicesInputDialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_invoices_input_dialog, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replies to the availability checks sent from showDateDialog arrive here, and the echoed
        // isStartDate flag decides which field is updated.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "date_availability_result" -> {
                        val available = intent.getBooleanExtra("dateAvailability", false)
                        val isStartDate = intent.getBooleanExtra("isStartDate", false)
                        val date = intent.getStringExtra("date")
                        onDateAvailable(available, isStartDate, date ?: "")
                    }
                }
            }
        }
        // The same manager sends the checks and the saved result, and the receiver is unregistered
        // in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(view.context)
        localBroadcastManager.registerReceiver(
            broadcastReceiver,
            IntentFilter("date_availability_result")
        )

        // Get references to views
        val dialogCard = view.findViewById<LeftAvatarCard>(R.id.invoices_dialog_card)
        dialogCard.dividerDrawable =
            ContextCompat.getDrawable(dialogCard.context, R.drawable.divider_horizontal)
        dialogCard.showDividers = LinearLayout.SHOW_DIVIDER_END

        // With no CardInfo the header card keeps its layout defaults.
        cardInfo?.let {
            dialogCard.setLeftImageIcon(it.avatarIconRes)
            dialogCard.setTitle(it.title)
        }

        titleEdt = view.findViewById(R.id.invoices_dialog_name)
        // All three fields are marked required, and their validateInput results decide the save
        // outcome.
        titleEdt.setRequired(true)
        title?.let {
            titleEdt.text = it
        }

        startDateEdt = view.findViewById(R.id.invoices_dialog_start)
        startDateEdt.setRequired(true)
        startDateEdt.setPickerMode {
            showDateDialog(startDateEdt.context, startDateEdt.editField)
        }
        // The text shows the converted form, while the tag keeps the raw value that save and the
        // picker read.
        startDate?.let {
            startDateEdt.text = DateTimeFormatter.getDateConverted(it)
            startDateEdt.editField.tag = it
        }

        endDateEdt = view.findViewById(R.id.invoices_dialog_end)
        endDateEdt.setRequired(true)
        endDateEdt.setPickerMode {
            showDateDialog(endDateEdt.context, endDateEdt.editField)
        }
        endDate?.let {
            endDateEdt.text = DateTimeFormatter.getDateConverted(it)
            endDateEdt.editField.tag = it
        }

        val saveBtn = view.findViewById<View>(R.id.invoices_dialog_save_btn)
        saveBtn.setOnClickListener {
            // The dates come from the tags, not the visible text; a tag is null when no date was
            // picked or the last pick was reported unavailable.
            val startDate = startDateEdt.editField.tag as String?
            val endDate = endDateEdt.editField.tag as String?

            val titleValid = titleEdt.validateInput()
            val startDateValid = startDateEdt.validateInput() && !startDate.isNullOrEmpty()
            val endDateValid = endDateEdt.validateInput() && !endDate.isNullOrEmpty()
            // The dates are only compared when both fields hold a date; otherwise the
            // missing-fields message is shown.
            val difference = if (startDateValid && endDateValid) {
                DateTimeFormatter.getMillisForInitialDateFormat(startDate) -
                        DateTimeFormatter.getMillisForInitialDateFormat(endDate)
            } else {
                null
            }

            // Save requires start strictly before end, so equal dates give a zero difference and
            // are rejected here even though onDateAvailable does not flag them.
            val datesValid = difference == null || difference < 0

            if (titleValid && startDateValid && endDateValid && datesValid) {
                localBroadcastManager.sendBroadcast(
                    Intent("yearly_term_updated")
                        .putExtra("id", editId)
                        .putExtra("title", titleEdt.text.toString())
                        .putExtra("startDate", startDate)
                        .putExtra("endDate", endDate)
                )
                dismiss()
            } else if (!datesValid) {
                showErrorToast(it.context, getString(R.string.yearlyTerms_dialog_invalidDates))
            } else {
                // Collects the label of each failing field, one per line; a missing title and end
                // date give the title label, a newline, then the end label.
                val alertMessage = StringBuilder("")
                if (!titleValid) {
                    alertMessage.append(getString(R.string.yearlyTerms_edittext_termName))
                    alertMessage.append("\n")
                }
                if (!startDateValid) {
                    alertMessage.append(getString(R.string.yearlyTerms_edittext_start))
                    alertMessage.append("\n")
                }
                if (!endDateValid) {
                    alertMessage.append(getString(R.string.yearlyTerms_edittext_end))
                }
                showErrorToast(it.context, 
                    getString(R.string.application_alert_notAllFieldsCompleted, alertMessage)
                )
            }
        }

    }

    /**
     * Applies an availability answer to the start or end field: it shows the date either way, sets
     * the error state from the answer, and stores the raw date in the tag only when available, so
     * save rejects an unavailable pick.
     */
    fun onDateAvailable(
        isAvailable: Boolean,
        isStartDate: Boolean,
        date: String,
    ) {
        val invoiceDateEdt = if (isStartDate) {
            startDateEdt
        } else {
            endDateEdt
        }
        invoiceDateEdt.setHasError(!isAvailable)
        invoiceDateEdt.text = DateTimeFormatter.getDateConverted(date)
        invoiceDateEdt.editField.tag = if (isAvailable) {
            date
        } else {
            null
        }

        val startDate = startDateEdt.editField.tag as String?
        val endDate = endDateEdt.editField.tag as String?

        if (startDate != null && endDate != null) {
            if (DateTimeFormatter.getMillisForInitialDateFormat(startDate)!! >
                DateTimeFormatter.getMillisForInitialDateFormat(endDate)!!
            ) {
                endDateEdt.setHasError(true)
            }
        }
    }

    /**
     * Opens a date picker positioned on the field's current tag date, or on the calendar from
     * TotalApp when the tag is empty.
     */
    fun showDateDialog(context: Context, viewText: EditText) {
        val calendar = TotalApp.getCalendar()

        if (viewText.tag != null) {
            val date = DateTimeFormatter.initialDateFormat.parse(viewText.tag as String)
            date?.let { calendar.timeInMillis = date.time }
        }

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(
            context,
            R.style.DatePickerDialogStyle, null, year, month, day
        )

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Done") { _, _ ->
            // Picked date as yyyy-MM-dd
            var dateOnDatePicker = ""
            // DatePicker months start at 0, so month index 2 and day 5 become -03-05 after the
            // year, and single digits are zero-padded to keep the fixed width.
            dateOnDatePicker =
                dateOnDatePicker.plus(
                    "${dialog.datePicker.year}"
                )
            dateOnDatePicker =
                dateOnDatePicker.plus(
                    when {
                        (dialog.datePicker.month + 1) < 10 -> "-0${dialog.datePicker.month + 1}"
                        else -> "-${dialog.datePicker.month + 1}"
                    }
                )
            dateOnDatePicker =
                dateOnDatePicker.plus(
                    when {
                        dialog.datePicker.dayOfMonth < 10 -> "-0${dialog.datePicker.dayOfMonth}"
                        else -> "-${dialog.datePicker.dayOfMonth}"
                    }
                )

            val calendarPick = Calendar.getInstance()
            calendarPick.timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(dateOnDatePicker)!!
            val initialStart = Calendar.getInstance()
            // The initial dates are only used when both are present and parse.
            val initialStartMillis = startDateInitial?.let { DateTimeFormatter.getMillisForInitialDateFormat(it) }
            initialStartMillis?.let { initialStart.timeInMillis = it }
            val initialEnd = Calendar.getInstance()
            val initialEndMillis = endDateInitial?.let { DateTimeFormatter.getMillisForInitialDateFormat(it) }
            initialEndMillis?.let { initialEnd.timeInMillis = it }
            // Reference comparison with the start EditText tells which field opened this picker.
            val isStartDate = viewText == startDateEdt.editField

            when {
                // When editing, a date inside the record's original range, both ends inclusive, is
                // accepted at once without a broadcast; otherwise availability is requested and
                // the answer returns through the receiver.
                editId != 0L && initialStartMillis != null && initialEndMillis != null &&
                        (calendarPick == initialStart || calendarPick.after(initialStart)) &&
                        (calendarPick == initialEnd || calendarPick.before(initialEnd)) -> {
                    onDateAvailable(
                        true, isStartDate, dateOnDatePicker,
                    )
                }

                else ->
                    localBroadcastManager.sendBroadcast(
                        Intent("date_availability_check").apply {
                            putExtra("date", dateOnDatePicker)
                            putExtra("isStartDate", isStartDate)
                            // A new entry sends no id, so its check carries only the date and
                            // which field it is for.
                            if (editId != 0L) {
                                putExtra("currentRecordId", editId)
                            }
                        }
                    )
            }
        }

        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            context.getString(R.string.btn_cancel)
        ) { pickerDialog, _ ->
            pickerDialog.dismiss()
        }

        // Hides the picker's calendar view so only the date fields are shown.
        dialog.datePicker.calendarViewShown = false
        dialog.show()

    }

    /**
     * Unregisters the receiver registered in onViewCreated so later replies no longer reach this
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager?.unregisterReceiver(broadcastReceiver)
    }

    /**
     * Gives the dialog that this fragment creates the bottom-sheet theme.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

}
