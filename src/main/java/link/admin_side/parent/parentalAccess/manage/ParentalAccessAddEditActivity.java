/*
 * Edits one parent's parental-access settings. onCreate reads the parent from the intent and asks
 * the presenter for its options, and the presenter answers through showResult. showResult builds
 * five section fragments, each under a collapsible spoiler, and the spoiler clicks show or hide
 * them. The save button gathers every visible section's fields into one map for
 * presenter.saveParent. On success, showParentSaved broadcasts the change, updates the local
 * database and finishes with RESULT_OK one second later.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.parent.parentalAccess.data.MDparents;
import link.admin_side.parent.parentalAccess.data.Options;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.babysdays.R;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

public class ParentalAccessAddEditActivity extends BaseViewActivity implements View.OnClickListener, View.OnFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener,
        FragmentParentCarerInfo.CallbackSecondParentAccess, ParentalAccessAddEditContract {

    /**
     * The isAdded flags become true in init and guard the addSecond methods, so those never touch
     * fragments that do not exist yet. The isCheck flags record that a second parent was
     * requested.
     */
    public boolean isAddedToCheck, isAddedForAccess, isAddedForFields;
    public boolean isCheckMail, isCheckAccess, isCheckFields;

    private LeftAvatarCard infoCellRightAvatar;
    private InfocellHelperView infocell;

    private LeftIconSpoiler lisParentCarerInfo, lisSendLogin, lisSystemAccess, lisParentCarerAccess, lisLinkSiblings;

    private FragmentTransaction fragmentTransaction;

    /**
     * Static and true only between onResume and onPause, so focus-triggered clicks happen only
     * while an instance of this screen is in the foreground.
     */
    private static boolean sActive = false;

    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    private ScrollView layoutScroll;
    private boolean keyboardScrolled;
    private Button buttonAdd;

    private FragmentParentCarerInfo fragParentCarerInfo;
    private FragmentSendLogin fragSendLogin;
    private FragmentSystemAccess fragSystemAccess;
    private FragmentParentCarerAccess fragParentCarerAccess;
    private FragmentLinkSiblings fragLinkSiblings;

    private Parents.Parent parent;//for check update
    /**
     * Static, so it outlives this instance and is replaced by each onCreate.
     */
    public static List<Child> children;

    MDparents mDparents;

    @InjectPresenter
    ParentalAccessAddEditPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // If the base class has already finished the activity, layout and loading are skipped.
        if (isFinishing()) return;

        setContentView(R.layout.parental_access_add_edit);

        // Any exception here, such as a NullPointerException when the "edit" extra is missing, is
        // shown as an error toast and the screen stays empty.
        try {
            setTextToActionBar(getString(R.string.parentalAccess_edit_toolbar));

            parent = (Parents.Parent) getIntent().getSerializableExtra("edit");
            children = (List<Child>) getIntent().getSerializableExtra("children");

            presenter.getEditableParentsAccess(parent.getId());

        } catch (Exception e) {
            ToastUtilsKt.showErrorToast(this, "" + e.getMessage());
        }


    }


    @Override
    public void showResult(List<? extends Options> result) {
        // A new holder is built on each result; a null result leaves its options unset.
        mDparents = new MDparents();
        if (result != null) {
            mDparents.setOptions(new ArrayList<Options>(result));

        }
        setValueToActivity(mDparents);
    }

    void setValueToActivity(MDparents mDparents) {

        init(mDparents);

        if (parent != null) {
            buttonAdd.setText(R.string.parentalAccess_edit_button);
        }

        // The sections start hidden, so this first toggle sets each fragment's visibility from its
        // spoiler's current state and also runs their pending add transactions.
        showHideFrag(lisParentCarerInfo, fragParentCarerInfo);
        showHideFrag(lisSendLogin, fragSendLogin);
        showHideFrag(lisSystemAccess, fragSystemAccess);
        showHideFrag(lisParentCarerAccess, fragParentCarerAccess);
        showHideFrag(lisLinkSiblings, fragLinkSiblings);

    }


    @Override
    public void onResume() {
        super.onResume();
        sActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        sActive = false;
    }

    /**
     * Needs a non-null parent, because the avatar card and infocell below read its fields without
     * checks.
     */
    private void init(MDparents m) {

        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(this.getContentResolver());

        fragParentCarerInfo = FragmentParentCarerInfo.newInstance(m);
        fragSendLogin = FragmentSendLogin.newInstance(parent, m);
        fragSystemAccess = FragmentSystemAccess.newInstance(parent, m);
        fragParentCarerAccess = FragmentParentCarerAccess.newInstance(parent, m);
        fragLinkSiblings = FragmentLinkSiblings.newInstance(parent);

        layoutScroll = findViewById(R.id.layoutScroll);
        layoutScroll.getViewTreeObserver().addOnGlobalLayoutListener(this);

        lisParentCarerInfo = findViewById(R.id.parental_access_add_edit_parent_carer_info_lis);
        lisParentCarerInfo.setOnClickListener((v) -> showHideFrag(lisParentCarerInfo, fragParentCarerInfo));
        lisSendLogin = findViewById(R.id.parental_access_add_edit_send_login_lis);
        lisSendLogin.setOnClickListener((v) -> showHideFrag(lisSendLogin, fragSendLogin));
        lisSystemAccess = findViewById(R.id.parental_access_add_edit_system_access_lis);
        lisSystemAccess.setOnClickListener((v) -> showHideFrag(lisSystemAccess, fragSystemAccess));
        lisParentCarerAccess = findViewById(R.id.parental_access_add_edit_parent_carer_access_lis);
        lisParentCarerAccess.setOnClickListener((v) -> showHideFrag(lisParentCarerAccess, fragParentCarerAccess));
        lisLinkSiblings = findViewById(R.id.parental_access_add_edit_link_siblings_lis);
        lisLinkSiblings.setOnClickListener((v) -> showHideFrag(lisLinkSiblings, fragLinkSiblings));

        infoCellRightAvatar = findViewById(R.id.parental_access_edit_child_card);
        infoCellRightAvatar.getTableView().removeAllViews();

        buttonAdd = findViewById(R.id.button);
        buttonAdd.setOnClickListener(this);

        isAddedToCheck = true;
        isAddedForAccess = true;
        isAddedForFields = true;

        if (!isFinishing()) {
            // Each fragment is added and hidden in its own transaction, so every section starts
            // collapsed until showHideFrag flips it. The commits are skipped when the activity is
            // finishing.
            getSupportFragmentManager().beginTransaction().add(R.id.parental_access_add_edit_system_access_fragment, fragSystemAccess).hide(fragSystemAccess).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.parental_access_add_edit_parent_carer_access_fragment, fragParentCarerAccess).hide(fragParentCarerAccess).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.parental_access_add_edit_link_siblings_fragment, fragLinkSiblings).hide(fragLinkSiblings).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.parental_access_add_edit_send_login_fragment, fragSendLogin).hide(fragSendLogin).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.parental_access_add_edit_parent_carer_info_fragment, fragParentCarerInfo).hide(fragParentCarerInfo).commit();
        }

        infoCellRightAvatar.loadAvatar(parent.getChild_image());
        infoCellRightAvatar.setChildName(parent.getFirst_name(), parent.getLast_name());
        infoCellRightAvatar.setChildDOB(parent.getBirthFormatted());
        infoCellRightAvatar.setChildAge(parent.getAgeFormatted(this));
        infoCellRightAvatar.setChildRoom(parent.room_title);

        infocell = findViewById(R.id.parental_access_edit_infocell);

        infocell.setText(Html.fromHtml(getString(R.string.parentalAccess_edit_infocell_android, parent.getFirst_name())));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button:
                // This map is only a validity check. A null result stops the save before the
                // button is disabled, and setDataToAddChildren collects the values again.
                HashMap<String, String> data = fragParentCarerInfo.getValuesTo();

                if (data == null) return;

                // Disabled so repeated taps cannot send duplicate saves; it is re-enabled when a
                // save error is shown.
                buttonAdd.setEnabled(false);
                setDataToAddChildren();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The non-short-circuit & still gives the same result as && for these two booleans.
        if (hasFocus & sActive) {
            v.performClick();
        }
    }

    /**
     * The spoiler's expand button says whether the section is open now. If checked, the fragment
     * is hidden; otherwise it is shown. Then the spoiler is set to the opposite state.
     * executePendingTransactions applies the change at once, together with any earlier add
     * commits.
     */
    private void showHideFrag(LeftIconSpoiler spoiler, Fragment fragment) {


        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        boolean isShow = spoiler.getExpandCollapseButton().isChecked();

        if (isShow)
            fragmentTransaction.hide(fragment);
        else
            fragmentTransaction.show(fragment);
        fragmentTransaction.commit();

        getSupportFragmentManager().executePendingTransactions();

        spoiler.setExpanded(!isShow);
    }


    public void addSecondMail() {
        isCheckMail = true;
        if (isAddedToCheck) {
            fragSendLogin.setSecondParentVisible();
        }
    }

    public void addSecondAccess() {
        isCheckAccess = true;
        if (isAddedForAccess) {
            fragSystemAccess.setSecondParentVisible();
        }
    }

    public void addSecondFieldsCheck() {
        isCheckFields = true;
        if (isAddedForFields) {
            fragParentCarerAccess.setSecondParentVisible();
        }
    }

    /**
     * The info fragment always contributes. The other four only contribute after their
     * onActivityCreated has set isShow. Later fragments overwrite keys already in the map. When
     * editing, "chid" carries the parent id.
     */
    private void setDataToAddChildren() {
        HashMap<String, String> data = new HashMap<>();

        fragParentCarerInfo.getValuesTo(data);

        if (fragSendLogin.isShow) {
            fragSendLogin.getValuesTo(data);
        }

        if (fragSystemAccess.isShow) {
            fragSystemAccess.getValuesTo(data);
        }

        if (fragParentCarerAccess.isShow) {
            fragParentCarerAccess.getValuesTo(data);
        }

        if (fragLinkSiblings.isShow) {
            fragLinkSiblings.getValuesTo(data);
        }

        if (parent != null) {
            data.put("chid", "" + parent.getId());
        }

        presenter.saveParent(data);
    }

    @Override
    public void showParentSaved(HashMap<String, String> data) {

        // The "parentalChanged" broadcast has no extras, so receivers only learn that something
        // changed.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent("parentalChanged");
        manager.sendBroadcast(intent);

        if (parent != null) {
            // The local admin row is updated from the submitted first-parent fields; keys missing
            // from the map are passed as null.
            String mail = data.get("p1_username");
            String name = data.get("p1_first_name");
            String last = data.get("p1_last_name");

            babysDataBaseQueryHandler.updateAdmin(parent.getId(), mail, name, last);
        }

        ToastUtilsKt.showSuccessSave(ParentalAccessAddEditActivity.this);
        // The result is set and the activity finished one second after the success toast is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 1000);
    }

    @Override
    public void onGlobalLayout() {
        // heightDifference is root height minus visible frame height. With a root of 1920 and a
        // frame from 0 to 1100, it is 820, which is over 100, so the view scrolls once by
        // spaceBetween. keyboardScrolled blocks any further scroll until the difference drops to
        // 100 or less.
        Rect r = new Rect();
        layoutScroll.getWindowVisibleDisplayFrame(r);
        int screenHeight = layoutScroll.getRootView().getHeight();
        int heightDifference = screenHeight - (r.bottom - r.top);
        if (heightDifference > 100) { // visible area shrank, e.g. the keyboard is shown
            if (!keyboardScrolled) {
                keyboardScrolled = true;
                layoutScroll.post(() -> layoutScroll.scrollBy(0, (int) getResources().getDimension(R.dimen.spaceBetween)));
            }
        } else {
            keyboardScrolled = false;
        }
    }

    @Override
    public void isSecondParent(Boolean isSecond) {
        addSecondFieldsCheck();
        addSecondMail();
        addSecondAccess();
    }

    @Override
    public void showError(String error) {
        // The null check covers errors that arrive before init has found the button.
        if (buttonAdd != null) buttonAdd.setEnabled(true);
        super.showError(error);
    }

    /**
     * The dialog can only be closed with its OK button, and it is not shown while the activity is
     * finishing.
     */
    public void showErrorDialog(String mess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_ok), (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_error));
        alert.setMessage(mess);
        alert.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            alert.show();
        }
    }

    @Override
    public void manageHelpersVisibility() {
        // Relies on init having run, since infocell is only found there; isInfoOptionSelected
        // comes from the base class.
        infocell.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }
}
