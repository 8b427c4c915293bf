/*
 * Screen for adding or editing a regular visitor: it starts in edit mode when the intent carries a
 * visitor under "regvisitor", otherwise in add mode. On start it sends two presenter requests, one
 * for the visitor list and one for administrators, and both share one counter; whichever callback
 * finds it at zero hides progress and fills the form. Administrators feed two bottom-sheet
 * pickers, and each choice stores the admin uid as the field tag. Saving checks the required
 * fields, then hands the visitor, photo and field values to the presenter, whose success callback
 * broadcasts the change and closes the screen.
 */
package link.admin_side.setting.visitors.regular.manage;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import link.admin_side.setting.visitors.regular.data.RegularVisitors.Visiting;
import link.admin_side.setting.visitors.regular.data.RegularVisitors.Visitor;
import link.admin_side.staff.administartors.Admins.Administrator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * Receives presenter results through the contract methods and picker choices through
 * BottomSheetClickListener.
 */
public class RegularVisitorsManageActivity extends BaseOverviewActivity implements RegularVisitorsManageContract, BottomSheetClickListener {

    /**
     * Popup type codes passed to BottomListFragment and returned in onListItemClicked to tell
     * which field the chosen admin fills.
     */
    private static final int POPUP_TYPE_VISITING_WHO             = 0;
    private static final int POPUP_TYPE_CHECKED_BY               = 1;

    public final List<Visitor> regularVisitors              = new ArrayList<>();
    /**
     * Admins offered in both pickers, filled in onGotAdmins; positions chosen in a picker index
     * straight into this list.
     */
    public List<Administrator> admins                       = new ArrayList<>();
    @InjectPresenter
    RegularVisitorsManagePresenter presenter;
    protected Button buttonAdd;
    protected LinearLayout linearLayout;
    @Nullable
    protected Visitor regVisitor;
    protected TextInputField tifFirstName, tifLastName, tifCompany, tifCar,
            tifReason, tifWho, tifChecker, tifExtraInfo;
    /**
     * Shared with both presenter requests; created in getData, and the callbacks only render when
     * it reads zero.
     */
    public AtomicInteger countDown;
    private FilterUtils filterUtils;
    private LeftIconSpoiler photoSpoiler;
    protected TextView textView, textView2, textHead;
    public CheckBox checkChild, checkChild2;
    public DatePickerDialog.OnDateSetListener onDateSetListenerFull;

    @ProvidePresenter
    public RegularVisitorsManagePresenter providePresenter() {
        // The presenter gets a default Gson and the app's async HTTP client.
        Gson gson = new GsonBuilder().create();
        return new RegularVisitorsManagePresenter(gson, NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.regular_visitor_information);

        setTextToActionBar(getString(R.string.settings_regVisitors_add_toolbar));
        // The extra decides add versus edit mode, so it must be read before initUI, which checks
        // regVisitor to choose texts and load the photo.
        regVisitor = (Visitor) this.getIntent().getSerializableExtra("regvisitor");
        if (regVisitor != null)
            setTextToActionBar(getString(R.string.settings_regVisitors_edit_toolbar));
        initUI();
        getData(); }

    private void getData() {
        // One count for each request below, with a new counter created on every call to getData.
        countDown = new AtomicInteger(2);
        showProgress();
        presenter.getRegularVisitors(countDown);
        presenter.getAdmins(countDown); }

