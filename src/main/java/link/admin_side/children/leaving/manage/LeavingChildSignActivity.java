/*
 * Collects or shows the parent and admin signatures on a child's leaving record. onCreate reads
 * the record id from the intent and asks LeavingChildPresenter for the record. The presenter
 * answers through onComplete, which copies the child's details into the record and calls fillData.
 * fillData runs init to build every view, then requests the children list, whose answer reaches
 * onGotChildren and refreshes the card. Signature pad callbacks send each change to the presenter
 * with a role index (0 and 1 for the parents, 2 for the admin) and rewrite the matching paragraph,
 * using the date and month fields that init sets.
 */
package link.admin_side.children.leaving.manage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.children.leaving.overview.LeavingChildContract;
import link.admin_side.children.leaving.overview.LeavingChildPresenter;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.models.BaseUser;
import link.general.ui.SignatureManageView;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

public class LeavingChildSignActivity extends BaseViewActivity implements LeavingChildContract, SignatureManageView.ISignatureManageView {
    @InjectPresenter
    LeavingChildPresenter presenter;
    /**
     * Saved-state key for the record item; it is not read from the intent.
     */
    public static final String BD_EXTRAS_CHILD = "child";
    /**
     * Chooses the toolbar title in init: the view title when true, the sign title otherwise. It
     * defaults to false when the extra is absent.
     */
    public static final String BD_EXTRAS_IS_VIEW = "isView";
    /**
     * Used twice: as the intent extra that holds the record id as a string, and as the saved-state
     * key for the assembled LeavingChildrenItems.
     */
    public static final String BD_EXTRAS_DEPARTED_CHILD = "departedChild";
    private LinearLayout parContent1, parContent2, parContent3;

    /**
     * Kept as the raw intent string; it is parsed to long only when handed to the presenter.
     */
    private String departedRecordId;

    private boolean isView;

    private LeftIconSpoiler spoil1, spoil2, spoilAdminSignature;

    private InfocellHelperView textPar1, textPar2, textPar3; // параграфы соответствующих споилеров
    private InfocellHelperView infocellView;


    private LeftAvatarCard infoCellRightAvatar;
    /**
     * Record, child and parent list assembled in onComplete; fillData reads its parent list to
     * prefill the parent pads.
     */
    private LeavingChildrenItems departedChild;
    /**
     * The record item itself. onComplete adds name, image, birth date and room to it, so init and
     * the callbacks read every displayed field from this one object.
     */
    private LeavingChildrenItems.DepartedChildItem.DepartedChild child;
    private TextView ageInfocellTv, roomInfocellTv, birthInfocellTv;

    /**
     * The identity of each pad decides the role index sent to the presenter: signatureParent1 is
     * 0, signatureParent2 is 1, signatureAdmin is 2.
     */
    private SignatureManageView signatureParent1, signatureParent2, signatureAdmin;
    public String[] items;

    public static Bitmap bitmap1, bitmap2, bitmap3;


    public String image64_1, image64_2, image64_3;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops before any layout or presenter request when the activity is already finishing.
        if (isFinishing())
            return;

        // Read before the screen is built because init uses it for the toolbar title.
        isView = getIntent().getBooleanExtra(BD_EXTRAS_IS_VIEW, false);

        setContentView(R.layout.activity_leaving_child_sign);

        // With an id and record already in the fields, the screen is built at once. Otherwise the
        // record is requested, and the screen is built later when the presenter calls onComplete.
        if (!TextUtils.isEmpty(departedRecordId) && child != null)
            fillData();
        else {
            departedRecordId = getIntent().getStringExtra(BD_EXTRAS_DEPARTED_CHILD);
            try {
                // Long.parseLong throws on a null or non-numeric extra. The catch turns that into
                // an error toast, and init never runs, so the layout stays unfilled.
                presenter.getDepartedView(Long.parseLong(departedRecordId));
            } catch (Exception e) {
                ToastUtilsKt.showErrorToast(this, "" + e.getMessage());
            }
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the id, the record and the assembled item so onRestoreInstanceState can put all
        // three back into the fields.
        outState.putString("departedRecordId", departedRecordId);
        outState.putSerializable(BD_EXTRAS_CHILD, child);
        outState.putSerializable(BD_EXTRAS_DEPARTED_CHILD, departedChild);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        departedRecordId = savedInstanceState.getString("departedRecordId", null);
        // The casts rely on the bundle holding the same types that onSaveInstanceState wrote under
        // these keys.
        departedChild = (LeavingChildrenItems) savedInstanceState.getSerializable(BD_EXTRAS_DEPARTED_CHILD);
        child = (LeavingChildrenItems.DepartedChildItem.DepartedChild) savedInstanceState.getSerializable(BD_EXTRAS_CHILD);
    }

