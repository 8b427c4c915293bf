/*
 * Lists the meals of one diary menu, dropping meals with empty text and showing an empty-state
 * message when nothing remains. The menu can be stored with setFoodMenu before the view exists and
 * is then applied in onViewCreated, or it can be passed straight to setData afterwards. setData
 * builds the list items with first and last flags, and showData installs a new adapter on the
 * RecyclerView.
 */
package link.parent_side.diary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.FlexibleAdapterUtils;
import link.parent_side.diary.data.DiaryFoodItem;
import link.parent_side.diary.models.ParentDiaryFoodItem;

public class FoodFragment extends Fragment {

    /**
     * Held only for getChild and setChild; the list code never reads it.
     */
    private Child child;
    RecyclerView rvList;
    BaseFlexibleAdapter flexibleAdapter;
    InfocellHelperView infoCellStateEmpty;
    /**
     * Menu applied when the view is created; setData does not update it, so a recreated view shows
     * this value rather than the last menu passed to setData.
     */
    private DiaryFoodItem.DiaryMenuElement foodMenu;


    public static FoodFragment getInstance() {
        Bundle args = new Bundle();
        FoodFragment fragment = new FoodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(link.babysdays.R.layout.layout_base_list_with_empty_item, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvList = view.findViewById(R.id.rvList);
        infoCellStateEmpty = view.findViewById(R.id.icEmptyList);
        infoCellStateEmpty.setText(getString(R.string.parent_diary_empty_msg));
            if(foodMenu!=null)  setData(foodMenu);

    }
    public void setData(DiaryFoodItem.DiaryMenuElement menu) {
        // Returns without changes while the fragment is detached or not added.
        if(isDetached()||!isAdded())
            return;
        if(menu!=null){
            List<AbstractFlexibleItem> items = new ArrayList<>();

            List<DiaryFoodItem.DiaryMenuItem> tempMenus = new ArrayList<>();
            // Meals with empty text are dropped before numbering, so the first and last flags
            // refer to the shown meals. With three meals where the middle one is empty, two items
            // result: the first is flagged first and the second flagged last; a single remaining
            // meal is flagged both.
            for (int i = 0; i < menu.getMeals().size(); i++) {
                if (!menu.getMeals().get(i).getText().isEmpty()){
                    tempMenus.add(menu.getMeals().get(i));
                }
            }
            LogApp.debug("ParentHome","tempMenus "+tempMenus.size());
            for (int i = 0; i < tempMenus.size(); i++) {

                items.add(new ParentDiaryFoodItem("ParentDiaryMediaGridItem "+i,
                        (i == 0),
                        (i == tempMenus.size()-1),
                        tempMenus.get(i)
                )
                );
            }
            // With a non-null menu but no meals left after filtering, the empty message is shown
            // and the adapter is set with an empty list.
            if (items.size()>0){
                infoCellStateEmpty.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
            } else {
                infoCellStateEmpty.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.GONE);
            }

            showData(items);
        }else {
            infoCellStateEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }
    /**
     * Builds a fresh adapter on every call instead of updating the old one, and does nothing if
     * the fragment has no activity.
     */
    private void showData(List<AbstractFlexibleItem> items) {
        if(getActivity()==null){return;}

        flexibleAdapter = new BaseFlexibleAdapter<>(items);
        FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter,
                rvList);
        rvList.setAdapter(flexibleAdapter);
    }

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    public void setFoodMenu(DiaryFoodItem.DiaryMenuElement foodMenu) {
        this.foodMenu = foodMenu;
    }
}
