/*
 * Defines one row of the policies overview list: a card showing a single assigned permission of a
 * child, with its group, total, sign date, completion status and four action buttons.
 * bindViewHolder fills the card from the AssignPermission and picks one of two button setups from
 * the complete flag. Every screen it opens gets the same extras: "policies", "permission" and
 * "permission_child". The delete button goes through a confirmation dialog before the presenter's
 * deleteAssign is called with this item's type. The holder builds the card rows once, while bind
 * sets every listener again so a recycled holder reflects the current item.
 */
package link.admin_side.legal.policies.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.manage.AddAssignActivity;
import link.admin_side.legal.permissions.assign.manage.ManageAssignActivity;
import link.admin_side.legal.policies.overview.PoliciesOverviewPresenter;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

public class PoliciesOverviewItem extends AbstractItem<PoliciesOverviewItem.PoliciesOverviewItemVH> implements IFilterable<String> {

    IHeader header;
    AssignPermissionsItems.AssignChild childrenItem;
    /**
     * Passed unchanged to the presenter's deleteAssign together with the permission id.
     */
    String type;
    /**
     * Receives the delete request once the user confirms in showDialogRemove.
     */
    PoliciesOverviewPresenter overviewPresenter;
    AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    /**
     * Searched by id to name the row's group. When it is empty, the manual label is shown.
     */
    List<AssignPermissionsItems.AssignGroup> assignGroups;
    /**
     * Sent as the "policies" extra to every screen opened from this row. It also picks which id
     * getId_permissions returns for deletion.
     */
    final boolean isPolicies;

    public PoliciesOverviewItem(PoliciesOverviewPresenter presenter, String id, String type, AssignPermissionsItems.AssignChild.AssignPermission assignPermission, AssignPermissionsItems.AssignChild item, List<AssignPermissionsItems.AssignGroup> assignGroups, boolean isPolicies) {
        super(id);
        this.childrenItem = item;
        this.type = type;
        this.overviewPresenter = presenter;
        this.assignPermission = assignPermission;
        this.assignGroups = assignGroups;
        this.isPolicies = isPolicies;

    }

