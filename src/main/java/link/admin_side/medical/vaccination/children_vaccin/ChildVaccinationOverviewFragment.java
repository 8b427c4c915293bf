/*
 * Shows children's vaccinations grouped by room in an expandable list and opens a child's
 * vaccination status screen. initData asks the presenter for the list. The presenter's JSON answer
 * arrives in showResult, which parses it with Gson, builds room groups with child rows and
 * replaces the adapter's data. Swipe buttons, card buttons and the bottom-sheet menu all lead to
 * onViewClicked, and sort reorders one room's children in place.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import android.content.Intent;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.medical.vaccination.children_vaccin.models.ChildVaccinationOverviewHead;
import link.admin_side.medical.vaccination.children_vaccin.models.ChildVaccinationOverviewItem;
import link.admin_side.medical.vaccination.data.ChildVaccinationModelsDto;
import link.admin_side.medical.vaccination.status.StatusVaccinationOverviewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class ChildVaccinationOverviewFragment extends BaseOverviewFragment
        implements ChildVaccinationView, SwipeCardButtonsListener<String>,
        DialogItemClickListener<String> {

    @InjectPresenter
    ChildVaccinationPresenter vaccinationPresenter;

    /**
     * Moxy calls this to build the presenter, handing it the asynchronous HTTP client taken from
     * the host activity.
     */
    @ProvidePresenter
    public ChildVaccinationPresenter providePresenter() {
        return new ChildVaccinationPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.childrensVaccinations_overview_toolbar;
    }

    @Override
    public void initData() {
        vaccinationPresenter.showList();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ChildVaccinationOverviewHead(this, this);
    }


    private ChildVaccinationModelsDto vaccinationModelsDto;

    @Override
    public void showResult(String result) {
        try {
            vaccinationModelsDto = gson.fromJson(result, ChildVaccinationModelsDto.class);
        } catch (Exception e) {
            LogApp.debug("BottlesOverviewPresenter", "e " + e.getMessage());
        }

        // With no parsed data or no vaccination list the method returns here and the adapter keeps
        // its current rows.
        if (vaccinationModelsDto == null || vaccinationModelsDto.getVaccinations() == null) {
            return;
        }

        List<AbstractFlexibleItem<?>> items = createFlexibleList(vaccinationModelsDto.getVaccinations());
        // updateDataSet replaces every row at once, so each answer rebuilds the whole list instead
        // of merging into it.
        flexibleAdapter.updateDataSet(items);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Confirming the network-connection alert retries the load; other alert types get only the
        // base handling.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            vaccinationPresenter.showList();
        }
    }

    /**
     * Builds one expandable room item per room, with that room's children as sub-items; a null
     * list gives an empty result. Example: if room 0 has two children and room 1 has none, the
     * result is one room item whose children have the ids "0 / 0" and "0 / 1".
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<ChildVaccinationModelsDto.ChildVaccinationDto> vaccinationDto) {
        List<AbstractFlexibleItem<?>> itemList = new ArrayList<>();

        if (vaccinationDto == null) {
            return itemList;
        }

        for (int roomN = 0; roomN < vaccinationDto.size(); roomN++) {
            ExpandableRoomItem roomItem = new ExpandableRoomItem("ExpandableRoomItem"
                    + roomN, vaccinationDto.get(roomN).getRoom().getImage());
            roomItem.setMenuListener(this);
            roomItem.setTitle(vaccinationDto.get(roomN).getRoom().getTitle());
            roomItem.setImage(vaccinationDto.get(roomN).getRoom().getImage());

            if (vaccinationDto.get(roomN).getChildren() != null) {
                for (int child = 0; child < vaccinationDto.get(roomN).getChildren().size(); child++) {
                    ChildVaccinationOverviewItem childItem = new ChildVaccinationOverviewItem(getActivity(),
                            vaccinationDto.get(roomN).getChildren().get(child), this,
                            vaccinationDto.get(roomN).getRoom().getTitle());

                    childItem.setTitle(vaccinationDto.get(roomN).getChildren().get(child).getFirst_name()
                            + " " + vaccinationDto.get(roomN).getChildren().get(child).getLast_name());
                    // The id joins the room and child positions, so the fourth child of the second
                    // room gets "1 / 3".
                    childItem.setId(roomN + " / " + child);
                    roomItem.addSubItem(childItem);
                }
            }
            // Rooms without children are not shown
            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0) {
                itemList.add(roomItem);
            }
        }

        return itemList;
    }

    @Override
    public void onLACButton1Clicked(String childId, CardInfo who, int what) {
        // Visible rows are refreshed first, then the status screen opens for the child.
        notifyVisibleItems();
        onViewClicked(childId, who);
    }

    @Override
    public void onLACMenuClicked(String childId, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // The bottom sheet offers a single view entry. The choice comes back through onItemClicked
        // with the child id and card info passed here.
        ArrayList<BottomSheetDialogItem> menuItems = new ArrayList<>();
        menuItems.add(BottomSheetDialogItem.Companion.getView());
        BottomSheetFragment.newInstance(menuItems, this, childId, cardInfo)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void sort(SortingType sortingType, ISorted item) {
        // A null item is ignored. Any other item is cast to BaseExpandableItem, so an ISorted of
        // another type would throw ClassCastException.
        if (item == null) return;

        BaseExpandableItem expandableItem = (BaseExpandableItem) item;
        // Collapsing first takes the sub-items out of the adapter's visible rows while the list is
        // reordered. Expanding afterwards shows them again in the new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(expandableItem));
        List subItems = expandableItem.getSubItems();
        // Sorting a copy and refilling the same list keeps the list object that the room item
        // holds.
        List tmp = new ArrayList(subItems);
        subItems.clear();
        Collections.sort(tmp, ChildVaccinationOverviewItem.getComparator(sortingType));
        subItems.addAll(tmp);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(expandableItem));
    }

    @Override
    public void onItemClicked(int actionRes, String childId, CardInfo who, int what) {
        switch (actionRes) {
            // Only the magnifier action is handled; any other action resource does nothing.
            case R.drawable.ic_magnifier:
                onViewClicked(childId, who);
                break;
            default:

        }
    }

    private void onViewClicked(String childId, CardInfo who) {
        // Only the child id goes to the status screen, under the key "childId".
        Intent intent = new Intent(getActivity(), StatusVaccinationOverviewActivity.class);
        intent.putExtra("childId", childId);
        startActivity(intent);
    }

    @Override
    public void onSwipeBtn1Clicked(String childId, CardInfo who, int what) {
        onViewClicked(childId, who);
    }

}
