/*
 * Shows a progress photo list as a three-column grid of ProgressParentPhotoGridItem cells.
 * newInstance packs the photo list, the child and three strings into the argument Bundle, and
 * onCreate unpacks them into fields. onCreateView inflates the shared list layout and finds the
 * RecyclerView, then onActivityCreated turns each image into a grid cell and attaches the adapter.
 * The RecyclerView is set up only when the photo list has at least one image; otherwise it is left
 * without an adapter.
 */
package link.parent_side.progress.photo;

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
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentPhotoList;

public class ProgressParentFragmentGrid extends Fragment {
    public View v;
    public ProgressParentPhotoList photoList;
    public LinearLayout linearLayout;
    RecyclerView recyclerView;
    List<AbstractFlexibleItem> flexibleItems;
    private String eyo;
    private String typeOf;
    private ProgressChildItem.ProgressChildItemInner progressChild;

    private List<String> names = new ArrayList<>();
    private String tab;

    /**
     * The keys written here ("photo", "eyo", "typeOf", "tab", "prCh") must match the ones read
     * back in onCreate, and the photo list and child go into the Bundle as Serializable values.
     */
    public static ProgressParentFragmentGrid newInstance(ProgressParentPhotoList chapters, String eyo, String typeOf, String tab, ProgressChildItem.ProgressChildItemInner progressChild) {

        Bundle args = new Bundle();
        args.putSerializable("photo", chapters);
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
        // getArguments() is dereferenced without a check, so the fragment must be created through
        // newInstance rather than the bare constructor.
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        progressChild = (ProgressChildItem.ProgressChildItemInner) getArguments().getSerializable("prCh");
        photoList = (ProgressParentPhotoList) getArguments().getSerializable("photo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.layout_base_list, container, false);

        recyclerView = v.findViewById(R.id.rvList);

        // A fresh list is made each time the view is created, so cells from an earlier view are
        // not carried over when the view is rebuilt.
        flexibleItems = new ArrayList<>();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        names.clear();
        // This runs after onCreateView, which must already have set recyclerView and
        // flexibleItems; for a null or empty list nothing is added and no adapter is attached.
        if (photoList != null && photoList.images != null && photoList.images.size() != 0) {
            for (int i = 0; i < photoList.images.size(); i++) {
                // Each cell gets its own image id and image, plus the child, typeOf, tab and eyo
                // values, which are the same for every cell in this fragment.
                ProgressParentPhotoGridItem regionModel = new ProgressParentPhotoGridItem(photoList.images.get(i).id, getActivity());
                regionModel.setId(photoList.images.get(i).id);
                regionModel.setImage(photoList.images.get(i));
                regionModel.setChild(progressChild);
                regionModel.setTypeOf(typeOf);
                regionModel.setTab(tab);
                regionModel.setEyo(eyo);

                flexibleItems.add(regionModel);

            }


            BaseFlexibleAdapter adapter = new BaseFlexibleAdapter<>(flexibleItems, getActivity());

            adapter.addListener(this);
            // setAnimateToLimit(Integer.MAX_VALUE) removes the cap on how many items animate, and
            // items animate while scrolling in both directions.
            adapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnForwardScrolling(true).setAnimationOnReverseScrolling(true);
            recyclerView.setNestedScrollingEnabled(false);

            // Three spans give three photos per row; each cell's span size decides how many of
            // these columns it fills.
            recyclerView.setLayoutManager(createNewGridLayoutManager(3));

            recyclerView.setAdapter(adapter);


            recyclerView.setHasFixedSize(true); //Size of RV will not change
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }


    protected GridLayoutManager createNewGridLayoutManager(int grid) {
        return new SmoothScrollGridLayoutManager(getActivity(), grid);
    }


}
