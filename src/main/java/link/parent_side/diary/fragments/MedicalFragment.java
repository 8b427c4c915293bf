/*
 * Shows the day's accidents followed by its medications as one list, or the empty-state cell when
 * both are empty. setAccidents and setMedications only store the lists for onViewCreated, while
 * setData builds the rows at once when the fragment is added. Each row wraps one element with the
 * other slot null, and the first and last flags are worked out over the joined list.
 */
package link.parent_side.diary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.FlexibleAdapterUtils;
import link.parent_side.diary.data.DiaryAccidentsElement;
import link.parent_side.diary.data.DiaryMedicationsElement;
import link.parent_side.diary.models.ParentDiaryMedicalItem;

/**
 * Lists the accidents and then the medications of the diary day. Data given before the view
 * exists is kept and shown once it is created.
 */
public class MedicalFragment extends Fragment {
    private List<DiaryAccidentsElement> accidents;
    private List<DiaryMedicationsElement> medications;
    InfocellHelperView infoCellStateEmpty;
    RecyclerView rvList;
    BaseFlexibleAdapter flexibleAdapter;

    public static MedicalFragment getInstance() {
        Bundle args = new Bundle();
        MedicalFragment fragment = new MedicalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_base_list_with_empty_item, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = view.findViewById(R.id.rvList);
        infoCellStateEmpty = view.findViewById(R.id.icEmptyList);
        infoCellStateEmpty.setText(getString(R.string.parent_diary_empty_msg));
        // Replays stored data when either list was set; the other may be null, which setData
        // counts as empty.
        if (accidents != null || medications != null) setData(accidents, medications);
    }

    public void setData(List<DiaryAccidentsElement> accidents, List<DiaryMedicationsElement> medications) {
        // Returns without keeping the lists when the fragment isn't added.
        if (isDetached() || !isAdded())
            return;
        // A null list counts as zero; for example, null accidents and 2 medications gives total 2
        // and only medication rows.
        int accidentsCount = accidents != null ? accidents.size() : 0;
        int medicationsCount = medications != null ? medications.size() : 0;
        int total = accidentsCount + medicationsCount;
        if (total > 0) {
            infoCellStateEmpty.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
            List<AbstractFlexibleItem> items = new ArrayList<>();
            for (int i = 0; i < accidentsCount; i++) {
                // i == total - 1 can only hold here when there are no medications.
                items.add(new ParentDiaryMedicalItem("ParentDiaryMedicalItem accident " + i, (i == 0), (i == total - 1),
                        accidents.get(i), null));
            }
            for (int i = 0; i < medicationsCount; i++) {
                // Medications carry on the numbering after the accidents: with 2 accidents and 1
                // medication, the medication sits at position 2, equal to total - 1, and is
                // flagged last.
                int position = accidentsCount + i;
                items.add(new ParentDiaryMedicalItem("ParentDiaryMedicalItem medication " + i, (position == 0), (position == total - 1),
                        null, medications.get(i)));
            }
            showData(items);
        } else {
            infoCellStateEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    private void showData(List<AbstractFlexibleItem> items) {
        if (getActivity() == null) return;
        // A new adapter replaces the previous one on each call.
        flexibleAdapter = new BaseFlexibleAdapter<>(items);
        FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);
    }

    public void setAccidents(List<DiaryAccidentsElement> accidents) {
        this.accidents = accidents;
    }

    public void setMedications(List<DiaryMedicationsElement> medications) {
        this.medications = medications;
    }
}
