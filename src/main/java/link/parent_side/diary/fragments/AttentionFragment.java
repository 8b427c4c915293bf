/*
 * A fragment that lists one child's diary entries needing a parent's attention. Data can be handed
 * in before the view exists through setList and setChildId, and onViewCreated renders it once the
 * list and empty-state views are found. setData shows an empty-state cell for a null or empty
 * list. Otherwise it sorts the entries by ISO date-time, oldest first, and shows a header with a
 * pluralized count followed by one item per entry. The Child object is only stored and returned.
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

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.DateUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.parent_side.diary.data.DiaryAttentionElement;
import link.parent_side.diary.models.ParentDiaryAttentionItem;
import link.parent_side.diary.models.ParentDiaryRequiredItem;

public class AttentionFragment extends Fragment {
    private String childId;
    private Child child;
    private List<DiaryAttentionElement> list;
    InfocellHelperView infoCellStateEmpty;
    RecyclerView rvList;
    BaseFlexibleAdapter flexibleAdapter;

    /**
     * The arguments bundle is empty, so no state reaches the fragment through arguments; callers
     * use the setters instead.
     */
    public static AttentionFragment getInstance() {
        Bundle args = new Bundle();
        AttentionFragment fragment = new AttentionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout parameters on its XML root are not
        // applied.
        return inflater.inflate(R.layout.layout_base_list_with_empty_item, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = view.findViewById(R.id.rvList);
        infoCellStateEmpty = view.findViewById(R.id.icEmptyList);
        infoCellStateEmpty.setText(getString(R.string.parent_diary_empty_msg));
        // Both values must be stored first. Otherwise nothing is rendered until setData is called
        // directly.
        if (list != null && childId != null)
            setData(list, childId);
    }


    public void setData(List<DiaryAttentionElement> list, String childId) {
        // Does nothing while the fragment is detached or not added, so data passed in too early is
        // dropped unless it was also stored through the setters.
        if (!isDetached() && isAdded()) {
            if (list != null && list.size() > 0) {
                infoCellStateEmpty.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
                List<AbstractFlexibleItem> items = new ArrayList<>();
                // The count is used both to choose the plural form and to fill it in; with 3
                // entries the "3" quantity string is formatted with 3.
                items.add(new ParentDiaryRequiredItem("ParentDiaryRequiredItem",getString(R.string.parent_diary_reuired_attention_title),
                        getResources().getQuantityString(R.plurals.parent_diary_reuired_attention_msg, list.size(), list.size())));
                // Sorts the caller's list in place, so the stored list is reordered too.
                Collections.sort(list, (o1, o2) -> DateUtils.getDateObjectFromISO(o1.getDatetime())
                        .compareTo(DateUtils.getDateObjectFromISO(o2.getDatetime())));
                for (int i = 0; i < list.size(); i++) {
                    ParentDiaryAttentionItem item;
                    // Ids run "ParentDiarySignItem 0", "… 1" and so on. The flags mark the first
                    // and last entry; a single entry gets both set to true.
                    item = new ParentDiaryAttentionItem("ParentDiarySignItem " + i, (i == 0), (i == list.size() - 1), list.get(i), childId);
                    items.add(item);
                    showData(items);
                }
            } else {
                infoCellStateEmpty.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.GONE);
            }
        }
    }

    private void showData(List<AbstractFlexibleItem> items) {
        if (getActivity() != null) {
            // A new adapter replaces any previous one, and it is only built while an activity is
            // present.
            flexibleAdapter = new BaseFlexibleAdapter<>(items);
            FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);
            rvList.setAdapter(flexibleAdapter);
        }
    }

    /**
     * Only set and returned here; the fragment's rendering never reads it.
     */
    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setList(List<DiaryAttentionElement> list) {
        this.list = list;
    }
}
