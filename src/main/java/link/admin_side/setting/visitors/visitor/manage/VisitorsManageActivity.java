/*
 * A form for adding a visitor log entry, or editing one when a "visitor" extra is passed in.
 * onCreate builds the fields and starts two presenter loads, regular visitors and admins, that
 * share one counter. Each load callback stores its list, and once the counter reads zero showData
 * adds the pickers and fills the form from the edited visitor. Picking from a bottom list fills a
 * field and stores the chosen uid in its tag. Save checks the required fields, reads ids, date and
 * times from the tags, and passes everything to presenter.addVisitor; success broadcasts the
 * change and closes the screen.
 */
package link.admin_side.setting.visitors.visitor.manage;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import link.admin_side.setting.visitors.regular.data.RegularVisitors;
import link.admin_side.setting.visitors.visitor.data.Visitors;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.SignatureManageView;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class VisitorsManageActivity extends BaseOverviewActivity implements VisitorsManageContract, SignatureManageView.ISignatureManageView, BottomSheetClickListener {
  @InjectPresenter
  VisitorsManagePresenter presenter;

  /**
   * getData sets this to 2 and hands it to both loads. A load callback shows the form and hides
   * progress only when it reads zero, so the form is filled once, after both lists are in.
   */
  public AtomicInteger countDown;
  String[] items;
  public DatePickerDialog.OnDateSetListener onDateSetListenerFull;
  private TextInputField tifVisitor;
  private TextInputField tifFirstName;
  private TextInputField tifLastName;
  private TextInputField tifCompany;
  private TextInputField tifCar;
  private TextInputField tifReason;
  private TextInputField tifWho;
  private TextInputField tifDate;
  private TextInputField tifTimeArrived;
  private TextInputField tifTimeDeparted;
  private TextInputField tifChecker;
  private TextInputField tifExtraInfo;
  private SignatureManageView signature1;
  private SignatureManageView signature2;
  public RightCheckboxSpoiler checkChild;
  public RightCheckboxSpoiler checkChild2;

  public List<RegularVisitors.Visitor> regularVisitors = new ArrayList<>();
  public List<Admins.Administrator> admins = new ArrayList<>();
  /**
   * Non-null means edit mode. It is passed unchanged to addVisitor, and showData also trims its
   * time strings in place.
   */
  public Visitors.Visitor visitor;
  /**
   * Stays null unless a regular visitor is picked from the bottom list; it is passed to addVisitor
   * along with visitor.
   */
  protected RegularVisitors.Visitor visitorReg;


  /**
   * Popup types are passed to BottomListFragment and come back in onListItemClicked, which uses
   * them to decide which field the picked row fills.
   */
  private static final int POPUP_TYPE_REGULAR_VISITOR = 0;
  private static final int POPUP_TYPE_VISITING_WHO = 1;
  private static final int POPUP_TYPE_CHECKED_BY = 2;

  @ProvidePresenter
  public VisitorsManagePresenter providePresenter() {
    // Builds the presenter from a default Gson instance and the async HTTP client that
    // NetworkUtils gives for this context.
    return new VisitorsManagePresenter(new GsonBuilder().create(), NetworkUtils.getAsyncHttp(this));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_visitor_manage);
    setTextToActionBar(getString(R.string.settings_visitors_add_toolbar));

    items = new String[]{getString(R.string.medical_sign_again),
        getString(R.string.medical_delete),
        getString(R.string.medical_cancel)};

    // Assigns and tests in one step. The title switches to edit, and because visitor is set before
    // initUI, initUI can load that visitor's stored signatures.
    if ((visitor = (Visitors.Visitor) getIntent().getSerializableExtra("visitor")) != null) {
      setTextToActionBar(getString(R.string.settings_visitors_edit_toolbar));
    }
    // initUI must run first, because the load callbacks started by getData write into the fields
    // it finds.
    initUI();
    getData();
  }

  private void getData() {
    // A fresh counter on each call, so an earlier load cannot reach zero on behalf of a new pair.
    countDown = new AtomicInteger(2);
    presenter.getRegularVisitors(countDown);
    presenter.getAdmins(countDown);
  }

  public void initUI() {
    addInfoCellHelper(findViewById(R.id.visitor_manage_infocell));

    tifVisitor = findViewById(R.id.tif_visitor);
    tifFirstName = findViewById(R.id.tif_visitor_manage_first_name);
    tifLastName = findViewById(R.id.tif_visitor_manage_last_name);
    tifCompany = findViewById(R.id.tif_visitor_manage_company);
    tifCar = findViewById(R.id.tif_visitor_manage_car);
    tifReason = findViewById(R.id.tif_visitor_manage_reason);
    tifWho = findViewById(R.id.tif_visitor_manage_visiting_who);

    tifDate = findViewById(R.id.tif_visitor_manage_date);
    // The text shows the formatted date, but save sends the raw value from the tag. The tag is set
    // here so that an untouched date field still saves today.
    tifDate.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
    tifDate.getEditText().setTag(DateUtils.getCurrDate());
    tifDate.setPickerMode(v -> DateUtils.showNewDateDialog(this, tifDate.getEditText()));

    tifTimeArrived = findViewById(R.id.tif_visitor_manage_time_arrived);
    // Arrival defaults to the current hour and minute for display, and its tag takes
    // DateUtils.getCurrTime() for saving. Departure gets no default, so its tag stays null until
    // it is picked or loaded.
    tifTimeArrived.setText(new DateFormat(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE)).getTimeFormat(this));
    tifTimeArrived.getEditText().setTag(DateUtils.getCurrTime());
    tifTimeArrived.setPickerMode(v -> DateUtils.showNewTimeDialog(this, tifTimeArrived.getEditText()));

    tifTimeDeparted = findViewById(R.id.tif_visitor_manage_time_departed);
    tifTimeDeparted.setPickerMode(v -> DateUtils.showNewTimeDialog(this, tifTimeDeparted.getEditText()));

    tifChecker = findViewById(R.id.tif_visitor_manage_id_checked_by);
    tifExtraInfo = findViewById(R.id.tif_visitor_manage_additional_info);

    signature1 = findViewById(R.id.visitor_manage_signature1);
    // Registers this activity as the pad's listener, so onSignatureAdded and onSignatureRemoved
    // are called here.
    signature1.setEditMode(this);
    signature1.setNoNameMode();

    signature2 = findViewById(R.id.visitor_manage_signature2);
    signature2.setEditMode(this);
    signature2.setNoNameMode();

    checkChild = findViewById(R.id.signature);
    checkChild2 = findViewById(R.id.signature2);

    // Departure time and additional info are the only optional fields, and the save check below
    // matches this set.
    tifFirstName.setRequired(true);
    tifLastName.setRequired(true);
    tifCompany.setRequired(true);
    tifCar.setRequired(true);
    tifReason.setRequired(true);
    tifWho.setRequired(true);
    tifDate.setRequired(true);
    tifTimeArrived.setRequired(true);
    tifChecker.setRequired(true);

    // A stored signature is shown, and its checkbox ticked, only when the path is non-empty. A new
    // entry starts with both pads as the layout defines them.
    if (visitor != null && visitor.signature_path != null && TextUtils.isEmpty(visitor.signature_path) != true) {
      signature1.setVisibility(View.VISIBLE);
      signature1.loadSignature(visitor.signature_path);
      checkChild.setChecked(true);

    }

    if (visitor != null && visitor.getSignature_out_path() != null && TextUtils.isEmpty(visitor.getSignature_out_path()) != true) {
      signature2.setVisibility(View.VISIBLE);
      signature2.loadSignature(visitor.getSignature_out_path());
      checkChild2.setChecked(true);
    }

    // Unticking only hides the pad. Save still passes whatever signature1.getImageBase64()
    // returns.
    checkChild.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (isChecked) signature1.setEditMode(this);
      signature1.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    });

    checkChild2.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (isChecked) signature2.setEditMode(this);
      signature2.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    });
    findViewById(R.id.buttonAdd).setOnClickListener((v) -> onSaveButtonClick());
  }

  private void onSaveButtonClick() {
    // Collects the label of each missing field, so one alert can name them all.
    List<String> fieldsNotFilled = new ArrayList<>();
    String emptyStr = getString(R.string.application_editText_error);

    if (TextUtils.isEmpty(tifFirstName.getText())) {
      fieldsNotFilled.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_firstName));
    }
    if (TextUtils.isEmpty(tifLastName.getText())) {
      fieldsNotFilled.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_lastName));
    }
    if (TextUtils.isEmpty(tifCompany.getText())) {
      fieldsNotFilled.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_company));
    }
    if (TextUtils.isEmpty(tifCar.getText())) {
      fieldsNotFilled.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_carReg));
    }
    if (TextUtils.isEmpty(tifReason.getText())) {
      fieldsNotFilled.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_reason));
    }
    // For "visiting who", typed text alone is not enough: the tag must hold the uid, and it is set
    // only by the picker or by loaded data. The checker field is checked the same way, since its
    // tag is read on save.
    if (TextUtils.isEmpty(tifWho.getText()) || tifWho.getTag() == null) {
      fieldsNotFilled.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_visit));
    }
    if (TextUtils.isEmpty(tifDate.getText())) {
      fieldsNotFilled.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_date));
    }
    if (TextUtils.isEmpty(tifTimeArrived.getText())) {
      fieldsNotFilled.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_arrive));
    }

    if (TextUtils.isEmpty(tifChecker.getText()) || tifChecker.getTag() == null) {
      fieldsNotFilled.add(getString(R.string.settings_visitors_addEdit_alert_emptyFields_check));
    }


    if (fieldsNotFilled.isEmpty()) {
      String strTimeOut = null;
      // Null unless the departure picker or showData set the tag, in which case null is sent as
      // the departure time.
      Object timeOut = tifTimeDeparted.editText.getTag();
      if (timeOut != null) {
        strTimeOut = timeOut.toString();
      }

      // A blank extra-info field is sent as an empty string, not null.
      String strExtraInfo = "";
      if (!TextUtils.isEmpty(tifExtraInfo.getText())) {
        strExtraInfo = tifExtraInfo.getText().toString();
      }


      // The date and time fields are validated by text, not tag, above, so their getTag().toString()
      // here assumes the matching picker or loader has already set that tag.
      presenter.addVisitor(visitor, visitorReg, signature1.getImageBase64(), signature2.getImageBase64(),
          tifFirstName.getText() != null ? tifFirstName.getText().toString() : "",
          tifLastName.getText() != null ? tifLastName.getText().toString() : "",
          tifCompany.getText() != null ? tifCompany.getText().toString() : "",
          tifCar.getText() != null ? tifCar.getText().toString() : "",
          tifReason.getText() != null ? tifReason.getText().toString() : "",
          tifWho.getTag().toString(),
          tifDate.editText.getTag().toString(),
          tifTimeArrived.editText.getTag().toString(),
          strTimeOut,
          tifChecker.getTag().toString(),
          strExtraInfo);

    } else {
      // Shows every missing label in a single dialog, then validateInputFields marks the invalid
      // fields.
      showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(fieldsNotFilled));
      ActivityNavigateMoxyExtKt.validateInputFields(this);
    }
  }

  public void showData() {
    // Pickers are attached only for non-empty lists. With no admins, "visiting who" and "checked
    // by" cannot get a tag, so save keeps failing on them.
    if (regularVisitors.size() > 0)
      tifVisitor.setPickerMode(v -> showHelpersPopup(POPUP_TYPE_REGULAR_VISITOR));

    if (admins.size() > 0) {
      tifWho.setPickerMode(v -> showHelpersPopup(POPUP_TYPE_VISITING_WHO));
      tifChecker.setPickerMode(v -> showHelpersPopup(POPUP_TYPE_CHECKED_BY));
    }

    if (visitor != null) {
      tifFirstName.setText(visitor.getFirst_name());
      tifLastName.setText(visitor.getLast_name());
      tifCompany.setText(visitor.company);
      tifCar.setText(visitor.car_reg);
      tifReason.setText(visitor.reason);

      // A stored value of "n/a", in any case, leaves the field empty rather than showing the
      // placeholder.
      if (!visitor.additional_info.equalsIgnoreCase("n/a"))
        tifExtraInfo.setText(visitor.additional_info);

      // idVisited fills the checked-by field and whoVisited fills visiting-who. Each tag holds the
      // uid that save sends.
      if (visitor.idVisited != null) {
        tifChecker.setText(visitor.idVisited.getFirst_name() + " " + visitor.idVisited.getLast_name());
        tifChecker.setTag(visitor.idVisited.uid);
      }
      if (visitor.whoVisited != null) {
        tifWho.setText(visitor.whoVisited.getFirst_name() + " " + visitor.whoVisited.getLast_name());
        tifWho.setTag(visitor.whoVisited.uid);
      }

      // Example: "14:05:30" splits into 3 parts, is cut at the last colon to "14:05", and parses
      // to hour 14, minute 5. The tag then holds "14:05". A value already in "HH:mm" form skips
      // the cut.
      if (visitor.time_out != null) {
        String[] strings = visitor.time_out.split(":");
        LogApp.debug("LogArray", "strings " + strings.length);
        // Drop the seconds part of "HH:mm:ss"
        if (strings.length > 2)
          visitor.time_out = visitor.time_out.substring(0, visitor.time_out.lastIndexOf(":"));

        int hourOut = Integer.parseInt(visitor.time_out.substring(0, visitor.time_out.indexOf(":")));
        int minuteOut = Integer.parseInt(visitor.time_out.substring(visitor.time_out.indexOf(":") + 1));

        tifTimeDeparted.setText(DateFormat.getTimeFormat(hourOut, minuteOut));
        tifTimeDeparted.getEditText().setTag(visitor.time_out);
      }

      // Same trimming as departure, but with no null check, so an edited visitor must carry
      // time_in.
      String[] strings = visitor.time_in.split(":");
      if (strings.length > 2)
        visitor.time_in = visitor.time_in.substring(0, visitor.time_in.lastIndexOf(":"));


      int hourIn = Integer.parseInt(visitor.time_in.substring(0, visitor.time_in.indexOf(":")));
      int minuteIn = Integer.parseInt(visitor.time_in.substring(visitor.time_in.indexOf(":") + 1));

      tifTimeArrived.setText(DateFormat.getTimeFormat(hourIn, minuteIn));
      tifTimeArrived.getEditText().setTag(visitor.time_in);

      // The raw stored date goes into the tag, so an unchanged edit saves the date in its stored
      // form.
      tifDate.setText(new DateFormat(visitor.date).getCurrentDateFormat());
      tifDate.getEditText().setTag(visitor.date);

    }
  }

  /**
   * Copies a regular visitor's details into the form and labels both signature pads with its
   * toString(). Date and times keep their current values. The checker tag is set from
   * getIdVisited() even when the name parts are null.
   */
  private void setEditableInfo(RegularVisitors.Visitor visitor) {
    tifFirstName.setText(visitor.getFirst_name());
    tifLastName.setText(visitor.getLast_name());
    tifCompany.setText(visitor.company);
    tifCar.setText(visitor.car_reg);
    tifReason.setText(visitor.reason);
    tifExtraInfo.setText(visitor.additional_info);
    signature1.setText(visitor.toString());
    signature2.setText(visitor.toString());

    RegularVisitors.Visiting whom = visitor.whoVisited;
    if (whom != null) {
      tifWho.setText(whom.getFirst_name() + " " + whom.getLast_name());
      tifWho.setTag(whom.uid);
    }

    String checkedBy = visitor.getIdCheckedByFirstName() + " " + visitor.getIdCheckedByLastName();
    tifChecker.setText(checkedBy);
    tifChecker.setTag(visitor.getIdVisited());
  }

  /**
   * Clearing first means a repeated callback replaces the list, and a null or empty result leaves
   * it empty. The form is drawn only if the counter already reads zero.
   */
  @Override
  public void onGotVisitors(List<? extends RegularVisitors.Visitor> visitors) {
    regularVisitors.clear();
    if (visitors != null && !visitors.isEmpty()) {
      regularVisitors.addAll(visitors);
    }
    if (countDown.get() == 0) {
      showData();
      hideProgress();
    }
  }

  @Override
  public void onGotAdmins(List<? extends Admins.Administrator> admins) {
    this.admins.clear();
    if (admins != null && !admins.isEmpty()) {
      this.admins.addAll(admins);
    }
    if (countDown.get() == 0) {
      showData();
      hideProgress();
    }
  }

  @Override
  public void onVisitorsAdded() {
    // Two local broadcasts tell listeners in this app process that visitor data changed, before
    // the success toast and finish().
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("visitor_changed"));
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changes_happened"));
    ToastUtilsKt.showSuccessSave(this);
    finish();
  }

  @Override
  public void onSignatureAdded(SignatureManageView in) {
    // Compares by identity to tell which of the two pads sent the event, then makes that pad
    // visible.
    if (in == signature1) {
      signature1.setVisibility(View.VISIBLE);
    } else if (in == signature2) {
      signature2.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onSignatureRemoved(SignatureManageView in) {

  }


  private void showHelpersPopup(int type) {
    BottomListFragment bottomListFragment;
    // Any other type falls through to the admin list. Each list is copied into a new ArrayList for
    // the fragment.
    switch (type) {
      case POPUP_TYPE_REGULAR_VISITOR:
        bottomListFragment = BottomListFragment.newInstance(new ArrayList<>(regularVisitors), this, getString(R.string.settings_visitors_addEdit_helper_regVisitors), type);
        break;

      default:
      case POPUP_TYPE_VISITING_WHO:
      case POPUP_TYPE_CHECKED_BY:
        bottomListFragment = BottomListFragment.newInstance(new ArrayList<>(admins), this, getString(R.string.settings_visitors_addEdit_helper_admins), type);
        break;
    }
    bottomListFragment.show(getSupportFragmentManager(), "BottomListFragment");
  }

  /**
   * position indexes the list the popup was built from. For example, picking row 2 of the admin
   * popup reads admins.get(2), which matches only while the list is unchanged since the popup
   * opened.
   */
  @Override
  public void onListItemClicked(int position, int type) {
    switch (type) {
      case POPUP_TYPE_REGULAR_VISITOR:

        // This local shadows the visitor field, so edit mode keeps the original entry. Only
        // visitorReg records the pick.
        RegularVisitors.Visitor visitor = regularVisitors.get(position);
        tifVisitor.setText(visitor.toString());
        setEditableInfo(visitor);
        visitorReg = visitor;
        break;

      case POPUP_TYPE_VISITING_WHO: {
        Admins.Administrator admin = admins.get(position);
        tifWho.setText(admin.toString());
        tifWho.setTag(admin.getUid());
      }
      break;

      case POPUP_TYPE_CHECKED_BY: {
        Admins.Administrator admin = admins.get(position);
        tifChecker.setText(admin.toString());
        tifChecker.setTag(admin.getUid());
      }
      break;
    }
  }

  /**
   * Turns off search and turns on the section info cell added in initUI.
   */
  @Override
  public boolean isSearchEnabled() {
    return false;
  }

  @Override
  public boolean isSectionInfoAvailable() {
    return true;
  }
}
