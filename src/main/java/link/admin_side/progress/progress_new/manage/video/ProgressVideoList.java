/*
 * Shows a child's progress videos as a single-column list inside a fragment. newInstance packs the
 * video list model and the child into the argument bundle, and onCreate reads them back.
 * onCreateView turns each video into a ProgressListVideoItem and binds the items to the
 * RecyclerView through a BaseFlexibleAdapter. When the model is null or holds no videos, the
 * inflated layout is returned with no adapter attached.
 */
package link.admin_side.progress.progress_new.manage.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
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

public class ProgressVideoList extends Fragment {


    RecyclerView recyclerView;
    List<AbstractFlexibleItem> flexibleItems;
    public ProgressVideoListModel photoList;
    public LinearLayout linearLayout;
    private BaseChild progressChild;

    /**
     * Both values travel as Serializable extras, so the keys "photo" and "prCh" must match the
     * ones read back in onCreate.
     */
    public static ProgressVideoList newInstance (ProgressVideoListModel list, BaseChild progressChild) {
        ProgressVideoList listFragment = new ProgressVideoList();
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo",list);
        bundle.putSerializable("prCh", progressChild);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment has to be built through
        // newInstance; a fragment constructed without arguments gets null here and throws.
        progressChild = (BaseChild)getArguments().getSerializable("prCh");
        photoList = (ProgressVideoListModel) getArguments().getSerializable("photo");
    }
        @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_base_list,container, false);
        recyclerView = rootView.findViewById(R.id.rvList);
        flexibleItems = new ArrayList<>();
            // The adapter and layout manager are set up only when there is at least one video;
            // with none, the RecyclerView is left without an adapter and shows nothing.
            if (photoList != null && photoList.videos.size() != 0) {
                for (int i = 0; i < photoList.videos.size(); i++) {
                    // The video id is passed to the constructor and again to setId, so each item
                    // is keyed by its video.
                    ProgressListVideoItem listItem = new ProgressListVideoItem(photoList.videos.get(i).id, getActivity());
                    listItem.setId(photoList.videos.get(i).id);
                    listItem.setVideoItem(photoList.videos.get(i));
                    listItem.setChild(progressChild);
                    flexibleItems.add(listItem);
                }

                    BaseFlexibleAdapter adapter = new BaseFlexibleAdapter(flexibleItems,
                            getActivity());

                    adapter.addListener(this);
                    // Integer.MAX_VALUE as the limit lets every item animate, in both scroll
                    // directions.
                    adapter.setAnimateToLimit(Integer.MAX_VALUE)
                            .setAnimationOnForwardScrolling(true)
                            .setAnimationOnReverseScrolling(true);

                    recyclerView.setNestedScrollingEnabled(false);
                    // A span count of 1 makes the grid manager lay items out as a plain vertical
                    // list.
                    recyclerView.setLayoutManager(createNewGridLayoutManager(1));
                    recyclerView.setAdapter(adapter);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
            }
        return rootView;
    }

    protected GridLayoutManager createNewGridLayoutManager(final int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }
}
