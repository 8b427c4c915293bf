/*
 * Lists medications and lets the user add, edit or remove them. initData asks
 * MedicationOverviewPresenter for the list, and showMedicationListResult parses the JSON with gson
 * into the medication field. That field is kept so sort can rebuild the cards without another
 * request. Adding and editing open MedicationAddActivity. A MEDICATION_CHANGED broadcast, a
 * confirmed removal or a retry after a network alert each call initData again. Swipe buttons, card
 * buttons and a bottom-sheet menu all lead to the same edit and remove paths.
 */
package link.admin_side.medical.medicine.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.medicine.manage.MedicationAddActivity;
import link.admin_side.medical.medicine.overview.models.MedicationOverviewHead;
import link.admin_side.medical.medicine.overview.models.MedicationOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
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

public class MedicationOverviewFragment extends BaseOverviewFragment implements
        MedicationOverviewContract, SwipeCardButtonsListener<MedicalMedication.Medication>,
        DialogItemClickListener<MedicalMedication.Medication> {

    /**
     * Broadcast action sent by MedicationAddActivity after a save; the receiver set up in
     * initBroadcastReceiver reloads the list when it arrives.
     */
    public static String MEDICATION_CHANGED = "medicationChanged";

    /**
     * Empty until initView fills them with localized labels, since getString needs the fragment's
     * resources. Being static, they hold whatever the last initView set.
     */
    public static String TYPE_MEDICATION_1 = "";
    public static String TYPE_MEDICATION_2 = "";
    public static String TYPE_MEDICATION_3 = "";
    public static String TYPE_MEDICATION_4 = "";

    /**
     * The last parsed server response. It is null until the first successful load, which is why
     * sort returns early.
     */
    private MedicalMedication medication;

    @InjectPresenter
    MedicationOverviewPresenter presenter;

    // OVERVIEW INTERFACE
    @Override
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        // Registered with the local broadcast manager, so it receives intents sent through
        // LocalBroadcastManager, such as the one from MedicationAddActivity.onRecordAdded.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(MEDICATION_CHANGED));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new MedicationOverviewHead(this);
    }

    @Override
    public void initData() {
        presenter.getMedications(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void initView(View view) {
        TYPE_MEDICATION_1 = getString(R.string.medicines_overview_item_shortLong);
        TYPE_MEDICATION_2 = getString(R.string.medicines_overview_item_short);
        TYPE_MEDICATION_3 = getString(R.string.medicines_overview_item_long);
        TYPE_MEDICATION_4 = getString(R.string.medicines_overview_item_hidden);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        if (alertType == AlertType.NETWORK_CONNECTION) {
            initData();
        }
    }

    /**
     * Builds one card per medication. When a sorting type is set and there are at least two
     * entries, it first sorts the given list in place; a null list gives an empty result. Card ids
     * are "MedicationOverviewItem" plus the position after sorting, so an item's id changes when
     * the order does.
     */
    private List<MedicationOverviewItem> createFlexibleList(List<MedicalMedication.Medication> medications) {
        List<MedicationOverviewItem> flexibleList = new ArrayList<>();
        if (medications == null) return flexibleList;

        SortingType sortingType = getSortingType();
        if(sortingType != null && medications.size() > 1) {
            Collections.sort(medications, MedicalMedication.getComparator(sortingType));
        }

        MedicationOverviewItem flexibleItem;
        for (int i = 0; i < medications.size(); i++) {
            flexibleItem = new MedicationOverviewItem("MedicationOverviewItem" + i, medications.get(i), this);
            flexibleItem.setTitle(medications.get(i).name);
            flexibleList.add(flexibleItem);
        }

        return flexibleList;
    }

    @Override
    public void showRemoveMedicationError(String error) {
        super.showError(error);
    }

    @Override
    public void showRemoveMedicationResult(String result) {
        initData();
    }

    @Override
    public void showMedicationListError(String error) {
        hideProgress();
        super.showError(error);
    }

    @Override
    public void showMedicationListResult(String result) {
        medication = gson.fromJson(result, MedicalMedication.class);
        LogApp.debug("Medication", "medication " + medication);

        // The case-insensitive name sort gives a base order, and createFlexibleList then re-sorts
        // with the selected sorting type if one is set.
        Collections.sort(medication.medicationList, (n1, n2)->n1.name.compareToIgnoreCase(n2.name));
        updateAdapter(createFlexibleList(medication.medicationList));
    }

    @Override
    public void onFooterButtonClick() {
        startActivity(new Intent(getActivity(), MedicationAddActivity.class));
    }

    @Override
    public void onItemClicked(int heightResourceId, MedicalMedication.Medication item, CardInfo card, int position) {
        // heightResourceId carries the icon of the bottom-sheet entry built in onLACMenuClicked,
        // so ic_delete and ic_edit identify Delete and Edit. Any other icon does nothing.
        if (heightResourceId == R.drawable.ic_delete) {
            showDialogRemove(String.valueOf(item.id));
        } else if (heightResourceId == R.drawable.ic_edit) {
            onEditClicked(item);
        }
    }

    @Override
    public void onSwipeBtnDelClicked(MedicalMedication.Medication item, CardInfo cardInfo, int position) {
        showDialogRemove(String.valueOf(item.id));
    }

    @Override
    public void onSwipeBtn1Clicked(MedicalMedication.Medication item, CardInfo cardInfo, int position) {
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtn2Clicked(MedicalMedication.Medication item, CardInfo cardInfo, int position) {

    }

    private void onEditClicked(MedicalMedication.Medication item) {
        Intent intent = new Intent(getActivity(), MedicationAddActivity.class);
        // The Medication is serialized into the "med" extra, which MedicationAddActivity reads to
        // enter edit mode.
        intent.putExtra("med", item);
        startActivity(intent);
    }

    @Override
    public void delete(String id) {
        // On a removal with complete true, the presenter calls showRemoveMedicationResult, which
        // reloads the list.
        presenter.deleteMedicationItem(NetworkUtils.getAsyncHttp(getActivity()), id);
    }

    @Override
    public void onLACButton1Clicked(MedicalMedication.Medication item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onEditClicked(item);
    }

    @Override
    public void onLACMenuClicked(MedicalMedication.Medication m, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> menuItems = new ArrayList<>();
        // The icons also serve as action keys in onItemClicked, and Delete also passes an alert
        // colour attribute.
        menuItems.add(new BottomSheetDialogItem(R.drawable.ic_edit, "Edit"));
        menuItems.add(new BottomSheetDialogItem(R.drawable.ic_delete, "Delete", R.attr._Alert_color));

        BottomSheetFragment fragment = BottomSheetFragment.newInstance(menuItems, this, m, cardInfo);
        fragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.showFilters);
        options.add(MenuOption.sortBy);
        return options;
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        ArrayList<FilterType> filterTypes = new ArrayList<>();
        filterTypes.add(new FilterType(R.string.filter_defaultNoFilter));
        filterTypes.add(new FilterType(R.string.filter_shortTermMedications));
        filterTypes.add(new FilterType(R.string.filter_longTermMedications));
        return filterTypes;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted sorted) {
        // These four resource ids are the ones MedicalMedication.getComparator recognizes.
        ArrayList<SortingType> sortingTypes = new ArrayList<>();
        sortingTypes.add(new SortingType(R.string.helper_titleAsc));
        sortingTypes.add(new SortingType(R.string.helper_titleDesc));
        sortingTypes.add(new SortingType(R.string.helper_descriptionAsc));
        sortingTypes.add(new SortingType(R.string.helper_descriptionDesc));
        return sortingTypes;
    }

    @Override
    public void sort(SortingType sortingType, ISorted sorted) {
        if (medication == null) return;
        updateAdapter(createFlexibleList(medication.medicationList));
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.medicines_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {return  true;}
}
