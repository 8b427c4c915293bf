/*
 * Shows one authorised person for a child. onCreate takes an id from a push payload or from the
 * launching intent and passes it to the presenter. The presenter answers through onViewAuthResult,
 * which stores the returned person and child and calls init to fill the screen. init binds the
 * views and builds a summary card with authorisation type, password, photograph consent, details
 * and notes. It then fills the child card, writes a two-line info text, and shows the signature
 * and photo sections only when data for them is present.
 */
package link.admin_side.parent.auth.view;

import android.app.NotificationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.models.BaseChild;
import link.general.ui.SignatureManageView;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

public class AuthChildViewActivity extends BaseViewActivity implements AuthChildViewContract {

    private LeftIconSpoiler signatureSpoiler, photoSpoiler;
    private FilterUtils filterUtils;
    private LinearLayout signatureContent, photoContent;
    private PhotoUploadView photoUploadView;
    private View photoWrapper;
    private InfocellHelperView infocellView;
    private DialogPhoto dialogPhoto;
    /**
     * Set together with child by onViewAuthResult just before init runs; both stay null until the
     * presenter answers.
     */
    private AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner;
    BaseChild<?> child;

    @InjectPresenter
    AuthChildViewPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, no layout is set and no
        // request is made.
        if (isFinishing()) return;
        setContentView(R.layout.activity_auth_child_view);

        setTextToActionBar(getString(R.string.authorizedPersons_view_toolbar));

