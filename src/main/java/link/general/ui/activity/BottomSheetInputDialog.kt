/*
 * A bottom-sheet dialog that collects a note, plus an optional time, a closure start and end date,
 * a choice from a list, or a set of children, and sends the result out as a local broadcast. The
 * companion factories fill an arguments Bundle. onViewCreated reads that bundle, lets saved state
 * override the date and note, and sets up the header card and fields. The save button runs
 * saveResult, which checks the input, dismisses the dialog and broadcasts a BottomSheetInputEvent.
 * View tags carry the picked values: timePicker.tag holds the chosen time, timePicker.editText.tag
 * the closure start date and dataPickerField.tag the index chosen in the list.
 */
package link.general.ui.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic
import link.admin_side.accounts.closure_dates.data.ClosureDate
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.babysdays.R
import link.general.LogApp
import link.general.models.BaseChild
import link.general.models.CardInfo
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.TextInputField
import link.general.ui.view.LeftAvatarCard
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.OtherUtils
import link.general.utils.showErrorToast

class BottomSheetInputDialog : BottomSheetDialogFragment() {
    /**
     * Duration in milliseconds of the expand and collapse animations of the data picker.
     */
    private val animationDuration = 333L
    /**
     * Formats times on a 24-hour clock, so half past two in the afternoon shows as 14:30.
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.UK)
    private var cardInfo: CardInfo? = null
    private var child: BaseChild<*>? = null
    private var date: Date? = null
    private var note: String? = null
    private var isEditMode = false
    private var isTimeOnly = false
    private var isClosureDates = false
    /**
     * Stays 0 unless ARG_EDIT_ID was supplied, and goes into every event built by saveResult
     * except the one for an edited ClosureDate.
     */
    private var editId = 0L
    private var editItem: Serializable? = null
    /**
     * Null means no list position was given, and saveResult then puts -1 into the event.
     */
    private var editItemPosition: Int? = null
    private lateinit var btnSave: View
    private lateinit var timePicker: TextInputField
    private lateinit var dateEndField: TextInputField
    private lateinit var noteEditText: EditText
    private lateinit var dataPickerField: TextInputField
    private lateinit var dataPickerWrapper: View
    private lateinit var dataPicker: NumberPicker
    /**
     * Expanded height of the picker wrapper, worked out the first time the picker opens; 0 means
     * not yet known. hideDataPicker also starts its collapse from this value.
     */
    private var dataPickerWrapperHeight = 0
    private var additionalElement: AdditionalElement? = null
    /**
     * When true, the header card opens the child selector, and saveResult refuses to save until at
     * least one child has been chosen.
     */
    var isMultiselect = false
    /**
     * Only onActivityResult fills this, with the ids returned by the child selector; it is null
     * until then.
     */
    private var childrenIds: ArrayList<String>? = null
    private var closureDate: ClosureDate? = null
    /**
     * Only used in closure edit mode, to prefill the name field.
     */
    private var title = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bottom_dialog_input_time_notes, container, false) as ViewGroup
    }

    /**
     * Keeps the chosen time and the typed note across recreation. The isInitialized guards let
     * state be saved before onViewCreated has assigned these views. A date is stored only when the
     * tag really holds a Date.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::timePicker.isInitialized && timePicker.tag is Date) {
            outState.putSerializable(ARG_DATE, timePicker.tag as Date)
        }
        if (this::noteEditText.isInitialized) {
            outState.putString(ARG_NOTE, noteEditText.text.toString())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each key is read only if present, so a missing key leaves the field's default in place.
        if (arguments != null) {
            child = arguments!!.getSerializable(ARG_CHILD) as BaseChild<*>?
            cardInfo = arguments!!.getSerializable(ARG_CARD_INFO) as CardInfo?
            if (arguments!!.containsKey(ARG_IS_CLOSURE_DATE)) {
                isClosureDates = arguments!!.getBoolean(ARG_IS_CLOSURE_DATE)
            }
            if (arguments!!.containsKey(ARG_DATE)) {
                date = arguments!!.getSerializable(ARG_DATE) as Date?
            }
            if (arguments!!.containsKey(ARG_NOTE)) {
                note = arguments!!.getString(ARG_NOTE, "")
            }
            if (arguments!!.containsKey(ARG_EDIT_MODE)) {
                isEditMode = arguments!!.getBoolean(ARG_EDIT_MODE)
            }
            if (arguments!!.containsKey(ARG_EDIT_ID)) {
                editId = arguments!!.getLong(ARG_EDIT_ID)
            }
            if (arguments!!.containsKey(ARG_EDIT_ITEM)) {
                editItem = arguments!!.getSerializable(ARG_EDIT_ITEM)
            }
            if (arguments!!.containsKey(ARG_EDIT_ITEM_POS)) {
                editItemPosition = arguments!!.getInt(ARG_EDIT_ITEM_POS)
            }
            if (arguments!!.containsKey(ARG_TIME_ONLY)) {
                isTimeOnly = arguments!!.getBoolean(ARG_TIME_ONLY)
            }
            if (arguments!!.containsKey(ARG_ADDITIONAL)) {
                additionalElement = arguments!!.getParcelable(ARG_ADDITIONAL)
            }

            if (arguments!!.containsKey(ARG_MULTISELECT)) {
                isMultiselect = arguments!!.getBoolean(ARG_MULTISELECT)
            }
            if (arguments!!.containsKey(ARG_TITLE)) {
                title = arguments!!.getString(ARG_TITLE, "")
            }
            if (arguments!!.containsKey(ARG_CLOSURE_DATE)) {
                closureDate = arguments!!.getSerializable(ARG_CLOSURE_DATE) as ClosureDate?
            }
        }

        // Read after the arguments so that a restored date or note replaces the value the dialog
        // was opened with.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ARG_DATE)) {
                date = savedInstanceState.getSerializable(ARG_DATE) as Date
            }
            if (savedInstanceState.containsKey(ARG_NOTE)) {
                note = savedInstanceState.getString(ARG_NOTE)
            }
        }

        val card = view.findViewById<LeftAvatarCard>(R.id.fragment_bottom_dialog_input_time_notes_card)
        card.setDividerDrawable(ContextCompat.getDrawable(card.context, R.drawable.divider_horizontal))
        card.setShowDividers(LinearLayout.SHOW_DIVIDER_END)

        // The header mode is picked in this order: multiselect, then child, then cardInfo; with
        // none of them the card is hidden. Multiselect wins even when a child was also passed.
        if (isMultiselect) {
            card.setLeftImageIcon(R.drawable.ic_children)
            card.setTitle(R.string.application_selector_selectChildren)
            card.showButton1()
            // Passes the current selection to the selector; the chosen ids and names come back
            // through onActivityResult.
            card.setCardListener(View.OnClickListener {
                val intent = Intent(context, ChildrenSelectActivity::class.java)
                intent.putStringArrayListExtra("chosenChildren", childrenIds)
                intent.putExtra("isMultiSelect", isMultiselect)
                startActivityForResult(intent, ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE)
            })
        } else if (child != null) {
            // A missing child image becomes an empty string, so the avatar URL branch below is
            // skipped for that child.
            val info = CardInfo(
                child!!.firstName + " " + child!!.lastName,
                if (child!!.image == null) "" else child!!.image!!
            )
            card.setTitleMaxLines(2)
            if (!info.avatarUrl.isNullOrEmpty()) {
                card.loadAvatar(info.avatarUrl!!)
            } else if (info.avatarIconRes != 0) {
                card.setLeftImageIcon(info.avatarIconRes)
            }
            card.setTitle(info.title)
        } else if (cardInfo != null) {
            card.setTitleMaxLines(2)
            card.showTableView()
            val info = cardInfo!!
            if (!info.avatarUrl.isNullOrEmpty()) {
                card.loadAvatar(info.avatarUrl!!)
            } else if (info.avatarIconRes != 0) {
                card.setLeftImageIcon(info.avatarIconRes)
            }
            card.setTitle(info.title)
        } else {
            card.visibility = View.GONE
        }
        val timeWrapper: TextInputField =
            view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_time)
        timePicker = timeWrapper
        // Not focusable, so a tap reaches the click or picker handlers instead of opening a
        // keyboard.
        timePicker.editText.isFocusable = false
        timePicker.editText.isFocusableInTouchMode = false

        // The time field is only used outside closure mode and only when a date exists; otherwise
        // the next check hides it.
        if (!isClosureDates && date != null) {
            initTimePicker(date!!)
        }

        if (date == null && !isClosureDates) {
            timePicker.visibility = View.GONE
        }
        dateEndField = view.findViewById(R.id.fragment_bottom_dialog_input_date_tif)
        // The end date field appears only for closure dates.
        if (isClosureDates) {
            dateEndField.visibility = View.VISIBLE
        }
        val noteWrapper: TextInputField =
            view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_note)
        // Prefills a note given in the arguments or restored from saved state.
        if (note != null) {
            noteWrapper.setText(note!!)
        }
        noteEditText = noteWrapper.editField
        dataPickerField = view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_data)
        dataPickerWrapper =
            view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_data_picker_wrapper)
        dataPicker =
            view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_data_picker)
        val additionalElement = additionalElement
        // Without an additional element the list picker field is hidden, and saveResult sends a
        // null extra value.
        if (additionalElement == null) {
            dataPickerField.visibility = View.GONE
        } else {
            dataPickerField.hint = additionalElement.type
            dataPickerField.setText(additionalElement.currValue)
            // With one option or none, tapping does nothing and the tag is set to index 0. For one
            // option saveResult sends that entry; for none it falls back to currValue.
            if (additionalElement.content.size <= 1) {
                dataPickerField.setPickerMode({})
                dataPickerField.tag = 0
            } else {
                // Toggles the picker: hides the keyboard if the note has focus, then collapses an
                // open picker or expands a closed one.
                dataPickerField.setPickerMode {
                    if (noteEditText.isFocused) {
                        OtherUtils.hideKeyboard(noteEditText)
                    }
                    if (dataPickerWrapper.visibility == View.VISIBLE) {
                        hideDataPicker()
                    } else {
                        dataPickerField.setPickingMode(true)
                        dataPickerWrapper.visibility = View.VISIBLE
                        // The height is worked out once, from the picker height dimension plus two
                        // border heights; for example 200 px + 2 × 1 px = 202 px. With no context
                        // it stays 0, and the wrapper is then shown without animation.
                        if (dataPickerWrapperHeight == 0) {
                            val resources = context?.resources
                            if (resources != null) {
                                dataPickerWrapperHeight = resources.getDimensionPixelSize(R.dimen.bottom_sheet_dialog_picker_height)
                                dataPickerWrapperHeight +=
                                        resources.getDimensionPixelSize(R.dimen.figma_border_height) * 2
                            }
                            LogApp.debug(TAG, "dataPickerWrapperHeight dimens $dataPickerWrapperHeight")
                        }
                        if (dataPickerWrapperHeight > 0) {
                            val layoutParams = dataPickerWrapper.layoutParams
                            // Starts at height 0 so the animator can grow the wrapper to its full
                            // height.
                            layoutParams.height = 0
                            dataPickerWrapper.layoutParams = layoutParams
                            val animator = ValueAnimator.ofInt(0, dataPickerWrapperHeight)
                            animator.duration = animationDuration
                            animator.addUpdateListener {
                                val animatedHeight = animator.animatedValue as Int
                                val params = dataPickerWrapper.layoutParams
                                params.height = animatedHeight
                                dataPickerWrapper.layoutParams = params
                            }
                            animator.start()
                        }

                        // Find the picker's inner EditText and make tapping it close the picker
                        val childCount = dataPicker.childCount
                        // With one child the EditText at index 0 is used directly. Otherwise the
                        // children are scanned and the first EditText is set up. If the picker has
                        // no children, nothing is set up.
                        val childAt = dataPicker.getChildAt(0)
                        if (childCount == 1 && childAt is EditText) {
                            setupEditTextOfNumberPicker(childAt)
                        } else {
                            for (i in 0 until childCount) {
                                val childView = dataPicker.getChildAt(i)
                                LogApp.debug(TAG, "childView at $i is ${childView.javaClass.simpleName}")
                                if (childView is EditText) {
                                    setupEditTextOfNumberPicker(childView)
                                    break
                                }
                            }
                        }
                    }
                }

                // Finds the index of the current value, and the last match wins. For content
                // ["Some", "All"] and current "All" the index is 1; with no match it stays 0.
                val current: String = additionalElement.currValue
                val displayedVals: Array<String> = additionalElement.content.toTypedArray()
                var currentValPositionTemp = 0
                val valueCount = displayedVals.size
                for (i in 0 until valueCount) {
                    if (TextUtils.equals(current, displayedVals[i])) {
                        currentValPositionTemp = i
                    }
                }
                val currentValPosition = currentValPositionTemp
                dataPickerField.tag = currentValPosition
                // The wheel does not wrap, and its range 0..size-1 maps one-to-one onto the
                // displayed strings.
                if (valueCount != 0) {
                    dataPicker.wrapSelectorWheel = false
                    dataPicker.minValue = 0
                    dataPicker.displayedValues = displayedVals
                    dataPicker.maxValue = valueCount - 1
                    dataPicker.value = currentValPosition
                }

                // Runs of two or more whitespace characters are shown as one space, so "Half
                // portion" appears as "Half portion". The index goes into the tag for saveResult
                // to use.
                dataPicker.setOnValueChangedListener { _, _, newVal ->
                    val pickedValue = additionalElement.content[newVal]
                    val shownValue = pickedValue.replace("\\s{2,}".toRegex(), " ")
                    dataPickerField.setText(shownValue, true)
                    dataPickerField.tag = newVal
                }
                // Keeps the picker's inner text field from taking focus, so scrolling the wheel
                // does not open a keyboard.
                dataPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                dataPicker.setOnClickListener {
                    hideDataPicker()
                }
                dataPicker.wrapSelectorWheel = false
            }
        }
        // In closure mode the note field is labelled as the name and the time field as the start
        // date.
        if (isClosureDates) {
            noteWrapper.hint = getString(R.string.closureDates_cardInfo_name)
            timePicker.hint = getString(R.string.closureDates_dialog_selectDate)
            // The start date tag begins as the stored closure date string when editing, otherwise
            // as the Date argument. saveResult later parses it through toString.
            timePicker.editText.tag = if (isEditMode) closureDate?.date else date
            timePicker.setPickerMode {
                DateUtils.showDateDialog(context, timePicker.editText)
            }
            timePicker.setRequired(true)
            dateEndField.visibility = View.VISIBLE
            dateEndField.hint = getString(R.string.closureDates_dialog_endDate)
            // Opens the end date dialog at the start date: a Date tag is used by its millis, a
            // String tag is parsed by DateFormat, and with no tag it opens at today.
            dateEndField.setPickerMode {
                var year: Int
                var month: Int
                var day: Int
                val calendar = Calendar.getInstance()
                val `object` = timePicker.editText.tag
                if (`object` != null) {
                    if (`object` is Date) {
                        calendar.timeInMillis = `object`.time
                    } else if (`object` is String) {
                        calendar.timeInMillis = DateFormat(`object`).millis
                    }
                }
                year = calendar[Calendar.YEAR]
                month = calendar[Calendar.MONTH]
                day = calendar[Calendar.DAY_OF_MONTH]
                DateUtils.showDateDialog(context, dateEndField.editText, year, month, day)
            }
            // When editing, the name field is prefilled with the title argument.
            if (isEditMode) {
                noteWrapper.setText(title)
            }
        }
        btnSave = view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_submit)
        btnSave.setOnClickListener {
            saveResult()
        }
    }

    /**
     * Checks run in order: a child must be selected in multiselect mode, closure mode needs a
     * start date, and a given end date must be after the start. Any failure marks or toasts the
     * error and returns with the dialog still open.
     */
    private fun saveResult() {
        // The tag is null when no end date was picked, and then the date range is not compared.
        val endDate = dateEndField.editText.tag
        if (endDate != null) {
            endDate.toString()
        }
        if (isMultiselect) {
            if (childrenIds.isNullOrEmpty()) {
                showErrorToast(btnSave.context, getString(R.string.application_selectChild_error))
                return
            }
        }
        if (isClosureDates) {
            if (timePicker.editText.text.isNullOrEmpty()) {
                showErrorToast(btnSave.context, getString(R.string.warning_not_all_fields) + "\n" + getString(R.string.closureDates_alert_emptyDate))
                timePicker.setHasError(true)
                return
            }
        }
        if (isClosureDates) {
            var isValidDates = true
            // Calendar.after is strict, so an end date whose parsed time equals the start's fails.
            // That flags both fields and stops the save.
            if (endDate != null) {
                val startCalendar: Calendar = Calendar.getInstance().apply {
                    timeInMillis = DateFormat(timePicker.editText.tag.toString(), DateFormat.DAILY_FULL_SELECT).millis
                }

                val endCalendar: Calendar = Calendar.getInstance().apply {
                    timeInMillis = DateFormat(endDate.toString()).millis
                }

                isValidDates = endCalendar.after(startCalendar)
            }

            if (!isValidDates) {
                timePicker.setHasError(true)
                dateEndField.setHasError(true)
                return
            }
        }

        // The dialog is dismissed before the event is built. The event is sent only while the
        // fragment still has an activity.
        dismiss()
        if (activity != null) {
            var additionalValue: String? = null
            // Sends the list entry at the stored index, with its whitespace runs collapsed. If the
            // content is empty it sends currValue instead.
            if (additionalElement != null) {
                if (additionalElement!!.content != null && additionalElement!!.content.isNotEmpty()) {
                    val selectedValue: String =
                        additionalElement!!.content[dataPickerField.tag as Int]
                    val correctedValue = selectedValue.replace("\\s{2,}".toRegex(), " ")
                    additionalValue = correctedValue
                } else {
                    additionalValue = additionalElement!!.currValue
                }
            }
            // Event shapes: multiselect with children ids, an edited ClosureDate, a new closure
            // with its dates in the varargs, or a single-child event. The time is a visible Date
            // tag, else the date argument, else now.
            val event = if (isMultiselect && !childrenIds.isNullOrEmpty()) {
                 BottomSheetInputEvent(
                     childrenIds,
                    isEditMode,
                    editId,
                    if (editItemPosition == null) -1 else editItemPosition!!,
                    noteEditText.text.toString(),
                    if (timePicker.visibility == View.VISIBLE && timePicker.tag is Date) {
                        timePicker.tag as Date
                    } else {
                        date ?: Date()
                    },
                    *arrayOf(additionalValue)
                )
            } else {
                if(isClosureDates) {
                    // Updates the passed ClosureDate object in place, with dates written as
                    // yyyy-MM-dd. The end date is replaced only when one was picked.
                    if (closureDate != null) {
                        closureDate!!.title = noteEditText.text.toString();
                        val formattedStartDate = DateFormat(timePicker.editText.tag.toString(), DateFormat.DAILY_FULL_SELECT).getFormatted("yyyy-MM-dd")
                        closureDate!!.date = formattedStartDate
                        val endTag = dateEndField.editText.tag
                        if (endTag != null) {
                            val formattedEndDate = DateFormat(endTag.toString()).getFormatted("yyyy-MM-dd")
                            closureDate!!.endDate = formattedEndDate;
                        }
                        BottomSheetInputEvent(isEditMode, closureDate!!)
                    } else {
                        // A new closure date goes as varargs in this order: additional value,
                        // start tag string, and end tag string or null. The event time is simply
                        // now.
                        BottomSheetInputEvent(
                            child,
                            isEditMode,
                            editId,
                            if (editItemPosition == null) -1 else editItemPosition!!,
                            noteEditText.text.toString(),
                            Date(),
                            *arrayOf<String?>(additionalValue,timePicker.editText.tag.toString(),if(dateEndField.editText.tag == null ) null else dateEndField.editText.tag.toString())
                        )
                    }
                } else {
                    BottomSheetInputEvent(
                        child,
                        isEditMode,
                        editId,
                        if (editItemPosition == null) -1 else editItemPosition!!,
                        noteEditText.text.toString(),
                        if (timePicker.visibility == View.VISIBLE && timePicker.tag is Date) {
                            timePicker.tag as Date
                        } else {
                            date ?: Date()
                        },
                        *arrayOf(additionalValue)
                    )
                }
            }
            // The action and the extra key are the same string; receivers registered with
            // LocalBroadcastManager for that action read the event from the extra.
            val intent = Intent("BottomSheetInputDialogAction")
            intent.putExtra("BottomSheetInputDialogAction", event as Serializable?)
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
        }
    }

    /**
     * Makes the picker's inner text field non-editable and closes the picker on tap.
     */
    private fun setupEditTextOfNumberPicker(childView: EditText) {
        // Blocks focus and text input on the inner field, so a tap on it only collapses the
        // picker.
        childView.isFocusable = false
        childView.isFocusableInTouchMode = false
        childView.inputType = InputType.TYPE_NULL
        childView.setOnClickListener { hideDataPicker() }
    }

    /**
     * Animates the wrapper from its stored height down to 0. On the last frame it restores the
     * full height in the params and sets the wrapper to GONE. The field always leaves picking
     * mode, even if the wrapper was already hidden.
     */
    private fun hideDataPicker() {
        if (dataPickerWrapper.visibility == View.VISIBLE) {
            val animator = ValueAnimator.ofInt(dataPickerWrapperHeight, 0)
            animator.duration = animationDuration
            animator.addUpdateListener {
                val animatedHeight = animator.animatedValue as Int
                val layoutParams: ViewGroup.LayoutParams = dataPickerWrapper.layoutParams
                if (animatedHeight < 1) {
                    layoutParams.height = dataPickerWrapperHeight
                    dataPickerWrapper.visibility = View.GONE
                } else {
                    layoutParams.height = animatedHeight
                }
                dataPickerWrapper.layoutParams = layoutParams
            }
            animator.start()
        }
        dataPickerField.setPickingMode(false)
    }

    /**
     * Stores the date in the field, and each tap opens the time dialog at whatever time is stored
     * in the tag at that moment.
     */
    private fun initTimePicker(dateTme: Date) {
        setDateTime(dateTme)
        timePicker.editText.setOnClickListener {
            showTimePicker(
                timePicker.getTag() as Date
            )
        }
    }

    /**
     * Needs onViewCreated to have run, since timePicker is lateinit. It sets both the tag read by
     * saveResult and the HH:mm text, for example 09:30.
     */
    fun setDateTime(dateTme: Date) {
        timePicker.setTag(dateTme)
        timePicker.setText(timeFormat.format(dateTme))
    }

    /**
     * The getter reads the live field. The setter only stores the note, which is applied to the
     * field in onViewCreated, so setting it after the view exists changes nothing on screen.
     */
    var noteText: String?
        get() = noteEditText.text.toString()
        set(note) {
            this.note = note
        }

    /**
     * Changes only the shown text; the tag that saveResult reads stays as it was.
     */
    fun setTimeText(time: String) {
        timePicker.setText(time)
    }

    /**
     * Throws if the tag is not a Date, for example when no time was ever set.
     */
    val time: Date
        get() = timePicker.tag as Date

    /**
     * Replaces only the hour and minute of the given date; the day, seconds and milliseconds stay.
     * A 14:05 value set to 09:30 becomes 09:30 on the same day. Changes are applied only while the
     * dialog's picker is shown.
     */
    private fun showTimePicker(date: Date) {
        val cal = Calendar.getInstance()
        cal.time = date
        val curHour = cal[Calendar.HOUR_OF_DAY]
        val curMinute = cal[Calendar.MINUTE]
        val listener =
            TimePickerDialog.OnTimeSetListener { timePicker, hourOfDay, minuteOfHour ->
                if (timePicker.isShown) {
                    cal[Calendar.HOUR_OF_DAY] = hourOfDay
                    cal[Calendar.MINUTE] = minuteOfHour
                    this.timePicker.tag = cal.time
                    this.timePicker.setText(timeFormat.format(cal.time))
                }
            }
        val timePickerDialog = TimePickerDialog(context, listener, curHour, curMinute, true)
        timePickerDialog.setTitle("Choose hour:")
        timePickerDialog.show()
    }

    /**
     * Only assigns the field. onViewCreated later overwrites it with any date in the arguments or
     * saved state, so it takes effect only when neither has one.
     */
    fun setDate(date: Date) {
        this.date = date
    }

    /**
     * Writes the edit flags to both the fields and the arguments, so a recreated dialog reads them
     * back. When arguments are null, only the fields change.
     */
    fun setEditMode(itemEdit: Serializable? = null, itemPosition: Int? = null) {
        isEditMode = true
        var arg = arguments
        arg?.putBoolean(ARG_EDIT_MODE, true)
        if (itemEdit != null) {
            editItem = itemEdit
            arg?.putSerializable(ARG_EDIT_ITEM, itemEdit)
        }
        if (itemPosition != null) {
            editItemPosition = itemPosition
            arg?.putInt(ARG_EDIT_ITEM_POS, itemPosition)
        }
        arguments = arg
    }

    /**
     * Scales only vertically, pivoting on the view's bottom edge, over one second, and keeps the
     * final scale.
     */
    fun scaleView(v: View, startScale: Float, endScale: Float) {
        val anim: Animation = ScaleAnimation(
            1f, 1f,  // Start and end values for the Xt -axis scaling
            startScale, endScale,  // Start and end values for the Y-axis scaling
            Animation.RELATIVE_TO_SELF, 0f,  // Pivot point of X-scaling
            Animation.RELATIVE_TO_SELF,
            1f
        ) // Pivot point of Y-scaling
        anim.fillAfter = true // Needed to keep the result of the animation
        anim.duration = 1000
        v.startAnimation(anim)
    }

    /**
     * Saves the returned ids and updates the header: no children resets the prompt, one shows the
     * first name, and several join the names with commas, as in "Ann, Ben".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            childrenIds = data?.getStringArrayListExtra("selectedChildren")
            view?.let {
                val card: LeftAvatarCard? = it.findViewById(R.id.fragment_bottom_dialog_input_time_notes_card)
                card?.let {
                    if (childrenIds.isNullOrEmpty()) {
                        it.setTitle(R.string.application_selector_selectChildren)
                        it.setSubTitle("")
                        it.hideSubtitle()
                    } else {
                        if (childrenIds!!.size == 1) {
                            it.setTitle(R.string.application_spoiler_childSelected)
                            it.setSubTitle(data?.getStringArrayListExtra("selectedChildrenNames")?.get(0) ?: "")
                        } else {
                            val selectedChildren = StringBuilder("")
                            data?.getStringArrayListExtra("selectedChildrenNames")?.apply {
                                this.forEach { name ->
                                    if (selectedChildren.isNotEmpty())
                                        selectedChildren.append(", ")
                                    selectedChildren.append(name)
                                }
                            }
                            it.setTitle(R.string.selected_children)
                            it.setSubTitle(selectedChildren)
                        }
                    }
                }
            }
        }
    }


    /**
     * Gives the dialog the app's bottom sheet theme.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * ARG_DATE and ARG_NOTE are used both as argument keys and as saved-state keys, so both
     * bundles are read the same way.
     */
    companion object {
        const val ARG_DATE = "argDate"
        const val ARG_CHILD = "argChild"
        const val ARG_CARD_INFO = "argCardInfo"
        const val ARG_NOTE = "argNote"
        const val ARG_EDIT_MODE = "argEditMode"
        const val ARG_EDIT_ITEM = "argEditItem"
        const val ARG_EDIT_ITEM_POS = "argEditItemPosition"
        const val ARG_TIME_ONLY = "argTimeOnlyMode"
        const val ARG_ADDITIONAL = "argAdditionalData"
        const val ARG_EDIT_ID = "argEditId"
        const val ARG_IS_CLOSURE_DATE = "argIsClosureDate"
        const val ARG_CLOSURE_DATE = "argClosureDate"
        const val ARG_TITLE ="argTitle"
        const val ARG_MULTISELECT = "argMultiselect"
        val TAG = "BottomSheetInputDialog"

        /**
         * Only non-null values are stored. A date makes the time field visible, and an additional
         * element enables the list picker.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            child: BaseChild<*>?,
            dateTme: Date?,
            additionalElement: AdditionalElement? = null
        ): BottomSheetInputDialog {
         val dialog = BottomSheetInputDialog()
         val args = Bundle()

         if (child != null) args.putSerializable(ARG_CHILD, child)
         if (dateTme != null) args.putSerializable(ARG_DATE, dateTme)
         additionalElement?.let {
             args.putParcelable(ARG_ADDITIONAL, it)
         }
         dialog.arguments = args
            return dialog
        }

        /**
         * Always opens in closure mode. With a closure date it also parses that date with the
         * dashed format and sets the title, edit mode and the object to update; without one it
         * starts new from dateTme.
         */
        @JvmStatic
        fun newInstance(
            cardInfo: CardInfo,
            dateTme: Date?,
            closureDate: ClosureDate?
        ): BottomSheetInputDialog {

            val dialog = BottomSheetInputDialog()
            val args = Bundle()

           args.putSerializable(ARG_IS_CLOSURE_DATE,true)
           args.putSerializable(ARG_CARD_INFO,cardInfo)
           if (closureDate == null) {
               args.putSerializable(ARG_DATE, dateTme)
               args.putSerializable(ARG_TITLE, null)
           } else {
               args.putSerializable(ARG_DATE, DateUtils.FORMAT_DASHED.parse(closureDate.date))
               args.putSerializable(ARG_TITLE, closureDate.title)
               args.putSerializable(ARG_EDIT_MODE, true)
               args.putSerializable(ARG_CLOSURE_DATE, closureDate)
           }
            dialog.arguments = args
            return dialog
        }

        /**
         * Opens at the current time in time-only mode, with an optional list picker.
         */
        @JvmStatic
        fun newInstance(child: BaseChild<*>?, additionalElement: AdditionalElement?): BottomSheetInputDialog {
            val dialog = BottomSheetInputDialog()
            val args = Bundle()
            args.putSerializable(ARG_CHILD, child)
            args.putSerializable(ARG_DATE, Date())
            args.putBoolean(ARG_TIME_ONLY, true)
            additionalElement?.let {
                args.putParcelable(ARG_ADDITIONAL, it)
            }
            dialog.arguments = args
            return dialog
        }

        /**
         * Same as the previous factory, plus the multiselect flag that switches the header to
         * child selection.
         */
        @JvmStatic
        fun newInstance(child: BaseChild<*>?, additionalElement: AdditionalElement?, isMultiselect:Boolean = false): BottomSheetInputDialog {
            val dialog = BottomSheetInputDialog()
            val args = Bundle()
            args.putSerializable(ARG_CHILD, child)
            args.putSerializable(ARG_DATE, Date())
            args.putBoolean(ARG_TIME_ONLY, true)
            args.putBoolean(ARG_MULTISELECT, isMultiselect)
            additionalElement?.let {
                args.putParcelable(ARG_ADDITIONAL, it)
            }
            dialog.arguments = args
            return dialog
        }

        @JvmStatic
        fun newInstance(child: BaseChild<*>?, noteToEdit: String?): BottomSheetInputDialog {
            // Passes 0 as the edit id.
            return newInstance(child, 0L, noteToEdit)
        }

        /**
         * Opens in edit mode for a note about a card. The list position is stored only when one is
         * given.
         */
        @JvmStatic
        fun newInstance(
            cardInfo: CardInfo?,
            editId: Long,
            noteToEdit: String?,
            editItemPosition: Int? = null,
        ): BottomSheetInputDialog {
            val dialog = BottomSheetInputDialog()
            val args = Bundle()
            if (cardInfo != null) args.putSerializable(ARG_CARD_INFO, cardInfo)
            args.putString(ARG_NOTE, noteToEdit)
            args.putBoolean(ARG_EDIT_MODE, true)
            args.putLong(ARG_EDIT_ID, editId)
            if (editItemPosition != null) {
                args.putInt(ARG_EDIT_ITEM_POS, editItemPosition)
            }
            dialog.arguments = args
            return dialog
        }

        /**
         * Opens in edit mode for a note about a child, with no list position, so saveResult sends
         * -1.
         */
        @JvmStatic
        fun newInstance(
            child: BaseChild<*>?,
            editId: Long = 0L,
            noteToEdit: String?
        ): BottomSheetInputDialog {
            val dialog = BottomSheetInputDialog()
            val args = Bundle()
            if (child != null) args.putSerializable(ARG_CHILD, child)
            args.putString(ARG_NOTE, noteToEdit)
            args.putBoolean(ARG_EDIT_MODE, true)
            args.putLong(ARG_EDIT_ID, editId)
            dialog.arguments = args
            return dialog
        }
    }
}
