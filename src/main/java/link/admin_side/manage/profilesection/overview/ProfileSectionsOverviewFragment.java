/*
 * Screen that lists profile sections and lets the user reorder, edit or delete them. initData asks
 * the presenter for profiles. The presenter answers through showProfileListResult, which stores
 * the profiles, sorts them and turns them into cards for the adapter. Card taps, the bottom-sheet
 * menu and the swipe buttons lead to an ordering picker, the edit activity or the remove dialog. A
 * picked order goes to presenter.changeOrder for the remembered profile. Change and remove
 * results, a network-retry confirmation and a local PROFILE_CHANGED broadcast all reload the list.
 */
package link.admin_side.manage.profilesection.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit;
import link.admin_side.manage.profilesection.models.ProfileOverviewHead;
import link.admin_side.manage.profilesection.models.ProfilesOverviewItem;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;

import moxy.presenter.InjectPresenter;

public class ProfileSectionsOverviewFragment extends BaseOverviewFragment implements ProfileSectionsOverviewContract, SwipeCardButtonsListener<Profile>, DialogItemClickListener<Profile>, BottomSheetClickListener {

    /**
     * Filled in by the generated presenter binder before use, never assigned here.
     */
    @InjectPresenter
    ProfileSectionsOverviewPresenter presenter;

    /**
     * Local broadcast action; any in-app broadcast with this action makes the list reload.
     */
    public static final String PROFILE_CHANGED = "profileChanged";
    /**
     * Ordering choices shared by the picker and by every card. They are filled only in
     * getInitialData, which appends, so calling it twice would duplicate entries.
     */
    private final ArrayList<String> orders = new ArrayList<>();
    private ArrayList<Profile> profiles = new ArrayList<>();
    /**
     * Set when the ordering picker opens and read when a value is picked. It is not cleared
     * afterwards.
     */
    private Profile chosenProfile;

