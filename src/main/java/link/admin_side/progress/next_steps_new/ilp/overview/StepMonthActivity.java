/*
 * Shows one child's ILP weeks for a single month. onCreate reads the child id, year and zero-based
 * month from the intent, builds the month/year header, and asks the presenter for that month;
 * showIlpMonthResult then rebuilds the list with one item per week. The year and month fields and
 * the base calendar are kept in step by the month picker, the prev/next buttons and a result with
 * code 800, and each change calls makeRequest again. Week cards open AddEditViewILPActivity in
 * add, edit or view mode, and a "next_steps_changed" local broadcast or a delete result also
 * reloads the month.
 */
package link.admin_side.progress.next_steps_new.ilp.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import link.admin_side.progress.next_steps_new.data.ILPMonthModel;
import link.admin_side.progress.next_steps_new.data.ILPWeekItem;
import link.admin_side.progress.next_steps_new.data.ILPYearModel;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.next_steps_new.ilp.overview.models.NextStepIlpMonthYearHead;
import link.admin_side.progress.next_steps_new.ilp.overview.models.NextStepMonthIlpItem;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;

import moxy.presenter.InjectPresenter;

/**
 * Screen to show data by generate model
 * (for generate list items used method [createFlexibleList])
 */

public class StepMonthActivity extends BaseOverviewActivity implements NextStepIlpContract, SwipeCardButtonsListener<ILPWeekItem>, DialogItemClickListener<ILPWeekItem> {

