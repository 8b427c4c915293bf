/*
 * Shows a child's progress photos as a three-column grid. newInstance packs the photo list, the
 * child and three strings into the fragment arguments, and onCreate reads them back. onCreateView
 * inflates the shared list layout and starts an empty item list. onActivityCreated then builds one
 * grid item per image, gives each the same child and strings, and attaches an adapter and a
 * three-span layout manager. When the photo list is null or has no images, no adapter is attached
 * and the grid stays blank.
 */
package link.parent_side.progress_new.photo;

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
import link.parent_side.progress_new.data.ProgressParentPhotoList;

public class ProgressParentFragmentGrid extends Fragment {

    public View v;
    RecyclerView recyclerView;
    public LinearLayout linearLayout;
    List<AbstractFlexibleItem> flexibleItems;
    public ProgressParentPhotoList photoList;
    private String eyo, typeOf, tab;
    private BaseChild progressChild;
    private List<String> names = new ArrayList<>();

    /**
     * Values travel in a Bundle, so the framework can recreate the fragment with the same
     * arguments. The photo list and the child must be Serializable.
     */
    public static ProgressParentFragmentGrid newInstance(ProgressParentPhotoList photoList, String eyo, String typeOf, String tab, BaseChild progressChild) {
        Bundle args = new Bundle();
        args.putSerializable("photo", photoList);
        args.putString("eyo", eyo);
        args.putString("typeOf", typeOf);
        args.putString("tab", tab);
        args.putSerializable("prCh", progressChild);
        ProgressParentFragmentGrid fragment = new ProgressParentFragmentGrid();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those written in newInstance. A fragment built without newInstance
        // has null arguments, and this line throws.
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        progressChild = (BaseChild) getArguments().getSerializable("prCh");
        photoList = (ProgressParentPhotoList) getArguments().getSerializable("photo");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         v = inflater.inflate(R.layout.layout_base_list, container, false);
        recyclerView = v.findViewById(R.id.rvList);
        // A new list on each view creation means a recreated view starts from zero items instead
        // of appending to the old ones.
        flexibleItems = new ArrayList<>();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        names.clear();
        // When photoList is non-null, its images list is assumed non-null here. An empty list
        // skips all adapter setup.
        if (photoList != null && photoList.images.size() != 0) {
            for (int i = 0; i < photoList.images.size(); i++) {
                // The id goes both to the constructor and to setId, because the item keeps its own
                // copy of the id, and getId and hashCode read that copy.
                ProgressParentPhotoGridItem item = new ProgressParentPhotoGridItem(photoList.images.get(i).id, getActivity());
                item.setId(photoList.images.get(i).id);
                item.setImage(photoList.images.get(i));
                item.setChild(progressChild);
                item.setTypeOf(typeOf);
                item.setTab(tab);
                item.setEyo(eyo);
                flexibleItems.add(item);
            }

            final BaseFlexibleAdapter adapter = new BaseFlexibleAdapter(flexibleItems, getActivity());
            adapter.addListener(this);
            // Items animate at any position and while scrolling in either direction.
            adapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnForwardScrolling(true).setAnimationOnReverseScrolling(true);
            // Turned off so the grid does not take part in nested scrolling with an enclosing
            // scroll view.
            recyclerView.setNestedScrollingEnabled(false);
            // Three spans, and each grid item reports a span size of 1, so three photos fit per
            // row.
            recyclerView.setLayoutManager(createNewGridLayoutManager(3));
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * This is protected, so a subclass can return a different grid manager for the same span
     * count.
     */
    protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }
}
