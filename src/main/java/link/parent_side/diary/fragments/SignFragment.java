/*
 * Lists the records that await the parent's signature, ordered by their datetime, with each row
 * also carrying the child id. setList and setChildId store values for onViewCreated, which draws
 * them once both are set; setData sorts the given list and attaches a new adapter. With an empty
 * or missing list the empty-state cell is shown instead.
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
import java.util.Collections;
import java.util.List;

import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.DateUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.parent_side.diary.data.DiarySignElement;
import link.parent_side.diary.models.ParentDiarySignItem;

/**
 * Lists the diary records that need the parent's signature for one child. Data may arrive before
 * the view exists; it is kept and shown once the view is created.
 */
public class SignFragment extends Fragment {
    /**
     * Passed unchanged to every row.
     */
    private String childId;
    private List<DiarySignElement> list;
    InfocellHelperView infoCellStateEmpty;
    RecyclerView rvList;
    BaseFlexibleAdapter flexibleAdapter;

    public static SignFragment getInstance() {
        Bundle args = new Bundle();
        SignFragment fragment = new SignFragment();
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
        // Replays data set through setList and setChildId before the view was ready.
        if (list != null && childId != null)
            setData(list, childId);
    }

    public void setData(List<DiarySignElement> list, String childId) {
        // Ignored unless the fragment is attached, since the views may not exist yet.
        if (!isDetached() && isAdded()) {
            if (list != null && list.size() > 0) {
                infoCellStateEmpty.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
                List<AbstractFlexibleItem> items = new ArrayList<>();
                // Oldest ISO datetime first.
                Collections.sort(list, (o1, o2) -> DateUtils.getDateObjectFromISO(o1.getDatetime())
                        .compareTo(DateUtils.getDateObjectFromISO(o2.getDatetime())));
                // The sort works on the given list in place, so the caller's list, including one
                // stored through setList, keeps the sorted order.
                for (int i = 0; i < list.size(); i++) {
                    // Rows are numbered after sorting, so "ParentDiarySignItem 0" is the oldest
                    // record and the only row flagged first.
                    items.add(new ParentDiarySignItem("ParentDiarySignItem " + i, (i == 0), (i == list.size() - 1), list.get(i), childId));
                }
                showData(items);
            } else {
                infoCellStateEmpty.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.GONE);
            }
        }
    }

    private void showData(List<AbstractFlexibleItem> items) {
        if (getActivity() != null) {
            // Each call replaces the previous adapter.
            flexibleAdapter = new BaseFlexibleAdapter<>(items);
            FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);
            rvList.setAdapter(flexibleAdapter);
        }
    }

    /**
     * Needed together with setList before onViewCreated for the stored list to be drawn.
     */
    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setList(List<DiarySignElement> list) {
        this.list = list;
    }
}
