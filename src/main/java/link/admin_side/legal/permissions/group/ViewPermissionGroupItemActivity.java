/*
 * Shows one permission or policy item read-only. onCreate takes the item id from a serialized
 * entry in the Intent, creates a PermissionGroupModel with this activity as its view, and requests
 * the item. The model then calls back onStartRequest, then onComplete or onError. onComplete turns
 * the reply's item object into a CategoryItem with Gson and fills the card and the HTML content
 * view. The policies flag picks the toolbar text, labels, icon and server controller, and is
 * written to saved state.
 */
package link.admin_side.legal.permissions.group;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.legal.permissions.assign.data.LowPermissionsItems;
import link.admin_side.legal.permissions.group.models.PermissionFullGroupItems;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPermissionGroupItemActivity extends ActivityNavigateMoxy implements
        PermissionGroupView {

    LowPermissionsItems.LowPermissionItem.LowPermissionItemPart permissionItemPart;
    public static final String PERMISSION_VIEW_CHECK = "babys_permission_view_check";
    public CategoryItems categoryItems;
    public PermissionGroupModel permissionGroupModel;
    public PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory permissionGroupItem;
    private CheckBox checkBox;
    private CategoryItems.CategoryItem currentItem;
    private String categoryTitle;
    private String viewId;
    private boolean showCheck;
    private boolean isPolicies = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, setup stops here, so no
        // layout is inflated and no request is sent.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.fragment_view_perm_group_item);

        // Read before the model is built, because the same flag selects the controller the item
        // request goes to.
        isPolicies = getIntent().getBooleanExtra("policies", false);
        if (isPolicies) {
            setTextToActionBar(getString(R.string.policies_view_toolbar));
        } else {
            setTextToActionBar(getString(R.string.permissions_view_toolbar));
        }

        try {
            final Intent intent = getIntent();
            permissionGroupItem = (PermissionFullGroupItems.PermissionFullGroupItem.GroupItemCategory) intent.
                    getSerializableExtra("group");
            permissionItemPart = (LowPermissionsItems.LowPermissionItem.LowPermissionItemPart)
                    intent.getSerializableExtra("groupLow");
            categoryTitle = intent.getStringExtra("categoryTitle");

            // A full group entry wins over the low-permission part when both extras are present.
            // If neither is present, viewId stays null and Long.parseLong throws. The catch below
            // then shows the exception message as an alert instead of loading anything.
            if (permissionGroupItem != null)
                viewId = permissionGroupItem.getId();
            else if (permissionItemPart != null)
                viewId = permissionItemPart.getId();

            permissionGroupModel = new PermissionGroupModel(ViewPermissionGroupItemActivity.this, this, isPolicies);
            showCheck = getIntent().getBooleanExtra("check", false);
            permissionGroupModel.getItem(Long.parseLong(viewId));
        } catch (Exception exp) {
            Crouton.makeText(this, "" + exp.getMessage(), Style.ALERT).show();
        }
    }

    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }

    @Override
    public void onComplete(String jsonString) {
        // Hides the progress shown by onStartRequest before the reply is parsed.
        disProgressDialog();
        if (jsonString != null) {
            final Gson mGson = new GsonBuilder().create();
            JsonObject response = mGson.fromJson(jsonString, JsonObject.class);
            // If the reply has no item key, Gson turns the missing element into a null item, and
            // the error message is shown instead of the card.
            JsonElement itemObject = response.get("item");

            CategoryItems.CategoryItem item = mGson.fromJson(itemObject, CategoryItems.CategoryItem.class);
            currentItem = item;

            if (item != null) initView(item);
            else showErrorMsg(getString(R.string.error));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("policies", isPolicies);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so the saved flag replaces the Intent value
        // for later rendering. The request already sent in onCreate used the Intent value.
        isPolicies = savedInstanceState.getBoolean("policies");
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    @Override
    public void onError(String jsonString) {
        disProgressDialog();
        String msg = "";
        try {
            // A null body is parsed as an empty string, which throws. In that case, or when
            // result.msg is missing, msg stays "" and the failure is shown with an empty message.
            JSONObject jsonObject = new JSONObject(jsonString != null ? jsonString : "");
            msg = jsonObject.getJSONObject("result").getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CroutonUtils.showMsgFailure(this, msg);
    }

    private void initView(CategoryItems.CategoryItem item) {
        // The N/A defaults cover items whose title, category title or review date is null or
        // empty.
        int titleItem = isPolicies ? R.string.policies_view_item_category : R.string.permissions_view_item_category;
        String catTitle = getString(R.string.n_a);
        if (!TextUtils.isEmpty(item.getTitle())) catTitle = item.getTitle();
        String itemCategoryTitle = getString(R.string.n_a);
        if (!TextUtils.isEmpty(item.getCategory_title())) itemCategoryTitle = item.getCategory_title();

        // The card is filled with the title, one row for the category, and one row for the
        // formatted review date.
        LeftAvatarCard card = findViewById(R.id.fragment_view_perm_group_card);
        int iconRes = isPolicies ? R.drawable.ic_policies : R.drawable.ic_permissions;
        card.setLeftImageIcon(iconRes);
        card.setTitle(catTitle);
        card.showTableView();
        card.addTitleAndValue(titleItem, itemCategoryTitle);

        String date = getString(R.string.n_a);
        if (!TextUtils.isEmpty(item.getReview())) date = new DateFormat(item.getReview()).getCurrentDateFormat();
        card.addTitleAndValue(getString(R.string.add_permission_text_2), date);

        InfocellView infocellView = findViewById(R.id.textItem);
        infocellView.getTextView().setTypeface(TotalApp.typefaceAverage);
        if (!TextUtils.isEmpty(item.getContent())) {
            // Real newlines and the two-character sequence backslash-n both become <br/>. Carriage
            // returns in either form are dropped, and backslash-quote becomes an apostrophe
            // entity, so escaped server text renders as HTML. For example, a, backslash, n, b
            // becomes a<br/>b. When content is empty, the view keeps whatever text the layout gave
            // it.
            infocellView.setText(Html.fromHtml(item.getContent().replace("\n", "<br/>")
                    .replace("\\n", "<br/>")
                    .replace("\r", "")
                    .replace("\\r", "")
                    .replace("\\'", "&#39")));
        }
    }

    @Override
    public void onRemove(String newItem) {
    }

}
