/*
 * Adds a new permission or policy, or edits an existing one, through a form of category, title,
 * optional review date and description. onCreate reads the policies flag and an optional
 * "category" extra; that extra is the item being edited, and its presence switches the toolbar,
 * the info text, the prefill and the save call to edit mode. The category presenter fetches
 * categories on start and again on each "babys_permission_added_item" local broadcast. The
 * category is picked in a separate activity whose result returns under request code 445. Saving
 * checks the required fields, builds the request params and hands them to PermissionModel, whose
 * onAdded callback broadcasts the change and closes the screen.
 */
package link.admin_side.legal.permissions.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.legal.permissions.category.PermissionsSelectCategoryActivity;
import link.admin_side.legal.permissions.category.model.CategoriesModelItems;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;
import link.admin_side.legal.permissions.category.view.PermissionCategoryView;
import link.admin_side.legal.permissions.group.ItemAdded;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class PermissionAddEditActivity extends BaseViewActivity implements PermissionGroupView, ItemAdded, PermissionCategoryView {

  private        boolean              isPolicies         = false;
  /**
   * The last category returned by the picker; the selector's tag, not this field, holds the id
   * that gets sent.
   */
  private        CategoriesModelItems.CategoriesModelItem selectedCategory = null;
  public static final String          EXTRAS_KEY_SELECTED_CATEGORY = "selectedCategory";
  private        TextInputField       categorySelector;
  private        TextInputField       editTitle;
  private        TextInputField       editDate;
  private        TextInputField       editDesc;
  private        PermissionModel      permissionModel;
  private        CategoriesModelItems categoriesModelItems;
  /**
   * The localised word for permission or policy.
   */
  public         String               type;
  /**
   * The permission or policy being edited, or null when adding a new one.
   */
  private        CategoryItems.CategoryItem categoryItem;

  @InjectPresenter
  PermissionCategoryPresenter permissionCategoryPresenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If the base class finished the activity during its onCreate, none of the setup below runs.
    if (isFinishing()) return;
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    isPolicies = getIntent().getBooleanExtra("policies", false);
    setContentView((isPolicies) ? R.layout.policy_manage_item : R.layout.permission_manage_item);

    // Set before initMain triggers the category fetch.
    permissionCategoryPresenter.setType((!isPolicies) ? "permissions" : "policies");

    InfocellHelperView infocellHelperView = findViewById(R.id.permission_policy_manage_item_infocell);
    addInfoCellHelper(infocellHelperView);

    type = getString((isPolicies) ? R.string.policy : R.string.permission);
    try {
      // A missing extra gives null and add mode; an extra of another type throws
      // ClassCastException, which is caught below.
      categoryItem = (CategoryItems.CategoryItem) getIntent().getSerializableExtra("category");

      if (categoryItem == null) {
        if (isPolicies) {
          toolbar.setText(R.string.policies_add_toolbar);
          infocellHelperView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policies_add_infocell))));
        } else {
          infocellHelperView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_add_infocell))));
          toolbar.setText(R.string.permissions_add_toolbar);
        }
      } else {
        if (isPolicies) {
          toolbar.setText(R.string.policies_edit_toolbar);
          infocellHelperView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policies_edit_infocell_android, categoryItem.getTitle()))));
        } else {
          toolbar.setText(R.string.permissions_edit_toolbar);
          infocellHelperView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_edit_infocell_android, categoryItem.getTitle()))));
        }
      }
      permissionModel = new PermissionModel(this, this, isPolicies);
      initMain();
    } catch (Exception e) {
      // Any setup failure is shown as an alert; a null exception message shows as the text "null".
      Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
    }
  }

  private void initMain() {
    categorySelector = findViewById(R.id.perm_policy_manage_dropdown);
    categorySelector.setRequired(true);
    // The chosen category comes back through onActivityResult with request code 445
    categorySelector.setPickerMode(view -> {
      Intent intent = new Intent(PermissionAddEditActivity.this, PermissionsSelectCategoryActivity.class);
      intent.putExtra("policies", isPolicies);
      startActivityForResult(intent, 445);
    });
    editTitle = findViewById(R.id.permTitle);
    editTitle.setRequired(true);

    editDate = findViewById(R.id.permDate);
    editDate.setPickerMode(view -> DateUtils.showDateDialogFormat(PermissionAddEditActivity.this, editDate.getEditField()));

    editDesc = findViewById(R.id.permDesc);
    editDesc.setRequired(true);

    final Button addBtn = findViewById(R.id.button);
    addBtn.setOnClickListener(v -> {
      // All three required fields are marked before the checks below collect what is missing.
      categorySelector.validateInput();
      editTitle.validateInput();
      editDesc.validateInput();

      List<String> fields = new ArrayList<>();
      if (android.text.TextUtils.isEmpty(editTitle.getText().toString())) {
        fields.add(getString(R.string.permissions_add_alert_emptyFields_title));
      }
      if (android.text.TextUtils.isEmpty(editDesc.getText().toString())) {
        fields.add(getString(R.string.permissions_add_alert_emptyFields_description));
      }
      // The tag holds the category id and is set only by the picker result or the edit prefill, so
      // an untouched selector counts as empty.
      if (categorySelector.getTag() == null) {
        fields.add(getString(R.string.permissions_add_alert_emptyFields_category));
      }

      // For example, an empty title and no category give two entries joined into one alert, and
      // nothing is sent.
      if (fields.size() != 0) {
        showDialogNotAll(TextUtils.getDataToAlert(fields));
      } else {
        // A non-null edited item chooses the edit call, and getRequestParams then adds its id.
        if (categoryItem != null) {
          permissionModel.editPermission(getRequestParams(), PermissionAddEditActivity.this);
        } else {
          permissionModel.addPermission(getRequestParams(), PermissionAddEditActivity.this);
        }
      }
    });

    // Registered here and removed in onDestroy; onAdded sends this same action.
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_permission_added_item"));
    permissionCategoryPresenter.getCategories();

    if (categoryItem != null) {
      editTitle.setText(categoryItem.getTitle());
      // The review date is shown only when DateUtils accepts it; otherwise the field stays empty.
      if (DateUtils.isValidDate(categoryItem.getReview())) {
        editDate.setText(new DateFormat(DateUtils.getRightDate(categoryItem.getReview())).getCurrentDateFormat());
        // The tag keeps getRightDate's value, which getRequestParams sends as starting, while the
        // text shows the display format.
        editDate.getEditField().setTag(DateUtils.getRightDate(categoryItem.getReview()));
      }
      // Real and escaped newlines both become <br/>, carriage returns are dropped so Html.fromHtml
      // keeps the line breaks, and an escaped single quote becomes the text &#39.
      editDesc.setText(Html.fromHtml(categoryItem.getContent().replace("\n", "<br/>")
                                                 .replace("\\n", "<br/>")
                                                 .replace("\r", "")
                                                 .replace("\\r", "")
                                                 .replace("\\\'", "&#39")));
      // The tag gets the category id and the text gets its title, the same pair the picker result
      // sets.
      categorySelector.setTag(categoryItem.getCategory());
      categorySelector.setText(categoryItem.getCategory_title());
    }
  }

  @ProvidePresenter
  public PermissionCategoryPresenter providePresenter() {
    return new PermissionCategoryPresenter(NetworkUtils.getAsyncHttp(this));
  }

  RequestParams getRequestParams() {
    RequestParams params = new RequestParams();
    params.put("title", editTitle.getText().toString());
    params.put("content", editDesc.getText().toString());
    // starting is sent only when the date field has text, and its value comes from the edit
    // field's tag rather than the visible text.
    if (!android.text.TextUtils.isEmpty(editDate.getText())) {
      params.put("starting", editDate.getEditField().getTag().toString());
    }
    // The category id comes from the selector's tag.
    params.put("category", categorySelector.getTag());

    if (categoryItem != null) {
      // Edits send the item's id; adds leave it out.
      params.put("id", categoryItem.getId());
    }

    return params;
  }

  BroadcastReceiver receiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Categories are fetched again each time the added-item action is broadcast.
      permissionCategoryPresenter.getCategories();
    }

  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
  }

  /**
   * Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE; only VISIBLE becomes GONE.
   */
  public void showHideItems(LinearLayout id) {
    if (id.getVisibility() == View.VISIBLE) {
      id.setVisibility(View.GONE);
    } else {
      id.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void showProgress() {

  }

  @Override
  public void hideProgress() {

  }

  @Override
  public void onRemove(String id) {

  }

  @Override
  public void onComplete(String rawJsonData) {
    disProgressDialog();
    if (rawJsonData != null) {
      // The parsed categories are kept in categoriesModelItems.
      categoriesModelItems = new GsonBuilder().create().fromJson(rawJsonData, CategoriesModelItems.class);
      initView(categoriesModelItems);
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
    // Restores the flag saved in onSaveInstanceState, reading false if it is absent.
    isPolicies = savedInstanceState.getBoolean("policies");
  }

  @Override
  public void onStartRequest() {
    showProgressDialog();
  }

  @Override
  public void onError(String rawJsonData) {
    disProgressDialog();
    String message = "";
    try {
      JSONObject jsonObject = new JSONObject(rawJsonData);
      JSONObject result     = jsonObject.getJSONObject("result");
      message = result.getString("msg");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The failure notice is shown even when message stayed empty because the body lacked
    // result.msg.
    CroutonUtils.showMsgFailure(this, message);
  }

  @Override
  public void onRemoveError(String rawJsonData) {
  }

  private void initView(CategoriesModelItems groupItems) {

  }

  @Override
  public void onAdded() {
    // Notifies receivers of this action, including the one registered in initMain, before the
    // screen closes.
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_permission_added_item"));
    // Going back is skipped when the activity is already finishing.
    if (!isFinishing()) onBackPressed();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful result from the picker started with 445 is handled; a cancelled pick keeps
    // the previous choice.
    if (requestCode == 445 && resultCode == RESULT_OK) {
      if (data != null && data.hasExtra(EXTRAS_KEY_SELECTED_CATEGORY)) {
        selectedCategory = (CategoriesModelItems.CategoriesModelItem) data.getSerializableExtra(EXTRAS_KEY_SELECTED_CATEGORY);
        if (selectedCategory != null) {
          categorySelector.setText(selectedCategory.getTitle());
          // Setting the tag satisfies the empty-category check and supplies the id sent as
          // category.
          categorySelector.setTag(selectedCategory.getId());
        }
      }
    }
  }
}
