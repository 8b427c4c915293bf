/*
 * Shows the day's photos and videos as a three-column grid, or the empty-state cell when there are
 * none. setMediaItems and setChild only store values; setData builds one grid item per media item,
 * each given the child held at that moment, and showData attaches a fresh adapter and grid layout.
 * A list stored before the view exists is drawn in onViewCreated.
 */
package link.parent_side.diary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.FlexibleAdapterUtils;
import link.parent_side.diary.data.DiaryMediaItem;
import link.parent_side.diary.models.ParentDiaryMediaGridItem;

/**
 * Shows the photos and videos of the diary day as a grid of thumbnails. Items given before the
 * view exists are kept and shown once it is created.
 */
public class MediaFragment extends Fragment {
    /**
     * Columns of the grid; for example, 7 items fill rows of 3, 3 and 1.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Read when setData builds the items, so setChild must come first for the items to get it;
     * otherwise they get null.
     */
    private Child child;
    private List<DiaryMediaItem> mediaItems;
    InfocellHelperView infoCellStateEmpty;
    RecyclerView rvList;
    BaseFlexibleAdapter flexibleAdapter;

    public static MediaFragment getInstance() {
        Bundle args = new Bundle();
        MediaFragment fragment = new MediaFragment();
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
        // Draws a list stored through setMediaItems before the view was ready.
        if (mediaItems != null) setData(mediaItems);
    }

    public void setData(List<DiaryMediaItem> list) {
        // Returns without keeping the list when the fragment isn't added.
        if (isDetached() || !isAdded())
            return;
        if (list != null && list.size() > 0) {
            infoCellStateEmpty.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
            List<AbstractFlexibleItem> items = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Item ids carry the position, e.g. "ParentDiaryMediaGridItem 0".
                items.add(new ParentDiaryMediaGridItem("ParentDiaryMediaGridItem " + i, list.get(i), child));
            }
            showData(items);
        } else {
            infoCellStateEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    private void showData(List<AbstractFlexibleItem> items) {
        if (getActivity() == null) return;
        flexibleAdapter = new BaseFlexibleAdapter<>(items);
        FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);
        // Set after the appearance helper, so this grid manager is the last one given to the list
        // before the adapter is attached.
        rvList.setLayoutManager(new GridLayoutManager(getActivity(), SPAN_COUNT));
        rvList.setAdapter(flexibleAdapter);
    }

    public void setChild(Child child) {
        this.child = child;
    }

    public void setMediaItems(List<DiaryMediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }
}
