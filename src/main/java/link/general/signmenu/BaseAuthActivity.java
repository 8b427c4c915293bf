/*
 * Shared base of the sign-in screens, acting as the auth presenter's view. onCreate restores the
 * last logged-in account and the push token, keeping the token current through a local broadcast
 * and a Firebase request; the progress and error methods turn presenter results into one progress
 * dialog or alert dialogs. checkLoginSuccess checks the login reply, stores the settings and
 * cookies, points the network clients at the domain, saves the account and then calls
 * onLoginSuccess, which subclasses can override. checkFingerprint and the touch id callbacks
 * decide, once per account, whether fingerprint sign-in is offered before the next screen opens.
 */
package link.general.signmenu;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseResponse;
import link.general.models.BaseResult;
import link.general.network.RemoteServiceFactory;
import link.general.push.PushFirebaseMessagingService;
import link.general.signmenu.data.DomainsModel;
import link.general.signmenu.data.LoginData;
import link.general.signmenu.data.UserLoginModel;
import link.general.signmenu.fingerprint.FPHelper;
import link.general.utils.AppUtils;
import link.general.utils.CookieStorage;
import link.general.utils.NetworkUtils;
import link.general.utils.SharedPrefs;

import moxy.MvpAppCompatActivity;
import moxy.presenter.InjectPresenter;

import okhttp3.Cookie;

import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Base of the sign-in screens (splash, login, PIN, PIN reset): holds the auth presenter, the
 * saved accounts and the last logged-in account, shows progress and errors, and turns a
 * successful login response into a session (settings, cookies, saved account) before handing
 * over to onLoginSuccess.
 */
public class BaseAuthActivity extends MvpAppCompatActivity implements AuthContract {

    /**
     * Preferences file holding, per domain and user id, either a touch id or the declined marker.
     */
    private static final String PREFS_FINGERPRINT = "babysfingerprint";

    @InjectPresenter
    AuthPresenter presenter;

    /**
     * Saved accounts, filled by the screens' loaders from the admins table.
     */
    protected ArrayList<UserLoginModel> userLoginModels = new ArrayList<>();

    /**
     * Restored from SharedPrefs in onCreate and replaced after each successful login in
     * checkLoginSuccess.
     */
    protected UserLoginModel lastLoggedInUser;
    protected String lastLoggedInUserId;
    protected String lastLoggedInUserDomain;

    /**
     * The user name as typed on the login screen.
     */
    protected String nameSubmit;

    /**
     * Push token sent with every login request.
     */
    protected String fcmToken = "";

    private ProgressDialog progressDialog;

    /**
     * Picks up replacement push tokens broadcast by the messaging service while this screen is
     * registered, and saves them so the next start has them.
     */
    private final BroadcastReceiver fcmTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fcmToken = intent.getStringExtra(PushFirebaseMessagingService.NEW_FCM_TOKEN);
            SharedPrefs.saveFcmToken(fcmToken);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are set before super.onCreate so they apply to the views the activity
        // creates.
        AppUtils.setTheme(this);
        AppUtils.setLocalization(this);
        super.onCreate(savedInstanceState);

        lastLoggedInUser = SharedPrefs.getLastLoggedUser();
        lastLoggedInUserId = SharedPrefs.getLastLoggedUserId();
        lastLoggedInUserDomain = SharedPrefs.getLastLoggedDomain();