    @Override
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        // Registered on the local manager, so only broadcasts sent inside the app reach it.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(PROFILE_CHANGED));
    }

    @Override
    public void getInitialData() {
        populateOrders();
    }

    @Override
    public void initData() {
        presenter.getProfiles();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ProfileOverviewHead(this);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.profileSections_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    private void populateOrders() {
        // Inclusive bound, so 31 entries "0" to "30"; the list position equals the value, for
        // example position 5 holds "5".
        for (int i = 0; i <= 30; i++) {
            orders.add(String.valueOf(i));
        }
    }


    @Override
    public void showRemoveProfileResult() {
        initData();
    }

    @Override
    public void showProfileListError(String errorMessage) {
        showError(errorMessage);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // The parent handles the dialog first; confirming a network-connection alert then retries
        // the load.
        if (type == AlertType.NETWORK_CONNECTION) {
            initData();
        }
    }

    @Override
    public void showProfileListResult(List<? extends Profile> profileList) {
        // Cleared first, so a null or empty result shows an empty list instead of the old data.
        profiles.clear();
        if (profileList != null && !profileList.isEmpty()) {
            profiles.addAll(profileList);
            // Ascending by ordering, for example 3, 1, 2 becomes 1, 2, 3. createFlexibleList sorts
            // again by the chosen sorting type, and because Collections.sort is stable, this
            // ordering still decides among profiles that the later sort treats as equal.
            Collections.sort(profiles, (p1, p2) -> p1.getOrdering() - p2.getOrdering());
        }
        List<ProfilesOverviewItem> flexibleList = createFlexibleList(profiles);
        updateAdapter(flexibleList);
    }

    @Override
    public void showProfileChangedResult() {
        initData();
    }


    private List<ProfilesOverviewItem> createFlexibleList(List<Profile> profileList) {
        List<ProfilesOverviewItem> itemList = new ArrayList<>();
        if (profileList != null) {
            SortingType sortingType;
            // With no sorting type chosen, the list falls back to first-name ascending. The list
            // passed in is sorted in place, so the stored profiles list changes order too.
            if (getSortingType() != null) {
                sortingType = getSortingType();
            } else {
                sortingType = new SortingType(R.string.helper_firstNameAsc);
            }
            // Lists of zero or one profile need no sort.
            if (sortingType != null && profileList.size() > 1) {
                Collections.sort(profileList, Profile.getComparator(sortingType));
            }
            for (int i = 0; i < profileList.size(); i++) {
                // The id comes from the position after sorting, so the same profile can get a
                // different id after a re-sort.
                ProfilesOverviewItem item = new ProfilesOverviewItem(presenter, "ProfilesOverviewItem" + i, profileList.get(i), orders, this);
                // The title is copied onto the item because filter() reads the item's title, not
                // the profile's.
                item.setTitle(profileList.get(i).getTitle());
                itemList.add(item);
            }
        }
        return itemList;
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), ProfileActivityAddEdit.class);
        // The add screen receives the full current list and is started with request code 140.
        intent.putExtra("profileList", profiles);
        startActivityForResult(intent, 140);
    }

    @Override
    public void onLACButton1Clicked(Profile item, CardInfo info, int position) {
        notifyVisibleItems();
        showHelpersPopup(item);
    }

    @Override
    public void onItemClicked(int id, Profile item, CardInfo info, int position) {
        // The drawable ids double as menu item ids and must match the ones given to the bottom
        // sheet in onLACMenuClicked.
        if (id == R.drawable.ic_list) {
            showHelpersPopup(item);
        } else if (id == R.drawable.ic_edit) {
            onEditClicked(item);
        } else if (id == R.drawable.ic_delete) {
            showDialogRemove(String.valueOf(item.getId()));
        }
    }

    @Override
    public void delete(String id) {
        // A null id is ignored, so nothing is sent to the presenter.
        if (id != null) {
            presenter.deleteProfileSection(id);
        }
    }

    @Override
    public void onLACMenuClicked(Profile item, CardInfo info, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(new BottomSheetDialogItem(R.drawable.ic_list, R.string.btn_ordering));
        list.add(new BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_edit));
        // The delete entry gets the alert colour attribute; the other two use the default colour.
        list.add(new BottomSheetDialogItem(R.drawable.ic_delete, getString(R.string.btn_delete), R.attr._Alert_color));
        BottomSheetFragment.newInstance(list, this, item, info).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.sortBy);
        return options;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted overviewFragment) {
        ArrayList<SortingType> sortingTypes = new ArrayList<>();
        sortingTypes.add(new SortingType(R.string.helper_nameAsc));
        sortingTypes.add(new SortingType(R.string.helper_nameDesc));
        sortingTypes.add(new SortingType(R.string.helper_orderingAsc));
        sortingTypes.add(new SortingType(R.string.helper_orderingDesc));

        return sortingTypes;
    }

    @Override
    public void sort(SortingType sortingType, ISorted child) {
        // Rebuilds the cards from the stored profiles, and createFlexibleList takes the order from
        // getSortingType().
        List<ProfilesOverviewItem> flexibleList = createFlexibleList(profiles);
        updateAdapter(flexibleList);
    }

    private void showHelpersPopup(Profile id) {
        // Remembered so that onListItemClicked knows which profile the picked order applies to.
        chosenProfile = id;
        BottomListFragment.newInstance(orders, this, getString(R.string.manage_helpers_order_dialog_title)).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    private void onEditClicked(Profile item) {
        Intent intent = new Intent(getActivity(), ProfileActivityAddEdit.class);
        // Passes the profile being edited plus the whole list. The activity is started without a
        // request code.
        intent.putExtra("profile", item).putExtra("profileList", profiles);
        startActivity(intent);
    }

    @Override
    public void onSwipeBtn1Clicked(Profile item, CardInfo info, int position) {
        showHelpersPopup(item);
    }

    @Override
    public void onSwipeBtn2Clicked(Profile item, CardInfo info, int position) {
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtnDelClicked(Profile item, CardInfo info, int position) {
        showDialogRemove(String.valueOf(item.getId()));
    }

    @Override
    public void onListItemClicked(int position, int resId) {
        if (chosenProfile != null) {
            // The position is looked up in the orders list, for example position 4 sends "4". This
            // needs getInitialData to have filled orders already.
            presenter.changeOrder(chosenProfile.getId(), orders.get(position));
        }
    }
}
