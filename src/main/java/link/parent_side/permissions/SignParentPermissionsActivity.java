/*
 * Shows one child's permission or policy record so a parent can review it and sign it, in one of
 * two ways. Opened from intent extras, it takes the child and permission from the extras, builds
 * the header, then loads the record. Opened from a push, it starts the child lookup and the record
 * load together. A CountDownLatch holds the child lookup's parsing until onComplete or onError has
 * run, and the header, signature view and content sections are then built in its success handler.
 * After signing, assignGroup reloads the record to show who signed and when, and navigateToMain
 * may first check whether signatures are still required.
 */
package link.parent_side.permissions;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import link.admin_side.legal.permissions.assign.AssignPermissions;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.admin_side.signatures_required.overview.data.ChildSignaturesData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.parent_side.children.ChildViewItems;
import link.parent_side.diary.ParentDiaryHomeFragment;
import link.parent_side.permissions.model.ParentPermissionItem;
import link.parent_side.permissions.model.ParentPermissionModel;
import link.parent_side.signatures_required.SignaturesRequiredCheckContract;
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.presenter.InjectPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignParentPermissionsActivity extends BaseViewActivity implements PermissionGroupView, AssignPermissions, SignaturesRequiredCheckContract {

    /**
     * Intent extra keys. BD_EXTRAS_SIGN opens the screen ready to sign, and BD_EXTRAS_TYPE also
     * serves as the saved-state key for type. BD_EXTRAS_VIEW_PERMISSIONS is the push type that
     * selects permissions rather than policies, and BD_EXTRAS_SIGNATURE_REQUIRED is only read for
     * crash reporting.
     */
    public static String BD_EXTRAS_SIGN = "sign";
    public static String BD_EXTRAS_VIEW_PERMISSIONS = "viewPermissions";
    public static String BD_EXTRAS_VIEW_POLICIES = "viewPolicies";
    public static String BD_EXTRAS_TYPE = "type";
    public static String BD_EXTRAS_SIGNATURE_REQUIRED = "isSignatureRequired";

    /**
     * Permission and child being shown. They come from intent extras, or in the push path are
     * rebuilt from the loaded record and the matching child from getChildrenForPush; initMain and
     * viewPermission's success handler both read them.
     */
    private AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    private AssignPermissionsItems.AssignChild assignChild;
    /**
     * Loaded record, set by onComplete and replaced by viewPermission's success handler;
     * getChildrenForPush only merges child data when this is non-null.
     */
    private ParentPermissionItem parentPermissionItem;
    private ParentPermissionModel parentPermissionModel;
    /**
     * Signature section toggle and body, bound at the end of initMain; code that touches them must
     * run after it.
     */
    private LeftIconSpoiler spoilSign;
    private LinearLayout layoutSig;
    private FilterUtils filterUtils;
    private LinearLayout linearLayout;
    private ViewSignature viewSignature;
    /**
     * When true the screen opens with the signature section expanded and the content sections left
     * collapsed.
     */
    private boolean isSign;
    private boolean isPolicies = false;
    /**
     * Controller name used by the last viewPermission call ("policies" or "permissions"), kept
     * across state saves.
     */
    public String type;
    /**
     * Count of one: a single countDown from onComplete or onError releases the waiting child
     * lookup, and further countDowns have no effect.
     */
    CountDownLatch countDownLatchPush;
    private InfocellHelperView infocellHelper;

    /**
     * Injected by Moxy; only used by navigateToMain to ask whether signatures are still required.
     */
    @InjectPresenter
    SignaturesRequiredCheckPresenter signaturePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all setup when the activity is already finishing, so no views or requests are
        // touched.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.parent_permissions_sign);

        // Created before either request starts so the child lookup and the load callbacks share
        // the same latch.
        countDownLatchPush = new CountDownLatch(1);

      if (pushModel != null) {
            //opened from a push notification
            isPolicies = !pushModel.getType().equals(BD_EXTRAS_VIEW_PERMISSIONS);
        } else {
            isPolicies = getIntent().getBooleanExtra("policies", false);
        }
        if (isPolicies) {
            toolbar.setText(R.string.ps_policies_sign_overview_toolbar);
        } else {
            toolbar.setText(R.string.ps_permissions_sign_overview_toolbar);
        }

        // isBlockingParentAccess is inherited and later decides whether navigateToMain runs the
        // signature check.
        isSign = getIntent().getBooleanExtra(BD_EXTRAS_SIGN, false);
        isBlockingParentAccess = getIntent().getBooleanExtra("isBlockingParentAccess", false);
        filterUtils = new FilterUtils();
        // The model receives isPolicies, so the flag must be settled before this line.
        parentPermissionModel = new ParentPermissionModel(this, this, isPolicies);

        if (pushModel != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (pushModel.getMessageId() != null) {
                // The push message id doubles as the notification id, so it must be a decimal int
                // string for parseInt.
                notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
            }

            // Child lookup and record load run at the same time; the latch makes the lookup's
            // result wait until the record has arrived, so the child can be matched against its
            // chid.
            getChildrenForPush(pushModel.getOption().getChildId());
            if (!isPolicies) {
                parentPermissionModel.viewPermission(pushModel.getOption().getPermission_id());
            } else {
                parentPermissionModel.viewPermission(pushModel.getOption().getPolicies_id());
            }
        } else {
            Bundle b = getIntent().getExtras();

            // Child and permission passed by the caller when not opened from a push.
            assignChild = (AssignPermissionsItems.AssignChild) b.getSerializable("permission_child");

            assignPermission = (AssignPermissionsItems.AssignChild.AssignPermission) b.getSerializable("permission");
            // Without an explicit permission, falls back to the child's first assigned permission
            // of the current kind (policies or permissions).
            if(assignPermission == null) {
                List<AssignPermissionsItems.AssignChild.AssignPermission> assignPermissions = assignChild.getAssignPermissions(isPolicies);
                if (assignPermissions != null && !assignPermissions.isEmpty()) {
                    assignPermission = assignPermissions.get(0);
                }
            }

            // Runs before the load so that layoutSig and spoilSign are bound by the time
            // onComplete uses them.
            initMain();

            parentPermissionModel.viewPermission(assignPermission.getId_permissions(isPolicies));
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same "policies" key that onCreate reads from the intent.
        outState.putBoolean("policies", isPolicies);
        outState.putString(BD_EXTRAS_TYPE, type);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the restored flag only affects later calls such as
        // viewPermission and card clicks, not the model already built.
        isPolicies = savedInstanceState.getBoolean("policies");
        type = savedInstanceState.getString(BD_EXTRAS_TYPE);
    }

    /**
     * Fetches the parent's children for the push path and, once the record has loaded, picks the
     * one whose id equals the record's chid to fill assignChild and assignPermission.
     */
    private void getChildrenForPush(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();

        params.put("id", id);

        // The logged URL omits the auth token that the real request URL appends.
        LogApp.debug("assign", " getChildrenForPush Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sted_child_manage&task=viewChild" + "&" + params);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sted_child_manage" +
                        "&task=viewChild" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog stays up until this handler's onSuccess or onFailure
                        // dismisses it, which is why onComplete leaves it alone in the push path.
                        showProgressDialog();
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // wait until the permission itself has been loaded
                        countDownLatchPush.await();
                        LogApp.debug("assign", " getChildrenForPush " + rawJsonData);
                        // Returns data.complete as a string; onSuccess acts only on the exact
                        // value "true".
                        return new JSONObject(rawJsonData).getJSONObject("data").getString("complete");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String complete) {
                        // Child setup needs both a "true" complete flag and a record already set
                        // by onComplete, which the latch wait guarantees has run.
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        // Any other value, including the request failing to parse or the record
                        // not loading, leaves the screen without child data; the progress dialog
                        // is still dismissed below.
                        if (complete.equals("true") && parentPermissionItem != null) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ChildViewItems items = gson.fromJson(jsonObject.toString(), ChildViewItems.class);
                            if (items.result != null) {
                                // Compares the record's chid with each child id turned into a
                                // string and stops at the first match; with no match both fields
                                // keep their earlier values.
                                for (int j = 0; j < items.result.size(); j++) {
                                    if (parentPermissionItem.getData().getChid().equals(String.valueOf(items.result.get(j).getId()))) {
                                        assignChild = new AssignPermissionsItems.AssignChild();
                                        assignChild.setFirstName(items.result.get(j).getFirst_name());
                                        assignChild.setLastName(items.result.get(j).getLast_name());
                                        assignChild.setImage(items.result.get(j).getImage());
                                        assignChild.setBirth(items.result.get(j).getBirth());
                                        assignChild.setRoomTitle(items.result.get(j).getRoom_title());
                                        // The id comes from the record's chid, which equals the
                                        // matched child id.
                                        assignChild.setId(Long.valueOf(parentPermissionItem.getData().getChid()));

                                        // A fresh permission carrying only the record's total and
                                        // id, stored in the slot for the current kind (policy or
                                        // permission).
                                        assignPermission = new AssignPermissionsItems.AssignChild.AssignPermission();
                                        assignPermission.setTotal(parentPermissionItem.getData().getTotal());
                                        assignPermission.setId_permissions(parentPermissionItem.getData().getId(), isPolicies);
                                        break;
                                    }
                                }

                            }
                            LogApp.debug("assign", " getChildrenForPush initMain ");
                            // initMain runs only now in the push path, because its header and info
                            // cell need the child and permission built above.
                            initMain();

                            try {
                                // Rebuilt because the one made in onComplete was created before
                                // initMain had bound layoutSig and before the child and permission
                                // were known.
                                viewSignature = new ViewSignature(SignParentPermissionsActivity.this, layoutSig, parentPermissionItem, assignPermission, assignChild, parentPermissionModel, isPolicies);
                            } catch (Exception e) {
                                LogApp.debug("assign", "getChildrenForPush e " + e.getMessage());
                            }

                            // Content sections are built here rather than in onComplete for the
                            // push path, since initView needs linearLayout from initMain.
                            initView(parentPermissionItem);
                        }

                        // Dismissed on every success, whether or not the child was set up.
                        disProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String complete) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                        LogApp.debug("assign", " getChildrenForPush " + rawJsonData);
                        disProgressDialog();
                    }
                });
    }

    @Override
    public void onRemove(String itemId) {
        //nothing to remove here
    }

    @Override
    public void onComplete(String rawJsonData) {
        // In the push path the child lookup owns the progress dialog, so it is not dismissed here.
        if (pushModel == null) {
            disProgressDialog();
        }
        LogApp.debug("assign", "onComplete response " + rawJsonData);
        // A null body still releases the latch, so a waiting push child request can finish.
        if (rawJsonData != null) {
            // The loaded record replaces any earlier one.
            parentPermissionItem = gson.fromJson(rawJsonData, ParentPermissionItem.class);
            LogApp.debug("assign", "onComplete parentPermissionItem " + parentPermissionItem);
            try {
                // Built with whatever layoutSig, permission and child exist now; a failure is only
                // logged and leaves viewSignature as it was.
                viewSignature = new ViewSignature(SignParentPermissionsActivity.this, layoutSig, parentPermissionItem, assignPermission, assignChild, parentPermissionModel, isPolicies);
            } catch(Exception e) {
                LogApp.debug("assign", "e " + e.getMessage());
            }
            LogApp.debug("assign", "onComplete viewSignature " + viewSignature);
        // Released after the record and signature view are set, so the waiting child lookup sees a
        // non-null parentPermissionItem.
        countDownLatchPush.countDown();
            // Opening in sign mode expands the signature section straight away.
            if (isSign) {
                layoutSig.setVisibility(View.VISIBLE);
                spoilSign.setExpanded(true);
            }
            if (pushModel == null) {
                // In the push path initView waits for the child lookup, which also calls initMain
                // first.
                initView(parentPermissionItem);
            }
        } else {
            // A null body still releases the latch; the child lookup then finds no record and
            // skips setup.
            countDownLatchPush.countDown();
        }
    }

    /**
     * Reloads the record after signing and writes the signer's name, date and time into the
     * signature view's first info cell. It is separate from the model's viewPermission used on
     * first load.
     */
    public void viewPermission(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        // The chosen name is the controller segment of the request URL and is saved in state.
        if (isPolicies) {
            type = "policies";
        } else {
            type = "permissions";
        }

        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        // Sends the parameters as a JSON body rather than form fields.
        params.setUseJsonStreamer(true);

        LogApp.debug("assign", "viewPermission Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + type + "&task=children_manage" + "&" + params);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=" + type +
                        "&task=children_manage" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Integer>() {

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("assign", "viewPermission Response " + rawJsonData);
                        // Reads data.result.complete as an int; onSuccess acts only when it is 1.
                        return new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getInt("complete");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        if (complete == 1) {
                            try {
                                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
                                parentPermissionItem = gson.fromJson(String.valueOf(jsonObject), ParentPermissionItem.class);
                                String dateTime = "";
                                String name = "";
                                // Parent position "2" reads the second signature slot and any
                                // other value reads the first.
                                if (parentPermissionItem.getParent().getPosition().equals("2")) {
                                    parentPermissionItem.getData().getSig_2_image();
                                    dateTime = parentPermissionItem.getData().getSig_2_datetime();
                                    name = parentPermissionItem.getData().getSig_2_name();
                                } else {
                                    parentPermissionItem.getData().getSig_1_image();
                                    dateTime = parentPermissionItem.getData().getSig_1_datetime();
                                    name = parentPermissionItem.getData().getSig_1_name();
                                }
                                LogApp.debug("assign", "date " + dateTime + " name " + name);
                                // The signed time must match "yyyy-MM-dd HH:mm:ss"; a mismatch
                                // throws and lands in the catch below, leaving the info cell
                                // unchanged.
                                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
                                Date date = fmt.parse(dateTime);
                                Calendar cal = Calendar.getInstance(Locale.UK);
                                cal.setTime(date);
                                DateFormat dateFormat = new DateFormat(cal);
                                String currentDateFormat = dateFormat.getCurrentDateFormat();
                                String timeFormat = dateFormat.getTimeFormat(cal);

                                // Same arguments for both kinds: formatted date "at" time, signer
                                // name, child full and first names, and the record total.
                                if (isPolicies) {
                                    viewSignature.infocellView1.setText(getString(R.string.ps_policies_sign_overview_spoiler_infocell_signed_android, currentDateFormat + " at " + timeFormat, name, assignChild.getFullName(), assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                                } else {
                                    viewSignature.infocellView1.setText(getString(R.string.ps_permissions_sign_overview_spoiler_infocell_signed_android, currentDateFormat + " at " + timeFormat, name, assignChild.getFullName(), assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                                }


                            } catch (Exception e) {
                                // Any parse, null or view error is only printed, so the screen
                                // keeps its previous text.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer integer) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, integer);
                        LogApp.debug("assign", "viewPermission throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                });
    }

    @Override
    public void onStartRequest() {
        // Shows the progress dialog when a request starts; disProgressDialog in onComplete or
        // onError hides it again.
        showProgressDialog();
    }

    @Override
    public void onError(String response) {
        disProgressDialog();
        // Releases the latch on error too, so a waiting child lookup can finish instead of
        // blocking.
        countDownLatchPush.countDown();
        LogApp.debug("assign", "showError response " + response);
    }

    private void initMain() {

        LeftAvatarCard avatarCard = findViewById(R.id.parent_permission_sign_child_card);
        // Clears existing rows before filling the card.
        avatarCard.getTableView().removeAllViews();

        linearLayout = findViewById(R.id.layoutForFragmentView);

        // Without a child the card is left empty; date of birth and age are shown only when a
        // birth date exists.
        if (assignChild != null) {
            avatarCard.loadAvatar(assignChild.getImage());
            avatarCard.setChildName(assignChild.getFirstName(), assignChild.getLastName());
            final String birth = assignChild.getBirth();
            if (birth != null) {
                avatarCard.setChildDOB(new DateFormat(birth).getCurrentDateFormat());
                avatarCard.setChildAge(DateUtils.getAge(birth));
            }
            avatarCard.setChildRoom(assignChild.getRoomTitle());
        }

        infocellHelper = findViewById(R.id.parent_permission_sign_infocell);

        SpannableString infoTitle;
        String infoBody = "";
        try {
            // Counts as unsigned only when all four fields (signed flag, both signature images and
            // signed date) are empty. For example, an empty signed flag with a first signature
            // image present falls through to the green signed branch.
            if (TextUtils.isEmpty(assignPermission.getSigned()) && TextUtils.isEmpty(assignPermission.getSig_1_image()) && TextUtils.isEmpty(assignPermission.getSig_2_image()) && TextUtils.isEmpty(assignPermission.getDate_signed())) {
                if (isPolicies) {
                    infoTitle = new SpannableString(TextUtils.fromHtml(getString(R.string.ps_policies_unsign_overview_infocell_title_android, assignChild.getFirstName())));
                    infoTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_red)), 0, infoTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    infoBody = getString(R.string.ps_policies_unsign_overview_infocell_body_android, assignChild.getFirstName());
                } else {
                    infoTitle = new SpannableString(TextUtils.fromHtml(getString(R.string.ps_permissions_unsign_overview_infocell_title_android, assignChild.getFirstName())));
                    infoTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_red)), 0, infoTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    infoBody = getString(R.string.ps_permissions_unsign_overview_infocell_body_android, assignChild.getFirstName());
                }
            } else if ("false".equalsIgnoreCase(assignPermission.getSigned())) {
                if (isPolicies) {
                    infoTitle = new SpannableString(TextUtils.fromHtml(getString(R.string.ps_policies_unsign_overview_infocell_title_android, assignChild.getFirstName())));
                    infoTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_red)), 0, infoTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    infoBody = getString(R.string.ps_policies_unsign_overview_infocell_body_android, assignChild.getFirstName());
                } else {
                    infoTitle = new SpannableString(TextUtils.fromHtml(getString(R.string.ps_permissions_unsign_overview_infocell_title_android, assignChild.getFirstName())));
                    infoTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_red)), 0, infoTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    infoBody = getString(R.string.ps_permissions_unsign_overview_infocell_body_android, assignChild.getFirstName());
                }
            } else if (isPolicies) {
                infoTitle = new SpannableString(TextUtils.fromHtml(getString(R.string.ps_policies_sign_overview_infocell_title_android, assignChild.getFirstName())));
                infoTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_green)), 0, infoTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoBody = getString(R.string.ps_policies_sign_overview_infocell_body_android, assignChild.getFirstName());
            } else {
                infoTitle = new SpannableString(TextUtils.fromHtml(getString(R.string.ps_permissions_sign_overview_infocell_title_android, assignChild.getFirstName())));
                infoTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_green)), 0, infoTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoBody = getString(R.string.ps_permissions_sign_overview_infocell_body_android, assignChild.getFirstName());
            }
        } catch (NullPointerException e) {
            // A missing permission or child ends up here. The launch context is attached to the
            // crash report and the exception is rethrown, so the crash still happens.
            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.setCustomKey("IsPushModel", pushModel != null);
            firebaseCrashlytics.setCustomKey("IsSignaturesRequiredRedirect", getIntent().getBooleanExtra(BD_EXTRAS_SIGNATURE_REQUIRED, false));
            firebaseCrashlytics.setCustomKey("IsPolicies", isPolicies);
            firebaseCrashlytics.setCustomKey("AID", TotalApp.AID);
            firebaseCrashlytics.setCustomKey("ACL", TotalApp.ACL);
            firebaseCrashlytics.setCustomKey("Domain", TotalApp.getDomain());
            firebaseCrashlytics.setCustomKey("ChildId", assignChild != null ? assignChild.getId().toString() : "null");
            firebaseCrashlytics.recordException(e);
            throw e;
        }

        // Uses the platform TextUtils by full name, because the imported TextUtils is the app's
        // own class.
        infocellHelper.setText(android.text.TextUtils.concat(infoTitle, "\n", infoBody));

        // Bound last, so the signature spoiler only works after the info cell has been built.
        layoutSig = findViewById(R.id.layoutForFragmentView2);
        spoilSign = findViewById(R.id.parent_permission_sign_lis);
        if (isPolicies) {
            spoilSign.setText(R.string.ps_policies_sign_overview_spoiler);
        }
        // Tapping the spoiler toggles the signature body through the shared FilterUtils.
        spoilSign.setOnClickListener(v -> filterUtils.showHideItems(spoilSign, layoutSig));
    }

    /**
     * Adds one collapsible section per content entry, each listing only its items whose check is
     * "1"; tapping an item opens ShowParentPermissionsActivity for that group.
     */
    private void initView(ParentPermissionItem rawJsonData) {
        int size = rawJsonData.getData().getContent().size();
        LogApp.debug("assign","size " + size);

        for (int i = 0; i < size; i++) {
            ParentPermissionItem.ContentItem dataItem = rawJsonData.getData().getContent().get(i);

            // Each section is inflated unattached and added to linearLayout only if it ends up
            // with at least one row.
            View item = View.inflate(this, R.layout.spoiler_w_content, null);
            final LinearLayout layout = item.findViewById(R.id.spoiler_w_content_layout);

            final LeftIconSpoiler spoiler = item.findViewById(R.id.spoiler_w_content_las);
            spoiler.setText(dataItem.getTitle());
            spoiler.loadIcon(dataItem.getImage());
            spoiler.setOnClickListener(v -> filterUtils.showHideItems(spoiler, layout));
            // Applies the toggle once at build time, the same call a tap makes.
            filterUtils.showHideItems(spoiler, layout);
            // When only viewing, every section opens expanded.
            if (!isSign) {
                layout.setVisibility(View.VISIBLE);
                spoiler.setExpanded(true);
            }

            if (dataItem.getItems() != null) {
                int countGroup = dataItem.getItems().size();

                for (int j = 0; j < countGroup; j++) {
                    final ParentPermissionItem.ContentItem.ContentGroupItem groupItem = dataItem.getItems().get(j);
                    // Only items with check "1" get a card; items with any other value are
                    // skipped.
                    if (groupItem.getCheck().equals("1")) {

                        View inflate = View.inflate(this, R.layout.layout_permission_view_item, null);
                        LeftAvatarCard card = inflate.findViewById(R.id.permission_view_item_card);

                        layout.addView(inflate);
                        // The group id is stored as the card's tag.
                        card.setTag(groupItem.getId());
                        card.setTitle(groupItem.getTitle());
                        card.hideButton1();

                        // The click passes the kind flag, the group item and its section title so
                        // the detail screen matches this one.
                        card.setCardListener(v -> {
                            Intent intent = new Intent(SignParentPermissionsActivity.this, ShowParentPermissionsActivity.class);
                            intent.putExtra("policies", isPolicies);
                            intent.putExtra("group", groupItem);
                            intent.putExtra("group_content", dataItem.getTitle());
                            startActivity(intent);
                        });

                    }
                }
                // Sections with items but none checked are never attached.
                if (layout.getChildCount() > 0) {
                    linearLayout.addView(item);
                }
            }

            // Sections with null or empty item lists are hidden; they are also never attached,
            // since the block above only runs for a non-null list.
            if (rawJsonData.getData().getContent().get(i).getItems() == null || rawJsonData.getData().getContent().get(i).getItems().size() == 0) {
                item.setVisibility(View.GONE);
            }

            // Repeated on each pass, so sign mode keeps the signature section open after the
            // content is added.
            if (isSign) {
                layoutSig.setVisibility(View.VISIBLE);
                spoilSign.setExpanded(true);
            }
        }
    }

    @Override
    public void assignGroup() {
        // Reloads through the activity's own viewPermission, which writes the signer details into
        // the signature view.
        viewPermission(assignPermission.getId_permissions(isPolicies));

        // Broadcasts right after starting the reload, without waiting for it, so other screens can
        // refresh their signature state.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("permission_sign"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ParentDiaryHomeFragment.PARENT_DIARY_CHANGED));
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
    public void showSignaturesError(String message) {
        // A failed signature check simply returns to the previous screen.
        onBackPressed();
    }

    @Override
    public void showSignaturesResult(ChildSignaturesData signaturesData) {
        if(signaturesData != null) {
            // Updates the app-wide flag only when data came back; with null data the previous
            // value decides. For example, an amount of 0 sets it false and leads to main.
            TotalApp.areSignaturesRequired = signaturesData.getAmountFromParents() > 0;
        }

        if(TotalApp.areSignaturesRequired) {
            onBackPressed();
        } else {
            // Calls the base version directly, so the override below does not start the check
            // again.
            super.navigateToMain();
        }
    }

    @Override
    public void navigateToMain() {
        // When parent access is blocked, asks the presenter whether signatures are still required
        // instead of going to main directly; showSignaturesResult then decides where to go.
        if(isBlockingParentAccess) {
            signaturePresenter.areRequiredSignatures();
        } else {
            super.navigateToMain();
        }
    }

    @Override
    public void manageHelpersVisibility() {
        // Shows the info cell only while the inherited info option is selected; it needs initMain
        // to have bound infocellHelper.
        infocellHelper.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }
}
