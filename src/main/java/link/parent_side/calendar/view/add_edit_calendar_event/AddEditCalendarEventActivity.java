/*
 * Lets a parent create or edit a pending calendar event with a title, description, group label,
 * date, recurrence and an optional stop or end date, then checks the required fields and sends an
 * AddUpdateCalendarPendingRequest to the presenter. onCreate binds the fields, asks the presenter
 * for groups and labels, and, when an event is passed in the extras, fills the form from it and
 * switches to edit mode. The presenter answers through showResult, which builds the two-column
 * label picker, and through createdUpdatedSuccessfully, which closes the screen. eventRecursId is
 * shared by the recurrence list, the stop date field and the request builder: -1 makes the stop
 * date a required end date, 0 drops it, and any other value makes it a recurring stop date.
 */
package link.parent_side.calendar.view.add_edit_calendar_event;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.babysdays.R;
import link.general.models.BaseResult;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.ToastUtilsKt;
import link.parent_side.calendar.CalendarTools;
import link.parent_side.calendar.overview.model.PSCalendarEvent;
import link.parent_side.calendar.view.add_edit_calendar_event.data.AddUpdateCalendarPendingRequest;
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarGroupsData;
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarLabelData;
import link.parent_side.calendar.view.add_edit_calendar_event.data.Group;
import link.parent_side.calendar.view.add_edit_calendar_event.data.Labels;

import moxy.presenter.InjectPresenter;

public class AddEditCalendarEventActivity extends BaseViewActivity implements AddEditCalendarEventContract, BottomSheetClickListener {

	/**
	 * Assigned by the Moxy binder for this class from the presenter it provides.
	 */
	@InjectPresenter
	AddEditCalendarEventPresenter presenter;

	/**
	 * Request code for starting this screen for a result; on success the screen sets RESULT_OK.
	 */
	public static final int EVENT_ADD_REQUEST_CODE = 1022;
	/**
	 * Extra key for a parcelable PSCalendarEvent; its presence puts the screen in edit mode.
	 */
	public static final String PENDING_EVENT = "PendingEvent";
	/**
	 * Extra key for a long in epoch milliseconds that prefills the event date.
	 */
	public static final String PENDING_EVENT_DATE = "PendingEventDate";

	/**
	 * Parses the event's stored dates, e.g. "2020-01-05"; Locale.UK keeps the parse the same
	 * whatever the device locale.
	 */
	private final SimpleDateFormat yyyyMMddSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

	private TextInputField tifEventTitle;
	private TextInputField tifDescription;
	private TextInputField tifEventDate;
	private TextInputField tifStopDate;
	private TextInputField tifCalendarLabel;
	private TextInputField tifEventRecurs;

	private OptionsPickerView eventRecursPicker;
	private OptionsPickerView labelPicker;

	/**
	 * -1 means no group or label chosen yet; an edited event with no group keeps -1.
	 */
	private int eventGroupId = -1;
	private int eventLabelId = -1;
	/**
	 * Recurrence code as in CalendarTools: 0 never repeats, -1 is the continuous case that needs
	 * an end date, and other values are the repeat interval, e.g. 7 weekly or 3 every three
	 * months.
	 */
	private int eventRecursId = 0;
	/**
	 * Value before the latest recurrence pick, used to clear the stop date when moving into or out
	 * of -1.
	 */
	private int previousEventRecursId = 0;
	private boolean ifEditEvent;

	private PSCalendarEvent calendarEvent;

	private ArrayList<String> eventRecursList;

