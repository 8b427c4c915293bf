/*
 * Screen for creating, editing or viewing one child's individual learning plan for a single week,
 * with the mode taken from the "type" extra. Loading is chained: makeRequest fetches the child's
 * available next steps outside view mode, and that result callback then asks the presenter for the
 * week's plan. showIlpDataResult copies the plan's step ids into nsForSave and builds the list.
 * That list is kept in flexibleItemsTemp: the week's day items first, then a title item and days
 * item pair for each available step, and filtering, search and add or remove handlers rebuild the
 * shown list from it. Local broadcasts add or remove steps in nsForSave and the day items, and the
 * save footer or a save broadcast sends nsForSave through the presenter, whose success callback
 * sets a result and finishes.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.utils.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import link.admin_side.progress.next_steps_new.data.ILPData;
import link.admin_side.progress.next_steps_new.data.ILPDateNextSteps;
import link.admin_side.progress.next_steps_new.data.ILPMonthModel;
import link.admin_side.progress.next_steps_new.data.ILPWeekItem;
import link.admin_side.progress.next_steps_new.data.NextStepsViewModel;
import link.admin_side.progress.next_steps_new.ilp.manage.data.ILPDay;
import link.admin_side.progress.next_steps_new.ilp.manage.data.ILPToSave;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpCompleteItem;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpDataItem;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpDaysItem;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpDaytem;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpHead;
import link.admin_side.progress.next_steps_new.ilp.manage.models.NextStepIlpTitleItem;
import link.admin_side.progress.next_steps_new.ilp.overview.StepMonthActivity;
import link.admin_side.progress.next_steps_new.ilp.overview.StepYearActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.BottomSheetMonthWeekDialog;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseSaveFooter;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.FlexibleDecoration;
import link.general.utils.ImageUtils;
import link.general.utils.ToastUtilsKt;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import moxy.presenter.InjectPresenter;

public class AddEditViewILPActivity extends BaseOverviewActivity implements NextStepIlpManageContract,
        DialogItemClickListener<BaseChild<BaseRelationshipsRoom>>, IHelpersSelector, BottomSheetMonthWeekDialog.BottomDialogYearMonthListener {

    /**
     * Filled by the presenters binder, which creates a NextStepIlpManagePresenter and assigns it
     * here.
     */
    @InjectPresenter
    NextStepIlpManagePresenter presenter;

    /**
     * When true, the save result intent names the year overview screen; otherwise it names the
     * month overview screen.
     */
    private boolean isYear;

    /**
     * Two-digit month cut from startOfWeekDate, for example "03".
     */
    private String month;

    /**
     * Display label of the shown week, produced by getWeekRange.
     */
    private String dateRangeOfCurrentWeek;

    /**
     * Steps that can be added to the plan; this stays null until a steps result with a model
     * arrives.
     */
    private List<NextStepItem> nextSteps;

    /**
     * First date of the shown week in yyyy-MM-dd form; setDaysOfWeek counts seven days from it,
     * and showSaveIlpResult reads the year and month from its leading characters.
     */
    private String startOfWeekDate;

    /**
     * Child used for the header, the save object and the area-of-learning objects.
     */
    private BaseChild baseChildObject;

    private ILPData ilpData;

    private ILPData ilpDataTemp;

    private Long childId;

    private String type;

    private NextStepsViewModel stepsViewModel;

    /**
     * Holds week start dates when read from the intent, but holds range labels once
     * showIlpMonthResult has refilled it.
     */
    private ArrayList<String> weeksPlan = new ArrayList<>();

    private ILPWeekItem weekItem;

    private List<String> searchQueryList = new ArrayList<>();

    private List<String> datesOfWeek;

    /**
     * Maps each week's display label to its start date; as a LinkedHashMap it keeps the weeks in
     * the order they were added for the pickers.
     */
    private Map<String, String> datesRanges = new LinkedHashMap<>();

    private AOLModel aolModel;

    private AOLModel.AOLTypeModel typeModel;

    /**
     * Full list last built by createFlexibleList, which the filter, search and add or remove
     * handlers copy from; showData replaces it, so an empty result leaves it empty.
     */
    private List<AbstractFlexibleItem<?>> flexibleItemsTemp = new ArrayList<>();

    private AOLObject aolObject;

    /**
     * Keyed by the icon resource id of each area-of-learning dialog item, so onItemClicked can
     * find the filter for a tapped row.
     */
    private final SparseArray<AOLObject> aolObjects = new SparseArray<>();

    /**
     * Built on the first options tap and reused afterwards.
     */
    private final ArrayList<BottomSheetDialogItem> dialogItems = new ArrayList<>();

    /**
     * Maps each plan date to the ids of the steps planned on it; as a TreeMap its keys come out in
     * ascending string order, which for yyyy-MM-dd is date order.
     */
    private Map<String, ArrayList<Long>> nsForSave = new TreeMap<>();

    /**
     * Action names of the local broadcasts registered in onCreate; the two extras keys name the
     * week dates and the week plan read from the starting intent.
     */
    public static String ILP_PLAN_CHANGED = "ilp_plan_changed";

    public static String ILP_PLAN_SAVED = "ilp_plan_saved";

    public static String EXTRAS_KEY_ILP_DATES = "ilpWeekDates";

    public static String EXTRAS_KEY_ILP_PLAN = "ilpWeekPlan";

    /**
     * Any "next_steps_changed" broadcast reloads the data through makeRequest.
     */
    private final BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeRequest();
        }
    };

    private final BroadcastReceiver planSavedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The save object is built before nsForSave is cleared, because it reads that map.
            ILPToSave ilpToSave = getObjectForSavePlan();
            // This receiver removes itself after one save broadcast; onDestroy also unregisters
            // it in case none arrives.
            LocalBroadcastManager.getInstance(AddEditViewILPActivity.this).unregisterReceiver(planSavedReceiver);
            nsForSave.clear();
            presenter.saveIlp(ilpToSave);
        }
    };

    private final BroadcastReceiver planChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras carry the step under "nextStepsViewItem", the action under "task" and the
            // day of the week, from 0 to 6, under "index"; other task values are ignored.
            Bundle bundle = intent.getExtras();

            NextStepItem nextStepItem = (NextStepItem) bundle.get("nextStepsViewItem");

            String task = bundle.getString("task");

            int day = bundle.getInt("index");

            if (task.equals("deletePlan")) {

                deleteItemFromPlan(nextStepItem, day);

            } else if (task.equals("addPlan")) {

                saveItemToPlan(nextStepItem, day);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate may already have finished the activity; returning here skips reading
        // extras and registering receivers for a screen that is closing.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTextToActionBar(getString(R.string.ns_create_ilp_title));

        // The "type" extra must be present; "edit" and "view" change the title, and any other
        // value keeps the create title and the editable behaviour.
        type = getIntent().getStringExtra("type");

        if (type.equals("edit")) {

            setTextToActionBar(getString(R.string.ns_edit_ilp_title));

        } else if (type.equals("view")) {

            setTextToActionBar(getString(R.string.ns_view_ilp_title));
        }

        localBroadcastManager.registerReceiver(broadcast, new IntentFilter("next_steps_changed"));

        localBroadcastManager.registerReceiver(planChangedReceiver, new IntentFilter(ILP_PLAN_CHANGED));

        localBroadcastManager.registerReceiver(planSavedReceiver, new IntentFilter(ILP_PLAN_SAVED));

        initUI();

        Intent intent = getIntent();

        // There are three entry paths: a push model loads a plan by its own id, a feed launch
        // takes the child and date from the intent, and any other launch also takes the week list
        // and the plan item.
        if (pushModel != null) {

            childId = Long.valueOf(pushModel.getOption().getChildId());

            // The plan is loaded directly here, so nextSteps stays unset until makeRequest runs
            // again.
            presenter.getIlpPlan(Long.valueOf(pushModel.getOption().getId()));

        } else if (intent.hasExtra("isFeed")) {

            baseChildObject = (BaseChild) getIntent().getSerializableExtra("child");

            // A missing childId extra gives 0.
            childId = getIntent().getLongExtra("childId", 0);

            startOfWeekDate = getIntent().getStringExtra("date");

            // The month is cut from fixed positions, so the date must begin with yyyy-MM.
            month = startOfWeekDate.substring(5, 7);

            dateRangeOfCurrentWeek = getWeekRange(startOfWeekDate);

            makeRequest();

        } else {

            childId = getIntent().getLongExtra("childId", 0);

            // Week start dates passed by the starting screen; getDatesRanges turns them into
            // label-to-date entries.
            weeksPlan = getIntent().getStringArrayListExtra(EXTRAS_KEY_ILP_DATES);

            weekItem = (ILPWeekItem) getIntent().getSerializableExtra(EXTRAS_KEY_ILP_PLAN);

            isYear = getIntent().getBooleanExtra("isYear", false);

            startOfWeekDate = getIntent().getStringExtra("date");

            // Without a "date" extra, the week comes from the plan item's own date.
            if (startOfWeekDate == null) {
                startOfWeekDate = weekItem.getDate();
            }

            // For example, "2024-03-04" gives "03".
            month = startOfWeekDate.substring(5, 7);

            dateRangeOfCurrentWeek = getWeekRange(startOfWeekDate);

            getDatesRanges();

            makeRequest();
        }
    }

    private void initUI() {
        initAdapter();

        toolbar.setMoreClickListener(view -> onOptionsClicked());
    }

    @Override
    public boolean isSearchEnabled() {
        // Reads the intent rather than the field and returns false when the extra is absent or is
        // "view", so the view-only screen offers no search.
        String type = getIntent().getStringExtra("type");
        return type != null && !type.equals("view");
    }

    @Override
    public void initAdapter(boolean isNoMargins, boolean hasAddButton) {
        flexibleAdapter.addListener(this);
        if (isNoMargins) {

            FlexibleAdapterUtils.setNoMarginsAppearance(this, flexibleAdapter, recyclerView);

        } else {

            FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, recyclerView);
        }

        // The divider decoration is added only when the caller asks for an add button.
        if (hasAddButton) {

            FlexibleDecoration decoration = new FlexibleDecoration(this);
            decoration.withDivider(R.drawable.divider_horizontal);
            decoration.withDrawOver(true);
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(flexibleAdapter);
    }

    public void makeRequest() {

        // Outside view mode the available steps are fetched first and the plan is requested from
        // their result callback; view mode needs only the plan.
        if (!type.equals("view")) {

            presenter.getNextStepsForChild(childId);

        } else {

            presenter.getIlpPlan(childId, startOfWeekDate);
        }
    }

    @Override
    public void showNSDataResult(NextStepsViewModel stepViewModel) {
        // A null model leaves nextSteps as it was and shows an empty list, but the plan is still
        // requested so the week can appear.
        if (stepViewModel != null) {

            this.stepsViewModel = stepViewModel;

            this.nextSteps = stepsViewModel.getNextSteps();

            this.baseChildObject = this.stepsViewModel.getChild();

        } else {

            showData(Collections.emptyList());
        }

        presenter.getIlpPlan(childId, startOfWeekDate);
    }

    @Override
    public void showNSDataError(String e) {

        // On a steps error the plan is still loaded, so the week shows with whatever nextSteps
        // already held.
        super.showError(e);

        showData(Collections.emptyList());

        presenter.getIlpPlan(childId, startOfWeekDate);
    }

    @Override
    public void showIlpDataResult(ILPData ilpData) {

        if (ilpData != null) {

            this.ilpData = ilpData;

            baseChildObject = this.ilpData.getChild();

            // Copies the room title from the child's relationships onto the child object that the
            // header uses.
            baseChildObject.setRoomTitle(this.ilpData.getChild().getRelationships().getRoom().getTitle());

            // nsForSave must be refilled before the list is built, because later add and delete
            // broadcasts edit it.
            handlePlanData();

            dateRangeOfCurrentWeek = getWeekRange(startOfWeekDate);

            showData(createFlexibleList());

        } else {
            showData(Collections.emptyList());
        }
    }

    /**
     * Builds day items for the seven dates starting at startOfWeekDate, each holding its planned
     * steps as a title item followed by a complete item; outside view mode it then appends a title
     * item and days item pair for every available step.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList() {

        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();

        // index offsets the ids of the available-step items. Worked example: a plan with two steps
        // on one day gives 2, then the day loop adds the growing list size each time, 1+2+...+7 =
        // 28 in edit mode, so index ends at 30 and the first available step gets
        // "NextStepIlpTitleItem30".
        int index = 0;

        setDaysOfWeek();

        // These maps are keyed by plan date string, so only plan dates equal to one of
        // datesOfWeek, in the same yyyy-MM-dd form, are shown.
        Map<String, List<NextStepIlpTitleItem>> titleItemsLists = new HashMap<>();

        Map<String, List<NextStepIlpCompleteItem>> completeItemsLists = new HashMap<>();

        List<ILPDateNextSteps> planList = this.ilpData.getPlan().getPlans();

        for (int i = 0; i < planList.size(); i++) {

            List<NextStepItem> items = planList.get(i).getNextSteps();

            if (items != null && !items.isEmpty()) {

                List<NextStepIlpTitleItem> titleItems = new ArrayList<>();

                List<NextStepIlpCompleteItem> completeItems = new ArrayList<>();

                for (int j = 0; j < items.size(); j++) {

                    NextStepItem nextStepItem = items.get(j);

                    // Plan item ids carry the plan index i, while j is stored as the item's
                    // position within its day.
                    NextStepIlpTitleItem titleItem = new NextStepIlpTitleItem("NextStepIlpTitleItem" + i, nextStepItem, true, j);

                    NextStepIlpDataItem dataItem = new NextStepIlpDataItem("NextStepIlpDataItem" + i, nextStepItem, true);

                    NextStepIlpCompleteItem completeItem = new NextStepIlpCompleteItem("NextStepIlpCompleteItem" + i,
                            presenter, nextStepItem, baseChildObject, i, type);

                    titleItem.addSubItem(dataItem);

                    dataItem.setHeader(titleItem);

                    titleItems.add(titleItem);

                    completeItems.add(completeItem);
                }

                index = index + titleItems.size();

                titleItemsLists.put(ilpData.getPlan().getPlans().get(i).getDate(), titleItems);

                completeItemsLists.put(ilpData.getPlan().getPlans().get(i).getDate(), completeItems);
            }
        }

        for (int i = 0; i < datesOfWeek.size(); i++) {

            List<NextStepIlpTitleItem> titleItems = titleItemsLists.get(datesOfWeek.get(i));

            List<NextStepIlpCompleteItem> completeItems = completeItemsLists.get(datesOfWeek.get(i));

            try {

                // In view mode a day with no planned steps is left out, so the list may hold fewer
                // than seven day items.
                if (type.equals("view")) {

                    if (titleItems != null) {

                        NextStepIlpDaytem daytem = new NextStepIlpDaytem("NextStepIlpDaytem" + i,
                                datesOfWeek.get(i), i, true);

                        for (int j = 0; j < titleItems.size(); j++) {

                            daytem.addSubItem(titleItems.get(j));

                            // Title and complete items alternate under each day, and
                            // deleteItemFromPlan relies on this when it removes two in a row.
                            daytem.addSubItem(completeItems.get(j));
                        }

                        flexibleItems.add(daytem);
                    }
                } else {
                    NextStepIlpDaytem daytem = new NextStepIlpDaytem("NextStepIlpDaytem" + i,
                            datesOfWeek.get(i), i, true);

                    if (titleItems != null) {

                        for (int j = 0; j < titleItems.size(); j++) {

                            daytem.addSubItem(titleItems.get(j));

                            daytem.addSubItem(completeItems.get(j));
                        }
                    } else {

                        // Empty days stay in the list with their checkbox hidden.
                        daytem.setCheckboxVisible(false);
                    }

                    flexibleItems.add(daytem);
                }
            } catch (Exception ignored) {

            }

            index = index + flexibleItems.size();
        }

        if (!type.equals("view")) {

            // nextSteps is null when the steps request returned no model, so no available steps
            // are listed then.
            for (int i = 0; nextSteps != null && i < nextSteps.size(); i++) {

                int count = index + i;

                NextStepIlpTitleItem titleItem = new NextStepIlpTitleItem("NextStepIlpTitleItem" + count, nextSteps.get(i), false, i);

                NextStepIlpDataItem dataItem = new NextStepIlpDataItem("NextStepViewDataItem" + count, nextSteps.get(i), false);

                // Each days item receives the week's dates, the child, the plan and the presenter.
                NextStepIlpDaysItem daysItem = new NextStepIlpDaysItem("NextStepIlpDaysItem" + count, nextSteps.get(i),
                        datesOfWeek, baseChildObject, ilpData, presenter);

                titleItem.addSubItem(dataItem);

                dataItem.setHeader(titleItem);

                flexibleItems.add(titleItem);

                flexibleItems.add(daysItem);

                daysItem.setHeader(titleItem);

                StringBuilder builder = new StringBuilder();

                // Each note with a progress path adds a "stage/type" filter to the title item, and
                // these filters are matched against searchQueryList.
                for (NSNote note : nextSteps.get(i).getRelationships().getNotes()) {

                    if (note.getProgressItemPath() != null) {

                        titleItem.filters.add(note.getProgressItemPath().getStage() + '/' + note.getProgressItemPath().getType());

                        if (note.getProgressItemPath().getType() != null) {

                            builder.append(note.getProgressItemPath().getType());
                        }
                        if (note.getProgressItemPath().getItem() != null) {

                            builder.append(note.getProgressItemPath().getItem());
                        }
                    }
                }

                // The search title is the note types and items followed by the step text; for
                // example, type "A", item "1" and text "Walk" give "A1Walk", which filterItems
                // searches.
                builder.append(nextSteps.get(i).getText());

                titleItem.setTitle(builder.toString());

                dataItem.setTitle(builder.toString());

                daysItem.setTitle(builder.toString());
            }
        }

        return flexibleItems;
    }

    private void showData(List<AbstractFlexibleItem<?>> itemList) {

        // searchQueryList is refilled with every stage and key pair, so all area-of-learning
        // filters start selected, matching the dialog items that initDialogItems marks as
        // selected.
        searchQueryList.clear();

        aolModel = TotalApp.getAolModel();

        if (aolModel != null) {
            for (int i = 0; i < aolModel.getStructures().size(); i++) {
                for (int j = 0; j < aolModel.getStructures().get(i).getElements().size(); j++) {

                    typeModel = aolModel.getStructures().get(i).getElements().get(j);

                    if (typeModel.getTitle() != null) {

                        // Elements with a title add "stage/type"; elements without one add a
                        // "stage/tab" key for each of their tabs instead.
                        searchQueryList.add(aolModel.getStructures().get(i).getKey() + '/' + typeModel.getKey());
                    } else {
                        for (AOLModel.AOLTabModel tabModel : typeModel.getElements()) {

                            searchQueryList.add(aolModel.getStructures().get(i).getKey() + '/' + tabModel.getKey());
                        }
                    }
                }
            }
        }

        flexibleItemsTemp = itemList;

        updateAdapter(itemList);

        flexibleAdapter.collapseAll();

        // The header is set only once, so later reloads keep the first one.
        NextStepIlpHead header = (NextStepIlpHead) getListHeader();

        if (header == null) {
            setListHeader(new NextStepIlpHead(baseChildObject, type));
        }

        // View mode gets no save footer.
        if (!type.equals("view")) {
            setListFooter(new BaseSaveFooter(getString(R.string.btn_save), this, false));
        }
    }

    private void handlePlanData() {

        nsForSave.clear();

        List<ILPDateNextSteps> plans = ilpData.getPlan().getPlans();

        if (plans != null) {

            int size = plans.size();

            for (int i = 0; i < size; i++) {

                // Every plan date gets an entry even when it has no steps, so getObjectForSavePlan
                // sends empty days too.
                nsForSave.put(plans.get(i).getDate(), new ArrayList<>());
            }

            for (int i = 0; i < size; i++) {

                List<NextStepItem> nextStepItems = plans.get(i).getNextSteps();

                if (nextStepItems != null && !nextStepItems.isEmpty()) {

                    for (NextStepItem nextStepItem : nextStepItems) {

                        nsForSave.get(plans.get(i).getDate()).add(Long.valueOf(nextStepItem.getId()));
                    }
                }
            }
        }
    }

    /**
     * Produces one ILPDay per date in nsForSave, in ascending date order, tied to the child's id;
     * baseChildObject must already be set.
     */
    public ILPToSave getObjectForSavePlan() {

        List<ILPDay> dayList = new ArrayList<>();

        for (String key: nsForSave.keySet() ) {

            ArrayList<Long> ids = nsForSave.get(key);

            ILPDay day = new ILPDay(key, ids);

            dayList.add(day);
        }

        return new ILPToSave(baseChildObject.getId(), dayList);
    }

    private void saveItemToPlan(NextStepItem nextStepItem, int day) {

        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();

        // The extra "t" in the id marks title items added on this screen; the loop below keeps
        // other days that hold such items expanded.
        NextStepIlpTitleItem titleItem = new NextStepIlpTitleItem("NextStepIlpTitleItemt" + day, nextStepItem, true, day);

        boolean isNextStepExist = false;

        // Assumes the first seven entries of flexibleItemsTemp are day items, as
        // createFlexibleList builds them outside view mode.
        for (int i = 0; i < 7; i++) {

            NextStepIlpDaytem daytem = (NextStepIlpDaytem) flexibleItemsTemp.get(i);

            daytem.setExpanded(false);

            if (i != day) {

                if (daytem.getSubItems() != null) {

                    for (int j = 0; j < daytem.getSubItems().size(); j++) {

                        if (daytem.getSubItems().get(j) instanceof NextStepIlpTitleItem) {

                            if (((NextStepIlpTitleItem) daytem.getSubItems().get(j)).getId().contains("NextStepIlpTitleItemt")) {

                                daytem.setExpanded(true);
                            }
                        }
                    }
                }

                // Days that are still empty keep their checkbox hidden.
                if (daytem.getSubItems() == null || daytem.getSubItems().size() == 0) {

                    daytem.setCheckboxVisible(false);
                }
            } else {
                if (daytem.getSubItems() != null) {

                    for (int j = 0; j < daytem.getSubItems().size(); j++) {

                        if (daytem.getSubItems().get(j) instanceof NextStepIlpTitleItem) {

                            // A step already on this day is not added again; an error toast is
                            // shown and the day is expanded instead.
                            if (((NextStepIlpTitleItem) daytem.getSubItems().get(j)).getNextStepsViewItem().getId() == nextStepItem.getId()) {

                                ToastUtilsKt.showErrorToast(this, getString(R.string.ns_added_day_no));

                                daytem.setExpanded(true);

                                isNextStepExist = true;
                            }
                        }
                    }
                }

                if (!isNextStepExist) {

                    NextStepIlpDataItem dataItem = new NextStepIlpDataItem("NextStepIlpDataItem" + day, nextStepItem, true);

                    NextStepIlpCompleteItem completeItem = new NextStepIlpCompleteItem("NextStepIlpCompleteItem" + day,
                            presenter, nextStepItem, baseChildObject, day, "add");

                    titleItem.addSubItem(dataItem);

                    titleItem.setExpanded(false);

                    daytem.addSubItem(titleItem);

                    // The first title item under a day gets index 0.
                    if (daytem.getSubItems().indexOf(titleItem) == 0) {

                        titleItem.setIndex(0);
                    }

                    daytem.addSubItem(completeItem);

                    daytem.setCheckboxVisible(true);

                    daytem.setExpanded(true);

                    String dateDay = datesOfWeek.get(day);

                    // A date with no entry in nsForSave, because the loaded plan had no day for
                    // it, gets a new list.
                    if (nsForSave.get(dateDay) != null) {

                        nsForSave.get(dateDay).add(Long.valueOf(nextStepItem.getId()));
                    } else {
                        ArrayList<Long> list = new ArrayList<>();
                        list.add(Long.valueOf(nextStepItem.getId()));
                        nsForSave.put(dateDay, list);
                    }
                }
            }
            flexibleItems.add(daytem);
        }

        // The seven day items are followed by the available steps that pass the area-of-learning
        // filters, and updateAdapter shows the result.
        flexibleItems = getFilteredItems(flexibleItems);

        updateAdapter(flexibleItems);
    }

    /**
     * Appends to the given list each title and days item pair from flexibleItemsTemp, read in
     * pairs from index 7, whose filters match searchQueryList.
     */
    public List<AbstractFlexibleItem<?>> getFilteredItems(List<AbstractFlexibleItem<?>> flexibleItems) {
        for (int i = 7; i < flexibleItemsTemp.size(); i = i + 2) {

            NextStepIlpTitleItem titleItem = (NextStepIlpTitleItem) flexibleItemsTemp.get(i);

            NextStepIlpDaysItem daysItem = (NextStepIlpDaysItem) flexibleItemsTemp.get(i + 1);

            // A step with no area-of-learning filters is always shown, even with an empty
            // searchQueryList.
            boolean isVisible = titleItem.filters.size() == 0;

            for (String filter : searchQueryList) {

                // For example, a step filtered "s1/t1" is shown while "s1/t1" is selected.
                if (titleItem.filters.contains(filter)) {

                    isVisible = true;

                    break;
                }
            }

            if (isVisible) {

                flexibleItems.add(titleItem);

                flexibleItems.add(daysItem);
            }
        }

        return flexibleItems;
    }

    private void deleteItemFromPlan(NextStepItem nextStepItem, int day) {

        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();

        for (int i = 0; i < 7; i++) {

            // Only the seven day items are copied; getFilteredItems adds the step pairs back.
            flexibleItems.add(flexibleItemsTemp.get(i));
        }

        if (flexibleItems.get(day) instanceof NextStepIlpDaytem) {

            if (((NextStepIlpDaytem) flexibleItems.get(day)).getSubItems() != null) {

                for (int j = 0; j < ((NextStepIlpDaytem) flexibleItems.get(day)).getSubItems().size(); j++) {

                    if (((NextStepIlpDaytem) flexibleItems.get(day)).getSubItems().get(j) instanceof NextStepIlpTitleItem) {

                        long id = ((NextStepIlpTitleItem) ((NextStepIlpDaytem) flexibleItems.get(day)).getSubItems()
                                .get(j)).getNextStepsViewItem().getId();

                        if (id == nextStepItem.getId()) {

                            // removes the title item and the complete item that follows it
                            ((NextStepIlpDaytem) flexibleItems.get(day)).getSubItems().remove(j);

                            ((NextStepIlpDaytem) flexibleItems.get(day)).getSubItems().remove(j);
                        }
                    }

                    // This check and the nsForSave update run after every sub-item examined, not
                    // once per day.
                    if (((NextStepIlpDaytem) flexibleItems.get(day)).getSubItems().size() == 0) {

                        ((NextStepIlpDaytem) flexibleItems.get(day)).setCheckboxVisible(false);
                    } else {

                        NextStepIlpTitleItem titleItem = (NextStepIlpTitleItem) ((NextStepIlpDaytem) flexibleItems.get(day)).getSubItems().get(0);

                        titleItem.setIndex(0);
                    }

                    String dateDay = datesOfWeek.get(day);

                    if (nsForSave.get(dateDay) != null) {

                        // remove receives a Long, so it removes the first equal id by value rather
                        // than by index.
                        nsForSave.get(dateDay).remove(Long.valueOf(nextStepItem.getId()));
                    }
                }

                flexibleItems = getFilteredItems(flexibleItems);

                flexibleAdapter.updateDataSet(flexibleItems);
            }
        }
    }

    public void setStartOfWeekDate(String startOfWeekDate) {

        this.startOfWeekDate = startOfWeekDate;
    }

    /**
     * Fills datesOfWeek with seven consecutive dates; for example, "2024-03-04" gives 2024-03-04
     * through 2024-03-10. If parsing fails, datesOfWeek keeps its previous value.
     */
    private void setDaysOfWeek() {

        Calendar mCalendar = Calendar.getInstance(Locale.UK);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            mCalendar.setTime(dateFormat.parse(startOfWeekDate));

            datesOfWeek = new ArrayList<>();

            for (int i = 0; i < 7; i++) {

                datesOfWeek.add(dateFormat.format(mCalendar.getTime()));

                // Adding a day past the year's end rolls into the next year. For example,
                // 2023-12-30 plus 2 gives 2024-01-01.
                mCalendar.add(Calendar.DAY_OF_YEAR, 1);

                LogApp.debug("dateFrom", datesOfWeek.get(i));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showIlpDataError(String e) {

        LogApp.debug("NSPresenter", "e " + e);

        showData(Collections.emptyList());
    }

    @Override
    public void showSaveIlpResult() {
        Intent intent;
        // Result code 800 is set in both cases; isYear only decides whether the intent names the
        // year or the month overview.
        if (isYear == true) {
            intent = new Intent(this, StepYearActivity.class);
        } else {
            intent = new Intent(this, StepMonthActivity.class);
        }

        intent.putExtra("ns_id", childId);

        // For example, "2024-03-04" gives year 2024 and month 2, one less than the written month.
        intent.putExtra("year", Integer.parseInt(startOfWeekDate.substring(0, 4)));

        intent.putExtra("month", Integer.parseInt(startOfWeekDate.substring(5, 7)) - 1);

        if (isYear == false) {

            setResult(800, intent);
        } else {
            setResult(800, intent);
        }

        finish();
    }

    @Override
    public void showDeleteNSResult() {

        makeRequest();
    }

    @Override
    public void showIlpMonthResult(ILPMonthModel ilpMonthModel, BottomSheetMonthWeekDialog dialog) {

        // A null model leaves the weeks unchanged.
        if (ilpMonthModel != null) {

            weeksPlan.clear();

            datesRanges.clear();

            List<ILPWeekItem> weekItems = ilpMonthModel.getMonth().getWeeks();

            if (weekItems != null) {
                for (int i = 0; i < weekItems.size(); i++) {
                    // weeksPlan is refilled with labels here, and datesRanges maps each label back
                    // to its start date.
                    String weekRange = getWeekRange(weekItems.get(i).getDate());
                    datesRanges.put(weekRange, weekItems.get(i).getDate());
                    weeksPlan.add(weekRange);
                }
            }

            // Selects the month's first week, which requires the month to contain at least one
            // week.
            startOfWeekDate = ilpMonthModel.getMonth().getWeeks().get(0).getDate();

            dateRangeOfCurrentWeek = weeksPlan.get(0);

            // With a dialog, only its week list is refreshed; without one, the first week is
            // loaded at once.
            if (dialog != null) {

                dialog.updateWeeksList(datesRanges.keySet());

            } else {
                makeRequest();
            }
        }
    }

    @Override
    public void setWeekSelected(String value) {

        // The label must be a key of datesRanges; the plan is requested directly, without
        // refreshing the available steps.
        startOfWeekDate = datesRanges.get(value);

        presenter.getIlpPlan(childId, startOfWeekDate);
    }

    private void getDatesRanges() {
        if (weeksPlan == null || weeksPlan.size() == 0) {
            return;
        }
        for (int i = 0; i < weeksPlan.size(); i++) {
            datesRanges.put(getWeekRange(weeksPlan.get(i)), weeksPlan.get(i));
        }
    }

    private String getWeekRange(String date) {
        // Builds the display label from two calendars parsed from the same ISO date, which differ
        // only in the boolean flag.
        return new DateFormat("").getNextStepsFormat(DateUtils.getCalendarObjectFromISO(date, false), DateUtils.getCalendarObjectFromISO(date, true));
    }

    @Override
    public void onOptionsClicked() {
        // The helper item label reflects isInfoOptionSelected as it was when the list was first
        // built.
        if (dialogItems.isEmpty()) {

            if (TotalApp.isHelpersOptionAvailable) {
                dialogItems.add(new BottomSheetDialogItem(
                        MenuOption.showHelpers.getIconRes(),
                        getString(isInfoOptionSelected ? R.string.helper_hide : R.string.helper_show)));
            }


            dialogItems.add(new BottomSheetDialogItem(
                    MenuOption.selectMonthAndWeek.getIconRes(),
                    MenuOption.selectMonthAndWeek.getStringRes()));

            if (!type.equals("view")) {
                initDialogItems();
            }
        }

        boolean canShowHelpers = !type.equals("view");

        BottomSheetFragment.newInstance(dialogItems, this, baseChildObject, canShowHelpers)
                .show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    private void initDialogItems() {

        AOLModel aolModel = TotalApp.getAolModel();

        if (aolModel != null) {
            for (int i = 0; i < aolModel.getStructures().size(); i++) {

                int iconRef;
                String title;
                // Visible structure types are read at the same index i as structures, so the two
                // lists must line up; "stage" gives one item per structure, and anything else
                // gives one item per element.
                if (aolModel.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {

                    AOLModel.AOLStageModel model = aolModel.getStructures().get(i);
                    iconRef = ImageUtils.getIcon(this, model.getIcon(), R.drawable.ic_questions);
                    title = model.getTitle();
                    BottomSheetDialogItem item = new BottomSheetDialogItem(iconRef, title);
                    item.setAolKey(model.getKey());
                    item.setAolType(model.getType());
                    item.setSelected(true);
                    this.dialogItems.add(item);
                    // Items that share an icon resource share a SparseArray key, so a later one
                    // replaces the earlier object.
                    aolObjects.put(iconRef, getAolObject(baseChildObject.getId().intValue(), model.getKey(), 0, i));
                } else {
                    for (int j = 0; j < aolModel.getStructures().get(i).getElements().size(); j++) {

                        AOLModel.AOLTypeModel typeModel = aolModel.getStructures().get(i).getElements().get(j);
                        iconRef = ImageUtils.getIcon(this, typeModel.getIcon(), R.drawable.ic_questions);
                        title = typeModel.getTitle();
                        BottomSheetDialogItem item = new BottomSheetDialogItem(iconRef, title);
                        item.setAolKey(typeModel.getKey());
                        item.setAolType(typeModel.getType());
                        item.setSelected(true);
                        this.dialogItems.add(item);

                        // A type object starts from the structure defaults set by getAolObject,
                        // then takes this element's key and its first tab.
                        AOLObject typeObject = getAolObject(baseChildObject.getId().intValue(), aolModel.getStructures().get(i).getKey(), 0, i);
                        typeObject.setTypeKey(typeModel.getKey());
                        typeObject.setTabKey(typeModel.getElements().get(0).getKey());
                        aolObjects.put(iconRef, typeObject);
                    }
                }
            }
        }
    }

    /**
     * With n equal to 0, the object points to structure i and to that structure's first element
     * and tab; any other n leaves only the child id set.
     */
    private AOLObject getAolObject(int id, String key, int n, int i) {

        AOLModel aolModel = TotalApp.getAolModel();

        AOLObject aolObject = new AOLObject();

        aolObject.setChildId(id);

        if (n == 0) {

            aolObject.setStageNum(i);

            aolObject.setStageKey(key);

            aolObject.setTypeKey(aolModel.getStructures().get(i).getElements().get(0).getKey());

            aolObject.setTabKey(aolModel.getStructures().get(i).getElements().get(0).getElements().get(0).getKey());
        }

        return aolObject;
    }


    @Override
    public void onItemClicked(int viewId, BaseChild<BaseRelationshipsRoom> child, CardInfo cardInfo, int position) {
        // Menu rows are told apart by icon resource id; any other id is treated as an
        // area-of-learning row.
        if (viewId == MenuOption.showHelpers.getIconRes()) {
            toggleInfoOption();
        } else if (viewId == MenuOption.selectMonthAndWeek.getIconRes()) {
            showYearMonthPicker();
        } else {
            for (BottomSheetDialogItem item : this.dialogItems) {
                if (item.getId() == viewId) {
                    item.setSelected(!item.isSelected());
                }
            }
            // AOLPicked toggles the matching stage/type query and filters the list again.
            AOLPicked(aolObjects.get(viewId));
        }
    }

    @Override
    public void showYearMonthPicker() {
        BottomSheetMonthWeekDialog.newInstance(this, datesRanges.keySet())
                .show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    public void AOLPicked(AOLObject aolObject) {

        this.aolObject = aolObject;

        // The query uses the stage and type keys, matching the filters createFlexibleList puts on
        // title items, so tapping the same row twice removes and then re-adds it.
        String query = aolObject.getStageKey() + '/' + aolObject.getTypeKey();

        if (searchQueryList.contains(query)) {

            searchQueryList.remove(query);
        } else {

            searchQueryList.add(query);
        }

        Log.d("NSPresenter", "searchQueryList " + searchQueryList);

        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();

        for (int i = 0; i < 7; i++) {

            flexibleItems.add((NextStepIlpDaytem) flexibleItemsTemp.get(i));
        }

        // Walks from index 7 and reads each title item's days item at i + 1.
        for (int i = 7; i < flexibleItemsTemp.size(); i++) {

            if (flexibleItemsTemp.get(i) instanceof NextStepIlpTitleItem) {

                NextStepIlpTitleItem titleItem = (NextStepIlpTitleItem) flexibleItemsTemp.get(i);

                NextStepIlpDaysItem daysItem = (NextStepIlpDaysItem) flexibleItemsTemp.get(i + 1);

                LogApp.debug("NSPresenter", "titleItem.filters " + titleItem.filters);

                // Unlike getFilteredItems, a step with no filters is shown here only while
                // searchQueryList has at least one entry.
                boolean isVisible = false;

                for (String filter : searchQueryList) {

                    if (titleItem.filters.size() == 0) {

                        isVisible = true;

                        break;
                    } else {

                        if (titleItem.filters.contains(filter)) {

                            isVisible = true;

                            break;
                        }
                    }
                }

                if (isVisible) {

                    flexibleItems.add(titleItem);

                    flexibleItems.add(daysItem);
                }

                LogApp.debug("NSPresenter", "isVisible " + isVisible);
            }
        }

        LogApp.debug("NSPresenter", "flexibleItems " + flexibleItems.size());

        flexibleAdapter.updateDataSet(flexibleItems, true);
    }

    @Override
    public void onFooterButtonClick() {

        // Same save path as planSavedReceiver, started by the footer button.
        ILPToSave ilpToSave = getObjectForSavePlan();

        nsForSave.clear();

        presenter.saveIlp(ilpToSave);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // planSavedReceiver unregisters itself after a save broadcast; it is also released here in
        // case none arrived.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(planChangedReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(planSavedReceiver);
    }

    @Override
    public void searchAndFilter(String query) {

        filterItems(query);
    }

    /**
     * Case-insensitive substring match on the search title built in createFlexibleList; an empty
     * query keeps every step, and day items are always kept.
     */
    private void filterItems(String query) {

        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();

        for (int i = 0; i < 7; i++) {

            flexibleItems.add((NextStepIlpDaytem) flexibleItemsTemp.get(i));
        }

        for (int i = 7; i < flexibleItemsTemp.size(); i++) {

            if (flexibleItemsTemp.get(i) instanceof NextStepIlpTitleItem) {

                NextStepIlpTitleItem titleItem = (NextStepIlpTitleItem) flexibleItemsTemp.get(i);

                NextStepIlpDaysItem daysItem = (NextStepIlpDaysItem) flexibleItemsTemp.get(i + 1);

                if (titleItem.getTitle().toLowerCase().contains(query.toLowerCase())) {

                    flexibleItems.add(titleItem);

                    flexibleItems.add(daysItem);
                }
            }
        }

        flexibleAdapter.updateDataSet(flexibleItems, true);
    }

    @Override
    public void onYearMonthSet(int year, int month) {
        // The month is sent one higher, for example 2 becomes 3, matching the minus one in
        // showSaveIlpResult; the null dialog makes showIlpMonthResult load the first week at once.
        presenter.getIlpMonthInfo(baseChildObject.getId(), year, month + 1, null);
    }

    private void showWeekSelectionPopup() {
        // Lists the week labels in datesRanges order.
        ArrayList<String> weeks = new ArrayList<>(datesRanges.keySet());
        BottomHelpersFragment fragment = BottomHelpersFragment.newInstance(weeks, this, getString(R.string.ns_plan_week));
        fragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }


    @Override
    public void onHelperSelected(Serializable item, int tag, Bundle bundle) {
        // Any helper choice reloads the data; the chosen item is not read.
        makeRequest();
    }

    @Override
    public void requestWeeks(int year, int month, BottomSheetMonthWeekDialog dialog) {
        // Passes the dialog so that showIlpMonthResult only refreshes its week list.
        presenter.getIlpMonthInfo(baseChildObject.getId(), year, month + 1, dialog);
    }
}
