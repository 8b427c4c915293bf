/*
 * Builds an editable form of daily notes, one inflated item view per note, each with a title, a
 * note, a date, selected children and a pending flag. When the intent carries a "notesChild"
 * extra, the form is filled from the note the presenter loads by id. Otherwise it starts with one
 * blank item. Saving reads every item back from its widgets and tags into one batch for the
 * presenter, then deletes the server ids of removed items. A chain of bottom-sheet popups, fed by
 * the helper map from the presenter, inserts canned text into whichever note field was last
 * targeted. A global layout listener detects the soft keyboard and scrolls so the focused note's
 * button moves towards mid-screen.
 */
package link.admin_side.daily.daily_notes.manage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.daily.daily_notes.data.DailyNotesHelpersMainModel;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsPendingModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateCallback;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

public class DailyNotesManageActivity extends BaseViewActivity implements DailyNotesManageContract, ViewTreeObserver.OnGlobalLayoutListener, IHelpersSelector {
	@InjectPresenter
	DailyNotesManagePresenter presenter;
	public NestedScrollView scrollContent;
	RightCheckboxSpoiler cbPendingMain;
	/**
	 * height is the display height in pixels, set in init; heightDiff is how much the visible
	 * window frame is shorter than the root view while the keyboard is open.
	 */
	int height, heightDiff;
	boolean isOpenKeyboard;
	final FilterUtils filterUtils = new FilterUtils();
	Button btnSave, currBtn;
	/**
	 * currEditNote is the note field that helper and copy selections write into; currentCopiedEdt
	 * is the copy field whose text shows the chosen source.
	 */
	TextInputField currEditNote, currentCopiedEdt;
	int idNote, mainPos = 0;
	private LinkedHashMap<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel> helpersMap;
	/**
	 * positions holds helper titles in map order; notesDetailsToCopy is index-aligned with the
	 * copy popup's list, so a popup position maps straight to note text.
	 */
	ArrayList<String> positions = new ArrayList<>(), notesDetailsToCopy = new ArrayList<>();
	private List<DailyNotesItemsPendingModel.DailyNotesModelPendingItem> notes;
	DailyNotesItemsModel.DailyNotesModelPending itemDto;
	LinearLayout layoutContent;

	/**
	 * Shared by every item's add button, so each press appends a new blank item at the end.
	 */
	View.OnClickListener clickListener = v -> addNote(null);
	/**
	 * Sent in the popup bundle and read back in onHelperSelected to pick the next step of the
	 * helper chain.
	 */
	static final int POPUP_TYPE_MEALS = 1, POPUP_TYPE_FOOD = 2, POPUP_TYPE_FOOD_DETAILS = 3, POPUP_TYPE_NOTES = 4;
	public List<String> childrenIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops before any layout is set or presenter call is made if the activity is already
		// finishing.
		if (isFinishing()) return;
		setContentView(R.layout.activity_daily_notes_manage);
		setTextToActionBar(getString(R.string.dailyNotes_add_toolbar));
		isTouched = true;

