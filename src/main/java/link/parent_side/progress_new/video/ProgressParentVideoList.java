/*
 * Shows a one-column scrolling list of a child's progress videos, built from a video list model
 * passed in through the fragment arguments. newInstance puts the model, the child and the eyo,
 * typeOf and tab strings into a Bundle, and onCreate reads them back into fields. onCreateView
 * then wraps each video in a ProgressParentListVideoItem that carries those values, and hands the
 * items to a BaseFlexibleAdapter on a one-span grid layout. onCreate has to run before
 * onCreateView so the fields are set when the items are built.
 */
package link.parent_side.progress_new.video;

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
import link.parent_side.progress_new.data.ProgressParentVideoListModel;

public class ProgressParentVideoList extends Fragment {
    public ProgressParentVideoListModel photoList;
    List<AbstractFlexibleItem> flexibleItems;
    RecyclerView recyclerView;
    public LinearLayout linearLayout;
    private BaseChild progressChild;
    private String typeOf;
    private String tab;
    private String eyo;


    /**
     * The Bundle keys written here are the same keys onCreate reads. If one side is renamed
     * without the other, that field ends up null.
     */
    public static ProgressParentVideoList newInstance(ProgressParentVideoListModel types, String eyo, String typeOf, String tab, BaseChild progressChild) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("photo", types);
        arguments.putString("eyo", eyo);
        arguments.putString("typeOf", typeOf);
        arguments.putString("tab", tab);
        arguments.putSerializable("prCh", progressChild);
        ProgressParentVideoList fragment = new ProgressParentVideoList();
        fragment.setArguments(arguments);
        return fragment;
    }

    public ProgressParentVideoList() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_base_list, container, false);
        recyclerView = rootView.findViewById(R.id.rvList);
        flexibleItems = new ArrayList<>();
        // With a null model or no videos the adapter still gets an empty list, so the screen shows
        // an empty list and does not fail.
        if (photoList != null && photoList.videos.size() != 0) {
            for (int j = 0; j < photoList.videos.size(); j++) {
                // Every item gets the same child, typeOf, tab and eyo. Only the video and its id
                // change from one entry to the next.
                ProgressParentListVideoItem progressParentSubtitleItem = new ProgressParentListVideoItem(photoList.videos.get(j).id, getActivity());
                progressParentSubtitleItem.setId(photoList.videos.get(j).id);
                progressParentSubtitleItem.setVideoItem(photoList.videos.get(j));
                progressParentSubtitleItem.setChild(progressChild);
                progressParentSubtitleItem.setTypeOf(typeOf);
                progressParentSubtitleItem.setTab(tab);
                progressParentSubtitleItem.setEyo(eyo);
                flexibleItems.add(progressParentSubtitleItem);
            }
        }
        BaseFlexibleAdapter itemAdapter = new BaseFlexibleAdapter<>(flexibleItems, getActivity());
        itemAdapter.addListener(this);
        // An animate-to limit of Integer.MAX_VALUE lets every item animate when it scrolls in, in
        // both directions.
        itemAdapter.setAnimateToLimit(Integer.MAX_VALUE)
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(true);
        recyclerView.setNestedScrollingEnabled(false);
        // A span count of 1 makes the grid manager behave as a plain vertical list.
        recyclerView.setLayoutManager(createNewGridLayoutManager(1));
        recyclerView.setAdapter(itemAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        progressChild = (BaseChild) getArguments().getSerializable("prCh");
        photoList = (ProgressParentVideoListModel) getArguments().getSerializable("photo");
    }

    /**
     * Returns the flexible adapter library's smooth-scrolling grid manager with the given number
     * of columns.
     */
    protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }

}
