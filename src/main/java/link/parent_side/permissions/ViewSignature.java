/*
 * Builds the signature panel for one child's permission or policy. It inflates a signature layout
 * into the caller's container, hides that container, and fills the panel from the parent item and
 * the assignment. The parent's position picks which of the two stored signature slots belongs to
 * them and which to the other parent. A signed own slot is shown read-only with its time and name;
 * otherwise signatureView1 is put into edit mode with this object as its listener. When a
 * signature is drawn, onSignatureAdded passes the image and the typed name to
 * ParentPermissionModel.signPermission.
 */
package link.parent_side.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import link.admin_side.legal.permissions.assign.AssignPermissions;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.SignatureManageView;
import link.general.ui.view.InfocellView;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.parent_side.permissions.model.ParentPermissionItem;
import link.parent_side.permissions.model.ParentPermissionModel;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ViewSignature implements SignatureManageView.ISignatureManageView {
    public static Bitmap bitmap1;
    public static Bitmap bitmap2;
    private String image64_1;
    private String image64_2;
    public String[] items;
    public InfocellView infocellView1;
    public InfocellView infocellView2;
    public TextView textViewPhotoAdd1;
    public TextView textViewPhotoAdd2;
    public RelativeLayout laySigned1;
    public RelativeLayout laySigned2;
    public LinearLayout layout;
    public LinearLayout layout2;
    private AssignPermissionsItems.AssignChild assignChild;
    private ParentPermissionModel parentPermissionModel;
    private AssignPermissionsItems.AssignChild.AssignPermission assignPermission;
    private boolean isPolicies;
    private View view;
    private SignatureManageView signatureView1;
    private SignatureManageView signatureView2;
    public TitleValueCard secureView;
    private LinearLayout otherParentSignContainer;
    /**
     * Must be an AssignPermissions activity, because both signing methods cast it to that type and
     * would throw ClassCastException otherwise.
     */
    private Activity context;
    private ParentPermissionItem parentPermissionItem;

    public ViewSignature(Activity context, LinearLayout mLinearLayout, ParentPermissionItem item,
                         AssignPermissionsItems.AssignChild.AssignPermission permission,
                         AssignPermissionsItems.AssignChild assignChild,
                         ParentPermissionModel parentPermissionModel,
                         boolean isPolicies) {
        this.parentPermissionItem = item;
        this.context = context;
        this.assignChild = assignChild;
        this.assignPermission = permission;
        this.parentPermissionModel = parentPermissionModel;
        this.isPolicies = isPolicies;

        // Labels for sign again, delete and cancel, kept in that index order 0, 1, 2.
        items = new String[]{
                context.getString(R.string.ps_permissions_sign_overview_button_signAgain),
                context.getString(R.string.ps_permissions_sign_overview_button_delete),
                context.getString(R.string.application_item_cancel)
        };
        view = View.inflate(context, R.layout.layout_view_signature, null);

        signatureView1 = view.findViewById(R.id.view_signature_manager1);
        signatureView2 = view.findViewById(R.id.view_signature_manager2);

        infocellView1 = view.findViewById(R.id.textT);
        infocellView2 = view.findViewById(R.id.textT2);

        infocellView1.getTextView().setTypeface(TotalApp.typefaceAverage);
        infocellView2.getTextView().setTypeface(TotalApp.typefaceAverage);

        otherParentSignContainer = view.findViewById(R.id.secParent);
        secureView = view.findViewById(R.id.signature_secured_card);

        mLinearLayout.addView(view);
        // The panel is added but stays hidden until mLinearLayout's visibility is changed
        // elsewhere.
        mLinearLayout.setVisibility(View.GONE);

        initView();
    }

    public void showDialogNotAll(String fields, Context fragment) {
        // A null or empty field list shows nothing, since TextUtils.isEmpty covers both cases.
        if (!TextUtils.isEmpty(fields)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment);
            // The dialog can only be closed with OK: the back key and outside touches are both
            // disabled.
            alertDialog.setCancelable(false)
                    .setPositiveButton(fragment.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                        dialog.dismiss();
                    });
            AlertDialog dialog = alertDialog.create();
            dialog.setTitle(fragment.getString(R.string.application_alert_error));
            dialog.setMessage(fragment.getString(R.string.application_alert_notAllFieldsCompleted, fields));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void initView() {
        ParentPermissionItem.ParentItem parent = parentPermissionItem.getParent();

        String position = parentPermissionItem.getParent().getPosition();
        String parentName = parent.getName();
        ParentPermissionItem.DataItem data = parentPermissionItem.getData();

        // The item counts as signed only when data exists and the signed flag is exactly the
        // string "true"; any other value, including "TRUE", takes the unsigned branch.
        if (data != null && assignPermission.getSigned() != null && assignPermission.getSigned().equals("true")) {
            // The current parent's signature slot depends on their position
            String signedImage = null;
            String signedDate = null;
            String ownSignedName = null;
            // Position "1" means the parent's own signature is slot 1 and the other parent's is
            // slot 2; any other position, such as "2", swaps them.
            if (position.equals("1")) {
                signedImage = parentPermissionItem.getData().getSig_1_image();
                signedDate = parentPermissionItem.getData().getSig_1_datetime();
                ownSignedName = parentPermissionItem.getData().getSig_1_name();
            } else {
                signedImage = parentPermissionItem.getData().getSig_2_image();
                signedDate = parentPermissionItem.getData().getSig_2_datetime();
                ownSignedName = parentPermissionItem.getData().getSig_2_name();
            }
            // Without a stored signer name, the parent's own name is shown.
            if (TextUtils.isEmpty(ownSignedName)) ownSignedName = parentName;

            // A non-empty image means this parent has already signed, so the slot is shown
            // read-only instead of editable.
            if (signedImage != null && !TextUtils.isEmpty(signedImage)) {

                signatureView1.loadSignature(signedImage);
                signatureView1.setText(ownSignedName);
                signatureView1.setReadOnlyMode();

                DateTime dateTime = null;
                DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                LogApp.debug("assign", "DATE " + signedDate);
                // signedDate must match yyyy-MM-dd HH:mm:ss exactly, or Joda throws an
                // IllegalArgumentException that is not caught here.
                dateTime = DateTime.parse(signedDate, dtf);
                Calendar calendar = Calendar.getInstance(Locale.UK);
                calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDayOfMonth());
                calendar.set(Calendar.YEAR, dateTime.getYear());
                // Joda months run 1 to 12 while Calendar months run 0 to 11, so month 3 from Joda
                // becomes Calendar value 2.
                calendar.set(Calendar.MONTH, dateTime.getMonthOfYear() - 1);
                // Seconds are not copied, so the Calendar keeps the seconds of the current time;
                // only the fields up to the minute feed the 12-hour text.
                calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHourOfDay());
                calendar.set(Calendar.MINUTE, dateTime.getMinuteOfHour());
                String timeFormatted = new DateFormat(calendar).getDateTime12hFormatted();
                LogApp.debug("assign", "HOUR " + dateTime.getHourOfDay() + " / " + dateTime.getMinuteOfHour());
                LogApp.debug("assign", "timeFormatted " + timeFormatted);

                // Format arguments are, in order: time, signer name, child's full name, child's
                // first name, data total.
                if (isPolicies)
                    infocellView1.setText(context.getString(R.string.ps_policies_sign_overview_spoiler_infocell_signed_android,
                            timeFormatted, ownSignedName,assignChild.getFullName(), assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                else
                    infocellView1.setText(context.getString(R.string.ps_permissions_sign_overview_spoiler_infocell_signed_android,
                            timeFormatted, ownSignedName,assignChild.getFullName(), assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
            } else {
                // The item is marked signed but this parent's slot has no image, so the parent can
                // sign now with a name field prefilled with their trimmed name.
                signatureView1.setHint(context.getString((isPolicies) ?
                        R.string.ps_policies_sign_overview_edittext_fullName :
                        R.string.ps_permissions_sign_overview_edittext_fullName));
                signatureView1.setText((!TextUtils.isEmpty(parentName)) ? parentName.trim() : "");
                signatureView1.setEditMode(this);
                // The policies text takes its total from assignPermission, while the permissions
                // text takes it from the item's data.
                if (isPolicies)
                    infocellView1.setText(context.getString(R.string.pol_view_assign_sign_text_no,
                            assignChild.getFirstName(), assignPermission.getTotal()));
                else
                    infocellView1.setText(context.getString(R.string.view_assign_sign_text_no,
                            assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
            }
            // The other parent's slot is the opposite of the one chosen above for this parent.
            String otherSignedImage = null;
            String otherSignedDate = null;
            String otherSignedName = null;
            if (position.equals("1")) {
                otherSignedImage = parentPermissionItem.getData().getSig_2_image();
                otherSignedDate = parentPermissionItem.getData().getSig_2_datetime();
                otherSignedName = parentPermissionItem.getData().getSig_2_name();
            } else {
                otherSignedImage = parentPermissionItem.getData().getSig_1_image();
                otherSignedDate = parentPermissionItem.getData().getSig_1_datetime();
                otherSignedName = parentPermissionItem.getData().getSig_1_name();
            }
            if (otherSignedImage != null && !TextUtils.isEmpty(otherSignedImage)) {
                otherParentSignContainer.setVisibility(View.VISIBLE);
                // Once the other parent has signed, their drawing pad is hidden and only the
                // secured card with their name and a signed row is shown.
                signatureView2.setVisibility(View.GONE);
                secureView.setVisibility(View.VISIBLE);
                secureView.addTitleAndValue(R.string.contracts_overview_item_name, otherSignedName);
                // The drawable goes in the left position of the row returned for the signed entry,
                // which has an empty value.
                secureView.addTitleAndValue(R.string.ps_contracts_overview_item_signed, "").setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_check_green), null, null, null);

                // Same parsing and Calendar copy as for the first slot, with the same pattern
                // requirement on otherSignedDate.
                DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                DateTime dateTime = DateTime.parse(otherSignedDate, dtf);
                Calendar calendar = Calendar.getInstance(Locale.UK);
                calendar.set(Calendar.DAY_OF_MONTH, dateTime.getDayOfMonth());
                calendar.set(Calendar.YEAR, dateTime.getYear());
                calendar.set(Calendar.MONTH, dateTime.getMonthOfYear() - 1);
                calendar.set(Calendar.HOUR_OF_DAY, dateTime.getHourOfDay());
                calendar.set(Calendar.MINUTE, dateTime.getMinuteOfHour());
                String timeFormatted = new DateFormat(calendar).getDateTime12hFormatted();
                if (isPolicies)
                    infocellView2.setText(context.getString(R.string.ps_policies_sign_overview_spoiler_infocell_signed_android,
                            timeFormatted, otherSignedName,assignChild.getFullName(), assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
                else
                    infocellView2.setText(context.getString(R.string.ps_permissions_sign_overview_spoiler_infocell_signed_android,
                            timeFormatted, otherSignedName,assignChild.getFullName(), assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
            } else {
                // When the other parent has not signed, only the explanatory text is set; the
                // visibility of their container and pad is left as the layout defines it.
                if (isPolicies)
                    infocellView2.setText(context.getString(R.string.ps_policies_sign_overview_spoiler_infocell_android, assignChild.getFirstName(), assignPermission.getTotal()));
                else
                    infocellView2.setText(context.getString(R.string.ps_permissions_sign_overview_spoiler_infocell_android,
                            assignChild.getFirstName(), parentPermissionItem.getData().getTotal()));
            }
        } else {
            //не подписано
            signatureView1.setHint(context.getString((isPolicies) ?
                    R.string.ps_policies_sign_overview_edittext_fullName :
                    R.string.ps_permissions_sign_overview_edittext_fullName));
            // Same edit setup as the unsigned own slot above, but both texts take their total from
            // assignPermission because data may be null on this branch.
            signatureView1.setText((!TextUtils.isEmpty(parentName)) ? parentName.trim() : "");
            signatureView1.setEditMode(this);
            if (isPolicies)
                infocellView1.setText(context.getString(R.string.ps_policies_sign_overview_spoiler_infocell_android,
                        assignChild.getFirstName(), assignPermission.getTotal()));
            else
                infocellView1.setText(context.getString(R.string.ps_permissions_sign_overview_spoiler_infocell_android,
                        assignChild.getFirstName(), assignPermission.getTotal()));
        }
    }

    public void setResponseFirst() {
        LogApp.debug("assign","setResponseFirst "+assignPermission.getId_permissions(isPolicies)+" / "+assignChild.getId());
        // Sends the permission id for the current type (policy or permission), the child id as a
        // string, the drawn image as base64 and the typed name.
        parentPermissionModel.signPermission((AssignPermissions)context, assignPermission.getId_permissions(isPolicies), String.valueOf(assignChild.getId()), signatureView1.getImageBase64(), signatureView1.getText());
    }

    public void setResponseSecond() {
        LogApp.debug("assign","setResponseSecond "+assignPermission.getId_permissions(isPolicies)+" / "+assignChild.getId());
        parentPermissionModel.signPermission((AssignPermissions)context, assignPermission.getId_permissions(isPolicies), String.valueOf(assignChild.getId()), signatureView2.getImageBase64(), signatureView2.getText());
    }

    @Override
    public void onSignatureAdded(SignatureManageView view) {
        // Views are compared by identity, so the callback goes to the slot whose pad raised it;
        // any other view is ignored.
        if (view == signatureView1)
            setResponseFirst();
        else if (view == signatureView2)
            setResponseSecond();
    }

    /**
     * Removing a signature sends nothing to the model.
     */
    @Override
    public void onSignatureRemoved(SignatureManageView view) {
    }
}