		LogApp.debug("DailyNotes", "onCreate ");
		// A non-null extra puts the screen in edit mode; its items then arrive through showNotes
		// instead of the blank item added below.
		itemDto = (DailyNotesItemsModel.DailyNotesModelPending) getIntent().getSerializableExtra("notesChild");
		init();
		presenter.getHelpers();
		if (itemDto != null) {
			presenter.getNoteById(itemDto.getId());
		} else {
			addNote(null);
		}
	}

	private void init() {
		InfocellHelperView infocellTop = findViewById(R.id.daily_notes_manage_top_infocell);
		InfocellHelperView infocellBottom = findViewById(R.id.daily_notes_manage_bottom_infocell);
		addInfoCellHelper(infocellTop);
		addInfoCellHelper(infocellBottom);
		btnSave = findViewById(R.id.button);
		layoutContent = findViewById(R.id.content);
		scrollContent = findViewById(R.id.scrollContent);
		scrollContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Kept for onGlobalLayout, which compares button positions against half of this height.
		height = displayMetrics.heightPixels;
		if (itemDto != null) {
			setTextToActionBar(getString(R.string.dailyNotes_editPendEdit_toolbar));
			infocellTop.setText(getString(R.string.dailyNotes_editPend_infocell));
		} else {
			infocellTop.setText(getString(R.string.dailyNotes_add_infocell));
		}
		cbPendingMain = findViewById(R.id.cbPending);
		// Pushes the main pending state down to every item; each item's own listener then recounts
		// and leaves the main box unchanged.
		cbPendingMain.setOnCheckedChangeListener((buttonView, isChecked) -> {
			for (int i = 0; i < layoutContent.getChildCount(); i++) {
				RightCheckboxSpoiler cbPending = layoutContent.getChildAt(i).findViewById(R.id.cbPending);
				cbPending.setChecked(isChecked);
			}
		});
		btnSave.setOnClickListener(v -> {
			boolean badFields = false;
			for (int i = 0; i < layoutContent.getChildCount(); i++) {
				ChildSelectorView childSelector = layoutContent.getChildAt(i).findViewById(R.id.childSelector);
				// The tag is the list of selected children ids; five or more in any one item shows
				// a warning instead of saving straight away.
				if (childSelector.getTag() != null && ((List) childSelector.getTag()).size() >= 5) {
					badFields = true;
					break;
				}
			}
			if (badFields) {
				showChildrenCountWarning(getString(R.string.dailyNotes_overviewEditPendOverviewChildEdit_spoiler_active));
			} else {
				proceedProcedure();
			}
		});
	}

	@Override
	public void proceedProcedure() {
		performSave();
	}

	/**
	 * Only the first item with empty fields is reported: its messages use the 1-based item number,
	 * and the method returns before any later item is checked or anything is sent.
	 */
	private void performSave() {
		try {
			List<EditablePendingNote> notes = new ArrayList<>();
			ArrayList<String> alertItems = new ArrayList<>();

			for (int i = 0; i < layoutContent.getChildCount(); i++) {
				RightCheckboxSpoiler cbPending = layoutContent.getChildAt(i).findViewById(R.id.cbPending);
				TextInputField etNote = layoutContent.getChildAt(i).findViewById(R.id.etNote);
				TextInputField etTitle = layoutContent.getChildAt(i).findViewById(R.id.etTitle);
				TextInputField etDate = layoutContent.getChildAt(i).findViewById(R.id.etDate);
				ChildSelectorView childSelectorView = layoutContent.getChildAt(i).findViewById(R.id.childSelector);
				LeftIconSpoiler lisLayoutDailyNotesManageItem = layoutContent.getChildAt(i).findViewById(R.id.lis_layout_daily_notes_manage_item);
				CharSequence title = etTitle.getText(), note = etNote.getText();
				int pending = cbPending.isChecked() ? 1 : 0;
				// The date tag holds the machine date (year-month-day built in addNote, or the raw
				// stored value), while the visible text is only the formatted form.
				String date = etDate.getTag() != null ? etDate.getTag().toString() : null;
				// New items have no tag on their header, so their id stays null; loaded items
				// carry the server id set in addNote.
				String id = lisLayoutDailyNotesManageItem.getTag() != null ? lisLayoutDailyNotesManageItem.getTag().toString() : null;
				List<String> childrenIds = (List) childSelectorView.getTag();

				if (TextUtils.isEmpty(title))
					alertItems.add(getString(R.string.dailyNotes_addEditPendViewEdit_alert_emptyFields_title_android, i + 1));
				if (TextUtils.isEmpty(note))
					alertItems.add(getString(R.string.dailyNotes_addEditPendViewEdit_alert_emptyFields_note_android, i + 1));
				if (date == null)
					alertItems.add(getString(R.string.dailyNotes_addEditPendViewEdit_alert_emptyFields_date_android, i + 1));
				if (childrenIds == null)
					alertItems.add(getString(R.string.dailyNotes_addEditPendViewEdit_alert_emptyFields_child_android, i + 1));

				// The list keeps growing across iterations, so this check fires on the first item
				// that has any missing field.
				if (alertItems.size() != 0) {
					showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(alertItems));
					ActivityNavigateMoxyExtKt.validateInputFields(this);
					return;
				}
				EditablePendingNote editablePendingNote = new EditablePendingNote(id, childrenIds, note.toString().trim(),
						title.toString().trim(), pending, date);
				notes.add(editablePendingNote);

			}
			EditableNotes editableNotes = new EditableNotes(notes);
			presenter.addDailyNote(editableNotes);
			// Deletions are requested after the add or update call, one presenter call per id
			// recorded by the remove buttons.
			if (!idsToDelete.isEmpty()) {
				for (String id : idsToDelete) {
					presenter.deleteItem(id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		scrollContent.getWindowVisibleDisplayFrame(r);
		int screenHeight = scrollContent.getRootView().getHeight();
		// Example: a 2000px root view with a 1200px visible frame gives an offset of 800, so the
		// keyboard counts as open.
		int heightOffset = screenHeight - (r.bottom - r.top);
		// The keyboard is treated as open when the visible frame shrinks by more than 150px
		if (heightOffset > 150) {
			isOpenKeyboard = true;
			heightDiff = scrollContent.getRootView().getHeight() - (r.bottom - r.top);
			// Scrolling only happens when the focused view is the note last tapped or targeted by
			// a popup.
			if (getCurrentFocus() != null && currEditNote != null && (getCurrentFocus().getId() == currEditNote.getId())) {
				currEditNote.post(() -> {
					int[] location = new int[]{0, 0};
					currEditNote.requestFocus();
					currBtn.getLocationOnScreen(location);
					// btnY is how far the button's bottom, plus a margin, sits below the area left
					// above the keyboard. Example: height 2000, heightDiff 800, button top 1500,
					// button height 100, margin 50 gives 1650 minus 1200, which is 450.
					int btnY = location[1] + currBtn.getHeight() + getResources().getDimensionPixelSize(R.dimen.s27p) - (height - heightDiff);
					// Runs btnY steps, each asking the scroll view to move one pixel towards
					// putting the button at half the display height; a btnY of zero or less does
					// no scrolling.
					for (int i = 0; i < btnY; i++) {
						location = new int[]{0, 0};
						currBtn.getLocationOnScreen(location);
						if (height / 2 < location[1]) {
							LogApp.debug("FoodMenu", "Less ");
							scrollContent.smoothScrollBy(0, 1);
						} else if (height / 2 > location[1]) {
							LogApp.debug("FoodMenu", "More ");
							scrollContent.smoothScrollBy(0, -1);
						}

					}
				});
			}
		} else {
			isOpenKeyboard = false;
		}
	}

	/**
	 * Server ids of removed loaded items, sent for deletion after the save batch.
	 */
	ArrayList<String> idsToDelete = new ArrayList<>();


	/**
	 * A null model builds a blank item dated today; a non-null model fills the item from a loaded
	 * note and marks it with the note's id.
	 */
	private void addNote(DailyNotesItemsPendingModel.DailyNotesModelPendingItem model) {
		LogApp.debug("DailyNotes", "addNote " + model);
		View itemView = View.inflate(this, R.layout.layout_daily_notes_manage_item, null);
		final TextInputField etCopied = itemView.findViewById(R.id.etCopied);
		final TextInputField etTitle = itemView.findViewById(R.id.etTitle);
		final TextInputField etDate = itemView.findViewById(R.id.etDate);
		final TextInputField etSearch = itemView.findViewById(R.id.etHelper);
		final TextInputField etNote = itemView.findViewById(R.id.etNote);
		final LeftIconSpoiler lisLayoutDailyNotesManageItem = itemView.findViewById(R.id.lis_layout_daily_notes_manage_item);
		final RightCheckboxSpoiler cbPending = itemView.findViewById(R.id.cbPending);
		// While a finger is down on the note field, the parent is told not to intercept touches so
		// the field can scroll inside the scroll view; returning false keeps the field's normal
		// touch handling.
		etNote.getEditText().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				return false;
			}
		});
		etTitle.setRequired(true);
		etDate.setRequired(true);
		etNote.setRequired(true);
		etDate.setPickerMode(v -> DateUtils.showNewDateDialog(this, etDate.getEditText()));
		// Offers the notes of every item except the last one in the layout; entry 0 is the "do not
		// copy" choice and pairs with an empty string, so choosing it clears this item's note.
		etCopied.setPickerMode(v -> {
			notesDetailsToCopy = new ArrayList<>();
			ArrayList<String> notes = new ArrayList<>();
			notes.add(getString(R.string.dailyNotes_addEditPendEdit_helper_doNotCopy));
			notesDetailsToCopy.add("");
			// Example: with three items, entries 1 and 2 map to the notes of the first and second
			// items, and the third is left out.
			for (int i = 0; i < layoutContent.getChildCount() - 1; i++) {
				TextInputField etNoteItem = layoutContent.getChildAt(i).findViewById(R.id.etNote);
				LeftIconSpoiler lisLayoutDailyNotesManageItem1 = layoutContent.getChildAt(i).findViewById(R.id.lis_layout_daily_notes_manage_item);
				notesDetailsToCopy.add(etNoteItem.getText().toString());
				notes.add(lisLayoutDailyNotesManageItem1.getText().toString());
			}
			currEditNote = etNote;
			currentCopiedEdt = etCopied;
			showHelpersPopup(POPUP_TYPE_NOTES, notes, getString(R.string.dailyNotes_addEditPendEdit_helper_title));
		});
		idNote = etNote.getId();
		final Button btnChildName = itemView.findViewById(R.id.btnChildName);
		final Button btnClone = itemView.findViewById(R.id.btnAdd);
		final Button btnRemove = itemView.findViewById(R.id.btnRemove);
		final LinearLayout llDesktopContainer = itemView.findViewById(R.id.content);
		final ChildSelectorView childSelector = itemView.findViewById(R.id.childSelector);
		childSelector.setForDailyNotes(true);
		// Tapping the note makes it the scroll target for onGlobalLayout and pairs it with this
		// item's child-name button.
		etNote.setOnClickListener(v -> {
			currEditNote = etNote;
			currBtn = btnChildName;
			etNote.post(() -> {
				LogApp.debug("FoodMenu", "run ");
				etNote.requestFocus();
			});
		});
		// Recounts all items; the main checkbox is changed only when every item is checked or none
		// is, and is left as it is in a mixed state.
		cbPending.setOnCheckedChangeListener((buttonView, isChecked) -> {
			int checked = 0;
			for (int i = 0; i < layoutContent.getChildCount(); i++) {
				RightCheckboxSpoiler cbPending1 = layoutContent.getChildAt(i).findViewById(R.id.cbPending);
				if (cbPending1.isChecked()) checked += 1;
			}
			if (checked > 0 && checked < layoutContent.getChildCount()) return;
			cbPendingMain.setChecked(checked == 0 ? false : true);
		});
		layoutContent.addView(itemView);
		if (model != null) {
			lisLayoutDailyNotesManageItem.setTag(model.getId());
			etTitle.setText(model.getTitle());
			etDate.setTag(model.getDate_added());
			// The stored date keeps the part before the first space for display, while the tag
			// keeps the full value for saving.
			etDate.setText(new DateFormat(model.getDate_added().substring(0, model.getDate_added().indexOf(" "))).getCurrentDateFormat());
			etNote.setText(model.getNote());
			cbPending.setChecked(model.getPending().equals("1") ? true : false);
			btnRemove.setTag(model.getId());
			List<String> childrenIds = new ArrayList<>();
			List<String> stringList = new ArrayList<>();
			for (int i = 0; i < model.getChildren().size(); i++) {
				childrenIds.add(model.getChildren().get(i).getId());
				stringList.add(model.getChildren().get(i).getFirst_name() + " " + model.getChildren().get(i).getLast_name());
			}
			// The selected ids and names are handed to the child selector as intent extras, in the
			// same form it receives when children are picked.
			Intent bundle = new Intent();
			bundle.putStringArrayListExtra("selectedChildren", (ArrayList<String>) childrenIds);
			bundle.putStringArrayListExtra("selectedChildrenNames", (ArrayList<String>) stringList);
			childSelector.onReceive(this, bundle);
		} else {
			// Calendar.MONTH is zero-based, hence the +1; month 3 becomes "03" and day 12 stays
			// "12", giving a year-month-day tag.
			Calendar calendar = Calendar.getInstance(Locale.UK);
			int month = calendar.get(Calendar.MONTH) + 1;
			String _month = month < 10 ? "0" + month : "" + month;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String _day = day < 10 ? "0" + day : "" + day;
			String date = calendar.get(Calendar.YEAR) + "-" + _month + "-" + _day;
			etTitle.setText(new DateFormat(calendar).getDateTime12hFormatted());
			etDate.setTag(date);
			etDate.setText(new DateFormat(calendar).getCurrentDateFormat());
		}
		// With no helpers loaded the target note is not changed, so a later selection would go to
		// whichever note was targeted before.
		etSearch.setPickerMode(v -> {
			if (positions.size() > 0) {
				currEditNote = etNote;
			}
			showHelpersPopup(POPUP_TYPE_MEALS, positions, getString(R.string.dailyNotes_addEditPend_helper_helpers));
		});
		btnClone.setOnClickListener(clickListener);
		// Inserts a space and the child-name placeholder at the cursor of this item's note.
		btnChildName.setOnClickListener(v -> etNote.getText().insert(etNote.getEditText().getSelectionStart(), " " +
				getString(R.string.child_manage_daily_child_name)));
		// The last remaining item is never removed; after a removal every header is renumbered
		// from 1 in layout order.
		btnRemove.setOnClickListener(v -> {
			if (layoutContent.getChildCount() > 1) {
				layoutContent.removeView(itemView);
			}
			int posPlus = 1;
			for (int i = 0; i < layoutContent.getChildCount(); i++) {
				LeftIconSpoiler lisLayoutDailyNotesManageItem1 = layoutContent.getChildAt(i).findViewById(R.id.lis_layout_daily_notes_manage_item);
				lisLayoutDailyNotesManageItem1.setText(getString(R.string.dailyNotes_addEditPend_spoiler_android, String.valueOf(posPlus)));
				posPlus++;
			}
			if (layoutContent.getChildCount() == 1) {
				layoutContent.getChildAt(0).findViewById(R.id.btnRemove).setVisibility(View.GONE);
			}
			// Only loaded items have a tag on the remove button, so removing a blank item records
			// nothing for deletion.
			String id = (String) v.getTag();
			if (id != null) {
				idsToDelete.add(id);
			}
		});
		lisLayoutDailyNotesManageItem.setOnClickListener(v -> filterUtils.showHideItems(lisLayoutDailyNotesManageItem, llDesktopContainer));
		lisLayoutDailyNotesManageItem.setExpanded(true);
		etDate.setOnClickListener(v -> DateUtils.showDateDialogCallback(DailyNotesManageActivity.this, new DateCallback() {
			@Override
			public void setDate(String date) {
				etDate.setText(new DateFormat(date).getCurrentDateFormat());
				etDate.setTag(date);
			}

			@Override
			public void setTime(String time) {

			}
		}, false));
		// The new item is numbered by the child count after it was added, which is its 1-based
		// position at the end.
		lisLayoutDailyNotesManageItem.setText(getString(R.string.dailyNotes_addEditPendEdit_helper_dailyNote_android, String.valueOf(layoutContent.getChildCount())));
		// A single item hides its remove button; the copy field is shown only for items added
		// after the first, since the first has nothing to copy from.
		if (layoutContent.getChildCount() == 1) {
			layoutContent.getChildAt(0).findViewById(R.id.btnRemove).setVisibility(View.GONE);
		} else {
			etCopied.setVisibility(View.VISIBLE);
		}
	}

	/*Presenter*/
	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void hideProgress() {
		disProgressDialog();
	}

	@Override
	public void showError(String error) {
		// Null or empty messages are ignored, so no blank toast appears.
		if (error != null && !TextUtils.isEmpty(error)) ToastUtilsKt.showErrorToast(this, error);
	}

	@Override
	public void showResult() {
		// Tells local listeners that daily data changed, then closes the form.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("dailyChanged"));
		finish();
	}

	@Override
	public void showNotes(List<? extends DailyNotesItemsPendingModel.DailyNotesModelPendingItem> items) {
		notes = new ArrayList<>();
		// A null list adds no items and leaves the general section as it was.
		if (items != null) {
			notes.addAll(items);
			findViewById(R.id.llGeneral).setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < notes.size(); i++) {
			addNote(notes.get(i));
		}
	}

	@Override
	public void showHelpers(LinkedHashMap<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel> helpersMap) {
		this.helpersMap = helpersMap;
		// Only helpers with at least one option are listed, in the map's insertion order, so a
		// list index matches the counter used in getMainName and getChildName.
		for (Map.Entry entry : helpersMap.entrySet()) {
			if (((DailyNotesHelpersMainModel.DailyNotesHelpersModel) entry.getValue()).getOptions().size() > 0) {
				positions.add(((DailyNotesHelpersMainModel.DailyNotesHelpersModel) entry.getValue()).getTitle());
			}
		}
	}

	/**
	 * Walks the same non-empty helpers as showHelpers, picks the one at mainPos, then returns the
	 * sub-options of its option at the given position.
	 */
	private ArrayList<String> getChildName(int position) {
		ArrayList<String> items = new ArrayList<>();
		int i = 0;
		// Example: helpers A with two options, B with none and C with three give positions [A, C];
		// choosing C sets mainPos to 1, and B is skipped by the counter.
		for (Map.Entry entry : helpersMap.entrySet()) {
			if (((DailyNotesHelpersMainModel.DailyNotesHelpersModel) entry.getValue()).getOptions().size() > 0) {
				if (i == mainPos) {
					for (int j = 0; j < ((DailyNotesHelpersMainModel.DailyNotesHelpersModel) entry.getValue()).getOptions().size(); j++) {
						if (j == position) {
							for (int u = 0; u < ((DailyNotesHelpersMainModel.DailyNotesHelpersModel) entry.getValue())
									.getOptions().get(j).getOptions().size(); u++) {
								items.add(((DailyNotesHelpersMainModel.DailyNotesHelpersModel) entry.getValue())
										.getOptions().get(j).getOptions().get(u));
							}
						}
					}
				}
				i++;
			}
		}
		return items;
	}

	/**
	 * Returns the option titles of the non-empty helper at the given position, counted the same
	 * way as the positions list.
	 */
	private ArrayList<String> getMainName(int position) {
		ArrayList<String> items = new ArrayList<>();
		int i = 0;
		for (Map.Entry entry : helpersMap.entrySet()) {
			if (((DailyNotesHelpersMainModel.DailyNotesHelpersModel) entry.getValue()).getOptions().size() > 0) {
				if (i == position) {
					LogApp.debug("FoodMenu", "getTitle " +
							((DailyNotesHelpersMainModel.DailyNotesHelpersModel) entry.getValue()).getTitle() + " / " +
							((DailyNotesHelpersMainModel.DailyNotesHelpersModel) entry.getValue()).getOptions().size());
					for (int j = 0; j < ((DailyNotesHelpersMainModel.DailyNotesHelpersModel) entry.getValue()).getOptions().size(); j++) {
						items.add(((DailyNotesHelpersMainModel.DailyNotesHelpersModel) entry.getValue()).getOptions().get(j).getTitle());
					}
				}
				i++;
			}
		}
		return items;
	}

	/**
	 * The popup type goes into the bundle so onHelperSelected can tell which step answered; the
	 * details step uses a different factory overload from the others.
	 */
	private void showHelpersPopup(int type, ArrayList<String> names, String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("popupType", type);
		BottomHelpersFragment bottomSheetFragment;
		if (type == POPUP_TYPE_FOOD_DETAILS) {
			bottomSheetFragment = BottomHelpersFragment.newInstance(names, this, true, true, title, bundle);
		} else {
			bottomSheetFragment = BottomHelpersFragment.newInstance(names, this, title, bundle);
		}

		bottomSheetFragment.show(getSupportFragmentManager(), "BottomHelpersFragment");
	}
	/*END Presenter*/

	/*Callback*/
	@Override
	public void onHelperSelected(Serializable item, int pos, Bundle bundle) {
		// A selection without a bundle is ignored because the step cannot be identified.
		if (bundle != null) {
			switch (bundle.getInt("popupType")) {
				// First step: remembers which helper was chosen, then lists that helper's options.
				case POPUP_TYPE_MEALS:
					mainPos = pos;
					showHelpersPopup(POPUP_TYPE_FOOD, getMainName(pos), getString(R.string.dailyNotes_addEditPend_helper_helpers));
					break;
				// Second step: lists the sub-options of the chosen option, using mainPos from the
				// first step.
				case POPUP_TYPE_FOOD:
					showHelpersPopup(POPUP_TYPE_FOOD_DETAILS, getChildName(pos), getString(R.string.dailyNotes_addEditPend_helper_item));
					break;
				case POPUP_TYPE_FOOD_DETAILS:
					if (currEditNote != null) {
						// Adds a space before the text when the note is blank after trimming, and
						// a comma otherwise; for example, a note "Ate well" with item "Peas" gets
						// ", Peas" inserted at the cursor.
						currEditNote.getText().insert(currEditNote.getEditText()
								.getSelectionStart(), (currEditNote.getText().toString().trim().isEmpty() ? " " : ", ") + item);
					}
					break;
				case POPUP_TYPE_NOTES:
					if (currentCopiedEdt != null)
						currentCopiedEdt.setText((String) item);
					if (currEditNote != null) {
						// The position indexes notesDetailsToCopy, which was built alongside the
						// popup's list, and replaces the whole note.
						currEditNote.setText(notesDetailsToCopy.get(pos));
					}
					break;
			}
		}
	}
	/*END callback*/
}
