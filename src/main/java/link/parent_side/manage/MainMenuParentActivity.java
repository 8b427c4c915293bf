/*
 * Hosts the parent-side main screen in one of two layouts, chosen by AppConfig.isWebViewMode. One
 * is a full-screen AgentWeb browser with a custom back, forward, reload and logout toolbar. The
 * other is a drawer whose side menu, a FlexibleAdapter tree of root, secondary and third-level
 * items, swaps fragments into nav_host_fragment. onCreate registers five local broadcast
 * receivers, asks MainMenuPresenter for server and parent info, and starts a loader over saved
 * admin accounts whose cursor releases downLatch; onGotParentInfo then runs checkParent to store
 * the parent's picture. replaceFragment keeps fragmentStack holding the last non-menu screen so it
 * can be saved and rebuilt after the menu broadcast arrives.
 */
package link.parent_side.manage;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import link.admin_side.app_settings.ConnectionsAdminActivity;
import link.admin_side.app_settings.FingerprintActivity;
import link.admin_side.app_settings.SettingsAppActivity;
import link.admin_side.children.data.Child;
import link.admin_side.feed.overview.FeedOverviewFragment;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.mainmenu.FragmentStackEntry;
import link.admin_side.mainmenu.MenuSectionActivity;
import link.admin_side.mainmenu.SubMenuFragment;
import link.admin_side.mainmenu.control_centre.ControlCentreContract;
import link.admin_side.mainmenu.control_centre.ControlCentrePresenter;
import link.admin_side.mainmenu.data.ControlCentreResponse;
import link.admin_side.mainmenu.data.SectionKey;
import link.admin_side.mainmenu.model.MainMenuHeader;
import link.admin_side.mainmenu.model.MainMenuItem;
import link.admin_side.mainmenu.model.MainMenuLSMItem;
import link.admin_side.mainmenu.model.MainMenuLSMRootItem;
import link.admin_side.mainmenu.model.MainMenuLSMSecondaryItem;
import link.admin_side.mainmenu.model.MainMenuLSMThirdlyItem;
import link.admin_side.staff.profile.ProfileManageActivity;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.logout.ServiceLogout;
import link.general.models.BottomMenuItem;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.push.PushFirebaseMessagingService;
import link.general.push.PushModel;
import link.general.push.view.PushSettingsParentActivity;
import link.general.remote.DroppedSessionItemBus;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.signmenu.data.UserLoginModel;
import link.general.signmenu.fingerprint.FPHelper;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomMenuClickListener;
import link.general.ui.activity.BottomMenuFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.AgentWebUtils;
import link.general.utils.AppUtils;
import link.general.utils.ImageUtils;
import link.general.utils.MainMenuUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.SharedPrefs;
import link.parent_side.manage.data.MainMenuItemKey;
import link.parent_side.manage.data.ParentInfoModel;
import link.parent_side.register.RegisterClockParentActivity;
import link.parent_side.signatures_required.SignaturesRequiredOverviewActivity;

