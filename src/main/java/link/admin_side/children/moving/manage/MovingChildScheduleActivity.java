/*
 * Screen to schedule a child's move to another room, or to edit an existing scheduled move.
 * onCreate reads three intent extras: the children offered for selection, an optional move to
 * edit, and the rooms to choose from. The child comes back from ChildrenSelectActivity through
 * onActivityResult. The room comes from a bottom list that leaves out the child's current room,
 * and the date comes from a picker limited to tomorrow through fifteen years ahead. Each input
 * keeps its display label as text and the value to send as its tag. Save passes these tags to the
 * presenter, which reports back through onRecordAdded, onRecordUpdated or showError.
 */
package link.admin_side.children.moving.manage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Child;
import link.admin_side.children.moving.data.MovingChildrenItems;
import link.admin_side.children.moving.data.MovingChildrenNewItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChild;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.DatePickerMinMax;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

public class MovingChildScheduleActivity extends BaseViewActivity implements MovingChildScheduleContract, BottomSheetClickListener {
    /**
     * Package-private so the Moxy binder can assign it directly.
     */
    @InjectPresenter
    MovingChildSchedulePresenter presenter;
    /**
     * The tag holds the chosen room id and the text holds its label; a null tag means no room is
     * chosen, and save checks for that.
     */
    TextInputField editSelectRoom;
    /**
     * The tag holds the date string sent to the presenter, and the text holds the formatted date
     * shown to the user.
     */
    TextInputField editSelectDate;
    private LeftAvatarCard childSelector;
    LeftAvatarCard card;
    Button button;


