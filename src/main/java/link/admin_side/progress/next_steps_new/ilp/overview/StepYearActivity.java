/*
 * Shows one child's ILP weeks for a whole year, grouped into one expandable section per month. The
 * base calendar's year decides what is shown: onCreate may set it from the intent, the prev/next
 * buttons, the year picker and a broadcast carrying extras change it, and makeRequest sends it to
 * the presenter, whose showIlpYearResult rebuilds the sections. Week cards open
 * AddEditViewILPActivity with the dates of their own month, taken from the card's tag, and every
 * mode is started for result 800, which triggers a reload, as do delete results.
 */
package link.admin_side.progress.next_steps_new.ilp.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import link.admin_side.progress.next_steps_new.add.NextStepAddActivity;
import link.admin_side.progress.next_steps_new.data.ILPDateWeeks;
import link.admin_side.progress.next_steps_new.data.ILPMonthModel;
import link.admin_side.progress.next_steps_new.data.ILPWeekItem;
import link.admin_side.progress.next_steps_new.data.ILPYearModel;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.next_steps_new.ilp.overview.models.NextStepIlpMonthYearHead;
import link.admin_side.progress.next_steps_new.ilp.overview.models.NextStepMonthIlpItem;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableSpoilerItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;

import moxy.presenter.InjectPresenter;

/**
 * Screen to show data by generate model
 * (for generate list items used method [createFlexibleList])
 */

public class StepYearActivity extends BaseOverviewActivity implements NextStepIlpContract, SwipeCardButtonsListener<ILPWeekItem>, DialogItemClickListener<ILPWeekItem> {

    /**
     * Written only by the broadcast receiver; makeRequest reads the year from the calendar through
     * a local of the same name.
     */
    int year;

    @InjectPresenter
    NextStepIlpPresenter presenter;

    ILPYearModel ilpYearModel;