        // The last saved token is used first, so a login started before Firebase answers still
        // sends it; both the receiver and the token request may replace it later.
        fcmToken = SharedPrefs.getFcmToken();
        LocalBroadcastManager.getInstance(this).registerReceiver(fcmTokenReceiver,
                new IntentFilter(PushFirebaseMessagingService.NEW_FCM_TOKEN));
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
                fcmToken = token;
                SharedPrefs.saveFcmToken(token);
            });
        } catch (Exception e) {
            // A failure to reach Firebase is only logged; the saved token stays in use.
            LogApp.debug("BaseAuthActivity", "FCM token unavailable: " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate; the dialog is dismissed so it
        // does not outlive the activity window.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fcmTokenReceiver);
        hideProgressDialog();
        super.onDestroy();
    }

    // region Progress and errors

    @Override
    public void showProgress() {
        // One dialog is created lazily and reused; the user cannot cancel it, only hideProgress
        // removes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        // A finishing activity gets no dialog, and an already showing dialog is left as it is.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showDialogError(String title, String message) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.application_alert_action_ok), (dialog, which) -> dialog.dismiss());
        // A null title gives a dialog with only the message.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public void showDialogNoInternetConnection() {
        showDialogError(getString(R.string.application_alert_error), getString(R.string.sign_screen_check_net));
    }

    @Override
    public void showError(String error) {
        showDialogError(getString(R.string.login_error_dialog_title), error);
    }

    @Override
    public void showError(Throwable throwable) {
        // Falls back to the generic error text when the throwable or its message is null.
        showDialogError(getString(R.string.login_error_dialog_title),
                throwable != null && throwable.getMessage() != null ? throwable.getMessage() : getString(R.string.error));
    }

    @Override
    public void showError(BaseResult result) {
        // An empty or missing server message likewise gets the generic text.
        showDialogError(getString(R.string.login_error_dialog_title),
                result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : getString(R.string.error));
    }

    @Override
    public void showServerError(int error) {
        // The numeric code is formatted into the message string, for example 500 for a server
        // error status.
        showDialogError(getString(R.string.login_error_dialog_title), getString(R.string.login_error_server_android, error));
    }

    public boolean hideSoftKeyboard() {
        View view = getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false when nothing has focus or the input service is missing, otherwise whatever
        // hideSoftInputFromWindow reports.
        if (view != null && inputManager != null) {
            return inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    // endregion

    // region Navigation

    public Intent getMenuActivityIntent() {
        return AppConfig.getMainIntent(this);
    }

    public void startNextActivity(Intent intent) {
        // A null intent still finishes the screen, so callers can end the sign-in flow without
        // opening anything.
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Where the login ends: by default the main menu of the user's side.
     */
    protected void onLoginSuccess(UserLoginModel user) {
        startNextActivity(getMenuActivityIntent());
    }

    /**
     * Before the main menu opens, a user who has not yet answered is offered fingerprint sign-in
     * for this account; a yes registers a new touch id with the server.
     */
    public void checkFingerprint(Intent nextIntent) {
        // One answer is stored per domain and user id, so another account on the same device is
        // asked again.
        String key = "babysfingerprint_user" + TotalApp.getDomain() + TotalApp.AID;
        String stored = getSharedPreferences(PREFS_FINGERPRINT, MODE_PRIVATE).getString(key, "");
        // Fingerprint not being available, or an earlier answer (a touch id or the declined
        // marker), skips the question.
        if (!FPHelper.isFingerPrintAvailable(this) || !TextUtils.isEmpty(stored)) {
            startNextActivity(nextIntent);
            return;
        }
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.login_view_alert_fingerprint))
                .setMessage(getString(R.string.login_view_alert_fingerprintEnable_android))
                .setPositiveButton(getString(R.string.application_item_okUppercased), (dialog, which) -> {
                    dialog.dismiss();
                    FPHelper helper = new FPHelper(this);
                    if (helper.hasAccess()) {
                        // The touch id is the first 18 characters of a random UUID, three groups
                        // with two hyphens, such as 123e4567-e89b-12d3. It is stored before the
                        // server call, and onTouchIdCreateError removes it if registration fails.
                        String touchId = UUID.randomUUID().toString().substring(0, 18);
                        getSharedPreferences(PREFS_FINGERPRINT, MODE_PRIVATE).edit().putString(key, touchId).apply();
                        presenter.createTouchId(TotalApp.AID, touchId, fcmToken,
                                Locale.getDefault().toLanguageTag(), nextIntent);
                    } else {
                        // Without access the answer is recorded as declined, so the dialog is not
                        // shown again, and the next screen opens once the helper's explanation
                        // closes.
                        getSharedPreferences(PREFS_FINGERPRINT, MODE_PRIVATE).edit().putString(key, FPHelper.USER_DECLINED).apply();
                        helper.informWhatsWrong(this, closed -> startNextActivity(nextIntent));
                    }
                })
                .setNegativeButton(getString(R.string.application_item_cancel), (dialog, which) -> {
                    dialog.dismiss();
                    // Cancel is remembered as declined too.
                    getSharedPreferences(PREFS_FINGERPRINT, MODE_PRIVATE).edit().putString(key, FPHelper.USER_DECLINED).apply();
                    startNextActivity(nextIntent);
                })
                .show();
    }

    // endregion

    // region AuthContract

    @Override
    public void onGotDomainsList(DomainsModel domainsModel) {
        // The shared list is cleared first so a reply never duplicates entries; a null model or
        // list leaves it empty.
        TotalApp.domains.clear();
        if (domainsModel != null && domainsModel.getDomains() != null) {
            TotalApp.domains.addAll(domainsModel.getDomains());
        }
    }

    @Override
    public void onDomainExists() {
    }

    /**
     * A successful response becomes the session: the login data goes to TotalApp, the cookies to
     * the cookie store and the network clients, and the account is remembered for the next start.
     */
    @Override
    public void checkLoginSuccess(BaseResponse<LoginData> loginResponseModel, List<Cookie> cookieList, String userLoginName) {
        // Any missing piece, or a result that is not successful, shows the result's message (or
        // the generic text) and stops before any session state changes.
        if (loginResponseModel == null || loginResponseModel.getResult() == null
                || !loginResponseModel.getResult().getSuccess() || loginResponseModel.getData() == null) {
            showError(loginResponseModel != null ? loginResponseModel.getResult() : null);
            return;
        }
        AuthSettings.setData(loginResponseModel.getData());

        CookieStorage cookieStorage = CookieStorage.getInstance(this);
        if (cookieList != null) {
            for (Cookie cookie : cookieList) {
                // Each OkHttp cookie is copied into an Apache cookie for the store; only
                // persistent cookies get an expiry, so session cookies stay without one.
                BasicClientCookie clientCookie = new BasicClientCookie(cookie.name(), cookie.value());
                clientCookie.setDomain(cookie.domain());
                clientCookie.setPath(cookie.path());
                if (cookie.persistent()) {
                    clientCookie.setExpiryDate(new Date(cookie.expiresAt()));
                }
                cookieStorage.addCookie(clientCookie);
            }
        }
        // After the store is filled, TotalApp refreshes its cookies and the remote service factory
        // is given https, the domain and the cookie name and value it reads from TotalApp.
        TotalApp.updateCookies(this);
        RemoteServiceFactory.INSTANCE.setProtocol("https://");
        RemoteServiceFactory.INSTANCE.setDomain(TotalApp.getDomain());
        RemoteServiceFactory.INSTANCE.setCookieKey(TotalApp.CookieName);
        RemoteServiceFactory.INSTANCE.setCookieValue(TotalApp.CookieValue);
        // The loopj clients keep the Host header they were built with; the next call rebuilds them.
        NetworkUtils.onLogout();

        // A blank typed name keeps whatever TotalApp.UserName already holds; otherwise the typed
        // name is trimmed.
        if (!TextUtils.isEmpty(userLoginName)) {
            TotalApp.UserName = userLoginName.trim();
        }
        // The account is built from the TotalApp fields, with the ACL added, and saved as the last
        // logged user along with the interaction time.
        UserLoginModel user = new UserLoginModel(TotalApp.AID, TotalApp.UserName,
                TotalApp.FirstName, TotalApp.LastName, TotalApp.getDomain());
        user.setAcl(TotalApp.ACL);
        SharedPrefs.saveLoggedUser(user);
        SharedPrefs.saveLastInteractionTime();
        lastLoggedInUser = user;
        lastLoggedInUserId = user.getId();
        lastLoggedInUserDomain = user.getSystem();

        // Subclasses decide where to go from here; the base opens the main menu.
        onLoginSuccess(user);
    }

    @Override
    public void onPinExists(String userId, UserLoginModel chosenUser) {
    }

    @Override
    public void onPinDoesNotExist(String userId, UserLoginModel chosenUser) {
    }

    @Override
    public void onPinCreateSuccess() {
        startNextActivity(getMenuActivityIntent());
    }

    @Override
    public void onPinCreateError(BaseResult result) {
        showError(result);
    }

    @Override
    public void onPinResetSuccess() {
    }

    @Override
    public void onPinResetError(BaseResult result) {
        showError(result);
    }

    @Override
    public void onTouchIdCreated(Intent intent) {
        startNextActivity(intent);
    }

    /**
     * The touch id was not registered, so the stored one is dropped and the menu opens anyway.
     */
    @Override
    public void onTouchIdCreateError(BaseResult result) {
        // Removing the key means checkFingerprint asks again on the next login.
        getSharedPreferences(PREFS_FINGERPRINT, MODE_PRIVATE).edit()
                .remove("babysfingerprint_user" + TotalApp.getDomain() + TotalApp.AID).apply();
        startNextActivity(getMenuActivityIntent());
    }

    // endregion
}
