/*
 * A portrait screen for adding, editing and removing checklist actions under a risk area. On
 * create it requests risk areas and all actions from the presenter, whose answers arrive later
 * through the callbacks. It then fills one numbered input row per action, using the extras it was
 * launched with or the area picked from a bottom sheet. Save checks the rows and either adds the
 * actions, edits a single action, or edits, removes and adds rows against a known area id. A
 * successful save returns RESULT_OK and closes the screen.
 */
package link.admin_side.daily.dailychecklist.action;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.dailychecklist.risks.ListActionSelect;
import link.admin_side.daily.dailychecklist.risks.RiskAreaList;
import link.admin_side.manage.diaryhelpers.manage.HelpersView;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class SettingsAddEditActionActivity extends BaseViewActivity implements
        HelpersView.OnHelperCheckedListener, SettingsAddEditActionsContract, BottomSheetClickListener {

    @InjectPresenter
    SettingsAddEditActionsPresenter presenter;

    private LinearLayout layoutForFragmentView;
    private HelpersView helpersView;
    /**
     * buttonAdd appends an empty row, buttonRemove deletes checked rows, and button saves.
     */
    private Button buttonAdd, buttonRemove, button;
    /**
     * The number given to the next row's hint, starting at 1. Each added row increments it, and it
     * is reset when the rows are rebuilt or removed.
     */
    private int countAction = 1;
    private String title;
    private TextInputField editText;
    private String areaId;

    private RiskAreaList  riskAreaList;
    private View btnView;
    private String nameRiskArea;
    /**
     * Ids of existing actions whose rows were removed. Save sends a remove request for each one.
     */
    private List<String> removeIds;
    private List<String> names = new ArrayList<>();
    private List<String> actionName;
    /**
     * Set during save once an empty row is found, so the alert shows once and nothing is sent.
     */
    private boolean isFill;
    private ActionsList actionsList;
    private ActionsList.ActionItem actionItem;
    private ListActionSelect areaItem;
    private boolean editAction;

    @ProvidePresenter
    public SettingsAddEditActionsPresenter providePresenter() {
        return new SettingsAddEditActionsPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class has already finished the activity, no layout or requests are set up.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_daily_add_action);

        setTextToActionBar(getString(R.string.dailyChecklist_addAction_toolbar));
        countAction = 1;
        setTextToActionBar(getString(R.string.dailyChecklist_addAction_toolbar));
        try {
            // Both requests run before init(), but their results only arrive through
            // onGotRiskAreas and onGotActions. The picker ignores taps until riskAreaList is set.
            getRiskAreas();
            getActions();
            init();
            Intent intent = getIntent();
            // Launch modes: "edit" carries an existing action item, "name" with "id" names an
            // area, and "risk" with "editItem" and "areaId" preloads given actions. In the first
            // two modes the rows come from onGotActionsForArea.
            if(intent.getSerializableExtra("edit") != null){
                editAction = true;
                actionItem = (ActionsList.ActionItem) intent.getSerializableExtra("edit");
                areaId = actionItem.area_id;
                nameRiskArea = actionItem.areaname;
                presenter.getActionsForArea(actionItem.area_id);
                madeIfEdit();
            } else if(intent.getSerializableExtra("name") != null){
                areaId = intent.getStringExtra("id");
                presenter.getActionsForArea(areaId);
                nameRiskArea = intent.getStringExtra("name");
                btnView.setVisibility(View.VISIBLE);
                madeIfEdit();
            } else if(intent.getStringExtra("risk") != null && intent.getSerializableExtra("edit") == null){
                nameRiskArea = intent.getStringExtra("risk");
                setAndEnableRiskArea(nameRiskArea);
                ArrayList<ListActionSelect.AreaItemSelected> listAction = (ArrayList<ListActionSelect.AreaItemSelected>) getIntent().getSerializableExtra("editItem");
                areaId = intent.getStringExtra("areaId");
                // With no preloaded actions, one empty row is shown so there is always something
                // to type into.
                if(listAction != null && !listAction.isEmpty()) {
                    for (ListActionSelect.AreaItemSelected a : listAction) {
                        addActionSection(a.name, a.id);
                    }
                } else {
                    addActionSection("");
                }
            }
        } catch (Exception e){
            ToastUtilsKt.showErrorToast(SettingsAddEditActionActivity.this, "" + e.getMessage());
        }
    }

    private void init(){
        InfocellHelperView topInfocell    = findViewById(R.id.settings_add_action_top_infocell);
        InfocellHelperView bottomInfocell = findViewById(R.id.settings_add_action_bottom_infocell);
        addInfoCellHelper(topInfocell);
        addInfoCellHelper(bottomInfocell);
        actionName = new ArrayList<>();
        btnView = findViewById(R.id.settings_add_buttons_layout);
        removeIds = new ArrayList<>();
        layoutForFragmentView = findViewById(R.id.layoutForFragmentView);
        editText              = findViewById(R.id.settings_add_action_area_picker);
        editText.setRequired(true);
        buttonAdd             = findViewById(R.id.buttonAddProfile);
        buttonRemove          = findViewById(R.id.buttonRemoveProfile);
        button                = findViewById(R.id.buttonSave);

        button.setOnClickListener(view -> {
            ActivityNavigateMoxyExtKt.validateInputFields(SettingsAddEditActionActivity.this);
            if (TextUtils.isEmpty(editText.getText().toString())) {
                showAlertDialog(getString(R.string.dailyChecklist_addAction_alert_areaEmpty));
            } else {
                // Each row is checked. The first row left blank (after trimming) raises one alert
                // and blocks the save, and the trimmed names of the other rows are collected.
                int countActions = layoutForFragmentView.getChildCount();
                if (layoutForFragmentView.getChildCount() > 0) {
                    actionName.clear();
                    isFill = false;
                    for (int i = 0; i < countActions; i++) {
                        TextInputField tif_add_helper = (TextInputField) layoutForFragmentView.getChildAt(i).findViewById(R.id.tif_fragment_add_helper);
                        if (!isFill && tif_add_helper.getText().toString().trim().equals("")) {
                            showAlertDialog(getString(R.string.dailyChecklist_addAction_alert_actionEmpty));
                            isFill = true;
                        } else {
                            actionName.add(tif_add_helper.getText().toString().trim());
                        }
                    }
                    if (!isFill) {
                        // With no "edit" extra and no area id known, the actions are created under
                        // the area picked by name. When an area id is known, existing rows are
                        // updated, removed rows are deleted and new rows are added.
                        if(getIntent().getSerializableExtra("edit") == null && areaId == null) {
                            addActions();
                        } else if(areaId == null && actionItem == null){
                            editAction();
                        } else {
                            boolean add = false;
                            for(int i = 0; i < layoutForFragmentView.getChildCount(); i++){
                                // A row with a tag holds an existing action, and the tag is read
                                // as its id. A row without a tag is new, so it only sets the add
                                // flag.
                                if(layoutForFragmentView.getChildAt(i).getTag() != null){
                                    TextInputField tif_add_helper = (TextInputField) layoutForFragmentView.getChildAt(i).findViewById(R.id.tif_fragment_add_helper);
                                    String actionName = tif_add_helper.getText().toString();
                                    String idAction   = String.valueOf(layoutForFragmentView.getChildAt(i).getTag());
                                    presenter.editActionFromRiskArea(areaId, idAction, actionName);
                                } else {
                                    add = true;
                                }
                            }
                            if(removeIds.size() > 0){
                                for(int idsRemoves = 0; idsRemoves < removeIds.size(); idsRemoves++){
                                    presenter.removeActionsFromRiskArea(areaId, removeIds.get(idsRemoves));
                                }
                            }
                            if(add){
                                presenter.addActionFromRiskArea(areaId, layoutForFragmentView);
                            }
                            // The screen closes right after the requests are issued, without
                            // waiting for the edit or remove callbacks.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            }
        });

        // The area field acts as a picker that opens the risk area list only after that list has
        // loaded.
        editText.setPickerMode(view -> {
            if(riskAreaList != null) {
                showHelpersPopup();
            }
        });

        // The add and remove buttons stay hidden until an area name is shown; see
        // setAndEnableRiskArea.
        buttonAdd.setVisibility(View.GONE);
        buttonAdd.setText(getString(R.string.dailyChecklist_addAction_button_add));
        buttonAdd.setOnClickListener(view -> {
            if(editText.getText().toString().equals("")) {
                showAlertDialog(getString(R.string.dailyChecklist_addAction_alert_areaEmpty));
            } else {
                addActionSection("");
            }
        });

        buttonRemove.setVisibility(View.GONE);
        buttonRemove.setText(getString(R.string.dailyChecklist_addAction_button_remove));
        buttonRemove.setOnClickListener(view -> {
            if(layoutForFragmentView.getChildCount() > 0){
                for(int i = 0; i < layoutForFragmentView.getChildCount(); i++){
                    CheckBox checkBox = layoutForFragmentView.getChildAt(i).findViewById(R.id.checkBoxHelper);
                    // After each removal the index is reset to -1, so the scan restarts at 0 over
                    // the shifted children. For example, with rows A, B, C and A and C checked: A
                    // is removed, the scan restarts and C is removed next. The last remaining row
                    // is never removed, and an alert is shown instead.
                    if(checkBox.isChecked()) {
                        if(layoutForFragmentView.getChildCount() > 1) {
                            if(layoutForFragmentView.getChildAt(i).getTag() != null){
                                // A removed row that already existed is queued so save can delete
                                // it on the server.
                                removeIds.add(String.valueOf(layoutForFragmentView.getChildAt(i).getTag()));
                            }
                            layoutForFragmentView.removeViewAt(i);
                            i = -1;
                        } else {
                            showAlertDialog(getString(R.string.dailyChecklist_addAction_alert_deleteAll));
                        }
                    }
                }
                // The remaining rows are renumbered 1..n and the counter set to n+1. For example,
                // three rows left give hints 1, 2, 3 and a next number of 4.
                for(int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
                    TextInputField tif_add_helper = (TextInputField) layoutForFragmentView.getChildAt(i).findViewById(R.id.tif_fragment_add_helper);
                    tif_add_helper.setHint(getString(R.string.dailyChecklist_addAction_edittext_action_android, i + 1));
                }
                if(layoutForFragmentView.getChildCount() > 0){
                    countAction = layoutForFragmentView.getChildCount() + 1;
                } else {
                    countAction = 1;
                }
            }
        });
    }

    private void setAndEnableRiskArea(String riskArea){
        editText.setText(riskArea);
        // The add and remove buttons are shown only for a non-null, non-empty area name.
        boolean controls = riskArea != null && !riskArea.isEmpty();
        int visibility   = controls? View.VISIBLE : View.GONE;

        buttonAdd.setVisibility(visibility);
        buttonRemove.setVisibility(visibility);
    }

    private void madeIfEdit() {
        // Shows the area name from the edited action if there is one, or else the passed area
        // name.
        setAndEnableRiskArea(actionItem != null ? actionItem.areaname : nameRiskArea);
    }

    /**
     * Добавление нескольких секций для ввода
     **/
    private void addActionSection(String name) {
        addActionSection(name, null);
    }

    private void addActionSection(String name, String id) {
        // The row's hint uses the current counter, which then increments. The row gets the id as
        // well when it stands for an existing action.
        title = getString(R.string.dailyChecklist_addAction_edittext_action_android, countAction);
        helpersView = new HelpersView(SettingsAddEditActionActivity.this, title, name, id, this);
        layoutForFragmentView.addView(helpersView.getView());
        countAction++;
    }

    // callbacks

    @Override
    public void onAddActionFromRiskArea(String response) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onEditActionFromRiskArea(String areaId, String actionId, String rawJsonResponse) {

    }

    @Override
    public void onRemoveActionsFromRiskArea(String areaId, String actionId, String rawJsonResponse) {

    }

    /** Add new actions **/
    private void addActions() {
        // Nothing is sent until the area list has loaded.
        if (riskAreaList == null) {
            return;
        }
        String areaId = null;
        // The area id is found by matching each area's display text to the field text. If none
        // matches, a null id is passed on.
        for (int i = 0; i < riskAreaList.areaList.size(); i++) {
            if (riskAreaList.areaList.get(i).toString().equals(editText.getText().toString())) {
                areaId = riskAreaList.areaList.get(i).id;
                break;
            }
        }
        presenter.addActions(areaId, layoutForFragmentView);
    }

    @Override
    public void onAddActions(String response) {
        setResult(RESULT_OK);
        finish();
    }

    /** Edit actions **/
    private void editAction() {
        String areaId = null;
        // Same name-to-id lookup as addActions.
        for (int i = 0; i < riskAreaList.areaList.size(); i++) {
            if (riskAreaList.areaList.get(i).toString().equals(editText.getText().toString())) {
                areaId = riskAreaList.areaList.get(i).id;
                break;
            }
        }
        String idAction = null;
        // In "risk" mode there is no action item, so the id stays null.
        if(getIntent().getStringExtra("risk") == null) {
            idAction = actionItem.id;
        }

        // Only the first row's text is sent as the edited name.
        TextInputField tif_add_helper = (TextInputField) layoutForFragmentView.getChildAt(0).findViewById(R.id.tif_fragment_add_helper);
        String name = tif_add_helper.getText().toString();

        presenter.editAction(idAction, areaId, name);
    }

    @Override
    public void onEditAction(String response) {
        setResult(RESULT_OK);
        finish();
    }

    /** Request risk areas list **/
    private void getRiskAreas() {
        presenter.getRiskAreas();
    }

    @Override
    public void onGotRiskAreas(String riskareas) {
        riskAreaList = gson.fromJson(riskareas, RiskAreaList.class);
    }

    /** Request actions list **/
    private void getActions() {
        presenter.getActions();
    }

    @Override
    public void onGotActions(String actions) {
        actionsList = gson.fromJson(actions, ActionsList.class);
        int size = actionsList.getActions().size();
        for (int i = 0; i < size; i++) {
            // Collects every action name into names, which adds to any names already there.
            names.add(actionsList.getActions().get(i).actionname);
        }
    }

    @Override
    public void onGotActionsForArea(String message) {
        areaItem = gson.fromJson(message, ListActionSelect.class);
        // One row is added per action in the area, or one empty row if the area has none. A null
        // parse result adds nothing.
        if(areaItem != null) {
            for (int i = 0; i < areaItem.size(); i++) {
                addActionSection(areaItem.get(i).name, areaItem.get(i).id);
            }
            if(areaItem.size() == 0) {
                addActionSection("");
            }
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String message) {
        ToastUtilsKt.showErrorToast(SettingsAddEditActionActivity.this, "" + message);
    }

    /** Show risk area picker **/
    private void showHelpersPopup() {
        // The area list is copied into a new list before it is handed to the bottom sheet.
        BottomListFragment.newInstance(new ArrayList(riskAreaList.areaList), SettingsAddEditActionActivity.this, getString(R.string.set_daily_action_add_visibility))
                .show(getSupportFragmentManager(), "BottomListFragment");
    }

    @Override public void onListItemClicked(int position, int id) {
        // Choosing an area clears the rows, the counter and the pending removals. The rows for the
        // new area arrive later through onGotActionsForArea.
        countAction = 1;
        layoutForFragmentView.removeAllViews();
        RiskAreaList.AreaItem item = riskAreaList.areaList.get(position);
        presenter.getActionsForArea(item.id);
        areaId = item.id;
        removeIds.clear();
        setAndEnableRiskArea(item.toString());
        btnView.setVisibility(View.VISIBLE);
    }

    @Override public void onHelperChecked(HelpersView fragment, boolean isChecked) {

    }
}