    BaseChild baseChildObject;
    Long childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.ns_step_year_title));
        // Falls back to 0 when the intent has no ns_id.
        childId = getIntent().getLongExtra("ns_id", 0);
        Intent intent = getIntent();
        // Only an explicit year extra moves the calendar; otherwise it keeps its current year.
        if (intent.hasExtra("year"))
            getCalendar().set(Calendar.YEAR, getIntent().getIntExtra("year", getCalendar().get(Calendar.YEAR)));

        init();

        makeRequest();

        localBroadcastManager.registerReceiver(broadcast, new IntentFilter("next_steps_changed"));
    }

    private void init() {
        // The child is still null and month is 0 here; true builds the header in year mode, and
        // showIlpYearResult sets the child later.
        NextStepIlpMonthYearHead head = new NextStepIlpMonthYearHead(baseChildObject, 0, getCalendar().get(Calendar.YEAR), true, this);
        initAdapter();

        setListHeader(head);
    }


    public void makeRequest() {
        // The calendar, not the year field, decides which year is requested.
        int year = getCalendar().get(Calendar.YEAR);
        presenter.getIlpYearInfo(childId, year);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

    /**
     * Method to generate models
     * for generate flexible item
     * and add to adapter
     */

    private List<AbstractFlexibleItem<?>> createFlexibleList() {
        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        // Month names are picked by the model's month index, so the model must list months in
        // calendar order and no more than the array holds.
        String months[] = getResources().getStringArray(R.array.months);
        for (int i = 0; i < ilpYearModel.getMonths().size(); i++) {
            BaseExpandableSpoilerItem item = new BaseExpandableSpoilerItem("nextStepIlpYearSpoilertem" + i, months[i], R.drawable.ic_nextsteps, false);

            // A fresh list for each month, so every week item only gets its own month's dates; all
            // weeks of one month share that list.
            ArrayList<String> ilpWeekDates = new ArrayList<>();

            for (int j = 0; j < ilpYearModel.getMonths().get(i).getWeeks().size(); j++) {
                ilpWeekDates.add(ilpYearModel.getMonths().get(i).getWeeks().get(j).getDate());

                // Ids encode month and week, e.g. the first week of February becomes
                // "nextStepMonthIlpItem/1/Element0".
                NextStepMonthIlpItem nextStepMonthIlpItem = new NextStepMonthIlpItem("nextStepMonthIlpItem/" + i + "/Element" + j,
                        ilpYearModel.getMonths().get(i).getWeeks().get(j), j, ilpWeekDates, this);

                item.addSubItem(nextStepMonthIlpItem);
            }
            list.add(item);
        }

        return list;
    }

    /**
     * Return object [ilpYearModel] with data
     * for generate iterable items
     */

    @Override
    public void showIlpYearResult(ILPYearModel ilpYearModel) {
        // A null result is ignored and the current sections stay on screen.
        if (ilpYearModel != null) {
            this.ilpYearModel = ilpYearModel;
            baseChildObject = this.ilpYearModel.getChild();
            // Copies the room title onto the child, so its relationships and room must be
            // non-null.
            baseChildObject.setRoomTitle(this.ilpYearModel.getChild().getRelationships().getRoom().getTitle());
            ((NextStepIlpMonthYearHead) getListHeader()).setBaseChildObject(baseChildObject);
            updateAdapter(createFlexibleList());
        }
    }

    /**
     * Only work if call endpoint [deleteIlp]
     */

    @Override
    public void showDeleteIlpResult() {
        makeRequest();
    }

    BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored, so this screen reloads only when a year is
            // sent along.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The new year is stored in the field and applied to the calendar before the reload.
                year = extras.getInt("newYear", getCalendar().get(Calendar.YEAR));
                // The month argument is ignored by onYearMonthSet here; only the year matters.
                onYearMonthSet(year, 0);
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with code 800 reloads the current year; the returned data is not read.
        if (resultCode == 800) {
            makeRequest();
        }
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return false;
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(this, NextStepAddActivity.class);
        // Passes the current child, which is still null until the first year result arrives.
        intent.putExtra("progress_ns_child", baseChildObject);
        intent.putExtra("progress_ns_type", NextStepAddActivity.TypeNS.average);
        startActivityForResult(intent, 800);
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> list = super.getOptions();
        // Appended after the base options; onMenuItemClicked turns it into onFooterButtonClick.
        list.add(MenuOption.addNextStep);
        return list;
    }

    /**
     * Return selected year
     * from year picker dialog
     * from method [showYearPicker]
     */

    @Override
    public void onYearMonthSet(int year, int month) {
        // Only the header's year is updated; the month argument is not used.
        NextStepIlpMonthYearHead head = (NextStepIlpMonthYearHead) getListHeader();
        if (head != null) {
            head.setYear(year);
            flexibleAdapter.updateItem(head);
        }
        // Setting the calendar year is what makes makeRequest fetch the picked year.
        getCalendar().set(Calendar.YEAR, year);
        makeRequest();
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onMenuItemClicked(int menuItem) {
        // Any menu id other than the three listed is ignored.
        switch (menuItem) {
            // add next step
            case 35:
                onFooterButtonClick();
                break;
            // year picker
            case 14:
                showYearPicker();
                break;
            // info
            case 1:
                toggleInfoOption();
                break;
        }
    }

    /**
     * Call when clicked in swipe card views
     */

    @Override
    public void onLACButton1Clicked(ILPWeekItem item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // A null, empty or "0" id means the week has no plan yet, so it opens in add mode;
        // otherwise in view mode.
        onAddEditViewClicked(item, cardInfo, item.getId() == null || item.getId().isEmpty() || item.getId().equals("0") ? "add" : "view");
    }

    /**
     * Call when clicked in swipe card menu
     */

    @Override
    public void onLACMenuClicked(ILPWeekItem item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        if (item.getId() == null || item.getId().isEmpty() || item.getId().equals("0"))
            list.add(BottomSheetDialogItem.Companion.getAdd());
        else {
            list.add(BottomSheetDialogItem.Companion.getView());
            list.add(BottomSheetDialogItem.Companion.getEdit());
            list.add(BottomSheetDialogItem.Companion.getDelete());
        }
        BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance(list, this, item, cardInfo);
        bottomSheetFragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    /**
     * Call when user choose action remove from dialog
     *
     * @param ilpId
     */

    @Override
    public void delete(String ilpId) {
        presenter.deleteIlp(childId, ilpId);
    }

    @Override
    public void onItemClicked(int i, ILPWeekItem item, CardInfo cardInfo, int position) {
        ArrayList<String> dates = (ArrayList<String>) cardInfo.getTag();
        // i is the drawable id of the chosen bottom sheet action; any other id does nothing.
        switch (i) {
            case R.drawable.ic_add_btn:
                onAddEditViewClicked(item, cardInfo, "add");
                break;
            case R.drawable.ic_delete:
                showDialogRemove(item.getDate());
                break;
            case R.drawable.ic_edit:
                onAddEditViewClicked(item, cardInfo, "edit");
                break;
            case R.drawable.ic_magnifier:
                onAddEditViewClicked(item, cardInfo, "view");
                break;
        }
    }

    private void onAddEditViewClicked(ILPWeekItem item, CardInfo cardInfo, String viewKey) {
        // The card's tag must be an ArrayList of strings holding that month's week dates, or the
        // cast fails.
        ArrayList<String> dates = (ArrayList<String>) cardInfo.getTag();
        Intent intent = new Intent(this, AddEditViewILPActivity.class);
        intent.putExtra("type", viewKey);
        intent.putExtra("ilpWeekPlan", item);
        intent.putExtra("childId", childId);
        intent.putExtra("ilpWeekDates", dates);
        // isYear is sent only for add and edit.
        if (!viewKey.equals("view"))
            intent.putExtra("isYear", true);
        // Every mode, view included, is started for a result, so returning with 800 reloads the
        // year.
        startActivityForResult(intent, 800);
    }

    @Override
    public void onDatePicker() {
        // The date button on this screen picks only a year.
        showYearPicker();
    }

    /**
     * Method called when clicked left button in calendar
     */

    @Override
    public void onPrevDate() {
        // Steps the calendar back one whole year without calling super, then reloads.
        getCalendar().add(Calendar.YEAR, -1);
        makeRequest();
    }

    /**
     * Method called when clicked right button in calendar
     */

    @Override
    public void onNextDate() {
        // Steps the calendar forward one whole year without calling super, then reloads.
        getCalendar().add(Calendar.YEAR, 1);
        makeRequest();
    }

    // SwipeCardButtonsListener callbacks

    @Override
    public void onSwipeBtn1Clicked(ILPWeekItem item, CardInfo cardInfo, int position) {
        // Same add-or-view choice as onLACButton1Clicked, without notifying visible items first.
        onAddEditViewClicked(item, cardInfo, item.getId() == null || item.getId().isEmpty() || item.getId().equals("0") ? "add" : "view");
    }

    @Override
    public void onSwipeBtn2Clicked(ILPWeekItem item, CardInfo cardInfo, int position) {
        // Opens edit mode even for a week with no plan.
        onAddEditViewClicked(item, cardInfo, "edit");
    }

    @Override
    public void onSwipeBtnDelClicked(ILPWeekItem item, CardInfo cardInfo, int position) {
        showDialogRemove(item.getDate());
    }

    /**
     * Only work if call endpoint [getIlpMonthInfo]
     */

    @Override
    public void showIlpMonthResult(ILPMonthModel ilpMonthModel) {

    }

}
