/*
 * Shows the configured risk areas as cards that can be swiped, loads them through
 * SettingsViewRisksPresenter, and sorts them by name or by action count. Each reply is parsed into
 * riskAreaList, and flexibleItems holds one card per area in the same order; deletion depends on
 * that match to find the adapter row to remove. Adding and editing open
 * SettingsAddEditRiskActivity, and viewing opens SettingsViewActionsActivity, all with request
 * code 350, so a RESULT_OK from any of them reloads the list. The fragment also registers itself
 * as SettingsViewActionsFragment's static riskCaller, so that screen can refresh this fragment's
 * footer.
 */
package link.admin_side.daily.dailychecklist.risks;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.daily.dailychecklist.RiskCaller;
import link.admin_side.daily.dailychecklist.action.SettingsViewActionsActivity;
import link.admin_side.daily.dailychecklist.action.SettingsViewActionsFragment;
import link.admin_side.daily.dailychecklist.risks.RiskAreaList.AreaItem;
import link.admin_side.daily.dailychecklist.risks.models.SettingsViewRiskHeader;
import link.admin_side.daily.dailychecklist.risks.models.SettingsViewRisksItem;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsViewRiskFragment extends BaseOverviewFragment implements RiskCaller, SettingsViewRisksContract, SwipeCardButtonsListener<AreaItem>, DialogItemClickListener<AreaItem> {

    @InjectPresenter
    SettingsViewRisksPresenter presenter;
    /**
     * Stays null until the first showResult; onDelete, reAssign and sort dereference it, so they
     * expect the list to be loaded.
     */
    private RiskAreaList riskAreaList;
    /**
     * Holds the cards in the same order as riskAreaList.areaList, because createFlexibleList sorts
     * that list in place and then builds the cards from it.
     */
    private List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();

    @ProvidePresenter
    public SettingsViewRisksPresenter providePresenter() {
        // The presenter is given the HTTP client that NetworkUtils provides for the host activity.
        return new SettingsViewRisksPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.dailyChecklist_viewRiskArea_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new SettingsViewRiskHeader(this, this);
    }

    @Override
    public void initData() {
        // The static field holds only the last fragment that ran initData, and that fragment is
        // the one the actions screen calls back.
        SettingsViewActionsFragment.riskCaller = this;
        getData();
    }

    private void getData() {
        presenter.showList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen this fragment starts uses 350, so a successful add, edit or actions visit
        // reloads the list; any other request code only shows a toast and refreshes the footer.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 350) {
                presenter.showList();
            } else {
                ToastUtilsKt.showSuccessSave(getActivity());
                manageFooter();
            }
        }
    }

    @Override
    public void delete(String id) {
        presenter.delete(id);
    }

    @Override
    public void onDelete(String id) {
        // The loop stops at the first matching id, so at most one area is removed. For example,
        // deleting the area at index 2 removes areaList[2] and flexibleItems[2], and then removes
        // the adapter row at that card's global position.
        for (int i = 0, j = riskAreaList.areaList.size(); i < j; i++) {
            if (riskAreaList.areaList.get(i).id.equals(id)) {
                riskAreaList.areaList.remove(i);
                // flexibleItems.remove(i) returns the removed card, and getGlobalPositionOf maps
                // it to its row in the adapter, which also counts any header rows.
                flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(flexibleItems.remove(i)));
                manageFooter();
                break;
            }
        }
    }

    @Override
    public void onDeleteError(String id, String response) {
        // msg stays empty if the reply is not JSON or has no result.msg, but the reassign dialog
        // is shown in either case.
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            msg = result.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialogProgressAssigned(id, msg);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it; the positive button calls reAssign
     * with the area id, and the negative button only closes it.
     */
    public void showDialogProgressAssigned(String id, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_reassign), (dialog, which) -> {
                    dialog.dismiss();
                    reAssign(id);
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.application_alert_warning));
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void reAssign(String id) {
        List<String> assignList = new ArrayList<>();
        for (AreaItem areaItem : riskAreaList.areaList) {
            // Prefixing "" turns a null id into "null" rather than failing, and
            // String.valueOf(areaItem) adds the area's name, because that is what
            // AreaItem.toString returns.
            if (!id.equals("" + areaItem.id)) {
                assignList.add(String.valueOf(areaItem));
            }
        }
        assignList.size();
    }

    @Override
    public void onChangePositionByDelete(String fromAreaId, String toAreaId) {
        delete(fromAreaId);
    }

    @Override
    public void onGotActionsForSelected(String id, String name, String json) {
        // The actions JSON is parsed into ListActionSelect and sent to the actions screen as a
        // Serializable extra, together with the area's name and id.
        ListActionSelect listActionSelect = gson.fromJson(json, ListActionSelect.class);
        Intent i = new Intent(getActivity(), SettingsViewActionsActivity.class);
        i.putExtra("editItem", listActionSelect)
                .putExtra("name", name)
                .putExtra("id", id);
        startActivityForResult(i, 350);
    }

    @Override
    public void riskChanged() {
        manageFooter();
    }

    @Override
    public void showResult(String result) {
        riskAreaList = gson.fromJson(result, RiskAreaList.class);
        // This local list is the same object as the flexibleItems field, because
        // createFlexibleList fills and returns the field.
        List<AbstractFlexibleItem<?>> flexibleItems = createFlexibleList(riskAreaList.areaList);
        updateAdapter(flexibleItems);
        manageFooter();
    }

    public List<AbstractFlexibleItem<?>> createFlexibleList(List<AreaItem> responseList) {
        flexibleItems.clear();
        if (responseList != null) {
            int size = responseList.size();
            SortingType sortingType = getSortingType();
            // Sorting changes responseList, which is riskAreaList.areaList, in place, so later
            // deletes by index see the sorted order; the sort is skipped when no sorting type is
            // set or there are fewer than two areas.
            if (sortingType != null && size > 1) {
                Collections.sort(responseList, RiskAreaList.getComparator(sortingType));
            }
            for (int i = 0; i < size; i++) {
                // Card ids come from the position (SettingsViewRisksItem0, SettingsViewRisksItem1,
                // and so on), so after a new sort an id names whichever area now sits at that
                // index.
                SettingsViewRisksItem forecastItem = new SettingsViewRisksItem("SettingsViewRisksItem" + i, responseList.get(i), this, this);
                flexibleItems.add(forecastItem);
            }
        }
        return flexibleItems;
    }

    @Override
    public void onViewClick(AreaItem areaItem) {
        presenter.getActionsForSelected(areaItem.id, areaItem.name);
    }

    @Override
    public void onEditClick(AreaItem areaItem) {
        Intent i = new Intent(getActivity(), SettingsAddEditRiskActivity.class);
        i.putExtra("edit", areaItem);
        startActivityForResult(i, 350);
    }

    @Override
    public void onRemoveClick(AreaItem areaItem) {
        showDialogRemove(areaItem.id);
    }

    @Override
    public void onAddClick() {
        startActivityForResult(new Intent(getActivity(), SettingsAddEditRiskActivity.class), 350);
    }

    @Override
    public void onFooterButtonClick() {
        startActivityForResult(new Intent(getActivity(), SettingsAddEditRiskActivity.class), 350);
    }

    @Override
    public void onItemClicked(int action, AreaItem areaItem, CardInfo cardInfo, int layoutBtnsId) {
        // The action values are the drawable ids that onLACMenuClicked gives its sheet items; any
        // other value does nothing.
        switch (action) {
            case R.drawable.ic_edit:
                onEditClick(areaItem);
                break;
            case R.drawable.ic_magnifier:
                onViewClick(areaItem);
                break;
            case R.drawable.ic_delete:
                onRemoveClick(areaItem);
                break;
        }
    }

    @Override
    public void onLACButton1Clicked(AreaItem data, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // An area without actions has nothing to view, so the main button opens the editor
        // instead: a numActions of "0" or an empty value goes to edit, and "3" goes to view.
        if (TextUtils.isEmpty(data.numActions) || data.numActions.equals("0")) {
            onEditClick(data);
        } else {
            onViewClick(data);
        }
    }

    @Override
    public void onLACMenuClicked(AreaItem data, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> dialogItems = new ArrayList<>();
        // The View entry follows the same rule as the main button and appears only when the area
        // has at least one action.
        if (!TextUtils.isEmpty(data.numActions) && !data.numActions.equals("0")) {
            BottomSheetDialogItem viewDialogItem = new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view);
            dialogItems.add(viewDialogItem);
        }
        BottomSheetDialogItem editDialogItem = new BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_edit);
        dialogItems.add(editDialogItem);
        // Unlike the other entries, the delete entry is given the alert color attribute.
        BottomSheetDialogItem removeDialogItem = new BottomSheetDialogItem(R.drawable.ic_delete, getString(R.string.btn_delete), R.attr._Alert_color);
        dialogItems.add(removeDialogItem);
        BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance(dialogItems, this, data, cardInfo);
        bottomSheetFragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.sortBy);
        return options;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted actionType) {
        ArrayList<SortingType> types = new ArrayList<>();
        SortingType nameAsc = new SortingType(R.string.helper_riskAreaAsc);
        types.add(nameAsc);
        SortingType nameDesc = new SortingType(R.string.helper_riskAreaDesc);
        types.add(nameDesc);
        SortingType actionsAsc = new SortingType(R.string.helper_actionsAsc);
        types.add(actionsAsc);
        SortingType actionsDesc = new SortingType(R.string.helper_actionsDesc);
        types.add(actionsDesc);
        return types;
    }

    @Override
    public void sort(SortingType sortingType, ISorted actionType) {
        // The sortingType argument is not read here; createFlexibleList gets the current choice
        // from getSortingType.
        updateAdapter(createFlexibleList(riskAreaList.areaList));
    }

    @Override
    public void onSwipeBtn1Clicked(AreaItem data, CardInfo cardInfo, int position) {
        onViewClick(data);
    }

    @Override
    public void onSwipeBtn2Clicked(AreaItem data, CardInfo cardInfo, int position) {
        onEditClick(data);
    }

    @Override
    public void onSwipeBtnDelClicked(AreaItem data, CardInfo cardInfo, int position) {
        onRemoveClick(data);
    }
}
