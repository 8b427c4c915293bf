/*
 * Shows one child's assignment of a permission or policy: a summary card with the child's details
 * and signing status, a collapsible signature section, and a list of the related permission
 * groups. It starts in one of two ways. Opened from a list, the child and assignment arrive as
 * intent extras and the screen is built at once. Opened from a push notification, the assignment
 * list for every child is fetched and searched by the child and item ids in the push. A one-count
 * latch keeps that fetch from finishing until the group data from setData or an error has come in.
 * Signature changes arrive through activity results, a local broadcast and the signature view
 * callbacks, and each one updates the status text.
 */
package link.admin_side.legal.permissions.assign.manage;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import link.admin_side.legal.permissions.assign.EditInfoPermission;
import link.admin_side.legal.permissions.assign.PermissionAssignModel;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.data.LowPermissionsItems;
import link.admin_side.legal.permissions.group.ViewPermissionGroupItemActivity;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureManageView;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.ToastUtilsKt;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

/**
 * Receives group data through PermissionGroupView and EditInfoPermission, and signature add and
 * remove events through SignatureManageView.ISignatureManageView.
 */
public class ManageAssignActivity extends BaseViewActivity implements PermissionGroupView, EditInfoPermission, SignatureManageView.ISignatureManageView {
    private LeftIconSpoiler spoilSign;
    private LinearLayout linearLayout;
    private AssignPermissionsItems assignPermissionsItems;
    public LowPermissionsItems lowPermissionsItems;
    /**
     * Holds the request code of the last signing activity that returned RESULT_OK. The broadcast
     * receiver uses it to pick which text to update: 700 means the first signature.
     */
    private int requestCode;
    private ViewAssignSignature viewAssignSignature;
    private FilterUtils filterUtils;
    /**
     * Set from the EXTRAS_SIGNATURES_REDIRECT extra. It changes the toolbar title, and on the push
     * path it decides whether the assignment counts as signed.
     */
    private boolean isSignaturesRequiredRedirect = false;

    public static String EXTRAS_SIGNATURES_REDIRECT = "isSignaturesRedirect";

    /**
     * Chooses between the policies and permissions variants of every string, id getter and list in
     * this class.
     */
    private boolean isPolicies = false;
    public PermissionAssignModel permissionAssignModel;
    private AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    private AssignPermissionsItems.AssignChild assignChild;
    private LeftAvatarCard infoCellRightAvatar;
    private InfocellHelperView topInfocellView;

