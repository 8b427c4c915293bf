/*
 * Shows a child's progress photos one per row, with age details, in the same list layout the grid
 * version uses. Arguments are packed in newInstance and read back in onCreate. onCreate also
 * builds one list of full-size image URLs that every row shares for its photo viewer. onCreateView
 * builds the rows and attaches an adapter with a one-span layout manager. When the photo list is
 * null or empty, the view is returned with no adapter.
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

public class ProgressParentFragmentList extends Fragment {

    public View v;
    RecyclerView recyclerView;
    public LinearLayout linearLayout;
    List<AbstractFlexibleItem> flexibleItems;
    public ProgressParentPhotoList photoList;
    private String eyo, typeOf, tab;
    private BaseChild progressChild;
    private List<String> names = new ArrayList<>();
    /**
     * One instance is shared by reference among all rows. Its order follows the order of the
     * images that have a path.
     */
    private List<String> imgUrls;

    public static ProgressParentFragmentList newInstance(ProgressParentPhotoList photoList, String eyo, String typeOf, String tab, BaseChild progressChild) {
        Bundle args = new Bundle();
        args.putSerializable("photo", photoList);
        args.putString("eyo", eyo);
        args.putString("typeOf", typeOf);
        args.putString("tab", tab);
        args.putSerializable("prCh", progressChild);
        ProgressParentFragmentList fragment = new ProgressParentFragmentList();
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
        photoList = (ProgressParentPhotoList) getArguments().getSerializable("photo");
        imgUrls = new ArrayList<>();
        // Only here is a null images list tolerated. onCreateView still dereferences images once
        // photoList is non-null.
        if (photoList != null && photoList.images != null) {
            for (int i = 0; i < photoList.images.size(); i++) {
                // Images without a path are left out, so an entry's index matches its row position
                // only while no earlier image lacks a path. For example, with images [a without
                // path, b, c], imgUrls holds b and c at indexes 0 and 1, while c's row is at
                // position 2.
                if(photoList.images.get(i).path != null){
                    // Each URL is the resized base path joined directly to the image file name.
                    imgUrls.add(photoList.images.get(i).path.resized + photoList.images.get(i).image);
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_list, container, false);
        names.clear();
        recyclerView = view.findViewById(R.id.rvList);
        flexibleItems = new ArrayList<>();
        // Rows are built here, in onCreateView, while the grid version builds them in
        // onActivityCreated.
        if (photoList != null && photoList.images.size() != 0) {
            for (int i = 0; i < photoList.images.size(); i++) {
                ProgressParentPhotoListItem item = new ProgressParentPhotoListItem(photoList.images.get(i).id, getActivity());
                item.setId(photoList.images.get(i).id);
                item.setImage(photoList.images.get(i));
                item.setChild(progressChild);
                // Every row gets the same URL list, so the viewer can page across all photos from
                // any row.
                item.setImgUrls(imgUrls);
                item.setTypeOf(typeOf);
                item.setTab(tab);
                item.setEyo(eyo);
                flexibleItems.add(item);
            }

            final BaseFlexibleAdapter adapter = new BaseFlexibleAdapter(flexibleItems, getActivity());
            adapter.addListener(this);
            adapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnForwardScrolling(true).setAnimationOnReverseScrolling(true);
            recyclerView.setNestedScrollingEnabled(false);
            // Span count 1. The row item returns the full span count anyway, so each photo fills a
            // row.
            recyclerView.setLayoutManager(createNewGridLayoutManager(1));
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

        }
        return view;
    }

    protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }

}