import moxy.presenter.InjectPresenter;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MainMenuParentActivity extends ActivityNavigateMoxy implements link.admin_side.mainmenu.MainMenuContract, BottomMenuClickListener, MainMenuContract, FlexibleAdapter.OnItemClickListener, ControlCentreContract, LoaderManager.LoaderCallbacks<Cursor>, DialogItemClickListener<Serializable> {

    /**
     * Request code for SignaturesRequiredOverviewActivity; onActivityResult reacts only to results
     * that carry it.
     */
    private static int SR_REQUEST_CODE = 10789;
    /**
     * Result code the signatures screen can return to ask for logout; onActivityResult then shows
     * progress and logs out with gotoLogin false.
     */
    public static final int MANAGE_GENERAL_RESULT_LOGOUT = 2;
    /**
     * Because replaceFragment pops before it pushes, this holds at most the most recently shown
     * non-menu fragment as class plus arguments. showOldMenu empties it.
     */
    private final Stack<FragmentStackEntry> fragmentStack = new Stack<>();

    /**
     * Assigned by the generated presenters binder, which needs the field to be non-private.
     */
    @InjectPresenter
    MainMenuPresenter presenter;

    @InjectPresenter
    ControlCentrePresenter controlCentrePresenter;

    DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    /**
     * Top-level drawer entries, cleared and refilled by fillDrawerMenu and handed to the adapter
     * as its item list; 12 is only the initial capacity.
     */
    private final ArrayList<AbstractItem> menuItems = new ArrayList<>(12);

    private EditText search;
    private View searchWrapper;
    private View settings;
    private View openSearch;
    private View clearSearch;
    private View closeSearch;
    private View oldMenu;
    private View space;
    /**
     * Currently highlighted drawer entry. deselectLastLSMChoice clears its flag before another
     * entry is marked, and onItemClick ignores taps on it.
     */
    private MainMenuLSMItem selectedMenuItem;
    private FlexibleAdapter flexibleAdapter;
    /**
     * True while the drawer search field is shown; onBackPressed closes the search before anything
     * else.
     */
    boolean isSearchOpened;
    WebViewClient webViewClient;
    /**
     * Null in drawer mode; the web-view callbacks and lifecycle calls are only reached when it has
     * been created in web mode.
     */
    private AgentWeb webView;
    private ImageView ivGoBack, ivGoForward, ivReload;
    /**
     * Single-count latch handed to presenter.getParentInfo and released in onLoadFinished once the
     * saved-admins cursor has been delivered.
     */
    private CountDownLatch downLatch = new CountDownLatch(1);
    /**
     * Kept in a field so the Picasso Target stays strongly referenced while the image is loading,
     * since Picasso holds targets weakly.
     */
    Target target;
    /**
     * Created in checkParent and used from the Target callbacks to write the saved account row.
     */
    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    /**
     * Saved-admins cursor from the loader; checkParent returns early while it is null or closed.
     */
    private Cursor cursor;
    public AlertDialog dialog;
    private ParentInfoModel parentInfoModel;
    /**
     * Saved user logins read from the admins cursor in onLoadFinished.
     */
    public List<UserLoginModel> userLoginModels;

    @Override
    public void onGotParentInfo(String parentInfoText) {
        // Takes the object at data.result and maps it to ParentInfoModel. On a JSON error the
        // previous model is kept, which is null on the first call, and checkParent then falls back
        // to the default image path.
        try {
            JSONObject jsonObject = new JSONObject(parentInfoText);
            jsonObject = jsonObject.getJSONObject("data").getJSONObject("result");
            parentInfoModel = gson.fromJson(jsonObject.toString(), ParentInfoModel.class);
        } catch (JSONException e) {
            LogApp.debug("UserPicTag", " e " + e.getMessage());
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so a picture is stored either way.
        checkParent();
    }

    @Override
    public void onGetParentInfoError() {

    }

    /**
     * Decides whether the logged-in parent already has a saved account row. With no rows it
     * inserts. Otherwise it walks the rows, ordered by admin_id, and updates the first whose id
     * equals AID and whose first name, last name and system match case-insensitively; it inserts
     * only when the last row is reached without a match. In every case the picture at base URL
     * plus image path is fetched into the Target from setAdminData.
     */
    private void checkParent() {
        LogApp.debug("UserPicTag", " TotalApp.AID " + TotalApp.AID);
        // Nothing can be stored without a logged-in AID.
        if (TextUtils.isEmpty(TotalApp.AID)) return;
        // Returns if the loader has not delivered the cursor yet or the cursor was closed.
        if (cursor == null || cursor.isClosed()) return;
        String imageLink;
        // Uses the default server image when parent info or its image path did not arrive.
        if (parentInfoModel == null || parentInfoModel.getParentInfo() == null || TextUtils.isEmpty(parentInfoModel.getParentInfo().getImage())) {
            imageLink = "images/sted/admins/default.jpg";
        } else {
            imageLink = parentInfoModel.getParentInfo().getImage();
        }
        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());
        // An earlier call leaves the cursor at a matched row or after the last row, so it is
        // rewound before the count and the walk.
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            target = setAdminData(true);
            PicassoTrustAll.getInstance(this)
                    .load(TotalApp.getBaseUrl() + "/" + imageLink)
                    .into(target);
        } else if (cursor.getCount() > 0) {
            LogApp.debug("UserPicTag", " cursor.isLast() " + cursor.isLast());
            while (!cursor.isAfterLast()) {
                String admin_first = cursor.getString(cursor.getColumnIndex("admin_first"));
                String admin_last = cursor.getString(cursor.getColumnIndex("admin_last"));
                String admin_id = cursor.getString(cursor.getColumnIndex("admin_id"));
                String METHOD = cursor.getString(cursor.getColumnIndex("admin_system"));
                LogApp.debug("UserPicTag", " id " + admin_id + " / " + TotalApp.AID);
                // Example: with AID "42", a row with admin_id "42", names matching in any letter
                // case and admin_system equal to the current domain is updated. admin_id itself is
                // compared exactly.
                if ((admin_id.equals(TotalApp.AID)) && admin_first.equalsIgnoreCase(TotalApp.FirstName)
                        && admin_last.equalsIgnoreCase(TotalApp.LastName) && METHOD.equalsIgnoreCase(TotalApp.getDomain())) {
                    LogApp.debug("UserPicTag", " UPDATE ");
                    target = setAdminData(false);
                    PicassoTrustAll.getInstance(this)
                            .load(TotalApp.getBaseUrl() + "/" + imageLink)
                            .into(target);
                    break;
                } else {
                    // Example: with three rows and no match, only the third (last) row triggers
                    // the insert; moveToNext then goes past the end and ends the loop.
                    if (cursor.isLast()) {
                        LogApp.debug("UserPicTag", " NEW ");
                        target = setAdminData(true);
                        PicassoTrustAll.getInstance(getApplicationContext())
                                .load(TotalApp.getBaseUrl() + "/" + imageLink)
                                .into(target);
                    }
                    cursor.moveToNext();
                }
            }
        }
    }

    /**
     * Builds the Picasso Target that stores the picture. The loaded bitmap, or on failure the
     * bundled parental-access drawable, is encoded as PNG. It is then either inserted with the
     * current TotalApp user fields and the full image URL, or written over the image of the row
     * matching AID and domain.
     */
    private Target setAdminData(final boolean insert) {
        LogApp.debug("UserPicTag", "setAdminData ");
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                byte[] bites;
                LogApp.debug("UserPicTag", "insert ");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                bites = stream.toByteArray();
                // insert chooses between creating a new account row and updating the image of an
                // existing one.
                if (insert) {
                    String imageLink;
                    // The path is worked out again at callback time, so the parentInfoModel
                    // current when the image arrives is used.
                    if (parentInfoModel == null || parentInfoModel.getParentInfo() == null || TextUtils.isEmpty(parentInfoModel.getParentInfo().getImage())) {
                        imageLink = "images/sted/admins/default.jpg";
                    } else {
                        imageLink = parentInfoModel.getParentInfo().getImage();
                    }
                    babysDataBaseQueryHandler.insert(TotalApp.UserName, TotalApp.FirstName, TotalApp.LastName,
                            TotalApp.getBaseUrl() + "/" + imageLink, TotalApp.AID, TotalApp.getDomain(), bites, TotalApp.ACL);
                } else {
                    babysDataBaseQueryHandler.updateImageAdmin(TotalApp.AID, TotalApp.getDomain(), bites);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Bitmap bitmap;
                byte[] bites;
                LogApp.debug("UserPicTag", "onBitmapFailed ");
                // The cast requires login_parentalaccess to be a bitmap resource; any other
                // drawable type would throw here.
                BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.login_parentalaccess);
                bitmap = drawable.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                bites = stream.toByteArray();
                if (insert) {
                    String imageLink;
                    if (parentInfoModel == null || parentInfoModel.getParentInfo() == null || TextUtils.isEmpty(parentInfoModel.getParentInfo().getImage())) {
                        imageLink = "images/sted/admins/default.jpg";
                    } else {
                        imageLink = parentInfoModel.getParentInfo().getImage();
                    }
                    babysDataBaseQueryHandler.insert(TotalApp.UserName, TotalApp.FirstName, TotalApp.LastName,
                            TotalApp.getBaseUrl() + "/" + imageLink, TotalApp.AID, TotalApp.getDomain(), bites, TotalApp.ACL);
                } else {
                    babysDataBaseQueryHandler.updateImageAdmin(TotalApp.AID, TotalApp.getDomain(), bites);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                LogApp.debug("UserPicTag", "onPrepareLoad ");
            }
        };
        return target;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class has already finished the activity, no receivers are registered and
        // no layout is built.
        if (isFinishing())
            return;
        // All five receivers registered here are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("baby_logout_time"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiverMenuGenerated, new IntentFilter("main_menu_generated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiverMenuSelected, new IntentFilter("main_menu_selected"));
        LocalBroadcastManager.getInstance(this).registerReceiver(controlCentreUpdateReceiver, new IntentFilter("control_centre_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(childChosenReceiver, new IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN));
        SharedPrefs.setLoggedOut(false);
        setActionBarView();
        presenter.getServer(this);
        // Parent info arrives in onGotParentInfo; downLatch is released in onLoadFinished after
        // the admins cursor has loaded.
        presenter.getParentInfo(this, downLatch);
        // Loader id 0 runs onCreateLoader, which queries saved admins sorted by admin_id.
        getLoaderManager().initLoader(0, null, this);
        TotalApp.updateCookies(getApplicationContext());
        // Web mode builds the browser UI; otherwise the drawer UI, the periodic signature check
        // and the control-centre request are set up.
        if (AppConfig.isWebViewMode(this)) {
            setContentView(R.layout.webview_tablet);
            // newColor and failedUrl persist across page loads because they are fields of this
            // single client instance.
            webViewClient = new WebViewClient() {
                String newColor;
                String failedUrl;

                @Override
                public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Fetches the same URL a second time with the async HTTP client and reads the
                    // text of the element with id mobile-color. A changed value becomes
                    // TotalApp.COLOR and the toolbar is rebuilt to use it. Parse errors go to
                    // Crashlytics and HTTP failures are ignored.
                    NetworkUtils.getAsyncHttp(MainMenuParentActivity.this).get(url, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                Document doc = Jsoup.parse(responseString);
                                Element body = doc.body();
                                if (body.getElementById("mobile-color") != null) {
                                    newColor = body.getElementById("mobile-color").text();
                                    if (!TotalApp.COLOR.equals(newColor)) {
                                        TotalApp.COLOR = newColor;
                                        setActionBarView();
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        }
                    });
                    // While a page loads the reload button acts as stop; tapping it stops loading
                    // and turns the button into a reload of this URL.
                    ivReload.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                    ivReload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.getWebCreator().getWebView().stopLoading();
                            ivReload.setImageDrawable(getResources().getDrawable(R.drawable.reload_icon));
                            ivReload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    webView.getWebCreator().getWebView().loadUrl(url);
                                }
                            });
                        }
                    });
                    changeToolbarWebViewIcons();
                    // Reaching the logout or home path ends the app session through makeLogout
                    // with gotoLogin true.
                    if (url.contains("/user/logout")) {
                        makeLogout(MainMenuParentActivity.this, true, "Webview");
                    } else if (url.contains("/user/home")) {
                        makeLogout(MainMenuParentActivity.this, true, "Webview");
                    }
                }

                @Override
                public void onPageFinished(WebView view, final String url) {
                    super.onPageFinished(view, url);
                    LogApp.debug("logout", "onPageFinished url " + url);
                    // Once a page has loaded, the button reloads the current URL.
                    ivReload.setImageDrawable(getResources().getDrawable(R.drawable.reload_icon));
                    ivReload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.getWebCreator().getWebView().reload();
                            webView.getWebCreator().getWebView().loadUrl(url);
                        }
                    });
                    changeToolbarWebViewIcons();
                    // Applies any color read by the side request if it differs from
                    // TotalApp.COLOR.
                    if (!TextUtils.isEmpty(newColor)) {
                        if (!TotalApp.COLOR.equals(newColor)) {
                            TotalApp.COLOR = newColor;
                            setActionBarView();
                        }
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Retries a failed main-frame load once per URL, and only while online.
                    // failedUrl records the last URL retried, so a second error for the same URL
                    // does not trigger another reload and cannot loop.
                    if (request.isForMainFrame() && OtherUtils.isOnline(MainMenuParentActivity.this)
                            && !TextUtils.equals(failedUrl, request.getUrl().toString())) {
                        failedUrl = request.getUrl().toString();
                        webView.getWebCreator().getWebView().reload();
                    }

                }
            };
            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (request.getOrigin().toString().equals("file:///")) {
                                request.grant(request.getResources());
                            } else {
                                request.deny();
                            }
                        }
                    });
                }
            };
            // Cookies are set up before the AgentWeb instance is created and loads the start URL.
            AgentWebUtils.manageCookie();
            webView = AgentWeb.with(this)
                    .setAgentWebParent((ViewGroup) findViewById(R.id.webView), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .closeIndicator()
                    .setWebViewClient(webViewClient)
                    .setWebChromeClient(webChromeClient)
                    .setAgentWebWebSettings(AgentWebUtils.getSettings(this))
                    .createAgentWeb()
                    .ready()
                    .go(AgentWebUtils.getWebUrl());
            // Paints the web view background in the portal color when one is known.
            if (!TotalApp.COLOR.isEmpty()) {
                webView.getWebCreator().getWebView().setBackgroundColor(ImageUtils.parseColor(TotalApp.COLOR));
            }
            // A launching intent may carry a push URL that is opened at once.
            checkWebPush(getIntent());
        } else {
            initDrawerMode();
            // When a push or pending signatures have already redirected, no start screen is
            // chosen. Otherwise the saved stack is restored, and its fragment is rebuilt when the
            // menu broadcast arrives, or the diary screen is opened.
            if (!checkPushNotifications()) {
                if (savedInstanceState != null && savedInstanceState.containsKey("stack")) {
                    ArrayList<FragmentStackEntry> stack = savedInstanceState.getParcelableArrayList("stack");
                    fragmentStack.clear();
                    fragmentStack.addAll(stack);
                } else {
                    navigateTo(MainMenuUtils.getMenuId("daily", MainMenuItemKey.diary.name()));
                }
            }
            // Runs CheckSignatureRequired every 15 minutes, the WorkManager minimum, on a
            // connected network with battery not low. KEEP leaves an already enqueued worker with
            // this unique name untouched, so repeated onCreate calls do not reset its schedule.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .build();
            PeriodicWorkRequest periodicWorkRequest =
                    new PeriodicWorkRequest.Builder(CheckSignatureRequired.class, 15L, TimeUnit.MINUTES)
                            .setConstraints(constraints)
                            .build();
            WorkManager.getInstance().enqueueUniquePeriodicWork("SignaturesRequiredCheckWorker", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
            // The result arrives in onGotControlCentreData.
            controlCentrePresenter.getControlCentreData();
        }
    }

    private boolean checkPushNotifications() {
        // Handles a push payload stored by the push service. It returns true and removes the
        // stored push whenever the push matches this account, or when it does not but signatures
        // are forced and required. It returns false when no push is stored, or for a non-matching
        // push with no pending signatures.
        PushModel pushModel = SharedPrefs.getPushModel();
        if (pushModel == null)
            return false;
        String currentDomain = SharedPrefs.getLastLoggedDomain();
        // Strips the portal host suffix so that a full host and a bare subdomain compare equal.
        if (!TextUtils.isEmpty(currentDomain) && currentDomain.contains(".childcare-portal.example")) {
            currentDomain = currentDomain.replace(".childcare-portal.example", "");
        }
        String pushDomain = pushModel.getHost();
        if (!TextUtils.isEmpty(pushDomain) && pushDomain.contains(".childcare-portal.example")) {
            pushDomain = pushDomain.replace(".childcare-portal.example", "");
        }
        String typePush = pushModel.getType();
        // getOption() has to be non-null for any stored push, or this line throws.
        String userId = pushModel.getOption().getUid();
        LogApp.debug(getClass().getSimpleName(), " typePush " + typePush);
        LogApp.debug(getClass().getSimpleName(), " domain " + currentDomain);
        LogApp.debug(getClass().getSimpleName(), " pushDomain " + pushDomain);
        LogApp.debug(getClass().getSimpleName(), " AID " + TotalApp.AID);
        LogApp.debug(getClass().getSimpleName(), " userId " + userId);
        // currentDomain has to be non-null here; AID and the push uid are compared null-safely
        // with TextUtils.equals.
        if (currentDomain.equals(pushDomain) && TextUtils.equals(TotalApp.AID, userId)) {
            // Pending forced signatures take priority over the push target.
            if (TotalApp.isForceSignaturesAllowed && TotalApp.areSignaturesRequired) {
                Intent intent = new Intent(this, SignaturesRequiredOverviewActivity.class);
                intent.putExtra("isPushRedirect", true);
                startActivityForResult(intent, SR_REQUEST_CODE);
            } else if (!TextUtils.isEmpty(typePush)) {
                // Cancels the notification whose id the push service saved, so it leaves the tray
                // once the push is opened.
                int notificationId = SharedPrefs.getSavedPushId();
                LogApp.debug("PushBaby", getClass() + " notificationId " + notificationId);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(notificationId);
                }
                // A null intent opens nothing, but the push is still cleared below.
                Intent intentTo = PushFirebaseMessagingService.getIntentForPushParent(this, typePush);
                LogApp.debug("MainMenuParentActivity", " intentTo " + intentTo);
                if (intentTo != null) {
                    intentTo.putExtra("babysPushOption", pushModel);
                    startActivity(intentTo);
                }
            }
        } else {
            boolean regShowed = getSharedPreferences("feed", MODE_PRIVATE).getBoolean("register", false);
            LogApp.debug("MainMenuParentActivity", " regShowed " + regShowed);
            if (!TotalApp.isForceSignaturesAllowed || !TotalApp.areSignaturesRequired) return false;
        }
        SharedPrefs.removeSavedPush();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the signatures screen are handled here; other request codes get only the
        // base class call above.
        if (requestCode == SR_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                navigateTo(MainMenuUtils.getMenuId("daily", MainMenuItemKey.diary.name()));
            } else if (resultCode == MANAGE_GENERAL_RESULT_LOGOUT) {
                isVisibleActivity = true;
                showProgressDialog();
                makeLogout(this, false, "");
            }
        }
    }

    @Override
    protected void onPause() {
        // Pauses the web view together with the activity; skipped in drawer mode.
        if (webView != null) {
            webView.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.getWebLifeCycle().onResume();
        }
        // Reopens the signatures screen on every resume while signatures are both forced and
        // required.
        if (TotalApp.isForceSignaturesAllowed && TotalApp.areSignaturesRequired) {
            startActivityForResult(new Intent(this, SignaturesRequiredOverviewActivity.class), SR_REQUEST_CODE);
        }
        LogApp.debug("MainMenuParentActivity", " onResume ");
        boolean firstFeed = getSharedPreferences("feed", MODE_PRIVATE).getBoolean("first_feed", false);
        // Merges NotActiveChildrenList into ActiveChildrenList, skipping entries already
        // contained, then drops children with an empty registerList.
        if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
            if (TotalApp.regParentItems.NotActiveChildrenList.size() > 0) {
                for (int n = 0; n < TotalApp.regParentItems.NotActiveChildrenList.size(); n++) {
                    if (!TotalApp.regParentItems.ActiveChildrenList.contains(TotalApp.regParentItems.NotActiveChildrenList.get(n))) {
                        TotalApp.regParentItems.ActiveChildrenList.add(TotalApp.regParentItems.NotActiveChildrenList.get(n));
                    }
                }
            }
            LogApp.debug("MainMenuParentActivity", " ActiveChildrenList " + TotalApp.regParentItems.ActiveChildrenList.size());
            for (int k = 0; k < TotalApp.regParentItems.ActiveChildrenList.size(); k++) {
                if (TotalApp.regParentItems.ActiveChildrenList.get(k).registerList.size() == 0) {
                    TotalApp.regParentItems.ActiveChildrenList.remove(k);
                    // Restarting at -1 rescans after each removal so no element is skipped.
                    // Example: for register sizes [0,2,0], the first entry is removed and the scan
                    // restarts, then the former third entry is removed on the next pass, leaving
                    // one child.
                    k = -1;
                }
            }
            // With any child left, the register prompt shows when live feed is off (LIVE_FEED null
            // or neither "true" nor "1"), or when it is on but first_feed is not yet set.
            if (TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
                if (TotalApp.LIVE_FEED == null || (!TotalApp.LIVE_FEED.equals("true") && !TotalApp.LIVE_FEED.equals("1"))) {
                    dialogRegisterAccept();
                } else if (!firstFeed) {
                    dialogRegisterAccept();
                }
            }
        } else {
            // Clears leftover register data when there is no active child.
            if (TotalApp.regParentItems != null) TotalApp.regParentItems = null;
        }
        // A sticky DroppedSessionItemBus posted while the activity was paused is handled once it
        // resumes.
        if (EventBus.getDefault().getStickyEvent(DroppedSessionItemBus.class) != null) {
            onSessionDropped();
        }
    }

    @Override
    protected void onSessionDropped() {
        // Removing the sticky event first keeps the next onResume from logging out again.
        EventBus.getDefault().removeStickyEvent(DroppedSessionItemBus.class);
        link.admin_side.mainmenu.MainMenuPresenter.makeLogout(this, true, "DroppedSession");
    }

    private void changeToolbarWebViewIcons() {
        // Keeps the back and forward arrows in step with the web view history; called at page
        // start and page finish.
        if (!webView.getWebCreator().getWebView().canGoBack()) {
            ivGoBack.setPressed(true);
            ivGoBack.setEnabled(false);
            ivGoBack.setClickable(false);
        } else {
            ivGoBack.setPressed(false);
            ivGoBack.setEnabled(true);
            ivGoBack.setClickable(true);
        }
        if (!webView.getWebCreator().getWebView().canGoForward()) {
            ivGoForward.setPressed(true);
            ivGoForward.setEnabled(false);
            ivGoForward.setClickable(false);
        } else {
            ivGoForward.setPressed(false);
            ivGoForward.setEnabled(true);
            ivGoForward.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        LogApp.debug("PushBaby", getClass() + " onDestroy ");
        // Clears the portal color when this screen is destroyed.
        TotalApp.COLOR = "";
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiverMenuGenerated);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiverMenuSelected);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(controlCentreUpdateReceiver);
        if (childChosenReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(childChosenReceiver);
        }
        if (webView != null) {
            webView.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    public void startServiceLogout() {
        // Starts ServiceLogout with no extras.
        Intent intentLogout = new Intent(this, ServiceLogout.class);
        startService(intentLogout);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the fragment stack as a list under "stack", which onCreate reads back; a list with
        // more than one entry is reversed before it is stored.
        if (fragmentStack.size() > 0) {
            ArrayList<FragmentStackEntry> stack = new ArrayList<>(fragmentStack);
            if (stack.size() > 1) {
                Collections.reverse(stack);
            }
            outState.putParcelableArrayList("stack", stack);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Closes the innermost UI first: the drawer search, then the open drawer, then the toolbar
        // search. Otherwise it pops the fragment back stack when that has more than one entry, or
        // returns to the old menu while a screen is shown. With the menu itself shown nothing
        // happens, since the base back handling is never called.
        if (isSearchOpened) {
            closeLSMSearch();
        } else if (drawerLayout != null && drawerLayout.isOpen()) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (toolbar.isInSearchMode()) {
            toolbar.hideSearch();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStack();
                fragmentStack.pop();
            } else if (fragmentStack.size() > 0) {
                showOldMenu();
            }
        }
    }

    /**
     * Fires when the menu list has been built. It fills the drawer, then shows the feed if the
     * intent asked for it, else the old menu if asked, else the fragment saved in fragmentStack.
     * Each restart flag is removed after use so a later broadcast does not repeat it.
     */
    private final BroadcastReceiver mBroadcastReceiverMenuGenerated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing() || isDestroyed())
                return;
            ArrayList<MainMenuItem> mainMenuItems = (ArrayList<MainMenuItem>) intent.getSerializableExtra("main_menu_generated");
            fillDrawerMenu(mainMenuItems);
            if (getIntent().getBooleanExtra("isRestartedForFeed", false)) {
                getIntent().removeExtra("isRestartedForFeed");
                showFeed();
            } else if (getIntent().getBooleanExtra("isRestartedForMenu", false)) {
                getIntent().removeExtra("isRestartedForMenu");
                showOldMenu();
            } else if (fragmentStack.size() > 0) {
                restoreFragmentFromStack();
            }
        }

    };

    private final BroadcastReceiver mBroadcastReceiverMenuSelected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing() || isDestroyed())
                return;
            // The extra has to be present, since navigateTo calls contains on it.
            String menuItemId = intent.getStringExtra("main_menu_selected");
            navigateTo(menuItemId);
        }
    };

    private final BroadcastReceiver controlCentreUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebinds all drawer rows when the control centre changes; skipped before the drawer
            // has been built.
            if (isFinishing() || isDestroyed())
                return;
            if (flexibleAdapter != null && !menuItems.isEmpty()) {
                flexibleAdapter.notifyDataSetChanged();
            }
        }
    };

    private final BroadcastReceiver childChosenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the chosen child's id in the current stack entry's arguments, so a fragment
            // rebuilt from fragmentStack opens with that child.
            if (isFinishing() || isDestroyed() || intent == null || !intent.hasExtra("child"))
                return;
            Child child = (Child) intent.getSerializableExtra("child");
            if (child != null && fragmentStack.size() > 0) {
                fragmentStack.peek().args.putLong("childId", child.getId());
            }
        }
    };

    @Override
    public void onGotAdmins(String adminsText) {
    }

    public void logout() {
        // Logs out directly only when no items or photos are waiting to upload; otherwise a
        // warning that uploads would be lost asks for confirmation.
        if (TotalApp.uploadItems.size() == 0 && TotalApp.uploadPhotos.size() == 0) {
            logoutFromSystem(MainMenuParentActivity.this, true, "");
        } else {
            showUploadLost();
        }
    }

    public static void logoutFromSystem(final Activity activity, final boolean gotoLogin, String from) {
        // With gotoLogin true the user confirms in a warning dialog first; with false the logout
        // runs at once.
        LogApp.debug("PushBaby", " logoutFromSystem " + gotoLogin);
        if (gotoLogin) {
            showLogoutPush(activity, gotoLogin);
        } else {
            makeLogout(activity, gotoLogin, from);
        }
    }

    private static void showLogoutPush(final Activity activity, final boolean gotoLogin) {
        LogApp.debug("PushBaby", " showLogoutPush " + gotoLogin);
        // Neither a back press nor a tap outside dismisses the dialog; only its two buttons close
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false)
                .setPositiveButton(activity.getString(R.string.menu_alert_action_logout),
                        (dialog1, which) -> makeLogout(activity, gotoLogin, ""))
                .setNegativeButton(activity.getString(R.string.application_item_cancel),
                        (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(activity.getString(R.string.application_alert_warning));
        alert.setMessage(activity.getString(R.string.menu_alert_logout_notifications));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private static void makeLogout(Activity activity, final boolean gotoLogin, String from) {
        // Delegates to the static logout of the admin-side MainMenuPresenter.
        link.admin_side.mainmenu.MainMenuPresenter.makeLogout(activity, gotoLogin, from);
    }

    public void setActionBarView() {
        // Web mode inflates a custom toolbar with back, forward, reload and logout buttons,
        // painted in TotalApp.COLOR when set, and gives it a fixed height. It is called again
        // whenever the page color changes, and the icon fields then point to the new views.
        if (AppConfig.isWebViewMode(this)) {
            View mCustomView = View.inflate(this, R.layout.a_toolbar_tablet_web, null);
            if (!TotalApp.COLOR.isEmpty()) {
                View view = mCustomView.findViewById(R.id.bd_toolbar);
                view.setBackgroundColor(ImageUtils.parseColor(TotalApp.COLOR));
            }
            ivGoBack = mCustomView.findViewById(R.id.ivBack);
            // The arrows check history before moving, so taps with nothing to go back or forward
            // to do nothing.
            ivGoBack.setOnClickListener(v -> {
                if (webView.getWebCreator().getWebView().canGoBack()) {
                    webView.getWebCreator().getWebView().goBack();
                }
            });
            ivGoForward = mCustomView.findViewById(R.id.ivForward);
            ivGoForward.setOnClickListener(v -> {
                if (webView.getWebCreator().getWebView().canGoForward()) {
                    webView.getWebCreator().getWebView().goForward();
                }
            });
            ivReload = mCustomView.findViewById(R.id.ivReload);
            View ivLogout = mCustomView.findViewById(R.id.ivLogout);
            ivLogout.setOnClickListener(v -> logout());
            AppUtils.setCustomActionBarView(this, mCustomView);
            if (AppConfig.isWebViewMode(this)) {
                // Casting the parent requires setCustomActionBarView to place the custom view
                // directly inside a Toolbar.
                Toolbar toolbar = (Toolbar) mCustomView.getParent();
                if (!TotalApp.COLOR.isEmpty()) {
                    toolbar.setBackgroundColor(ImageUtils.parseColor(TotalApp.COLOR));
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.toolbar_view_height));
                toolbar.setLayoutParams(params);
            }
        } else {
            // Drawer mode configures the shared toolbar with the logo and with exit and settings
            // actions, and hides the other buttons.
            toolbar.showLogo()
                    .setExitClickListener(v -> logout())
                    .setSettingsClickListener(v -> {
                        if (AppConfig.isWebViewMode(this)) {
                            Intent intent = new Intent(this, SettingsAppActivity.class);
                            startActivity(intent);
                        } else {
                            // Opens the app-settings section with its push item preselected.
                            Intent intent = new Intent(this, MenuSectionActivity.class);
                            intent.putExtra("selectedMenuItem",
                                    MainMenuUtils.getMenuId("app_settings", "push"));
                            intent.putExtra("menuItems", MainMenuUtils.getAppSettingsMenuItems(this));
                            startActivity(intent);
                        }
                    })
                    .hideBackButton()
                    .hideMoreButton()
                    .hideSearchButton()
                    .setMoreClickListener(v -> onOptionsClicked())
                    .hideMoreButton()
                    .hideDoneBtn();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Queries every saved admin row, ordered by admin_id ascending; checkParent uses this
        // order when it treats the last row as the point to insert.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, "admin_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Keeps the cursor for checkParent and reads the saved users from it, then releases
        // downLatch even for a null or closed cursor. Later reloads call countDown again, which
        // has no effect once the count has reached zero.
        this.cursor = cursor;
        if (cursor != null && !cursor.isClosed()) {
            userLoginModels = OtherUtils.getSavedUsers(cursor);
        }
        downLatch.countDown();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void initDrawerMode() {
        // The theme is set before setContentView because a theme applied after inflation does not
        // restyle views already inflated.
        if (!AppConfig.isWebViewMode(this)) {
            setTheme(R.style.AppThemeNoActionBar);
        }
        setContentView(R.layout.activity_main_menu_parent_drawer);
        drawerLayout = findViewById(R.id.drawerLayout);

        // The grid menu is shown first; replaceFragment does not put MainMenuParentFragment on
        // fragmentStack.
        replaceFragment(new MainMenuParentFragment());

        recyclerView = findViewById(R.id.rvList);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initActionBar();
        // The drawer button toggles the start drawer open and closed.
        this.toolbar.hideSettingsButton()
                .hideExitButton()
                .hideMoreButton()
                .hideSearchButton()
                .hideDoneBtn()
                .showDrawerButton()
                .getDrawerButton().setOnClickListener(v -> {
            if (drawerLayout.isOpen()) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    void fillDrawerMenu(ArrayList<MainMenuItem> allMenuItems) {
        // Turns the flat menu list into the drawer tree. A new root starts whenever the header
        // object changes, compared by reference. A null header yields a standalone secondary item
        // under a shared manage root, a single-item header yields a root keyed by the item id, and
        // any other header yields a root keyed by the item's section. Items whose fragment is a
        // SubMenuFragment become secondary entries with third-level children; others join the
        // current root unless it is a single item.
        menuItems.clear();
        MainMenuLSMRootItem rootItem = new MainMenuLSMRootItem(getString(R.string.as_menu_section_title_manage), R.drawable.ic_manage, "");

        MainMenuHeader lastHeader = null;
        MainMenuLSMRootItem lastRoot = null;

        for (MainMenuItem menuItem : allMenuItems) {
            SectionKey sectionKey = menuItem.getSectionKey();
            if (lastHeader != menuItem.getHeader()) {
                lastHeader = menuItem.getHeader();
                if (lastHeader == null) {
                    menuItems.add(new MainMenuLSMSecondaryItem(menuItem.getId(), menuItem.getDrawableRes(), menuItem.getTitle(), rootItem, sectionKey));
                } else if (menuItem.isSingleItem()) {
                    lastRoot = new MainMenuLSMRootItem(menuItem.getId(), lastHeader.getDrawableRes(), lastHeader.getTitle(), sectionKey);
                    menuItems.add(lastRoot);
                } else {
                    lastRoot = new MainMenuLSMRootItem(MainMenuUtils.getMenuSectionFromId(menuItem.getId()), lastHeader.getDrawableRes(), lastHeader.getTitle());
                    menuItems.add(lastRoot);
                }
            }
            // Until the first header root exists, items are not nested under any root.
            if (lastRoot == null) continue;
            // The fragment is built here only to test its type and to read its sub-items.
            Fragment fragment = MainMenuUtils.getFragmentForParentMenu(this, menuItem.getId());
            if (fragment instanceof SubMenuFragment) {
                MainMenuLSMSecondaryItem secondaryItem = new MainMenuLSMSecondaryItem(menuItem.getId(), menuItem.getDrawableRes(), menuItem.getTitle(), lastRoot, sectionKey);
                lastRoot.addSubItem(secondaryItem);
                List<MainMenuItem> subMenuItems = MainMenuUtils.getSubMenuItems(this, fragment);
                for (MainMenuItem subItem : subMenuItems) {
                    secondaryItem.addSubItem(new MainMenuLSMThirdlyItem(subItem.getId(), subItem.getDrawableRes(), subItem.getTitle(), secondaryItem, sectionKey));
                }
            } else if (!menuItem.isSingleItem()) {
                lastRoot.addSubItem(new MainMenuLSMSecondaryItem(menuItem.getId(), menuItem.getDrawableRes(), menuItem.getTitle(), lastRoot, sectionKey));
            }
        }

        // Expanding one entry collapses the others, starting from collapse level 0.
        flexibleAdapter = new BaseFlexibleAdapter(menuItems);
        flexibleAdapter.setDisplayHeadersAtStartUp(true);
        flexibleAdapter.addListener(this);
        flexibleAdapter.setMinCollapsibleLevel(0);
        flexibleAdapter.setAutoCollapseOnExpand(true);
        initLSMToolBar();
        SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(flexibleAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initLSMToolBar() {
        // Looks up the drawer header controls and wires up search and the header buttons.
        searchWrapper = drawerLayout.findViewById(R.id.lsm_header_search_wrapper);
        search = drawerLayout.findViewById(R.id.lsm_header_search);
        clearSearch = drawerLayout.findViewById(R.id.lsm_header_search_clear);
        closeSearch = drawerLayout.findViewById(R.id.lsm_header_search_close);
        openSearch = drawerLayout.findViewById(R.id.lsm_header_search_open);
        settings = drawerLayout.findViewById(R.id.lsm_header_settings);

        oldMenu = drawerLayout.findViewById(R.id.lsm_header_old_menu);
        space = drawerLayout.findViewById(R.id.lsm_header_space);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text that differs from the current filter is applied to the adapter with a
                // 300 ms delay.
                if (flexibleAdapter.hasNewFilter(s.toString())) {
                    flexibleAdapter.setFilter(s.toString());
                    flexibleAdapter.filterItems(300);
                }
            }
        });
        clearSearch.setOnClickListener(v -> search.setText(""));

        openSearch.setOnClickListener(v -> {
            // Opening search hides the settings, open, old-menu and spacer views; closeLSMSearch
            // reverses exactly this.
            isSearchOpened = true;
            searchWrapper.setVisibility(View.VISIBLE);
            settings.setVisibility(View.GONE);
            openSearch.setVisibility(View.GONE);
            oldMenu.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        });
        closeSearch.setOnClickListener(v -> closeLSMSearch());
        oldMenu.setOnClickListener(v -> onOldMenuButtonClick());
        settings.setOnClickListener(v -> onAppSettingsClick());
    }

    void closeLSMSearch() {
        searchWrapper.setVisibility(View.GONE);
        settings.setVisibility(View.VISIBLE);
        openSearch.setVisibility(View.VISIBLE);
        oldMenu.setVisibility(View.VISIBLE);
        space.setVisibility(View.VISIBLE);
        // Clearing the text also clears the adapter filter through the text watcher.
        search.setText("");
        isSearchOpened = false;
    }

    void onOldMenuButtonClick() {
        // Closes the drawer before swapping back to the grid menu.
        drawerLayout.close();
        showOldMenu();
    }

    private void showOldMenu() {
        // Returns to MainMenuParentFragment and empties fragmentStack, so back and restore no
        // longer target the previous screen. The helper info option is reset as well.
        replaceFragment(new MainMenuParentFragment());
        fragmentStack.clear();
        toolbar.showLogo();
        toolbar.hideDoneBtn();
        toolbar.hideMoreButton();
        toolbar.hideSearchButton();
        resetInfoOption();
    }

    private void showFeed() {
        Fragment fragment = new FeedOverviewFragment();
        Bundle bundle = new Bundle();
        // isParent is handed to FeedOverviewFragment in its arguments.
        bundle.putBoolean("isParent", true);
        fragment.setArguments(bundle);
        navigateTo(fragment);
    }

    private void showUploadLost() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Confirming calls logoutFromSystem with gotoLogin true, which shows a second confirmation
        // dialog before logging out.
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.menu_alert_action_logout),
                        (dialog, which) -> logoutFromSystem(MainMenuParentActivity.this, true, ""))
                .setNegativeButton(getString(R.string.application_item_cancel),
                        (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.menu_alert_logout_uploads));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void dialogRegisterAccept() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Sign opens RegisterClockParentActivity and cancel only dismisses. The prompt returns on
        // the next onResume while the same conditions hold.
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_sign),
                        (dialog, which) -> {
                            Intent intent = new Intent(MainMenuParentActivity.this, RegisterClockParentActivity.class);
                            startActivity(intent);
                        })
                .setNegativeButton(getString(R.string.admin_cancel),
                        (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.register_accept));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FirebaseCrashlytics.getInstance().log("MainMenuParentActivity onNewIntent().extras: "+intent.getExtras());
        // The push URL is checked first; then the intent may open the drawer, show the feed or
        // show the old menu. showLSM requires drawer mode, because drawerLayout is only set by
        // initDrawerMode.
        checkWebPush(intent);
        if (intent.hasExtra("showLSM")) {
            drawerLayout.openDrawer(Gravity.START);
        } else if (intent.hasExtra("isRestartedForFeed")) {
            intent.removeExtra("isRestartedForFeed");
            showFeed();
        } else if (intent.hasExtra("isRestartedForMenu")) {
            intent.removeExtra("isRestartedForMenu");
            showOldMenu();
        }
    }

    private void checkWebPush(Intent intent) {
        // Takes a URL from a url extra, or from the url of a push payload, and removes that extra
        // so the same intent is not replayed. The URL is loaded only in web mode, where webView is
        // non-null, and load errors go to Crashlytics.
        String webPushUrl = null;
        if (intent.hasExtra("url")) {
            webPushUrl = intent.getStringExtra("url");
            intent.removeExtra("url");
        } else if (intent.hasExtra("babysPushOption")){
            PushModel push = (PushModel) intent.getSerializableExtra("babysPushOption");
            if (push!=null){
                webPushUrl = push.getUrl();
                intent.removeExtra("babysPushOption");
                FirebaseCrashlytics.getInstance().log("MainMenuParentActivity checkWebPush() has PUSH!: "+intent.getExtras());
            }
        }
        if (!TextUtils.isEmpty(webPushUrl) && webView != null) {
            try {
                webView.getWebCreator().getWebView().loadUrl(webPushUrl);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    // ########################### LSM ######################################

    private void navigateTo(String menuItemId) {
        // Any id containing the logout key logs out instead of navigating, and ids without a
        // fragment are ignored. navigateTo(fragment) already syncs the drawer by fragment class;
        // the next call syncs it again by the explicit id.
        if (menuItemId.contains(MainMenuItemKey.logout.name())) {
            logout();
        } else {
            Fragment fragment = MainMenuUtils.getFragmentForParentMenu(this, menuItemId);
            if (fragment == null)
                return;
            navigateTo(fragment);
            navigateLSM(fragment, menuItemId);
        }
    }

    /**
     * Highlights and expands the drawer entry for a screen. With no id, a first pass finds one by
     * comparing fragment classes across roots, secondaries and third-level items. A second pass
     * locates that id and records its root, secondary and third-level ids. The root is then
     * expanded, the secondary is expanded when the target lies deeper or is a submenu and selected
     * otherwise, and a third-level target is selected, replacing the previous selection.
     */
    private void navigateLSM(Fragment fragment, String menuItemId) {
        String id = null, idSecondary = null, idThirdly = null;
        // Builds a fragment for each entry only to compare classes; a leaf root whose fragment
        // class matches is flagged selected and the method returns.
        if (fragment != null && TextUtils.isEmpty(menuItemId)) {
            outer:
            for (AbstractItem item : menuItems) {
                MainMenuLSMRootItem rootItem = (MainMenuLSMRootItem) item;
                List<IFlexible> secondaryItems = rootItem.getSubItems();
                if (secondaryItems == null) {
                    Fragment rootFragment = MainMenuUtils.getFragmentForParentMenu(this, rootItem.getId());
                    if (rootFragment != null && rootFragment.getClass() == fragment.getClass()) {
                        rootItem.isSelected = true;
                        return;
                    }
                    continue;
                }
                for (IFlexible secondaryItem : secondaryItems) {
                    idSecondary = ((AbstractItem) secondaryItem).getId();
                    Fragment secondaryFragment = MainMenuUtils.getFragmentForParentMenu(this, idSecondary);
                    if (secondaryFragment != null && secondaryFragment.getClass() == fragment.getClass()) {
                        menuItemId = idSecondary;
                        idSecondary = menuItemId;
                        break outer;
                    }
                    List<IFlexible> thirdlyItems = ((MainMenuLSMSecondaryItem) secondaryItem).getSubItems();
                    if (thirdlyItems == null || thirdlyItems.isEmpty())
                        continue;
                    for (IFlexible thirdItem : thirdlyItems) {
                        idThirdly = ((AbstractItem) thirdItem).getId();
                        Fragment thirdFragment = MainMenuUtils.getFragmentForParentMenu(this, idThirdly);
                        if (thirdFragment != null && thirdFragment.getClass() == fragment.getClass()) {
                            menuItemId = idThirdly;
                            idThirdly = menuItemId;
                            break outer;
                        }
                    }
                }
            }

        }
        outer:
        for (AbstractItem item : menuItems) {
            String rootId = item.getId();
            MainMenuLSMRootItem rootItem = (MainMenuLSMRootItem) item;
            List<IFlexible> secondaryItems = rootItem.getSubItems();
            // A leaf root whose id matches is flagged selected and the method returns without
            // touching the adapter.
            if (secondaryItems == null) {
                if (TextUtils.equals(rootId, menuItemId)) {
                    rootItem.isSelected = true;
                    return;
                }
                continue;
            }
            for (IFlexible secondaryItem : secondaryItems) {
                idSecondary = ((AbstractItem) secondaryItem).getId();
                if (TextUtils.equals(idSecondary, menuItemId)) {
                    id = rootId;
                    idThirdly = null;
                    break outer;
                }
                List<IFlexible> thirdlyItems = ((MainMenuLSMSecondaryItem) secondaryItem).getSubItems();
                if (thirdlyItems == null || thirdlyItems.isEmpty())
                    continue;
                for (IFlexible thirdItem : thirdlyItems) {
                    idThirdly = ((AbstractItem) thirdItem).getId();
                    if (TextUtils.equals(idThirdly, menuItemId)) {
                        id = rootId;
                        break outer;
                    }
                }
            }
            // nothing matched under this root
            idSecondary = null;
            idThirdly = null;
        }
        if (id != null) {
            // Expanding the root first makes its secondaries part of the current items, so the
            // next search can find them.
            for (final AbstractItem item : (List<AbstractItem>) flexibleAdapter.getCurrentItems()) {
                if (TextUtils.equals(item.getId(), id)) {
                    flexibleAdapter.expand(item);
                    break;
                }
            }
        }
        if (idSecondary != null) {
            for (final AbstractItem item : (List<AbstractItem>) flexibleAdapter.getCurrentItems()) {
                if (TextUtils.equals(item.getId(), idSecondary)) {
                    // Example: for a third-level id, idThirdly is set, so the secondary is only
                    // expanded and the loop below selects the target.
                    if (idThirdly != null || fragment instanceof SubMenuFragment) {
                        flexibleAdapter.expand(item);
                    } else {
                        deselectLastLSMChoice();
                        ((MainMenuLSMSecondaryItem) item).isSelected = true;
                        selectedMenuItem = (MainMenuLSMItem) item;
                        flexibleAdapter.updateItem(item);
                    }
                    break;
                }
            }
        }
        if (idThirdly != null) {
            for (final AbstractItem item : (List<AbstractItem>) flexibleAdapter.getCurrentItems()) {
                if (TextUtils.equals(item.getId(), idThirdly)) {
                    deselectLastLSMChoice();
                    ((MainMenuLSMThirdlyItem) item).isSelected = true;
                    selectedMenuItem = (MainMenuLSMItem) item;
                    flexibleAdapter.updateItem(item);
                    break;
                }
            }
        }
    }

    public void navigateTo(Fragment fragment) {
        // Passes no id, so the drawer is synced by fragment class.
        navigateTo(fragment, null);
    }

    public void navigateTo(Fragment fragment, String menuItemId) {
        // The drawer is synced by class only when no id is given. The fragment then replaces the
        // current one, the drawer closes and the toolbar switches to its menu and more buttons.
        // drawerLayout has to exist, so this runs only in drawer mode.
        if (TextUtils.isEmpty(menuItemId)) {
            navigateLSM(fragment, null);
        }
        replaceFragment(fragment);
        drawerLayout.close();
        toolbar.hideExitButton()
                .showMenuButton()
                .showMoreButton();
    }

    private void replaceFragment(Fragment fragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_host_fragment, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commitAllowingStateLoss lets this run from broadcasts or results that arrive after
        // onSaveInstanceState, at the cost of the change being lost if state is restored.
        transaction.commitAllowingStateLoss();
        // A non-menu fragment replaces the single fragmentStack entry; the menu fragment leaves
        // the stack untouched.
        if (!(fragment instanceof MainMenuParentFragment)) {
            if (fragmentStack.size() > 0) fragmentStack.pop();
            fragmentStack.add(new FragmentStackEntry(fragment.getClass(), fragment.getArguments()));
        }
        adjustTopMargin(fragment instanceof MainMenuParentFragment);
    }

    /**
     * Restores the last used fragment and removes it from the stack
     */
    private void restoreFragmentFromStack() {
        // newInstance needs a public no-argument constructor; on failure the entry is already
        // popped and nothing is shown.
        FragmentStackEntry stackEntry = fragmentStack.pop();
        try {
            Fragment fragment = (Fragment) stackEntry.clazz.newInstance();
            fragment.setArguments(stackEntry.args);
            replaceFragment(fragment);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    private void adjustTopMargin(boolean showHelper) {
        // The top margin is toolbar_height for the grid menu and figma_view_height_90 for other
        // screens. nav_host_fragment has to sit in a CoordinatorLayout, or the cast fails.
        View view = findViewById(R.id.nav_host_fragment);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        int dimens = showHelper ? R.dimen.toolbar_height : R.dimen.figma_view_height_90;
        params.setMargins(0, getResources().getDimensionPixelSize(dimens), 0, 0);
        view.setLayoutParams(params);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Returns false on every path; selection is tracked here through isSelected and
        // selectedMenuItem.
        IFlexible item = flexibleAdapter.getItem(position);
        if (!(item instanceof MainMenuLSMItem))
            return false;
        MainMenuLSMItem lsmItem = (MainMenuLSMItem) item;
        // Logout rows log out instead of opening a screen.
        if (lsmItem.getId().contains(MainMenuItemKey.logout.name())) {
            logout();
            return false;
        } else if (lsmItem.getSubItemsCount() > 0) {
            if (lsmItem instanceof MainMenuLSMRootItem) {
                flexibleAdapter.setMinCollapsibleLevel(0);
            } else {
                flexibleAdapter.setMinCollapsibleLevel(1);
            }
            return false;
        } else if (selectedMenuItem == lsmItem) {
            return false;
        }
        // Unlike navigateTo, this path does not call navigateLSM, because the tapped row is
        // selected directly below.
        Fragment fragment = MainMenuUtils.getFragmentForParentMenu(this, lsmItem.getId());
        if (fragment == null)
            return false;
        deselectLastLSMChoice();
        lsmItem.isSelected = true;
        selectedMenuItem = lsmItem;
        flexibleAdapter.updateItem(lsmItem);
        replaceFragment(fragment);
        drawerLayout.close();
        toolbar.hideExitButton()
                .showMenuButton()
                .showMoreButton();
        // Hides the helper info for the newly opened screen.
        resetInfoOption();
        return false;
    }

    private void deselectLastLSMChoice() {
        // Clears the previous highlight and rebinds that row before another entry is marked.
        if (selectedMenuItem != null) {
            selectedMenuItem.isSelected = false;
            flexibleAdapter.updateItem(selectedMenuItem);
        }
    }

    // ########################### App Settings ######################################

    public void onAppSettingsClick() {
        // The fingerprint entry is added only where FPHelper reports fingerprint support.
        // onItemClicked matches identifiers against the same drawable ids used here.
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        items.add(new BottomSheetDialogItem(R.drawable.ic_myprofile, "My Profile"));
        items.add(new BottomSheetDialogItem(R.drawable.ic_push, "Push"));
        items.add(new BottomSheetDialogItem(R.drawable.ic_connections, "Connections"));
        if (FPHelper.isFingerPrintAvailable(this)) {
            items.add(new BottomSheetDialogItem(R.drawable.ic_fingerprint, getString(R.string.appSettings_fingerprint_view_toolbar_android)));
        }

        BottomSheetFragment.newInstance(items, this, "").show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int identifier, Serializable item, CardInfo cardInfo, int adapterPosition) {
        Intent intent = null;
        // Identifiers without a case start nothing.
        switch (identifier) {
            case R.drawable.ic_push:
                intent = new Intent(this, PushSettingsParentActivity.class);
                break;
            case R.drawable.ic_connections:
                intent = new Intent(this, ConnectionsAdminActivity.class);
                break;
            case R.drawable.ic_fingerprint:
                intent = new Intent(this, FingerprintActivity.class);
                break;
            case R.drawable.ic_myprofile:
                intent = new Intent(this, ProfileManageActivity.class);
                break;
            default:
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    // ########################### TOOLBAR ######################################

    @Override
    public void onOptionsClicked() {
        // Builds the bottom menu from the options of the visible BaseOverviewFragment, and shows
        // nothing when there is no such fragment or it has no options.
        BaseOverviewFragment fragment = getCurrentFragment();
        if (fragment == null)
            return;
        ArrayList<MenuOption> menuOptions = fragment.getOptions();
        if (menuOptions.size() == 0)
            return;
        fragment.markOptionsIfSelected(menuOptions);

        ArrayList<BottomMenuItem> items = new ArrayList<>();
        for (MenuOption option : menuOptions) {
            int id = option.getId();
            // Option id 1 is the helper toggle, labelled hide or show according to
            // isInfoOptionSelected.
            if (id == 1) {
                items.add(new BottomMenuItem(id, option.getIconRes(), getString(isInfoOptionSelected ? R.string.helper_hide : R.string.helper_show)));
            } else if (id == 3 && fragment.getFilterType().getTitle() != null) {
                items.add(new BottomMenuItem(id, option.getIconRes(), fragment.getFilterType().getTitle()));
            } else {
                BottomMenuItem item = new BottomMenuItem(id, option.getIconRes(), option.getStringRes());
                // Other options keep their own string and selected state.
                item.setSelected(option.getSelected());
                items.add(item);
            }
        }
        BottomMenuFragment.newInstance(items, this).show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    private BaseOverviewFragment getCurrentFragment() {
        // Returns the first attached fragment that is visible and a BaseOverviewFragment, or null
        // when none is.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof BaseOverviewFragment) {
                    return (BaseOverviewFragment) fragment;
                }
            }
        }
        return null;
    }

    void resetInfoOption() {
        // Clears the helper selection and updates the helpers' visibility to match.
        isInfoOptionSelected = false;
        manageHelpersVisibility();
    }

    @Override
    public void onMenuItemClicked(int menuItemId) {
        // Id 1 toggles helper info and broadcasts ToolBarInfoButtonClicked; other ids go to the
        // visible fragment, if there is one.
        BaseOverviewFragment fragment = getCurrentFragment();
        if (menuItemId == 1) {
            toggleInfoOption();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ToolBarInfoButtonClicked"));
        } else {
            if (fragment != null) {
                fragment.handleOptionSelection(menuItemId);
            }
        }
    }

    @Override
    public void onGotControlCentreData(ControlCentreResponse controlCentreResponse) {
        // Stores the sections in TotalApp, then rebinds the drawer if it has been built and is not
        // empty; a null response only triggers the rebind.
        if (controlCentreResponse != null) {
            TotalApp.controlCentreSections = controlCentreResponse.getSections();
        }
        if (flexibleAdapter != null) {
            if (!menuItems.isEmpty()) {
                flexibleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onQuickAccessSaved(ControlCentreResponse controlCentreResponse) {
    }

    /**
     * Progress and error callbacks from the control-centre presenter are not shown on this screen.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showError(String message) {
    }
}
