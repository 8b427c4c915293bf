/*
 * Runs the four-digit PIN screen, both for logging in and, when the intent's create_pin extra is
 * true, for setting up a new PIN. Digit taps go through onClick, which fills a bullet and hands
 * the digit to makeActionWithNumber, and the fourth digit triggers checkAccess. In create mode the
 * PIN is typed twice and then sent with presenter.createPin. In login mode checkAccess calls
 * checkDomain, onDomainExists answers with checkPinExists, onPinExists answers with loginWithPin,
 * and checkLoginSuccess counts wrong-PIN replies. The chosen user comes from the intent, the saved
 * last user or the admins loader. setChosenUserInfo mirrors it into TotalApp and
 * RemoteServiceFactory, and it also keys the stored fingerprint value used for fingerprint login.
 */
package link.general.signmenu;

import android.Manifest;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.models.BaseResponse;
import link.general.models.BaseResult;
import link.general.network.RemoteServiceFactory;
import link.general.signmenu.data.LoginData;
import link.general.signmenu.data.UserLoginModel;
import link.general.signmenu.fingerprint.FPAuthDialog;
import link.general.signmenu.fingerprint.FPCallback;
import link.general.signmenu.fingerprint.FPHelper;
import link.general.signmenu.fingerprint.FPStage;
import link.general.ui.activity.BottomLoginUserPickerDialog;
import link.general.ui.activity.BottomLoginUserPickerDialogClickListener;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.SharedPrefs;

import okhttp3.Cookie;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the loader, click, fingerprint and user-picker listener interfaces so that all of
 * them report back to this one activity, which owns the entry state held in the fields below.
 */
public class PinActivity extends BaseAuthActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, FPCallback, BottomLoginUserPickerDialogClickListener {

    public static final String PREFERENCE_ADMIN = "admin";
    public static final String LOG_TAG = "PinActivity";
    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    private LeftAvatarCard lacChosenUser;
    private LinearLayout pinBullets;
    /**
     * Number of result-code-40 replies after which checkLoginSuccess shows the wrong-PIN dialog
     * instead of clearing the entry.
     */
    final public int MAX_PIN_ATTEMPTS = 5;

    private ImageView imgPinBullet1;
    private ImageView imgPinBullet2;
    private ImageView imgPinBullet3;
    private ImageView imgPinBullet4;
    /**
     * Number of filled bullets, which is also the index of the next bullet to fill. onClick reads
     * it before the digit is appended, and clearPinCode and resetPinCode set it back.
     */
    private int numOfClicks = 0;
    /**
     * Digits typed so far. It starts as an empty string, but resetPinCode sets it to null, and
     * makeActionWithNumber and the cancel button treat both as an empty entry.
     */
    private String pinCode = "";
    /**
     * First PIN typed in create mode, kept while the user types it again for confirmation.
     */
    private String currPinCode;

    /**
     * Stage of create mode: Enter until four digits are typed once, then Confirm. A mismatch
     * leaves it at Confirm, so the next try is compared with the same first PIN.
     */
    private PinType pinType = PinType.Enter;

    private UserLoginModel chosenUser;
    /**
     * Wrong-PIN replies seen by this activity instance; it is neither reset here nor saved in
     * instance state.
     */
    private int totalPinAttempts;

    Set<String> removedIds;

    private View btnFPLogin;

    /**
     * True when the current login request came from the fingerprint path; onLoginSuccess uses it
     * to decide whether to skip checkFingerprint.
     */
    private boolean isAuthByFingerPrint;

