/*
 * Lists the day's daily notes, one row each, or the empty-state cell when there are none.
 * setDailyNotes only stores the list, which onViewCreated draws; setData draws at once when the
 * fragment is added, and each call attaches a new adapter.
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
import link.parent_side.diary.data.DiaryDailyNotesItem;
import link.parent_side.diary.models.ParentDiaryNotesItem;

/**
 * Lists the daily notes of the diary day. Notes given before the view exists are kept and shown
 * once it is created.
 */
public class NotesFragment extends Fragment {
    /**
     * Set only through setDailyNotes and read once in onViewCreated.
     */
    private List<DiaryDailyNotesItem> dailyNotes;
    InfocellHelperView infoCellStateEmpty;
    RecyclerView rvList;
    BaseFlexibleAdapter flexibleAdapter;

    public static NotesFragment getInstance() {
        Bundle args = new Bundle();
        NotesFragment fragment = new NotesFragment();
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
        if (dailyNotes != null) setData(dailyNotes);
    }

    public void setData(List<DiaryDailyNotesItem> list) {
        // Returns without keeping the list when the fragment isn't added.
        if (isDetached() || !isAdded())
            return;
        if (list != null && list.size() > 0) {
            infoCellStateEmpty.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
            List<AbstractFlexibleItem> items = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // The first row is flagged first and the last row flagged last; a single note gets
                // both flags.
                items.add(new ParentDiaryNotesItem("ParentDiaryNotesItem " + i, (i == 0), (i == list.size() - 1), list.get(i)));
            }
            showData(items);
        } else {
            infoCellStateEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    private void showData(List<AbstractFlexibleItem> items) {
        if (getActivity() == null) return;
        // Replaces any previous adapter, so the list shows only the notes of this call.
        flexibleAdapter = new BaseFlexibleAdapter<>(items);
        FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);
        rvList.setAdapter(flexibleAdapter);
    }

    public void setDailyNotes(List<DiaryDailyNotesItem> dailyNotes) {
        this.dailyNotes = dailyNotes;
    }
}