    /**
     * Passed on to the child selector under the "movingChild" key.
     */
    private ArrayList<MovingChildrenNewItems.MovingChildrenNewItem> movingChildren = new ArrayList<>();
    /**
     * Non-null only when editing; this switches init into prefill mode and makes save call
     * editRecord instead of addRecord.
     */
    private MovingChildrenItems.MovingChildItem moveToEdit;
    /**
     * A copy of the rooms extra; it stays null when that extra is absent, and then the room picker
     * never opens.
     */
    List<MovingChildrenNewItems.MovingRoomNewItem> movingRoomNewItems;
    private ArrayList<MovingChildrenNewItems.MovingRoomNewItem> rooms;
    /**
     * Stays null until a child is chosen or prefilled; both save and the room picker require it.
     */
    private Long childId = null;
    /**
     * The chosen child's current room, which showHelpersPopup leaves out and onActivityResult uses
     * to clear a room that is no longer allowed.
     */
    private Long roomId = null;
    /**
     * The filtered list shown in the latest popup; onListItemClicked indexes into it by position,
     * so it must match what was displayed.
     */
    private ArrayList<MovingChildrenNewItems.MovingRoomNewItem> movingRoomItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate has already started finishing the activity, stop here so no layout or
        // views are set up.
        if (isFinishing()) return;
        setContentView(R.layout.activity_moving_child_schedule);
        setTextToActionBar(getString(R.string.children_moving_add_toolbar));
        // These casts are unchecked; a missing extra yields null rather than an exception.
        movingChildren = (ArrayList<MovingChildrenNewItems.MovingChildrenNewItem>) getIntent()
                .getSerializableExtra("movingChildrenNewItems");
        moveToEdit = (MovingChildrenItems.MovingChildItem) getIntent().getSerializableExtra("movingChild");
        rooms = (ArrayList<MovingChildrenNewItems.MovingRoomNewItem>) getIntent().getSerializableExtra("rooms");
        if (rooms != null) {
            movingRoomNewItems = new ArrayList<>();
            movingRoomNewItems.addAll(rooms);
        }
        init();
    }

    public void init() {
        InfocellHelperView infoCellHelper = findViewById(R.id.activity_moving_child_schedule_infocell);
        addInfoCellHelper(infoCellHelper);
        editSelectRoom = findViewById(R.id.activity_moving_child_schedule_room_picker);
        editSelectRoom.setRequired(true);
        editSelectDate = findViewById(R.id.activity_moving_child_schedule_date_picker);
        editSelectDate.setRequired(true);
        childSelector = findViewById(R.id.activity_moving_child_schedule_child_selector);
        childSelector.setBorderBackground();
        card = findViewById(R.id.activity_moving_child_manage_card);
        button = findViewById(R.id.activity_moving_child_schedule_save_button);
        button.setOnClickListener(v -> {
            // The field validator runs first; then child, room and date are checked in that order,
            // and only the first problem found is shown.
            ActivityNavigateMoxyExtKt.validateInputFields(this);
            if (childId == null) showAlertDialog(getString(R.string.children_moving_add_alert_child));
            else if (editSelectRoom.getTag() == null) {
                showAlertDialog(getString(R.string.children_moving_add_alert_room));
            } else if (TextUtils.isEmpty(editSelectDate.getText().toString())) {
                showAlertDialog(getString(R.string.children_moving_add_alert_date));
            } else {
                // Disabled to block a second submission while the request runs; showError enables
                // it again, and success finishes the screen.
                button.setEnabled(false);
                if (moveToEdit != null) {
                    // Sends the tag values, not the visible labels; editing adds the id of the
                    // existing record.
                    presenter.editRecord(moveToEdit.getId(), childId, editSelectRoom.getTag().toString(), editSelectDate.getTag().toString());
                } else
                    presenter.addRecord(childId, editSelectRoom.getTag().toString(), editSelectDate.getTag().toString());
            }
        });
        childSelector.setCardListener((view) -> {
            startChildSelectActivity();
        });
        childSelector.getButton1View().setOnClickListener((view -> {
            startChildSelectActivity();
        }));

        childSelector.setLeftImageIcon(R.drawable.ic_children);
        editSelectDate.setPickerMode((view) -> showDateDialogFuture());
        editSelectRoom.setPickerMode((view) -> {
            // The popup opens only when rooms exist and a child is chosen. With a child chosen but
            // no rooms, a tap does nothing.
            if (movingRoomNewItems != null && !movingRoomNewItems.isEmpty() && childId != null) {
                showHelpersPopup();
            } else if (childId == null) {
                showAlertDialog(getString(R.string.children_moving_add_alert_child));
            }
        });
        // Edit mode: fills the card, room and date from the existing move so the user starts from
        // the saved values.
        if (moveToEdit != null) {
            BaseChild child = moveToEdit.getChild();
            childId = child.getId();
            roomId = child.getRoomId();
            childSelector.setTitle(getString(R.string.application_selectChild_selected_text));
            childSelector.setLeftImageIcon(R.drawable.ic_children);
            card.resetTable();
            card.setTitle(child.getFullName());
            card.loadAvatar(child.getImage());
            card.setChildDOB(child.getBirthFormatted());
            card.setChildAge(child.getAgeFormatted(getBaseContext()));
            card.setChildRoom(moveToEdit.getOldRoom() != null ? moveToEdit.getOldRoom().getTitle() :
                    getString(R.string.n_a));
            card.setVisibility(View.VISIBLE);
            MovingChildrenNewItems.MovingRoomNewItem room = null;
            // Edit mode needs the rooms extra, because this loop reads rooms with no null check.
            for (MovingChildrenNewItems.MovingRoomNewItem roomI : rooms)
                if (roomI.getId().equals(String.valueOf(moveToEdit.getNewRoom().getId()))) room = roomI;
            if (room != null) {
                // A room found in the list gets the "title (count / capacity)" label; otherwise
                // only the move's room title is shown.
                editSelectRoom.setText(room.toString());
            } else {
                editSelectRoom.setText(moveToEdit.getNewRoom().getTitle());
            }
            // Here the tag is a long, while onListItemClicked stores a String; save and
            // onActivityResult both go through toString or valueOf, so either form works.
            editSelectRoom.setTag(moveToEdit.getNewRoom().getId());
            String date = moveToEdit.getDate_change();
            editSelectDate.setText(DateTimeFormatter.getDateConverted(date));
            // The tag keeps the stored date as received, while the text shows the converted form.
            editSelectDate.setTag(date);
        }

    }

    private void startChildSelectActivity() {
        Intent data = new Intent(MovingChildScheduleActivity.this, ChildrenSelectActivity.class);
        data.putExtra("movingChild", movingChildren);
        data.putExtra("isOnlyActive", true);
        // onActivityResult checks only the result code, not this request code 8000.
        startActivityForResult(data, 8000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The selector is expected to return the picked child under the "child" extra.
            Child child = (Child) data.getSerializableExtra("child");
            LogApp.debug("departChild", "child " + child);
            childId = child.getId();
            // A child with no room gets roomId 0, so no room is excluded from the popup for that
            // child.
            roomId = child.getRoom() != null ? Long.parseLong(child.getRoom()) : 0L;
            childSelector.setTitle(getString(R.string.application_selectChild_selected_text));
            childSelector.setLeftImageIcon(R.drawable.ic_children);
            card.resetTable();
            card.setTitle(child.getFirst_name() + " " + child.getLast_name());
            card.loadAvatar(child.getImage());
            card.setChildDOB(child.getBirthFormatted());
            card.setChildAge(child.getAgeFormatted(getBaseContext()));
            card.setChildRoom(child.getRoom_title());
            card.setVisibility(View.VISIBLE);
            // A child moving into its current room makes no sense, so drop that choice
            if (editSelectRoom.getTag() != null && String.valueOf(editSelectRoom.getTag()).equals(String.valueOf(roomId))) {
                editSelectRoom.setText("");
                editSelectRoom.setTag(null);
            }
        }
    }


    private void showDateDialogFuture() {
        // All three calendars start at the current moment; minDate and maxDate are then shifted
        // from it.
        Calendar newCalendar = Calendar.getInstance(Locale.UK);
        Calendar minDate = Calendar.getInstance(Locale.UK);
        Calendar maxDate = Calendar.getInstance(Locale.UK);

        // The minimum is tomorrow. Calendar is lenient by default, so a day past the month's end
        // rolls over, for example day 31 + 1 becomes the first of the next month.
        minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH) + 1);
        // The maximum is the same day and month, fifteen years ahead.
        maxDate.set(maxDate.get(Calendar.YEAR) + 15, maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));

        DatePickerMinMax datePickerDialog = new DatePickerMinMax(
                this,
                futureDateSetListener,
                minDate,
                maxDate,
                newCalendar
        );
        datePickerDialog.show();
    }

    private DatePickerDialog.OnDateSetListener futureDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Only the date fields are replaced, so the calendar keeps the current time of day. A
            // date of today therefore fails the check below and is silently ignored.
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                // month is zero-based, hence +1. For day 5, month 2 and year y, the text is built
                // from "5.3.y" and the tag is "y-3-5", with no zero padding.
                editSelectDate.setText(new DateFormat(day + "." + (month + 1) + "." + year).getCurrentDateFormat());
                editSelectDate.setTag(year + "-" + (month + 1) + "-" + day);
            }

        }
    };


    @Override
    public void showError(String error) {
        // Re-enables save so the user can retry after a failed request.
        super.showError(error);
        button.setEnabled(true);
    }

    @Override
    public void onRecordAdded() {
        // RESULT_OK tells the calling screen that a move was saved.
        setResult(Activity.RESULT_OK);
        ToastUtilsKt.showSuccessSave(this);
        finish();
    }

    private void showHelpersPopup() {
        // The list is rebuilt on each opening so it matches the current roomId; ids are compared
        // as strings.
        movingRoomItems = new ArrayList<>();
        for (int i = 0; i < movingRoomNewItems.size(); i++)
            if (!movingRoomNewItems.get(i).getId().equals(String.valueOf(roomId)))
                movingRoomItems.add(movingRoomNewItems.get(i));
        BottomListFragment.newInstance(movingRoomItems, this,
                getString(R.string.children_moving_add_helper_room))
                .show(getSupportFragmentManager(), "BottomListFragment");
    }

    @Override
    public void onListItemClicked(int position, int code) {
        // position indexes the filtered list from the last popup, and code is not used.
        MovingChildrenNewItems.MovingRoomNewItem roomItem = movingRoomItems.get(position);
        editSelectRoom.setText(roomItem.toString());
        editSelectRoom.setTag(roomItem.getId());
    }

    @Override
    public void onRecordUpdated() {
        setResult(Activity.RESULT_OK);
        ToastUtilsKt.showSuccessSave(this);
        finish();
    }
}
