/*
 * Builds and fills a panel with two signature slots for one child's permission or policy. It
 * inflates the policies or permissions layout into the given container and then hides that
 * container. Construction finds the two info cells and signature views. It then sets each slot's
 * name, image and info text from the permission's signed flag, stored signer names, images and
 * signing date. Slots without a stored name fall back to the first or second parent's name, and
 * setParents can supply those parents later. The response and delete methods send slot 1 or 2 to
 * the model's signPermission, with the drawn image as base64 or null.
 */
package link.admin_side.legal.permissions.assign.manage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.legal.permissions.assign.PermissionAssignModel;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.data.LowPermissionsItems;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.SignatureManageView;
import link.general.ui.view.InfocellView;
import link.general.utils.DateFormat;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class ViewAssignSignature {
    private AssignPermissionsItems.AssignChild assignChild;
    private Activity context;
    private View view;
    public LinearLayout layout2;
    public LinearLayout layout;
    public InfocellView infocell1, infocell2;
    public SignatureManageView signatureView1, signatureView2;
    public String textSign;
    private AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    private PermissionAssignModel permissionAssignModel;
    /**
     * Position matters: entry 0 feeds slot 1 and entry 1 feeds slot 2. Slot 2 is left empty when
     * the list has fewer than two entries.
     */
    private List<LowPermissionsItems.ParentItem> parents;

    /**
     * Selects both the inflated layout and every info-cell string resource, so each text has a
     * policies and a permissions variant.
     */
    private boolean isPolicies = false;

    public ViewAssignSignature(Activity context, LinearLayout layout, AssignPermissionsItems.AssignChild.AssignPermission assignPermission, AssignPermissionsItems.AssignChild child, PermissionAssignModel model, List<LowPermissionsItems.ParentItem> items, boolean isPolicies){
        this.assignPermission = assignPermission;
        this.context = context;
        this.assignChild = child;
        this.permissionAssignModel = model;
        this.parents = items;
        this.isPolicies = isPolicies;

        if (isPolicies) {
            view = View.inflate(context, R.layout.policies_assign_sign, null);
        } else {
            view = View.inflate(context, R.layout.permission_assign_sign, null);
        }

        // The inflated view is added to the caller's container, and the container is then hidden.
        // Making it visible again is up to the caller.
        layout.addView(view);
        layout.setVisibility(View.GONE);
        // initView looks up children of the inflated view, so it can only run after inflation.
        initView();
    }

    private void initView(){
        infocell1 = view.findViewById(R.id.textT);
        infocell2 = view.findViewById(R.id.textT2);

        infocell1.getTextView().setTypeface(TotalApp.typefaceAverage);
        infocell2.getTextView().setTypeface(TotalApp.typefaceAverage);

        signatureView1 = view.findViewById(R.id.policies_assign_sing_view1);
        signatureView2 = view.findViewById(R.id.policies_assign_sing_view2);
        signatureView1.setHint(context.getString(R.string.edt_fullName));
        signatureView2.setHint(context.getString(R.string.edt_fullName));
        // The hosting activity is cast to ISignatureManageView for both slots, so an activity that
        // does not implement it fails here with a ClassCastException.
        signatureView1.setEditMode((SignatureManageView.ISignatureManageView)context);
        signatureView2.setEditMode((SignatureManageView.ISignatureManageView)context);
        // Only a permission whose signed value is exactly "true" gets stored names, images and
        // dates. A null permission takes the unsigned branch, which then leaves the info cells
        // unset and only fills parent names.
        if (assignPermission != null && assignPermission.getSigned().equals("true")){
            String date = null;
            // The all-zero timestamp counts as no date. The date then stays null, and even a slot
            // with an image gets the text without a date.
            if (!assignPermission.getDate_signed().equals("0000-00-00 00:00:00")){
                DateTime dateTime = DateTime.parse(assignPermission.getDate_signed(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));

                Calendar calendar = Calendar.getInstance(Locale.UK);
                calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDayOfMonth());
                calendar.set(Calendar.YEAR, dateTime.getYear());
                // Joda months run 1 to 12 and Calendar months run 0 to 11, so Joda month 3 is
                // stored as Calendar value 2. Seconds are not copied, because the formatted result
                // only needs hour and minute.
                calendar.set(Calendar.MONTH, dateTime.getMonthOfYear() - 1);
                calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHourOfDay());
                calendar.set(Calendar.MINUTE, dateTime.getMinuteOfHour());
                // The result is the 12-hour date-time text that is passed into the signed
                // info-cell strings.
                date = new DateFormat(calendar).getDateTime12hFormatted();
            }
            // A non-empty image means slot 1 is signed. The stored name and image are shown, and
            // the signed text takes the date, signer name, child's full name, first name and total
            // in that order.
            if (assignPermission.getSig_1_image() != null && !TextUtils.isEmpty(assignPermission.getSig_1_image())){
                signatureView1.setText(assignPermission.getSig_1_name());
                signatureView1.loadSignature(assignPermission.getSig_1_image());
                if (!TextUtils.isEmpty(date)) {
                    int resource = isPolicies ? R.string.policies_assign_view_spoiler_signature_infocell_signed_android : R.string.permissions_assign_view_spoiler_signature_infocell_signed_android;
                    infocell1.setText(context.getString(resource, date, assignPermission.getSig_1_name(), assignChild.getFullName(), assignChild.getFirstName(), assignPermission.getTotal()));
                } else {
                    int resource = isPolicies ? R.string.policies_assign_view_spoiler_signature_infocell_android : R.string.permissions_assign_view_spoiler_signature_infocell_android;
                    infocell1.setText(context.getString(resource, assignChild.getFirstName(), assignPermission.getTotal()));
                }
            } else {
                // Without an image, slot 1 shows the unsigned text. Its name comes from the stored
                // signer name if there is one, otherwise from the first parent as "First Last",
                // otherwise it is blank.
                int resource = isPolicies ? R.string.policies_assign_view_spoiler_signature_infocell_android : R.string.permissions_assign_view_spoiler_signature_infocell_android;
                infocell1.setText(context.getString(resource, assignChild.getFirstName(), assignPermission.getTotal()));

                if (!TextUtils.isEmpty(assignPermission.getSig_1_name()))
                    signatureView1.setText(assignPermission.getSig_1_name());
                else if (parents == null || parents.isEmpty()) {
                   signatureView1.setText("");
                } else {
                    LowPermissionsItems.ParentItem parentItem1 = parents.get(0);
                    if (parentItem1 != null && parentItem1.getFirstName() != null && parentItem1.getLastName() != null)
                        signatureView1.setText(String.format("%1$s %2$s", parentItem1.getFirstName(), parentItem1.getLastName()));
                    else
                        signatureView1.setText("");

                }
            }

            // Slot 2 follows the same rules as slot 1, using the second stored signature and the
            // second parent.
            if (assignPermission.getSig_2_image() != null && !TextUtils.isEmpty(assignPermission.getSig_2_image())){
                signatureView2.setText(assignPermission.getSig_2_name());
                signatureView2.loadSignature(assignPermission.getSig_2_image());
                if (!TextUtils.isEmpty(date)) {
                    int resource = isPolicies ? R.string.policies_assign_view_spoiler_signature_infocell_signed_android : R.string.permissions_assign_view_spoiler_signature_infocell_signed_android;
                    infocell2.setText(context.getString(resource, date, assignPermission.getSig_2_name(), assignChild.getFullName(), assignChild.getFirstName(), assignPermission.getTotal()));
                } else {
                    int resource = isPolicies ? R.string.policies_assign_view_spoiler_signature_infocell_android : R.string.permissions_assign_view_spoiler_signature_infocell_android;
                    infocell2.setText(context.getString(resource, assignChild.getFirstName(), assignPermission.getTotal()));
                }
            } else {
                int resource = isPolicies ? R.string.policies_assign_view_spoiler_signature_infocell_android : R.string.permissions_assign_view_spoiler_signature_infocell_android;
                infocell2.setText(context.getString(resource, assignChild.getFirstName(), assignPermission.getTotal()));

                if (!TextUtils.isEmpty(assignPermission.getSig_2_name()))
                    signatureView2.setText(assignPermission.getSig_2_name());
                else if (parents == null || parents.size() <= 1)
                    signatureView2.setText("");
                else {
                    LowPermissionsItems.ParentItem parentItem1 = parents.get(1);
                    if (parentItem1 == null || parentItem1.getFirstName() == null || parentItem1.getLastName() == null)
                       signatureView2.setText("");
                    else
                        signatureView2.setText(String.format("%1$s %2$s", parentItem1.getFirstName(), parentItem1.getLastName()));

                }
            }
        } else {
            int resource = isPolicies ? R.string.policies_assign_view_spoiler_signature_infocell_android : R.string.permissions_assign_view_spoiler_signature_infocell_android;
            // Without a permission there is no total to show, so both info cells keep their layout
            // text. Only the parent names are filled.
            if (assignPermission != null) {
                infocell1.setText(context.getString(resource, assignChild.getFirstName(), assignPermission.getTotal()));
                infocell2.setText(context.getString(resource, assignChild.getFirstName(), assignPermission.getTotal()));
            }
            // Fills the slot names from parents using the same fallback rule as setParents.
            populateParentsNames();
        }
    }

    /**
     * Lets parents arrive after construction: the list is replaced and the names are written
     * again. Names already typed by the user may be overwritten.
     */
    public void setParents(List<LowPermissionsItems.ParentItem> items){
        this.parents = items;
        populateParentsNames();
    }

    private void populateParentsNames(){
        // A null or empty list changes nothing, so slots keep whatever text they already have.
        if (parents == null || parents.isEmpty())
            return;
        LowPermissionsItems.ParentItem item1 = parents.get(0);
        // With a permission present, the first parent's name is written only when the stored first
        // signer name is empty and the parent has both name parts. For example, first "Ann" and
        // last "Lee" gives "Ann Lee".
        if (assignPermission == null || TextUtils.isEmpty(assignPermission.getSig_1_name())
                && item1 != null && item1.getFirstName() != null && item1.getLastName() != null)
            signatureView1.setText(String.format("%1$s %2$s", item1.getFirstName(), item1.getLastName()));
        // The second slot is touched only when there are at least two parents.
        if (parents.size() > 1) {
            LowPermissionsItems.ParentItem item2 = parents.get(1);
            if (assignPermission == null || TextUtils.isEmpty(assignPermission.getSig_2_name()) && item2 != null &&
            item2.getFirstName() != null && item2.getLastName() != null)
                signatureView2.setText(String.format("%1$s %2$s", item2.getFirstName(), item2.getLastName()));
        }
    }

    /**
     * The error dialog can't be cancelled with back or by tapping outside; only its OK button
     * dismisses it.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false)
                .setPositiveButton(view.getResources().getString(R.string.application_alert_action_ok), (dialog1, which) -> dialog1.dismiss());
        AlertDialog alertDialog = dialog.create();
        alertDialog.setTitle(view.getResources().getString(R.string.application_alert_error));
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void setResponseFirst() {
        // Sends slot 1's current typed name and its drawing as base64. The true flag always pairs
        // with slot number 1. assignPermission must be non-null here.
        permissionAssignModel.signPermission(true, assignPermission.getId_permissions(isPolicies), signatureView1.getText(), signatureView1.getImageBase64(), 1);
    }

    public void setResponseSecond() {
        // Slot 2 counterpart: the false flag pairs with slot number 2.
        permissionAssignModel.signPermission(false, assignPermission.getId_permissions(isPolicies), signatureView2.getText(), signatureView2.getImageBase64(), 2);
    }

    public void deleteFirstSignature(){
        // Same request as setResponseFirst but with a null image, so the name is still sent while
        // the image is dropped.
        permissionAssignModel.signPermission(true, assignPermission.getId_permissions(isPolicies), signatureView1.getText(), null, 1);
    }
    public void deleteSecondSignature(){
        // Slot 2 counterpart of deleteFirstSignature.
        permissionAssignModel.signPermission(false, assignPermission.getId_permissions(isPolicies), signatureView2.getText(), null, 2);
    }
}
