/*
 * Base activity that the app's screens extend. It sets orientation, theme, locale and font scale
 * before the superclass creates the activity. It registers the event bus, a connectivity receiver
 * and a local push receiver, and builds the toolbar with its info and feed buttons. It then checks
 * the session held in TotalApp and SharedPrefs: with no session it runs finishLogOut, and with one
 * it points RemoteServiceFactory at the server. onResume and onPause flip the static
 * isVisibleActivity flag and the bus registration, so bus alerts and broadcast dialogs appear only
 * on the screen in front. Dialog helpers and empty hooks (delete, proceedProcedure,
 * onAlertDialogBtn...Click, onSessionDropped) let subclasses plug in behaviour.
 */
package link.general.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import link.admin_side.feed.overview.FeedOverviewFragment;
import link.admin_side.galleries.imagegallery.upload.UploadPhotoGallery;
import link.admin_side.galleries.videogallery.UploadVideoGallery;
import link.admin_side.mainmenu.MainMenuAdminActivity;
import link.admin_side.mainmenu.MainMenuFragment;
import link.admin_side.mainmenu.MainMenuPresenter;
import link.admin_side.progress.progress_new.manage.photo.ProgressUploadPhoto;
import link.admin_side.progress.progress_new.manage.video.ProgressUploadVideo;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.error.Server500Exception;
import link.general.error.SessionDroppedException;
import link.general.logout.TimeAccessLogout;
import link.general.network.RemoteServiceFactory;
import link.general.push.PushModel;
import link.general.remote.DroppedSessionItemBus;
import link.general.remote.Server500ErrorBus;
import link.general.remote.ServerHtmlResponseBus;
import link.general.signmenu.SplashScreenActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.PhotoUploadView;
import link.general.ui.view.ToolBar;
import link.general.utils.AppUtils;
import link.general.utils.CookieStorage;
import link.general.utils.ImageUtils;
import link.general.utils.Initializer;
import link.general.utils.NetworkStateReceiver;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.SharedPrefs;
import link.general.utils.ToastUtilsKt;
import link.parent_side.gallery.video.GalleryVideoParentUploadActivity;
import link.parent_side.manage.MainMenuParentActivity;
import link.parent_side.manage.MainMenuParentFragment;

