/*
 * Lists daily-checklist actions fetched by SettingsViewActionsPresenter and lets the user edit or
 * delete each one, or view its notes. initView reads the arguments to choose edit mode, and
 * initData asks the presenter for all actions. onGotViewActions then parses the JSON, keeps only
 * the selected area items in edit mode, and builds either a flat list or area-grouped expandable
 * headers for the adapter. Swipe buttons, the card menu and the bottom sheet all route to
 * onEditClick, onNotesClick and onRemoveClick. A successful result from the add/edit screen clears
 * the list and reloads it, and the request code decides whether the area's selection is fetched
 * again first.
 */
package link.admin_side.daily.dailychecklist.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.daily.dailychecklist.RiskCaller;
import link.admin_side.daily.dailychecklist.action.models.SettingsViewActionsExpandableItem;
import link.admin_side.daily.dailychecklist.daily.note.view.ViewNotesActivity;
import link.admin_side.daily.dailychecklist.risks.ListActionSelect;
import link.admin_side.daily.dailychecklist.risks.models.SettingsViewActionsHeader;
import link.admin_side.daily.dailychecklist.risks.models.SettingsViewActionsItem;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class SettingsViewActionsFragment extends BaseOverviewFragment
        implements SettingsViewActionsContract, SwipeCardButtonsListener<ActionsList.ActionItem>, DialogItemClickListener<ActionsList.ActionItem> {

    /**
     * Request code for adding an action in edit mode; a successful result refreshes areaItems
     * through getActionsForArea before the list is rebuilt.
     */
    private final int CODE_ACTION = 360;
    /**
     * Request code for edits and for adding outside edit mode; a successful result refetches all
     * actions directly.
     */
    private final int CODE_AREA = 370;
    /**
     * Static, so it is shared across instances, and it is never assigned in this class; in edit
     * mode it is called after every successful delete, so it must already be set by then.
     */
    public static RiskCaller riskCaller;
    @InjectPresenter
    SettingsViewActionsPresenter presenter;
    /**
     * Items selected for the area in edit mode; their ids decide which actions are shown. It is
     * set from the "editItem" argument and replaced in onGotActionsForArea.
     */
    private ArrayList<ListActionSelect.AreaItemSelected> areaItems;
    private ActionsList actionsList;
    /**
     * Stays false unless the arguments carry both "id" and "editItem"; areaId and areaName are
     * only set when it is true.
     */
    private boolean isEditMode;
    private String areaId;
    private String areaName;
    private final FilterUtils filterUtils = new FilterUtils();

    @ProvidePresenter
    public SettingsViewActionsPresenter providePresenter() {
        // Moxy calls this to build the presenter, passing it the HTTP client that NetworkUtils
        // returns for the host activity.
        return new SettingsViewActionsPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new SettingsViewActionsHeader(isEditMode, this);
    }

    @Override
    public void initView(View view) {
        Bundle arguments = getArguments();
        // Both keys are required, while "name" is only read, so areaName can still be null in edit
        // mode.
        if (arguments != null && arguments.containsKey("id") && arguments.containsKey("editItem")) {
            isEditMode = true;
            areaId = arguments.getString("id");
            areaName = arguments.getString("name");
            // The cast is unchecked: a non-ArrayList value fails here, but a list of the wrong
            // element type fails only when it is iterated.
            areaItems = (ArrayList<ListActionSelect.AreaItemSelected>) arguments.getSerializable("editItem");
        }
    }

    @Override
    public void initData() {
        presenter.getViewActions();
    }

    @Override
    public void onGotViewActions(String data) {
        actionsList = gson.fromJson(data, ActionsList.class);

        // A null parse result and an empty action list both leave the adapter empty.
        if (actionsList == null || actionsList.getActions().isEmpty()) {
            updateAdapter(Collections.emptyList());
        } else {

            List<ActionsList.ActionItem> actions = new ArrayList<>();
            // In edit mode with a null or empty selection this test fails and the else branch
            // shows every action. The outer loop runs over the selection, so duplicate ids in
            // areaItems add the same action twice, and selected ids with no matching action are
            // dropped. Example: selection ids 5 and 2 against actions 2, 5 and 7 yields the
            // actions for 5 and 2; action 7 is left out.
            if (isEditMode && areaItems != null && !areaItems.isEmpty()) {
                for (ListActionSelect.AreaItemSelected areaItem : areaItems) {
                    for (ActionsList.ActionItem actionItem : actionsList.getActions()) {
                        if (actionItem.id != null && actionItem.id.equals(areaItem.id)) {
                            actions.add(actionItem);
                        }
                    }
                }
            } else {
                actions = actionsList.getActions();
            }
            // A null area name sorts as empty. Both branches of createFlexibleList re-sort anyway.
            Collections.sort(actions, (item, item2) -> {
                String areaName1 = item.areaname == null ? "" : item.areaname;
                String areaName2 = item2.areaname == null ? "" : item2.areaname;
                return areaName1.compareToIgnoreCase(areaName2);
            });
            updateAdapter(createFlexibleList(actions));
        }
    }

    public List<AbstractFlexibleItem<?>> createFlexibleList(List<ActionsList.ActionItem> actionItems) {
        List<AbstractFlexibleItem<?>> result = new ArrayList<>();
        // Edit mode shows one flat list ordered by action name, with null names treated as empty.
        if (isEditMode) {
            Collections.sort(actionItems, (item, item2) -> {
                String actionName1 = item.actionname == null ? "" : item.actionname;
                String actionName2 = item2.actionname == null ? "" : item2.actionname;
                return actionName1.compareToIgnoreCase(actionName2);
            });
            for (ActionsList.ActionItem actionItem : actionItems) {
                result.add(new SettingsViewActionsItem(actionItem.id, actionItem, this));
            }
        } else {
            // Group actions under one expandable header per area
            Map<String, SettingsViewActionsExpandableItem> expandableHeaders = new HashMap<>();
            Collections.sort(actionItems, (item, item2) -> {

                String areaName1 = item.areaname == null ? "" : item.areaname;
                String areaName2 = item2.areaname == null ? "" : item2.areaname;
                String actionName1 = item.actionname == null ? "" : item.actionname;
                String actionName2 = item2.actionname == null ? "" : item2.actionname;
                // Area names are compared first, then action names within the same area. Sorted
                // this way, headers appear in first-seen area order.
                int byArea = areaName1.compareToIgnoreCase(areaName2);
                return byArea != 0 ? byArea : actionName1.compareToIgnoreCase(actionName2);
            });
            // Headers are keyed by area_id while sorting uses areaname, so two areas with the same
            // name interleave their actions but still get separate headers. Example: (area 1
            // Garden, Swing), (area 2 Kitchen, Oven), (area 1 garden, Slide) sort to Slide, Swing,
            // Oven, giving header 1 with Slide and Swing, then header 2 with Oven.
            for (ActionsList.ActionItem actionItem : actionItems) {
                SettingsViewActionsExpandableItem expandableItem;
                String key = actionItem.area_id;
                if (expandableHeaders.containsKey(key)) {
                    expandableItem = expandableHeaders.get(key);
                } else {
                    // The header id joins a fixed prefix with area_id; all actions with a null
                    // area_id share the single header stored under the null key.
                    expandableItem = new SettingsViewActionsExpandableItem("SettingsViewActionsExpandableItem" + actionItem.area_id, actionItem.areaname);
                    expandableHeaders.put(key, expandableItem);
                    // Only headers go into the top-level result; actions are attached to them as
                    // sub-items.
                    result.add(expandableItem);
                }

                expandableItem.addSubItem(new SettingsViewActionsItem(actionItem.id, actionItem, this));
            }
        }
        return result;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.dailyChecklist_viewAction_toolbar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the list untouched. On success the adapter is cleared first, so
        // old rows are gone while the reload runs.
        if (resultCode == Activity.RESULT_OK) {
            ToastUtilsKt.showSuccess(getActivity(), getString(R.string.crouton_complete));
            updateAdapter(Collections.emptyList());
            // Edits and adds outside edit mode refetch everything. An add in edit mode
            // (CODE_ACTION) first refreshes the area's selection, and onGotActionsForArea then
            // refetches the actions.
            if (requestCode == CODE_AREA) {
                presenter.getViewActions();
            } else {
                presenter.getActionsForArea(areaId);
            }
        }
    }

    @Override
    public void onActionRemoved(ActionsList.ActionItem item) {
        AbstractFlexibleItem itemToRemove = null;
        // Only SettingsViewActionsItem entries among the adapter's current items are checked,
        // matched by id; the first match is removed, and headers are never removed here.
        for (AbstractFlexibleItem o : flexibleAdapter.getCurrentItems()) {
            if (o instanceof SettingsViewActionsItem) {
                SettingsViewActionsItem viewActionsItem = (SettingsViewActionsItem) o;
                if (viewActionsItem.getAreaItem().id.equals(item.id)) {
                    itemToRemove = o;
                    break;
                }
            }
        }
        if (itemToRemove != null) {
            flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(itemToRemove));
        }
        // In edit mode the change is reported through riskCaller even when no row was found to
        // remove.
        if (isEditMode) {
            riskCaller.riskChanged();
        }
    }

    /**
     * Deletion happens only through the dialog's delete button; the dialog cannot be dismissed
     * with back or an outside touch.
     */
    public void showDialog(final ActionsList.ActionItem areaItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    presenter.removeAction(areaItem);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.application_alert_warning));

        dialog.setMessage(getString(R.string.application_alert_deleting));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onGotActionsForArea(String data) {
        // The parsed selection replaces areaItems, which only compiles because ListActionSelect is
        // assignable to that list type. The full action list is then fetched again, so
        // onGotViewActions filters it against the new selection.
        areaItems = gson.fromJson(data, ListActionSelect.class);
        presenter.getViewActions();
    }

    @Override
    public void showError(String error) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEditClick(ActionsList.ActionItem actionItem) {
        Intent intent = new Intent(getActivity(), SettingsAddEditActionActivity.class);
        // The area name is sent as "risk"; outside edit mode it is null.
        intent.putExtra("edit", actionItem).putExtra("risk", areaName);
        // Edits always use CODE_AREA, so a save reloads all actions and reapplies the current
        // selection without fetching it again.
        startActivityForResult(intent, CODE_AREA);
    }

    @Override
    public void onNotesClick(ActionsList.ActionItem actionItem) {
        // Notes open only when notes is non-null and not the string "0"; otherwise the tap does
        // nothing.
        if (actionItem.notes != null && !"0".equals(actionItem.notes)) {
            Intent intent = new Intent(getActivity(), ViewNotesActivity.class);
            intent.putExtra("id", actionItem.id).putExtra("area", actionItem.areaname).putExtra("action", actionItem.actionname).putExtra("areaId", actionItem.area_id);
            startActivity(intent);
        }
    }

    @Override
    public void onRemoveClick(ActionsList.ActionItem actionItem) {
        // Actions without an id get no dialog, so they can never be sent for deletion.
        if (actionItem.id != null) {
            showDialog(actionItem);
        }
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), SettingsAddEditActionActivity.class);
        // In edit mode the area name, its current selection and its id go along, and the
        // CODE_ACTION result triggers a selection refresh.
        if (isEditMode) {
            intent.putExtra("risk", areaName);
            intent.putExtra("editItem", areaItems);
            intent.putExtra("areaId", areaId);
            startActivityForResult(intent, CODE_ACTION);
        } else {
            startActivityForResult(intent, CODE_AREA);
        }
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void onLACButton1Clicked(ActionsList.ActionItem item, CardInfo cardInfo, int mPosition) {
        notifyVisibleItems();
        onEditClick(item);
    }

    @Override
    public void onLACMenuClicked(ActionsList.ActionItem item, CardInfo cardInfo, int mPosition) {
        notifyVisibleItems();

        ArrayList<BottomSheetDialogItem> btnItems = new ArrayList<>();
        btnItems.add(new BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_edit));
        // The notes entry follows the same test as onNotesClick, so the menu offers it only when
        // tapping it would open notes.
        if (item.notes != null && !"0".equals(item.notes)) {
            btnItems.add(new BottomSheetDialogItem(R.drawable.ic_note, R.string.btn_viewNotes));
        }
        btnItems.add(new BottomSheetDialogItem(R.drawable.ic_delete, getString(R.string.btn_delete), R.attr._Alert_color));
        BottomSheetFragment.newInstance(btnItems, this, item, cardInfo).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int drawableId, ActionsList.ActionItem item, CardInfo cardInfo, int mPosition) {
        // The drawable id of the tapped bottom-sheet entry picks the handler; ids not added in
        // onLACMenuClicked are ignored.
        switch (drawableId) {
            case R.drawable.ic_edit:
                onEditClick(item);
                break;
            case R.drawable.ic_delete:
                onRemoveClick(item);
                break;
            case R.drawable.ic_note:
                onNotesClick(item);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwipeBtn1Clicked(ActionsList.ActionItem action, CardInfo cardInfo, int mPosition) {
        onEditClick(action);
    }

    @Override
    public void onSwipeBtn2Clicked(ActionsList.ActionItem action, CardInfo cardInfo, int mPosition) {
        onNotesClick(action);
    }

    @Override
    public void onSwipeBtnDelClicked(ActionsList.ActionItem action, CardInfo cardInfo, int mPosition) {
        onRemoveClick(action);
    }
}
