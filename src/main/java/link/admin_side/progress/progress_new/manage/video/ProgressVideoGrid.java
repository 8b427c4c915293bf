/*
 * Shows a child's progress videos as a three-column grid. newInstance stores the video list and
 * the child in the arguments, and onCreate reads them back. onCreateView inflates the list layout,
 * and onActivityCreated wraps each video in a ProgressGridVideoItem and attaches a
 * BaseFlexibleAdapter. With a null or empty list, no adapter or layout manager is attached and the
 * grid stays empty.
 */
package link.admin_side.progress.progress_new.manage.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.ui.adapter.BaseFlexibleAdapter;

public class ProgressVideoGrid extends Fragment {

    public View v;
    public ProgressVideoListModel photoList;
    private BaseChild progressChild;
    public LinearLayout linearLayout;
    RecyclerView recyclerView;
    List<AbstractFlexibleItem> flexibleItems;

    /**
     * The keys "photo" and "prCh" must match the ones read in onCreate.
     */
    public static ProgressVideoGrid newInstance(ProgressVideoListModel photoList, BaseChild progressChild) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo", photoList);
        bundle.putSerializable("prCh", progressChild);

        ProgressVideoGrid photoGrid = new ProgressVideoGrid();
        photoGrid.setArguments(bundle);
        return photoGrid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressChild = (BaseChild) getArguments().getSerializable("prCh");
        photoList = (ProgressVideoListModel) getArguments().getSerializable("photo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_base_list, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = v.findViewById(R.id.rvList);

        flexibleItems = new ArrayList<>();

        // Checked before building anything, so an empty list never reaches the adapter.
        if (photoList != null && photoList.videos.size() != 0) {
            for (int i = 0; i < photoList.videos.size(); i++) {
                // Each grid item gets the video id twice, through the constructor and setId, plus
                // the full video and the child for its own use.
                ProgressGridVideoItem videoItem = new ProgressGridVideoItem(photoList.videos.get(i).id, getActivity());
                videoItem.setId(photoList.videos.get(i).id);
                videoItem.setVideoItem(photoList.videos.get(i));
                videoItem.setChild(progressChild);
                flexibleItems.add(videoItem);
            }

            BaseFlexibleAdapter adapter = new BaseFlexibleAdapter(flexibleItems, getActivity());
            adapter.addListener(this);
            // Setting the animation limit to Integer.MAX_VALUE lets item animation run for any
            // number of items, scrolling forward or back.
            adapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnForwardScrolling(true).setAnimationOnReverseScrolling(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(createNewGridLayoutManager(3));
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

        }

    }

    /**
     * Uses a SmoothScrollGridLayoutManager from the flexible adapter library; spanCount sets the
     * columns, three in onActivityCreated.
     */
    protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }

}