    /**
     * Decides by the body's current visibility. A visible body is hidden and its header collapsed;
     * GONE or INVISIBLE becomes visible and expanded.
     */
    private void showHideItems(LeftIconSpoiler spoiler, LinearLayout linearLay) {

        if (linearLay.getVisibility() == View.VISIBLE) {
            spoiler.setExpanded(false);
            linearLay.setVisibility(View.GONE);
        } else {
            spoiler.setExpanded(true);
            linearLay.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Builds the whole screen from child and needs child set first. The date and month fields
     * computed here are reused by every later text rewrite in the signature callbacks and
     * onGotChildren.
     */
    public void init() {

        infoCellRightAvatar = findViewById(R.id.leaving_child_sign_card);
        // Clearing the rows first keeps a repeated init from stacking duplicate date, age and room
        // rows on the card.
        infoCellRightAvatar.getTableView().removeAllViews();
        infoCellRightAvatar.showTableView();

        birthInfocellTv = infoCellRightAvatar.addTitleForStringValue(R.string.dob);
        ageInfocellTv = infoCellRightAvatar.addTitleForStringValue(R.string.age);
        roomInfocellTv = infoCellRightAvatar.addTitleForStringValue(R.string.room);

        // date is the leaving date as a dot-separated string. month is the part between the first
        // and last dot parsed to int, so "05.03.2021" gives month 3.
        date = DateUtils.getRightDate(child.getDate_leaving());
        month = Integer.parseInt(date.substring(date.indexOf(".") + 1, date.lastIndexOf(".")));

        if (child != null) {
            infoCellRightAvatar.loadAvatar(child.getImage());
            infoCellRightAvatar.setChildName(child.getFirst_name(), child.getLast_name());


            birthInfocellTv.setText(new DateFormat(child.getDob()).getCurrentDateFormat());
            int age = DateUtils.getAge(child.getDob());
            // The count is followed by the Months_type plural form that Android's quantity rules
            // pick for that number.
            CharSequence text = TextUtils.concat(String.valueOf(age), " ", getResources().getQuantityString(R.plurals.Months_type, age));
            ageInfocellTv.setText(text);

            roomInfocellTv.setText(child.getRoom_name());

        }

        infocellView = findViewById(R.id.leaving_child_sign_infocell);
        setTextToActionBar(getString(isView ? R.string.children_leaving_view_toolbar : R.string.children_leaving_sign_toolbar));

        spoil1 = findViewById(R.id.linearLay1);
        spoil2 = findViewById(R.id.linearLay2);
        spoilAdminSignature = findViewById(R.id.linearLay3);

        parContent1 = findViewById(R.id.parContent1);
        parContent2 = findViewById(R.id.parContent2);
        parContent3 = findViewById(R.id.parContent3);


        // Each header toggles only its own body, through showHideItems.
        spoil1.setOnClickListener(view -> {
            showHideItems(spoil1, parContent1);

        });

        spoil2.setOnClickListener(view -> {

            showHideItems(spoil2, parContent2);

        });

        spoilAdminSignature.setOnClickListener(view -> {

            showHideItems(spoilAdminSignature, parContent3);

        });

        //изначально будут открыты спойлеры:
        spoil1.setExpanded(true);
        spoil2.setExpanded(true);
        spoilAdminSignature.setExpanded(true);

        textPar1 = findViewById(R.id.textPar1);
        textPar2 = findViewById(R.id.textPar2);
        textPar3 = findViewById(R.id.textPar3);

        signatureParent1 = findViewById(R.id.photo1_dub);
        signatureParent2 = findViewById(R.id.photo2_dub);
        signatureAdmin = findViewById(R.id.photo3_dub);

        signatureParent1.setHint(getString(R.string.edt_fullName));
        signatureParent2.setHint(getString(R.string.edt_fullName));
        signatureAdmin.setHint(getString(R.string.edt_fullName));

        // The admin pad is prefilled with the first and last name held in TotalApp, formatted as
        // "first last".
        signatureAdmin.setText(String.format("%1$s %2$s", TotalApp.FirstName, TotalApp.LastName));

        // The admin section is shown only once at least one parent has signed
        if (child.getSig_1_datetime() != null && DateUtils.isValidDate(child.getSig_1_datetime())
                || child.getSig_2_datetime() != null && DateUtils.isValidDate(child.getSig_2_datetime())) {
            // An admin image means the record is fully signed. The admin text then uses the saved
            // admin date and name, and any parent section without an image is hidden.
            if (child.getAdmin_image() != null) {
                String dateSignAdmin = DateUtils.getRightDate(child.getAdmin_datetime());
                int monthSignedAdmin = Integer.parseInt(dateSignAdmin.substring(date.indexOf(".") + 1, dateSignAdmin.lastIndexOf(".")));

                // Dates are rebuilt before formatting: the first and middle parts are parsed to
                // int, which drops leading zeros, so "05.03.2021" becomes "5.3.2021" before
                // DateFormat formats it with variant 1.
                textPar3.setText(getString(R.string.children_leaving_view_spoiler_signedAdmin_infocell_android,
                        new DateFormat(Integer.parseInt(dateSignAdmin.substring(0, dateSignAdmin.indexOf(".")))
                                + "." + monthSignedAdmin + "." + dateSignAdmin.substring(dateSignAdmin.lastIndexOf(".") + 1)).getDepartedDateFormat(1),
                        child.getAdmin_name(), child.getFirst_name() + " " + child.getLast_name(),
                        new DateFormat(Integer.parseInt(date.substring(0, date.indexOf(".")))
                                + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1),
                        child.getFirst_name()));


                if (child.getSig_1_image() == null) {
                    spoil1.setVisibility(View.GONE);
                    parContent1.setVisibility(View.GONE);
                }

                if (child.getSig_2_image() == null) {
                    spoil2.setVisibility(View.GONE);
                    parContent2.setVisibility(View.GONE);
                }

            } else {
                // At least one parent has signed but the admin has not, so the section shows the
                // unsigned-admin prompt with the child's name and leaving date.
                textPar3.setText(getString(R.string.children_leaving_view_spoiler_unSignedAdmin_infocell_2_android,
                        child.getFirst_name() + " " + child.getLast_name(), child.getFirst_name(),
                        new DateFormat(Integer.parseInt(date.substring(0, date.indexOf(".")))
                                + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));

            }
        } else {
            // No valid parent signature yet, so the admin section is hidden. onSignatureAdded
            // shows it again after a parent signs.
            spoilAdminSignature.setVisibility(View.GONE);
            parContent3.setVisibility(View.GONE);
        }

        // Parent 1 counts as signed only when its datetime is non-null and DateUtils.isValidDate
        // accepts it. In that case the saved image is loaded into the pad.
        if (child.getSig_1_datetime() != null && DateUtils.isValidDate(child.getSig_1_datetime())) {
            String dateSign1 = DateUtils.getRightDate(child.getSig_1_datetime());
            // Hour and minutes are cut from the raw datetime: from index 11 to the first colon,
            // then between the first and last colon. For example, "2021-03-05 14:30:00" gives "14"
            // and "30".
            String hour_sign1 = child.getSig_1_datetime().substring(11, child.getSig_1_datetime().indexOf(":"));
            String minutes_sign1 = child.getSig_1_datetime().substring(child.getSig_1_datetime().indexOf(":") + 1, child.getSig_1_datetime().lastIndexOf(":"));
            int monthSigned1 = Integer.parseInt(dateSign1.substring(date.indexOf(".") + 1, dateSign1.lastIndexOf(".")));
            LogApp.debug("dateFormat", " !!!!!!!!!!month " + month);
            // The signed date uses DateFormat variant 2 and the leaving date variant 1. The
            // argument order must follow the placeholders of the string resource.
            textPar1.setText(getString(R.string.children_leaving_view_spoiler_signedParent_infocell_android,
                    new DateFormat(Integer.parseInt(dateSign1.substring(0, dateSign1.indexOf("."))) + "." + monthSigned1 + "." + dateSign1.substring(dateSign1.lastIndexOf(".") + 1)).getDepartedDateFormat(2),
                    DateFormat.getTimeFormat(hour_sign1, minutes_sign1), child.getSig_1_name(), child.getFirst_name() + " " + child.getLast_name(), child.getFirst_name(),
                    new DateFormat(Integer.parseInt(date.substring(0, date.indexOf(".")))
                            + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1)
            ));
            signatureParent1.loadSignature(child.getSig_1_image());
        } else {
            // Unsigned prompt for the first parent, naming the child and the leaving date.
            textPar1.setText(getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android, child.getFirst_name() + " " + child.getLast_name(), child.getFirst_name(),
                    new DateFormat(Integer.parseInt(date.substring(0, date.indexOf(".")))
                            + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));

        }
        // Same handling as parent 1, for the second parent's datetime, name and image.
        if (child.getSig_2_datetime() != null && DateUtils.isValidDate(child.getSig_2_datetime())) {
            String dateSign2 = DateUtils.getRightDate(child.getSig_2_datetime());
            String hour_sign2 = child.getSig_2_datetime().substring(11, child.getSig_2_datetime().indexOf(":"));
            String minutes_sign2 = child.getSig_2_datetime().substring(child.getSig_2_datetime().indexOf(":") + 1, child.getSig_2_datetime().lastIndexOf(":"));

            int monthSigned2 = Integer.parseInt(dateSign2.substring(date.indexOf(".") + 1, dateSign2.lastIndexOf(".")));

            textPar2.setText(getString(R.string.children_leaving_view_spoiler_signedParent_infocell_android,
                    new DateFormat(Integer.parseInt(dateSign2.substring(0, dateSign2.indexOf("."))) + "." + monthSigned2 + "." + dateSign2.substring(dateSign2.lastIndexOf(".") + 1)).getDepartedDateFormat(2),
                    DateFormat.getTimeFormat(hour_sign2, minutes_sign2), child.getSig_2_name(), child.getFirst_name() + " " + child.getLast_name(), child.getFirst_name(),
                    new DateFormat(Integer.parseInt(date.substring(0, date.indexOf(".")))
                            + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1)

            ));
            signatureParent2.loadSignature(child.getSig_2_image());
        } else {
            textPar2.setText(getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android, child.getFirst_name() + " " + child.getLast_name(), child.getFirst_name(),
                    new DateFormat(Integer.parseInt(date.substring(0, date.indexOf(".")))
                            + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));

        }


        // Once the admin has signed, all three pads stay read-only. Otherwise each pad gets edit
        // mode with this activity as its callback, which routes pad events to onSignatureAdded and
        // onSignatureRemoved.
        if (child.getAdmin_image() != null)
            signatureAdmin.loadSignature(child.getAdmin_image());
        else {
            signatureParent1.setEditMode(this);
            signatureParent2.setEditMode(this);
            signatureAdmin.setEditMode(this);
        }

    }

    /**
     * Leaving date string and its month, set in init. The signature callbacks and onGotChildren
     * parse them, so they hold values only after init has run.
     */
    String date;
    int month;

    /**
     * Builds the views, then requests the children list, whose answer arrives in onGotChildren.
     * Finally it writes parent names into the two parent pads.
     */
    private void fillData() {
        init();
        presenter.getChildrenList();
        // Names are placed by list index. Entries 0 and 1 fill the first and second pad, and
        // entries 2 and 3, when present, overwrite them in the same order.
        if (departedChild.getParents() != null) {
            int size = departedChild.getParents().size();
            if (size >= 1)
                signatureParent1.setText(departedChild.getParents().get(0).getFirstName() + " " + departedChild.getParents().get(0).getLastName());
            if (size >= 2)
                signatureParent2.setText(departedChild.getParents().get(1).getFirstName() + " " + departedChild.getParents().get(1).getLastName());
            if (size >= 3)
                signatureParent1.setText(departedChild.getParents().get(2).getFirstName() + " " + departedChild.getParents().get(2).getLastName());
            if (size >= 4)
                signatureParent2.setText(departedChild.getParents().get(3).getFirstName() + " " + departedChild.getParents().get(3).getLastName());
        }
    }

    /**
     * Required by LeavingChildContract; this screen does nothing here.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onRemove(String msg) {

    }

    @Override
    public void showError(String msg) {
        // Prefixing "" turns a null message into the text "null" instead of passing null to the
        // toast.
        ToastUtilsKt.showErrorToast(this, "" + msg);
    }


    /**
     * Handles a cleared pad. It resets the local image, tells the presenter with the pad's role
     * index, a null image and the removal flag true, and restores that section's unsigned text.
     */
    @Override
    public void onSignatureRemoved(SignatureManageView signatureManageView) {
        if (signatureManageView == signatureParent1) {
            // Clearing the stored image keeps later getSig_1_image checks, such as the one in the
            // second-parent branch, consistent with the empty pad.
            child.setSig_1_image(null);
            signatureParent1.clear();
            presenter.signChild(0, null, child.getId(), signatureParent1.getText(), true);

            textPar1.setText(getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android, child.getFirst_name() + " " + child.getLast_name(), child.getFirst_name(),
                    new DateFormat(Integer.parseInt(date.substring(0, date.indexOf(".")))
                            + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));

            // With neither parent signature left, in the record or on the pad, the admin section
            // is hidden again. This matches the rule init applies.
            if (child.getSig_2_image() == null && !signatureParent2.hasSignature()) {
                spoilAdminSignature.setVisibility(View.GONE);
                parContent3.setVisibility(View.GONE);
            }

        } else if (signatureManageView == signatureParent2) {
            child.setSig_2_image(null);
            signatureParent2.clear();
            presenter.signChild(1, null, child.getId(), signatureParent2.getText(), true);

            textPar2.setText(getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android, child.getFirst_name() + " " + child.getLast_name(), child.getFirst_name(),
                    new DateFormat(Integer.parseInt(date.substring(0, date.indexOf(".")))
                            + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));

            LogApp.debug("textPar2", getString(R.string.children_leaving_view_spoiler_unSignedParent_infocell_android));

            if (child.getSig_1_image() == null && !signatureParent1.hasSignature()) {
                spoilAdminSignature.setVisibility(View.GONE);
                parContent3.setVisibility(View.GONE);
            }

        } else if (signatureManageView == signatureAdmin) {
            signatureAdmin.clear();
            // Role 2 marks the admin signature; the pad's typed name is sent with the removal.
            presenter.signChild(2, null, child.getId(), signatureAdmin.getText(), true);

            textPar3.setText(getString(R.string.children_leaving_view_spoiler_unSignedAdmin_infocell_2_android,
                    child.getFirst_name() + " " + child.getLast_name(), child.getFirst_name(),
                    new DateFormat(Integer.parseInt(date.substring(0, date.indexOf(".")))
                            + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));
        }
    }

    /**
     * Finds the displayed child in the presenter's list and refreshes the card and top info cell
     * from that list entry.
     */
    @Override
    public void onGotChildren(List<Child> children, List<Child> additionalChildren, List<Child> ignoredChildren) {
        // A null list becomes an empty one so the additional children can still be appended and
        // searched.
        if (children == null)
            children = new ArrayList<>();
        if (additionalChildren != null && !additionalChildren.isEmpty())
            children.addAll(additionalChildren);

        // Refresh the card with the data of the matching child
        for (Child item : children) {
            // Compares the record's getChid string with the item's numeric id as text, so id 42
            // matches "42". Without a record, every item is skipped.
            if (child == null || !child.getChid().equals(String.valueOf(item.getId())))
                continue;

            infoCellRightAvatar.loadAvatar(item.getImage());
            infoCellRightAvatar.setChildName(item.getFirst_name(), item.getLast_name());

            birthInfocellTv.setText(new DateFormat(item.getBirth()).getCurrentDateFormat());
            int age = DateUtils.getAge(item.getBirth());
            CharSequence text = TextUtils.concat(String.valueOf(age), " ", getResources().getQuantityString(R.plurals.Months_type, age));
            ageInfocellTv.setText(text);

            roomInfocellTv.setText(item.getRoom_name());

            // In the shown code the top info cell text is set only here, so it stays as laid out
            // until a matching child arrives.
            infocellView.setText(getString(R.string.children_leaving_view_infocell_android,
                    item.getFirst_name() + " " + item.getLast_name(),
                    new DateFormat(Integer.parseInt(date.substring(0, date.indexOf(".")))
                            + "." + month + "." + date.substring(date.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));
            // Only the first match is used.
            break;
        }
    }

    /**
     * Sends a new signature to the presenter and updates the texts at once with the current date
     * and time, without waiting for a reply.
     */
    @Override
    public void onSignatureAdded(SignatureManageView signatureManageView) {
        // The leaving date is parsed afresh here instead of reusing the date and month fields.
        String dateLeaving = DateUtils.getRightDate(child.getDate_leaving());

        String dateCurr = DateUtils.getCurrDate();
        String time = DateUtils.getCurrTime();
        // The current time is split at its first colon, so "14:30" gives "14" and "30".
        String hour_sign = time.substring(0, time.indexOf(":"));
        String minutes_sign = time.substring(time.indexOf(":") + 1);

        int monthLeaving = Integer.parseInt(dateLeaving.substring(dateLeaving.indexOf(".") + 1, dateLeaving.lastIndexOf(".")));

        if (signatureManageView == signatureParent1) {
            // A pad that reports no image is treated as a removal, so the presenter gets the same
            // removal call as when the user clears the pad.
            if (signatureParent1.getImageBase64() != null) {
                presenter.signChild(0, signatureParent1.getImageBase64(), child.getId(), signatureParent1.getText(), false);

                // The first parent signature reveals the hidden admin section with its
                // unsigned-admin prompt.
                if (spoilAdminSignature.getVisibility() == View.GONE) {
                    spoilAdminSignature.setVisibility(View.VISIBLE);
                    parContent3.setVisibility(View.VISIBLE);
                    textPar3.setText(getString(R.string.children_leaving_view_spoiler_unSignedAdmin_infocell_2_android,
                            child.getFirst_name() + " " + child.getLast_name(), child.getFirst_name(),
                            new DateFormat(Integer.parseInt(dateLeaving.substring(0, dateLeaving.indexOf(".")))
                                    + "." + monthLeaving + "." + dateLeaving.substring(dateLeaving.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));
                }

                int monthCurrent = Integer.parseInt(dateCurr.substring(dateLeaving.indexOf(".") + 1, dateCurr.lastIndexOf(".")));
                textPar1.setText(getString(R.string.children_leaving_view_spoiler_signedParent_infocell_android,
                        new DateFormat(Integer.parseInt(dateCurr.substring(0, dateCurr.indexOf("."))) + "." + monthCurrent + "." + dateCurr.substring(dateCurr.lastIndexOf(".") + 1)).getDepartedDateFormat(2),
                        DateFormat.getTimeFormat(hour_sign, minutes_sign), signatureParent1.getText(), child.getFirst_name() + " " + child.getLast_name(), child.getFirst_name(),
                        new DateFormat(Integer.parseInt(dateLeaving.substring(0, dateLeaving.indexOf(".")))
                                + "." + monthLeaving + "." + dateLeaving.substring(dateLeaving.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));
            } else {
                signatureParent1.clear();
                onSignatureRemoved(signatureParent1);
            }
        } else if (signatureManageView == signatureParent2) {
            // Same flow as the first parent, with role 1 and the second paragraph.
            if (signatureParent2.getImageBase64() != null) {
                presenter.signChild(1, signatureParent2.getImageBase64(), child.getId(), signatureParent2.getText(), false);

                int monthCurrent = Integer.parseInt(dateCurr.substring(dateLeaving.indexOf(".") + 1, dateCurr.lastIndexOf(".")));

                if (spoilAdminSignature.getVisibility() == View.GONE) {
                    spoilAdminSignature.setVisibility(View.VISIBLE);
                    parContent3.setVisibility(View.VISIBLE);
                    textPar3.setText(getString(R.string.children_leaving_view_spoiler_unSignedAdmin_infocell_2_android,
                            child.getFirst_name() + " " + child.getLast_name(), child.getFirst_name(),
                            new DateFormat(Integer.parseInt(dateLeaving.substring(0, dateLeaving.indexOf(".")))
                                    + "." + monthLeaving + "." + dateLeaving.substring(dateLeaving.lastIndexOf(".") + 1)).getDepartedDateFormat(1)));
                }

                textPar2.setText(getString(R.string.children_leaving_view_spoiler_signedParent_infocell_android,
                        new DateFormat(Integer.parseInt(dateCurr.substring(0, dateCurr.indexOf("."))) + "." + monthCurrent + "." + dateCurr.substring(dateCurr.lastIndexOf(".") + 1)).getDepartedDateFormat(2),
                        DateFormat.getTimeFormat(hour_sign, minutes_sign), signatureParent2.getText(), child.getFirst_name() + " " + child.getLast_name(), child.getFirst_name(),
                        new DateFormat(Integer.parseInt(dateLeaving.substring(0, dateLeaving.indexOf(".")))
                                + "." + monthLeaving + "." + dateLeaving.substring(dateLeaving.lastIndexOf(".") + 1)).getDepartedDateFormat(1)
                ));

                LogApp.debug("textPar2", getString(R.string.children_leaving_view_spoiler_signedParent_infocell_android));


            } else {
                signatureParent2.clear();
                onSignatureRemoved(signatureParent2);
            }
        } else if (signatureManageView == signatureAdmin) {
            // Admin signing sends role 2 and switches the admin paragraph to its signed form,
            // using today's date and the pad's name.
            if (signatureAdmin.getImageBase64() != null) {
                presenter.signChild(2, signatureAdmin.getImageBase64(), child.getId(), signatureAdmin.getText(), false);

                int monthCurrent = Integer.parseInt(dateCurr.substring(dateLeaving.indexOf(".") + 1, dateCurr.lastIndexOf(".")));

                textPar3.setText(getString(R.string.children_leaving_view_spoiler_signedAdmin_infocell_android,
                        new DateFormat(Integer.parseInt(dateCurr.substring(0, dateCurr.indexOf("."))) + "." + monthCurrent + "." + dateCurr.substring(dateCurr.lastIndexOf(".") + 1)).getDepartedDateFormat(1),
                        signatureAdmin.getText(), child.getFirst_name() + " " + child.getLast_name(),
                        new DateFormat(Integer.parseInt(dateLeaving.substring(0, dateLeaving.indexOf(".")))
                                + "." + monthLeaving + "." + dateLeaving.substring(dateLeaving.lastIndexOf(".") + 1)).getDepartedDateFormat(1),
                        child.getFirst_name()));
            } else {
                signatureAdmin.clear();
                onSignatureRemoved(signatureAdmin);
            }
        }
    }

    @Override
    public void manageHelpersVisibility() {
        // isInfoOptionSelected comes from the base activity; the info cell's visibility follows
        // it.
        infocellView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSigned(int role) {
        // Sends a local broadcast with action "babys_departed_child_changed", delivered only to
        // receivers in this app that registered for that action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_departed_child_changed"));
    }

    @Override
    public void onComplete(LeavingChildrenItems.DepartedChildItem.DepartedChild item, BaseChild<Object> child, List<? extends BaseUser> parents, List<Long> childRoom) {
        departedChild = new LeavingChildrenItems();
        departedChild.setRecord(item);
        departedChild.setChild(child);
        // The parents are copied into a new list before being stored.
        departedChild.setParents(new ArrayList<>(parents));

        this.child = item;
        // Copies name, image, birth date and room from the child into the record item, so init
        // reads them from child.
        item.setFirst_name(child.getFirstName());
        item.setLast_name(child.getLastName());
        item.setImage(child.getImage());
        item.setDob(child.getBirth());
        item.setRoom_name(child.getRoomTitle());
        // Called last so init sees the enriched record item.
        fillData();

    }

    @Override
    public void onComplete(List<? extends LeavingChildrenItems.DepartedChildItem> items) {

    }
}