import moxy.MvpAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNavigateMoxy extends MvpAppCompatActivity implements PhotoUploadView.IPhotoUploadView {

    /**
     * Static arrays that each onCreate rebuilds from string resources, ordered edit, delete,
     * dismiss. They hold the labels of whichever screen was created most recently.
     */
    public static String[] itemsPhoto;
    public static String[] itemsVideo;

    public static final String EXTRAS_KEY_DATA = "data";
    public static final String EXTRAS_KEY_WEEK = "week";
    public static final String EXTRAS_KEY_CHILDREN = "children";
    public static final String EXTRAS_KEY_PARENT = "parent";
    public static final String EXTRAS_KEY_FILE = "file";
    public static final String EXTRAS_KEY_DATE = "date";
    public static final String EXTRAS_KEY_DAY = "day";
    public static final String EXTRAS_KEY_TASK = "task";
    public static final String EXTRAS_KEY_MONTH = "month";
    public static final String EXTRAS_KEY_USER_NAME = "userName";
    public static final String EXTRAS_KEY_CHILD = "child";
    public static final String EXTRAS_KEY_ID = "id";
    public static final String EXTRAS_KEY_YEAR = "year";
    public static final String EXTRAS_KEY_CHILD_ID = "childId";
    public static final String EXTRAS_KEY_SHOW_LSM = "showLSM";
    public static final String EXTRAS_KEY_USER_ID = "userId";
    public static final String EXTRAS_KEY_FEED_DATA = "feedData";
    public static final String EXTRAS_KEY_IS_FEED = "isFeed";
    /**
     * navigateToMainMenuActivityForFeed and navigateToMainMenuActivityForMenu set these keys to
     * true on the intent they send.
     */
    public static final String EXTRAS_KEY_START_FEED = "isRestartedForFeed";
    public static final String EXTRAS_KEY_START_MENU = "isRestartedForMenu";
    public static final String EXTRAS_KEY_OLD_PROGRESS = "old_progress";
    public static final String EXTRAS_KEY_CARD_INFO = "cardInfo";
    public static final String FILTER_SIGN = "&filter_by:";
    public static final String GLOBAL_ERROR = "global_error";
    /**
     * Key in the default shared preferences. onResume shows a success toast when it is true and
     * writes false back at once, so each time it is set yields one toast.
     */
    public static final String VIDEO_UPLOAD_START = "video_upload_start";
    /**
     * onCreate sets this only on the logged-in path. showPopupBUG later replaces it with the list
     * from its inflated layout.
     */
    public ListView listView;
    /**
     * showProgressDialog creates this on first use and reuses it afterwards. disProgressDialog and
     * onDestroy dismiss it but keep the reference.
     */
    public ProgressDialog pDialog;
    public OtherUtils otherUtils;
    /**
     * toggleInfoOption flips this flag, and manageHelpersVisibility reads it to show or hide the
     * registered info cell helpers.
     */
    public boolean isInfoOptionSelected;

    /**
     * Holds the Dialog from showPopupBUG. While it is showing, further calls leave it alone
     * instead of building a second one.
     */
    public Dialog builder;

    /**
     * Pixel size of the default display, read once in onCreate. Rotation does not refresh it.
     */
    protected int height;
    protected int width;
    protected Gson gson = new GsonBuilder().create();
    public float density;
    /**
     * When true, dispatchTouchEvent skips its keyboard-hiding step.
     */
    public boolean isTouched;
    public LocalBroadcastManager localBroadcastManagerPush;
    /**
     * Filled from the launching intent in onCreate and from each push broadcast. dialogPush reads
     * it for the message body and the notification id.
     */
    protected PushModel pushModel;
    private static final AtomicBoolean pinExists = new AtomicBoolean(false);
    static AtomicInteger pinChecker = new AtomicInteger();
    /**
     * Static, so all instances share one flag. onResume sets it true and onPause sets it false. It
     * gates finishing in the logout receiver, the time-left dialog and the network alert.
     */
    public static boolean isVisibleActivity = false;
    /**
     * Logs out according to TotalApp.ACL: "1" or "2" calls the admin logout, "4" calls the parent
     * logout, and any other value or null does nothing. The activity finishes first only when the
     * static visibility flag is set. The intent's "place" extra is passed along.
     */
    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApp.debug("logout", "onReceive " + TotalApp.ACL + " / " + intent.getStringExtra("place"));
            if (TotalApp.ACL != null) {
                if (TotalApp.ACL.equals("1") || TotalApp.ACL.equals("2")) {
                    if (isVisibleActivity) {
                        finish();
                    }
                    MainMenuAdminActivity.logoutFromSystem(ActivityNavigateMoxy.this, false, intent.getStringExtra("place"));
                } else if (TotalApp.ACL.equals("4")) {
                    if (isVisibleActivity) {
                        finish();
                    }
                    MainMenuParentActivity.logoutFromSystem(ActivityNavigateMoxy.this, false, intent.getStringExtra("place"));
                }
            }
        }
    };
    /**
     * time_left arrives in seconds and integer division turns it into whole minutes: "150" gives 2
     * and "59" gives 0. A missing or non-numeric extra makes parseInt throw.
     */
    protected BroadcastReceiver mBroadcastReceiverAccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVisibleActivity) {
                String timeLeft = intent.getStringExtra("time_left");
                int timeInSeconds = Integer.parseInt(timeLeft);
                int timeInMinutes = timeInSeconds / 60;
                showDialogTimeLeft(String.valueOf(timeInMinutes));
            }
        }
    };
    /**
     * onCreate registers it for connectivity changes and onDestroy unregisters it.
     */
    NetworkStateReceiver stateReceiver = new NetworkStateReceiver();
    public ToolBar toolbar;
    public ImageView imageExit;
    public PhotoUploadView photoUploadView;
    public boolean isBlockingParentAccess = false;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Registered with LocalBroadcastManager for the "pushMessagesBabys" action. Each broadcast
     * replaces pushModel with the intent's extra, which may be null, and then shows dialogPush.
     */
    BroadcastReceiver broadcastReceiverPush = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent myIntent) {
            pushModel = (PushModel) myIntent.getSerializableExtra("babysPushOption");
            dialogPush();
        }
    };
    /**
     * Views passed to addInfoCellHelper. This class only adds to the list, and a view added twice
     * appears twice.
     */
    private final ArrayList<InfocellHelperView> infoCellHelpers = new ArrayList<>(1);
    public View searchWrapper;
    public View btnSearch;
    public View btnInfo;
    public View flBack;

    /**
     * Returns null before onCreate reaches its analytics setup, or when onCreate returned early
     * because the activity was finishing.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result also goes to photoUploadView when one is attached. Without one, only the
        // superclass handles it.
        super.onActivityResult(requestCode, resultCode, data);
        if (photoUploadView != null) {
            photoUploadView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public void addInfoCellHelper(InfocellHelperView v) {
        // Adding does not apply the current visibility. Call manageHelpersVisibility afterwards to
        // bring the new view in line.
        infoCellHelpers.add(v);
    }

    public void manageHelpersVisibility() {
        // GONE rather than INVISIBLE, so hidden helpers take no layout space.
        int visibility = isInfoOptionSelected ? View.VISIBLE : View.GONE;
        if (!infoCellHelpers.isEmpty()) {
            for (View v : infoCellHelpers) {
                v.setVisibility(visibility);
            }
        }
    }

    public void toggleInfoOption() {
        isInfoOptionSelected = !isInfoOptionSelected;
        manageHelpersVisibility();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The landscape request applies in web-view mode unless forcePortrait is set, or when
        // forceLandscape is set. Every other case is locked to portrait.
        if ((AppConfig.isWebViewMode(this) && !TotalApp.forcePortrait) || TotalApp.forceLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // These steps run before super.onCreate so the theme and locale are in place before the
        // activity's views are built.
        overridePendingTransition(R.anim.enter_in, R.anim.exit_in);
        AppUtils.setTheme(this);
        AppUtils.setLocalization(this);
        AppUtils.adjustFontScale(this, this.getResources().getConfiguration());
        super.onCreate(savedInstanceState);
        // The super call or an override may already have finished the activity. Stopping here
        // skips registering the receivers, and onDestroy then skips releasing them.
        if (isFinishing()) {
            return;
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        // The bus is unregistered in onPause and registered again in onResume.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // TotalApp state is restored here, before the login check further down reads
        // TotalApp.token and CookieValue.
        if (savedInstanceState != null) {
            TotalApp.onRestoreInstanceState(savedInstanceState, this);
        }

        registerReceiver(stateReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        density = getResources().getDisplayMetrics().density;
        localBroadcastManagerPush = LocalBroadcastManager.getInstance(this);
        localBroadcastManagerPush.registerReceiver(broadcastReceiverPush, new IntentFilter("pushMessagesBabys"));
        // Each array is built in the current locale at every creation, which overwrites the values
        // from any other instance.
        itemsPhoto = new String[]{
                getString(R.string.photographs_generalGallery_view_button_editPhoto),
                getString(R.string.photographs_generalGallery_view_button_deletePhoto),
                getString(R.string.photographs_generalGallery_view_buton_dissmiss)};

        itemsVideo = new String[]{
                getString(R.string.videos_gallery_view_button_editVideo),
                getString(R.string.videos_gallery_view_button_deleteVideo),
                getString(R.string.videos_gallery_view_buton_dissmiss)};

        otherUtils = new OtherUtils();

        toolbar = new ToolBar(this);
        // The toolbar's back button goes through onBackPressed, so it also gets the exit animation
        // and the theme reapply.
        toolbar.setBackClickListener(v -> onBackPressed());
        imageExit = toolbar.getExitButton();
        // On the two main menu activities, the info button swaps the menu fragment into the
        // current screen. Elsewhere it starts the main menu activity with the menu extra.
        if (isSectionInfoAvailable()) {
            toolbar.setInfoButtonClickListener(v -> {
                if (this instanceof MainMenuAdminActivity) {
                    MainMenuFragment mainMenuFragment = new MainMenuFragment();
                    ((MainMenuAdminActivity) this).navigateTo(mainMenuFragment);
                } else if (this instanceof MainMenuParentActivity) {
                    MainMenuParentFragment mainMenuParentFragment = new MainMenuParentFragment();
                    ((MainMenuParentActivity) this).navigateTo(mainMenuParentFragment);
                } else {
                    navigateToMainMenuActivityForMenu();
                }
            });
        } else {
            toolbar.hideInfoButton();
        }
        // && binds tighter than ||, so every non-parent gets the feed listener, and a parent gets
        // it only when LIVE_FEED is "true" or "1". A parent with LIVE_FEED "0" or an empty value
        // gets no listener.
        if (!TotalApp.isParent() || !TextUtils.isEmpty(TotalApp.LIVE_FEED) && (TotalApp.LIVE_FEED.equals("true") || TotalApp.LIVE_FEED.equals("1"))) {
            toolbar.setFeedClickListener(v -> {
                Fragment feedOverviewFragment = new FeedOverviewFragment();
                if (this instanceof MainMenuAdminActivity) {
                    ((MainMenuAdminActivity) this).navigateTo(feedOverviewFragment);
                } else if (this instanceof MainMenuParentActivity) {
                    // Only the parent menu passes isParent=true to the feed fragment. The admin
                    // menu passes no arguments.
                    Bundle args = new Bundle();
                    args.putBoolean("isParent", true);
                    feedOverviewFragment.setArguments(args);
                    ((MainMenuParentActivity) this).navigateTo(feedOverviewFragment);
                } else {
                    navigateToMainMenuActivityForFeed();
                }
            });
        }


        // The two main menu activities skip initActionBar. Every other screen installs the custom
        // toolbar into its action bar.
        if (!(this instanceof MainMenuAdminActivity || this instanceof MainMenuParentActivity)) {
            initActionBar();
        }
        boolean isLogged = SharedPrefs.isLoggedIn();
        Intent intent = getIntent();
        // This is null when the launching intent carries no "babysPushOption" extra.
        pushModel = (PushModel) intent.getSerializableExtra("babysPushOption");

        LogApp.debug(getClass().getSimpleName(), "TotalApp.token " + (TextUtils.isEmpty(TotalApp.token) ? "empty" : "set"));
        LogApp.debug(getClass().getSimpleName(), "isLogged " + isLogged);
        LogApp.debug(getClass().getSimpleName(), "pushModel " + pushModel);
        // Missing any one of the token, the cookie value or the stored login flag counts as logged
        // out. A pending push is saved first, with msgId 0 when the extra is absent, and
        // finishLogOut then runs.
        if (TextUtils.isEmpty(TotalApp.token) || TextUtils.isEmpty(TotalApp.CookieValue) || !isLogged) {
            if (pushModel != null) {
                SharedPrefs.savePush(pushModel, intent.getIntExtra("msgId", 0));
            }
            finishLogOut();
        } else {
            listView = new ListView(this);
            // Configures the shared RemoteServiceFactory instance with https, the current domain
            // and the session cookie for later requests.
            TotalApp.updateCookies(getApplicationContext());
            RemoteServiceFactory.INSTANCE.setProtocol("https://");
            RemoteServiceFactory.INSTANCE.setDomain(TotalApp.getDomain());
            RemoteServiceFactory.INSTANCE.setCookieKey(TotalApp.CookieName);
            RemoteServiceFactory.INSTANCE.setCookieValue(TotalApp.CookieValue);
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {

        // The configuration is copied, so the base resources keep their own object. Forcing
        // fontScale to 1 overrides the system text-size setting for this activity.
        Resources res = newBase.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.fontScale = 1;
        applyOverrideConfiguration(config);

        super.attachBaseContext(newBase);
    }

    public int getWidth() {
        return width;
    }
    protected void initActionBar() {
        // Returns without changes when the activity has no support action bar.
        if (getSupportActionBar() != null) {
            AppUtils.setCustomActionBarView(this, toolbar);

            // The cast expects setCustomActionBarView to have placed the toolbar directly inside
            // an androidx Toolbar. Any other parent throws ClassCastException.
            Toolbar parent = (Toolbar) toolbar.getParent();
            if (AppConfig.isWebViewMode(this)) {


                toolbar.showLogo();

                Integer customColor = null;
                // Only web-view mode recolours the bar. A COLOR that fails to parse is logged to
                // Crashlytics, with the raw value as a custom key, and the theme background is
                // used instead.
                if (!TextUtils.isEmpty(TotalApp.COLOR)) {
                    try {
                        customColor = ImageUtils.parseColor(TotalApp.COLOR);
                    } catch (IllegalArgumentException e) {
                        FirebaseCrashlytics.getInstance().setCustomKey("parseColor", TotalApp.COLOR);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                View backgroundHolder = toolbar.findViewById(R.id.bd_toolbar);
                if (customColor != null) {

                    if (backgroundHolder != null) {
                        backgroundHolder.setBackgroundColor(customColor);
                    }
                    parent.setBackgroundColor(customColor);
                } else {
                    if (backgroundHolder != null) {
                        backgroundHolder.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
                    }
                    parent.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
                }
            }
            // Zero insets let the custom view span the full bar width.
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    public void navigateToMain() {
        // When AppConfig has no main intent, the process exits with status 2 instead of opening a
        // screen.
        Intent intentWeb = AppConfig.getMainIntent(this);
        if(intentWeb != null){
            startActivity(intentWeb);
            finish();
        }else {
            System.exit(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers with the bus that onPause left, so bus events reach only the resumed
        // screen.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        isVisibleActivity = true;

        AppUtils.adjustFontScale(this, this.getResources().getConfiguration());

        boolean isLoggedOut = SharedPrefs.isLoggedOut();

        LogApp.debug("logout", "out " + isLoggedOut + " TotalApp.ACL " + TotalApp.ACL);
        // The logout runs only when an ACL is set and SharedPrefs reports logged out. A null ACL
        // skips it even when the logged-out flag is set.
        if (TotalApp.ACL != null) {
            if (isLoggedOut) {
                MainMenuPresenter.makeLogout(this, true, getClass().getSimpleName() + " on session drop");
            }
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean startVideoUpload = sharedPref.getBoolean(VIDEO_UPLOAD_START, false);

        if (startVideoUpload) {
            ToastUtilsKt.showSuccess(this, getString(R.string.videos_upload_status));
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(VIDEO_UPLOAD_START, false).apply();
        }

        // The session-dropped dialog posts this sticky event, and this class never removes it.
        // Every screen resumed afterwards therefore finishes at once, so the back stack closes
        // screen by screen. The check is needed because onEventSessionDropped is a plain
        // subscriber and does not receive sticky events on registration.
        if (EventBus.getDefault().getStickyEvent(DroppedSessionItemBus.class) != null) {
            onSessionDropped();
        }

        Initializer.init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The font scale is adjusted before super handles the new configuration.
        AppUtils.adjustFontScale(this, newConfig);
        super.onConfigurationChanged(newConfig);
        LogApp.debug("Localization", "onConfigurationChanged " + newConfig.locale.getDisplayName());
    }

    protected void showErrorMsg(String error) {
        String errorText = "";
        try {
            // The text must be JSON shaped as {"result":{"msg":...}}. For '{"result":{"msg":"Bad
            // date"}}' the toast shows "Bad date". For plain "timeout" parsing fails, errorText
            // stays empty and "timeout" is shown as is.
            errorText = new JSONObject(error).getJSONObject("result").getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A toast with the raw text appears only when no result.msg could be read. When a message
        // was parsed, that message is shown.
        if (TextUtils.isEmpty(errorText)) {
            ToastUtilsKt.showErrorToast(this, error);
        } else {
            ToastUtilsKt.showErrorToast(this, errorText);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisibleActivity = false;
        // Non-sticky events posted while this screen is paused are not delivered to it.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key event stores the time of the last interaction.
        SharedPrefs.saveLastInteractionTime();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The code reads the current grant state instead of grantResults, so a permission granted
        // earlier also counts. Request codes other than REQUEST_READ_STORAGE are left to the
        // superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage permission is reported before the camera permission, so
        // only one toast appears even when both are denied.
        if (requestCode == OtherUtils.REQUEST_READ_STORAGE) {
            boolean cameraPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
            boolean externalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!externalStoragePermission) {
                Toast.makeText(this, getString(R.string.sign_screen_no_permissions), Toast.LENGTH_LONG).show();
            } else if (!cameraPermission) {
                Toast.makeText(this, getString(R.string.sign_screen_no_permissions_camera), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showDialogTimeLeft(String value) {
        // The dialog cannot be cancelled by back or an outside touch, so only OK closes it. value
        // is the minute count placed into the left_time_min string.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.admin_ok), (dialog, id) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();

        alertDialog.setTitle(getString(R.string.warning));
        alertDialog.setMessage(getString(R.string.left_time_min, value));

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. onCreate returns early when finishing, so
        // the receivers are released only when that registration took place.
        if (localBroadcastManagerPush != null) {
            unregisterReceiver(stateReceiver);
            localBroadcastManagerPush.unregisterReceiver(broadcastReceiverPush);
        }
        overridePendingTransition(R.anim.enter_out, R.anim.exit_out);
        // Dismisses a progress dialog still showing when the activity is destroyed.
        disProgressDialog();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TotalApp state goes into the same bundle that onCreate and onRestoreInstanceState read
        // back. On recreation both restore it from that bundle.
        TotalApp.onSaveInstanceState(outState, this);
        super.onSaveInstanceState(outState);
        LogApp.debug("DataTag", "onSaveInstanceState " + TotalApp.getDomain());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        TotalApp.onRestoreInstanceState(savedInstanceState, this);
    }

    @Override
    public void onBackPressed() {
        // When the activity is already finishing, the back press does nothing more than reapply
        // the theme and locale.
        if (!isFinishing()) {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_out, R.anim.exit_out);
        }
        AppUtils.setTheme(this);
        AppUtils.setLocalization(this);

    }

    private void navigateToMainMenuActivityForFeed() {
        boolean isParent = TotalApp.isParent();
        // The target depends on TotalApp.isParent. CLEAR_TOP closes any activities above an
        // existing instance of the target in its task, and the true extra tells it the request
        // came for the feed.
        Intent intent = new Intent(this, isParent ? MainMenuParentActivity.class : MainMenuAdminActivity.class);
        intent.putExtra(EXTRAS_KEY_START_FEED, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void navigateToMainMenuActivityForMenu() {
        Intent intent = new Intent(this, TotalApp.isParent() ? MainMenuParentActivity.class : MainMenuAdminActivity.class);
        intent.putExtra(EXTRAS_KEY_START_MENU, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void finishLogOut() {
        // Clears cookies, network state, stored preferences, every upload queue and the session
        // statics in TotalApp. controlCentreSections may be null, so it is checked before clear,
        // while uploadItems is cleared without a check.
        CookieStorage.getInstance(this).clear();
        NetworkUtils.onLogout();
        SharedPrefs.logout();
        TimeAccessLogout.logoutTime = false;
        SharedPrefs.clearDefaultStorage();
        UploadPhotoGallery.clearAll();
        UploadVideoGallery.clearAll();
        ProgressUploadPhoto.clearAll();
        ProgressUploadVideo.clearAll();
        TotalApp.uploadItems.clear();
        if (TotalApp.controlCentreSections != null) {
            TotalApp.controlCentreSections.clear();
        }

        GalleryVideoParentUploadActivity.clearAll();
        TotalApp.regParentItems = null;
        TotalApp.leftTime = null;
        TotalApp.optionsAdmin = null;
        TotalApp.isArchivedProgressVisible = false;

        // CLEAR_TASK with NEW_TASK removes all activities in the task before the splash screen
        // starts. finish also closes this one in case it sits elsewhere.
        Intent splashIntent = new Intent(this, SplashScreenActivity.class);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// производим выход из приложения с очисткой стека activity
        startActivity(splashIntent);
        finish();
    }

    public ProgressDialog showProgressDialog() {
        try {
            // The dialog is created once and reused. Its progress bar only exists after show, so
            // the accent tint is applied in the show listener.
            if (pDialog == null) {
                pDialog = new ProgressDialog(this);
                pDialog.setOnShowListener(dialogInterface -> ((ProgressBar) pDialog.findViewById(android.R.id.progress)).getIndeterminateDrawable().setColorFilter(ImageUtils.getThemeColor(ActivityNavigateMoxy.this, R.attr._Brand_accent), android.graphics.PorterDuff.Mode.SRC_IN));
                pDialog.setCancelable(true);
            }
            LogApp.debug("DiaryDup", "isVisibleActivity " + isVisibleActivity);
            LogApp.debug("DiaryDup", "pDialog.isShowing() " + pDialog.isShowing());
            // When the activity is finishing the dialog is not shown, but the same instance is
            // still returned.
            if (!isFinishing()) {
                if (!pDialog.isShowing()) {
                    pDialog.show();
                    LogApp.debug("DiaryDup", "SHOW ");
                }
            }
            return pDialog;
        } catch (Exception e) {
            LogApp.debug("DiaryDup", "EXCEPTION SHOW " + e.getMessage());
            // Any exception while building or showing yields null, so callers must allow for a
            // null return.
            return null;
        }
    }

    public void disProgressDialog() {
        try {
            // The reference is kept after dismissal, so the next showProgressDialog reuses the
            // same dialog. A failed dismiss shows a generic error toast.
            if (pDialog != null) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            ToastUtilsKt.showErrorToast(this, getString(R.string.error));
        }
    }

    public void setTextToActionBar(String text) {
        toolbar.setText(text);
    }

    public void setTextToActionBar(int text) {
        toolbar.setText(text);
    }

    public void setTextToActionBarResize(String text) {
        // The size is set before the text.
        toolbar.setTextSize(50);
        toolbar.setText(text);
    }

    //region Event Bus Methods
    @Subscribe
    public void onEventMainThread(String status) {
        LogApp.debug("logoutMoxy", " onEventMainThread " + status);
        if (status.equals("0")) {
            if (isVisibleActivity) {
                showAlertDialog(getString(R.string.sign_screen_check_net),
                        getString(R.string.application_alert_error),
                        getString(R.string.application_alert_action_refresh),
                        getString(R.string.application_alert_action_cancel),
                        AlertType.NETWORK_CONNECTION
                );
            }
        }
    }

    @Subscribe
    public void onEventSessionDropped(DroppedSessionItemBus droppedSessionItemBus) {
        //TODO нигде не используется droppedSessionItemBus
        LogApp.debug(getClass().getSimpleName(), "onEventSessionDropped " + getClass().getSimpleName());
        // Reports a SessionDroppedException to Crashlytics and then shows a dialog that only OK
        // can close.
        FirebaseCrashlytics.getInstance().recordException(new SessionDroppedException());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle(getString(R.string.application_alert_warning))
                .setMessage(getString(R.string.general_session_dropped))
                .setPositiveButton(getString(R.string.application_alert_action_ok), (dialog, id) -> {
                    dialog.dismiss();
                    // This instance unregisters before posting the sticky event. Otherwise this
                    // subscriber would receive its own event and open the dialog again. Other
                    // screens pick the event up in onResume.
                    EventBus.getDefault().unregister(this);
                    EventBus.getDefault().postSticky(new DroppedSessionItemBus("DroppedSession"));
                    onSessionDropped();
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    protected void onSessionDropped() {
        // Finishes only this activity by default. Subclasses can override it for other behaviour.
        finish();
    }

    @Subscribe
    public void onEventServer500(Server500ErrorBus server500ErrorBus) {
        LogApp.debug("logoutMoxy", " onEventServer500 ");
        // Each event opens its own dialog, so several 500 errors stack several dialogs.
        FirebaseCrashlytics.getInstance().recordException(new Server500Exception());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.general_server_500))
                .setPositiveButton(getString(R.string.admin_ok), (dialog, id) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Subscribe
    public void onEventServerHtml(ServerHtmlResponseBus serverHtmlResponseBus) {
        LogApp.debug("logoutMoxy", " onEventServerHtml ");

        // skips the key and the following quote and colon
        String startMsg = "message";
        String endMsg = "},";
        // The +9 skips the seven letters of the key plus the quote and colon that follow it. If
        // "message" or "}," is absent, or the end marker comes too early, no extra text is shown.
        String message = serverHtmlResponseBus.getMessage();
        // Worked case: for {"message":"Bad token"}, startIndex is 2 and endIndex is 22.
        // substring(11, 22) therefore yields the value with its quotes, "Bad token". indexOf finds
        // only the first "}," in the string.
        int startIndex = message.indexOf(startMsg);
        int endIndex = message.indexOf(endMsg);
        String msg = (startIndex >= 0 && endIndex >= startIndex + 9) ? message.substring(startIndex + 9, endIndex) : "";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.general_server_html) + "\n" + msg)
                .setPositiveButton(getString(R.string.admin_ok), (dialog, id) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    //endregion

    public void showDialogRemove(final Long Id, final BaseOverviewFragment baseOverviewFragment) {
        // Id is unboxed only when Delete is pressed, so a null Id throws at that moment. Cancel
        // leaves the fragment untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle(getString(R.string.application_alert_warning))
                .setMessage(getString(R.string.application_alert_deleting))
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, id) -> {
                    baseOverviewFragment.delete(Id.longValue());
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, id) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void showDialogRemove(final String Id) {
        // Confirming calls this class's delete(String), whose body is empty here. A subclass must
        // override it for the dialog to have any effect.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false)
                .setTitle(getString(R.string.application_alert_warning))
                .setMessage(getString(R.string.application_alert_deleting))
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, id) -> {
                    delete(Id);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, id) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void showDialogRemove(final Long Id) {
        // Same flow as the String variant, but confirming calls delete(Long).
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false)
                .setTitle(getString(R.string.application_alert_warning))
                .setMessage(getString(R.string.application_alert_deleting))
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, id) -> {
                    delete(Id);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, id) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Called from the Delete button of showDialogRemove(Long). Subclasses override it to act on
     * the id.
     */
    public void delete(Long Id) {
        //тут ничего делать не надо
    }

    public void delete(String Id) {
        //тут ничего делать не надо
    }

    public void showPopup(List<Serializable> items, BottomSheetClickListener callback, String title) {
        // The items are copied into an ArrayList. Because _items has the static type ArrayList,
        // the call below resolves to the ArrayList overload and not back to this method.
        ArrayList<Serializable> _items = new ArrayList<>();
        _items.addAll(items);
        showPopup(_items, callback, title);
    }

    public void showPopup(ArrayList<Serializable> items, BottomSheetClickListener callback, String title) {
        // The sheet is shown under the fixed tag "ActivityNavigateMoxyPicker".
        BottomListFragment bottomListFragment = BottomListFragment.newInstance(items, callback, title);
        bottomListFragment.show(getSupportFragmentManager(), "ActivityNavigateMoxyPicker");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN outside the focused EditText, the keyboard is hidden. Both rectangle and
        // touch use screen coordinates, getGlobalVisibleRect and getRawX/Y. The event is always
        // passed on to super, and any exception from the hiding step is swallowed.
        if (!isTouched) {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View v = getCurrentFocus();
                    if (v instanceof EditText) {
                        Rect outRect = new Rect();
                        v.getGlobalVisibleRect(outRect);
                        if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void dialogPush() {
        // OK cancels the system notification whose id is parsed from the push message id. A
        // non-numeric id makes parseInt throw. With no pushModel the dialog shows a title and no
        // message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.admin_ok), (dialog, id) -> {
                    NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (pushModel != null) {
                        nMgr.cancel(Integer.parseInt(pushModel.getMessageId()));
                    }
                    dialog.dismiss();
                });

        AlertDialog alertDialog = builder.create();

        alertDialog.setTitle(getString(R.string.warning));

        if (pushModel != null) {
            alertDialog.setMessage(pushModel.getBody());
        }
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void showPopupBUG(List<Object> items, String title, final boolean isPopupVisible) {
        // A new dialog is built whenever none is showing. When isPopupVisible is false, it is
        // stored but not shown, so the next call rebuilds it. Each item appears as its toString in
        // list_item's text1.
        if (builder == null || !builder.isShowing()) {
            builder = new Dialog(this, R.style.AppCompatAlertDialogStyle);
            builder.setCanceledOnTouchOutside(true);
            builder.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;
            View convertView = View.inflate(this, R.layout.popup_list, null);
            TextView textView = convertView.findViewById(R.id.textPopup);
            textView.setText(title);

            // The listView field now points to this popup's list.
            listView = convertView.findViewById(R.id.listView);
            listView.setOnItemClickListener((parent, view, position, id) -> {

            });

            ArrayAdapter<Object> adapter = new ArrayAdapter<>(this, R.layout.list_item, android.R.id.text1, items);
            listView.setAdapter(adapter);

            builder.setContentView(convertView);
            if (isPopupVisible) {
                builder.show();
            }
        }
    }


    public String getSectionInfo() {

        return "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nullam sed pharetra nisi. In volutpat nisl quis bibendum faucibus. Morbi imperdiet metus non libero gravida, non laoreet ligula consectetur. Vestibulum ante ipsum primis in faucibus orci luctus et ultrices posuere cubilia curae; Praesent bibendum arcu vel dui sollicitudin egestas. Nullam cursus urna vel dolor dictum, in semper justo volutpat. Aliquam id tristique eros. "
                ;
    }

    public String getSectionTitle() {
        return "Section Title";
    }

    /**
     * Returns false here, so onCreate hides the toolbar info button. A subclass returning true
     * gets the menu navigation listener.
     */
    public boolean isSectionInfoAvailable() {
        return false;
    }

    //region other popups and dialogs
    public void showDialogNotAll(String msg) {
        // A null or empty msg shows nothing. Otherwise it fills the not-all-fields-completed
        // template.
        if (!TextUtils.isEmpty(msg)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false)
                    .setPositiveButton(getString(R.string.application_alert_action_ok), (dialog, id) -> dialog.dismiss());

            AlertDialog alertDialog = builder.create();

            alertDialog.setTitle(getString(R.string.application_alert_error));
            alertDialog.setMessage(getString(R.string.application_alert_notAllFieldsCompleted, msg));

            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    /**
     * Hook run by the Yes button of showChildrenCountWarning. It is empty here.
     */
    public void proceedProcedure() {
    }

    public void showChildrenCountWarning(String childName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_yes), (dialog, id) -> proceedProcedure())
                .setNegativeButton(getString(R.string.application_item_cancel), (dialog, id) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        // childName fills both placeholders of the warning string.
        alertDialog.setMessage(getString(R.string.application_selectChild_count_warning_android, childName, childName));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void showAlertDialog(String message) {
        // Shows an error toast, not a dialog. A null or empty message is ignored.
        if (!TextUtils.isEmpty(message)) {
            ToastUtilsKt.showErrorToast(this, message);
        }
    }

    public void showAlertDialog(final String title,
                                final String message,
                                final String actionPositive,
                                final String actionNegative,
                                AlertType type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // The positive button always runs onAlertDialogBtnPositiveClick with the given type before
        // dismissing.
        builder.setCancelable(false)
                .setPositiveButton(actionPositive, (dialog, id) -> {
                    onAlertDialogBtnPositiveClick(type);
                    dialog.dismiss();
                });

        // The negative button is added only for a non-null, non-empty label. A single-button alert
        // passes null or "".
        if ((actionNegative != null) && (!actionNegative.isEmpty())) {
            builder.setNegativeButton(actionNegative, (dialog, id) -> {
                onAlertDialogBtnNegativeClick(type);
                dialog.dismiss();
            });
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    protected void onAlertDialogBtnPositiveClick(AlertType type) {
        // Implements action on dialog button positive click
        // depending on alert type if necessary
    }

    protected void onAlertDialogBtnNegativeClick(AlertType type) {
        // Implements action on dialog button negative click
        // depending on alert type if necessary
    }

    //endregion


    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Does nothing when no view has focus.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onGotBase64(String base64Image) {
    }

    public void onActivityResultOK(int requestCode, Intent data) {
        // Re-enters onActivityResult with RESULT_OK, so photoUploadView receives the data as well.
        onActivityResult(requestCode, RESULT_OK, data);
    }

    public void onOptionsClicked() {
    }
}