    private TextView textViewSkip, textViewConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_pin);

        Intent intent = getIntent();

        // Views must be found before the listeners below and setChosenUserInfo use them.
        initViews();

        removedIds = new HashSet<>();

        lacChosenUser.getButton2View().setOnClickListener(v -> showUserPickerDialog());

        TextView cancelButton = findViewById(R.id.cancel);
        // Removes the last typed digit. The length picks which bullet to empty and how many digits
        // to keep, e.g. "123" empties the third bullet and keeps "12". A null or empty entry does
        // nothing.
        cancelButton.setOnClickListener(v -> {
            if(pinCode != null)
            {
                if (pinCode.length() > 3) {
                    clearPinCode(imgPinBullet4, 3);
                } else if (pinCode.length() > 2) {
                    clearPinCode(imgPinBullet3, 2);
                } else if (pinCode.length() > 1) {
                    clearPinCode(imgPinBullet2, 1);
                } else if (pinCode.length() > 0) {
                    clearPinCode(imgPinBullet1, 0);
                }
            }
        });

        LogApp.debug(LOG_TAG, " getBooleanExtra " + intent.getBooleanExtra("create_pin", false));

        if (intent.hasExtra("chosen_user")) {
            chosenUser = (UserLoginModel) intent.getSerializableExtra("chosen_user");
        } else {
            // With no user in the intent, falls back to the base class's last user. If that is
            // null too, a model is built from the saved id and domain, with the saved user name
            // passed in three argument positions.
            chosenUser = lastLoggedInUser; // Set default user here

            if (chosenUser == null) {
                String lastLoggedUserName = SharedPrefs.getLastLoggedUserName();
                String lastLoggedDomain = SharedPrefs.getLastLoggedDomain();
                chosenUser = new UserLoginModel(SharedPrefs.getLastLoggedUserId(), lastLoggedUserName,
                        lastLoggedUserName, lastLoggedUserName, lastLoggedDomain);
                chosenUser.setSystem(SharedPrefs.getLastLoggedDomain());

            }
        }

        // Applies the user to the header, the globals and the fingerprint button; onLoadFinished
        // may replace it once the admins table is read.
        setChosenUserInfo(chosenUser);


        if (intent.hasExtra("create_pin") && intent.getBooleanExtra("create_pin", false)) {

            cancelButton.setText(getString(R.string.application_item_cancel));

            // Uses the saved user name when chosenUser is null.
            textViewConfirm.setText(getString(R.string.setupPin_view_setup_android,
                    StringUtils.capitalize(chosenUser != null ? chosenUser.getName() : SharedPrefs.getLastLoggedUserName())));

            // The query handler field is assigned at the end of onCreate, before any click can
            // reach this lambda. The lambda passes the id that setChosenUserInfo stored in
            // TotalApp.AID to the handler's delete, then opens the menu without a PIN.
            textViewSkip.setOnClickListener(v -> {
                hideProgressDialog();
                babysDataBaseQueryHandler.delete(TotalApp.AID);
                startNextActivity(getMenuActivityIntent());
            });
        } else {
            textViewConfirm.setText(getString(R.string.loginPin_view_item_enterPin));
            textViewSkip.setText(getString(R.string.loginPin_view_button_reset));

            // In login mode the same view starts a PIN reset for the chosen user and finishes this
            // screen.
            textViewSkip.setOnClickListener(v -> {
                Intent resetPinIntent = new Intent(this, ResetPinActivity.class);
                resetPinIntent.putExtra("chosen_user", chosenUser);
                LogApp.debug(LOG_TAG, "intent " + resetPinIntent);
                startActivity(resetPinIntent);
                finish();
            });
        }

        // Clears every entry in the feed preferences each time the screen is created.
        getSharedPreferences("feed", Context.MODE_PRIVATE).edit().clear().apply();

        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());

        TextView txtversion = findViewById(R.id.txt_app_version_info);
        // The version name and code are passed here as literals, not read from the build.
        txtversion.setText(getString(R.string.login_view_item_version_android,
                "2.1.12", String.valueOf(1710)));
    }

    /**
     * Lists the users that onLoadFinished collected. The picker gets this activity as its
     * listener, so a choice arrives in onLoginUserClicked or onLoginPasswordClicked.
     */
    private void showUserPickerDialog() {
        BottomLoginUserPickerDialog
                .newInstance(userLoginModels, this)
                .show(getSupportFragmentManager(), "BottomUserPickerDialog");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the fingerprint flag across recreation, so onLoginSuccess still takes the right
        // branch for a login already in flight.
        outState.putBoolean("isAuthByFingerPrint", isAuthByFingerPrint);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the flag written in onSaveInstanceState.
        isAuthByFingerPrint = savedInstanceState.getBoolean("isAuthByFingerPrint");
    }

    /**
     * Empties one bullet and cuts the entry down to its first clicks digits. clicks also becomes
     * the new bullet count, so 0 clears everything.
     */
    private void clearPinCode(ImageView imgPinBullet, int clicks) {
        imgPinBullet.setImageResource(R.drawable.circle_pin_empty);
        if (clicks != 0)
            pinCode = pinCode.substring(0, clicks);
        else
            pinCode = "";
        numOfClicks = clicks;

    }

    @Override
    public void onBackPressed() {
        // Returns to password login with the chosen user. CLEAR_TOP reuses a LoginActivity already
        // in the task and closes the screens above it.
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("chosen_user", chosenUser);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // make sure that there won't be no manage_parent data left in preferences
        getSharedPreferences("manage_parent", Context.MODE_PRIVATE).edit().clear().apply();
        getSharedPreferences("manage_admin", Context.MODE_PRIVATE).edit().clear().apply();

        PicassoTrustAll.setLazyHeaders(null);

        LogApp.debug(LOG_TAG, "getLoaderManager().initLoader()");
        // initLoader reuses an existing loader with id 0 instead of creating a new one;
        // onLoadFinished then fills the user list.
        getLoaderManager().initLoader(0, null /* bundle */, this /* LoaderCallbacks */);

        // On every resume, opens the fingerprint dialog if the chosen user has a usable stored
        // fingerprint value.
        promptFPAuthIfPossible();

    }

    private void initViews() {
        lacChosenUser = findViewById(R.id.lac_pin_login_chosen_user);

        pinBullets = findViewById(R.id.ll_pin_login_bullets);

        textViewSkip = findViewById(R.id.skip);
        textViewConfirm = findViewById(R.id.txt_pin_login_confirm);

        imgPinBullet1 = findViewById(R.id.imgBullet1);
        imgPinBullet2 = findViewById(R.id.imgBullet2);
        imgPinBullet3 = findViewById(R.id.imgBullet3);
        imgPinBullet4 = findViewById(R.id.imgBullet4);

        View btn0 = findViewById(R.id.btn0);
        View btn1 = findViewById(R.id.btn1);
        View btn2 = findViewById(R.id.btn2);
        View btn3 = findViewById(R.id.btn3);
        View btn4 = findViewById(R.id.btn4);
        View btn5 = findViewById(R.id.btn5);
        View btn6 = findViewById(R.id.btn6);
        View btn7 = findViewById(R.id.btn7);
        View btn8 = findViewById(R.id.btn8);
        View btn9 = findViewById(R.id.btn9);

        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);

        // The fingerprint button gets a click listener only when FPHelper reports fingerprint as
        // available. Its visibility is set separately in setChosenUserInfo.
        btnFPLogin = findViewById(R.id.btnFP);
        if (FPHelper.isFingerPrintAvailable(this)) {
            btnFPLogin.setOnClickListener(this);
        }
    }

    /**
     * Clears all bullets and sets the entry to null, which makeActionWithNumber treats as empty.
     * It runs after each finished attempt and on every error path.
     */
    private void resetPinCode() {
        resetImage(imgPinBullet1);
        resetImage(imgPinBullet2);
        resetImage(imgPinBullet3);
        resetImage(imgPinBullet4);
        pinCode = null;
        numOfClicks = 0;
    }

    private void resetImage(ImageView imgPinBullet) {
        imgPinBullet.setImageResource(R.drawable.circle_pin_empty);
    }

    private void increaseClicksAmount(ImageView imgPinBullet) {
        imgPinBullet.setImageResource(R.drawable.circle_pin_full);
        numOfClicks++;
    }

    /**
     * Appends one digit while fewer than four are held and calls checkAccess when the fourth
     * arrives. A null entry starts over with this digit. Once four digits are held, further digits
     * are ignored until a reset or cancel.
     */
    private void makeActionWithNumber(String code) {

        if (pinCode != null) {

            if (pinCode.length() < 4) {
                pinCode += code;

                if (pinCode.length() == 4) {
                    checkAccess();
                }
            }
        } else {
            pinCode = code;
        }
    }

    /**
     * Decides what a complete four-digit entry means, using the create_pin extra to choose between
     * setup and login.
     */
    private void checkAccess() {

        Intent intent = getIntent();

        if (intent.hasExtra("create_pin") && intent.getBooleanExtra("create_pin", false)) {

            if (pinType == PinType.Enter) {
                // Stores the first entry and clears the bullets, so the same pad collects the
                // confirmation.
                currPinCode = pinCode;
                resetPinCode();
                pinType = PinType.Confirm;
                textViewConfirm.setText(getString(R.string.setupPin_view_confirm_android,
                        StringUtils.capitalize(chosenUser.getName())));
            } else if (pinType == PinType.Confirm) {
                LogApp.debug(LOG_TAG, "pinCode len: " + pinCode.length());
                // Only on a match is the PIN put into TotalApp.PIN and sent together with the user
                // id, FCM token and language tag.
                if (currPinCode.equals(pinCode)) {
                    TotalApp.PIN = pinCode;
                    presenter.createPin(TotalApp.AID, pinCode, fcmToken,
                            Locale.getDefault().toLanguageTag());


                } else {
                    YoYo.with(Techniques.Shake).duration(500).playOn(pinBullets);
                    // The one-second delay lets the 500 ms shake finish before the bullets clear.
                    new Handler().postDelayed(this::resetPinCode, 1000);
                }
            }
        } else {
            // TotalApp.PIN is set before the network chain starts, so onPinExists can send it
            // later.
            TotalApp.PIN = pinCode;
            if (OtherUtils.isOnline(this))
                presenter.checkDomain(chosenUser.getSystem());
            else {
                // When offline nothing is sent, and the four digits stay until the user cancels or
                // resets them.
                showDialogNoInternetConnection();
            }
        }

    }

    @Override
    public void onDomainExists() {
        // Second step of the login chain: with the domain confirmed, asks whether the chosen user
        // has a PIN.
        presenter.checkPinExists(chosenUser.getId(), chosenUser);
    }

    @Override
    public void onPinExists(String userId, UserLoginModel chosenUser) {
        // A PIN login clears the fingerprint flag, so onLoginSuccess routes through
        // checkFingerprint afterwards.
        isAuthByFingerPrint = false;
        if (chosenUser != null)
            presenter.loginWithPin(chosenUser.getId(), chosenUser.getName(), TotalApp.PIN, fcmToken,
                    Locale.getDefault().toLanguageTag(), !AppConfig.isWebViewMode(this));
        else {
            // Without a user model, this falls back to the bare id and TotalApp.UserName and
            // records a non-fatal report in Crashlytics.
            presenter.loginWithPin(userId, TotalApp.UserName, TotalApp.PIN, fcmToken,
                    Locale.getDefault().toLanguageTag(), !AppConfig.isWebViewMode(this));
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("UserLoginModel chosenUser is null"));
        }
    }

    @Override
    public void onPinDoesNotExist(String id, UserLoginModel userLoginModel) {
        showWrongPinErrorDialog();
    }

    @Override
    public void checkLoginSuccess(BaseResponse<LoginData> response, List<Cookie> cookies, String androidSignMenuVersion) {
        // Result code 40 with non-null data counts as a wrong PIN. Any other reply, including a
        // null response, goes to the base class handling.
        if (response != null && response.getData() != null && response.getResult().getCode() == 40) {
            totalPinAttempts++;
            YoYo.with(Techniques.Shake).duration(500).playOn(pinBullets);
            // The dialog appears only when the count equals MAX_PIN_ATTEMPTS, i.e. on the fifth
            // wrong reply. Earlier wrong replies clear the entry one second after the shake.
            if (totalPinAttempts == MAX_PIN_ATTEMPTS) {
                showWrongPinErrorDialog();
            } else {
                // reset pin code
                new Handler().postDelayed(this::resetPinCode, 1000);
            }
        } else {
            super.checkLoginSuccess(response, cookies, androidSignMenuVersion);
        }
    }


    @Override
    protected void onLoginSuccess(UserLoginModel loginData) {
        // A fingerprint login goes straight to the menu; a PIN login first passes the menu intent
        // to checkFingerprint.
        if (isAuthByFingerPrint) {
            startNextActivity(getMenuActivityIntent());
        } else {
            checkFingerprint(getMenuActivityIntent());
        }
    }

    @Override
    public void onClick(View v) {

        if (v == textViewSkip) {
            return;
        }

        if (v.getId() == R.id.btnFP) {
            showFingerprintAuthDialog();
            return;
        }

        // The bullet is filled before the digit is stored. A numOfClicks of 0 to 2 fills bullets
        // one to three, and 3 or more fills the fourth.
        if (numOfClicks <= 4) {
            if (numOfClicks == 0) {
                increaseClicksAmount(imgPinBullet1);
            } else if (numOfClicks == 1) {
                increaseClicksAmount(imgPinBullet2);
            } else if (numOfClicks == 2) {
                increaseClicksAmount(imgPinBullet3);
            } else if (numOfClicks >= 3) {
                increaseClicksAmount(imgPinBullet4);
            }

            switch (v.getId()) {
                case R.id.btn0:
                    makeActionWithNumber("0");
                    break;
                case R.id.btn1:
                    makeActionWithNumber("1");
                    break;
                case R.id.btn2:
                    makeActionWithNumber("2");
                    break;
                case R.id.btn3:
                    makeActionWithNumber("3");
                    break;
                case R.id.btn4:
                    makeActionWithNumber("4");
                    break;
                case R.id.btn5:
                    makeActionWithNumber("5");
                    break;
                case R.id.btn6:
                    makeActionWithNumber("6");
                    break;
                case R.id.btn7:
                    makeActionWithNumber("7");
                    break;
                case R.id.btn8:
                    makeActionWithNumber("8");
                    break;
                case R.id.btn9:
                    makeActionWithNumber("9");
                    break;
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every column of the admins table, sorted by admin_id ascending.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS, null, null, null,
                "admin_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        LogApp.debug(LOG_TAG, "onLoadFinished ");
        Intent intent = getIntent();

        // Runs unless create_pin is present and false, so an absent extra and a true one both fill
        // the list.
        if (!intent.hasExtra("create_pin") || intent.getBooleanExtra("create_pin", false)) {
            userLoginModels.clear();

            LogApp.debug(LOG_TAG, "data " + data.getCount());
            LogApp.debug(LOG_TAG, "lastLoggedInUserId " + lastLoggedInUserId);
            LogApp.debug(LOG_TAG, "SUBDOMAIN " + getSharedPreferences("admin", MODE_PRIVATE).getString(
                    "SUBDOMAIN", ""));

            // Falls back to the SUBDOMAIN saved in the admin preferences when no domain is set
            // yet.
            if (TotalApp.isDomainEmpty()) {
                TotalApp.setDomain(getSharedPreferences("admin", MODE_PRIVATE).getString(
                        "SUBDOMAIN", ""));
            }

            LogApp.debug(LOG_TAG, "data isClosed " + data.isClosed());
            // An exception while reading stops the loop and is only logged, so the list may hold
            // just the rows read before it.
            try {
                if (!data.isClosed()) {
                    UserLoginModel userLoginModel;
                    for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {

                        userLoginModel = BabysDataBaseQueryHandler.getUserLoginModel(data);

                        userLoginModels.add(userLoginModel);
                        // Unless the intent named a user, a user is selected when they equal the
                        // saved last user. If no saved user exists, the match is on id and domain
                        // instead. If several rows match, the last one wins.
                        lastLoggedInUser = SharedPrefs.getLastLoggedUser();

                        if (!intent.hasExtra("chosen_user") && (lastLoggedInUser != null && lastLoggedInUser.equals(userLoginModel)
                                || (lastLoggedInUser == null
                                && !TextUtils.isEmpty(lastLoggedInUserId)
                                && TextUtils.equals(userLoginModel.getId(), lastLoggedInUserId)
                                && TextUtils.equals(userLoginModel.getSystem(), lastLoggedInUserDomain)))) {
                            setChosenUserInfo(userLoginModel);
                        }
                    }

                }
            } catch (Exception e) {
                LogApp.debug(LOG_TAG, "exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // just needed for implementing the method
    }

    /**
     * Function that is called after the pin is successfully created
     */
    @Override
    public void onPinCreateSuccess() {
        // Goes straight to the menu without passing through checkFingerprint.
        startNextActivity(getMenuActivityIntent());
    }

    // FINGERPRINT LOGIN

    @Override
    public void onFPAuthenticated() {
        // Set before the request, so onLoginSuccess skips checkFingerprint for this login.
        isAuthByFingerPrint = true;
        // The stored value's key is the prefix followed by the user's domain and id, the same key
        // used in setChosenUserInfo and the dialog helpers. An absent entry yields an empty
        // string.
        String fingerPrintForCurrentUser = getSharedPreferences("babysfingerprint", MODE_PRIVATE).getString("babysfingerprint_user" + chosenUser.getSystem() + chosenUser.getId(),
                "");

        presenter.loginWithTouchId(chosenUser.getId(),
                chosenUser.getName(), fingerPrintForCurrentUser, fcmToken,
                Locale.getDefault().toLanguageTag());
    }

    @Override
    public void onFPError() {
        // Reports an unrecognised fingerprint; the PIN pad stays usable.
        showDialogError(null, getString(R.string.loginPin_view_alert_fingerprintNotRecognized));
    }

    private void setChosenUserInfo(UserLoginModel user) {
        chosenUser = user;

        // The button is hidden first and shown only when fingerprint is permitted and the user's
        // stored value is neither empty nor "none".
        btnFPLogin.setVisibility(View.INVISIBLE);

        if (FPHelper.isFingerPrintPermitted(this)) {
            String fingerPrintForCurrentUser = getSharedPreferences("babysfingerprint", MODE_PRIVATE).getString("babysfingerprint_user" + chosenUser.getSystem() + chosenUser.getId(),
                    "");

            if (!TextUtils.isEmpty(fingerPrintForCurrentUser) && !TextUtils.equals("none", fingerPrintForCurrentUser)) {
                btnFPLogin.setVisibility(View.VISIBLE);
            }
        }

        // The global domain and TotalApp.AID follow the chosen user, so PIN creation and the
        // create-mode skip act on this user's id.
        TotalApp.setDomain(chosenUser.getSystem());
        TotalApp.AID = chosenUser.getId();


        // The title joins the first and last names with a space.
        lacChosenUser.setTitle(String.format("%s %s", user.getFirst(), user.getLast()));
        lacChosenUser.setSubTitle(user.getSystem());
        byte[] imageArray = user.getImgArray();
        if (imageArray != null && imageArray.length > 0) {
            lacChosenUser.setAvatar(ImageUtils.getBitmapFromArray(user.getImgArray()));
        } else {
            // With no avatar bytes, acl "4" gets the parental-access icon; any other or null acl
            // gets the admin icon.
            if (user.getAcl() != null && user.getAcl().equals("4")) {
                lacChosenUser.setLeftImageIcon(R.drawable.login_parentalaccess);
            } else
                lacChosenUser.setLeftImageIcon(R.drawable.login_admin);
        }

        // The remote domain follows the chosen user.
        RemoteServiceFactory.INSTANCE.setDomain(chosenUser.getSystem());

    }

    private void promptFPAuthIfPossible() {
        // Reads chosenUser without a null check, so onCreate must have set it before onResume
        // runs.
        String fingerPrintForCurrentUser = getSharedPreferences("babysfingerprint", MODE_PRIVATE).getString("babysfingerprint_user" + chosenUser.getSystem() + chosenUser.getId(),
                "");

        if (!TextUtils.isEmpty(fingerPrintForCurrentUser) && !TextUtils.equals("none", fingerPrintForCurrentUser))
            showFingerprintAuthDialog();
    }

    // show authentication dialog
    private void showFingerprintAuthDialog() {
        String fingerPrintForCurrentUser = getSharedPreferences("babysfingerprint", MODE_PRIVATE).getString("babysfingerprint_user" + chosenUser.getSystem() + chosenUser.getId(),
                "");

        if (!TextUtils.isEmpty(fingerPrintForCurrentUser) && !TextUtils.equals("none", fingerPrintForCurrentUser)) {

            // Needs fingerprint to be available, a non-null fingerprint service, a granted
            // USE_FINGERPRINT permission and detected hardware. If any of these fails, no dialog
            // is shown.
            if (FPHelper.isFingerPrintAvailable(this)) {

                FPHelper helper = new FPHelper(this);

                FingerprintManager manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

                if (manager != null
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED && manager.isHardwareDetected()) {
                    // When initCipher returns false, the dialog opens at the
                    // NEW_FINGERPRINT_ENROLLED stage instead of FINGERPRINT.
                    if (helper.initCipher()) {
                        showFPLoginDialog(helper, FPStage.FINGERPRINT);
                    } else {
                        showFPLoginDialog(helper, FPStage.NEW_FINGERPRINT_ENROLLED);
                    }
                }
            }
        }
    }

    private void showFPLoginDialog(FPHelper helper, FPStage stage) {

        FingerprintManager.CryptoObject cryptoObject = helper.newCryptoObject();

        // Nothing is shown when the helper yields no crypto object.
        if (cryptoObject != null) {
            FPAuthDialog fragment = new FPAuthDialog();
            fragment.setCryptoObject(cryptoObject);
            fragment.setStage(stage);
            fragment.show(getSupportFragmentManager(), "Fingerprint_Fragment");
        }
    }


    private void showWrongPinErrorDialog() {
        // show error message
        AlertDialog.Builder builder = new AlertDialog.Builder(PinActivity.this);

        // The dialog cannot be cancelled by back or by an outside touch, so the user must pick
        // either password login or a PIN reset.
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.loginPin_view_alert_action_password),
                        (dialog, which) -> {
                            dialog.dismiss();
                            Intent loginIntent = new Intent(this, LoginActivity.class);
                            loginIntent.putExtra("chosen_user", chosenUser);
                            startNextActivity(loginIntent);
                        }).setNegativeButton(getString(R.string.resetPin_view_button_reset),
                (dialog, which) -> {
                    dialog.dismiss();
                    Intent resetPinIntent = new Intent(this, ResetPinActivity.class);
                    resetPinIntent.putExtra("chosen_user", chosenUser);
                    // PinFailed sets this route apart from the reset button in onCreate, which
                    // opens ResetPinActivity without this extra.
                    resetPinIntent.putExtra("PinFailed", true);
                    startNextActivity(resetPinIntent);
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.loginPin_view_alert_incorrectPin));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onLoginUserClicked(UserLoginModel userLoginModel) {
        // Switching users updates the header, the fingerprint button and the globals, but leaves
        // any typed digits in place.
        setChosenUserInfo(userLoginModel);
    }

    @Override
    public void onLoginPasswordClicked() {
        // Takes the same route as the back button.
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("chosen_user", chosenUser);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        finish();
    }

    @Override
    public void showServerError(int code) {
        // Each error path clears the typed PIN before the base class reports the error, so the
        // user can start over.
        resetPinCode();
        super.showServerError(code);
    }

    @Override
    public void showError(Throwable t) {
        // Same reset as showServerError before the base error display.
        resetPinCode();
        super.showError(t);
    }

    @Override
    public void showError(BaseResult result) {
        // Same reset as the other error overrides.
        resetPinCode();
        super.showError(result);
    }
}
