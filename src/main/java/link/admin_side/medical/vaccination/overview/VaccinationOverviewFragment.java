/*
 * Shows the vaccination list and lets the user edit or delete entries. The presenter fetches JSON,
 * showResult parses it into modelsDto, createFlexibleList sorts it and wraps each entry as a list
 * item, and updateAdapter displays the items. Edits open VaccinationManageActivity with the chosen
 * entry. A confirmed delete goes through the presenter, and its success reloads the whole list. A
 * local broadcast with action "vaccination" also triggers a reload. modelsDto caches the last
 * loaded result so that sort can rebuild the list without a request.
 */
package link.admin_side.medical.vaccination.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.vaccination.data.VaccinationModelsDto;
import link.admin_side.medical.vaccination.manage.VaccinationManageActivity;
import link.admin_side.medical.vaccination.overview.models.VaccinationOverviewHead;
import link.admin_side.medical.vaccination.overview.models.VaccinationOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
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

public class VaccinationOverviewFragment extends BaseOverviewFragment implements VaccinationView,
        SwipeCardButtonsListener<VaccinationModelsDto.VaccinationModelItemDto>,
        DialogItemClickListener<VaccinationModelsDto.VaccinationModelItemDto>{
    /**
     * Created through providePresenter, which gives it the activity's async HTTP client.
     */
    @InjectPresenter
    VaccinationPresenter vaccinationPresenter;
    private VaccinationModelsDto modelsDto;

    /**
     * Action matched by the receiver in initBroadcastReceiver; any local broadcast with it reloads
     * the list from the server.
     */
    public static String VACCINATION_CHANGE = "vaccination";

    @ProvidePresenter
    public VaccinationPresenter providePresenter() {
        return new VaccinationPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void initBroadcastReceiver() {
        // The intent's contents are ignored, so every matching broadcast causes a full reload via
        // showList.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                vaccinationPresenter.showList();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(VACCINATION_CHANGE));
    }

    @Override
    public void initData() {
        vaccinationPresenter.showList();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.vaccinations_overview_toolbar;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new VaccinationOverviewHead(this, this);
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void showResult(String json) {
        // Cached so that sort can rebuild the list later; createFlexibleList writes back into this
        // field, so it must be assigned before that call.
        modelsDto = gson.fromJson(json, VaccinationModelsDto.class);
        updateAdapter(createFlexibleList(modelsDto.getVaccinations()));
        manageFooter();
    }

    @Override
    public void deleteItem(String response) {
        vaccinationPresenter.showList();
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only a positive answer on a network-connection alert retries loading; other alert types
        // are handled by the base class alone.
        if (alertType == AlertType.NETWORK_CONNECTION)
            vaccinationPresenter.showList();
    }

    /**
     * Sorts the list in place when a sorting type is set and there are at least two entries, then
     * builds one VaccinationOverviewItem per entry. A null list yields an empty result and stores
     * null back into modelsDto. modelsDto must therefore be non-null when this runs.
     */
    private List<AbstractItem<?>> createFlexibleList(List<VaccinationModelsDto.VaccinationModelItemDto> bottlesOverviewItems) {
        List<AbstractItem<?>> flexibleList = new ArrayList<>();
        if (bottlesOverviewItems != null) {
            SortingType sortingType = getSortingType();
            if (sortingType != null && bottlesOverviewItems.size() > 1) {
                Collections.sort(bottlesOverviewItems, VaccinationModelsDto.getComparator(sortingType));
            }
            for (int i = 0; i < bottlesOverviewItems.size(); i++) {
                VaccinationOverviewItem item = new VaccinationOverviewItem(getActivity(), vaccinationPresenter, bottlesOverviewItems.get(i), this);
                // Name, prevents and from_text are joined with single spaces, e.g. "A", "B", "C"
                // gives "A B C"; a null field is rendered as the text "null" by string
                // concatenation.
                item.setTitle(bottlesOverviewItems.get(i).getName() + " " + bottlesOverviewItems.get(i).getPrevents() + " " + bottlesOverviewItems.get(i).getFrom_text());
                // Ids come from the position after sorting, so the third entry gets
                // "2/VaccinationOverviewItem" and a re-sort can give the same record a different
                // id; the DTO receives the same value as its inner id.
                item.setId(i+"/VaccinationOverviewItem");
                bottlesOverviewItems.get(i).setIdInner(i+"/VaccinationOverviewItem");
                LogApp.debug("BottlesOverviewPresenter", "ID " +i+"/VaccinationOverviewItem");
                flexibleList.add(item);
            }
        }
        // Keeps the sorted order in the cache, so the next sort starts from it.
        modelsDto.setVaccinations(bottlesOverviewItems);
        return flexibleList;
    }

    @Override
    public void onFooterButtonClick() {
        startActivity(new Intent(getActivity(), VaccinationManageActivity.class));
    }

    @Override
    public void onSwipeBtn1Clicked(VaccinationModelsDto.VaccinationModelItemDto item, CardInfo info, int position) {
    }

    @Override
    public void onItemClicked(int btnRes, VaccinationModelsDto.VaccinationModelItemDto item, CardInfo info, int position) {
        // btnRes is the icon resource of the chosen option; any other value is ignored.
        switch (btnRes) {
            case R.drawable.ic_edit:
                onEditClicked(item);
                break;
            case R.drawable.ic_delete:
                // Deletion first asks for confirmation, and it uses the server id from the DTO,
                // not the position-based inner id.
                showDialogRemove(item.getId());
                break;
        }
    }

    private void onEditClicked(VaccinationModelsDto.VaccinationModelItemDto item) {
        Intent intent = new Intent(getActivity(), VaccinationManageActivity.class);
        // The whole entry travels as an extra under the key "vaccination", so the DTO type must be
        // Serializable or Parcelable for this putExtra overload.
        intent.putExtra("vaccination", item);
        startActivity(intent);
    }

    @Override
    public void delete(String itemId) {
        // On success the presenter calls deleteItem, which reloads the full list instead of
        // removing a single row.
        vaccinationPresenter.deleteVaccination(itemId);
    }

    @Override
    public void onLACButton1Clicked(VaccinationModelsDto.VaccinationModelItemDto item, CardInfo info, int position) {
        notifyVisibleItems();
        onEditClicked(item);
    }

    @Override
    public void onLACMenuClicked(VaccinationModelsDto.VaccinationModelItemDto item, CardInfo info, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> options = new ArrayList<>();
        options.add(BottomSheetDialogItem.Companion.getEdit());
        options.add(BottomSheetDialogItem.Companion.getDelete());
        // This fragment is passed as the click listener, so the chosen option comes back through
        // onItemClicked together with the same item.
        BottomSheetFragment.newInstance(options, this, item, info).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        // Adds a sort entry to the base menu; the base options stay in place.
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.sortBy);
        return options;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted caller) {
        // Offers four orders, title and age, each ascending and descending;
        // VaccinationModelsDto.getComparator maps the chosen type to a comparator.
        ArrayList<SortingType> options = new ArrayList<>();
        options.add(new SortingType(R.string.helper_titleAsc));
        options.add(new SortingType(R.string.helper_titleDesc));
        options.add(new SortingType(R.string.helper_ageAsc));
        options.add(new SortingType(R.string.helper_ageDesc));
        return options;
    }

    @Override
    public void sort(SortingType type, ISorted caller) {
        // Ignores the type argument and re-sorts using getSortingType() while rebuilding from the
        // cached list. Does nothing until the list has been loaded.
        if (modelsDto == null) return;
        updateAdapter(createFlexibleList(modelsDto.getVaccinations()));
    }

    @Override
    public void onSwipeBtn2Clicked(VaccinationModelsDto.VaccinationModelItemDto item, CardInfo info, int position) {
        // The second swipe button performs the same edit action as the menu's Edit option.
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtnDelClicked(VaccinationModelsDto.VaccinationModelItemDto item, CardInfo info, int position) {
        showDialogRemove(item.getId());
    }
}