    @Override
    public PoliciesOverviewItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new PoliciesOverviewItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PoliciesOverviewItemVH vh, int position, List payloads) {
        // Shows the title of the group whose id equals the permission's group_list, or the manual
        // label when no group matches. With an empty group list the loop never runs, so the manual
        // label is set before it.
        final int size = assignGroups.size();
        if (size == 0) vh.tvGroup.setText(vh.getContentView().getContext().getString(R.string.perm_manual));

        for (int i = 0; i < size; i++) {
            if (assignPermission.getGroup_list() != null) {
                if (assignPermission.getGroup_list().equals(assignGroups.get(i).getId())) {
                    vh.tvGroup.setText(assignGroups.get(i).getTitle());
                    break;
                }
            }
            // This is reached on the last index only when no earlier group matched, because a
            // match breaks out first. For example, with three groups and no match, or with a null
            // group_list, i == 2 sets the manual label.
            if (i == size - 1) vh.tvGroup.setText(vh.getContentView().getContext().getString(R.string.perm_manual));
        }
        vh.tvPermissions.setText(assignPermission.getTotal());
        String date_signed = assignPermission.getDate_signed();
        // A date that DateUtils does not accept shows the not-available string instead of a
        // formatted date.
        if (DateUtils.isValidDate(date_signed))
            vh.tvDate.setText(new DateFormat(DateUtils.getRightDate(date_signed)).getCurrentDateFormat());
        else
            vh.tvDate.setText(vh.tvDate.getContext().getString(R.string.n_a));
        // Only the exact string "1" counts as signed. Any other value takes the unsigned branch.
        if (assignPermission.getComplete().equals("1")) {
            vh.ivSign.setResolvedColorFilter(ContextCompat.getColor(vh.getContentView().getContext(), R.color.status_green));
            // A signed row shows the pressed tick, and its edit button gets no action.
            vh.ivEdit.setIcon(vh.getContentView().getResources().getDrawable(R.drawable.correct_pressed));
            vh.btnEdit.setOnClickListener(null);
            // For a signed permission, the sign button opens the manage screen rather than the add
            // screen.
            vh.btnSign.setOnClickListener(view -> {
                Intent i = new Intent(vh.getContentView().getContext(), ManageAssignActivity.class);
                i.putExtra("policies", isPolicies);
                i.putExtra("permission", assignPermission).putExtra("permission_child", childrenItem);
                vh.getContentView().getContext().startActivity(i);
            });
        } else {
            vh.ivSign.setResolvedColorFilter(ContextCompat.getColor(vh.getContentView().getContext(), R.color.status_red));
            vh.ivEdit.setIcon(vh.getContentView().getResources().getDrawable(R.drawable.icon_correct));
            // btnEdit gets a listener only in this branch. A signed row clears it, so a recycled
            // holder does not keep an old edit listener.
            vh.btnEdit.setOnClickListener(view -> {
                Intent i = new Intent(vh.getContentView().getContext(), AddAssignActivity.class);
                i.putExtra("policies", isPolicies);
                i.putExtra("permission", assignPermission).putExtra("permission_child", childrenItem);
                vh.getContentView().getContext().startActivity(i);
            });
            // Carries the same extras as edit plus permission_sign set to true. That flag is the
            // only thing that tells sign apart from edit.
            vh.btnSign.setOnClickListener(view -> {
                Intent i = new Intent(vh.getContentView().getContext(), AddAssignActivity.class);
                i.putExtra("policies", isPolicies);
                i.putExtra("permission", assignPermission).putExtra("permission_child", childrenItem);
                i.putExtra("permission_sign", true);
                vh.getContentView().getContext().startActivity(i);
            });
        }
        // View is wired outside the status branches, so it opens the manage screen whatever the
        // completion state.
        vh.btnView.setOnClickListener(view -> {
            Intent i = new Intent(vh.getContentView().getContext(), ManageAssignActivity.class);
            i.putExtra("policies", isPolicies);
            i.putExtra("permission", assignPermission).putExtra("permission_child", childrenItem);
            vh.getContentView().getContext().startActivity(i);
        });
        // The id is read from the permission when clicked, so it follows isPolicies. The dialog is
        // the only path to deletion from this row.
        vh.btnDelete.setOnClickListener(view -> showDialogRemove(vh.getContentView().getContext(), assignPermission.getId_permissions(isPolicies)));
    }

    /**
     * Builds a confirmation dialog that neither the back button nor an outside touch can dismiss,
     * so the user must pick delete or cancel. Only delete calls deleteAssign, passing a client
     * from NetworkUtils for this context, the given id and this item's type. Cancel just closes
     * the dialog.
     */
    public void showDialogRemove(Context context, String id_permission) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.application_alert_action_delete), (dialog, id) -> {
            overviewPresenter.deleteAssign(NetworkUtils.getAsyncHttp(context), id_permission, type);
            dialog.dismiss();
        });
        builder.setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, id) -> dialog.dismiss());
        final AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_warning));
        alert.setMessage(context.getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lowercased, trimmed title contains the constraint as passed in. A null
        // title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "PermissionOverviewItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        // This layout must contain policies_overview_item_card, which the holder looks up.
        return R.layout.layout_policies_overview_item;
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same fixed text for every position.
        return "ItemChildrenOverview";
    }

    /**
     * Holds the card views, looked up once per inflated row and reused across binds.
     */
    static final class PoliciesOverviewItemVH extends BaseFlexibleViewHolder {


        final View btnSign;
        final View btnView;
        final View btnEdit;
        final View btnDelete;
        final TitleValueCard card;
        final TextView tvGroup;
        final TextView tvPermissions;
        final TextView tvDate;
        ImageView ivPicture;
        TitleValueActionButton ivSign;
        TitleValueActionButton ivEdit;

        /**
         * Adds the group, policies and date rows in that order, so that is their order on the
         * card. Action buttons 1 to 4 map by position to sign, view, edit and delete.
         */
        PoliciesOverviewItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = view.findViewById(R.id.policies_overview_item_card);
            tvGroup = card.addTitleForStringValue(R.string.policies_assign_overview_item_group);
            tvPermissions = card.addTitleForStringValue(R.string.policies_assign_overview_item_policies);
            tvDate = card.addTitleForStringValue(R.string.policies_assign_overview_item_date);

            btnSign = card.getActionButtons().getButton1View();
            btnView = card.getActionButtons().getButton2View();
            btnEdit = card.getActionButtons().getButton3View();
            btnDelete = card.getActionButtons().getButton4View();
            // The sign and edit icons are those of their action buttons; the sign one is tinted by status on bind.
            ivSign = card.getActionButtons().getButton1View().setIcon(R.drawable.ic_sign_pen);
            // Edit gets no icon here; bind sets it according to the completion state.
            ivEdit = card.getActionButtons().getButton3View();

        }
    }
}
