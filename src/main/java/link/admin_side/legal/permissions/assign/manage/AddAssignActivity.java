/*
 * Lets a user tick permission or policy items for one child and post the ticked set to the server;
 * the "policies" extra chooses the layout, strings and request controller. onCreate starts loading
 * preset groups, the child list and the item catalogue. When the catalogue reaches onComplete,
 * cards are built, then either the saved selection is requested (edit mode, answered in setData)
 * or a chosen preset is applied. Tick state lives both on card indicators and in catalogue `check`
 * flags: the counter and save check read the flags, while getRequestParams reads the indicators.
 * Two local broadcasts update a ticked item and signature texts.
 */
package link.admin_side.legal.permissions.assign.manage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Children;
import link.admin_side.legal.permissions.assign.EditInfoPermission;
import link.admin_side.legal.permissions.assign.PermissionAssignModel;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.data.LowPermissionsItems;
import link.admin_side.legal.permissions.assign.overview.PermissionsSelectGroupActivity;
import link.admin_side.legal.permissions.group.ItemAdded;
import link.admin_side.legal.permissions.group.PermissionGroupModel;
import link.admin_side.legal.permissions.group.ViewPermissionGroupItemActivity;
import link.admin_side.legal.permissions.group.models.PermissionFullGroupItems;
import link.admin_side.legal.permissions.group.models.PermissionGroupItems;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureManageView;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.ToastUtilsKt;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralChildren;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen used to add or modify assigned permissions / policies for a child.
 * */
@SuppressWarnings("unchecked")
public class AddAssignActivity extends BaseViewActivity implements ItemAdded, IGeneralChildren, EditInfoPermission, PermissionGroupView, SignatureManageView.ISignatureManageView {

