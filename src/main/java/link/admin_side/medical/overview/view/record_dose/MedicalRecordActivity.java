/*
 * Shows one short-term or long-term medication course for a child and lets staff either record a
 * dose or view the course with its signatures, each part shown in a collapsible LeftIconSpoiler
 * header over a LinearLayout that a section class fills. There are two ways in. Intent extras can
 * carry doses, admins, children and flags, and onCreate then calls init at once. A push model
 * instead starts four requests (admins, the medication view, the child's course list and the
 * children list), and the children reply waits on a three-count latch before calling init. After
 * that, changeDose, getMedPush with isResult and setSignResult reload doses and rewrite signature
 * text when signatures change or an opened activity returns.
 */
package link.admin_side.medical.overview.view.record_dose;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.MedicalStatus;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.DoseObserver;
import link.admin_side.medical.overview.view.add_med.MedicsClicker;
import link.admin_side.medical.overview.view.record_dose.sections.CourseStatus;
import link.admin_side.medical.overview.view.record_dose.sections.DetailedInformation;
import link.admin_side.medical.overview.view.record_dose.sections.ParentSignature;
import link.admin_side.medical.overview.view.record_dose.sections.PermissionSignature;
import link.admin_side.medical.overview.view.record_dose.sections.PreviousDose;
import link.admin_side.medical.overview.view.record_dose.sections.RecordDose;
import link.admin_side.medical.overview.view.record_dose.sections.SpecialostTraining;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.push.PushModel;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureManageView;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.CardButtonsListener;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.Header;
import org.json.JSONObject;

