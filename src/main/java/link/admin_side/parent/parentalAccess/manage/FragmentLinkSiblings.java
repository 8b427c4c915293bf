/*
 * A fragment that lets a parent be linked with up to two children through two single-select
 * ChildSelectorViews, whose choices are read back as "chid2" and "chid3" entries. The Parent comes
 * serialized in the arguments under "par" and is read in onCreate, before onCreateView calls init.
 * init pre-fills the selectors by matching the parent's stored chid2 and chid3 ids against the
 * shared ParentalAccessAddEditActivity.children list. Both selectors get one exclusion list
 * holding the parent id and every selected child id, and onSelection rebuilds it after each pick.
 * Button2 on a filled selector opens a bottom sheet whose delete item clears that selector in
 * onItemClicked.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.TextUtils;

public class FragmentLinkSiblings extends Fragment implements ChildSelectorView.ChildSelectionListener,
        DialogItemClickListener<Child> {

    private ChildSelectorView childSelector1;
    private ChildSelectorView childSelector2;
    private ChildSelectorView lastClickedChildSelector;
    private Parents.Parent parent;
    private InfocellHelperView infocell;
    /**
     * Stays false until onActivityCreated runs, after the view has been built.
     */
    public boolean isShow;

    public static FragmentLinkSiblings newInstance(Parents.Parent p ) {

        Bundle args = new Bundle();
        args.putSerializable("par",p);
        FragmentLinkSiblings fragment = new FragmentLinkSiblings();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is only set when the fragment is built through newInstance; without it
        // this line throws.
        parent = (Parents.Parent) getArguments().getSerializable("par");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_parent_5, null);

        init(v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isShow = true;
    }

    private void init(View v){

        infocell=v.findViewById(R.id.parent_access_siblings_infocell);
        TextView textView=v.findViewById(R.id.childTextName1);

        if (parent != null) {
            infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.parentalAccess_edit_spoiler_link_infocell_android, parent.getFirst_name()))));

            textView.setText(getString(R.string.parentalAccess_edit_edittext_linkWith_android, parent.getFirst_name()));
        }


        childSelector1 = v.findViewById(R.id.spoilChildSelect);
        // Each selector holds at most one child, which matches the single chid2 or chid3 value it
        // maps to.
        childSelector1.isMultiSelect=false;
        childSelector1.setChildSelectionListener(this);
        childSelector1.enableSwipeToClear();

        childSelector2 = v.findViewById(R.id.spoilChildSelect2);
        childSelector2.isMultiSelect=false;
        childSelector2.setChildSelectionListener(this);
        childSelector2.enableSwipeToClear();

        // Sorts the shared static list in place, ignoring case on toString, so every later reader
        // of ParentalAccessAddEditActivity.children sees this order.
        Collections.sort(ParentalAccessAddEditActivity.children, (o1, o2) -> o1.toString().compareToIgnoreCase(o2.toString()));

        Child c1=null;
        Child c2=null;

        List<String> excludedIds=new ArrayList<>();

        if (parent != null) {
            excludedIds.add(parent.getId());

            for (int i = 0; i< ParentalAccessAddEditActivity.children.size(); i++){
                // A null or "0" id means no linked child; otherwise it is parsed and compared with
                // each child, e.g. chid2 "42" matches the child whose getId() is 42. A non-numeric
                // id throws NumberFormatException, and an id missing from the list leaves c1 null.
                if (parent.getChid2()!=null && !parent.getChid2().equals("0") && ParentalAccessAddEditActivity.children.get(i).getId()==Integer.parseInt(parent.getChid2())){
                    c1=ParentalAccessAddEditActivity.children.get(i);
                }
                if (parent.getChid3()!=null && !parent.getChid3().equals("0") && ParentalAccessAddEditActivity.children.get(i).getId()==Integer.parseInt(parent.getChid3())){
                    c2=ParentalAccessAddEditActivity.children.get(i);
                }
            }

            // A found child is excluded from both pickers, shown in its selector and given the
            // button2 menu; with no child, button2 is hidden.
            if(c1!=null) {
                excludedIds.add(String.valueOf(c1.getId()));
                updateChildSelectorView(childSelector1, c1);
                childSelector1.getCard().showButton2();
            } else {
                childSelector1.getCard().hideButton2();
            }

            if(c2!=null) {
                excludedIds.add(String.valueOf(c2.getId()));
                updateChildSelectorView(childSelector2, c2);
                childSelector2.getCard().showButton2();
            } else {
                childSelector2.getCard().hideButton2();
            }
        }

        // Both selectors share the same list object; when parent is null it stays empty.
        childSelector1.setExcludeIds(excludedIds);
        childSelector2.setExcludeIds(excludedIds);
    }

    @Override
    public void onItemClicked(int itemId, Child child, CardInfo cardInfo, int adapterPosition) {
        // clear selector & button if the delete action is triggered
        if (itemId == BottomSheetDialogItem.Companion.getDelete().getId()) {
            lastClickedChildSelector.clearSelection();
            lastClickedChildSelector.setText(getString(R.string.application_selector_selectChild));
            lastClickedChildSelector.getCard().hideButton2();
        }
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this again from onSelection or
     * updateChildSelectorView does not stack handlers.
     */
    private void setOnClickListenerToChildSelector(ChildSelectorView selectorView){
        // display bottom sheet dialog on click to button2
        selectorView.getCard().getButton2View().setOnClickListener(view1 -> {
            lastClickedChildSelector = selectorView;
            Child selectedChild = selectorView.getSelectedChild();

            // With nothing selected, the click opens no sheet.
            if (selectedChild != null) {
                ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
                items.add(BottomSheetDialogItem.Companion.getDelete());
                BottomSheetFragment.newInstance(items, FragmentLinkSiblings.this, selectedChild, null)
                        .show(getChildFragmentManager(), "BottomDialogFragment");
            }

        });
    }

    /**
     * Returns null when neither selector is filled; otherwise the map holds only the keys of
     * filled selectors, e.g. only the second set to child 17 gives {"chid3": "17"}.
     */
    public HashMap<String, String> getValuesTo() {
        Child c1 = childSelector1.getSelectedChild();
        Child c2 = childSelector2.getSelectedChild();

        HashMap<String, String> datas;

        if (c1 == null && c2 == null) {
            datas = null;
        } else {
            datas = new HashMap<>();
            if (c1 != null) {
                datas.put("chid2", "" + c1.getId());
            }
            if (c2 != null) {
                datas.put("chid3", "" + c2.getId());
            }
        }
        return datas;

    }

    /**
     * Adds into the caller's map and returns it, but returns null rather than that map when
     * neither selector is filled, leaving it unchanged. datas must be non-null whenever a child is
     * selected.
     */
    public HashMap<String, String> getValuesTo( HashMap<String, String> datas) {
        Child c1 = childSelector1.getSelectedChild();
        Child c2 = childSelector2.getSelectedChild();

        if (c1 == null && c2 == null) {
            return null;
        } else {
            if (c1 != null) {
                datas.put("chid2", "" + c1.getId());
            }
            if (c2 != null) {
                datas.put("chid3", "" + c2.getId());
            }
        }
        return datas;

    }

    private void updateChildSelectorView(ChildSelectorView selectorView, Child c) {

        // Wraps the child in an Intent extra named "child", the form onReceiveOne reads to fill
        // the selector.
        Intent linkSiblingsChild = new Intent();
        linkSiblingsChild.putExtra("child", c);
        selectorView.onReceiveOne(linkSiblingsChild);
        setOnClickListenerToChildSelector(selectorView);
    }


    @Override
    public void onSelection(ChildSelectorView childSelectorView) {
        // Rebuilds the exclusion list from scratch each time, e.g. parent "5" with child 12 in the
        // first selector gives ["5", "12"].
        List<String> selectedIds = new ArrayList<>();
        if (parent != null) selectedIds.add(parent.getId());
        Child c1 = childSelector1.getSelectedChild();
        Child c2 = childSelector2.getSelectedChild();
        // Button2 is only shown here; hiding it is left to init and onItemClicked.
        if (c1 != null) {
            selectedIds.add(String.valueOf(c1.getId()));
            setOnClickListenerToChildSelector(childSelector1);
            childSelector1.getCard().showButton2();
        }
        if (c2 != null) {
            selectedIds.add(String.valueOf(c2.getId()));
            setOnClickListenerToChildSelector(childSelector2);
            childSelector2.getCard().showButton2();
        }
        childSelector1.setExcludeIds(selectedIds);
        childSelector2.setExcludeIds(selectedIds);
    }
}
