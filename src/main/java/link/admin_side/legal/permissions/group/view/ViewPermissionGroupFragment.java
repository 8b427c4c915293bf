/*
 * Lists permission or policy groups as cards, lets the user sort them by title, and opens the
 * add/edit screen or asks to delete a group. The policies argument picks the kind, and
 * getInitialData passes the matching type to the presenter, so it must run before initData issues
 * the first fetch. Every fetch (start-up, a PERMISSION_ADDED local broadcast, a network-alert
 * retry or a finished delete) goes through makeRequest. Each fetch ends in onComplete, which
 * parses the body with gson, keeps it in groupItems and rebuilds the cards. Sorting reuses the
 * kept groupItems without a new request.
 */
package link.admin_side.legal.permissions.group.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.legal.permissions.group.AddEditGroupActivity;
import link.admin_side.legal.permissions.group.models.PermissionGroupItems;
import link.admin_side.legal.permissions.group.models.PermissionGroupViewItem;
import link.admin_side.legal.permissions.group.models.PermissionsGroupViewHead;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class ViewPermissionGroupFragment extends BaseOverviewFragment implements PermissionGroupView,
                                                                                DialogItemClickListener<PermissionGroupItems.PermissionGroupItem>,
                                                                                SwipeCardButtonsListener<PermissionGroupItems.PermissionGroupItem> {

  private        boolean                    isPolicies = false;
  /**
   * Local broadcast action that triggers a full reload of the groups while the receiver is
   * registered.
   */
  public static final String                PERMISSION_ADDED = "babys_permission_added";

  @InjectPresenter
  PermissionGroupPresenter presenter;

  /**
   * The last parsed server response; it stays null until the first list arrives, so a sort before
   * that builds an empty list.
   */
  private PermissionGroupItems groupItems = null;

  @ProvidePresenter
  public PermissionGroupPresenter providePresenter() {
    return new PermissionGroupPresenter(NetworkUtils.getAsyncHttp(getActivity()));
  }

  @Override
  public void getInitialData() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      // A missing bundle or key leaves isPolicies false, so the screen shows permissions.
      if (bundle.containsKey("policies")) isPolicies = bundle.getBoolean("policies");
    }
    presenter.setType((isPolicies) ? "policies" : "permissions");
  }

  @Override
  public int getToolbarTitleRes() {
    return (isPolicies) ? R.string.policyGroup_overview_toolbar : R.string.permissionGroup_view_toolbar;
  }

  @Override
  public void initBroadcastReceiver() {
    broadcastReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
        makeRequest();
      }

    };
    // Registered on the base class's localBroadcastManager; any intent with this action starts a
    // fresh getGroups call.
    localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(PERMISSION_ADDED));
  }

  @Override
  public void initData() {
    makeRequest();
  }

  @Override
  public BaseFlexibleHeader getHeader() {
    return new PermissionsGroupViewHead(this, isPolicies);
  }

  @Override
  public boolean isFloatingButtonVisible() {
      return true;
  }

  private void makeRequest() {
    presenter.getGroups();
  }

  @Override
  public void onAlertDialogBtnPositiveClick(AlertType alertType) {
    super.onAlertDialogBtnPositiveClick(alertType);
    // Only the network connection alert retries the fetch; other alert types get just the base
    // handling.
    if (alertType == AlertType.NETWORK_CONNECTION) {
      makeRequest();
    }
  }

  private void showData(List<AbstractFlexibleItem<?>> list) {
    // A response can arrive after the fragment has left its activity, and the adapter update is
    // then skipped.
    if (getActivity() != null && !isDetached() && isAdded()) {
      updateAdapter(list);
    }
  }

  private List<AbstractFlexibleItem<?>> createFlexibleList(PermissionGroupItems groupItems) {
    final List<AbstractFlexibleItem<?>> list = new ArrayList<>();
    if (groupItems != null && groupItems.groupItemList != null) {
      SortingType sortingType = getSortingType();
      int         total       = groupItems.groupItemList.size();
      // Sorts groupItems.groupItemList in place, so the kept list stays in the last chosen order;
      // lists of zero or one item are left unsorted.
      if (sortingType != null && total > 1)
        Collections.sort(groupItems.groupItemList, PermissionGroupItems.getComparator(sortingType));
      Resources resources = applicationContext.getResources();
      for (int i = 0; i < total; i++) {
        PermissionGroupItems.PermissionGroupItem mItem = groupItems.groupItemList.get(i);
        PermissionGroupViewItem abstractFlexibleItem = new PermissionGroupViewItem(resources, mItem, isPolicies, this);
        abstractFlexibleItem.setTitle(mItem.getTitle());
        // Ids follow the position after sorting; for example, the third card is
        // PermissionGroupViewItem2, so the same group can get another id after a re-sort.
        abstractFlexibleItem.setId("PermissionGroupViewItem" + i);
        list.add(abstractFlexibleItem);
      }
    }
    return list;
  }

  @Override
  public void onComplete(String rawJsonData) {
    hideProgress();
    // A null body only hides the progress and leaves the current cards as they are.
    if (rawJsonData != null) {
      groupItems = gson.fromJson(rawJsonData, PermissionGroupItems.class);
      showData(createFlexibleList(groupItems));
    }
  }

  @Override
  public void onStartRequest() {
    showProgress();
  }

  @Override
  public void onError(String rawJsonData) {
    hideProgress();
    // The message stays empty when the body is null, is not JSON or lacks result.msg, and then
    // nothing is shown.
    String message = "";
    try {
      JSONObject jsonObject = new JSONObject(rawJsonData);
      JSONObject result     = jsonObject.getJSONObject("result");
      message = result.getString("msg");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (!TextUtils.isEmpty(message)) {
      showError(message);
    }
  }

  @Override
  public void onRemove(String id) {
    // The id is ignored; the whole list is fetched again so the deleted group disappears.
    makeRequest();
  }

  @Override
  public void onFooterButtonClick() {
    Intent intent = new Intent(getActivity(), AddEditGroupActivity.class);
    // Add mode passes only the policies flag, with no group extra.
    intent.putExtra("policies", isPolicies);
    startActivity(intent);
  }

  @Override
  public void onItemClicked(int id, PermissionGroupItems.PermissionGroupItem item, CardInfo cardInfo, int position) {
    // The tapped control is identified by its drawable resource id; any other id does nothing.
    switch (id) {
      case R.drawable.ic_delete:
        showDialogRemove(item.getId());
        break;
      case R.drawable.ic_edit:
        onEditGroupClicked(item);
        break;
      default:
        break;
    }
  }

  @Override
  public void onSwipeBtn1Clicked(PermissionGroupItems.PermissionGroupItem item, CardInfo cardInfo, int position) {
    onEditGroupClicked(item);
  }

  @Override
  public void onSwipeBtn2Clicked(PermissionGroupItems.PermissionGroupItem item, CardInfo cardInfo, int position) {

  }

  @Override
  public void onSwipeBtnDelClicked(PermissionGroupItems.PermissionGroupItem item, CardInfo cardInfo, int position) {
    showDialogRemove(item.getId());
  }

  private void onEditGroupClicked(PermissionGroupItems.PermissionGroupItem item) {
    Intent intent = new Intent(getActivity(), AddEditGroupActivity.class);
    intent.putExtra("policies", isPolicies);
    // Passing the group as an extra is what puts the add/edit screen into edit mode.
    intent.putExtra("group", item);
    startActivity(intent);
  }

  @Override
  public void delete(String id) {
    // Forwards to removeGroups; when the server confirms, the presenter calls onRemove, which
    // reloads the list.
    presenter.removeGroups(id);
  }

  @Override
  public void onLACButton1Clicked(PermissionGroupItems.PermissionGroupItem item,
                                  CardInfo               cardInfo,
                                  int                    position) {
        notifyVisibleItems();
    onEditGroupClicked(item);
  }

  @Override
  public void onLACMenuClicked(PermissionGroupItems.PermissionGroupItem item,
                               CardInfo info,
                               int position) {
        notifyVisibleItems();
    ArrayList<BottomSheetDialogItem> bottomSheetDialogItems = new ArrayList<>();
    // The sheet offers edit and delete and reports the choice back to this fragment together with
    // the group and card info.
    bottomSheetDialogItems.add(BottomSheetDialogItem.Companion.getEdit());
    bottomSheetDialogItems.add(BottomSheetDialogItem.Companion.getDelete());
    BottomSheetFragment.newInstance(bottomSheetDialogItems, this, item, info)
            .show(getChildFragmentManager(), "BottomDialogFragment");
  }


  @Override
  public ArrayList<MenuOption> getOptions() {
    ArrayList<MenuOption> options = super.getOptions();
    options.add(MenuOption.sortBy);
    return options;
  }

  @Override
  public ArrayList<SortingType> getSortingOptions(ISorted sorted) {
    ArrayList<SortingType> sortingTypeList = new ArrayList<>();
    // Only title ascending and descending are offered; PermissionGroupItems.getComparator turns
    // the chosen type into the order used in createFlexibleList.
    sortingTypeList.add(new SortingType(R.string.helper_titleAsc));
    sortingTypeList.add(new SortingType(R.string.helper_titleDesc));
    return sortingTypeList;
  }

  @Override
  public void sort(SortingType sortingType, ISorted view) {
    // Re-sorts the kept response with the current sorting type; before the first response this
    // shows an empty list.
    showData(createFlexibleList(groupItems));
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // isPolicies survives recreation so the title, header and add/edit extras keep the same kind.
    savedInstanceState.putBoolean("policies", isPolicies);
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState != null) {
      // A saved state without the key falls back to permissions.
      isPolicies = savedInstanceState.getBoolean("policies", false);
    }
  }
}
