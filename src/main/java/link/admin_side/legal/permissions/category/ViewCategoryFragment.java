/*
 * Shows the list of permission or policy categories, with the mode taken from the "policies"
 * argument and kept across recreation through saved state. The presenter fetches categories, and
 * onComplete parses them with Gson, caches them, sorts them by the selected sorting type and turns
 * them into adapter items. Adding from the footer and editing from a card, swipe or bottom sheet
 * all open AddEditCategoryActivity with the mode flag. That activity's PERMISSION_ADDED broadcast
 * makes this fragment refetch. Deleting goes through a confirmation and
 * presenter.removeCategories, and a successful removal refetches the list as well.
 */
package link.admin_side.legal.permissions.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.legal.permissions.category.model.CategoriesModelItems;
import link.admin_side.legal.permissions.category.model.PermissionCategoryViewItem;
import link.admin_side.legal.permissions.category.model.PermissionsCategoryViewHead;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;
import link.admin_side.legal.permissions.category.view.PermissionCategoryView;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewCategoryFragment extends BaseOverviewFragment implements PermissionCategoryView,
        FooterButtonActionable, DialogItemClickListener<CategoriesModelItems.CategoriesModelItem>,
        SwipeCardButtonsListener<CategoriesModelItems.CategoriesModelItem> {

    /**
     * Holds the last parsed response, so re-sorting can rebuild the list without another network
     * request.
     */
    private CategoriesModelItems modelItems;
    /**
     * Chooses the toolbar title, the header, the presenter type and the flag passed on to the
     * add/edit screen.
     */
    private boolean isPolicies;

    @InjectPresenter
    PermissionCategoryPresenter presenter;

    public String type;
    /**
     * Local broadcast action sent by AddEditCategoryActivity after a successful save and received
     * by the receiver registered below.
     */
    public static final String PERMISSION_ADDED = "babys_permission_added_category";

    @Override
    public int getToolbarTitleRes() {
        return isPolicies ? R.string.policyCategory_overview_toolbar : R.string.permissionCategory_overview_toolbar;
    }

    @Override
    public void getInitialData() {
        Bundle args = getArguments();
        // Without arguments or the key, the fragment stays in permissions mode (false).
        if (args != null && args.containsKey("policies")) {
            isPolicies = args.getBoolean("policies");
        }

        presenter.setType(isPolicies ? "policies" : "permissions");
    }

    @Override
    public void initBroadcastReceiver() {
        // Any PERMISSION_ADDED broadcast, whether from an add or an edit, triggers a full refetch
        // of the categories.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                makeRequest();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(PERMISSION_ADDED));
    }

    @Override
    public void initData() {
        if (isPolicies) {
            type = "policies";
        } else {
            type = "permissions";
        }
        makeRequest();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new PermissionsCategoryViewHead(this, isPolicies);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(@NonNull AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Retries the fetch when the user confirms the network-connection alert.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }

    @ProvidePresenter
    public PermissionCategoryPresenter providePresenter() {
        return new PermissionCategoryPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    private void makeRequest() {
        presenter.getCategories();
    }

    private void showData(List<AbstractFlexibleItem<?>> items) {
        // Responses arrive asynchronously, so the adapter is only updated while the fragment is
        // still attached to an activity.
        if (getActivity() == null || isDetached() || !isAdded()) {
            return;
        }
        updateAdapter(items);
    }

    /**
     * A null model or a null category list yields an empty list. Sorting happens in place, so the
     * cached modelItems take the new order too. Item ids come from sorted positions: three
     * categories give PermissionCategoryViewItem0, 1 and 2.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(CategoriesModelItems modelItems) {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        if (modelItems != null && modelItems.categories != null) {
            int count = modelItems.categories.size();
            SortingType sortingType = getSortingType();
            Collections.sort(modelItems.categories, CategoriesModelItems.getComparator(sortingType));
            Resources resources = applicationContext.getResources();

            for (int i = 0; i < count; ++i) {
                CategoriesModelItems.CategoriesModelItem modelItem = modelItems.categories.get(i);
                PermissionCategoryViewItem permission = new PermissionCategoryViewItem("PermissionCategoryViewItem" + i,
                        resources, modelItem, isPolicies, this);

                permission.setTitle(modelItem.getTitle());
                items.add(permission);
            }
        }
        return items;
    }

    @Override
    public void onComplete(String response) {
        // A null response is ignored, and the list currently shown stays as it is.
        if (response != null) {
            modelItems = gson.fromJson(response, CategoriesModelItems.class);
            showData(createFlexibleList(modelItems));
        }
    }

    @Override
    public void onError(String response) {
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            msg = result.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(msg)) {
            // The server text "delete category - false" is replaced by the localized delete alert,
            // and any other message is shown as sent. An empty or unparseable body shows no
            // dialog.
            showAlertDialog(msg.equals("delete category - false") ? getString(R.string.delete_alert_msg) : msg);
        }
    }

    @Override
    public void onRemove(String response) {
        // After a successful removal the list is reloaded from the server rather than edited
        // locally.
        makeRequest();
    }

    @Override
    public void onRemoveError(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            showError(result.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFooterButtonClick() {
        // No "category" extra is passed, so the add/edit screen opens in add mode.
        Intent intent = new Intent(getActivity(), AddEditCategoryActivity.class);
        intent.putExtra("policies", isPolicies);
        startActivity(intent);
    }

    @Override
    public void onSwipeBtn1Clicked(CategoriesModelItems.CategoriesModelItem item, CardInfo cardInfo, int swipePosition) {
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtn2Clicked(CategoriesModelItems.CategoriesModelItem item, CardInfo cardInfo, int swipePosition) {
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void onItemClicked(@DrawableRes int iconId, CategoriesModelItems.CategoriesModelItem item, CardInfo cardInfo, int position) {
        // Only the delete and edit icons are handled. Delete asks for confirmation before any
        // request is made.
        if (iconId == R.drawable.ic_delete) {
            showDialogRemove(item.getId());
        }

        if (iconId == R.drawable.ic_edit) {
            onEditClicked(item);
        }
    }

    @Override
    public void onSwipeBtnDelClicked(CategoriesModelItems.CategoriesModelItem item, CardInfo cardInfo, int swipePosition) {
        showDialogRemove(item.getId());
    }

    /**
     * Passing a null item opens the add/edit screen in add mode instead of edit mode.
     */
    private void onEditClicked(CategoriesModelItems.CategoriesModelItem item) {
        Intent intent = new Intent(getActivity(), AddEditCategoryActivity.class);
        intent.putExtra("policies", isPolicies);
        if (item != null)
            intent.putExtra("category", item);
        startActivity(intent);
    }

    @Override
    public void delete(String itemId) {
        // Sends the removal request for this id. The outcome returns through onRemove or
        // onRemoveError.
        presenter.removeCategories(itemId);
    }

    @Override
    public void onLACButton1Clicked(CategoriesModelItems.CategoriesModelItem item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onEditClicked(item);
    }

    @Override
    public void onLACMenuClicked(CategoriesModelItems.CategoriesModelItem item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getEdit());
        list.add(BottomSheetDialogItem.Companion.getDelete());

        // Builds a bottom sheet with edit and delete entries, and passes this fragment as the
        // listener along with the item and its card info.
        BottomSheetFragment fragment = BottomSheetFragment.newInstance(list, this, item, cardInfo);
        fragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.sortBy);
        return options;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted fragment) {
        // Offers title ascending and descending. createFlexibleList reads the selection back
        // through getSortingType to pick the comparator.
        ArrayList<SortingType> sortings = new ArrayList<>();

        sortings.add(new SortingType(R.string.helper_titleAsc));
        sortings.add(new SortingType(R.string.helper_titleDesc));

        return sortings;
    }

    @Override
    public void sort(SortingType sortingType, ISorted fragment) {
        // Re-sorts and rebuilds from the cached response. Before the first response arrives,
        // modelItems is null and the list shown is empty.
        showData(createFlexibleList(modelItems));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the mode so a recreated fragment keeps showing policies or permissions.
        outState.putBoolean("policies", isPolicies);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the saved mode, defaulting to permissions when the key is absent.
            isPolicies = savedInstanceState.getBoolean("policies", false);
        }
    }
}
