/*
 * Shows one parent permission or policy entry on a portrait-only screen, built entirely from
 * intent extras. onCreate reads the "policies" flag to pick the toolbar text, the category label
 * and the icon. It also reads the "group_content" string as the category, falling back to an n/a
 * label, and the serialized "group" item. initView then fills a card with the title, category and
 * review date, and renders the item's content as HTML. Any exception during setup is shown as an
 * alert Crouton instead of propagating.
 */
package link.parent_side.permissions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.parent_side.permissions.model.ParentPermissionItem;

public class ShowParentPermissionsActivity extends ActivityNavigateMoxy {
    private String categoryTitle;
    private boolean isPolicies = false;
    public ParentPermissionItem.ContentItem.ContentGroupItem contentGroupItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, the layout is never built.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.fragment_view_perm_group_parent_item);
        isPolicies = getIntent().getBooleanExtra("policies", false);
        try {
            if (isPolicies) {
                toolbar.setText(R.string.ps_policies_assign_view_toolbar);
            } else {
                toolbar.setText(R.string.ps_permissions_assign_view_toolbar);
            }
            categoryTitle = getIntent().getStringExtra("group_content");
            if (categoryTitle == null) categoryTitle = getString(R.string.n_a);
            // If the "group" extra is absent this is null, so initView throws on it and the catch
            // below shows the error.
            contentGroupItem = (ParentPermissionItem.ContentItem.ContentGroupItem) getIntent().getSerializableExtra("group");
            initView();
        } catch (Exception e) {
            // Appending an empty string turns a null exception message into the text "null", so
            // Crouton never receives null.
            Crouton.makeText(this,e.getMessage()+"",Style.ALERT).show();
        }
    }

    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }

    private void initView() {
        int title = (isPolicies) ? R.string.ps_policies_assign_view_category:R.string.ps_permissions_assign_view_category;
        int icon = (isPolicies) ? R.drawable.ic_policies:R.drawable.ic_permissions;
        String review = "";
        // A null review date shows the n/a text; otherwise DateFormat renders it in the app's
        // current format.
        if (contentGroupItem.getReview()!=null)
            review = new DateFormat(contentGroupItem.getReview()).getCurrentDateFormat();
        else review = getString(R.string.n_a);
        LeftAvatarCard card = findViewById(R.id.perm_group_parent_item_card);
        card.showTableView();
        card.setLeftImageIcon(icon);
        card.setTitle(contentGroupItem.getTitle());
        card.addTitleAndValue(title, categoryTitle);
        card.addTitleAndValue(R.string.permissions_add_edittext_date, review);
        if (contentGroupItem.getContent()!=null) {
            InfocellView infocell = findViewById(R.id.perm_group_parent_item_infocell_view);
            // Real newlines and the two-character backslash-n sequence both become <br/>, carriage
            // returns in either form are dropped, and an escaped apostrophe becomes &#39, so
            // "a\nb" renders as two lines.
            infocell.setText(Html.fromHtml(contentGroupItem.getContent().replace("\n","<br/>").replace("\\n", "<br/>").replace("\r", "").replace("\\r", "").replace("\\'", "&#39")));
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
        isPolicies = savedInstanceState.getBoolean("policies");

    }
}