    /**
     * Either "policies" or "permissions", set in onCreate; getAssignsPush uses it as the
     * controller name in the request URL.
     */
    public String type;
    public static String SR_EXTRAS_VIEW_POLICIES = "viewPolicies";
    public static String SR_EXTRAS_VIEW_PERMISSIONS = "viewPermissions";
    private CountDownLatch countDownLatchPush;
    /**
     * On the push path, the permission or policy id taken from the push options. getAssignsPush
     * matches assignments against it.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class can finish the activity during its own onCreate; this stops setup from
        // running on a closing screen.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.permission_assign_manage);
        isSignaturesRequiredRedirect = getIntent().getBooleanExtra(EXTRAS_SIGNATURES_REDIRECT, false);
        // The latch is opened on the push path by setData, or by onError when the request fails,
        // so onSuccess in getAssignsPush builds the groups only when lowPermissionsItems is loaded.
        countDownLatchPush = new CountDownLatch(1);
        // On the push path, any push type that does not contain "viewPermissions" is treated as a
        // policy.
        if (pushModel != null) {
            isPolicies = !pushModel.getType().contains(SR_EXTRAS_VIEW_PERMISSIONS);
        } else {
            isPolicies = getIntent().getBooleanExtra("policies", false);
        }
        // These extras are only present when the screen is opened from a list. On the push path
        // both fields stay null until getAssignsPush fills them.
        assignChild = (AssignPermissionsItems.AssignChild) getIntent().getSerializableExtra("permission_child");
        assignPermission = (AssignPermissionsItems.AssignChild.AssignPermission) getIntent().getSerializableExtra("permission");
        spoilSign = findViewById(R.id.permission_assign_sign_lis);
        infoCellRightAvatar = findViewById(R.id.permission_assign_manage_lac);
        topInfocellView = findViewById(R.id.permission_assign_manage_top_infocell);
        if (isPolicies) {
            setTextToActionBar(getString(isSignaturesRequiredRedirect
                    ? R.string.ps_policies_sign_overview_toolbar
                    : R.string.policies_assign_view_toolbar));
            type = "policies";
            spoilSign.setText(R.string.policies_assign_view_spoiler_signature);
        } else {
            type = "permissions";
            setTextToActionBar(getString(isSignaturesRequiredRedirect
                    ? R.string.ps_permissions_sign_overview_toolbar
                    : R.string.permissions_assign_view_toolbar));
        }
        filterUtils = new FilterUtils();
        // Signature screens broadcast "time_sign" with the refreshed assignment list; onDestroy
        // unregisters the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                broadcastReceiver, new IntentFilter("time_sign")
        );
        // Creating the model before either path is needed, because both paths call
        // getEditInfoCheck and initMain hands the model to the signature view.
        permissionAssignModel = new PermissionAssignModel(this, this, isPolicies);
        if (pushModel != null) {
            if (pushModel.getType().contains(SR_EXTRAS_VIEW_PERMISSIONS)) {
                id = pushModel.getOption().getPermission_id();
            } else {
                id = pushModel.getOption().getPolicies_id();
            }
            // The push message id doubles as the notification id, so the notification that opened
            // this screen is removed. A non-numeric id would make parseInt throw.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String notificationId = pushModel.getMessageId();
            if (notificationId != null && !notificationId.isEmpty())
                notificationManager.cancel(Integer.parseInt(notificationId));
            // Starts the assignment fetch first; its response handling waits on the latch until
            // getEditInfoCheck below has delivered data through setData or onError.
            getAssignsPush();
            LogApp.debug("assign2", "ParentPoliciesViewActivity.isPolicies " + isPolicies);
            if (!isPolicies) {
                permissionAssignModel.getEditInfoCheck(pushModel.getOption().getPermission_id(), this);
            } else {
                permissionAssignModel.getEditInfoCheck(pushModel.getOption().getPolicies_id(), this);
            }
        } else {
            // Any exception while building the views is swallowed, so a missing extra leaves a
            // partly empty screen rather than a crash.
            try {
                initMain();
                setInfocell();
            } catch (Exception ignored) {
            }
            // Group data is requested only when an assignment was passed in; without one, setData
            // is never reached and the group list stays empty.
            if (assignPermission != null)
                permissionAssignModel.getEditInfoCheck(assignPermission.getId_permissions(isPolicies), this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so onRestoreInstanceState can restore the policies flag after recreation. onCreate
        // still derives the flag from the push model or the intent.
        outState.putBoolean("policies", isPolicies);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isPolicies = savedInstanceState.getBoolean("policies");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver is not left registered after the
        // activity is gone.
        LocalBroadcastManager.getInstance(ManageAssignActivity.this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Refreshes the current assignment from a broadcast list and rewrites the "signed" status text
     * with the new signing time.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            assignPermissionsItems = (AssignPermissionsItems) intent.getSerializableExtra("time");
            // Finds the child with the same id as assignChild, then the entry with the same
            // permission id. The break leaves only the inner loop. If nothing matches,
            // assignPermission keeps its old value.
            for (int i = 0; i < assignPermissionsItems.assignChildren.size(); i++) {
                if (assignPermissionsItems.assignChildren.get(i).getId().equals(assignChild.getId())) {
                    for (int j = 0; j < assignPermissionsItems.assignChildren.get(i).getAssignPermissions(isPolicies).size(); j++) {
                        if (assignPermissionsItems.assignChildren.get(i).getAssignPermissions(isPolicies).get(j).getId_permissions(isPolicies)
                                .equals(assignPermission.getId_permissions(isPolicies))) {
                            assignPermission = assignPermissionsItems.assignChildren.get(i).getAssignPermissions(isPolicies).get(j);
                            break;
                        }
                    }
                }
            }
            // Joda gives a 1-based month and Calendar wants a 0-based one, so month 3 is stored as
            // 2. Seconds are not copied, and a date_signed in another format makes parse throw.
            DateTime dTime = DateTime.parse((assignPermission.getDate_signed()), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
            Calendar c = Calendar.getInstance(Locale.UK);
            c.set(Calendar.DAY_OF_MONTH, dTime.getDayOfMonth());
            c.set(Calendar.YEAR, dTime.getYear());
            c.set(Calendar.MONTH, dTime.getMonthOfYear()-1);
            c.set(Calendar.HOUR_OF_DAY, dTime.getHourOfDay());
            c.set(Calendar.MINUTE, dTime.getMinuteOfHour());
            DateFormat dateFormat = new DateFormat(c);
            String date = dateFormat.getDateTime12hFormatted();
            // Code 700 is the first signature, whose status goes to the top infocell along with
            // the child's name and room. Any other code, including 0 when no result has come back
            // yet, updates infocell2 of the signature view.
            if (requestCode == 700) {
                infoCellRightAvatar.setChildName(assignChild.getFirstName(), assignChild.getLastName());
                infoCellRightAvatar.setChildRoom(assignChild.getRoomTitle());
                topInfocellView.setText(context.getString(isPolicies ?
                        R.string.policies_assign_view_spoiler_signature_infocell_signed_android :
                        R.string.permissions_assign_view_spoiler_signature_infocell_signed_android,
                        date, assignPermission.getSig_1_name(), assignChild.getFullName(), assignChild.getFirstName(), assignPermission.getTotal()));
            } else {
                if (isPolicies) {
                    viewAssignSignature.infocell2.setText(context.getString(R.string.policies_assign_view_spoiler_signature_infocell_signed_android,
                            date, assignPermission.getSig_1_name(), assignChild.getFullName(), assignChild.getFirstName(), assignPermission.getTotal()));
                } else {
                    viewAssignSignature.infocell2.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_signed_android,
                            date, assignPermission.getSig_1_name(), assignChild.getFullName(), assignChild.getFirstName(), assignPermission.getTotal()));
                }
            }

        }
    };

    /**
     * Builds the signature section. If the group data has not loaded yet, ViewAssignSignature gets
     * null parents; setData passes them in later.
     */
    private void initMain() {
        linearLayout = findViewById(R.id.layoutForFragmentView);
        LinearLayout linearLayout2 = findViewById(R.id.layoutForFragmentView2);
        // Tapping the signature spoiler toggles the signature container through FilterUtils.
        spoilSign.setOnClickListener(view1 -> filterUtils.showHideItems(spoilSign, linearLayout2));
        viewAssignSignature = new ViewAssignSignature(this, linearLayout2, assignPermission, assignChild, permissionAssignModel,
                lowPermissionsItems != null ? lowPermissionsItems.getParents() : null, isPolicies);
        // One toggle at build time flips the container away from its layout visibility, so the
        // section starts in the other state.
        filterUtils.showHideItems(spoilSign, linearLayout2);
    }

