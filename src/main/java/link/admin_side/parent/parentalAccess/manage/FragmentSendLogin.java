/*
 * Lets the user choose whether login details are emailed to parent/carer 1 and 2, and returns
 * those choices as request parameters. Views are bound and pre-ticked from the stored data inside
 * onCreateView, so getValuesTo can answer once the view exists and returns null before then. The
 * parent 2 row is made visible only through setSecondParentVisible.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import link.admin_side.parent.parentalAccess.data.MDparents;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.TextUtils;

public class FragmentSendLogin extends Fragment {
    public boolean isShow;

    private InfocellHelperView textHead;
    private RightCheckboxSpoiler checkBox1;
    private RightCheckboxSpoiler checkBox2;
    private LinearLayout llParent2;
    private Parents.Parent parent;
    /**
     * Options index 0 and 1 carry the stored send-login choice for parent 1 and 2. initCheckBox
     * reads both without a size check.
     */
    private MDparents mDparents;


    /**
     * Both arguments are serialized under "par" and "mad", the keys onCreate reads back.
     */
    public static FragmentSendLogin newInstance(Parents.Parent parent, MDparents mDparents) {
        Bundle args = new Bundle();
        args.putSerializable("par", parent);
        args.putSerializable("mad", mDparents);
        FragmentSendLogin fragment = new FragmentSendLogin();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (Parents.Parent) getArguments().getSerializable("par");
        mDparents = (MDparents) getArguments().getSerializable("mad");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int jobTitleId = R.layout.fragment_parent_send_login;
        View mView = inflater.inflate(jobTitleId, null);
        init(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isShow = true;

    }

    private void init(View mView) {
        // The header naming the parent's first name is set only when a Parent was passed. It is
        // rendered as HTML after TextUtils.replaceParagraphCharacter.
        if (parent != null) {
            this.textHead = mView.findViewById(R.id.parent_send_login_infocell);
            this.textHead.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.parentalAccess_edit_spoiler_send_infocell1_android, parent.getFirst_name()))));
        }

        checkBox1 = mView.findViewById(R.id.check_system_access_1);
        checkBox1.setText(getString(R.string.parentalAccess_edit_checkbox_sendToParent_android, 1));
        checkBox1.enable();

        llParent2 = mView.findViewById(R.id.ll_send_login_parent_carer_2);
        checkBox2 = mView.findViewById(R.id.check_system_access_2);
        checkBox2.setText(getString(R.string.parentalAccess_edit_checkbox_sendToParent_android, 2));
        checkBox2.enable();
        initCheckBox();
    }

    private void initCheckBox() {
        LogApp.debug("ParAccess", "getCheckbox " + mDparents.getOptions().get(0).getOptions().getCheckbox());
        // A box is ticked only when the stored value is exactly "on"; a null value leaves the box
        // as it is.
        if (mDparents.getOptions().get(0).getOptions().getCheckbox() != null) {
            checkBox1.setChecked(mDparents.getOptions().get(0).getOptions().getCheckbox().equals("on"));
        }
        if (mDparents.getOptions().get(1).getOptions().getCheckbox() != null) {
            checkBox2.setChecked(mDparents.getOptions().get(1).getOptions().getCheckbox().equals("on"));
        }
    }

    /**
     * Returns null while checkBox1 is null, meaning init has not run. Otherwise it holds
     * p1_email_notify and p2_email_notify set to "on" only for ticked boxes, so an empty map means
     * neither is ticked. The parent 2 box is read whether or not its row is visible.
     */
    public HashMap<String, String> getValuesTo() {
        HashMap<String, String> params = new HashMap<>();
        if (checkBox1 != null) {
            if (checkBox1.isChecked()) {
                params.put("p1_email_notify", "on");
            }
            if (checkBox2.isChecked()) {
                params.put("p2_email_notify", "on");
            }
            return params;
        }
        return null;
    }

    /**
     * Adds the same keys to the caller's map, or nothing if the view has not been built yet.
     */
    public void getValuesTo(HashMap<String, String> params) {
        if (checkBox1 != null) {
            if (checkBox1.isChecked()) {
                params.put("p1_email_notify", "on");
            }
            if (checkBox2.isChecked()) {
                params.put("p2_email_notify", "on");
            }
        }
    }

    /**
     * llParent2 is bound in init, so this must not be called before onCreateView has run.
     */
    void setSecondParentVisible() {
        llParent2.setVisibility(View.VISIBLE);
    }
}