    /**
     * Intent extra key for add mode. When it is true, the child infocell is hidden in initMain.
     */
    public static String IS_ADD_MODE = "isAdd";
    private boolean isAdd = false;
    public static final int ADD_ASSIGN_REQUEST_CODE = 5024;
    /**
     * Item catalogue parsed in onComplete. Its `check` flags drive the counter and the save check,
     * so every path that ticks a card must also set the matching flag.
     */
    private PermissionFullGroupItems groupItems;
    /**
     * Both come from intent extras. A non-null assignPermission means an existing assignment is
     * being edited, which turns on the edit titles, the saved-selection load and the signature
     * panel.
     */
    private AssignPermissionsItems.AssignChild assignChild;
    private AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    private LeftAvatarCard infoCellRightAvatar;
    private InfocellHelperView childInfocell;
    /**
     * Remembered when an item's detail screen is opened, so that `receiver` knows which card and
     * item to update when the result is broadcast back.
     */
    private LeftAvatarCard currentCheckBox;
    private PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory currentItem;
    private LinearLayout linearLayout;
    private TextView textNumber;
    /**
     * Formatted birth date filled in by setChildren. It is still null when initMain first passes
     * it to the card.
     */
    String dob;
    public PermissionAssignModel permissionAssignModel;
    public String type;
    /**
     * Request code of the last RESULT_OK activity result. broadcastReceiver uses 700 to pick the
     * first signature text and any other value to pick the second.
     */
    int requestCode;
    /**
     * Saved selection parsed in setData. It is null while initMain runs, so ViewAssignSignature
     * gets its parents later through setParents.
     */
    public LowPermissionsItems lowPermissionsItems;
    private TextInputField categoryDropdown;
    private ViewAssignSignature viewAssignSignature;
    private FilterUtils filterUtils;
    private PermissionGroupModel permissionGroupModel;
    PermissionGroupItems groupItemsList;
    private AssignPermissionsItems assignPermissionsItems;
    private boolean isPolicies = false;
    /**
     * Preset group chosen through the picker. Once it is set, each catalogue load and each
     * saved-selection load re-applies it through checkGroupPermission.
     */
    private PermissionGroupItems.PermissionGroupItem selectedGroup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity during its own onCreate. In that
        // case no layout or requests are set up.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The flag must be read before setContentView because policies and permissions use
        // different layouts.
        isPolicies = getIntent().getBooleanExtra("policies", false);
        isAdd = getIntent().getBooleanExtra(IS_ADD_MODE, false);
        if(isPolicies) {
            setContentView(R.layout.activity_policies_assign_add);
        } else {
            setContentView(R.layout.activity_permission_assign_add);
        }
        // Any exception during setup, such as a wrong extra type in the cast, stops the remaining
        // steps and is shown as a Crouton alert with its message.
        try {
            assignChild = (AssignPermissionsItems.AssignChild) getIntent().getSerializableExtra("permission_child");
            assignPermission = (AssignPermissionsItems.AssignChild.AssignPermission) getIntent().getSerializableExtra("permission");

            categoryDropdown = findViewById(R.id.permissions_policies_assign_add_dropdown);
            // The picker returns with request code 445, which onActivityResult handles by storing
            // the chosen group.
            categoryDropdown.setPickerMode(view -> {
                Intent intent = new Intent(this, PermissionsSelectGroupActivity.class);
                intent.putExtra("policies", isPolicies);
                startActivityForResult(intent, 445);
            });

            // Used as the controller value in the getGroups URL.
            type = isPolicies ? "policies" : "permissions";
            if (assignPermission != null) {
                disProgressDialog();
                if(isPolicies) {
                    setTextToActionBar(R.string.policies_assign_edit_toolbar);
                } else {
                    setTextToActionBar(R.string.permissions_assign_edit_toolbar);
                }
            } else {
                if(isPolicies) {
                    setTextToActionBar(R.string.policies_assign_add_toolbar);
                } else {
                    setTextToActionBar(R.string.permissions_assign_add_toolbar);
                }

            }
            filterUtils = new FilterUtils();
            permissionAssignModel = new PermissionAssignModel(this, this, isPolicies);
            // Both receivers are unregistered in onDestroy. The first applies check results from
            // the item detail screen, the second refreshes signature texts.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_permission_view_check"));
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(TIME_SIGN));
            // These requests are asynchronous. initMain runs right after starting them, and their
            // callbacks then use the views it looks up, such as linearLayout and textNumber.
            getGroups();
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.getListChildren(this, this);
            permissionGroupModel = new PermissionGroupModel(this, this, isPolicies);
            permissionGroupModel.readGroups();
            initMain();
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored so that onRestoreInstanceState can read the mode back.
        outState.putBoolean("policies", isPolicies);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isPolicies = savedInstanceState.getBoolean("policies");
    }

    /**
     * Broadcast action handled by broadcastReceiver.
     */
    public static final String TIME_SIGN = "time_sign";

    private void initMain() {
        infoCellRightAvatar = findViewById(R.id.permission_assign_add_child_card);
        childInfocell = findViewById(R.id.permission_assign_add_child_infocell);
        // Outside add mode, the child infocell is shown when there is no assignment yet or its
        // signed date is null or empty.
        if (isAdd) {
            childInfocell.setVisibility(View.GONE);
        } else {
            if (assignPermission == null || assignPermission.getDate_signed() == null || TextUtils.isEmpty(assignPermission.getDate_signed())) {
                childInfocell.setVisibility(View.VISIBLE);
            }
        }
        InfocellHelperView infocellManage = findViewById(R.id.permission_assign_add_manage_infocell);
        InfocellHelperView infocellSpouler = findViewById(R.id.permission_assign_add_spoiler_infocell);
        addInfoCellHelper(childInfocell);
        // The manage infocell gets the helper only in edit mode.
        if (assignPermission != null) {
            addInfoCellHelper(infocellManage);
        }
        addInfoCellHelper(infocellSpouler);
        Button add = findViewById(R.id.buttonAssign);
        add.setOnClickListener(assignBtnListener);
        LeftIconSpoiler spoiler = findViewById(isPolicies ? R.id.policies_assign_add_lis : R.id.permission_assign_add_lis);

        linearLayout = findViewById(R.id.layoutForFragmentView);
        textNumber = findViewById(R.id.textNumber);
        // The card and texts are filled only when a child extra was passed. The counter starts at
        // 0 until a selection is loaded.
        if (assignChild != null) {
            infocellManage.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_assign_edit_spoiler_infocell_required_android, assignChild.getFirstName()))));
            infocellManage.setTextColor(ContextCompat.getColor(this, R.color.status_red));

            infoCellRightAvatar.loadAvatar(assignChild.getImage());
            // The policies branch shows name and room only. The permissions branch also shows date
            // of birth and age.
            if(isPolicies) {
                textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android)+" 0");
                infoCellRightAvatar.setChildName(assignChild.getFirstName(), assignChild.getLastName());
                infoCellRightAvatar.getTableView().removeAllViews();
                infoCellRightAvatar.setChildRoom(assignChild.getRoomTitle());
                if (assignPermission != null) {
                    // In edit mode the header line is tinted red over its full length and joined
                    // to a body line by a newline.
                    Spannable spannable = new SpannableString(getString(R.string.policies_assign_edit_infocell_title_android, assignChild.getFirstName()));
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_red)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    childInfocell.setText(android.text.TextUtils.concat(spannable, "\n", getString(R.string.policies_assign_edit_infocell_body_android, assignChild.getFullName(), assignChild.getFirstName(), assignChild.getFirstName())));
                } else {
                    childInfocell.setText(getString(R.string.policies_assign_view_infocell, assignChild.getFullName()));
                }
                infocellSpouler.setText(getString(R.string.policies_assign_edit_spoiler_infocell_savePolicies_android, assignChild.getFirstName()));
                infocellManage.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policies_assign_edit_spoiler_manage_infocell_android, assignChild.getFirstName()))));
                infocellManage.setTextColor(ContextCompat.getColor(this, R.color.status_red));
                // getSigned is compared with the string "true". A signed assignment replaces the
                // red manage text with the green signed text.
                if (assignPermission != null && assignPermission.getSigned().equals("true")) {
                    infocellManage.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policies_assign_edit_spoiler_manage_infocell_signed_android, assignChild.getFirstName(), assignChild.getFullName()))));
                    infocellManage.setTextColor(ContextCompat.getColor(this, R.color.status_green));
                }
            } else {
                textNumber.setText(getString(R.string.permissions_assign_edit_edittext_total_android)+" 0");
                infoCellRightAvatar.setChildName(assignChild.getFirstName(), assignChild.getLastName());
                infoCellRightAvatar.getTableView().removeAllViews();
                // dob is normally still null here. setChildren sets the real value once the child
                // list arrives.
                infoCellRightAvatar.setChildDOB(dob);
                infoCellRightAvatar.setChildAge(DateUtils.getAge(assignChild.getBirth()));
                infoCellRightAvatar.setChildRoom(assignChild.getRoomTitle());
                if (assignPermission != null) {
                    Spannable spannable = new SpannableString(getString(R.string.permissions_assign_edit_infocell_title_android, assignChild.getFirstName()));
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_red)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    childInfocell.setText(android.text.TextUtils.concat(spannable, "\n", getString(R.string.permissions_assign_edit_infocell_body_android, assignChild.getFullName(), assignChild.getFirstName(), assignChild.getFirstName())));
                } else {
                    childInfocell.setText(getString(R.string.permissions_assign_view_infocell, assignChild.getFullName()));
                }
                infocellSpouler.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_assign_edit_spoiler_finished_infocell_android, assignChild.getFirstName()))));
                if (assignPermission != null && assignPermission.getSigned().equals("true")) {
                    infocellManage.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_assign_edit_spoiler_infocell_android, assignChild.getFirstName(), assignChild.getFullName()))));
                    infocellManage.setTextColor(ContextCompat.getColor(this, R.color.status_green));
                }
            }
        }

        LinearLayout layoutForSignature = findViewById(R.id.layoutForFragmentView2);
        LeftIconSpoiler signatureComponent = findViewById(R.id.perm_policies_assign_add_sign_spoiler);

        // Tapping the signature header shows or hides the signature area through FilterUtils.
        signatureComponent.setOnClickListener(view -> {
            filterUtils.showHideItems(signatureComponent, layoutForSignature);
        });
        // The signature panel exists only in edit mode and starts expanded. Otherwise its header
        // is hidden, and later code that uses viewAssignSignature relies on edit mode.
        if (assignPermission != null) {
            viewAssignSignature = new ViewAssignSignature(this, layoutForSignature, assignPermission, assignChild, permissionAssignModel, lowPermissionsItems != null ? lowPermissionsItems.getParents() : null, isPolicies);
            signatureComponent.setExpanded(true);
            layoutForSignature.setVisibility(View.VISIBLE);
        } else {
            signatureComponent.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the chosen preset. All flags and indicators are cleared first, then every card whose
     * tag matches an item id in the preset's content is ticked. Catalogue items whose id is listed
     * under a content entry with the same category number get their flag set.
     */
    private void checkGroupPermission() {
        if (selectedGroup != null) {
            if (groupItems != null && groupItems.fullGroupItemList != null) {
                for (PermissionFullGroupItems.PermissionFullGroupItem fullItem : groupItems.fullGroupItemList) {
                    if (fullItem.getItems() != null) {
                        for (PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory item : fullItem.getItems()) {
                            item.check = false;
                        }
                    }
                }
            }
            // Clearing indicators first makes the preset replace earlier ticks rather than add to
            // them.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                LinearLayout linearLayoutForChild = linearLayout.getChildAt(i).findViewById(R.id.layoutForFragment);
                for (int j = 0; j < linearLayoutForChild.getChildCount(); j++) {
                    LeftAvatarCard checkBox = linearLayoutForChild.getChildAt(j).findViewById(R.id.add_edit_permission_group_item_checkbox);
                    checkBox.getButton3View().setChecked(false);
                }
            }

            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                LinearLayout linearLayoutForChild = linearLayout.getChildAt(i).findViewById(R.id.layoutForFragment);
                for (int j = 0; j < linearLayoutForChild.getChildCount(); j++) {
                    LeftAvatarCard checkBox = linearLayoutForChild.getChildAt(j).findViewById(R.id.add_edit_permission_group_item_checkbox);
                    if (groupItems != null && groupItems.group != null && groupItems.group.getContent() != null) {
                        int m = groupItems.group.getContent().size();
                        for (int k = 0; k < m; k++) {
                            PermissionFullGroupItems.PermissionGroupInfo.PermissionGroupInfoContent content = groupItems.group.getContent().get(k);
                            List<Integer> items = content.getItems();
                            for (int n = 0; n < items.size(); n++) {
                                // A card's tag holds its item id (set in initView). It is parsed
                                // to int and compared by value with the unboxed list entry.
                                // Example: content items [12, 15] and a card tag "15" tick that
                                // card.
                                if (items.get(n) == Integer.parseInt(String.valueOf(checkBox.getTag()))) {
                                    checkBox.getButton3View().setChecked(true);
                                }
                                // Flags are set only within the catalogue entry whose id equals
                                // the content's category number, so an id listed under another
                                // category does not tick a flag here.
                                for (PermissionFullGroupItems.PermissionFullGroupItem fullItem : groupItems.fullGroupItemList) {
                                    if (fullItem.getId().equals(content.getCategory_num())) {
                                        for (PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory item : fullItem.getItems()) {
                                            if (items.get(n).equals(Integer.parseInt(item.getId()))) {
                                                item.check = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        LogApp.debug("assignGroup", " checkBox " + checkBox.getTag());
                    }
                }
            }
            // The counter is recomputed from the flags, not from the indicators.
            refreshSelectedText();
        }
    }

    /**
     * Builds the save form: child_id, group_list when a preset is shown, the assignment id in edit
     * mode, and one JSON array per category that has ticks, taken from the card indicators.
     */
    RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("child_id", assignChild.getId());
        if(categoryDropdown.getTag() != null) {
            requestParams.put("group_list", categoryDropdown.getTag());
        }
        if (assignPermission != null) {
            requestParams.put("id", assignPermission.getId_permissions(isPolicies));
        }
        String parametr = null;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            // Category value set as the header tag in initView. It names the form field
            // "category_<tag>".
            String tag = (String) linearLayout.getChildAt(i).findViewById(R.id.spoiler_wicon_las).getTag();
            LinearLayout linearLayoutForChild = linearLayout.getChildAt(i).findViewById(R.id.layoutForFragment);
            // One object per category collects every ticked id under keys "1", "2" and so on, and
            // the same object is appended once per tick. Example: ids "4" and "9" ticked give two
            // array entries that are the same object {"1":"4","2":"9"}.
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            int c = 0;
            for (int j = 0; j < linearLayoutForChild.getChildCount(); j++) {
                View view = linearLayoutForChild.getChildAt(j);
                LeftAvatarCard checkBox = view.findViewById(R.id.add_edit_permission_group_item_checkbox);
                if (checkBox.getButton3View().isChecked()) {
                    c++;
                    try {
                        jsonObject.put(String.valueOf(c), view.getTag(R.id.id));
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Categories with no ticked card, including hidden empty ones, add no field.
            if (jsonArray.length() > 0) {
                // Lists each category that was sent. Example: ticks in categories 3 and 7 give
                // "category_3:category_7:".
                if (parametr != null) {
                    parametr += ("category_" + tag + ":");
                } else {
                    parametr = ("category_" + tag + ":");
                }
                requestParams.put("category_" + tag, jsonArray);
            }
        }
        if (parametr != null) {
            requestParams.put("parametr", parametr);
        }
        return requestParams;
    }

    @Override
    protected void onDestroy() {
        // Matches the two registrations in onCreate.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Sends the save request built from the current ticks. The loop over the check flags stops at
     * the first checked item it finds. Before the items load nothing is sent, and with nothing
     * ticked an alert says so instead.
     */
    private final View.OnClickListener assignBtnListener = v -> {
        boolean noPermissionSelected = true;
        // Returning without a message leaves the tap silent until onComplete has loaded the
        // catalogue.
        if (groupItems == null || groupItems.fullGroupItemList == null) {
            return;
        }
        for (PermissionFullGroupItems.PermissionFullGroupItem permissionFullGroupItem:groupItems.fullGroupItemList) {
            List<PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory> items = permissionFullGroupItem.getItems();
            if (items != null && !items.isEmpty()) {
                for (PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory groupItemCategory:items) {
                    if (groupItemCategory != null && groupItemCategory.check) {
                        noPermissionSelected = false;
                        break;
                    }
                }
            }
            if(!noPermissionSelected) {
                break;
            }
        }
        if (noPermissionSelected) {
            showAlertDialog(getString(R.string.permissions_assign_add_alert_noItem));
            return;
        }
        // The check above reads the flags, while the form is built from the indicators. This
        // activity is passed as the callback.
        permissionAssignModel.savePermission(getRequestParams(), this);
    };

    @Override
    public void onComplete(String response) {
        disProgressDialog();
        if (response != null) {
            // Replaces the catalogue on every response.
            groupItems = new GsonBuilder().create().fromJson(response, PermissionFullGroupItems.class);
            if (linearLayout != null) {
                // Cards are built only when the container is empty. Later responses replace
                // groupItems but keep the existing cards.
                if (linearLayout.getChildCount() == 0) {
                    linearLayout.setVisibility(View.VISIBLE);
                    initView(groupItems);
                }
            }
            // In edit mode the saved selection is requested and applied in setData, which then
            // re-applies any preset. Otherwise a chosen preset is applied right away.
            if (assignPermission != null) {
                permissionAssignModel.getEditInfoCheck(assignPermission.getId_permissions(isPolicies), this);
            } else if(selectedGroup != null) {
                checkGroupPermission();
            }
        }
    }

    /**
     * Inflates one collapsible section per catalogue category, with one card per item. Each card
     * links its indicator to the item's `check` flag.
     */
    private void initView(PermissionFullGroupItems response) {
        int size = response.fullGroupItemList.size();
        for (int i = 0; i < size; i++) {
            List<PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory> items = response.fullGroupItemList.get(i).getItems();
            View view = View.inflate(this, R.layout.spoiler_wicon, null);
            linearLayout.addView(view);

            LinearLayout linearLayoutForChild = view.findViewById(R.id.layoutForFragment);
            LeftIconSpoiler header = view.findViewById(R.id.spoiler_wicon_las);
            // getRequestParams reads this tag to name the category field.
            header.setTag(response.fullGroupItemList.get(i).getCategory());
            header.getTitleView().setMaxLines(2);
            CheckBox checkbox = header.getCheckBoxView();
            checkbox.setVisibility(View.VISIBLE);
            header.setOnClickListener(view12 -> {
                filterUtils.showHideItems(header, linearLayoutForChild);
            });
            header.setText(response.fullGroupItemList.get(i).getTitle());
            header.loadIcon(response.fullGroupItemList.get(i).getImage());
            // Runs the same show/hide step the header tap uses, once at build time, to set the
            // section's starting state.
            filterUtils.showHideItems(header, linearLayoutForChild);
            if (items != null) {
                int m = items.size();
                for (int n = 0; n < m; n++) {
                    PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory item = items.get(n);
                    View view2 = View.inflate(this, R.layout.permission_group_add_edit_item, null);
                    linearLayoutForChild.addView(view2);
                    // The view's R.id.id tag holds the id that getRequestParams sends. The card's
                    // plain tag holds the id that checkGroupPermission and setData match against.
                    view2.setTag(item.getCategory());
                    view2.setTag(R.id.id, item.getId());
                    LeftAvatarCard checkBox = view2.findViewById(R.id.add_edit_permission_group_item_checkbox);
                    checkBox.setBorderBackground();
                    checkBox.setTag(item.getId());
                    checkBox.setTag(R.id.id, item.getId());
                    checkBox.hideLeftImage();
                    checkBox.setTitle(item.getTitle());
                    CheckableImageView indicator = checkBox.getButton3View();
                    indicator.setVisibility(View.VISIBLE);
                    // Both the card tap and the first button open the item detail screen. They
                    // also remember this card and item for `receiver`.
                    checkBox.setCardListener(v -> {
                        Intent intent = new Intent(this, ViewPermissionGroupItemActivity.class);
                        intent.putExtra("policies", isPolicies);
                        intent.putExtra("group", item);
                        startActivity(intent);
                        currentCheckBox = checkBox;
                        currentItem = item;
                    });
                    checkBox.getButton1View().setOnClickListener(v -> {
                        Intent intent = new Intent(this, ViewPermissionGroupItemActivity.class);
                        intent.putExtra("policies", isPolicies);
                        intent.putExtra("group", item);
                        startActivity(intent);
                        currentCheckBox = checkBox;
                        currentItem = item;
                    });
                    // A manual toggle copies the indicator state into the item flag so the counter
                    // and save check stay in step.
                    indicator.setOnClickListener(v -> {
                        indicator.toggle();
                        item.check = indicator.isChecked();
                        refreshSelectedText();
                    });
                }
            }

            // Sections with no items stay in linearLayout but are hidden.
            if (items == null || items.size() == 0) {
                view.setVisibility(View.GONE);
            }

            // The header checkbox sets every card indicator and every item flag in its category to
            // its own state, then recounts.
            checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (items != null) {
                    for (int n = 0; n < linearLayoutForChild.getChildCount(); n++) {
                        View view2 = linearLayoutForChild.getChildAt(n);
                        LeftAvatarCard checkBox = view2.findViewById(R.id.add_edit_permission_group_item_checkbox);
                        checkBox.getButton3View().setChecked(isChecked);
                    }
                    for (PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory item : items) {
                        item.check = isChecked;
                    }
                    refreshSelectedText();
                }
            });
        }
    }

    /**
     * Counts set flags across the whole catalogue and writes the mode's label followed by the
     * count. Example: three flagged items give "<label> 3". With no catalogue the count is 0.
     */
    private void refreshSelectedText() {
        int cnt = 0;
        if (groupItems != null && groupItems.fullGroupItemList != null) {
            for (PermissionFullGroupItems.PermissionFullGroupItem item : groupItems.fullGroupItemList) {
                if(item.getItems() != null) {
                    for (PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory item1 : item.getItems()) {
                        if (item1.check) {
                            cnt++;
                        }
                    }
                }
            }
        }
        if (isPolicies) {
            textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android) + " " + cnt);
        } else {
            textNumber.setText(getString(R.string.permissions_assign_edit_edittext_total_android) + " " + cnt);
        }
    }

    @Override
    public void onStartRequest() {
        // Progress shown at request start is dismissed in onComplete and onError.
        showProgressDialog();
    }

    @Override
    public void onError(String errorMessage) {
        disProgressDialog();
        String error = getString(R.string.error_smth);
        // The server message is read from result.msg. A body that is not JSON or lacks that field
        // is printed and leaves the generic text.
        try {
            JSONObject object = new JSONObject(errorMessage);
            error = object.getJSONObject("result").getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        showAlertDialog(getString(R.string.application_refreshCell_item_android));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results record the request code. 700 and 701 refresh the first and
        // second signature.
        if (Activity.RESULT_OK == resultCode) {
            this.requestCode = requestCode;
            if (requestCode == 700 && viewAssignSignature != null) {
                viewAssignSignature.setResponseFirst();
            } else if (requestCode == 701) {
                if (viewAssignSignature != null) viewAssignSignature.setResponseSecond();
            }
        }
        // Result from the group picker opened in onCreate.
        if (requestCode == 445 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("selectedGroup")) {
                PermissionGroupItems.PermissionGroupItem item = (PermissionGroupItems.PermissionGroupItem) data.getSerializableExtra("selectedGroup");
                selectedGroup = item;
                if (selectedGroup != null) {
                    categoryDropdown.setText(selectedGroup.getTitle());
                    // The tag holds the group id, which getRequestParams sends as group_list.
                    categoryDropdown.setTag(selectedGroup.getId());

                    // Requests the contents of the chosen group from the group model.
                    permissionGroupModel.updateGroups(selectedGroup.getId());
                }
            }
        }
    }

    @Override
    public void setChildren(Children children) {
        for (int i = 0; i < children.getChildList().size(); i++) {
            if (children.getChildList().get(i).getId() == this.assignChild.getId()) {
                dob = new DateFormat(children.getChildList().get(i).getBirth()).getCurrentDateFormat();
                infoCellRightAvatar.setChildName(assignChild.getFirstName(), assignChild.getLastName());
                infoCellRightAvatar.getTableView().removeAllViews();
                infoCellRightAvatar.setChildDOB(dob);
                infoCellRightAvatar.setChildAge(DateUtils.getAge(children.getChildList().get(i).getBirth()));
                infoCellRightAvatar.setChildRoom(assignChild.getRoomTitle());
                if (assignPermission != null) {
                    int header = isPolicies ? R.string.policies_assign_edit_infocell_title_android : R.string.permissions_assign_edit_infocell_title_android;
                    int body = isPolicies ? R.string.policies_assign_edit_infocell_body_android : R.string.permissions_assign_edit_infocell_body_android;
                    Spannable spannable = new SpannableString(getString(header, assignChild.getFirstName()));
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_red)), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    childInfocell.setText(android.text.TextUtils.concat(spannable, "\n", getString(body,  assignChild.getFullName(), assignChild.getFirstName(), assignChild.getFirstName())));
                } else if(isPolicies) {
                    childInfocell.setText(getString(R.string.policies_assign_view_infocell,  assignChild.getFullName()));
                } else {
                    childInfocell.setText(getString(R.string.permissions_assign_view_infocell,  assignChild.getFullName()));
                }
            }
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The "time" extra carries fresh assignment data. The current child's entry is
                // located, and the assignment with the same id replaces assignPermission so that
                // its signed date is up to date.
                assignPermissionsItems = (AssignPermissionsItems) intent.getSerializableExtra("time");
                for (int i = 0; i < assignPermissionsItems.assignChildren.size(); i++) {
                    if (assignPermissionsItems.assignChildren.get(i).getId().equals(assignChild.getId())) {
                        for (int j = 0; j < assignPermissionsItems.assignChildren.get(i).getAssignPermissions(isPolicies).size(); j++) {
                            if (assignPermissionsItems.assignChildren.get(i).getAssignPermissions(isPolicies).get(j).getId_permissions(isPolicies).equals(assignPermission.getId_permissions(isPolicies))) {
                                assignPermission = assignPermissionsItems.assignChildren.get(i).getAssignPermissions(isPolicies).get(j);
                                break;
                            }
                        }
                    }
                }
                LogApp.debug("assign2", "assignPermission " + assignPermission.getDate_signed());
                // The signed date is parsed with pattern "yyyy-MM-dd HH:mm:ss" and copied field by
                // field into a UK Calendar. The month is shifted down by one because Calendar
                // months start at 0, so Joda month 3 becomes Calendar month 2.
                DateTime dateTime = DateTime.parse(assignPermission.getDate_signed(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
                Calendar calendar = Calendar.getInstance(Locale.UK);
                calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDayOfMonth());
                calendar.set(Calendar.YEAR, dateTime.getYear());
                calendar.set(Calendar.MONTH, dateTime.getMonthOfYear() - 1);
                calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHourOfDay());
                calendar.set(Calendar.MINUTE, dateTime.getMinuteOfHour());
                DateFormat dateFormat = new DateFormat(calendar);
                String strDate = dateFormat.getDateTime12hFormatted();
                // requestCode comes from the last successful activity result. Code 700 writes the
                // first signer's text, and any other code writes the second.
                if (requestCode == 700) {
                    viewAssignSignature.infocell1.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_signed_android, strDate, assignPermission.getSig_1_name(), assignChild.getFullName(), assignChild.getFirstName(), assignPermission.getTotal()));
                } else {
                    viewAssignSignature.infocell2.setText(context.getString(R.string.permissions_assign_view_spoiler_signature_infocell_signed_android, strDate, assignPermission.getSig_2_name(), assignChild.getFullName(), assignChild.getFirstName(), assignPermission.getTotal()));
                }

            } catch (Exception e) {

            }
        }
    };


    /**
     * Applies the "check" extra from the item detail screen to the remembered card and item, then
     * recounts. A missing extra counts as false.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentCheckBox.getButton3View().setChecked(intent.getBooleanExtra("check", false));
            if (currentItem != null) {
                currentItem.check = intent.getBooleanExtra("check", false);
            }
            refreshSelectedText();
        }
    };

    /**
     * Posts to the group_list_read task, with the controller set by type and the auth token
     * appended. parseResponse extracts result.complete. A value of 1 leads to parsing the group
     * list and initGroup, and anything else or a transport failure goes to onError with the raw
     * body.
     */
    public void getGroups() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(AddAssignActivity.this);
        LogApp.debug("group", "getGroups Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_read" + TotalApp.getAuthToken());
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_read" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer parser) {
                super.onSuccess(statusCode, headers, rawJsonResponse, parser);
                if (parser == 1) {
                    Gson gson = new GsonBuilder().create();
                    groupItemsList = gson.fromJson(rawJsonResponse, PermissionGroupItems.class);
                    initGroup(groupItemsList);
                } else {
                    AddAssignActivity.this.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorHandler) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorHandler);
                LogApp.debug("group", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                AddAssignActivity.this.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "getGroups Response " + rawJsonData);
                // A body without result.complete throws here, and the handler reports the throw as
                // a failure.
                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * In edit mode, shows the group whose id equals the assignment's saved group_list. The id is
     * kept as the tag so a save sends it again. With no match the dropdown is left as it is, and
     * if several groups match, the last one wins.
     */
    private void initGroup(PermissionGroupItems permissionGroupItems) {
        for (int i = 0; i < permissionGroupItems.groupItemList.size(); i++) {
            if (assignPermission != null && assignPermission.getGroup_list() != null && assignPermission.getGroup_list().equals(permissionGroupItems.groupItemList.get(i).getId())) {
                categoryDropdown.setText(permissionGroupItems.groupItemList.get(i).getTitle());
                categoryDropdown.setTag(permissionGroupItems.groupItemList.get(i).getId());
            }
        }
    }

    @Override
    public void setData(String data) {
        lowPermissionsItems = gson.fromJson(data, LowPermissionsItems.class);
        if (lowPermissionsItems != null) {
            // Hands the saved parents to the signature panel. viewAssignSignature exists only in
            // edit mode, which is the only mode that requests this data.
            viewAssignSignature.setParents(lowPermissionsItems.getParents());

            // For each loaded category, the saved items with the same category are matched against
            // every card on the screen by card tag. The model items in that category are matched
            // by their id.
            int permissionSize = lowPermissionsItems.getPermissions(isPolicies).size();
            int cnt = 0;
            for (int j = 0; j < groupItems.fullGroupItemList.size(); j++) {
                PermissionFullGroupItems.PermissionFullGroupItem item = groupItems.fullGroupItemList.get(j);
                for (int i = 0; i < permissionSize; i++) {
                    LowPermissionsItems.LowPermissionItem lowPermission = lowPermissionsItems.getPermissions(isPolicies).get(i);
                    // Saved entries without a category or without items are skipped.
                    if (lowPermission.getCategory() != null && lowPermission.items.size() > 0) {
                        if (item.getCategory() == null) continue;
                        if (item.getCategory().equals(lowPermission.getCategory())) {
                            for (int k = 0; k < lowPermission.items.size(); k++) {
                                for (int p = 0; p < linearLayout.getChildCount(); p++) {
                                    LinearLayout linearLayoutForChild = linearLayout.getChildAt(p).findViewById(R.id.layoutForFragment);
                                    for (int q = 0; q < linearLayoutForChild.getChildCount(); q++) {
                                        LeftAvatarCard checkBox = linearLayoutForChild.getChildAt(q).findViewById(R.id.add_edit_permission_group_item_checkbox);
                                        String tag = checkBox.getTag().toString();
                                        // Saved ids are compared as strings with the card tags
                                        // across all sections. cnt counts each card that matches.
                                        if (lowPermission.items.get(k).getId().equals(tag)) {
                                            checkBox.getButton3View().setChecked(true);
                                            cnt++;
                                        }
                                    }
                                }
                                // The flags are set only within the catalogue entry whose category
                                // matches, keeping the counter and save check in step with the
                                // ticked cards.
                                for (PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory category : item.getItems()) {
                                    if (lowPermission.items.get(k).getId().equals(category.getId())) {
                                        category.check = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Example: saved ids "5" and "8" that each match one card give cnt 2, so the label
            // ends in " 2".
            textNumber.setText(getString(isPolicies ? R.string.policies_assign_edit_edittext_total_android : R.string.permissions_assign_edit_edittext_total_android)+" "+cnt);

        }

        // A preset chosen before the saved selection arrived replaces that selection.
        if(selectedGroup != null) {
            checkGroupPermission();
        }
    }

    @Override
    public void onAdded() {
        // Success closes the screen with RESULT_OK so the caller can refresh.
        ToastUtilsKt.showSuccessSave(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onRemove(String signatureTaskUrl) {
    }

    @Override
    public void onSignatureRemoved(SignatureManageView manageView) {
        // The two signature views map to the first and second signature of the panel.
        if (manageView.getId() == R.id.policies_assign_sing_view1) {
            viewAssignSignature.deleteFirstSignature();
        } else if (manageView.getId() == R.id.policies_assign_sing_view2) {
            viewAssignSignature.deleteSecondSignature();
        }
    }

    @Override
    public void onSignatureAdded(SignatureManageView manageView) {
        if (manageView.getId() == R.id.policies_assign_sing_view1) {
            viewAssignSignature.setResponseFirst();
        } else if (manageView.getId() == R.id.policies_assign_sing_view2) {
            viewAssignSignature.setResponseSecond();
        }
    }
}