    /**
     * Writes the child's avatar, name, birth date, age and room to the top card, then the status
     * text. It does nothing when no child is known.
     */
    private void setInfocell() {
        if (assignChild != null) {
            infoCellRightAvatar.loadAvatar(assignChild.getImage());
            infoCellRightAvatar.setChildName(assignChild.getFirstName(), assignChild.getLastName());
            // Clears the card's table rows before the fields are added again, because setInfocell
            // runs more than once on the push path.
            infoCellRightAvatar.getTableView().removeAllViews();
            infoCellRightAvatar.setChildDOB(new DateFormat(assignChild.getBirth()).getCurrentDateFormat());
            infoCellRightAvatar.setChildAge(DateUtils.getAge(assignChild.getBirth()));
            infoCellRightAvatar.setChildRoom(assignChild.getRoomTitle());
            String strTotal;
            if (isPolicies) {
                // A child without a permission shows the total label with an empty value.
                strTotal = "\n"+getString(R.string.policies_assign_view_edittext_total_android, assignChild.getFirstName()) + ": " + (assignPermission != null ? assignPermission.getTotal() : "");
            } else {
                strTotal = "\n"+getString(R.string.permissions_assign_view_edittext_total_android, assignChild.getFirstName()) + ": " + (assignPermission != null ? assignPermission.getTotal() : "");
            }
            String newString;
            int textColor = 0;
            Spanned htmlFrom = null;
            if (assignPermission != null) {
                // Shown as signed (green) when the server marks the assignment complete with "1".
                // A push-opened screen also counts as signed unless it came from a "signatures
                // required" redirect. Otherwise it is unsigned (red).
                if ((assignPermission.getComplete() != null && assignPermission.getComplete().equals("1")) || pushModel != null && !isSignaturesRequiredRedirect) {
                    textColor = R.color.status_green;
                    htmlFrom = TextUtils.fromHtml(getResources().getString(isPolicies ?
                            R.string.policies_assign_view_infocell_signed_color_android :
                            R.string.permissions_assign_view_infocell_signed_color_android, assignChild.getFirstName()));
                    newString = getResources().getString(isPolicies ?
                            R.string.policies_assign_view_infocell_signed_android :
                            R.string.permissions_assign_view_infocell_signed_android, assignChild.getFirstName()) + strTotal;
                } else {
                    textColor = R.color.status_red;
                    htmlFrom = TextUtils.fromHtml(getResources().getString(isPolicies ?
                            R.string.policies_assign_view_infocell_сolored_android :
                            R.string.permissions_assign_view_infocell_colored_android, assignChild.getFirstName()));
                    newString = getResources().getString(isPolicies ?
                            R.string.policies_assign_view_infocell_android :
                            R.string.permissions_assign_view_infocell_android, assignChild.getFirstName()) + strTotal;
                }
            } else {
                // With no assignment, only the total line is shown, without a colored heading.
                newString = strTotal;
            }
            if (htmlFrom != null) {
                SpannableString newSpan = new SpannableString(htmlFrom);
                // Colors the whole heading from index 0 to its length; the plain body text follows
                // on the next line.
                newSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, textColor)), 0,
                        newSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                topInfocellView.setText(android.text.TextUtils.concat(newSpan, "\n", newString));
            } else {
                topInfocellView.setText(newString);
            }
        }
    }

    /**
     * Toggles a container between VISIBLE and GONE and sets the arrow icon to match: up when the
     * container becomes visible, down when it becomes hidden. A null button only skips the icon.
     */
    public void showHideItems(ImageView butShowHide, LinearLayout linLay) {
        if (linLay.getVisibility() == View.VISIBLE) {
            linLay.setVisibility(View.GONE);
            if (butShowHide != null)
                butShowHide.setImageResource(R.drawable.down);
        } else {
            linLay.setVisibility(View.VISIBLE);
            if (butShowHide != null)
                butShowHide.setImageResource(R.drawable.up);
        }
    }

    /**
     * Parses a non-null response into the group data and builds the group list. A null response
     * only closes the progress dialog.
     */
    @Override
    public void onComplete(String response) {
        disProgressDialog();
        if (response != null) {
            linearLayout.setVisibility(View.VISIBLE);
            lowPermissionsItems = gson.fromJson(response, LowPermissionsItems.class);
            initView(lowPermissionsItems);
        }
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    @Override
    public void onRemove(String where) {

    }

    /**
     * Closes the progress dialog, releases the latch on the push path so the waiting fetch can go
     * on, and shows the server's result.msg.
     */
    @Override
    public void onError(String error) {
        disProgressDialog();
        if (pushModel != null) countDownLatchPush.countDown();
        String errorMsg = "";
        try {
            // If the error body is not JSON of that shape, the exception is printed and the toast
            // shows an empty message.
            errorMsg = new JSONObject(error).getJSONObject("result").getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtilsKt.showErrorToast(this, errorMsg);
    }

    /**
     * Only RESULT_OK is handled. The code is kept for the broadcast receiver, and 700 or 701 makes
     * the signature view refresh its first or second signature.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            this.requestCode = requestCode;
            if (requestCode == 700) {
                viewAssignSignature.setResponseFirst();
            } else if (requestCode == 701) {
                viewAssignSignature.setResponseSecond();
            }
        }
    }

    /**
     * Builds one collapsible group per permission category, each with a card per item. A category
     * with a null or empty item list is inflated but never added to the layout.
     */
    private void initView(LowPermissionsItems lowPermissionsItems) {
        int s = lowPermissionsItems.getPermissions(isPolicies).size();
        LogApp.debug("group", "size " + s);
        for (int i = 0; i < s; i++) {
            View viewMain = View.inflate(this, R.layout.spoiler_w_content, null);
            LinearLayout linearLayoutForView = viewMain.findViewById(R.id.spoiler_w_content_layout);
            LeftIconSpoiler group = viewMain.findViewById(R.id.spoiler_w_content_las);
            group.setText(lowPermissionsItems.getPermissions(isPolicies).get(i).getTitle());
            group.loadIcon(lowPermissionsItems.getPermissions(isPolicies).get(i).getImage());
            group.setOnClickListener(v -> filterUtils.showHideItems(group, linearLayoutForView));
            // The expand button stops taking clicks, so only a tap on the whole group header
            // toggles it.
            group.getExpandCollapseButton().setClickable(false);
            group.setExpanded(false);
            if (lowPermissionsItems.getPermissions(isPolicies).get(i).items != null) {
                int sizeIn = lowPermissionsItems.getPermissions(isPolicies).get(i).items.size();
                LogApp.debug("group", "sizeIn " + sizeIn);
                for (int j = 0; j < sizeIn; j++) {
                    View view = View.inflate(this, R.layout.layout_permission_view_card_item, null);
                    linearLayoutForView.addView(view);
                    LeftAvatarCard card = view.findViewById(R.id.permission_view_item_lac);
                    card.setBorderBackground();
                    card.setTitle(lowPermissionsItems.getPermissions(isPolicies).get(i).items.get(j).getTitle());
                    view.setTag(lowPermissionsItems.getPermissions(isPolicies).get(i).items.get(j).getId());
                    card.hideButton1();
                    // The loop indices are copied into final locals so the click lambda can
                    // capture them.
                    int finalI = i;
                    int finalJ = j;
                    card.setCardListener(v -> {
                        Intent intentItem = new Intent(this, ViewPermissionGroupItemActivity.class);
                        intentItem.putExtra("policies", isPolicies);
                        LowPermissionsItems.LowPermissionItem low = lowPermissionsItems.getPermissions(isPolicies).get(finalI);
                        // The chosen item and its category title are passed on, together with the
                        // "check" flag.
                        intentItem.putExtra("groupLow", lowPermissionsItems.getPermissions(isPolicies).get(finalI).items.get(finalJ)).putExtra("check", true);
                        intentItem.putExtra("categoryTitle", low.getTitle()).putExtra("check", true);
                        startActivity(intentItem);
                    });
                }
            }
            if (lowPermissionsItems.getPermissions(isPolicies).get(i).items != null
                    && !lowPermissionsItems.getPermissions(isPolicies).get(i).items.isEmpty()) {
                linearLayout.addView(viewMain);
            }
        }
    }

    /**
     * Receives group data from getEditInfoCheck. On the push path the list is not built here: the
     * latch is released and onSuccess in getAssignsPush builds it once the assignment is known.
     */
    @Override
    public void setData(String jsonString) {
        // A null result on the push path still releases the latch, so the fetch does not wait
        // forever.
        if (jsonString == null && pushModel != null) countDownLatchPush.countDown();
        if (jsonString != null) {
            lowPermissionsItems = gson.fromJson(jsonString, LowPermissionsItems.class);
            // The parents are passed to the signature view only if it already exists; otherwise
            // initMain reads them from lowPermissionsItems when it builds the view.
            if (viewAssignSignature != null) viewAssignSignature.setParents(lowPermissionsItems.getParents());
            if (pushModel == null) {
                linearLayout.setVisibility(View.VISIBLE);
                initView(lowPermissionsItems);
            } else {
                countDownLatchPush.countDown();
            }
        }
    }


    /**
     * Fetches every child's assignments for the current type and picks the child and assignment
     * named by the push. The result is handled only after the latch opens.
     */
    public void getAssignsPush() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        LogApp.debug("assign", "getAssigns Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=" + type
                + "&task=children");
        // The auth token string is appended straight after "task=children", so it must carry its
        // own query separator.
        client.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=" + type
                + "&task=children" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Waits until setData has delivered the permission groups
                countDownLatchPush.await();
                LogApp.debug("assign", "getAssigns Response " + rawJsonData);
                // Returns result.complete as the parsed value. The handlers below parse the raw
                // JSON again for the child list.
                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                AssignPermissionsItems assignPermissionsItems = gson.fromJson(rawJsonResponse, AssignPermissionsItems.class);
                LogApp.debug("assign", "id " + id);
                // The labeled break leaves both loops at the first matching permission. A child
                // that matches but has no matching entry still becomes assignChild, and the search
                // goes on through the later children.
                loop:
                for (int i = 0; i < assignPermissionsItems.assignChildren.size(); i++) {
                    // The child id from the push is a string, so each child id is turned into a
                    // string before comparing.
                    if (pushModel.getOption().getChildId().equals(String.valueOf(assignPermissionsItems.assignChildren.get(i).getId()))) {
                        assignChild = assignPermissionsItems.assignChildren.get(i);
                        for (int j = 0; j < assignPermissionsItems.assignChildren.get(i).getAssignPermissions(isPolicies).size(); j++) {
                            LogApp.debug("assign", "assignPermission " + assignPermission);
                            if (id.equals(assignPermissionsItems.assignChildren.get(i).getAssignPermissions(isPolicies).get(j).getId_permissions(isPolicies))) {
                                assignPermission = assignPermissionsItems.assignChildren.get(i).getAssignPermissions(isPolicies).get(j);
                                break loop;
                            }
                        }
                    }
                }
                // Builds the screen the same way as the list path, now that assignChild and
                // assignPermission are set.
                initMain();
                setInfocell();
                linearLayout.setVisibility(View.VISIBLE);
                // The group list is built only when setData delivered data; after an error,
                // lowPermissionsItems is still null and the list stays empty.
                if (lowPermissionsItems != null) initView(lowPermissionsItems);
                disProgressDialog();
            }

            // On failure the screen stays unbuilt and only the progress dialog is closed.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                disProgressDialog();
                LogApp.debug("assign", "getAssigns throwable " + throwable + " rawJsonData " + rawJsonData);
            }
        });
    }

    /**
     * Shows or hides the top infocell according to the base class's isInfoOptionSelected flag.
     */
    @Override
    public void manageHelpersVisibility() {
        topInfocellView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Decides which signature slot to clear from the id of the view that raised the event.
     */
    @Override
    public void onSignatureRemoved(SignatureManageView view) {
        if (view.getId() == R.id.policies_assign_sing_view1) {
            viewAssignSignature.deleteFirstSignature();
        } else if (view.getId() == R.id.policies_assign_sing_view2) {
            viewAssignSignature.deleteSecondSignature();
        }
    }

    /**
     * Refreshes the matching slot, as onActivityResult does for codes 700 and 701.
     */
    @Override
    public void onSignatureAdded(SignatureManageView view) {
        if (view.getId() == R.id.policies_assign_sing_view1) {
            viewAssignSignature.setResponseFirst();
        } else if (view.getId() == R.id.policies_assign_sing_view2) {
            viewAssignSignature.setResponseSecond();
        }
    }
}