    public void initUI() {
        final InfocellHelperView infocellHelperView = findViewById(R.id.txt_reg_visitor_manage_view_body);
        final InfocellHelperView spoilInfoView = findViewById(R.id.reg_visitor_manage_spoil_info);
        addInfoCellHelper(infocellHelperView);
        addInfoCellHelper(spoilInfoView);
        spoilInfoView.setText(R.string.settings_regVisitors_addEdit_spoiler_infocell);
        filterUtils = new FilterUtils();
        photoSpoiler = findViewById(R.id.regular_visitor_manage_photo_spoiler);
        final LinearLayout detailsWrapper = findViewById(R.id.regular_visitor_manage_details_wrapper);
        final LinearLayout photoWrapper = findViewById(R.id.regular_visitor_manage_photo_wrapper);
        // Tapping the spoiler shows or hides the photo section, which starts expanded.
        photoSpoiler.setOnClickListener(v ->
                filterUtils.showHideItems(photoSpoiler, photoWrapper));
        photoSpoiler.setExpanded(true);
        photoSpoiler.setText(R.string.application_uploadImageCell_uploadPhotograph);

            // Every field except additional info is marked required, matching the checks in
            // onSaveButtonClick.
            tifFirstName = findViewById(R.id.tif_reg_visitor_manage_first_name);
            tifFirstName.setRequired(true);
            tifLastName = findViewById(R.id.tif_reg_visitor_manage_last_name);
            tifLastName.setRequired(true);
            tifCompany = findViewById(R.id.tif_reg_visitor_manage_company);
            tifCompany.setRequired(true);
            tifCar = findViewById(R.id.tif_reg_visitor_manage_car);
            tifCar.setRequired(true);
            tifReason = findViewById(R.id.tif_reg_visitor_manage_reason);
            tifReason.setRequired(true);
            tifWho = findViewById(R.id.tif_reg_visitor_manage_visiting_who);
            tifWho.setRequired(true);
            tifChecker = findViewById(R.id.tif_reg_visitor_manage_id_checked_by);
            tifChecker.setRequired(true);
            tifExtraInfo = findViewById(R.id.tif_reg_visitor_manage_additional_info);

        photoUploadView = findViewById(R.id.photo_upload_view);
        photoUploadView.setText(getString(R.string.application_uploadImageCell_uploadPhotograph));
        // Registering the activity lets the upload view call back into onGotBase64.
        photoUploadView.setCallBack(this);

        buttonAdd = findViewById(R.id.buttonAdd);
        if (regVisitor != null) {
            infocellHelperView.setText(getString(R.string.settings_regVisitors_edit_infocell_android));
            LogApp.debug("photo", "photo_path " + TotalApp.getBaseUrl() + "/" + regVisitor.photo_path);
            photoUploadView.loadImage(regVisitor.photo_path);
            // A missing path, or one under the default visitor icon folder, counts as no photo, so
            // the spoiler keeps its default icon and the upload text keeps its add wording.
            if (!TextUtils.isEmpty(regVisitor.photo_path) && !regVisitor.photo_path.contains("components/com_sted/images/default_icons/visitor")) {
                photoSpoiler.loadIcon(regVisitor.photo_path);
                photoUploadView.setText(getString(R.string.application_uploadImageCell_item_replacePhotograph));
                photoSpoiler.setText(R.string.spoiler_photograph);
            } else
                photoUploadView.setText(getString(R.string.application_uploadImageCell_uploadPhotograph));
        } else
            infocellHelperView.setText(R.string.settings_regVisitors_add_infocell);
        buttonAdd.setOnClickListener(v -> onSaveButtonClick()); }

