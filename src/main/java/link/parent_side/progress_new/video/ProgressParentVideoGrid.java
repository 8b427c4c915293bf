/*
 * Fragment that lays out a child's progress videos as a three-column grid of
 * ProgressParentGridVideoItem cells. newInstance packs the video list, the child and the eyo,
 * typeOf and tab strings into the arguments, and onCreate reads them back. onCreateView inflates
 * the list layout and creates an empty item list, and onActivityCreated fills that list and
 * attaches the adapter. The lifecycle order matters, since the item list only exists after
 * onCreateView.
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
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.models.BaseChild;
import link.parent_side.progress_new.data.ProgressParentVideoListModel;

public class ProgressParentVideoGrid extends Fragment {
    RecyclerView recyclerView;
    private String eyo;
    private String typeOf;
    private String tab;
    private BaseChild progressChild;
    public ProgressParentVideoListModel photoList;
    /**
     * Created in onCreateView and filled in onActivityCreated.
     */
    List<AbstractFlexibleItem> flexibleItems;
    public View v;
    public LinearLayout linearLayout;

    public static ProgressParentVideoGrid newInstance(ProgressParentVideoListModel photoList, String eyo, String typeOf, String tab, BaseChild progressChild) {
        Bundle args = new Bundle();
        // Both objects go in as Serializable, so they stay in the arguments when the fragment is
        // recreated.
        args.putSerializable("photo", photoList);
        args.putString("eyo", eyo);
        args.putString("typeOf", typeOf);
        args.putString("tab", tab);
        args.putSerializable("prCh", progressChild);

        ProgressParentVideoGrid fragment = new ProgressParentVideoGrid();
        fragment.setArguments(args);
        return fragment;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_base_list, container, false);
        recyclerView = v.findViewById(R.id.rvList);
        flexibleItems = new ArrayList<>();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no model or no videos, no adapter is attached and the list stays empty.
        if (photoList != null && photoList.videos.size() != 0) {
            for (int i = 0; i < photoList.videos.size(); i++) {
                // The id goes both to the constructor and to setId, because the item's own id
                // field, which hashCode and getId use, is written only by setId.
                ProgressParentGridVideoItem item = new ProgressParentGridVideoItem(photoList.videos.get(i).id, getActivity());
                item.setId(photoList.videos.get(i).id);

                item.setVideoItem(photoList.videos.get(i));
                item.setChild(progressChild);

                item.setTypeOf(typeOf);
                item.setTab(tab);
                item.setEyo(eyo);

                flexibleItems.add(item);
            }
            BaseFlexibleAdapter<AbstractFlexibleItem> adapter = new BaseFlexibleAdapter<AbstractFlexibleItem>(flexibleItems, getActivity());
            adapter.addListener(this);
            // Item animations have no position limit and run when scrolling in either direction.
            adapter.setAnimateToLimit(Integer.MAX_VALUE)
                    .setAnimationOnForwardScrolling(true)
                    .setAnimationOnReverseScrolling(true);
            recyclerView.setNestedScrollingEnabled(false);
            // Three columns; each grid item takes one span, so each row holds three thumbnails.
            recyclerView.setLayoutManager(createNewGridLayoutManager(3));
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true); // Size of RV will not change
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }
}
