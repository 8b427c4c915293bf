/*
 * Runs the admin main screen in one of two modes picked by AppConfig.isWebViewMode: a full-screen
 * AgentWeb browser with its own back, forward, reload and logout bar, or a drawer layout whose
 * side list is a three-level FlexibleAdapter tree beside a content area that swaps fragments.
 * Local broadcasts drive the drawer: a menu-generated broadcast builds the tree through
 * fillDrawerMenu, and a menu-selected broadcast opens a menu id. Drawer navigation goes through
 * replaceFragment, which records the open section in fragmentStack so it can be saved and rebuilt,
 * and through navigateLSM, which expands and highlights the matching drawer entry. The activity
 * also matches the signed-in admin against the presenter's admin list and a content-provider
 * cursor, and routes logout, pending pushes, dropped sessions and bottom menus.
 */
package link.admin_side.mainmenu;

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
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.stream.JsonReader;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Target;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;

import link.admin_side.app_settings.ConnectionsAdminActivity;
import link.admin_side.app_settings.FingerprintActivity;
import link.admin_side.app_settings.SettingsAppActivity;
import link.admin_side.app_settings.global_settings.GlobalSettingsActivity;
import link.admin_side.feed.overview.FeedOverviewFragment;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.mainmenu.data.SectionKey;
import link.admin_side.mainmenu.model.MainMenuHeader;
import link.admin_side.mainmenu.model.MainMenuItem;
import link.admin_side.mainmenu.model.MainMenuLSMItem;
import link.admin_side.mainmenu.model.MainMenuLSMRootItem;
import link.admin_side.mainmenu.model.MainMenuLSMSecondaryItem;
import link.admin_side.mainmenu.model.MainMenuLSMThirdlyItem;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.admin_side.staff.administartors.Admins;
import link.admin_side.staff.profile.ProfileManageActivity;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.logout.ServiceLogout;
import link.general.logout.TimeAccessLogout;
import link.general.models.BottomMenuItem;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.push.PushFirebaseMessagingService;
import link.general.push.PushModel;
import link.general.push.view.PushSettingsAdminActivity;
import link.general.remote.DroppedSessionItemBus;
import link.general.signmenu.NewDesignDemoActivity;
import link.general.signmenu.data.UserLoginModel;
import link.general.signmenu.fingerprint.FPHelper;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomMenuClickListener;
import link.general.ui.activity.BottomMenuFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellEmptyHeaderView;
import link.general.utils.AgentWebUtils;
import link.general.utils.AppUtils;
import link.general.utils.ImageUtils;
import link.general.utils.MainMenuUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.SharedPrefs;
import link.parent_side.manage.data.MainMenuItemKey;

import moxy.presenter.InjectPresenter;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The loader callbacks supply the saved-admins cursor and the item-click listener handles drawer
 * taps. Bottom-menu and dialog listeners receive choices from the options menu and the settings
 * sheet, while the contract callbacks bring back the presenter's admin reply.
 */
public class MainMenuAdminActivity extends ActivityNavigateMoxy implements Logout, MainMenuContract, BottomMenuClickListener, FlexibleAdapter.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor>, DialogItemClickListener<Serializable> {
    /**
     * Picasso keeps its targets only through weak references, so the admin image target is held
     * here while it loads; onDestroy clears it.
     */
    private Target target;
    /**
     * Assigned only in web view mode and null in drawer mode, which is why the lifecycle hooks
     * check it before forwarding.
     */
    private AgentWeb webView;
    /**
     * Buttons of the web view bar, rebound each time setActionBarView inflates a fresh bar, for
     * example after the page colour changes.
     */
    private ImageView ivGoBack, ivGoForward, ivReload;

