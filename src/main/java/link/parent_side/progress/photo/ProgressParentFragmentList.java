/*
 * Shows a progress photo list as a single-column list of ProgressParentPhotoListItem rows, each
 * with age details and a comment button. Arguments travel through the Bundle built by newInstance
 * and are read back in onCreate. onCreate also builds imgUrls, the list of full image addresses
 * that is handed to every row for the photo viewer. onCreateView then inflates the layout, creates
 * one row per image and attaches the adapter, but only when the list has at least one image.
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

public class ProgressParentFragmentList extends Fragment {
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
    private List<String> imgUrls;

    /**
     * The keys must match those read in onCreate, and the photo list and child are stored as
     * Serializable values.
     */
    public static ProgressParentFragmentList newInstance(ProgressParentPhotoList chapters, String eyo, String typeOf, String tab, ProgressChildItem.ProgressChildItemInner progressChild) {

        Bundle args = new Bundle();
        args.putSerializable("photo", chapters);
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
        // getArguments() is used without a null check, so this fragment has to be built through
        // newInstance.
        eyo = getArguments().getString("eyo");
        typeOf = getArguments().getString("typeOf");
        tab = getArguments().getString("tab");
        progressChild = (ProgressChildItem.ProgressChildItemInner) getArguments().getSerializable("prCh");
        photoList = (ProgressParentPhotoList) getArguments().getSerializable("photo");

        // Each address joins the image's resized path prefix with its file name; for example,
        // prefix "p/" and name "a.jpg" give "p/a.jpg". Images with a null path are left out of the
        // list.
        imgUrls = new ArrayList<>();
        if (photoList != null && photoList.images != null) {
            for (int i = 0; i < photoList.images.size(); i++) {
                if (photoList.images.get(i).path != null) {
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

        // Rows are built here rather than in onActivityCreated, so every rebuild of the view
        // starts from an empty list and adds one row per image again.
        flexibleItems = new ArrayList<>();
        if (photoList != null && photoList.images != null && photoList.images.size() != 0) {
            for (int i = 0; i < photoList.images.size(); i++) {
                ProgressParentPhotoListItem regionModel = new ProgressParentPhotoListItem(photoList.images.get(i).id, getActivity());
                regionModel.setId(photoList.images.get(i).id);
                regionModel.setImage(photoList.images.get(i));
                regionModel.setChild(progressChild);
                // Every row holds a reference to the same imgUrls list, so the viewer opened from
                // any row can page through all of the collected addresses.
                regionModel.setImgUrls(imgUrls);
                regionModel.setTypeOf(typeOf);
                regionModel.setTab(tab);
                regionModel.setEyo(eyo);

                flexibleItems.add(regionModel);

            }


            BaseFlexibleAdapter adapter = new BaseFlexibleAdapter<>(flexibleItems, getActivity());

            adapter.addListener(this);
            // An unlimited animate-to limit lets every item animate, both when scrolling forward
            // and when scrolling back.
            adapter.setAnimateToLimit(Integer.MAX_VALUE).setAnimationOnForwardScrolling(true).setAnimationOnReverseScrolling(true);
            recyclerView.setNestedScrollingEnabled(false);

            // With a span count of 1, the grid manager lays the rows out as a plain vertical list.
            recyclerView.setLayoutManager(createNewGridLayoutManager(1));

            recyclerView.setAdapter(adapter);


            recyclerView.setHasFixedSize(true); //Size of RV will not change
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }

        return view;
    }

    protected GridLayoutManager createNewGridLayoutManager(int grid) {
        return new SmoothScrollGridLayoutManager(getActivity(), grid);
    }


}
