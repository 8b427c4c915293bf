/*
 * Screen that creates a new permission or policy group, or edits an existing one. onCreate reads
 * the "policies" and optional "group" extras to pick its texts. It then asks PermissionGroupModel
 * for either the full item list (readGroups) or the list plus the group's current assignments
 * (updateGroups). onComplete parses the reply with Gson, and initView builds one collapsible
 * spoiler per category with one checkable card per item; each toggle is mirrored into the item's
 * check flag, which refreshSelectedText counts. On save, getRequestParams reads the checked cards
 * from the view tree and passes them to addGroup or editGroup; onAdded broadcasts
 * "babys_permission_added" and leaves.
 */
package link.admin_side.legal.permissions.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import java.util.Collections;

import link.admin_side.legal.permissions.group.models.PermissionFullGroupItems;
import link.admin_side.legal.permissions.group.models.PermissionGroupItems;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.FilterUtils;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEditGroupActivity extends BaseViewActivity implements PermissionGroupView,ItemAdded {
    /**
     * Null means add mode; non-null means this group is being edited, and its id is sent with the
     * save request.
     */
    private PermissionGroupItems.PermissionGroupItem permissionGroupItem = null;
    private PermissionGroupModel permissionGroupModel;
    /**
     * Chooses between the policy and permission strings everywhere on the screen; it is also saved
     * and restored with the instance state.
     */
    private boolean isPolicies;
    private LinearLayout linearLayout;
    private FilterUtils filterUtils;
    /**
     * Last payload parsed in onComplete; refreshSelectedText counts check flags from it.
     */
    private PermissionFullGroupItems groupItems;
    private TextView textNumber;
    private TextInputField titleName;
    /**
     * Card whose detail screen was opened most recently; the receiver writes the returned check
     * state into it.
     */
    private LeftAvatarCard currentCheckBox;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Applies the "check" extra, which defaults to false, to the toggle of the last opened
            // card; only the toggle's state is set here.
            currentCheckBox.getButton3View().setChecked(intent.getBooleanExtra("check", false));
        }};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base class's onCreate has already finished the activity.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_manage_permission_group);
        isPolicies = getIntent().getBooleanExtra("policies", false);
        final InfocellHelperView topInfocell = findViewById(R.id.manage_permission_group_top_infocell);
        final InfocellHelperView infocell = findViewById(R.id.manage_permission_group_infocell);
        addInfoCellHelper(topInfocell);
        addInfoCellHelper(infocell);
        titleName = findViewById(R.id.childEdit);
        titleName.setRequired(true);

        textNumber = findViewById(R.id.textNumber);
        filterUtils = new FilterUtils();
        permissionGroupItem = (PermissionGroupItems.PermissionGroupItem)getIntent().getSerializableExtra("group");
        permissionGroupModel = new PermissionGroupModel(this,this, isPolicies);
        final Button button =  findViewById(R.id.manage_permission_group_btn);
        // Four text combinations: add or edit, each for policies or permissions; the edit texts
        // embed the group's title.
        if(permissionGroupItem == null) {
            if(isPolicies) {
                toolbar.setText(R.string.policyGroup_add_toolbar);
                titleName.setSecondaryHint(R.string.policyGroup_add_edittext_titlePlaceholder);
                topInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policyGroup_add_infocell))));
                textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android));

                infocell.setText(getString(R.string.policyGroup_add_spoiler_infocell));
            } else {
                toolbar.setText(R.string.permissionGroup_add_toolbar);
                topInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissionGroup_add_infocell))));
            }
        } else {
            if(isPolicies) {
                toolbar.setText(R.string.policyGroup_edit_toolbar);
                topInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policyGroup_edit_infocell_android,permissionGroupItem.getTitle()))));
                textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android));
                infocell.setText(getString(R.string.policyGroup_edit_spoiler_infocell));
                titleName.setSecondaryHint(R.string.policyGroup_add_edittext_titlePlaceholder);
            } else {
                toolbar.setText(R.string.permissionGroup_edit_toolbar);
                topInfocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissionGroup_edit_infocell_android,permissionGroupItem.getTitle()))));
            }
        }

        // validateInput marks the field; the actual gate is the emptiness check. A non-empty title
        // saves as edit when permissionGroupItem exists and as add otherwise. An empty title shows
        // a dialog worded for policies or permissions.
        button.setOnClickListener(view -> {
            titleName.validateInput();
            if(!android.text.TextUtils.isEmpty(titleName.getText()))
                if(permissionGroupItem != null) {
                    permissionGroupModel.editGroup(getRequestParams(), this);
                } else {
                    permissionGroupModel.addGroup(getRequestParams(), this);
                }
            else {
                if(isPolicies) {
                    showDialogNotAll(getString(R.string.policyGroup_add_alert_emptyFields_groupTitleMissing));

                } else {
                    showDialogNotAll(getString(R.string.permissionGroup_add_alert_emptyFields_groupTitleMissing));
                }
            }
        });
        linearLayout = findViewById(R.id.layoutForFragmentView);
        if(groupItems != null) {
            if (permissionGroupItem != null)
                titleName.setText(permissionGroupItem.getTitle());
            initView(groupItems);
        } else {
            // Shows a total of 0 until the item list arrives.
            if(!isPolicies)
                textNumber.setText(getString(R.string.permissions_assign_edit_edittext_total_android) + " 0");
            else
                textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android) + " 0");
            // In edit mode the group's id is sent so the reply also carries its current
            // assignments, which initView uses to pre-check cards.
            if(permissionGroupItem != null) {
                permissionGroupModel.updateGroups(permissionGroupItem.getId());
            } else permissionGroupModel.readGroups();
        }

        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_permission_view_check"));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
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
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Walks the spoilers in linearLayout, reading each category number from the
     * R.id.legal_category tag. For every checked card it stores that item's id (the child's tag)
     * under keys "1", "2" and so on. Example: in category 3, with items tagged "10" and "12"
     * checked, it sends category_3 = {"1":"10","2":"12"}. Categories with no checks are left out.
     * The state is read from the views, not from the check flags.
     */
    RequestParams getRequestParams(){
        RequestParams params = new RequestParams();
        params.put("title", this.titleName.getText());
        if(permissionGroupItem != null)
            params.put("id", permissionGroupItem.getId());

        String parametrs = null;
        for(int i = 0; i < linearLayout.getChildCount(); i++) {
            String category = (String) linearLayout.getChildAt(i).findViewById(R.id.spoiler_w_content_las).getTag(R.id.legal_category);
            LinearLayout layout = linearLayout.getChildAt(i).findViewById(R.id.spoiler_w_content_layout);
            JSONObject jsonObject = new JSONObject();
            int index = 0;
            for(int z = 0; z < layout.getChildCount(); z++) {
                View view = layout.getChildAt(z);
                if(((LeftAvatarCard)view.findViewById(R.id.add_edit_permission_group_item_checkbox)).getButton3View().isChecked()) {
                    index++;
                    try {
                        jsonObject.put(String.valueOf(index), view.getTag());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Names of categories with checks are joined with a trailing colon each. For example,
            // categories 3 and 5 give parametr = "category_3:category_5:". When nothing is
            // checked, parametr is not sent at all.
            if(jsonObject.length() > 0) {
                if(parametrs != null) {
                    parametrs += "category_" + category + ":";
                } else {
                    parametrs = "category_" + category + ":";
                }
                params.put("category_" + category, jsonObject);
            }
        }
        if(parametrs != null) {
            params.put("parametr", parametrs);
        }
        return params;
    }

    /**
     * Parses the full reply into groupItems and finds the views again before building the list. A
     * null response is ignored apart from closing the progress dialog.
     */
    @Override
    public void onComplete(String response) {
        disProgressDialog();
        if( response != null) {
            Gson gson = new GsonBuilder().create();
            groupItems = gson.fromJson(response, PermissionFullGroupItems.class);

            linearLayout = findViewById(R.id.layoutForFragmentView);
            textNumber = findViewById(R.id.textNumber);
            titleName = findViewById(R.id.childEdit);
            if(permissionGroupItem != null)
                titleName.setText(permissionGroupItem.getTitle());
            initView(groupItems);

        }
    }
    /**
     * Sorts the categories by title, ignoring case, with a null title treated as "". For example,
     * "beta", "Alpha" and null end up ordered null, "Alpha", "beta". It then inflates one spoiler
     * per category, filled with item cards.
     */
    private void initView(PermissionFullGroupItems groupItems) {
        if(groupItems != null && groupItems.fullGroupItemList != null) {
            int size = groupItems.fullGroupItemList.size();
            Collections.sort(groupItems.fullGroupItemList, (left, right) ->
                    (left.getTitle() != null ? left.getTitle() : "").compareToIgnoreCase(right.getTitle() != null ? right.getTitle() : "")
            );

            for (int i = 0; i < size; i++) {
                PermissionFullGroupItems.PermissionFullGroupItem group = groupItems.fullGroupItemList.get(i);
                final View view = View.inflate(this, R.layout.spoiler_w_content, null);
                final LinearLayout layout = view.findViewById(R.id.spoiler_w_content_layout);
                final LeftIconSpoiler spoiler = view.findViewById(R.id.spoiler_w_content_las);
                spoiler.getTitleView().setMaxLines(2);

                // The category number is kept on the spoiler so getRequestParams can name the
                // category_<n> key.
                spoiler.setTag(R.id.legal_category, group.getCategory());
                final CheckBox checkBoxView = spoiler.getCheckBoxView();
                checkBoxView.setVisibility(View.VISIBLE);
                spoiler.setText(StringUtils.capitalize(group.getTitle()));
                spoiler.loadIcon(group.getImage());
                spoiler.setOnClickListener(v->filterUtils.showHideItems(spoiler, layout));
                // Applies the same show/hide toggle once at build time, in addition to the click
                // listener.
                filterUtils.showHideItems(spoiler, layout);
                if (group.getItems() != null) {
                    int size1 = group.getItems().size();
                    for (int j = 0; j < size1; j++) {
                        PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory category = group.getItems().get(j);
                        final View child = View.inflate(this, R.layout.permission_group_add_edit_item, null);
                        layout.addView(child);
                        // Item id stored on the row; getRequestParams reads it back as the value
                        // it sends.
                        child.setTag(category.getId());
                        final LeftAvatarCard card = child.findViewById(R.id.add_edit_permission_group_item_checkbox);
                        card.setBorderBackground();
                        card.setTitle(category.getTitle());
                        card.hideLeftImage();
                        final CheckableImageView button3 = card.getButton3View();
                        button3.setVisibility(View.VISIBLE);
                        // Both the button and the card open the detail screen with this item and
                        // the policy flag. They remember the card so the
                        // "babys_permission_view_check" broadcast can update it.
                        card.getButton1View().setOnClickListener(v->{
                            Intent intent = new Intent(this, ViewPermissionGroupItemActivity.class);
                            intent.putExtra("policies", isPolicies);
                            intent.putExtra("group", category);
                            startActivity(intent);
                            currentCheckBox = card;
                        });
                        card.setCardListener(v->{
                            Intent intent = new Intent(this, ViewPermissionGroupItemActivity.class);
                            intent.putExtra("policies", isPolicies);
                            intent.putExtra("group", category);
                            startActivity(intent);
                            currentCheckBox = card;
                        });
                        // Keeps the view toggle, the item's check flag and the displayed total in
                        // step.
                        button3.setOnClickListener(v->{button3.toggle(); category.check = button3.isChecked(); refreshSelectedText();});
                        // Pre-check the items already assigned to the edited group
                        if (permissionGroupItem != null && groupItems.group != null) {
                            // Edit mode: for each assignment block whose category_num equals this
                            // category, each assigned id is compared with this item's id. The item
                            // id is parsed with Integer.parseInt, which throws
                            // NumberFormatException for a non-numeric id. A match sets both the
                            // toggle and the check flag.
                            for (int k = 0; k < groupItems.group.getContent().size(); k++) {
                                if (groupItems.fullGroupItemList.get(i).getCategory().equals(groupItems.group.getContent().get(k).getCategory_num())) {
                                    for (int l = 0; l < groupItems.group.getContent().get(k).getItems().size(); l++) {
                                        if (Integer.parseInt(category.getId()) == groupItems.group.getContent().get(k).getItems().get(l)) {
                                            button3.setChecked(true);
                                            category.check = true;
                                        }
                                    }
                                }
                                // Recomputes the total after each assignment block is checked.
                                refreshSelectedText();
                            }
                        }
                    }
                }

                // Spoilers for categories with a null or empty item list are built but never
                // added, so getRequestParams never sees them.
                if (groupItems.fullGroupItemList.get(i).getItems() != null && !groupItems.fullGroupItemList.get(i).getItems().isEmpty()) {
                    linearLayout.addView(view);
                }
                int finalI = i;
                // The header checkbox sets every item toggle and check flag in its category to the
                // same state, then updates the total. finalI holds the loop index because the
                // lambda needs an effectively final value.
                checkBoxView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if(groupItems.fullGroupItemList.get(finalI).getItems() != null) {
                        for(int z = 0; z < layout.getChildCount(); z++) {
                            LeftAvatarCard card = layout.getChildAt(z).findViewById(R.id.add_edit_permission_group_item_checkbox);
                            card.getButton3View().setChecked(isChecked);
                        }
                        for(PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory category : groupItems.fullGroupItemList.get(finalI).getItems()) {
                            category.check = isChecked;
                        }
                        refreshSelectedText();
                    }



                });
            }
        }


    }

    /**
     * Counts the check flags across all categories, not the view states. For example, 2 checked in
     * one category and 3 in another shows the label followed by " 5".
     */
    private void refreshSelectedText() {
        int index = 0;
        if(groupItems != null && groupItems.fullGroupItemList != null) {
            for(PermissionFullGroupItems.PermissionFullGroupItem item : groupItems.fullGroupItemList) {
                if (item.getItems() != null) {
                    for (PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory category : item.getItems()) {
                        if(category.check)
                            index++;
                    }
                }
            }
        }
        if(isPolicies)
            textNumber.setText(getString(R.string.policies_assign_edit_edittext_total_android) + " " + index);
        else
            textNumber.setText(getString(R.string.permissions_assign_edit_edittext_total_android) + " " + index);
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    /**
     * Reads result.msg from the error body. Any parse failure, whether a null, non-JSON or
     * incomplete body, leaves msg as "" and still shows the failure message.
     */
    @Override
    public void onError(String response) {
        disProgressDialog();
        String msg = "";
        try {
            JSONObject json = new JSONObject(response);
            msg = json.getJSONObject("result").getString("msg");
        } catch (Exception e) {
            e.printStackTrace();

        }

        CroutonUtils.showMsgFailure(this, msg);
    }
    /**
     * Tells local listeners a group was saved, then goes back.
     */
    @Override
    public void onAdded() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_permission_added"));
        onBackPressed();
    }
    @Override
    public void onRemove(String id) {

    }


}