    /**
     * Opens a menu id sent from elsewhere in the app as if it had been chosen in the drawer.
     */
    private final BroadcastReceiver mBroadcastReceiverMenuSelected = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            navigateTo(intent.getStringExtra("main_menu_selected"));
        }
    };
    private final BroadcastReceiver mBroadcastReceiverMenuGenerated = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive while the activity is closing, and then nothing is built.
            if (isFinishing() || isDestroyed()){return;}

            //noinspection unchecked
            fillDrawerMenu((ArrayList<MainMenuItem>) intent.getSerializableExtra("main_menu_generated"));

            // Restart flags on the launch intent act once: the extra is removed so that a later
            // menu regeneration does not reopen the feed or the main menu again. Without a flag, a
            // section restored into fragmentStack in onCreate is reopened now that the menu
            // exists.
            if (getIntent().getBooleanExtra("isRestartedForFeed", false)){
                getIntent().removeExtra("isRestartedForFeed");
                showFeed();
            } else if (getIntent().getBooleanExtra("isRestartedForMenu", false)){
                getIntent().removeExtra("isRestartedForMenu");
                showOldMenu();
            } else if (fragmentStack.size() > 0){
                restoreFragmentFromStack();
            }
        }
    };
    /**
     * Any id containing the logout key logs out instead of opening a screen.
     */
    private void navigateTo(String menuId){
        if (menuId.contains(MainMenuItemKey.logout.name())){
            logout();
            return;
        }
        Fragment fragment = MainMenuUtils.getFragmentForAdminMenu(this, menuId);
        // A null fragment means the id maps to no admin screen, and the request is dropped.
        if (fragment == null){
            return;
        }
        // navigateTo(fragment) already highlights the first drawer entry whose screen has the same
        // fragment class. The second pass with the exact id then selects this particular entry,
        // which matters when several entries open the same class.
        navigateTo(fragment);
        navigateLSM(fragment, menuId);
    }

    @InjectPresenter MainMenuPresenter presenter;
    /**
     * Counted down in onLoadFinished once the admin cursor arrives. The same latch is given to
     * presenter.getAdmins in onCreate, tying that request to the cursor load.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private Admins admins;
    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;
    /**
     * The admins cursor from the loader, read by onGotAdmins. It stays null if the admin reply is
     * handled before the loader delivers.
     */
    private Cursor cursor;
    List<UserLoginModel> userLoginModels;
    /**
     * Rebinds every drawer row so entries redraw after a control-centre change. It is skipped
     * until the menu has been built and the adapter exists.
     */
    private final BroadcastReceiver controlCentreUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (flexibleAdapter != null && !menuItems.isEmpty()){
                flexibleAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * With isAlertRequired the user confirms in a dialog first, and the confirmed logout passes an
     * empty source. Without it, makeLogout runs at once with the caller's source.
     */
    public static void logoutFromSystem(final Activity activity, final boolean isAlertRequired, String source) {
        if (isAlertRequired)
            showLogoutPush(activity, isAlertRequired);
        else
            MainMenuPresenter.makeLogout(activity, isAlertRequired, source);
    }
    private static void showLogoutPush(final Activity activity, boolean isAlertRequired) {
        // The dialog cannot be cancelled or dismissed by an outside touch, so only its two buttons
        // close it.
        Builder builder = new Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false).
                setPositiveButton(activity.getString(R.string.menu_alert_action_logout), (di, i) ->
                        MainMenuPresenter.makeLogout(activity, isAlertRequired, "")).
                setNegativeButton(activity.getString(R.string.application_item_cancel), (di, i) -> di.dismiss());

        AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getString(R.string.application_alert_warning));
        dialog.setMessage(activity.getString(R.string.menu_alert_logout_notifications));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A dropped-session event from the event bus takes the same path as the sticky-event check in
     * onResume.
     */
    @Override
    public void onEventSessionDropped(DroppedSessionItemBus message) {
        onSessionDropped();
    }

    /**
     * Keeps the open section as class plus arguments so it can be rebuilt by reflection after
     * recreation. The main menu fragment is never recorded.
     */
    private final Stack<FragmentStackEntry> fragmentStack = new Stack<>();

    DrawerLayout drawerLayout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class finishes the activity during creation, the rest of setup is skipped.
        if (isFinishing())return;

        LogApp.debug("PushBaby", "TotalApp.ACL " + TotalApp.ACL);

        // The same five receivers are unregistered in onDestroy; the first two are inherited
        // fields.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("baby_logout_time"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiverAccess, new IntentFilter("baby_logout_time_access"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiverMenuGenerated, new IntentFilter("main_menu_generated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiverMenuSelected, new IntentFilter("main_menu_selected"));
        LocalBroadcastManager.getInstance(this).registerReceiver(controlCentreUpdateReceiver, new IntentFilter("control_centre_updated"));

        SharedPrefs.setLoggedOut(false);

        setActionBarView();
        // The admin request answers in onGotAdmins, which also reads the cursor from the loader
        // started just below.
        presenter.getServer(this);
        presenter.getAdmins(this, countDownLatch);

        // Loader 0 queries the saved admins and delivers them to onLoadFinished.
        getLoaderManager().initLoader(0, null, this);

        TotalApp.updateCookies(getApplicationContext());
        // Web mode replaces the whole screen with the portal page, and drawer mode is never set up
        // in it, so drawerLayout stays null.
        if (AppConfig.isWebViewMode(this)) {
            setContentView(R.layout.webview_tablet);
            WebViewClient webViewClient = new WebViewClient() {
                String newColor;
                @Override public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Fetches the same URL again outside the WebView so its HTML can be parsed
                    // with Jsoup. The text of the element with id mobile-color becomes the bar
                    // colour, and the action bar is rebuilt only when that text differs from
                    // TotalApp.COLOR. A parse failure leaves the colour as it was.
                    NetworkUtils.getAsyncHttp(MainMenuAdminActivity.this).get(url, new TextHttpResponseHandler() {
                        @Override public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                Document document = Jsoup.parse(responseString);
                                Element body = document.body();
                                if (body.getElementById("mobile-color") != null) {
                                    String color = body.getElementById("mobile-color").text();
                                    newColor = color;
                                    if (!TotalApp.COLOR.equals(newColor)) {
                                        TotalApp.COLOR = newColor;
                                        setActionBarView();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }
                    });

                    // While a page loads, the reload button acts as stop. After a stop it reloads
                    // the URL that was being loaded.
                    ivReload.setImageDrawable(getResources().getDrawable(R.drawable.stop_icon));
                    ivReload.setOnClickListener(v -> {
                        webView.getWebCreator().getWebView().stopLoading();
                        ivReload.setImageDrawable(getResources().getDrawable(R.drawable.reload_icon));
                        ivReload.setOnClickListener(view1 -> webView.getWebCreator().getWebView().loadUrl(url));
                    });
                    // Back and forward buttons are re-evaluated on each page start, since the
                    // history may have changed.
                    changeToolbarWebViewIcons();

                    // Navigating to either path logs the app out, with confirmation required and
                    // source Webview.
                    if (url.contains("/user/logout")){
                        MainMenuPresenter.makeLogout(MainMenuAdminActivity.this, true, "Webview");
                    } else if (url.contains("/user/home")){
                        MainMenuPresenter.makeLogout(MainMenuAdminActivity.this, true, "Webview");
                    }
                }

                @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only main-frame failures retry, and only while a connection exists. A failed
                    // image or script never reloads the page, and offline errors do not loop.
                    if (request.isForMainFrame() && OtherUtils.isOnline(MainMenuAdminActivity.this)) {
                        webView.getWebCreator().getWebView().reload();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    ivReload.setImageDrawable(getResources().getDrawable(R.drawable.reload_icon));
                    ivReload.setOnClickListener(v -> {
                        webView.getWebCreator().getWebView().reload();
                        webView.getWebCreator().getWebView().loadUrl(url);
                    });
                    changeToolbarWebViewIcons();
                    // Applies a colour found by the background fetch. Nothing changes when none
                    // was found or it already equals TotalApp.COLOR.
                    if (newColor != null && !newColor.isEmpty()) {
                        if (!TotalApp.COLOR.equals(newColor)) {
                            TotalApp.COLOR = newColor;
                            setActionBarView();
                        }
                    }
                }
            };
            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    MainMenuAdminActivity.this.runOnUiThread(() -> {
                        if (request.getOrigin().toString().equals("file:///")) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    });
                }
            };
            // Cookies are prepared before AgentWeb is built. The browser fills the R.id.webView
            // container and opens AgentWebUtils.getWebUrl.
            AgentWebUtils.manageCookie();
            webView = AgentWeb.with(this)
                    .setAgentWebParent((ViewGroup) findViewById(R.id.webView), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .closeIndicator().setWebViewClient(webViewClient).setWebChromeClient(webChromeClient)
                    .setAgentWebWebSettings(AgentWebUtils.getSettings(this))
                    .createAgentWeb()
                    .ready()
                    .go(AgentWebUtils.getWebUrl());

            // Colour is applied only when one is already known; otherwise the WebView keeps its
            // default background.
            if (!TotalApp.COLOR.isEmpty()) {
                webView.getWebCreator().getWebView().setBackgroundColor(ImageUtils.parseColor(TotalApp.COLOR));
            }

            // A url or push extra on the launch intent can send the browser straight to another
            // portal page.
            checkWebPush(getIntent());
        } else {
            // Drawer mode starts the logout-timer service and may warn about remaining access
            // time.
            initDrawerMode();

            startLogoutService();
            LogApp.debug("logout", "TimeAccessLogout.leftTime " + TotalApp.leftTime);
            if (TotalApp.leftTime != null){
                // TotalApp.leftTime holds seconds (it is divided by 60 for the message) and is
                // compared with MINUTE_5, which is 300. For 240 the dialog says 4 minutes; for 600
                // it stays silent. The access-time service starts whenever a value exists.
                if (Integer.parseInt(TotalApp.leftTime) <= MINUTE_5) {
                    showDialogTimeLeft(String.valueOf(Integer.parseInt(TotalApp.leftTime) / 60));
                }
                startAccessTime();
            }
            checkPushNotifications();
            // The saved section list is restored here but opened only after the menu-generated
            // broadcast builds the drawer.
            if (savedInstanceState != null && savedInstanceState.containsKey("stack")){
                //noinspection unchecked
                ArrayList<FragmentStackEntry> stack = savedInstanceState.getParcelableArrayList("stack");
                fragmentStack.clear();
                fragmentStack.addAll(stack);
            }
        }
    }
    /**
     * Opens a push saved while the app was closed, but only if it targets this portal and this
     * admin.
     */
    private void checkPushNotifications(){
        PushModel model = SharedPrefs.getPushModel();
        if (model == null) return;

        String domain = SharedPrefs.getLastLoggedDomain();
        // Domains are compared with the portal suffix stripped, so a full host and a bare domain
        // name match.
        if (!TextUtils.isEmpty(domain) && domain.contains(".daycare-portal.example")){
            domain = domain.replace(".daycare-portal.example","");
        }
        String pushDomain = model.getHost();
        if (pushDomain.contains(".daycare-portal.example")){
            pushDomain = pushDomain.replace(".daycare-portal.example","");
        }
        String typePush = model.getType();
        String userId = model.getOption().getUid();
        LogApp.debug(getClass().getSimpleName(), getClass() + " typePush " + typePush + " pushDomain " + pushDomain + " domain " + domain + " TotalApp.ACL " + TotalApp.AID + " userId " + userId);
        // The push opens only when the domain, the signed-in admin id and a non-empty type all
        // line up. Whenever a model exists the saved push is removed at the end, so it is handled
        // once whether or not it opened.
        if (domain.equals(pushDomain) && !TextUtils.isEmpty(TotalApp.AID) && TotalApp.AID.equals(userId) && !TextUtils.isEmpty(typePush)) {
            int notificationId = SharedPrefs.getSavedPushId();
            LogApp.debug(getClass().getSimpleName(), getClass() + " notificationId " + notificationId);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The saved notification is cancelled from the tray, since its content is being opened
            // now.
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }

            // The target screen comes from the push type. A type with no admin screen gives null,
            // and nothing opens.
            Intent intent = PushFirebaseMessagingService.getIntentForPushAdmin(MainMenuAdminActivity.this, typePush);
            if (intent != null) {
                LogApp.debug(getClass().getSimpleName(), getClass() + " typePush " + typePush);
                LogApp.debug(getClass().getSimpleName(), getClass() + " PUSH_MODEL " + getIntent().getSerializableExtra("babysPushOption"));
                intent.putExtra("babysPushOption", model);
                // CLEAR_TOP reuses a running instance of the target activity instead of stacking a
                // duplicate.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        SharedPrefs.removeSavedPush();
    }

    // ------------------------ Drawer mode ---------------------------------------------------------
    private RecyclerView recyclerView;
    private FlexibleAdapter flexibleAdapter;
    /**
     * Holds the top-level drawer entries, with secondary and third-level entries attached as sub
     * items. navigateLSM casts every entry without the quick_menu| marker to a root.
     */
    private final List<AbstractItem> menuItems = new ArrayList<>(12);

    private void initDrawerMode(){
        // The theme is set before setContentView so the drawer layout inflates without a platform
        // action bar. The main menu fragment is shown first and is not recorded in fragmentStack.
        setTheme(R.style.AppThemeNoActionBar);
        setContentView(R.layout.activity_main_menu_admin_drawer);

        drawerLayout = findViewById(R.id.drawerLayout);
        replaceFragment(new MainMenuFragment());

        recyclerView = findViewById(R.id.rvList);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initActionBar();

        this.toolbar
                .hideSettingsButton()
                .hideExitButton()
                .hideMoreButton()
                .hideSearchButton()
                .hideDoneBtn()
                .showDrawerButton()
                .getDrawerButton().setOnClickListener(v -> {
                    // The drawer button toggles the start-side drawer.
                    if (drawerLayout.isOpen()) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    } else {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
        });
    }

    /**
     * Rebuilds the whole tree from the generated list and replaces any previous adapter, so a
     * second broadcast yields a fresh tree rather than a merged one.
     */
    void fillDrawerMenu(ArrayList<MainMenuItem> list){
        menuItems.clear();

        MainMenuHeader curHeader = null;
        MainMenuLSMRootItem rootItem = null;
        for (MainMenuItem adminMenuItem : list){
            // Headers are compared by reference, and a new root starts whenever the header object
            // changes. Items A and B under header H1 followed by C under H2 give two roots. A
            // header that reappears after another header starts a second root.
            if (curHeader != adminMenuItem.getHeader()){
                curHeader = adminMenuItem.getHeader();
                rootItem = new MainMenuLSMRootItem(MainMenuUtils.getMenuSectionFromId(adminMenuItem.getId()), curHeader.getDrawableRes(), curHeader.getTitle());
                menuItems.add(rootItem);
            }

            ArrayList<String> filterKeyWords = adminMenuItem.getFilterKeyWords();
            SectionKey sectionKey = adminMenuItem.getSectionKey();
            if (rootItem != null) {
                Fragment fragment = MainMenuUtils.getFragmentForAdminMenu(this, adminMenuItem.getId());
                // An entry whose screen is a SubMenuFragment gets a secondary item plus one
                // third-level item per sub item. The third-level items carry the entry's filter
                // keywords, except when there are none or the sub item is titled locations.
                if (fragment != null && fragment instanceof SubMenuFragment){
                    MainMenuLSMSecondaryItem secondaryItem = new MainMenuLSMSecondaryItem(adminMenuItem.getId(), adminMenuItem.getDrawableRes(), adminMenuItem.getTitle(), rootItem, sectionKey);
                    rootItem.addSubItem(secondaryItem);

                    for (MainMenuItem item : MainMenuUtils.getSubMenuItems(this, fragment)){
                        if (filterKeyWords == null || "locations".equalsIgnoreCase(item.getTitle())){
                            secondaryItem.addSubItem(new MainMenuLSMThirdlyItem(item.getId(), item.getDrawableRes(), item.getTitle(), secondaryItem, sectionKey));
                        } else {
                            secondaryItem.addSubItem(new MainMenuLSMThirdlyItem(item.getId(), item.getDrawableRes(), item.getTitle(), secondaryItem, filterKeyWords, sectionKey));
                        }
                    }
                } else if (!adminMenuItem.isSingleItem()){
                    rootItem.addSubItem(new MainMenuLSMSecondaryItem(adminMenuItem.getId(), adminMenuItem.getDrawableRes(), adminMenuItem.getTitle(), rootItem, filterKeyWords, sectionKey));
                }
            }
        }

        flexibleAdapter = new BaseFlexibleAdapter<>(menuItems);

        // Headers show at start-up, collapsing can reach level 0, and expanding one item collapses
        // its siblings.
        flexibleAdapter.setDisplayHeadersAtStartUp(true);
        flexibleAdapter.addListener(this);
        flexibleAdapter.setMinCollapsibleLevel(0);
        flexibleAdapter.setAutoCollapseOnExpand(true);

        // Must run after the adapter is created, because the search watcher registered there calls
        // flexibleAdapter.
        initLSMToolBar();

        // With no items left (for example a search with no match), the header container fills the
        // drawer height and the empty-state text shows. Otherwise the container wraps its content
        // and the text is hidden.
        FlexibleAdapter.OnUpdateListener onUpdate = itemCount -> {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lsmContainer.getLayoutParams();
            lp.height = itemCount == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            lsmContainer.setLayoutParams(lp);
            lsmEmptyText.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
        };
        flexibleAdapter.addListener(onUpdate);
        // FlexibleAdapter 5.1.0 reports a search's result to its filter listener.
        flexibleAdapter.addListener((FlexibleAdapter.OnFilterListener) onUpdate::onUpdateEmptyView);

        // A smooth-scrolling manager from FlexibleAdapter lets the list scroll to entries that
        // expand.
        SmoothScrollLinearLayoutManager llm = new SmoothScrollLinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(flexibleAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private ConstraintLayout lsmContainer;
    private InfocellEmptyHeaderView lsmEmptyText;
    private View searchWrapper, clearSearch, closeSearch, openSearch, settings, oldMenu, space;
    boolean isSearchOpened;
    private EditText search;
    /**
     * Binds the search and settings controls in the drawer header and wires their clicks.
     */
    private void initLSMToolBar(){
        lsmContainer = drawerLayout.findViewById(R.id.main_menu_lsm_header_container);
        lsmEmptyText = drawerLayout.findViewById(R.id.main_menu_lsm_header_empty);
        searchWrapper = drawerLayout.findViewById(R.id.lsm_header_search_wrapper);
        search = drawerLayout.findViewById(R.id.lsm_header_search);
        clearSearch = drawerLayout.findViewById(R.id.lsm_header_search_clear);
        closeSearch = drawerLayout.findViewById(R.id.lsm_header_search_close);
        openSearch = drawerLayout.findViewById(R.id.lsm_header_search_open);
        settings = drawerLayout.findViewById(R.id.lsm_header_settings);
        oldMenu = drawerLayout.findViewById(R.id.lsm_header_old_menu);
        space = drawerLayout.findViewById(R.id.lsm_header_space);

        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // hasNewFilter skips text equal to the current filter, so repeated input does not
                // refilter. filterItems runs with a 300 ms delay.
                if (flexibleAdapter.hasNewFilter(s.toString())){
                    flexibleAdapter.setFilter(s.toString());
                    flexibleAdapter.filterItems(300);
                }
            }
        });
        clearSearch.setOnClickListener(v -> { search.setText(""); });
        // Opening search hides settings, the open button, the old-menu button and the spacer;
        // closeLSMSearch shows them again.
        openSearch.setOnClickListener(v -> {
            isSearchOpened = true;
            searchWrapper.setVisibility(View.VISIBLE);
            settings.setVisibility(View.GONE);
            openSearch.setVisibility(View.GONE);
            oldMenu.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        });
        closeSearch.setOnClickListener(v -> { closeLSMSearch(); });
        oldMenu.setOnClickListener(v -> { onOldMenuButtonClick(); });
        settings.setOnClickListener(v -> { onAppSettingsClick(); });
    }

    /**
     * Clearing the text also fires the search watcher, which brings back the unfiltered tree.
     */
    void closeLSMSearch(){
        searchWrapper.setVisibility(View.GONE);
        settings.setVisibility(View.VISIBLE);
        openSearch.setVisibility(View.VISIBLE);
        oldMenu.setVisibility(View.VISIBLE);
        space.setVisibility(View.VISIBLE);
        search.setText("");
        isSearchOpened = false;
    }

    void onOldMenuButtonClick(){
        // The drawer closes before the main menu replaces the content.
        drawerLayout.close();
        showOldMenu();
    }

    /**
     * Clears fragmentStack, so no section is saved for restoring and back presses stop here. The
     * top margin, logo and helper state are reset for the main menu.
     */
    private void showOldMenu(){
        replaceFragment(new MainMenuFragment());
        fragmentStack.clear();
        adjustTopMargin(true);
        toolbar.showLogo();
        toolbar.hideDoneBtn();
        resetInfoOption();
    }
    private void showFeed(){
        navigateTo(new FeedOverviewFragment());
    }

    // ------------------------ WebView mode ---------------------------------------------------------

    void changeToolbarWebViewIcons() {
        // Each disabled navigation button is also set to pressed. Needs setActionBarView to have
        // bound ivGoBack and ivGoForward, and the WebView to exist.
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

    // ------------------------ Common methods -------------------------------------------------------
    @Override protected void onResume() {
        // The WebView resumes before super.onResume, and in onPause it pauses before
        // super.onPause.
        if (webView != null) {
            webView.getWebLifeCycle().onResume();
        }
        super.onResume();
        // A sticky DroppedSessionItemBus event posted while this screen was inactive is picked up
        // here and leads to logout.
        if (EventBus.getDefault().getStickyEvent(DroppedSessionItemBus.class) != null) {
            onSessionDropped();
        }
    }

    @Override
    protected void onSessionDropped() {
        // The sticky event is removed first, so a later onResume does not handle the same drop
        // again.
        EventBus.getDefault().removeStickyEvent(DroppedSessionItemBus.class);
        MainMenuPresenter.makeLogout(this, true, "DroppedSession");
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override protected void onDestroy() {
        target = null;
        // Reset so the next screen starts without the portal colour; every colour step checks
        // isEmpty before applying it.
        TotalApp.COLOR = "";
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiverAccess);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiverMenuGenerated);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiverMenuSelected);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(controlCentreUpdateReceiver);
        if (webView != null) {
            webView.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    // ---------------------------------- Loader Manager ------------------------------------------------------------------

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every saved admin with no projection or selection, sorted by admin_id ascending.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, "admin_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Keeps the cursor for onGotAdmins and parses saved users while it is open. The latch is
        // released even when the cursor is closed.
        LogApp.debug("MainMenu", "data " + data.getCount());
        cursor = data;
        if (!cursor.isClosed()) {
            userLoginModels = OtherUtils.getSavedUsers(cursor);
        }
        countDownLatch.countDown();
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {}


    /**
     * Inflates a fresh bar on every call. The colour is applied to both the inner toolbar view and
     * the parent Toolbar that AppUtils attaches it to.
     */
    public void setActionBarView() {
        if (AppConfig.isWebViewMode(this)) {
            View customNavigationBar = View.inflate(this, R.layout.a_toolbar_tablet_web, null);

            try {
                if (!TotalApp.COLOR.isEmpty()) {
                    customNavigationBar.findViewById(R.id.bd_toolbar).setBackgroundColor(ImageUtils.parseColor(TotalApp.COLOR));
                }
                ivGoBack = customNavigationBar.findViewById(R.id.ivBack);
                // Back and forward act only when the WebView history allows them. The WebView is
                // looked up at click time because it does not exist yet on the first call from
                // onCreate.
                ivGoBack.setOnClickListener(v -> {
                    if (webView.getWebCreator().getWebView().canGoBack()) {
                        webView.getWebCreator().getWebView().goBack();
                    }
                });
                ivGoForward = customNavigationBar.findViewById(R.id.ivForward);
                ivGoForward.setOnClickListener(v -> {
                    if (webView.getWebCreator().getWebView().canGoForward()) {
                        webView.getWebCreator().getWebView().goForward();
                    }
                });

                ivReload = customNavigationBar.findViewById(R.id.ivReload);

                // The bar's logout goes through logout(), so pending uploads are checked first.
                customNavigationBar.findViewById(R.id.ivLogout).setOnClickListener(v -> logout());
                AppUtils.setCustomActionBarView(this, customNavigationBar);
                if (AppConfig.isWebViewMode(this)) {
                    Toolbar parent = (Toolbar) customNavigationBar.getParent();
                    if (!TotalApp.COLOR.isEmpty()) {
                        parent.setBackgroundColor(ImageUtils.parseColor(TotalApp.COLOR));
                    }
                    // The parent Toolbar gets a fixed height of figma_view_height_90.
                    parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.figma_view_height_90)));
                }

            } catch (IllegalArgumentException e) {
                // ImageUtils.parseColor can throw IllegalArgumentException for a page-supplied
                // colour. The bad value is attached to Crashlytics as a custom key along with the
                // exception.
                FirebaseCrashlytics.getInstance().setCustomKey("parseColor", TotalApp.COLOR);
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        } else {
            // Drawer-mode toolbar: exit logs out and settings opens the app settings section. The
            // more button stays hidden, but its listener opens the options menu.
            toolbar.showLogo()
                    .setExitClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logout();
                        }
                    }).setSettingsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppConfig.isWebViewMode(MainMenuAdminActivity.this)) {
                        Intent intent = new Intent(MainMenuAdminActivity.this, SettingsAppActivity.class);
                        startActivity(intent);
                    } else {
                        // Opens MenuSectionActivity on the app settings menu with the push entry
                        // preselected.
                        Intent intent = new Intent(MainMenuAdminActivity.this, MenuSectionActivity.class);
                        intent.putExtra("selectedMenuItem",
                                MainMenuUtils.getMenuId("app_settings", "push"));
                        intent.putExtra("menuItems", MainMenuUtils.getAppSettingsMenuItems(MainMenuAdminActivity.this));
                        startActivity(intent);
                    }
                }
            }).hideBackButton()
                    .hideMoreButton()
                    .hideSearchButton().setMoreClickListener(v -> {
                onOptionsClicked();
            })
                    .hideMoreButton()
                    .hideDoneBtn();
        }
    }


    /**
     * Copies the stack into a list, reversing it when it holds two or more entries so the top
     * comes first. onCreate adds the list back in that order.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        if (fragmentStack.size() > 0){
            ArrayList<FragmentStackEntry> entries = new ArrayList<>(fragmentStack);
            if (entries.size()>1) {
                Collections.reverse(entries);
            }
            outState.putParcelableArrayList("stack", entries);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * In seconds: 300 s is five minutes.
     */
    public static final int MINUTE_5 = 300;

    public void startLogoutService() {
        ServiceLogout.start(this);
    }
    public void startAccessTime(){
        TimeAccessLogout.start(this);
    }

    /**
     * The first case that applies wins: close drawer search, close the drawer, leave toolbar
     * search, pop the back stack, or return to the main menu. When none applies, the press is
     * consumed and the activity stays open, since super is not called.
     */
    @Override public void onBackPressed() {
        if (isFinishing()) return;

        if (isSearchOpened){
            closeLSMSearch();
        } else if (drawerLayout != null && drawerLayout.isOpen()){
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (toolbar.isInSearchMode()) {
            toolbar.hideSearch();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The fragment back stack and fragmentStack are popped together.
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStack();
                fragmentStack.pop();
            } else if (fragmentStack.size() > 0){
                showOldMenu();
            }
        }
    }

    @Override public void logout() {
        // Items still queued for upload would be lost, so the user must confirm discarding them
        // first.
        if (TotalApp.uploadItems.size() == 0 && TotalApp.uploadPhotos.size() == 0) {
            logoutFromSystem(this, true, "");
        } else {
            showUploadLost();
        }
    }

    private void showUploadLost() {
        Builder builder = new Builder(this);
        builder.setCancelable(false).
                setPositiveButton(getString(R.string.menu_alert_action_logout), (di, i) -> {
                    TotalApp.uploadItems.clear();
                    TotalApp.uploadPhotos.clear();
                    logoutFromSystem(this, true, "");
                }).
                setNegativeButton(getString(R.string.application_item_cancel), (di, i) -> di.dismiss());

        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.application_alert_warning));
        dialog.setMessage(getString(R.string.menu_alert_logout_uploads));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showDialogTimeLeft(String minutes) {
        Builder builder = new Builder(this);
        builder.setCancelable(false).
                setPositiveButton("OK", (di, i) -> {
                    di.dismiss();
                });
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.warning));
        // The minutes string from onCreate fills the left_time_min message.
        dialog.setMessage(getString(R.string.left_time_min, minutes));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can carry a push URL for the web view, checked before the drawer extras.
        checkWebPush(intent);
        // showLSM only opens the drawer and takes priority over the restart flags. Each restart
        // extra is removed once handled, so it acts once.
        if (intent.hasExtra("showLSM")){
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (intent.hasExtra("isRestartedForFeed")){
            intent.removeExtra("isRestartedForFeed");
            showFeed();
        } else if (intent.hasExtra("isRestartedForMenu")){
            intent.removeExtra("isRestartedForMenu");
            showOldMenu();
        }
    }

    /**
     * An explicit url extra takes priority over a push model's URL. Both extras are removed after
     * reading, so a re-delivered intent does not reload the page. In drawer mode webView is null
     * and nothing loads.
     */
    private void checkWebPush(Intent intent){
        String pushWebUrl = null;
        if (intent.hasExtra("url")){
            pushWebUrl = intent.getStringExtra("url");
            intent.removeExtra("url");
        } else if (intent.hasExtra("babysPushOption")){
            PushModel model = (PushModel) intent.getSerializableExtra("babysPushOption");
            if (model != null) pushWebUrl = model.getUrl();
            intent.removeExtra("babysPushOption");
        }
        if (webView != null && !TextUtils.isEmpty(pushWebUrl) && isPortalUrl(pushWebUrl)) {
            webView.getWebCreator().getWebView().loadUrl(pushWebUrl);
        }
    }

    /**
     * Accepts only http or https URLs with a host that equals, ignoring case, the host of the
     * AgentWeb start URL or of the app's base URL. An https link on the start URL's host passes; a
     * link to any other host, or one without a host such as a relative path, is rejected.
     */
    private boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        String webUrl = AgentWebUtils.getWebUrl();
        String baseUrl = TotalApp.getBaseUrl();
        return (webUrl != null && host.equalsIgnoreCase(Uri.parse(webUrl).getHost()))
                || (baseUrl != null && host.equalsIgnoreCase(Uri.parse(baseUrl).getHost()));
    }

    @Override public void onGotAdmins(String body) {
        // Lenient reading lets Gson accept JSON that strict parsing would reject.
        JsonReader reader = new JsonReader(new StringReader(body));
        reader.setLenient(true);
        admins = gson.fromJson(reader, Admins.class);

        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());
        // Finds the signed-in admin by uid equal to TotalApp.AID. Its access level and names are
        // copied into TotalApp before the local copy is stored.
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (admins.getAdminList().get(i).getUid().equals(TotalApp.AID)) {
                String adminFirstName = admins.getAdminList().get(i).getFirst_name();
                String adminLastName = admins.getAdminList().get(i).getLast_name();
                TotalApp.ACL = String.valueOf(admins.getAdminList().get(i).getAcl());
                TotalApp.FirstName = admins.getAdminList().get(i).getFirst_name();
                TotalApp.LastName = admins.getAdminList().get(i).getLast_name();

                if (cursor != null && !cursor.isClosed()) {
                    LogApp.debug("adminedit", " cursor.getCount() " + cursor.getCount());
                    cursor.moveToFirst();
                    LogApp.debug("adminedit", " getImage " + TotalApp.getBaseUrl() + "/" + admins.getAdminList().get(i).getImage());
                    // With no saved admins, the data is stored with flag 1 and the photo is loaded
                    // into the returned target. Picasso's disk and memory caches are bypassed so a
                    // changed photo is fetched again.
                    if (cursor.getCount() == 0) {
                        target = presenter.setAdminData(this, babysDataBaseQueryHandler, admins, i, 1);
                        PicassoTrustAll.getInstance(this)
                                .load(TotalApp.getBaseUrl() + "/" + admins.getAdminList().get(i).getImage())
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_STORE)
                                .into(target);
                        break;
                    } else if (cursor.getCount() > 0) {
                        // Walks the saved rows from the first one.
                        while (!cursor.isAfterLast()) {
                            String firstNameFromDataBase = cursor.getString(cursor.getColumnIndex("admin_first"));
                            String lastNameFromDataBase = cursor.getString(cursor.getColumnIndex("admin_last"));
                            String adminIdFromDataBase = cursor.getString(cursor.getColumnIndex("admin_id"));
                            String adminSystemFromDataBase = cursor.getString(cursor.getColumnIndex("admin_system"));
                            LogApp.debug("adminedit", " systemAdmin " + adminSystemFromDataBase + " / " + TotalApp.getDomain());
                            // A row matches only when id, first name, last name and system domain
                            // all agree, with the names and domain compared case-insensitively,
                            // and it is stored with flag 2. If the last row is reached without a
                            // match, flag 1 is used as in the empty case.
                            if (adminIdFromDataBase.equals(TotalApp.AID) && firstNameFromDataBase.equalsIgnoreCase(adminFirstName) && lastNameFromDataBase.equalsIgnoreCase(adminLastName) && adminSystemFromDataBase.equalsIgnoreCase(TotalApp.getDomain())) {
                                target = presenter.setAdminData(this, babysDataBaseQueryHandler, admins, i, 2);
                                PicassoTrustAll.getInstance(this)
                                        .load(TotalApp.getBaseUrl() + "/" + admins.getAdminList().get(i).getImage())
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .memoryPolicy(MemoryPolicy.NO_STORE)
                                        .into(target);
                                break;
                            } else {
                                if (cursor.isLast()) {
                                    target = presenter.setAdminData(this, babysDataBaseQueryHandler, admins, i, 1);
                                    PicassoTrustAll.getInstance(this)
                                            .load(TotalApp.getBaseUrl() + "/" + admins.getAdminList().get(i).getImage())
                                            .networkPolicy(NetworkPolicy.NO_CACHE)
                                            .memoryPolicy(MemoryPolicy.NO_STORE)
                                            .into(target);
                                }
                                cursor.moveToNext();
                            }
                        }
                        // Either branch ends the admin loop once the signed-in admin has been
                        // handled.
                        break;
                    }
                } else {
                    LogApp.debug("adminedit", " cursor is closed or null!");
                    break;
                }
            }
        }
    }

    /// ------------------- Fragments navigation ----------------------------------------
    public void navigateTo(Fragment fragment) {
        // Opens a screen with the drawer highlight found by fragment class.
        navigateTo(fragment, null);
    }
    /**
     * Without a menu id, the drawer highlight is looked up by fragment class; callers that pass an
     * id sync the drawer themselves. The drawer then closes and the toolbar switches to section
     * buttons.
     */
    public void navigateTo(Fragment fragment, String menuId) {
        if (TextUtils.isEmpty(menuId)){
            navigateLSM(fragment, null);
        }
        replaceFragment(fragment);

        drawerLayout.close();
        this.toolbar
                .hideExitButton()
                .showMenuButton()
                .showMoreButton()
                .hideCustomButton();
    }

    private void replaceFragment(Fragment fragment) {
        // A section replaces the top entry of fragmentStack rather than stacking on it. The main
        // menu fragment is not recorded.
        if (!(fragment instanceof MainMenuFragment)) {
            if (fragmentStack.size() > 0){
                fragmentStack.pop();
            }
            fragmentStack.add(new FragmentStackEntry(fragment.getClass(), fragment.getArguments()));
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.nav_host_fragment, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();

        // The main menu sits below a shorter bar than sections do, so the top margin follows the
        // fragment type.
        adjustTopMargin(fragment instanceof MainMenuFragment);
    }

    /**
     * Pops the entry and recreates the fragment through its no-argument constructor, and
     * replaceFragment records it again. A reflection failure is printed and nothing is shown.
     */
    private void restoreFragmentFromStack(){
        FragmentStackEntry entry = fragmentStack.pop();

        try {
            Fragment fragment = (Fragment) entry.clazz.newInstance();
            fragment.setArguments(entry.args);
            replaceFragment(fragment);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The single highlighted drawer entry; deselectLastLSMChoice clears it before another is
     * marked.
     */
    private MainMenuLSMItem selectedMenuItem;
    /**
     * Works in two phases. Given a fragment but no id, it first takes the id of the first
     * secondary or third-level entry whose screen has the same class. It then locates that id's
     * root, secondary and third-level entries, and the finally block expands and highlights them.
     */
    private void navigateLSM(Fragment fragment, String menuId){
        String rootItemId = null, secondaryItemId = null, thirdItemId = null;
        try {
            if (fragment != null &&  TextUtils.isEmpty(menuId)){
                // look up the menu id of the item that opens this fragment
                search:
                for (AbstractItem topItem : menuItems){
                    // Quick-menu entries are not roots and have no tree beneath them, so both
                    // phases skip them.
                    if (topItem.getId() != null && topItem.getId().contains("quick_menu|")){
                        continue;
                    }
                    for (IFlexible item : ((MainMenuLSMRootItem) topItem).getSubItems()){
                        secondaryItemId = ((AbstractItem) item).getId();
                        Fragment secondaryFragment = MainMenuUtils.getFragmentForAdminMenu(this, secondaryItemId);
                        if (secondaryFragment != null && secondaryFragment.getClass() == fragment.getClass()){
                            menuId = secondaryItemId;
                            break search;
                        }
                        List<IFlexible> subItems = ((MainMenuLSMSecondaryItem) item).getSubItems();
                        if (subItems != null && !subItems.isEmpty()){
                            for (IFlexible subItem : subItems){
                                thirdItemId = ((AbstractItem) subItem).getId();
                                Fragment thirdFragment = MainMenuUtils.getFragmentForAdminMenu(this, thirdItemId);
                                if (thirdFragment != null && thirdFragment.getClass() == fragment.getClass()){
                                    menuId = thirdItemId;
                                    break search;
                                }
                            }
                        }
                    }
                }
            }

            // Finds the path to menuId. A secondary match clears thirdItemId, while a third-level
            // match keeps its parent in secondaryItemId.
            for (AbstractItem topItem : menuItems){
                if (topItem.getId() != null && topItem.getId().contains("quick_menu|")){
                    continue;
                }
                rootItemId = topItem.getId();
                for (IFlexible item : ((MainMenuLSMRootItem) topItem).getSubItems()){
                    secondaryItemId = ((AbstractItem) item).getId();
                    if (TextUtils.equals(secondaryItemId, menuId)){
                        thirdItemId = null;
                        // Returning inside try still runs finally with the ids found so far.
                        return;
                    }
                    List<IFlexible> subItems = ((MainMenuLSMSecondaryItem) item).getSubItems();
                    if (subItems != null && !subItems.isEmpty()){
                        for (IFlexible subItem : subItems){
                            thirdItemId = ((AbstractItem) subItem).getId();
                            if (TextUtils.equals(thirdItemId, menuId)){
                                return;
                            }
                        }
                    }
                }
            }
            // no item matched: nothing to expand or select
            rootItemId = null;
            secondaryItemId = null;
            thirdItemId = null;
        } finally {
            // Each search runs over the adapter's current items. The root has to be expanded
            // before its secondary entries can be found, and the secondary before its third-level
            // entries.
            if (rootItemId != null){
                for (AbstractItem item : (List<AbstractItem>) flexibleAdapter.getCurrentItems()){
                    if (TextUtils.equals(item.getId(), rootItemId)){
                        // Collapsing and then expanding leaves the root open whatever its previous
                        // state.
                        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(item));
                        flexibleAdapter.expand(item);
                        break;
                    }
                }
            }
            if (secondaryItemId != null){
                for (AbstractItem item : (List<AbstractItem>) flexibleAdapter.getCurrentItems()){
                    if (TextUtils.equals(item.getId(), secondaryItemId)){
                        // A secondary entry with a third-level match, or whose own screen is a
                        // submenu, is expanded rather than highlighted.
                        if (thirdItemId != null || fragment instanceof SubMenuFragment){
                            flexibleAdapter.expand(item);
                        } else {
                            deselectLastLSMChoice();
                            ((MainMenuLSMSecondaryItem)item).isSelected = true;
                            selectedMenuItem = (MainMenuLSMItem)item;
                            flexibleAdapter.updateItem(item);
                        }
                        break;
                    }
                }
            }
            if (thirdItemId != null){
                for (AbstractItem item : (List<AbstractItem>) flexibleAdapter.getCurrentItems()){
                    if (TextUtils.equals(item.getId(), thirdItemId)){
                        deselectLastLSMChoice();
                        ((MainMenuLSMThirdlyItem)item).isSelected = true;
                        selectedMenuItem = (MainMenuLSMItem)item;
                        flexibleAdapter.updateItem(item);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Main menu uses toolbar_height as the top margin, and sections use figma_view_height_90.
     */
    private void adjustTopMargin(boolean useMainMenuHeight){
        View view = findViewById(R.id.nav_host_fragment);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)view.getLayoutParams();
        int navBarHeight = useMainMenuHeight ? R.dimen.toolbar_height:R.dimen.figma_view_height_90;
        lp.setMargins(0, getResources().getDimensionPixelSize(navBarHeight), 0, 0);
        view.setLayoutParams(lp);
    }

    private void deselectLastLSMChoice(){
        // Unmarks the previous entry and redraws its row, so only one entry looks selected.
        if (selectedMenuItem != null){
            selectedMenuItem.isSelected = false;
            flexibleAdapter.updateItem(selectedMenuItem);
        }
    }

    /**
     * Returns false on every path, so the adapter never activates the item itself.
     */
    @Override // Drawer menu - item click
    public boolean onItemClick(View view, int position) {
        IFlexible flexible = flexibleAdapter.getItem(position);
        if (flexible instanceof MainMenuLSMItem){
            MainMenuLSMItem item = (MainMenuLSMItem)flexible;
            if (item.getId().equals(MainMenuItemKey.logout.name())){
                logout();
                return false;
            }
            // Adding an observation opens its own activity instead of a drawer screen, passing
            // TotalApp.AID as progress_childId.
            if (item.getId().contains("observations_add")){
                Intent intent = new Intent(this, PendingObservationManageActivity.class);
                intent.putExtra("progress_childId", TotalApp.AID);
                startActivity(intent);
                return false;
            }
            // Entries with children are left for the adapter to expand or collapse. The minimum
            // level set here decides whether this tap may collapse root-level items.
            if (item.getSubItemsCount() > 0){
                if (item instanceof MainMenuLSMRootItem){
                    flexibleAdapter.setMinCollapsibleLevel(0); // root items collapse from level 0
                } else {
                    flexibleAdapter.setMinCollapsibleLevel(1); // keep the root expanded while a secondary item toggles
                }
                return false;
            }
            drawerLayout.close();

            // Tapping the entry that is already open only closes the drawer.
            if (selectedMenuItem == item){return false;} // already selected

            // An id with no screen leaves the selection and the content unchanged.
            Fragment childFragment = MainMenuUtils.getFragmentForAdminMenu(this, item.getId());
            if (childFragment != null) {
                deselectLastLSMChoice();
                item.isSelected = true;
                selectedMenuItem = item;
                flexibleAdapter.updateItem(item);

                replaceFragment(childFragment);
                this.toolbar
                        .hideExitButton()
                        .showMenuButton()
                        .showMoreButton();
                // A new section starts with helpers hidden.
                resetInfoOption();
            }
        }
        return false;
    }

    /// --------------------- Fragments navigation end --------------------------------------------

    // ------------------------ Bottom menus manage --------------------------------------------

    @Override public boolean isSectionInfoAvailable() {
        // No section info is offered on this screen.
        return false;
    }

    public boolean getInfoOptionSelected(){
        return isInfoOptionSelected;
    }

    /**
     * Options are identified by their drawable resource id, the same value onAppSettingsClick sets
     * as each option's key.
     */
    @Override
    public void onItemClicked(int id, Serializable model, CardInfo cardInfo, int cardPosition) {
        switch (id) {
            case R.drawable.ic_myprofile:
                startActivity(new Intent(this, ProfileManageActivity.class));
                break;
            case R.drawable.ic_globe:
                startActivity(new Intent(this, GlobalSettingsActivity.class));
                break;
            case R.drawable.ic_push:
                startActivity(new Intent(this, PushSettingsAdminActivity.class));
                break;
            case R.drawable.ic_connections:
                startActivity(new Intent(this, ConnectionsAdminActivity.class));
                break;
            case R.drawable.ic_fingerprint:
                startActivity(new Intent(this, FingerprintActivity.class));
                break;
            case R.drawable.ic_logout:
                logout();
                break;
            case R.drawable.ic_nextsteps_sample:
                startActivity(new Intent(this, NewDesignDemoActivity.class));
                break;
        }
    }

    // -------- Bottom sheet ----------------------------------------
    public void onAppSettingsClick(){
        // Offers four settings options, with Touch Id added only when FPHelper reports fingerprint
        // support. A choice comes back through onItemClicked.
        ArrayList<BottomSheetDialogItem> options = new ArrayList<>();
        options.add(new BottomSheetDialogItem(R.drawable.ic_myprofile, "My Profile"));
        options.add(new BottomSheetDialogItem(R.drawable.ic_globe, "Global Settings"));
        options.add(new BottomSheetDialogItem(R.drawable.ic_push, "Push"));
        options.add(new BottomSheetDialogItem(R.drawable.ic_connections, "Connections"));

        if (FPHelper.isFingerPrintAvailable(this)) {
            options.add(new BottomSheetDialogItem(R.drawable.ic_fingerprint, "Touch Id"));
        }

        BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance(options,this,"");
        bottomSheetFragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }


    /**
     * Builds the bottom menu from the visible section's options and does nothing without a section
     * or options.
     */
    @Override public void onOptionsClicked() {
        BaseOverviewFragment f = getCurrentFragment();
        if (f == null) return;
        ArrayList<MenuOption> options = f.getOptions();
        if (options.size() == 0) return;

        f.markOptionsIfSelected(options);

        ArrayList<BottomMenuItem> bottomMenuItems = new ArrayList<>();
        for (MenuOption option : options) {
            int id = option.getId();
            BottomMenuItem item;
            // Option 1 shows a hide or show helper label depending on isInfoOptionSelected, when
            // helpers are available. Option 3 uses the current filter's title when it has one.
            // Every other option keeps its own string.
            if (id == 1 && TotalApp.isHelpersOptionAvailable) {
                item = new BottomMenuItem(id, option.getIconRes(), getString(isInfoOptionSelected ? R.string.helper_hide: R.string.helper_show));
            } else if (id == 3 && f.getFilterType().getTitle() != null) {
                item = new BottomMenuItem(id, option.getIconRes(), f.getFilterType().getTitle());
            } else {
                item = new BottomMenuItem(id, option.getIconRes(), option.getStringRes());
            }
            bottomMenuItems.add(item);
        }
        BottomMenuFragment bottomMenuFragment = BottomMenuFragment.newInstance(bottomMenuItems, this);
        bottomMenuFragment.show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Returns the first visible BaseOverviewFragment in the fragment manager, or null when none is
     * shown.
     */
    private BaseOverviewFragment getCurrentFragment(){
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null){
            for (Fragment fragment : fragments){
                if (fragment != null && fragment.isVisible() && fragment instanceof BaseOverviewFragment){
                    return (BaseOverviewFragment)fragment;
                }
            }
        }
        return null;
    }

    void resetInfoOption(){
        // Turns helpers off and applies the change to their visibility.
        isInfoOptionSelected = false;
        manageHelpersVisibility();
    }

    @Override public void onMenuItemClicked(int optionId) {
        BaseOverviewFragment f = getCurrentFragment();

        // Option 1 toggles helpers and announces it by broadcast. Every other option goes to the
        // visible section, if one exists.
        switch (optionId) {
            case 1:
                toggleInfoOption();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ToolBarInfoButtonClicked"));
                break;
            default:
                if (f != null) {
                    f.handleOptionSelection(optionId);
                }
                break;
        }
    }

    // ----------------------- UNSUPPORTED OPERATIONS ------------------------------------------
    @Override public void showProgress() {}
    /**
     * Progress and error callbacks from the contract have no effect on this screen.
     */
    @Override public void hideProgress() {}
    @Override public void showError(String error) {}
}
