/*
 * Shows the detail of one permission or policy. It takes the item passed in the "permission"
 * extra, fetches the full list through PermissionGroupModel, finds the entry with the same id and
 * fills the card and content views from that fetched copy. Results arrive through the
 * PermissionGroupView callbacks this class implements: onStartRequest shows progress, onComplete
 * parses the JSON and builds the view, and onError shows a failure message.
 */
package link.admin_side.legal.permissions.permission.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.legal.permissions.group.PermissionGroupModel;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;

import org.json.JSONObject;

public class PermissionViewItemActivity extends ActivityNavigateMoxy implements PermissionGroupView {

    /**
     * Only its id is used, to pick the matching entry out of the fetched list.
     */
    CategoryItems.CategoryItem modelItem;
    private boolean isPolicies = false;
    public PermissionGroupModel permissionGroupModel;
    public CategoryItems categoryItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup stops if the base class has already started finishing this activity.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.fragment_view_perm_group_item);
        isPolicies = getIntent().getBooleanExtra("policies", false);
        setTextToActionBar(getString(isPolicies ? R.string.policies_view_toolbar :
                R.string.permissions_view_toolbar));
        // Exceptions thrown here, such as a failed cast of the extra, are shown as an alert
        // instead of ending the activity.
        try {
            modelItem = (CategoryItems.CategoryItem) getIntent().getSerializableExtra(
                    "permission"
            );
            permissionGroupModel = new PermissionGroupModel(this, this, isPolicies);
            permissionGroupModel.getItems();
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    @Override
    public void onComplete(String items) {
        disProgressDialog();
        if (items != null) {
            Gson gson = new GsonBuilder().create();
            categoryItems = gson.fromJson(items, CategoryItems.class);

            LogApp.debug("typeGroup", "categoryItems " + categoryItems.items.size());
            initView(categoryItems);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag is restored in onRestoreInstanceState, which runs after onCreate has already
        // read it from the intent.
        outState.putBoolean("policies", isPolicies);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isPolicies = savedInstanceState.getBoolean("policies");
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    @Override
    public void onError(String error) {
        disProgressDialog();
        try {
            // Expects an error body of the form {"result":{"msg":...}}; any other string,
            // including one that is not JSON, falls back to the generic error message.
            CroutonUtils.showMsgFailure(this, new JSONObject(error).getJSONObject("result").getString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
            CroutonUtils.showMsgFailure(this, getString(R.string.error_smth));
        }
    }

    @Override
    public void onRemove(String id) {

    }

    /**
     * Scans for the first entry whose id equals the passed item's id; if none matches, the views
     * keep their layout defaults.
     */
    private void initView(CategoryItems categoryItems) {
        int idTittle = isPolicies ? R.string.policies_view_item_category : R.string.permissions_view_item_category;
        String na = getString(R.string.n_a);
        final int size = categoryItems.items.size();

        for (int i = 0; i < size; i++) {
            if (categoryItems.items.get(i).getId().equals(modelItem.getId())) {
                CategoryItems.CategoryItem item = categoryItems.items.get(i);
                String title = !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : na;
                String category = !TextUtils.isEmpty(item.getCategory_title()) ? item.getCategory_title() : na;
                LeftAvatarCard leftAvatarCard = findViewById(R.id.fragment_view_perm_group_card);
                leftAvatarCard.loadAvatar(item.getCategory_image());
                leftAvatarCard.setTitle(title);
                leftAvatarCard.showTableView();
                leftAvatarCard.addTitleAndValue(idTittle, category);

                // An empty review date shows the n/a text; otherwise DateFormat reformats it for
                // display.
                String reviewDate = !TextUtils.isEmpty(item.getReview()) ?
                        new DateFormat(item.getReview()).getCurrentDateFormat() : na;
                leftAvatarCard.addTitleAndValue(getString(R.string.add_permission_text_2), reviewDate);

                InfocellView infocellView = findViewById(R.id.textItem);
                infocellView.getTextView().setTypeface(TotalApp.typefaceAverage);
                // With no content the text view is left untouched.
                if (!TextUtils.isEmpty(item.getContent())) {
                    LogApp.debug("typeGroup", "!!!!!!!!!!!!! " + categoryItems.items.get(i).getContent().replace("\\'", "&#39"));
                    // Turns real line breaks and literal backslash-n sequences into <br/>, removes
                    // both forms of carriage return, and replaces escaped single quotes with a
                    // character reference before HTML rendering. For example, text "It\'s"
                    // displays as It's.
                    infocellView.setText(Html.fromHtml(categoryItems.items.get(i).getContent().replace("\n", "<br/>")
                            .replace("\\n", "<br/>").replace("\r", "").replace("\\r", "").replace("\\'", "&#39")));
                }
                break;
            }
        }
    }
}
