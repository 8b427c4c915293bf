/*
 * Shows a child's progress photos as a single-column list of cards. newInstance and onCreate pass
 * the photo list, AOL object and child through the fragment arguments. onCreate also builds one
 * relative resized-image path per photo. onCreateView inflates the layout, wraps each image in a
 * ProgressPhotoListItem and attaches the adapter in the same call. Every item shares the one path
 * list, so tapping a photo can open a viewer over all the photos. With a null or empty photo list,
 * the view is returned without an adapter.
 */
package link.admin_side.progress.progress_new.manage.photo;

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

import link.admin_side.progress.progress_new.manage.photo.model.ProgressPhotoList;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.adapter.BaseFlexibleAdapter;

public class ProgressFragmentList extends Fragment {

    List<AbstractFlexibleItem> flexibleItems;
    RecyclerView recyclerView;
    public ProgressPhotoList photoList;
    public LinearLayout linearLayout;
    public View v;
    private AOLObject aolObject;
    private List<String> names = new ArrayList<>();
    private List<String> imgUrls;
    private BaseChild progressChild;

    public static ProgressFragmentList newInstance(ProgressPhotoList photoList, AOLObject aolObj, BaseChild child) {

        Bundle args = new Bundle();
        args.putSerializable("photo", photoList);
        args.putParcelable("progress_aol_object", aolObj);
        args.putSerializable("prCh", child);
        ProgressFragmentList fragment = new ProgressFragmentList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aolObject = getArguments().getParcelable("progress_aol_object");
        progressChild = (BaseChild)getArguments().getSerializable("prCh");
        photoList = (ProgressPhotoList) getArguments().getSerializable("photo");

        // Each path joins the child id, the AOL type key and the image name. For example, child id
        // 12, type key K and name p.jpg give
        // /images/sted/gallery_image/newprogress_12/K/resized/p.jpg.
        imgUrls = new ArrayList<>();
        // The null check sits in the loop condition, so a null photoList leaves imgUrls empty.
        // When photoList is present, progressChild and aolObject must both be non-null, or this
        // throws.
        for (int i = 0; photoList != null && i < photoList.imagesList.size(); i++) {
            imgUrls.add("/images/sted/gallery_image/newprogress_" + progressChild.getId() + "/" + aolObject.getTypeKey() + "/resized/" + photoList.imagesList.get(i).imagename);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the grid fragment, all setup happens here, so the list is ready when the view is
        // returned.
        View view = inflater.inflate(R.layout.layout_base_list, container, false);
        names.clear();

        recyclerView = view.findViewById(R.id.rvList);

        flexibleItems = new ArrayList<>();

        if (photoList != null && photoList.imagesList.size() != 0) {
            for (int i = 0; i < photoList.imagesList.size(); i++) {
                ProgressPhotoListItem listItem = new ProgressPhotoListItem(photoList.imagesList.get(i).id, getActivity());
                listItem.setId(photoList.imagesList.get(i).id);
                listItem.setImage(photoList.imagesList.get(i));
                // Each item gets the same list object, not a copy. Index i in imgUrls matches
                // adapter position i, because both come from imagesList in the same order.
                listItem.setImgUrls(imgUrls);
                listItem.setChild(progressChild);
                listItem.setAolObject(aolObject);
                flexibleItems.add(listItem);
            }

            BaseFlexibleAdapter adapter = new BaseFlexibleAdapter<>(flexibleItems, getActivity());
            adapter.addListener(this);
            adapter.setAnimateToLimit(Integer.MAX_VALUE)
                    .setAnimationOnForwardScrolling(true)
                    .setAnimationOnReverseScrolling(true);

            recyclerView.setNestedScrollingEnabled(false);
            // A span count of 1 and items that claim the full spanCount give one card per row.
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
