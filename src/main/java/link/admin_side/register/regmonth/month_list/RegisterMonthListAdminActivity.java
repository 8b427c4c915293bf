/*
 * Shows a child's attendance register as twelve month cards for one year, for an admin or a parent
 * depending on the parent intent extra. onCreate reads the child id and the calendar's current
 * year, then asks the presenter for that year. Results arrive in showYearResult, which builds a
 * header once and fills the adapter. Month actions from the card button, menu sheet or swipe
 * buttons open the week attendance screen or the parent clock screen, or delete a month after
 * confirmation. Year navigation, deletion and a local child_register_updated broadcast all reload
 * the year through getData.
 */
package link.admin_side.register.regmonth.month_list;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.register.regmonth.attendance.RegisterWeekAttendanceActivity;
import link.admin_side.register.regmonth.month_list.data.RegisterMonthItem;
import link.admin_side.register.regmonth.month_list.data.RegisterRoomRelationships;
import link.admin_side.register.regmonth.month_list.models.RegisterMonthListHead;
import link.admin_side.register.regmonth.month_list.models.RegisterYearListItem;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.ToastUtilsKt;
import link.parent_side.register.RegisterClockParentActivity;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class RegisterMonthListAdminActivity extends BaseOverviewActivity implements RegisterMonthContract, DialogItemClickListener<RegisterMonthItem>, SwipeCardButtonsListener<RegisterMonthItem> {

    private final SimpleDateFormat month_date = new SimpleDateFormat("MMMM yyyy", Locale.UK);

    /**
     * Assigned by the generated presenters binder using providePresenter, so it must stay
     * package-visible for that binder.
     */
    @InjectPresenter
    RegisterMonthListPresenter presenter;

    @ProvidePresenter
    public RegisterMonthListPresenter providePresenter() {
        return new RegisterMonthListPresenter();
    }

    /**
     * Child whose register is shown; it defaults to 0 when the intent has no childId.
     */
    private long childId;

    /**
     * Year currently requested from the presenter, kept in step with the calendar by the
     * navigation callbacks.
     */
    private int year = 0;

    private boolean isParent;

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent flag selects the toolbar text and which screen a month opens: the parent
        // clock screen or the admin week attendance screen.
        isParent = getIntent().getBooleanExtra("parent", false);
        childId = getIntent().getLongExtra("childId", 0);
        year = getCalendar().get(Calendar.YEAR);

        if (isParent) {
            setTextToActionBar(getString(R.string.ps_attendanceRegister_overviewViewCalendar_toolbar));
        } else {
            setTextToActionBar(R.string.attendanceRegister_toolbar);
        }

        // Registered here and unregistered in onDestroy; each child_register_updated broadcast
        // reloads the shown year.
        LocalBroadcastManager.getInstance(this).registerReceiver(registerReceiver,
                new IntentFilter("child_register_updated"));

        initUI();
        getData();
    }

    private void initUI() {
        initAdapter();
    }

    private void getData() {
        presenter.getYearRegister(childId, year);
    }


    @Override
    public void getRegisterWeekSuccess(String result, String childname, String month, String year, boolean isParent, boolean isNewMonth) {

    }

    @Override
    public void showResult(String result) {

    }

    @Override
    public void showYearResult(List<RegisterMonthItem> monthItem, BaseChild<RegisterRoomRelationships> child) {
        // The header is created only once, from the first result that carries a child. Later
        // results reuse it, so changes to the child do not refresh it.
        if (getListHeader() == null) {
            if (child != null) {
                if (child.getRelationships() != null) {
                    // Copies the room title from the child's relationships onto the child, for use
                    // by the header.
                    child.setRoomTitle(child.getRelationships().getRoom().getTitle());
                }
                CharSequence info;

                info = TextUtils.concat(getString(R.string.attendanceRegister_infocell_android, child.getFullName()), "\n\n", getString(R.string.attendanceRegister_spoiler_infocell));

                setListHeader(new RegisterMonthListHead(info, child, this));
            }
        }
        // A null or empty month list clears the adapter instead of leaving the previous year's
        // cards.
        if (monthItem != null && !monthItem.isEmpty()) {
            List<AbstractFlexibleItem<?>> list = createFlexibleList(monthItem);
            updateAdapter(list);
        } else {
            updateAdapter(Collections.emptyList());
        }
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(List<RegisterMonthItem> monthList) {
        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        // Reads exactly the first twelve items, one per month, so a non-empty list must hold at
        // least twelve; any extra items are ignored.
        for (int i = 0; i < 12; i++) {
            RegisterMonthItem item = monthList.get(i);
            // Ids run from RegisterMonthListItem_0 to RegisterMonthListItem_11, one per index.
            list.add(new RegisterYearListItem("RegisterMonthListItem_" + i, item, isParent, this));
        }
        return list;
    }

    @Override
    public void showDeleteSuccess(String result) {
        // Reloads the year so the deleted month's card reflects the change, then shows a toast.
        getData();
        ToastUtilsKt.showSuccessDelete(this);
    }

    @Override
    public void onLACButton1Clicked(RegisterMonthItem monthItem, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        startRegisterAttendanceActivity(monthItem);
    }

    @Override
    public void onLACMenuClicked(RegisterMonthItem monthItem, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> dialogItemArrayList = new ArrayList<>();
        // An id of 0 marks a month with no register, so the sheet offers create instead of edit
        // and delete.
        if(monthItem.getId() != 0) {
            dialogItemArrayList.add(BottomSheetDialogItem.Companion.getEdit());
            dialogItemArrayList.add(BottomSheetDialogItem.Companion.getDelete());
        } else {
            dialogItemArrayList.add(new BottomSheetDialogItem(R.drawable.ic_register, R.string.btn_createRegister));
        }

        BottomSheetFragment fragment = BottomSheetFragment.newInstance(dialogItemArrayList, this, monthItem, cardInfo);
        fragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int icon, RegisterMonthItem monthItem, CardInfo cardInfo, int position) {
        // Edit and create both open the same attendance screen for the month, delete asks for
        // confirmation first, and any other icon does nothing.
        switch (icon) {
            case R.drawable.ic_edit:
            case R.drawable.ic_register:
                startRegisterAttendanceActivity(monthItem);
                break;
            case R.drawable.ic_delete:
                showDialogRemove(monthItem);
                break;
        }
    }

    @Override
    public void onSwipeBtn1Clicked(RegisterMonthItem monthItem, CardInfo cardInfo, int position) {
        startRegisterAttendanceActivity(monthItem);
    }

    @Override
    public void onSwipeBtn2Clicked(RegisterMonthItem monthItem, CardInfo cardInfo, int position) {

    }

    @Override
    public void onSwipeBtnDelClicked(RegisterMonthItem monthItem, CardInfo cardInfo, int position) {
        showDialogRemove(monthItem);
    }

    public void showDialogRemove(RegisterMonthItem item) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // The dialog is not cancelable and outside touches do not close it, so it ends only
        // through delete or cancel.
        dialogBuilder.setCancelable(false)
                .setTitle(getString(R.string.application_alert_warning))
                .setMessage(getString(R.string.application_alert_deleting))
                .setPositiveButton(getString(R.string.application_alert_action_delete),
                        (dialog, which) -> {
                            // Deletion is keyed by the child id plus the item's month and year,
                            // not by the item's id.
                            presenter.deleteMonthRegister(childId,item.getMonth(),item.getYear());
                            dialog.dismiss();
                        })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void startRegisterAttendanceActivity(RegisterMonthItem monthItem) {
        Intent intent;

        if (isParent) {
            intent = new Intent(this, RegisterClockParentActivity.class);
        } else {
            intent = new Intent(this, RegisterWeekAttendanceActivity.class);
        }
        // Both target screens receive the same childId, month and year extras.
        intent.putExtra("childId", childId);
        intent.putExtra("month", monthItem.getMonth());
        intent.putExtra("year", monthItem.getYear());

        startActivity(intent);
    }

    private BroadcastReceiver registerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);

        if(broadcastManager != null){
            broadcastManager.unregisterReceiver(registerReceiver);
        }
    }

    @Override
    public void onDatePicker() {
        showYearPicker();
    }

    @Override
    public void onPrevDate() {
        // Moves the calendar from getCalendar back one year and copies its year, so year N becomes
        // N - 1, then reloads.
        Calendar calendar = getCalendar();
        calendar.add(Calendar.YEAR, -1);
        year = calendar.get(Calendar.YEAR);
        getData();
    }

    @Override
    public void onNextDate() {
        // Same as onPrevDate but forward, so year N becomes N + 1.
        Calendar calendar = getCalendar();
        calendar.add(Calendar.YEAR, 1);
        year = calendar.get(Calendar.YEAR);
        getData();
    }

    @Override
    public void onYearMonthSet(int year, int month) {
        // Keeps the calendar and the year field in step, so later previous and next steps start
        // from the picked year; the month argument is not used.
        getCalendar().set(Calendar.YEAR, year);
        this.year = year;
        getData();
    }
}