    private void onSaveButtonClick() {
        final List<String> alertData = new ArrayList<>();
        // Each empty required field adds its own message, so a single dialog can list every gap at
        // once.
        if (TextUtils.isEmpty(tifFirstName.getText()))
            alertData.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_firstName));
        if (TextUtils.isEmpty(tifLastName.getText()))
            alertData.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_lastName));
        if (TextUtils.isEmpty(tifCompany.getText()))
            alertData.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_company));
        if (TextUtils.isEmpty(tifCar.getText()))
            alertData.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_carReg));
        if (TextUtils.isEmpty(tifReason.getText()))
            alertData.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_reason));
        // A picker choice must also have set a tag, so typed text with no admin chosen or loaded
        // from the visitor still fails.
        if (TextUtils.isEmpty(tifWho.getText()) || tifWho.getTag() == null)
            alertData.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_visit));
        if (TextUtils.isEmpty(tifChecker.getText()) || tifChecker.getTag() == null)
            alertData.add(getString(R.string.settings_regVisitors_addEdit_alert_emptyFields_check));

        if (regularVisitors != null) {
            if (alertData.isEmpty()) {
                // Additional info is optional, and empty or null text is sent as an empty string.
                final String additionalInfo;
                if (TextUtils.isEmpty(tifExtraInfo.getText()))
                    additionalInfo = "";
                else
                    additionalInfo = tifExtraInfo.getText().toString();

                // The first argument is null in add mode; the two tags carry admin uids, not the
                // names shown in the fields.
                presenter.addRegularVisitor(
                        regVisitor,
                        photoUploadView.getImageBase64(),
                        tifFirstName.getText().toString(),
                        tifLastName.getText().toString(),
                        tifCompany.getText().toString(),
                        tifCar.getText().toString(),
                        tifReason.getText().toString(),
                        tifWho.getTag().toString(),
                        tifChecker.getTag().toString(),
                        additionalInfo);
            }
            else {
                // The alert is built from all the collected messages.
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(alertData));
                ActivityNavigateMoxyExtKt.validateInputFields(this);
            }
        }
    }

    protected void showData() {
        // Pickers are only enabled when at least one admin is listed. With none, only tags set
        // from an edited visitor below can let a save pass the tag checks.
        if (!admins.isEmpty()) {
            tifWho.setPickerMode(v -> showHelpersPopup(POPUP_TYPE_VISITING_WHO));
            tifChecker.setPickerMode(v -> showHelpersPopup(POPUP_TYPE_CHECKED_BY));
        }
        if (regVisitor != null) {
            tifFirstName.setText(regVisitor.getFirst_name());
            tifLastName.setText(regVisitor.getLast_name());
            tifCompany.setText(regVisitor.company);
            tifCar.setText(regVisitor.car_reg);
            tifReason.setText(regVisitor.reason);
            tifExtraInfo.setText(regVisitor.additional_info);
            // The checker tag takes the getIdVisited value, and the name is found by comparing it
            // with each admin uid as a string, so "12" matches uid 12. With no match the tag is
            // still set, but the field stays empty and fails on save.
            if (regVisitor.getIdVisited() != null) {
                tifChecker.setTag(regVisitor.getIdVisited());
                final int adminsSize = admins.size();
                for (int j = 0; j < adminsSize; j++) {
                    final Administrator admin = admins.get(j);
                    if (regVisitor.getIdVisited().equals(String.valueOf(admin.getUid())))
                        tifChecker.setText(admin.getFirst_name() + " " + admin.getLast_name()); } }

            // The who field is filled straight from the Visiting object's name and uid, with no
            // lookup in admins.
            if (regVisitor.whoVisited != null && regVisitor.whoVisited instanceof Visiting) {
                tifWho.setText(regVisitor.whoVisited.getFirst_name() + " " + regVisitor.whoVisited.getLast_name());
                tifWho.setTag(regVisitor.whoVisited.uid);
            }
        } }

    @Override
    public void onGotVisitors(@Nullable final List<? extends Visitor> regVisitors) {
        // Clearing first makes a repeat callback replace the list rather than append to it; null
        // or empty input leaves it empty.
        regularVisitors.clear();
        if (regVisitors != null && !regVisitors.isEmpty())
            regularVisitors.addAll(regVisitors);
        // Renders only when the shared counter reads zero; otherwise hiding progress and showing
        // data are left to the other callback.
        if (countDown.get() == 0) {
            hideProgress();
            showData();
        }
    }

    @Override
    public void onGotAdmins(@Nullable List<? extends Administrator> administrators) {
        admins.clear();
        // Administrators whose acl is 5 are dropped, so they never appear in either picker.
        if (administrators != null && !administrators.isEmpty()) {
            for(Administrator administrator : administrators)
                if (administrator.getAcl() != 5)
                    admins.add(administrator);
        }
        if (countDown.get() == 0) {
            hideProgress();
            showData();
        }
    }

    @Override
    public void onVisitorsAdded() {
        // Two local broadcasts go out to any registered receivers before the success toast and the
        // finish.
        LocalBroadcastManager.getInstance(this).sendBroadcast((new Intent("visitor_changed")));
        LocalBroadcastManager.getInstance(this).sendBroadcast((new Intent("changes_happened")));
        ToastUtilsKt.showSuccessSave(this);
        this.finish(); }

    @Override
    public boolean isSearchEnabled() { return false; }

    @Override
    public boolean isSectionInfoAvailable() {
        return true; }

    private void showHelpersPopup(final int type) {
        // The sheet gets a copy of admins and the type code, which comes back in
        // onListItemClicked.
        BottomListFragment.newInstance(new ArrayList(admins), this, getString(R.string.settings_regVisitors_addEdit_helper_admins), type).show(getSupportFragmentManager(), "BottomListFragment"); }

    @Override
    public void onListItemClicked(final int position, final int type) {
        // position indexes admins directly, so it assumes the list has not changed since the sheet
        // opened.
        final Administrator admin = admins.get(position);
        switch (type) {
            case POPUP_TYPE_VISITING_WHO:
                tifWho.setText(admin.toString());
                // The uid goes in the tag, which onSaveButtonClick sends; the text is only for
                // display.
                tifWho.setTag(admin.getUid());
                break;
            case POPUP_TYPE_CHECKED_BY:
                tifChecker.setText(admin.toString());
                tifChecker.setTag(admin.getUid());
                break; } }

    @Override
    public void onGotBase64(final String photoBase64) {
        // View updates run on the UI thread, and the image is read back from photoUploadView.
        runOnUiThread(() -> {
            final String base64 = photoUploadView.getImageBase64();
            if (!TextUtils.isEmpty(base64)) {
                final Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(base64);
                // When decoding gives a null bitmap, the spoiler keeps its current icon and text.
                if (bitmap != null) {
                    photoSpoiler.loadDrawable(new BitmapDrawable(getResources(), bitmap));
                    photoSpoiler.setText(R.string.spoiler_photograph); } } }); }
}