	private CalendarGroupsData calendarGroups;
	private CalendarLabelData calendarLabel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_calendar_add_edit_event_view);

		// Stops before any view, listener or presenter call is set up when the activity is already
		// finishing.
		if (isFinishing()) return;

		Bundle extras = getIntent().getExtras();

		tifEventTitle = findViewById(R.id.event_title_et);
		tifDescription = findViewById(R.id.description_et);
		tifEventDate = findViewById(R.id.event_date_tv);
		tifStopDate = findViewById(R.id.stop_date_tv);
		tifCalendarLabel = findViewById(R.id.calendar_label_tv);
		tifEventRecurs = findViewById(R.id.event_recurs_tv);

		// The stop date is left out here; initStopDateTxt sets its required flag from the
		// recurrence.
		tifEventTitle.setRequired(true);
		tifDescription.setRequired(true);
		tifCalendarLabel.setRequired(true);
		tifEventDate.setRequired(true);


		// list of possible event recursive types
		eventRecursList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.event_recurs_arr)));

		addInfoCellHelper((InfocellHelperView)findViewById(R.id.add_edit_events_view_infocell));

		initOnClickListeners();

		// Groups and labels come back later through showResult; until then labelPicker is null.
		presenter.getCalendarGroupAndLabels();

		// if there is a PendingEvent it means that we are updating an event, so we need to init text fields with data
		if (extras != null && extras.containsKey(PENDING_EVENT)) {
			calendarEvent = extras.getParcelable(PENDING_EVENT);
		}

		// if there is a Pending Event, prefill event date with millis time
		if (extras != null && extras.containsKey(PENDING_EVENT_DATE)) {
			long eventDate = extras.getLong(PENDING_EVENT_DATE);

			Calendar eventDateCalendar = Calendar.getInstance();

			eventDateCalendar.setTimeInMillis(eventDate);

			int eventDateMonth = eventDateCalendar.get(Calendar.MONTH);
			String eventMonthName = new DateFormatSymbols().getMonths()[eventDateMonth];
			// Math.min keeps a month name shorter than three letters whole instead of throwing.
			String eventMonthText = eventMonthName.substring(0, Math.min(3, eventMonthName.length()));
			int eventDateDay = eventDateCalendar.get(Calendar.DAY_OF_MONTH);
			int eventDateYear = eventDateCalendar.get(Calendar.YEAR);

			// Writes e.g. "5 Jan 2020", the same text the date picker writes, without the ordinal
			// suffix CalendarTools adds.
			tifEventDate.setText(eventDateDay + " " + eventMonthText + " " + eventDateYear);
		}

		// Edit mode is chosen only by a parcelable event; the date extra alone keeps add mode.
		if (calendarEvent == null) {
			ifEditEvent = false;
		} else {
			ifEditEvent = true;

			// Runs after the date extra is read, so an edited event's own date replaces any
			// prefilled one.
			initFields();
		}

		setToolbarTitle();

		// Runs after initFields so the stop date hint and required flag follow the recurrence read
		// from the event.
		initStopDateTxt();
	}

	private void setToolbarTitle() {
		if (ifEditEvent) {
			setTextToActionBar(getResources().getString(R.string.calendar_event_edit_toolbar));
		} else {
			setTextToActionBar(getResources().getString(R.string.calendar_event_add_toolbar));
		}
	}

	/**
	 * Initialising all fields with an event data - fills all fields when event info is passed
	 */
	private void initFields() {

		tifEventTitle.setText(calendarEvent.getTitle());
		tifDescription.setText(calendarEvent.getDescription());
		// A missing label leaves the field empty, which the save check then reports.
		tifCalendarLabel.setText(calendarEvent.getLabel() != null ? calendarEvent.getLabel().getTitle() : "");

		// The group keeps its current value when the event has none, while the label falls back to
		// -1.
		eventGroupId = calendarEvent.getGroup() != null ? calendarEvent.getGroup().getId() : eventGroupId;
		eventLabelId = calendarEvent.getLabel() == null ? -1 : calendarEvent.getLabel().getId();

		Date eventDateDate = null;

		try {
			eventDateDate = yyyyMMddSDF.parse(calendarEvent.getDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar eventDateCalendar = Calendar.getInstance();

		eventDateCalendar.setTime(eventDateDate);

		// Shows e.g. "5th Jan 2020" with the three-letter month.
		tifEventDate.setText(CalendarTools.getDateFormatMMMddyyyy(eventDateCalendar.getTimeInMillis(), true));

		String eventRecurs = "";

		// if event has no recurring days, it is either continuous (has an end date) or does not repeat
		if (calendarEvent.getRecurringDays() == 0) {
			// an end date means the event is continuous
			if (calendarEvent.getEndDate() != null) {

				// A zero-interval event with an end date is shown as the continuous option, whose
				// string sits at index 1 of event_recurs_arr.
				eventRecursId = -1;

				eventRecurs = CalendarTools.getEventsRepetitionStringFromId(eventRecursId, getResources().getStringArray(R.array.event_recurs_arr));

				// adding stop date to an event
				setStopDateTv(eventDateDate, calendarEvent.getEndDate());

			} else {
				eventRecursId = 0;

				eventRecurs = CalendarTools.getEventsRepetitionStringFromId(eventRecursId, getResources().getStringArray(R.array.event_recurs_arr));

			}
		} else {
			// The stored interval is used as the id itself; a value outside -1, 0, 1, 3, 6, 7, 9
			// and 12 gives a null string from CalendarTools.
			eventRecursId = calendarEvent.getRecurringDays();

			eventRecurs = CalendarTools.getEventsRepetitionStringFromId(eventRecursId, getResources().getStringArray(R.array.event_recurs_arr));

			// adding stop date to an event with repetition
			setStopDateTv(eventDateDate, calendarEvent.getRecurringStopDate());
		}

		tifEventRecurs.setText(eventRecurs);
	}

	private void initStopDateTxt() {
		// Continuous events get a required end date with a secondary hint; every other value gets
		// an optional stop date.
		if (eventRecursId == -1) {
			tifStopDate.setRequired(true);
			tifStopDate.setHint(getResources().getString(R.string.calendar_view_event_end_date));
			tifStopDate.setSecondaryHint(getResources().getString(R.string.calendar_view_event_end_date_hint));
		} else {
			tifStopDate.setRequired(false);
			tifStopDate.setHint(getResources().getString(R.string.calendar_view_event_stop_date));
		}
	}

	/**
	 * Initialising options picker
	 * @param listener - what to do on selection
	 * @param title - picker title
	 * @return new options picker
	 */
	private OptionsPickerView initPiker(OnOptionsSelectListener listener, String title) {
		// setSelectOptions(0, 0) preselects the first group and that group's first label.
		return new OptionsPickerBuilder(AddEditCalendarEventActivity.this, listener)
				.setSelectOptions(0, 0)
				.setSubmitText(getResources().getString(R.string.calendar_picker_done))
				.setCancelText(getResources().getString(R.string.calendar_picker_cancel))
				.setTextColorCenter(Color.BLACK)
				.setTitleText(title)
				.setTitleColor(Color.BLACK)
				.setContentTextSize(16)
				.setTypeface(Typeface.DEFAULT)
				.build();
	}

	/**
	 * Shows the stop field and, for a stop date such as "2020-06-30", writes "30th Jun 2020".
	 */
	private void setStopDateTv(Date validDate, String event) {
		Calendar eventDateCalendar = Calendar.getInstance();

		tifStopDate.setVisibility(View.VISIBLE);

		// nothing to fill in without a stop date
		if (event == null) return;

		// falls back to the given date when the stop date cannot be parsed
		Date eventDateStopDate = validDate;

		try {
			eventDateStopDate = yyyyMMddSDF.parse(event);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		eventDateCalendar.setTime(eventDateStopDate);

		tifStopDate.setText(CalendarTools.getDateFormatMMMddyyyy(eventDateCalendar.getTimeInMillis(), true));
	}

	private void initOnClickListeners() {

		// The picker exists only after showResult, so taps before the data arrives are ignored.
		tifCalendarLabel.setPickerMode(view -> {
			if (labelPicker != null) labelPicker.show();
		});

		tifEventRecurs.setPickerMode(view -> showHelpersPopup());

		tifEventDate.setPickerMode(view -> selectDate(tifEventDate));

		tifStopDate.setPickerMode(view -> selectDate(tifStopDate));

		View button = findViewById(R.id.save_event_btn);
		// Collects the names of empty required fields and either shows them all in one dialog or
		// sends the request; the end date is required only when the recurrence is continuous (-1).
		button.setOnClickListener(view -> {
			ArrayList<String> errors = new ArrayList<>();

			if (TextUtils.isEmpty(tifEventTitle.getText())) {
				errors.add(getResources().getString(R.string.calendar_view_event_title));
			}

			if (TextUtils.isEmpty(tifDescription.getText())) {
				errors.add(getResources().getString(R.string.calendar_view_description));
			}

			if (TextUtils.isEmpty(tifCalendarLabel.getText())) {
				errors.add(getResources().getString(R.string.calendar_view_event_label));
			}

			if (TextUtils.isEmpty(tifEventDate.getText())) {
				errors.add(getResources().getString(R.string.calendar_view_event_date));
			}

			// if event recursive is continuous and end date is not set
			if (eventRecursId == -1 && TextUtils.isEmpty(tifStopDate.getText())) {
				errors.add(getResources().getString(R.string.calendar_view_event_end_date));
			}

			if (errors.size() == 0) {
				if (ifEditEvent) {
					// Edits are sent with the event's id; both paths build the request from the
					// same fields.
					presenter.updatePendingEvent(calendarEvent.getId(), collectDataFromFields());
				} else {
					presenter.createPendingEvent(collectDataFromFields());
				}

			} else {
				showErrorDialog(errors);
			}
		});
	}

	/**
	 * Initialising popup data and show it
	 */
	private void showHelpersPopup() {

		// This activity is the click listener, so the pick returns through onListItemClicked with
		// the list position.
		BottomListFragment bottomListFragment = BottomListFragment.newInstance(eventRecursList, this, getString(R.string.calendar_picker_recurs_title));

		bottomListFragment.show(getSupportFragmentManager(), "BottomDialogFragment");
	}

	@Override
	public void onListItemClicked(int position, int tag) {

		// Saved before overwriting so the check below can see a move into or out of the continuous
		// case.
		previousEventRecursId = eventRecursId;

		// getting the recursive id from chosen one
		eventRecursId = CalendarTools.getEventsRepetitionIdFromString(eventRecursList.get(position));

		// adding value to a text field
		tifEventRecurs.setText(eventRecursList.get(position));

		// the first option needs no stop date, so hide and clear it
		if (position == 0) {
			tifStopDate.setVisibility(View.GONE);
			tifStopDate.setText("");
		} else {
			tifStopDate.setVisibility(View.VISIBLE);
		}

		// clear the stop date when switching event recurs date (e.g. non continious - to continious)
		if (previousEventRecursId == -1 || eventRecursId == -1) {
			// E.g. weekly (7) to monthly (1) keeps the stop date, while weekly (7) to continuous
			// (-1) clears it.
			tifStopDate.setText("");
		}

		// setting proper stop date label, depending on the recurs value
		initStopDateTxt();
	}

	/**
	 * Collecting data input from the fields
	 */
	private AddUpdateCalendarPendingRequest collectDataFromFields() {

		AddUpdateCalendarPendingRequest addUpdateEvent;

		String stopDate = "";
		String recurringStopDate = "";
		int recurringDays = 0;

		// Routes the single stop field by recurrence: 0 sends both dates empty with recurringDays
		// 0, -1 sends it as stopDate, and any other id sends it as recurringStopDate with
		// recurringDays set to the id, e.g. 7 gives recurringDays 7.
		switch (eventRecursId) {
			case 0:
				stopDate = "";
				recurringStopDate = "";
				break;
			case -1:
				stopDate = tifStopDate.getText().toString();
				recurringStopDate = "";
				break;
			default:
				stopDate = "";
				recurringStopDate = tifStopDate.getText().toString();
				recurringDays = eventRecursId;
		}

		// Dates are sent as displayed text, e.g. "5 Jan 2020" or "5th Jan 2020", not in yyyy-MM-dd
		// form.
		addUpdateEvent = new AddUpdateCalendarPendingRequest(
				tifEventTitle.getText().toString(),
				tifDescription.getText().toString(),
				eventLabelId,
				eventGroupId,
				tifEventDate.getText().toString(),
				stopDate,
				recurringStopDate,
				recurringDays);


		return addUpdateEvent;
	}

	private void selectDate(TextInputField textField) {

		// The picker's month is zero-based, so it indexes getMonths directly; the result matches
		// the prefill format, e.g. "5 Jan 2020".
		DatePickerDialog datePickerDialog = new DatePickerDialog(AddEditCalendarEventActivity.this, R.style.DatePickerDialogStyle, (datePicker, year, month, day) -> {
			String eventMonthName = new DateFormatSymbols().getMonths()[month];
			String eventMonthText = eventMonthName.substring(0, Math.min(3, eventMonthName.length()));

			textField.setText(day + " " + eventMonthText + " " + year);

		}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

		// The minimum is one second before now, so today stays selectable and earlier days are
		// blocked.
		datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

		datePickerDialog.show();
	}

	// ======================================== presenter callbacks ==========================================

	@Override
	public void showResult(CalendarGroupsData groups, CalendarLabelData labels) {
		// Both lists are kept because the picker callback looks the ids up again on each
		// selection.
		calendarGroups = groups;

		calendarLabel = labels;

		initDataForLabelPicker();
	}

	private void initDataForLabelPicker() {

		// options1Items holds group titles; options2Items holds, at the same index, the titles of
		// the labels whose group id matches, e.g. group 4 lists only labels with groupId 4.
		ArrayList<String> options1Items = new ArrayList<>();
		ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

		// If either list is missing, the picker is built with empty columns.
		if (calendarGroups != null && calendarGroups.getGroups() != null && calendarLabel != null && calendarLabel.getLabels() != null) {
			for (Group oneGroup : calendarGroups.getGroups()) {

				// adding groups to a first options picker
				options1Items.add(oneGroup.getTitle());

				// options list for labels
				ArrayList<String> labelTitles = new ArrayList<>();

				// Label lists are matched to groups by position.
				for (Labels oneLabel : calendarLabel.getLabels()) {
					if (oneGroup.getId() == oneLabel.getGroupId()) {
						labelTitles.add(oneLabel.getTitle());
					}
				}

				options2Items.add(labelTitles);
			}
		}

		labelPicker = initPiker((options1, option2, options3, v) -> {
			// returning the selected options
			// getting the group id
			if (calendarGroups != null && calendarGroups.getGroups() != null) {

				// options1 is the group's index in getGroups, the same order used to build the
				// first column.
				eventGroupId = calendarGroups.getGroups().get(options1).getId();

				// selecting labels from selected group id
				if (calendarLabel != null && calendarLabel.getLabels() != null) {
					// Rebuilds the same filtered label list as the second column so option2
					// indexes it, e.g. option2 1 picks that group's second label.
					ArrayList<Labels> labelFromGroup = new ArrayList<>();

					for (Labels oneLabel : calendarLabel.getLabels()) {
						if (oneLabel.getGroupId() == eventGroupId) labelFromGroup.add(oneLabel);
					}

					// Returns before touching the label when the index falls outside the group's
					// labels, e.g. for a group with none; eventGroupId is already updated by then.
					if (option2 < 0 || option2 >= labelFromGroup.size()) return;

					// getting the label id
					eventLabelId = labelFromGroup.get(option2).getId();

					// pushing the value to a text field
					tifCalendarLabel.setText(labelFromGroup.get(option2).getTitle());
				}
			}
		}, getResources().getString(R.string.calendar_picker_label_title));
		// The linked second column shows the labels of the group chosen in the first.
		labelPicker.setPicker(options1Items, options2Items);
	}

	// dialogs
	private void showErrorDialog(String text, DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through the OK button and its listener.
		builder.setTitle(getResources().getString(R.string.calendar_dialog_error_title))
				.setMessage(text)
				.setCancelable(false)
				.setNegativeButton("OK",
						onClickListener);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showErrorDialog(List<String> errors) {
		StringBuilder dialogTitle = new StringBuilder();

		dialogTitle.append(getResources().getString(R.string.calendar_dialog_error_message));

		// Adds ", " after every name but the last, e.g. two errors give "A, B" after the prefix.
		for (int i = 0; i < errors.size(); i++) {
			if (i == errors.size() - 1) {
				dialogTitle.append(errors.get(i));
			} else {
				dialogTitle.append(errors.get(i)).append(", ");
			}
		}

		showErrorDialog(dialogTitle.toString(), (dialog, id) -> {

			dialog.cancel();
		});
	}

	@Override
	public void createdUpdatedSuccessfully(BaseResult response) {

		// A null response does nothing and keeps the screen open.
		if (response != null) {

			if (!response.getSuccess()) {
				// On failure the activity is finished once the dialog is dismissed.
				showErrorDialog(response.getMessage(), (dialog, id) -> {
					dialog.cancel();

					// close the activity
					finish();
				});
			} else {
				// The success toast is shown only when adding; edits close without it.
				if (!ifEditEvent)
					ToastUtilsKt.showSuccess(AddEditCalendarEventActivity.this, getResources().getString(R.string.calendar_pending_event_saved));

				// RESULT_OK is set only on success; the failure path finishes without setting a
				// result.
				setResult(Activity.RESULT_OK);
				// close activity
				finish();
			}
		}
	}
}