public class MedicalRecordActivity extends BaseViewActivity implements MedicsClicker, ChangerMedic,
    DoseObserver, CompleteCourse, IGeneralAdmins, CardButtonsListener<Doses.GivenDose>, DialogItemClickListener<Doses.GivenDose>,
    SignatureManageView.ISignatureManageView {

  /**
   * Key of a boolean extra; when true, the toolbar gets the signing title, set last in onCreate so
   * it overrides every other title choice.
   */
  public static String EXTRAS_SIGNATURES_REDIRECT = "isSignaturesRedirect";
  private InfocellHelperView topInfocell;
  /**
   * Static, so one value is held across all instances; it is filled from the intent or from the
   * children reply, and init searches it for the course's child.
   */
  public static Children children = null;
  /**
   * The child matched to the course; init takes the date of birth from it, and in the branch
   * without doses it also takes the room title.
   */
  public static Child childMan;
  /**
   * status starts as an empty string, but the intent path overwrites it with the extra, which may
   * be null; init maps the text case-insensitively to a MedicalStatus.
   */
  private String name, status = "";
  private Doses doses;
  private Admins admins;
  private String id;
  /**
   * True when this screen was opened to edit one given dose (see the edit case in onItemClicked);
   * init then hides the status and previous-dose sections.
   */
  private boolean prevDose;
  private String lastDose;
  private LinearLayout linearLayout1, linearLayout2, linearLayout3, linearLayout50,
      linearLayout3_, linearLayout03, linearLayout4;
  private LeftIconSpoiler statusLayout, relativeLayout03, relativeLayout4, parentSection;
  private CourseStatus courseStatus;
  /**
   * Static flag read in onResume; when set, the doses are fetched again and the flag is cleared.
   */
  public static boolean changeGiven = false;
  private DetailedInformation detailedInformation;
  private SpecialostTraining specialostTraining;
  private RecordDose recordDose;
  private ParentSignature parentSignature;
  private PermissionSignature permissionSignature;
  private Doses.GivenDose givenDose;
  /**
   * Selects the long-term or short-term side everywhere: the request task name, the toolbar title,
   * the section icon and which part of Doses is read.
   */
  public static boolean isLong = false;
  private PreviousDose previousDose;
  /**
   * View mode when true (always so for a push), record mode when false; init builds
   * PermissionSignature in view mode and RecordDose in record mode.
   */
  public static boolean view = false;
  PushModel pushModel;
  /**
   * Counted down once each by the getMedPush and getAmicPush replies and by setAdmins, so it
   * reaches zero after those three results.
   */
  CountDownLatch countDownLatchPush;
  private LeftAvatarCard infoCellRightAvatar;

  private final FilterUtils filterUtils = new FilterUtils();

  public static final String RECORD_SIGN = "baby_accid_sign";

  /**
   * Picks the entry path from the push extra, sets the toolbar title and either starts the push
   * requests or reads the extras and builds the screen right away.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the activity is already finishing after the base onCreate, no layout or request is set
    // up.
    if (isFinishing()) {
      return;
    }

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.medical_record_dose);

    pushModel = (PushModel) getIntent().getSerializableExtra("babysPushOption");
    countDownLatchPush = new CountDownLatch(3);
    boolean isRedirectToSignatures = getIntent().getBooleanExtra(EXTRAS_SIGNATURES_REDIRECT, false);

    setTextToActionBar(getString(R.string.shortTerm_view_toolbar));
    // Push path: view mode is forced, and init is not called here but later from the children
    // reply, once the latch has opened.
    if (pushModel != null) {
      view = true;
      new GeneralRequest().getListAdmins(MedicalRecordActivity.this, MedicalRecordActivity.this,
          false);

      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // The message id is parsed as a decimal integer and used as the notification id to cancel,
      // so "17" cancels notification 17; an empty or null id skips the cancel.
      if (pushModel.getMessageId() != null && !pushModel.getMessageId().isEmpty()) {
        notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
      }

      // A case-sensitive substring test: any type containing "Short" loads the short view, every
      // other type the long view and the long-term title.
      if (pushModel.getType().contains("Short")) {
        isLong = false;
        getMedPush(pushModel.getOption().getMedical_id(), "shortview", false, 0, false);
      } else {
        isLong = true;
        setTextToActionBar(getString(R.string.longTerm_view_toolbar));
        getMedPush(pushModel.getOption().getMedical_id(), "longview", false, 0, false);
      }

      getChildrenPush();
      getAmicPush(pushModel.getOption().getChildId());
    } else {
      // Extras path: all state comes from the intent, then init runs synchronously on the UI
      // thread.
      children = (Children) getIntent().getSerializableExtra("children");
      doses = (Doses) getIntent().getSerializableExtra("dose");
      admins = (Admins) getIntent().getSerializableExtra("admin");
      id = getIntent().getStringExtra("id");
      view = getIntent().getBooleanExtra("view", false);
      prevDose = getIntent().getBooleanExtra("prevDose", false);
      lastDose = getIntent().getStringExtra("last_dose");
      isLong = getIntent().getBooleanExtra("long", false);
      status = getIntent().getStringExtra("status");
      name = getIntent().getStringExtra("name");
      givenDose = (Doses.GivenDose) getIntent().getSerializableExtra("given");

      if (isLong) {
        setTextToActionBar(getString(R.string.longTerm_view_toolbar));
      }

      // The titles override each other in order: the long-term title is replaced by the record
      // title in record mode, and the signing redirect title in onCreate wins over both.
      if (!view) {
        setTextToActionBar(getString(R.string.recordDose_toolbar));
      }

      init();
    }

    if (isRedirectToSignatures) {
      setTextToActionBar(getString(R.string.longTerm_shortTerm_sign_toolbar));
    }
  }

  /**
   * Builds every section from the fields set before it (doses, admins, id, status, name, flags),
   * wiring each header to toggle its content and choosing which sections appear for the mode.
   */
  public void init() {
    infoCellRightAvatar = findViewById(R.id.medical_record_dose_lac);
    // Clears rows left from an earlier fill before the child details are added again.
    infoCellRightAvatar.getTableView().removeAllViews();
    topInfocell = findViewById(R.id.medical_record_dose_top_infocell);
    linearLayout1 = findViewById(R.id.layoutForFragmentView);
    linearLayout2 = findViewById(R.id.layoutForFragmentView2);
    linearLayout3 = findViewById(R.id.layoutForFragmentView3);
    linearLayout50 = findViewById(R.id.layoutForFragmentView50);
    linearLayout3_ = findViewById(R.id.layoutForFragmentView3_);
    linearLayout03 = findViewById(R.id.layoutForFragmentView03);
    linearLayout4 = findViewById(R.id.layoutForFragmentView4);

    Doses.MedicShort medicShort = null;
    int infoCell = R.string.longTerm_view_infocell_android;
    // The long side is used only when isLong is set and longview exists; otherwise shortview and
    // the short-term text are used, so isLong with a null longview still shows short-term data.
    if (doses != null) {
      if (isLong && doses.longview != null) {
        medicShort = doses.longview.medicShort;
      } else {
        medicShort = doses.shortview.medicShort;
        infoCell = R.string.shortTerm_view_infocell_android;
      }
      childMan = null;
      if (children != null && children.getChildList() != null) {
        for (int i = 0; i < children.getChildList().size(); i++) {
          // Child ids are numbers but medicShort.chid is a string, so each id is converted to a string
          // before comparing. For example, id 42 becomes "42". The first match is kept.
          if (String.valueOf(children.getChildList().get(i).getId()).equals(medicShort.chid)) {
            childMan = children.getChildList().get(i);

            break;
          }
        }
      }
      infoCellRightAvatar.loadAvatar(medicShort.image);
      infoCellRightAvatar.setChildName(medicShort.getFirst_name(), medicShort.getLast_name());
      // childMan is cleared before the search, so it stays null when no match is found in the
      // current list.
      if (childMan != null) {
        infoCellRightAvatar.setChildDOB(new DateFormat(childMan.getBirth()).getCurrentDateFormat());
      }
      infoCellRightAvatar.setChildAge(medicShort.age_month);
      infoCellRightAvatar.setChildRoom(medicShort.room_title);

      topInfocell.setText(getString(infoCell, medicShort.name, medicShort.getFirst_name(), medicShort.getLast_name()));
    } else if (childMan != null) {
      if (isLong && doses.longview != null && view) {
        medicShort = doses.longview.medicShort;
      } else {
        medicShort = doses.shortview.medicShort;
        infoCell = R.string.shortTerm_view_infocell_android;
      }
      infoCellRightAvatar.loadAvatar(medicShort.image);
      infoCellRightAvatar.setChildName(medicShort.getFirst_name(), medicShort.getLast_name());
      infoCellRightAvatar.setChildDOB(new DateFormat(childMan.getBirth()).getCurrentDateFormat());
      infoCellRightAvatar.setChildAge(medicShort.age_month);
      infoCellRightAvatar.setChildRoom(childMan.room_title);

      topInfocell.setText(getString(infoCell, medicShort.name, medicShort.getFirst_name(), medicShort.getLast_name()));
    }

    // Status text is compared ignoring case: "active" gives MedicalStatus.active, and null or any
    // unknown text gives notDefined.
    statusLayout = findViewById(R.id.linearLay1);
    statusLayout.setOnClickListener(view -> filterUtils.showHideItems(statusLayout, linearLayout1));
    if (status != null) {
      if (status.equalsIgnoreCase("Complete")) {
        statusLayout.setStatus(MedicalStatus.complete);
      } else if (status.equalsIgnoreCase("Pending")) {
        statusLayout.setStatus(MedicalStatus.pending);
      } else if (status.equalsIgnoreCase("Active")) {
        statusLayout.setStatus(MedicalStatus.active);
      } else {
        statusLayout.setStatus(MedicalStatus.notDefined);
      }
    } else {
      statusLayout.setStatus(MedicalStatus.notDefined);
    }

    LeftIconSpoiler relativeLayout2 = findViewById(R.id.linearLay2);
    relativeLayout2.setOnClickListener(
        view -> filterUtils.showHideItems(relativeLayout2, linearLayout2));
    if (!isLong) {
      relativeLayout2.setIconDrawable(R.drawable.ic_shortterm);
    } else {
      relativeLayout2.setIconDrawable(R.drawable.ic_longterm);
    }

    LeftIconSpoiler relativeLayout50 = findViewById(R.id.linearLay50);
    relativeLayout50.setOnClickListener(
        view -> filterUtils.showHideItems(relativeLayout50, linearLayout50));
    // The training section appears only for a long course whose training_administrator is present
    // and not "0"; otherwise both the header and its content are hidden.
    if (isLong
        && doses.longview != null
        && doses.longview.medicShort.training_administrator != null
        && !doses.longview.medicShort.training_administrator.equals("0")) {
      specialostTraining = new SpecialostTraining(this, linearLayout50, doses, admins);
      relativeLayout50.setExpanded(true);
    } else {
      relativeLayout50.setVisibility(View.GONE);
      linearLayout50.setVisibility(View.GONE);
    }

    LeftIconSpoiler medicalCourseApprovalHeader = findViewById(R.id.linearLay3);
    medicalCourseApprovalHeader.setOnClickListener(
        view -> filterUtils.showHideItems(medicalCourseApprovalHeader, linearLayout3));
    relativeLayout03 = findViewById(R.id.linearLay03);
    relativeLayout03.setOnClickListener(
        view -> filterUtils.showHideItems(relativeLayout03, linearLayout03));
    parentSection = findViewById(R.id.linearLay3_);
    parentSection.setOnClickListener(view -> {
      filterUtils.showHideItems(parentSection, linearLayout3_);
    });
    relativeLayout4 = findViewById(R.id.linearLay4);
    relativeLayout4.setOnClickListener(
        view -> filterUtils.showHideItems(relativeLayout4, linearLayout4));

    // The empty state shows only when the chosen side's dose list exists and has no entries; a
    // missing doses object or list hides it.
    if (doses != null && ((isLong
        && doses.longview != null
        && doses.longview.doses != null
        && doses.longview.doses.size() == 0)
        || (!isLong
        && doses.shortview != null
        && doses.shortview.doses != null
        && doses.shortview.doses.size() == 0))) {
      findViewById(R.id.medical_record_dose_empty_state).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.medical_record_dose_empty_state).setVisibility(View.GONE);
    }

    // Throughout, a visible section header gets the "sticky" tag and a hidden one gets null, and
    // emptyDose, complete and changeDose keep that pairing.
    if (!view) {
      // Record mode: the dose form is expanded and the permission section is hidden.
      recordDose =
          new RecordDose(
              this,
              linearLayout3,
              doses,
              admins,
              id,
              prevDose,
              givenDose,
              MedicalRecordActivity.this,
              MedicalRecordActivity.this);
      medicalCourseApprovalHeader.setExpanded(true);
      relativeLayout03.setVisibility(View.GONE);
      linearLayout03.setVisibility(View.GONE);
      relativeLayout03.setTag(null);
    } else {
      // View mode: the record header is hidden and the permission signatures are shown expanded.
      medicalCourseApprovalHeader.setVisibility(View.GONE);
      permissionSignature =
          new PermissionSignature(
              this, linearLayout03, doses, id, name, status);
      relativeLayout03.setExpanded(true);
      relativeLayout03.setTag("sticky");
      // A completed course also shows the parent signature section, expanded.
      if (status.equalsIgnoreCase("Complete")) {
        parentSection.setVisibility(View.VISIBLE);
        linearLayout3_.setVisibility(View.VISIBLE);
        parentSection.setExpanded(true);
        parentSection.setTag("sticky");
      }

      // The permission section is hidden again when the course is pending, or when the selected
      // side does not require permission (null or "0").
      if (status.equalsIgnoreCase("Pending")
          || (!isLong && (doses.shortview.medicShort.permission_required == null
          || doses.shortview.medicShort.permission_required.equals("0")))
          || (isLong && (doses.longview.medicShort.permission_required == null
          || doses.longview.medicShort.permission_required.equals("0")))) {
        relativeLayout03.setVisibility(View.GONE);
        linearLayout03.setVisibility(View.GONE);
        relativeLayout03.setTag(null);
      }
    }

    // Built in both modes; the section's visibility comes from the layout and from the Complete
    // case above.
    parentSignature =
        new ParentSignature(
            this, linearLayout3_, doses, id, name, status);

    // For a normal opening the course status and previous doses are built and expanded; when
    // editing a previous dose both are hidden and the record header is renamed.
    if (!prevDose) {
      // The child's full name is the first and last name joined by one space, taken from the side
      // chosen by isLong.
      String firstAndLast =
          isLong
              ? (doses.longview.medicShort.getFirst_name()
              + " "
              + doses.longview.medicShort.getLast_name())
              : (doses.shortview.medicShort.getFirst_name()
              + " "
              + doses.shortview.medicShort.getLast_name());

      courseStatus =
          new CourseStatus(
              this, linearLayout1, doses, id, status, lastDose, firstAndLast,
              MedicalRecordActivity.this);
      statusLayout.setExpanded(true);
      previousDose =
          new PreviousDose(this, linearLayout4, doses, id, status, admins, MedicalRecordActivity.this);
      relativeLayout4.setExpanded(true);
      relativeLayout4.setTag("sticky");
    } else {
      statusLayout.setVisibility(View.GONE);
      medicalCourseApprovalHeader.setText(getString(R.string.recordDose_spoiler_editRecordedDose));
      relativeLayout4.setVisibility(View.GONE);
      relativeLayout4.setTag(null);
    }

    // The last argument tells DetailedInformation that the course is short-term.
    if (isLong) {
      detailedInformation =
          new DetailedInformation(this, linearLayout2, doses.longview.medicShort, false);
    } else {
      detailedInformation =
          new DetailedInformation(this, linearLayout2, doses.shortview.medicShort, true);
    }

    // Gives CourseStatus the completion date and the parent section, so it can act on them;
    // courseStatus exists here only when prevDose is false.
    if (view) {
      courseStatus.completionDate = detailedInformation.completionDate;
      courseStatus.parentSign = parentSection;
      courseStatus.parentLayout = linearLayout3_;
    }

    relativeLayout2.setExpanded(true);
  }

  /**
   * Reloads doses when the static changeGiven flag was set while this screen was not in the
   * foreground.
   */
  @Override public void onResume() {
    super.onResume();
    if (changeGiven) {
      changeDose();
      changeGiven = false;
    }
  }

  /**
   * Toggles the layout and swaps the arrow: down when hidden, up when shown.
   */
  private void showHide(LinearLayout ll, ImageView special_staff_imageView) {
    if (ll.getVisibility() == View.VISIBLE) {
      ll.setVisibility(View.GONE);
      special_staff_imageView.setImageDrawable(getResources().getDrawable(R.drawable.down));
    } else {
      ll.setVisibility(View.VISIBLE);
      special_staff_imageView.setImageDrawable(getResources().getDrawable(R.drawable.up));
    }
  }

  @Override public void changeMed() {
    changeDose();
  }

  @Override public void getMedication(MedicalMedication.Medication medication) {
  }

  /**
   * Fetches the current course again by id and rebuilds the previous-dose section. Doses are
   * replaced only when the reply's "complete" is true; otherwise the section is rebuilt from the
   * doses already held.
   */
  public void changeDose() {
    AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
    RequestParams params = new RequestParams("id", id);
    String view;
    if (isLong) {
      view = "longview";
    } else {
      view = "shortview";
    }
    client.get(
        TotalApp.getBaseUrl()
            + "/index.php?option=com_sted_mobile&controller=medical&task="
            + view
            + TotalApp.getAuthToken(),
        params,
        new BaseResponseHandler<Boolean>() {
          @Override public void onSuccess(int i, Header[] headers, String rawJsonData, Boolean response) {
            super.onSuccess(i, headers, rawJsonData, response);
            changeGiven = false;
            if (response) {
              doses = gson.fromJson(rawJsonData, Doses.class);
            }
            // Old rows are removed first so the new PreviousDose does not add to them.
            linearLayout4.removeAllViewsInLayout();
            previousDose =
                new PreviousDose(
                    MedicalRecordActivity.this, linearLayout4, doses, id, status, admins,
                    MedicalRecordActivity.this);
            relativeLayout4.setVisibility(View.VISIBLE);
            relativeLayout4.setTag("sticky");
          }

          @Override
          public void onFailure(
              int i, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
            super.onFailure(i, headers, throwable, rawJsonData, response);
          }

          // Runs before onSuccess, and its boolean becomes the response argument there.
          @Override protected Boolean parseResponse(String rawJsonData, boolean isFailure)
              throws Throwable {
            LogApp.debug("shoMed", " rawGet " + rawJsonData);
            JSONObject object = new JSONObject(rawJsonData);
            return object.getBoolean("complete");
          }
        });
  }

  /**
   * Called when there are no previous doses: the header is hidden and untagged, and the content
   * too once the section exists.
   */
  @Override public void emptyDose() {
    relativeLayout4.setVisibility(View.GONE);
    relativeLayout4.setTag(null);
    if (previousDose != null) {
      linearLayout4.setVisibility(View.GONE);
      relativeLayout4.setTag(null);
    }
  }

  /**
   * Called when the course is completed: the permission section header is shown and tagged.
   */
  @Override public void complete() {
    relativeLayout03.setVisibility(View.VISIBLE);
    relativeLayout03.setTag("sticky");
  }

  /**
   * Any returned activity reloads the course with isResult set, so setSignResult runs with the
   * request code; a code like 612 from the edit case matches no branch and only refreshes doses.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    String view;
    if (isLong) {
      view = "longview";
    } else {
      view = "shortview";
    }
    getMedPush(id, view, true, requestCode, false);
  }

  /**
   * Rewrites one signature line from the freshly loaded doses. Codes 700 and 701 fill the first
   * and second permission lines from signed at index 0 and 1, and codes 800 and 801 fill the first
   * and second parent lines from signed_complete at index 0 and 1. For the parent codes, isDelete
   * picks the not-signed text, which has no date. A signed line shows the formatted date, then "
   * at ", then the short time.
   */
  private void setSignResult(int requestCode, boolean isDelete) {
    Doses.ShortView view = null;
    if (isLong) {
      view = doses.longview;
    } else {
      view = doses.shortview;
    }
    String nameChild = view.medicShort.getFirst_name() + " " + view.medicShort.getLast_name();

    if (requestCode == 700) {

      this.permissionSignature.infocell1.setText(
          Html.fromHtml(
              TextUtils.replaceParagraphCharacter(
                  getString(
                      R.string.longTerm_view_spoiler_permissionSignature_infocell_parent1Signature2_android,
                      new DateFormat(view.signed.get(0).dateSignature).getCurrentDateFormat()
                          + " at "
                          + TextUtils.getShortTime(view.signed.get(0).timeSignature),
                      view.signed.get(0).signature_name,
                      name,
                      nameChild))));
    } else if (requestCode == 701) {

      permissionSignature.infocell2.setText(
          Html.fromHtml(
              TextUtils.replaceParagraphCharacter(
                  getString(
                      R.string.longTerm_view_spoiler_permissionSignature_infocell_parent2Signature2_android,
                      new DateFormat(view.signed.get(1).dateSignature).getCurrentDateFormat()
                          + " at "
                          + TextUtils.getShortTime(view.signed.get(1).timeSignature),
                      view.signed.get(1).signature_name,
                      name,
                      nameChild))));
    } else if (requestCode == 800) {
      if (!isDelete) {
        parentSignature.infocell2.setText(
            Html.fromHtml(
                TextUtils.replaceParagraphCharacter(
                    getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureYes_android,
                        new DateFormat(view.signed_complete.get(0).dateSignature).getCurrentDateFormat()
                            + " at "
                            + TextUtils.getShortTime(view.signed_complete.get(0).timeSignature),
                        view.signed_complete.get(0).signature_name,
                        name,
                        nameChild))));
      } else {
        parentSignature.infocell2.setText(
            Html.fromHtml(
                TextUtils.replaceParagraphCharacter(
                    getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureNo_android,
                        name,
                        nameChild))));
      }
    } else if (requestCode == 801) {
      if (!isDelete) {
        parentSignature.infocell4.setText(
            Html.fromHtml(
                TextUtils.replaceParagraphCharacter(
                    getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureYes_android,
                        new DateFormat(view.signed_complete.get(1).dateSignature).getCurrentDateFormat()
                            + " at "
                            + TextUtils.getShortTime(view.signed_complete.get(1).timeSignature),
                        view.signed_complete.get(1).signature_name,
                        name,
                        nameChild))));
      } else {
        parentSignature.infocell4.setText(
            Html.fromHtml(
                TextUtils.replaceParagraphCharacter(
                    getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureNo_android,
                        name,
                        nameChild))));
      }
    }
  }

  /*
   * Get child list
   */
  private void getChildrenPush() {
    // Loads the children list for the push flow. onStart shows progress, parseResponse blocks
    // until the other three push results are in, and onSuccess then parses the list, picks the
    // pushed child and calls init. Unlike the search in init, this loop has no break, so the last
    // matching child is kept.
    NetworkUtils.getAsyncHttp(this)
        .get(
            TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage"
                + TotalApp.getAuthToken(),
            new BaseResponseHandler<Boolean>() {

              @Override public void onStart() {
                MedicalRecordActivity.this.showProgressDialog();
                super.onStart();
              }

              @Override public void onSuccess(int i, Header[] headers, String response, Boolean item) {
                super.onSuccess(i, headers, response, item);
                if (item) {

                  GsonBuilder gsonBuilder = new GsonBuilder();
                  Gson gson = gsonBuilder.create();
                  boolean parsed = false;
                  try {
                    JSONObject obj = new JSONObject(response);
                    children =
                        gson.fromJson(
                            (!obj.getString("result_active").equals("null")
                                ? obj.getJSONObject("result_active")
                                : null)
                                .toString(),
                            Children.class);
                    for (int s = 0; s < children.getChildList().size(); s++) {
                      if (pushModel
                          .getOption()
                          .getChildId()
                          .equals(String.valueOf(children.getChildList().get(s).getId()))) {
                        childMan = children.getChildList().get(s);
                      }
                    }
                    // Set before init so that an exception thrown inside init does not call init a
                    // second time from the catch.
                    parsed = true;
                    init();
                  } catch (Exception e) {
                    e.printStackTrace();
                    if (!parsed) {
                      children = null;
                      init();
                    }
                  }
                }
                // Progress is dismissed here whether or not the list was parsed.
                MedicalRecordActivity.this.disProgressDialog();
              }

              @Override public void onFailure(int i, Header[] headers, Throwable throwable, String response,
                  Boolean item) {
                super.onFailure(i, headers, throwable, response, item);
                MedicalRecordActivity.this.disProgressDialog();
              }

              @Override protected Boolean parseResponse(String rawJsonData, boolean isFailure)
                  throws Throwable {
                // Runs on the response's worker thread, not the UI thread, so blocking here does
                // not freeze the screen. It waits until the latch reaches zero, which happens only
                // after getMedPush, getAmicPush and setAdmins have each counted down once. Only
                // then does init() run with doses, name, status, id and admins filled in. The dose
                // and medication calls count down whatever their reply; setAdmins is called only
                // when the admin list came, so a failed admin call still leaves this wait unended.
                countDownLatchPush.await();
                JSONObject object = new JSONObject(rawJsonData);
                JSONObject result = object.getJSONObject("result");
                return result.getBoolean("complete");
              }
            });
  }

  /**
   * Loads the course view (task "shortview" or "longview") for an id into doses. With isResult set
   * it also dismisses progress and calls setSignResult with rc and isDelete; in the push flow it
   * only counts down the latch.
   */
  private void getMedPush(String id, String task, boolean isResult, final int rc, boolean isDelete) {
    AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
    LogApp.debug("doses111", id);
    RequestParams params = new RequestParams("id", id);
    client.get(
        TotalApp.getBaseUrl()
            + "/index.php?option=com_sted_mobile&controller=medical&task="
            + task
            + TotalApp.getAuthToken(),
        params,
        new BaseResponseHandler<Boolean>() {
          @Override public void onStart() {
            super.onStart();
            showProgressDialog();
          }

          @Override public void onSuccess(int i, Header[] headers, String rawJsonData, Boolean response) {
            super.onSuccess(i, headers, rawJsonData, response);
            if (response) {
              doses = gson.fromJson(rawJsonData, Doses.class);
              LogApp.debug("doses111", rawJsonData);
              // Only the signature and activity-result calls take this branch; in the push flow
              // the children reply dismisses the progress dialog.
              if (isResult) {
                disProgressDialog();

                setSignResult(rc, isDelete);
              }
            }
            // The countdown happens whatever the reply, so a failed or incomplete one does not
            // leave the push flow's latch waiting forever.
            countDownLatchPush.countDown();
          }

          @Override
          public void onFailure(
              int i, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
            super.onFailure(i, headers, throwable, rawJsonData, response);
            countDownLatchPush.countDown();
            LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
          }

          @Override protected Boolean parseResponse(String rawJsonData, boolean isFailure)
              throws Throwable {
            LogApp.debug("shoMed", "RESP rawJsonData " + rawJsonData);
            JSONObject object = new JSONObject(rawJsonData);

            return object.getBoolean("complete");
          }
        });
  }

  /**
   * Fetches the child's individual course lists and takes name, status, last dose and id from the
   * course whose id equals the pushed medical id, searching the short or long list by push type.
   * When no course matches, those fields keep their earlier values.
   */
  private void getAmicPush(String childId) {
    AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
    RequestParams params = new RequestParams();

    params.add("chid", childId);

    client.get(
        TotalApp.getBaseUrl()
            + "/index.php?option=com_sted_mobile&controller=medical&task=individual"
            + TotalApp.getAuthToken(),
        params,
        new BaseResponseHandler<Boolean>() {
          @Override public void onSuccess(int i, Header[] headers, String rawJsonData, Boolean response) {
            super.onSuccess(i, headers, rawJsonData, response);
            if (response) {
              AMICs result = gson.fromJson(rawJsonData, AMICs.class);

              if (pushModel.getType().contains("Short")) {
                for (int j = 0; j < result.amics.shortMeds.size(); j++) {
                  if (pushModel
                      .getOption()
                      .getMedical_id()
                      .equals(result.amics.shortMeds.get(j).id)) {
                    name = result.amics.shortMeds.get(j).name;
                    status = result.amics.shortMeds.get(j).status;
                    lastDose = result.amics.shortMeds.get(j).Last_Dose;
                    id = pushModel.getOption().getMedical_id();

                    break;
                  }
                }
              } else {
                for (int j = 0; j < result.amics.longMeds.size(); j++) {
                  if (pushModel
                      .getOption()
                      .getMedical_id()
                      .equals(result.amics.longMeds.get(j).id)) {
                    name = result.amics.longMeds.get(j).name;
                    status = result.amics.longMeds.get(j).status;
                    lastDose = result.amics.longMeds.get(j).Last_Dose;
                    id = pushModel.getOption().getMedical_id();

                    break;
                  }
                }
              }
            }
            // The countdown happens whatever the reply, after name and status are taken.
            countDownLatchPush.countDown();
          }

          @Override
          public void onFailure(
              int i, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
            super.onFailure(i, headers, throwable, rawJsonData, response);
            countDownLatchPush.countDown();
            LogApp.debug("medical", "rawJsonData " + rawJsonData);
          }

          @Override protected Boolean parseResponse(String rawJsonData, boolean isFailure)
              throws Throwable {
            LogApp.debug("medical", "rawJsonData " + rawJsonData);
            JSONObject object = new JSONObject(rawJsonData);

            return object.getBoolean("complete");
          }
        });
  }

  /**
   * Callback of the admins request started in onCreate; it is the third count for the push latch.
   */
  @Override public void setAdmins(Admins admins) {
    this.admins = admins;
    countDownLatchPush.countDown();
  }

  /**
   * isInfoOptionSelected comes from the base activity; the top info cell and each built section
   * show or hide their helper text to match.
   */
  @Override
  public void manageHelpersVisibility() {
    topInfocell.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    if (detailedInformation != null) {
      detailedInformation.onShowHideHelpersClicked(isInfoOptionSelected);
    }
    if (specialostTraining != null) {
      specialostTraining.onShowHideHelpersClicked(isInfoOptionSelected);
    }
    if (previousDose != null) {
      previousDose.onShowHideHelpersClicked(isInfoOptionSelected);
    }
    if (recordDose != null) {
      recordDose.onShowHideHelpersClicked(isInfoOptionSelected);
    }
    if (parentSignature != null) {
      parentSignature.onShowHideHelpersClicked(isInfoOptionSelected);
    }
  }

  @Override public void onLACButton1Clicked(Doses.GivenDose item, CardInfo cardInfo, int position) {
  }

  /**
   * Opens a bottom sheet with Edit and Delete for a given dose; the drawable ids double as the
   * action ids that onItemClicked switches on.
   */
  @Override public void onLACMenuClicked(Doses.GivenDose item, CardInfo cardInfo, int position) {
    ArrayList<BottomSheetDialogItem> listItems = new ArrayList<>();
    listItems.add(new BottomSheetDialogItem(R.drawable.ic_edit, "Edit"));
    listItems.add(new BottomSheetDialogItem(R.drawable.ic_delete, "Delete", R.attr._Alert_color));
    BottomSheetFragment fragment =
        BottomSheetFragment.newInstance(listItems, (DialogItemClickListener<Doses.GivenDose>) this,
            item, cardInfo);
    fragment.show(getSupportFragmentManager(), "BottomDialogFragment");
  }

  /**
   * Delete asks for confirmation first. Edit opens a new instance in edit mode (prevDose true)
   * with the same doses, id, admins, side and children, using request code 612, so its return
   * reloads this course in onActivityResult.
   */
  @Override
  public void onItemClicked(int id, Doses.GivenDose data, CardInfo cardInfo, int position) {
        switch (id) {
          case R.drawable.ic_delete: {

            showDialogAnother(data.id);
            break;
          }
          case R.drawable.ic_edit:{

            Intent intent = new Intent(this, MedicalRecordActivity.class);
            intent.putExtra("prevDose", true)
                    .putExtra("dose", doses)
                    .putExtra("id", this.id)
                    .putExtra("admin", admins)
                    .putExtra("given", data)
                    .putExtra("long", isLong)
                    .putExtra("children", children);
            startActivityForResult(intent, 612);
          }break;
        }
  }

  /**
   * The dialog can be closed only with its buttons; the confirm button sends the delete for the
   * given dose id.
   */
  public void showDialogAnother(final String id) {
    AlertDialog.Builder builder = new AlertDialog.Builder(MedicalRecordActivity.this);
    builder
            .setCancelable(false)
            .setPositiveButton(
                    R.string.application_alert_action_delete,
                    (dialog, id1) -> {
                      delete(id);
                      dialog.dismiss();
                    })
            .setNegativeButton(
                    R.string.application_alert_action_cancel,
                    (dialog, id12) -> { // User cancelled the dialog
                      dialog.dismiss();
                    });
    AlertDialog alertDialog = builder.create();
    alertDialog.setTitle(getString(R.string.application_alert_warning));
    alertDialog.setMessage(getString(R.string.application_alert_deleting));
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.show();
  }

  /**
   * Posts doseRemove for the dose id; only when the reply's "complete" is true, and the
   * previous-dose section exists, is that row removed from the list.
   */
  @Override
  public void delete(String id) {
    LogApp.debug("medicTag", " delete " + id);
    AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
    RequestParams params = new RequestParams("id", id);
    client.post(
        TotalApp.getBaseUrl()
            + "/index.php?option=com_sted_mobile&controller=medical&task=doseRemove"
            + TotalApp.getAuthToken(),
        params,
        new BaseResponseHandler<Boolean>() {
          @Override public void onSuccess(int i, Header[] headers, String rawJsonData, Boolean response) {
            super.onSuccess(i, headers, rawJsonData, response);
            if (response && previousDose != null) {
              previousDose.deleteSuccess(id);
            }
          }

          @Override
          public void onFailure(
              int i, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
            super.onFailure(i, headers, throwable, rawJsonData, response);
            LogApp.debug(
                "medicTag", " rawJsonData " + rawJsonData + " throwable " + throwable);
          }

          @Override protected Boolean parseResponse(String rawJsonData, boolean isFailure)
              throws Throwable {
            LogApp.debug("medicTag", " rawRemove " + rawJsonData);
            JSONObject object = new JSONObject(rawJsonData);

            return object.getBoolean("complete");
          }
        });
  }

  /**
   * The first parent maps to request code 800 and the second to 801, and those codes choose the
   * line that setSignResult rewrites.
   */
  public void onParentSignatureUpdated(boolean isFirstParent, boolean isDeleted) {
    String view;
    if (isLong) {
      view = "longview";
    } else {
      view = "shortview";
    }
    getMedPush(id, view, true, isFirstParent ? 800 : 801, isDeleted);
  }

  /**
   * The first permission signer maps to code 700 and the second to 701.
   */
  public void onPermissionSignatureUpdated(boolean isFirstParent, boolean isDeleted) {
    String view;
    if (isLong) {
      view = "longview";
    } else {
      view = "shortview";
    }
    getMedPush(id, view, true, isFirstParent ? 700 : 701, isDeleted);
  }

  /**
   * The two signature views of the parent section go to parentSignature and the two permission
   * views go to permissionSignature, with true meaning the first signer.
   */
  @Override
  public void onSignatureRemoved(SignatureManageView signatureManageView) {
    switch (signatureManageView.getId()) {
      case R.id.medical_perm_sign_signatureView1: {
        parentSignature.signMed(true);

      }
      break;
      case R.id.medical_perm_sign_signatureView2: {
        parentSignature.signMed(false);

      }
      break;
      case R.id.medical_perm_signature_view1: {
        permissionSignature.signMed(true);

      }
      break;
      case R.id.medical_perm_signature_view2: {
        permissionSignature.signMed(false);

      }
      break;
    }
  }

  /**
   * Adding a signature follows the same routing as removing one, so each view id calls the same
   * signMed for both events.
   */
  @Override
  public void onSignatureAdded(SignatureManageView signatureManageView) {
    switch (signatureManageView.getId()) {
      case R.id.medical_perm_sign_signatureView1: {
        parentSignature.signMed(true);

      }
      break;
      case R.id.medical_perm_sign_signatureView2: {
        parentSignature.signMed(false);

      }
      break;
      case R.id.medical_perm_signature_view1: {
        permissionSignature.signMed(true);

      }
      break;
      case R.id.medical_perm_signature_view2: {
        permissionSignature.signMed(false);

      }
      break;
    }
  }
}
