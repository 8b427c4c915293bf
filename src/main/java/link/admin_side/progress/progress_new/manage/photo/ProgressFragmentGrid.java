/*
 * Shows a child's progress photos as a three-column grid. newInstance packs the photo list, AOL
 * object and child into the fragment arguments, and onCreate reads them back. onCreateView only
 * inflates the shared list layout into v. onActivityCreated then wraps each image in a
 * ProgressPhotoGridItem and attaches a FlexibleAdapter to the RecyclerView. That step finds the
 * RecyclerView through v, so it depends on onCreateView having run first. When the photo list is
 * null or empty, no adapter or layout manager is set and the list stays blank.
 */
package link.admin_side.progress.progress_new.manage.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class ProgressFragmentGrid extends Fragment {

    List<AbstractFlexibleItem> flexibleItems;
    RecyclerView recyclerView;
    public ProgressPhotoList photoList;
    public View v;
    private AOLObject aolObject;
    private BaseChild progressChild;
    private List<String> names = new ArrayList<>();

    /**
     * The values go into the arguments Bundle so Android can restore them when it recreates the
     * fragment. The three keys must match the ones onCreate reads.
     */
    public static ProgressFragmentGrid newInstance(ProgressPhotoList photoList, AOLObject aolObj, BaseChild child) {

        Bundle args = new Bundle();
        args.putSerializable("photo", photoList);
        args.putParcelable("progress_aol_object", aolObj);
        args.putSerializable("prCh", child);
        ProgressFragmentGrid fragment = new ProgressFragmentGrid();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so the fragment has to be built through
        // newInstance. Creating it any other way fails here.
        aolObject = getArguments().getParcelable("progress_aol_object");
        progressChild = (BaseChild)getArguments().getSerializable("prCh");
        photoList = (ProgressPhotoList) getArguments().getSerializable("photo");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v =  inflater.inflate(R.layout.layout_base_list, container,false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = v.findViewById(R.id.rvList);

        flexibleItems = new ArrayList<>();
        names.clear();

        // When photoList is set, its imagesList must be non-null, because size() is called on it
        // directly.
        if (photoList != null && photoList.imagesList.size() > 0) {
            for (int i = 0; i < photoList.imagesList.size(); i++) {
               // Every item gets the same child and AOL object. Its click handler forwards both to
               // the comments screen.
               ProgressPhotoGridItem item = new ProgressPhotoGridItem(photoList.imagesList.get(i).id, getActivity());
                item.setId(photoList.imagesList.get(i).id);
                item.setImage(photoList.imagesList.get(i));
                item.setChild(progressChild);
                item.setAolObject(aolObject);
               flexibleItems.add(item);
            }
            BaseFlexibleAdapter adapter = new BaseFlexibleAdapter<>(flexibleItems, getActivity());
            adapter.addListener(this);
            // A limit of Integer.MAX_VALUE means no item count stops the entry animation. It plays
            // for items scrolled in from either direction.
            adapter.setAnimateToLimit(Integer.MAX_VALUE)
                    .setAnimationOnForwardScrolling(true)
                    .setAnimationOnReverseScrolling(true);

            recyclerView.setNestedScrollingEnabled(false);
            // Three spans combined with each grid item's span size of 1 puts three photos in each
            // row. For example, seven photos fill rows of 3, 3 and 1.
            recyclerView.setLayoutManager(createNewGridLayoutManager(3));
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Protected, so a subclass can return a different GridLayoutManager. The default is the
     * smooth-scrolling variant from FlexibleAdapter.
     */
    protected GridLayoutManager createNewGridLayoutManager(int spanCount) {
        return new SmoothScrollGridLayoutManager(getActivity(), spanCount);
    }
}