        try {
            String id;
            // pushModel is inherited; when it is set, the screen was opened from a notification,
            // so that notification is dismissed and the id comes from the push option's pid.
            if (pushModel != null) {
                NotificationManager manager =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // parseInt throws on a non-numeric message id; the catch below then shows a toast,
                // and viewAuthChild is never called.
                if (pushModel.getMessageId() != null)
                    manager.cancel( Integer.parseInt(pushModel.getMessageId()));

                id = pushModel.getOption().getPid();
            } else {
                // A missing "id" extra yields null, which is passed on to the presenter unchanged.
                id = (getIntent().getStringExtra("id"));

            }
            presenter.viewAuthChild(id);
        } catch (Exception e) {
            // Concatenating with an empty string turns a null message into the text "null", so the
            // toast always receives a string.
            ToastUtilsKt.showErrorToast(this,e.getMessage()+"");
        }
    }

    @Override
    public void onViewAuthResult(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner, BaseChild<?> child) {
        this.child = child;
        this.authChildInner = authChildInner;
        init();
    }

    /**
     * Requires both authChildInner and child to be non-null; in this class it is only reached
     * through onViewAuthResult.
     */
    public void init() {
        LogApp.debug("child", child.getRoomTitle());

        dialogPhoto = new DialogPhoto();
        filterUtils = new FilterUtils();

        LeftAvatarCard child_lac_wth_auth_child = findViewById(R.id.auth_child_lac);

        infocellView = findViewById(R.id.auth_child_infocell);
        photoWrapper = findViewById(R.id.linearLayPhoto);
        photoUploadView = findViewById(R.id.photo_upload_view);

        photoSpoiler = findViewById(R.id.auth_child_view_photo_lis);
        photoContent = findViewById(R.id.auth_child_view_photo_content);
        photoSpoiler.setOnClickListener(v -> filterUtils.showHideItems(photoSpoiler, photoContent));

        signatureSpoiler = findViewById(R.id.auth_child_view_signature_lis);
        signatureContent = findViewById(R.id.auth_child_view_signature_content);
        signatureSpoiler.setOnClickListener(v -> filterUtils.showHideItems(signatureSpoiler, signatureContent));

        String na = getString(R.string.n_a);
        String infoAuth, infoCellAuth;

        // Matching is case-insensitive and the first hit wins, in the order password, call, photo.
        // For example "Photo and Password" becomes "photo and password", which matches "password"
        // first and gets the type 2 strings. Any value with none of the three words gets the type
        // 4 strings.
        if (authChildInner.getAuthorisation().toLowerCase().contains("password")) {
            infoAuth = getString(R.string.child_manage_auth_add_type_2);
            infoCellAuth = getString(R.string.child_manage_auth_view_auth_4);
        } else if (authChildInner.getAuthorisation().toLowerCase().contains("call")) {
            infoAuth = getString(R.string.child_manage_auth_add_type_1);
            infoCellAuth = getString(R.string.child_manage_auth_view_auth_1);
        } else if (authChildInner.getAuthorisation().toLowerCase().contains("photo")) {
            infoAuth = getString(R.string.child_manage_auth_add_type_3);
            infoCellAuth = getString(R.string.child_manage_auth_view_auth_3);
        } else {
            infoAuth = getString(R.string.child_manage_auth_add_type_4);
            infoCellAuth = getString(R.string.child_manage_auth_view_auth_2);
        }

        // Maps the photograph code "0" to no, "1" to radio option 1 and "2" to radio option 2; any
        // other code, such as "3", shows n/a.
        String photograph = authChildInner.getPhotograpth_type().equals("0")
                ? getString(R.string.word_no)
                : authChildInner.getPhotograpth_type().equals("1")
                ?getString(R.string.child_manage_auth_add_radio1)
                :   authChildInner.getPhotograpth_type().equals("2")
                ?getString(R.string.child_manage_auth_add_radio2):na;


        LeftAvatarCard manage_child_auth_show_card = findViewById(R.id.manage_child_auth_show_card);

        // An empty photograph falls back to the default collector icon path for the card avatar
        // only; the photo section below still sees the raw value.
        if (!TextUtils.isEmpty(authChildInner.getPhotograph()))
            manage_child_auth_show_card.loadAvatar(authChildInner.getPhotograph());
        else
            manage_child_auth_show_card.loadAvatar("components/com_sted/images/default_icons/collector");

        manage_child_auth_show_card.setTitle(String.format("%1$s %2$s", authChildInner.getFirst_name(),
                              authChildInner.getLast_name()));
        manage_child_auth_show_card.showTableView();
        manage_child_auth_show_card.addTitleAndValue(R.string.authorizedPersons_view_item_relationship,
                authChildInner.getRelationship());

        manage_child_auth_show_card.addTitleAndValue(R.string.authorizedPersons_view_item_authorisation,
                infoAuth);

        // The stored password text itself is shown; it falls back to n/a when empty.
        manage_child_auth_show_card.addTitleAndValue(R.string.authorizedPersons_view_item_password,
                !TextUtils.isEmpty( authChildInner.getPassword())
                        ? authChildInner.getPassword()
                        : na);

        manage_child_auth_show_card.addTitleAndValue(R.string.authorizedPersons_view_item_photograph, photograph);
        manage_child_auth_show_card.addSpannedTitle(R.string.authorizedPersons_view_item_collectionDetails, true);
        manage_child_auth_show_card.addSpannedText(
                !TextUtils.isEmpty(authChildInner.getDetails())
                        ? authChildInner.getDetails()
                        : na);

        manage_child_auth_show_card.addSpannedTitle(R.string.authorizedPersons_view_item_notes, true);
        manage_child_auth_show_card.addSpannedText(
                !TextUtils.isEmpty(authChildInner.getNotes())
                        ? authChildInner.getNotes()
                        : na);





        child_lac_wth_auth_child.loadAvatar(child.getImage());
        child_lac_wth_auth_child.setChildName(child.getFirstName(), child.getLastName());
        // The date of birth is first normalised by DateUtils.getRightDate before formatting, while
        // the age is computed from the raw birth value.
        child_lac_wth_auth_child.setChildDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
        child_lac_wth_auth_child.setChildAge(DateUtils.getAge(child.getBirth()));

        child_lac_wth_auth_child.setChildRoom(child.getRoomTitle());
        // Joins two formatted strings with a newline. The first takes the person's full name, the
        // child's full name and the authorisation phrase chosen above; the second takes only the
        // two names.
        infocellView.setText(TextUtils.concat(
                getString(R.string.authorizedPersons_view_infocell_android,
                          authChildInner.getFirst_name()+" "+authChildInner.getLast_name(),
                           child.getFirstName()+" "+ child.getLastName(), infoCellAuth),
                "\n",
                getString(R.string. authorizedPersons_view_spoiler_authorisedPerson_infocell_android,
                        authChildInner.getFirst_name()+" "+ authChildInner.getLast_name(),
                         child.getFirstName()+" "+child.getLastName()))
        );

        SignatureManageView signatureView = findViewById(R.id.auth_child_view_signature_view);
        signatureView.setNoNameMode();
        // A signature loads into the view and expands its section; without one, the whole laySign
        // block is hidden.
        if (!TextUtils.isEmpty(authChildInner.getSignature_image())) {
            signatureView.loadSignature(authChildInner.getSignature_image());
            signatureSpoiler.setExpanded(true);
            signatureContent.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.laySign).setVisibility(View.GONE);
        }

        String image = authChildInner.getPhotograph();
        // The photo section appears only for a non-empty image that is not the server's default
        // collector icon path.
        if(!TextUtils.isEmpty(image) && !image.contains("components/com_sted/images/default_icons/collector")){

            photoWrapper.setVisibility(View.VISIBLE);
            photoUploadView.loadImage(image);
            photoSpoiler.loadIcon(image);
            photoUploadView.hideLabel();

            List<String> noticePhoto = new ArrayList<>();
            // Tapping opens a one-photo dialog with the base URL and image path joined by a slash,
            // e.g. image "uploads/a.jpg" gives base + "/uploads/a.jpg".
            noticePhoto.add(TotalApp.getBaseUrl() + "/" + image);
            photoUploadView.setOnClickListener( v -> dialogPhoto.showDialogOnePhoto(this, noticePhoto));

            photoSpoiler.setExpanded(true);
            photoContent.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void manageHelpersVisibility() {
        // infocellView is assigned only in init, so this depends on init having run first.
        infocellView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }

}
