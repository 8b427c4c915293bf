/*
 * Shows two checkboxes that turn system access on or off for the first and second parent/carer,
 * and turns their state back into form fields. newInstance stores the parent and option data in
 * the arguments, and onCreate reads them back. onCreateView builds the checkboxes and presets them
 * from the loaded options. The host activity checks isShow and calls getValuesTo while saving, and
 * calls setSecondParentVisible to reveal the second row.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import link.admin_side.parent.parentalAccess.data.MDparents;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.babysdays.R;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.TextUtils;

public class FragmentSystemAccess extends Fragment {

    private RightCheckboxSpoiler checkBox1, checkBox2;
    private LinearLayout llParentCarer2;
    private InfocellHelperView textHead;
    private Parents.Parent parent;
    private MDparents mDparents;
    /**
     * Becomes true in onActivityCreated, and the host only collects this fragment's values once it
     * is true, so a fragment whose view was never created adds nothing.
     */
    public boolean isShow;

    /**
     * Both objects travel in the arguments Bundle as Serializable, so onCreate can read them back
     * even when the system recreates the fragment.
     */
    public static FragmentSystemAccess newInstance(Parents.Parent p, MDparents m) {

        Bundle args = new Bundle();
        FragmentSystemAccess fragment = new FragmentSystemAccess();
        args.putSerializable("par", p);
        args.putSerializable("mad", m);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (Parents.Parent) getArguments().getSerializable("par");
        mDparents = (MDparents) getArguments().getSerializable("mad");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_parent_system_access, null);

        init(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isShow = true;
    }

    private void init(View view) {
        textHead = view.findViewById(R.id.parental_access_infocell);
        llParentCarer2 = view.findViewById(R.id.ll_system_access_parent_carer_2);
        checkBox1 = view.findViewById(R.id.check_parent_carer_1);
        checkBox2 = view.findViewById(R.id.check_parent_carer_2);

        // One string resource labels both rows, with 1 or 2 as its format argument.
        checkBox1.setText(getString(R.string.parentalAccess_edit_checkbox_enableAccess_android, 1));
        checkBox2.setText(getString(R.string.parentalAccess_edit_checkbox_enableAccess_android, 2));
        checkBox1.enable();
        checkBox2.enable();

        initCheckBox();

        if (parent != null) {
            // Without a parent the info text keeps its layout value; otherwise the first name plus
            // "'s" fills it, and paragraph characters are replaced before HTML parsing.
            textHead.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.parentalAccess_edit_spoiler_accessToSystem_infocell_android, parent.getFirst_name() + "'s"))));
        }

    }

    /**
     * Needs at least two option entries: index 0 drives the first checkbox and index 1 the second.
     * Status "on" checks the box, any other non-null status unchecks it, and null leaves the box
     * unchanged.
     */
    private void initCheckBox() {

        if (mDparents.getOptions().get(0).getOptions().getStatus() != null) {
            checkBox1.setChecked(mDparents.getOptions().get(0).getOptions().getStatus().equals("on"));
        }
        if (mDparents.getOptions().get(1).getOptions().getStatus() != null) {
            checkBox2.setChecked(mDparents.getOptions().get(1).getOptions().getStatus().equals("on"));
        }
    }

    void setSecondParentVisible() {
        llParentCarer2.setVisibility(View.VISIBLE);
    }

    /**
     * checkBox1 is null until onCreateView runs, so an earlier call returns null. Only checked
     * boxes add a key: with box 1 checked and box 2 not, the result is {p1_status=on}.
     */
    public HashMap<String, String> getValuesTo() {
        HashMap<String, String> data = new HashMap<>();
        if (checkBox1 != null) {
            if (checkBox1.isChecked()) {
                data.put("p1_status", "on");
            }
            if (checkBox2.isChecked()) {
                data.put("p2_status", "on");
            }
            return data;
        }
        return null;
    }

    /**
     * Same rule, but writes into the caller's map and does nothing before the view exists.
     */
    public void getValuesTo(HashMap<String, String> data) {
        if (checkBox1 != null) {
            if (checkBox1.isChecked()) {
                data.put("p1_status", "on");
            }
            if (checkBox2.isChecked()) {
                data.put("p2_status", "on");
            }

        }
    }
}
