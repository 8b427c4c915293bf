/*
 * Screen for composing a new private message: the user picks one recipient, enters a title and a
 * body, and sends them through PrivateMsgPresenter. Tapping the selector card opens
 * PrivateMsgChooseActivity for a result. onActivityResult stores the chosen id in the card's tag
 * and shows the recipient's name, subtitle and avatar. The send button checks the tag, the title
 * and the message in that order and shows an alert for the first one missing. The "parent" extra
 * picks the layout and strings and is passed on to the chooser and the presenter; on success a
 * local broadcast announces the new dialog and the screen closes.
 */
package link.admin_side.parent.private_msg.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import link.admin_side.parent.private_msg.PrivateMsgContract;
import link.admin_side.parent.private_msg.presenter.PrivateMsgPresenter;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.JsonUtils;
import link.general.utils.ToastUtilsKt;

@SuppressWarnings({"ResultOfMethodCallIgnored", "unused", "FieldCanBeLocal"})
public class PrivateMsgAddActivity extends BaseViewActivity implements PrivateMsgContract {
    PrivateMsgPresenter privateMsgPresenter;

    // Set from the "parent" intent extra; it selects between the parent and admin variants of
    // layouts, strings, alerts and the presenter call.
    boolean isParent = false;

    TextInputField edtTitle, edtMessage;
    LeftAvatarCard adminSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, no layout, presenter or views
        // are set up.
        if (isFinishing()) {
            return;
        }
        isParent = getIntent().getBooleanExtra("parent", isParent);
        if (isParent) {
            setContentView(R.layout.activity_pm_add_parent);
            setTextToActionBar(getString(R.string.ps_privateMessage_add_toolbar));
        } else {
            setContentView(R.layout.activity_pm_add);
            setTextToActionBar(getString(R.string.privateMessage_add_toolbar));
        }
        privateMsgPresenter = new PrivateMsgPresenter(this, this);
        init();
    }

    private void init() {
        edtTitle = findViewById(R.id.edtTitle);
        edtTitle.setRequired(true);
        edtMessage = findViewById(R.id.edtMessage);
        edtMessage.setRequired(true);
        adminSelector = findViewById(R.id.activity_pm_add_admin_parent_selector);
        adminSelector.setBorderBackground();
        InfocellHelperView infocellHelperView = findViewById(R.id.textViewBody);
        InfocellHelperView infocellHelperView2 = findViewById(R.id.textViewBody2);
        adminSelector.setLeftImageIcon(R.drawable.ic_admin);
        adminSelector.setTitleMaxLines(2);
        if (isParent) {
            adminSelector.setTitle(getString(R.string.ps_privateMessage_personFilter_view_toolbar_admin));
            infocellHelperView.setText(getString(R.string.ps_privateMessage_add_infocell));
        } else {
            adminSelector.setTitle(getString(R.string.privateMessage_add_selector));
            infocellHelperView.setText(getString(R.string.privateMessage_add_infocell));
        }
        addInfoCellHelper(infocellHelperView);
        addInfoCellHelper(infocellHelperView2);
        // The chooser is started with request code 2500 and gets the same mode flag, so it lists
        // the matching kind of recipients.
        adminSelector.setOnClickListener(v -> {
            Intent intent = new Intent(PrivateMsgAddActivity.this, PrivateMsgChooseActivity.class);
            intent.putExtra("parent", isParent);
            startActivityForResult(intent, 2500);
        });
        Button mButton = findViewById(R.id.button);
        mButton.setOnClickListener(v -> {
            ActivityNavigateMoxyExtKt.validateInputFields(PrivateMsgAddActivity.this);
            // A null tag means no recipient has been chosen yet; the tag is only filled in
            // onActivityResult.
            if (adminSelector.getTag() == null) {
                if (isParent) {
                    showAlertDialog(getString(R.string.ps_privateMessage_add_alert_admin));
                } else {
                    showAlertDialog(getString(R.string.privateMessage_add_alert_parentOrAdmin));
                }
            } else if (TextUtils.isEmpty(edtTitle.getText().toString())) {
                showAlertDialog(getString(R.string.privateMessage_add_alert_title));
            } else if (TextUtils.isEmpty(edtMessage.getText().toString())) {
                showAlertDialog(getString(R.string.privateMessage_add_alert_description));
            } else {
                // The tag's string form is the recipient id handed to the presenter together with
                // the title, body and mode.
                privateMsgPresenter.createPrivateMsgDialog(adminSelector.getTag().toString(), edtTitle.getText().toString(), edtMessage.getText().toString(), isParent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; a cancelled chooser leaves the previous selection and
        // tag untouched.
        if (resultCode == RESULT_OK) {
            adminSelector.setTag(data.getStringExtra("id"));
            String name = data.getStringExtra("name");
            adminSelector.setTitle(name);
            // With a non-empty "childs" string the title is limited to one line to leave room for
            // the subtitle. Without it the subtitle is cleared and hidden, and the title gets two
            // lines again, as in init.
            String childs = data.getStringExtra("childs");
            if (!TextUtils.isEmpty(childs)) {
                adminSelector.setTitleMaxLines(1);
                adminSelector.setSubTitle(childs);
            } else {
                adminSelector.setTitleMaxLines(2);
                adminSelector.setSubTitle("");
                adminSelector.hideSubTitle();
            }
            adminSelector.loadAvatar(data.getStringExtra("image"));
        }
    }

    @Override
    public void onComplete(String response) {
        disProgressDialog();
        // The broadcast goes out before the screen closes so listeners in the app can refresh;
        // onBackPressed is skipped when the activity is already finishing.
        LocalBroadcastManager.getInstance(PrivateMsgAddActivity.this).sendBroadcast(new Intent("pm_dialog_new"));
        if (!isFinishing()) {
            onBackPressed();
        }
    }

    @Override
    public void onRemove(String msgId, int position) {

    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String error) {
        disProgressDialog();
        // The raw error is passed through JsonUtils.getMessage before it is shown as a toast.
        ToastUtilsKt.showErrorToast(this, JsonUtils.getMessage(error));
    }
}
