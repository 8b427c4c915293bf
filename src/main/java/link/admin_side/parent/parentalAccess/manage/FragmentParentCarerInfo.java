/*
 * Edits login and contact details for one or two parent/carers and turns them into request
 * parameters. Parent 1's fields come from the fragment's own layout. The parent 2 section is
 * inflated into a container owned by the host activity. That happens at start when the stored data
 * already has a second username, or when the activity's add button is tapped. Afterwards
 * secondParent stays true and the host is told through CallbackSecondParentAccess. The host reads
 * the result through either getValuesTo overload, which copies field text into the public String
 * fields, validates it, and returns a map of p1_/p2_ keys or null after showing an error dialog.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.parent.parentalAccess.data.MDparents;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.utils.FormatUtils;
import link.general.utils.TextUtils;

public class FragmentParentCarerInfo extends Fragment implements View.OnClickListener {

    /**
     * Serialized data passed in by newInstance. Options index 0 holds parent 1 and index 1 holds
     * parent 2. Both setValueToEdit and setValuesToSecondParent read index 1 without a size check,
     * so the list needs at least two entries.
     */
    private MDparents mDparents;
    private TextInputField editUserName;
    private TextInputField editFirstName;
    private TextInputField editSecName;
    private TextInputField editMail;
    private TextInputField editCurrPass;
    private TextInputField editNewPass;
    private TextInputField editVerifyPass;

    /**
     * Fields of the parent 2 section. They stay null until determineViewSecond binds them, so
     * nothing may touch them while secondParent is false.
     */
    private TextInputField editUserName2;
    private TextInputField editFirstName2;
    private TextInputField editSecName2;
    private TextInputField editMail2;
    private TextInputField editCurrPass2;
    private TextInputField editNewPass2;
    private TextInputField editVerifyPass2;

    private TextView groupName;
    private TextView groupNameSecond;

    /**
     * Add-second-parent button, looked up in the host activity rather than in this fragment's
     * view. It is hidden once the parent 2 section is shown.
     */
    private Button button;
    /**
     * Set true in onActivityCreated, just before the views are bound.
     */
    public boolean isShow;

    /**
     * Becomes true when the parent 2 section is inflated and is never cleared here. It decides
     * whether getDataFrom and getValuesTo read and validate the parent 2 fields.
     */
    public boolean secondParent;

    /**
     * Snapshot of the parent 1 field text, refreshed by getDataFrom on every getValuesTo call. The
     * parent 2 strings below stay null until the section has been shown and a getValuesTo call has
     * run.
     */
    public String userName;
    public String firstName;
    public String secondName;
    public String mail;
    public String currPassword;
    public String newPassword;
    public String verifyPassword;

    public String userName2;
    public String firstName2;
    public String secondName2;
    public String mail2;
    public String currPassword2;
    public String newPassword2;
    public String verifyPassword2;

    /**
     * Implemented by the host activity, which is told true each time the parent 2 section is
     * built.
     */
    interface CallbackSecondParentAccess {
        void isSecondParent(Boolean isSecond);
    }

    CallbackSecondParentAccess callbackSecondParentAccess;

    /**
     * Stores the parent data under the "mad" key, which onCreate reads back. A fragment created
     * any other way has no arguments, and onCreate then fails.
     */
    public static FragmentParentCarerInfo newInstance(MDparents mDparents) {
        Bundle args = new Bundle();
        args.putSerializable("mad", mDparents);
        FragmentParentCarerInfo fragment = new FragmentParentCarerInfo();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // CallbackSecondParentAccess. The reference is dropped again in onDetach.
        callbackSecondParentAccess = (CallbackSecondParentAccess) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbackSecondParentAccess = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDparents = (MDparents) getArguments().getSerializable("mad");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int jobTitleId = R.layout.fragment_parent_carer_info;
        // Inflated without a parent, so the layout root's layout params are not resolved against
        // container.
        return inflater.inflate(jobTitleId, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isShow = true;
        // init runs here rather than in onCreateView because it looks up buttonCarer in the
        // activity and reads views through getView(), which is only set once onCreateView has
        // returned.
        init();
    }

    private void init() {
        button = getActivity().findViewById(R.id.buttonCarer);
        button.setOnClickListener(this);

        editUserName = getView().findViewById(R.id.childEditName0);
        editFirstName = getView().findViewById(R.id.childEditName1);
        editSecName = getView().findViewById(R.id.childEditName2);
        editMail = getView().findViewById(R.id.childEditName3);

        editCurrPass = getView().findViewById(R.id.editTextPos4);
        editNewPass = getView().findViewById(R.id.editTextPos5);
        editVerifyPass = getView().findViewById(R.id.editTextPos6);

        groupName = getView().findViewById(R.id.textGroupName);
        // The header is formatted with the parent number: 1 here, 2 for the second section.
        groupName.setText(getString(R.string.parentalAccess_edit_edittext_parentInfo_android, 1));
        // The current-password field is hidden, but setValueToEdit still fills it and getDataFrom
        // still reads it.
        editCurrPass.setVisibility(View.GONE);
        setValueToEdit();
    }

    private void setValueToEdit() {
        editFirstName.setText(mDparents.getOptions().get(0).getFirst_name());
        editSecName.setText(mDparents.getOptions().get(0).getLast_name());
        editUserName.setText(mDparents.getOptions().get(0).getUsername());
        editMail.setText(mDparents.getOptions().get(0).getEmail());
        editCurrPass.setText(mDparents.getOptions().get(0).getCurrent());
        // A stored username at index 1 means a second parent already exists, so the section opens
        // straight away and the add button is hidden. A null username leaves the button for the
        // user to tap.
        if (mDparents.getOptions().get(1).getUsername() != null) {
            button.setVisibility(View.GONE);
            determineViewSecond();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the add button registers this listener, so any click here opens the parent 2
        // section.
        button.setVisibility(View.GONE);
        determineViewSecond();
    }

    /**
     * removeAllViewsInLayout empties the activity's container first, so running again replaces the
     * section instead of stacking a second copy. The parent 2 fields are then rebound to the new
     * views.
     */
    private void determineViewSecond() {
        secondParent = true;
        LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.layoutForParent2);
        linearLayout.removeAllViewsInLayout();
        View secondJobView = View.inflate(getActivity(), R.layout.fragment_parent_access_2, null);
        describeParentSecond(secondJobView);
        linearLayout.addView(secondJobView);
        // editCurrPass2 is only bound inside describeParentSecond, so this line must stay after
        // that call.
        editCurrPass2.setVisibility(View.GONE);
        // callbackSecondParentAccess is null after onDetach, so this must run while the fragment
        // is attached.
        callbackSecondParentAccess.isSecondParent(true);
    }

    private void describeParentSecond(View mView) {
        editUserName2 = mView.findViewById(R.id.childEditName0);
        // Parent 2's username, names and email are marked required. The password fields are not.
        editUserName2.setRequired(true);
        editFirstName2 = mView.findViewById(R.id.childEditName1);
        editFirstName2.setRequired(true);
        editSecName2 = mView.findViewById(R.id.childEditName2);
        editSecName2.setRequired(true);
        editMail2 = mView.findViewById(R.id.childEditName3);
        editMail2.setRequired(true);

        editCurrPass2 = mView.findViewById(R.id.editTextPos4);
        editNewPass2 = mView.findViewById(R.id.editTextPos5);
        editVerifyPass2 = mView.findViewById(R.id.editTextPos6);

        groupNameSecond = mView.findViewById(R.id.textGroupName);
        groupNameSecond.setText(getString(R.string.parentalAccess_edit_edittext_parentInfo_android, 2));
        setValuesToSecondParent();
    }

    private void setValuesToSecondParent() {
        // The fields stay empty when no second parent is stored. That is always the case when the
        // section was opened from the button, because the button is hidden whenever a username
        // exists.
        if (mDparents.getOptions().get(1).getUsername() != null) {
            editFirstName2.setText(mDparents.getOptions().get(1).getFirst_name());
            editSecName2.setText(mDparents.getOptions().get(1).getLast_name());
            editUserName2.setText(mDparents.getOptions().get(1).getUsername());
            editMail2.setText(mDparents.getOptions().get(1).getEmail());
            editCurrPass2.setText(mDparents.getOptions().get(1).getCurrent());
        }
    }

    /**
     * Must run before any validation, since getValuesTo checks only these String copies. The
     * parent 2 copies are refreshed only when secondParent is true.
     */
    private void getDataFrom() {
        this.userName = editUserName.getText().toString();
        this.firstName = editFirstName.getText().toString();
        this.secondName = editSecName.getText().toString();
        this.mail = editMail.getText().toString();
        this.currPassword = editCurrPass.getText().toString();
        this.newPassword = editNewPass.getText().toString();
        this.verifyPassword = editVerifyPass.getText().toString();
        if (secondParent) {
            this.userName2 = editUserName2.getText().toString();
            this.firstName2 = editFirstName2.getText().toString();
            this.secondName2 = editSecName2.getText().toString();
            this.mail2 = editMail2.getText().toString();
            this.currPassword2 = editCurrPass2.getText().toString();
            this.newPassword2 = editNewPass2.getText().toString();
            this.verifyPassword2 = editVerifyPass2.getText().toString();
        }
    }

    /**
     * Returns a new map, or null after showing one error dialog when validation fails. Checks run
     * in a fixed order and stop at the first failure: parent 1 email format, then all missing
     * required fields of both parents in one dialog, then parent 1 password length and match, then
     * parent 2 username clash, length and match.
     */
    public HashMap<String, String> getValuesTo() {
        getDataFrom();

        ArrayList<String> listEmptyFields = new ArrayList<>();

        // Each missing field adds a message formatted with the parent number. A field holding only
        // spaces counts as missing.
        if (firstName.trim().equals("")) {
            listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_firstName_android), 1));
        }
        if (secondName.trim().equals("")) {
            listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_lastName_android), 1));
        }
        if (userName.trim().equals("")) {
            listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_username_android), 1));
        }
        if (mail.trim().equals("")) {
            listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_email_android), 1));
        }

        // This returns before the parent 2 fields are examined and before the collected
        // empty-field list is shown, so a bad parent 1 email hides every missing-field message.
        if (!FormatUtils.isEmailValid(mail)) {
            showAlertDialog(getActivity().getString(R.string.application_alert_emailNotValid));
            return null;
        }


        if (secondParent) {
            if (firstName2.trim().equals("")) {
                listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_firstName_android), 2));
            }
            if (secondName2.trim().equals("")) {
                listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_lastName_android), 2));
            }
            if (userName2.trim().equals("")) {
                listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_username_android), 2));
            }
            if (mail2.trim().equals("")) {
                listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_email_android), 2));
            }
        }

        if (listEmptyFields.size() != 0) {
            showDialogNotAll(TextUtils.getDataToAlert(listEmptyFields));
            listEmptyFields.clear();
            return null;
        } else if (!android.text.TextUtils.isEmpty(newPassword.trim()) && newPassword.trim().length() < 4) {
            showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_password1length));
            return null;
        } else if (!verifyPassword.trim().equals(newPassword.trim())) {
            showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_password1MustMatch));
            return null;
        }
        if (secondParent) {
            // Usernames are compared after lowercasing and trimming, so "Anna " and "anna" count
            // as the same and are rejected.
            if (userName.toLowerCase().trim().equals(userName2.toLowerCase().trim())) {
                showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_usernames_must_be_different));
                return null;
            } else if (!android.text.TextUtils.isEmpty(newPassword2.trim()) && newPassword2.trim().length() < 4) {
                showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_password2length));
                return null;
            } else if (!verifyPassword2.trim().equals(newPassword2.trim())) {
                showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_password2MustMatch));
                return null;
            }
        }

        // Values are sent trimmed. Password keys are added only when non-empty, so leaving both
        // blank sends neither p1_password nor p1_password2.
        HashMap<String, String> params = new HashMap<>();
        params.put("p1_username", userName.trim());
        params.put("p1_first_name", firstName.trim());
        params.put("p1_last_name", secondName.trim());
        params.put("p1_email", mail.trim());
        if (!android.text.TextUtils.isEmpty(newPassword.trim())) {
            params.put("p1_password", newPassword.trim());
        }
        if (!android.text.TextUtils.isEmpty(verifyPassword.trim())) {
            params.put("p1_password2", verifyPassword.trim());
        }
        // p2_ keys appear only once the parent 2 section has been shown.
        if (secondParent) {
            params.put("p2_username", userName2.trim());
            params.put("p2_first_name", firstName2.trim());
            params.put("p2_last_name", secondName2.trim());
            params.put("p2_email", mail2.trim());
            if (!android.text.TextUtils.isEmpty(newPassword2.trim())) {
                params.put("p2_password", newPassword2.trim());
            }
            if (!android.text.TextUtils.isEmpty(verifyPassword2.trim())) {
                params.put("p2_password2", verifyPassword2.trim());
            }
        }
        return params;
    }

    /**
     * Same checks, dialogs and keys as the no-argument overload, but writes into the caller's map
     * and returns it. On any failure it returns null before the first put, so the map is left as
     * it was.
     */
    public HashMap<String, String> getValuesTo(HashMap<String, String> params) {
        getDataFrom();

        ArrayList<String> listEmptyFields = new ArrayList<>();

        if (firstName.trim().equals("")) {
            listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_firstName_android), 1));
        }
        if (secondName.trim().equals("")) {
            listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_lastName_android), 1));
        }
        if (userName.trim().equals("")) {
            listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_username_android), 1));
        }
        if (mail.trim().equals("")) {
            listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_email_android), 1));
        }

        if (!FormatUtils.isEmailValid(mail)) {
            showAlertDialog(getActivity().getString(R.string.application_alert_emailNotValid));
            return null;
        }

        if (secondParent) {
            if (firstName2.trim().equals("")) {
                listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_firstName_android), 2));
            }
            if (secondName2.trim().equals("")) {
                listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_lastName_android), 2));
            }
            if (userName2.trim().equals("")) {
                listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_username_android), 2));
            }
            if (mail2.trim().equals("")) {
                listEmptyFields.add(String.format(getActivity().getString(R.string.parentalAccess_edit_alert_emptyFields_email_android), 2));
            }
        }

        if (listEmptyFields.size() != 0) {
            showDialogNotAll(TextUtils.getDataToAlert(listEmptyFields));
            listEmptyFields.clear();
            return null;
        } else if (!android.text.TextUtils.isEmpty(newPassword.trim()) && newPassword.trim().length() < 4) {
            showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_password1length));
            return null;
        } else if (!verifyPassword.trim().equals(newPassword.trim())) {
            showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_password1MustMatch));
            return null;
        }
        if (secondParent) {
            if (userName.toLowerCase().trim().equals(userName2.toLowerCase().trim())) {
                showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_usernames_must_be_different));
                return null;
            } else if (!android.text.TextUtils.isEmpty(newPassword2.trim()) && newPassword2.trim().length() < 4) {
                showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_password2length));
                return null;
            } else if (!verifyPassword2.trim().equals(newPassword2.trim())) {
                showAlertDialog(getActivity().getString(R.string.parentalAccess_edit_alert_password2MustMatch));
                return null;
            }
        }

        params.put("p1_username", userName.trim());
        params.put("p1_first_name", firstName.trim());
        params.put("p1_last_name", secondName.trim());
        params.put("p1_email", mail.trim());
        if (!android.text.TextUtils.isEmpty(newPassword.trim())) {
            params.put("p1_password", newPassword.trim());
        }
        if (!android.text.TextUtils.isEmpty(verifyPassword.trim())) {
            params.put("p1_password2", verifyPassword.trim());
        }
        if (secondParent) {
            params.put("p2_username", userName2.trim());
            params.put("p2_first_name", firstName2.trim());
            params.put("p2_last_name", secondName2.trim());
            params.put("p2_email", mail2.trim());
            if (!android.text.TextUtils.isEmpty(newPassword2.trim())) {
                params.put("p2_password", newPassword2.trim());
            }
            if (!android.text.TextUtils.isEmpty(verifyPassword2.trim())) {
                params.put("p2_password2", verifyPassword2.trim());
            }
        }
        return params;
    }

    /**
     * Wraps the joined field list in the not-all-fields-completed text. A null or empty message
     * shows no dialog at all.
     */
    public void showDialogNotAll(String message) {
        if (!android.text.TextUtils.isEmpty(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Non-cancelable and not closed by outside touches, so the OK button is the only way
            // to dismiss it.
            builder.setCancelable(false)
                    .setPositiveButton(getString(R.string.application_alert_action_ok),
                            (dialog, which) -> {
                                dialog.dismiss();
                            });
            // create alert dialog
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(getString(R.string.application_alert_error));
            alertDialog.setMessage(getString(R.string.application_alert_notAllFieldsCompleted, message));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    /**
     * Shows the message unchanged in the same OK-only error dialog. getValuesTo uses it for
     * single-rule failures.
     */
    public void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_ok),
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
        // create alert dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.application_alert_error));
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