    /**
     * The last month model received; createFlexibleList reads its weeks.
     */
    ILPMonthModel ilpMonthModel;
    @InjectPresenter
    NextStepIlpPresenter presenter;
    /**
     * Null until the first result arrives, when showIlpMonthResult fills it from the model.
     */
    private BaseChild baseChildObject;
    private Long childId;
    public int year;
    /**
     * Zero-based like Calendar.MONTH; makeRequest adds one before sending it.
     */
    public int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.ns_step_month_title));
        // Falls back to 0 when the intent has no ns_id.
        childId = getIntent().getLongExtra("ns_id", 0);
        // The default argument first assigns the calendar's year to the field, then the intent
        // value, if present, replaces it.
        year = this.getIntent().getIntExtra("year", year = getCalendar().get(Calendar.YEAR));
        month = this.getIntent().getIntExtra("month", month = getCalendar().get(Calendar.MONTH));
        init();
        makeRequest();
        // Paired with the unregister call in onDestroy; any later change to next steps reloads
        // this month.
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("next_steps_changed"));
    }

    private void init() {
        // The child is still null here; showIlpMonthResult sets it on the header once data
        // arrives. The year screen builds the same header with true instead of false.
        NextStepIlpMonthYearHead head = new NextStepIlpMonthYearHead(baseChildObject, month, year, false, this);
        initAdapter();

        setListHeader(head);
    }

    public void makeRequest() {
        // Calendar months run 0 to 11, so March (2) is sent as 3.
        presenter.getIlpMonthInfo(childId, year, month + 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned intent supplies the year and zero-based month to load, defaulting to 2019
        // and January when they are missing; the calendar is moved to match so prev/next continue
        // from there.
        if (resultCode == 800) {
            year = data.getIntExtra("year", 2019);
            month = data.getIntExtra("month", 0);
            Calendar c = getCalendar();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            makeRequest();
        }
    }

    /**
     * Dates of the current month's weeks, in order; cleared and refilled on each rebuild and sent
     * to the add/edit/view screen.
     */
    private ArrayList<String> ilpWeekDates = new ArrayList<>();

    /**
     * Method to generate models
     * for generate flexible item
     * and add to adapter
     */

    private List<AbstractFlexibleItem<?>> createFlexibleList() {

        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        ilpWeekDates.clear();
        for (int i = 0; i < ilpMonthModel.getMonth().getWeeks().size(); i++) {
            ilpWeekDates.add(ilpMonthModel.getMonth().getWeeks().get(i).getDate());
            // Every item gets the same list instance, so once the loop ends each item sees all the
            // month's dates. Ids are the prefix plus the week index, e.g. the third week gets
            // "nextStepMonthIlpItem2".
            NextStepMonthIlpItem newItem = new NextStepMonthIlpItem("nextStepMonthIlpItem" + i, ilpMonthModel.getMonth().getWeeks().get(i), i, ilpWeekDates, this);
            list.add(newItem);
        }

        return list;
    }

    /**
     * Return object [ILPMonthModel] with data
     * for generate iterable items
     */

    @Override
    public void showIlpMonthResult(ILPMonthModel ilpMonthModel) {
        // A null result is ignored and the current list stays on screen.
        if (ilpMonthModel != null) {
            this.ilpMonthModel = ilpMonthModel;
            baseChildObject = this.ilpMonthModel.getChild();
            // Copies the room title from the child's relationships onto the child, so the child,
            // its relationships and its room must all be non-null.
            baseChildObject.setRoomTitle(this.ilpMonthModel.getChild().getRelationships().getRoom().getTitle());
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

    /**
     * Reloads the shown month whenever a "next_steps_changed" broadcast arrives, ignoring its
     * extras.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeRequest();
        }
    };

    @Override
    public void onItemClicked(int i, ILPWeekItem item, CardInfo cardInfo, int position) {
        ArrayList<String> dates = (ArrayList<String>) cardInfo.getTag();

        // i is the drawable id of the chosen bottom sheet action; any other id does nothing.
        switch (i) {
            case R.drawable.ic_add_btn:
                onAddClicked(item);
                break;
            case R.drawable.ic_delete:
                showDialogRemove(item.getDate());
                break;
            case R.drawable.ic_edit:
                onEditClicked(item);
                break;
            case R.drawable.ic_magnifier:
                onViewClicked(item);
                break;
        }
    }

    /**
     * Call when clicked in swipe card views
     */

    @Override
    public void onLACButton1Clicked(ILPWeekItem item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // A null, empty or "0" id marks a week with no plan yet, so it opens in add mode; otherwise it
        // opens in view mode.
        if (item.getId() == null || item.getId().isEmpty() || item.getId().equals("0"))
            onAddClicked(item);
        else
            onViewClicked(item);
    }

    /**
     * Opens ILP week object [item]
     * in view mode
     */

    private void onViewClicked(ILPWeekItem item) {
        // View mode is started without a result and, unlike add and edit, sends no isYear flag.
        Intent intent = new Intent(this, AddEditViewILPActivity.class);
        intent.putExtra("type", "view");
        intent.putExtra("ilpWeekPlan", item);
        intent.putExtra("childId", childId);
        intent.putExtra("ilpWeekDates", ilpWeekDates);
        startActivity(intent);
    }

    private void onAddClicked(ILPWeekItem item) {
        Intent intent = new Intent(this, AddEditViewILPActivity.class);
        intent.putExtra("type", "add");
        intent.putExtra("ilpWeekPlan", item);
        intent.putExtra("childId", childId);
        intent.putExtra("isYear", false);
        intent.putExtra("ilpWeekDates", ilpWeekDates);
        // Started with 800; onActivityResult reloads only when the result code is also 800.
        startActivityForResult(intent, 800);
    }

    private void onEditClicked(ILPWeekItem item) {
        Intent intent = new Intent(this, AddEditViewILPActivity.class);
        intent.putExtra("type", "edit");
        intent.putExtra("ilpWeekPlan", item);
        intent.putExtra("childId", childId);
        intent.putExtra("isYear", false);
        intent.putExtra("ilpWeekDates", ilpWeekDates);
        startActivityForResult(intent, 800);
    }

    /**
     * Call when clicked in swipe card menu
     */

    @Override
    public void onLACMenuClicked(ILPWeekItem item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        // A week with a null, empty or "0" id offers only Add; a planned week offers View, Edit
        // and Delete.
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
     * Return selected year and month
     * from month picker dialog
     */

    @Override
    public void onYearMonthSet(int year, int month) {
        // The header may be absent; when present it is updated so the shown month and year change
        // at once.
        NextStepIlpMonthYearHead head = (NextStepIlpMonthYearHead) getListHeader();
        if (head != null) {
            head.setYear(year);
            head.setMonth(month);
            flexibleAdapter.updateItem(head);
        }
        // The calendar is moved too, so later prev/next steps start from the picked month.
        getCalendar().set(Calendar.YEAR, year);
        getCalendar().set(Calendar.MONTH, month);
        this.month = month;
        this.year = year;
        makeRequest();
    }

    /**
     * Method called when clicked left button in calendar
     */

    @Override
    public void onPrevDate() {
        super.onPrevDate();
        // The fields are read back from the calendar after super runs, so makeRequest sends
        // whatever date it now holds.
        this.year = getCalendar().get(Calendar.YEAR);
        this.month = getCalendar().get(Calendar.MONTH);
        makeRequest();
    }

    /**
     * Method called when clicked right button in calendar
     */

    @Override
    public void onNextDate() {
        super.onNextDate();
        this.year = getCalendar().get(Calendar.YEAR);
        this.month = getCalendar().get(Calendar.MONTH);
        makeRequest();
    }

    // SwipeCardButtonsListener callbacks

    @Override
    public void onSwipeBtn1Clicked(ILPWeekItem item, CardInfo cardInfo, int position) {
        // Same add-or-view choice as onLACButton1Clicked, but without notifying visible items
        // first.
        if (item.getId() == null || item.getId().isEmpty() || item.getId().equals("0"))
            onAddClicked(item);
        else onViewClicked(item);
    }

    @Override
    public void onSwipeBtn2Clicked(ILPWeekItem item, CardInfo cardInfo, int position) {
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtnDelClicked(ILPWeekItem item, CardInfo cardInfo, int position) {
        showDialogRemove(item.getDate());
    }

    /**
     * Call when user choose action remove from dialog
     *
     * @param ilpId
     */

    @Override
    public void delete(String ilpId) {
        // Sends the child id and the given id to the presenter; showDeleteIlpResult then reloads
        // the month.
        presenter.deleteIlp(childId, ilpId);
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    /**
     * Year results are not used on this month screen.
     */
    @Override
    public void showIlpYearResult(ILPYearModel ilpYearModel) {

    }

}
