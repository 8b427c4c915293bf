package link.general;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cat.ereza.customactivityoncrash.config.CaocConfig;
import link.admin_side.mainmenu.data.Section;
import link.admin_side.staff.administartors.OptionsAdmin;
import link.general.error.GlobalErrorActivity;
import link.general.managers.uploadmanager.UploadItem;
import link.general.models.Region;
import link.general.progress_aol.models.AOLModel;
import link.general.signmenu.SplashScreenActivity;
import link.general.signmenu.data.DomainNameModel;
import link.general.utils.CookieStorage;
import link.general.utils.ParseUtils;
import link.parent_side.manage.data.OptionsParent;
import link.parent_side.register.RegParentItems;

import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * The application: sets up crash handling, Firebase, fonts and the cache folder, and holds the
 * session state that every screen reads (user, domain, token, region, menu options, upload
 * queues).
 */
public class TotalApp extends Application {

    private static final String KEY_STATE = "total_app_state";

    private static Context appContext;

    // Session: who is logged in and where
    public static String token = "";
    public static String AID = "";
    public static String ACL;
    public static String ROOM = "";
    public static String FirstName = "";
    public static String LastName = "";
    public static String UserName = "";
    public static String PIN = "";
    public static String CookieName = "";
    public static String CookieValue = "";

    /**
     * The tenant host, e.g. "acme.kidsportal.example". Kept together with baseUrl and
     * isDomainEmpty by setDomain, which is the only writer.
     */
    public static String domain = "";
    public static String baseUrl = "https://";
    public static boolean isDomainEmpty = true;

    // System info from the login response
    public static String API;
    public static boolean areSignaturesRequired;
    public static String COLOR = "";
    public static String CURRENCY;
    public static boolean isForceSignaturesAllowed;
    public static boolean BETA;
    public static String LIVE_FEED;
    public static String Language;
    public static Region REGION;
    public static boolean isArchivedProgressAvailable;
    public static boolean isArchivedProgressVisible;
    public static boolean IS_TEMPERATURE_SCALE_FAHRENHEIT;
    public static String leftTime;
    public static OptionsAdmin optionsAdmin;
    public static OptionsParent optionsParent;
    public static RegParentItems regParentItems;
    public static int PARENT_NUMBER;
    public static Long parentYoungestChildId;
    public static List<Section> controlCentreSections;
    public static boolean isHelpersOptionAvailable;

    /**
     * Video upload host, filled from video_gallery:ajax_child_start_opt.
     */
    public static String SERVER;
    public static String VERSION_SYSTEM;
    public static final String VERSION_SYSTEM_KEY = "new";
    public static String ImageName;

    // White-label domain list
    public static List<DomainNameModel> domains = new ArrayList<>();

    // Upload queues shown by the upload manager
    public static List<UploadItem> uploadItems = new ArrayList<>();
    public static List<UploadItem> uploadPhotos = new ArrayList<>();

    // Engineer menu switches
    public static boolean forcePortrait;
    public static boolean forceLandscape;
    public static boolean forceWebMode;
    public static boolean forceAppMode;

    // Fonts and cache
    public static Typeface typefaceAverage;
    public static Typeface typefaceMedium;
    public static Typeface typefaceSemiBold;
    public static Typeface typefaceBold;
    public static Typeface typefaceItalic;
    public static Typeface typefaceLight;
    public static File folderCache;

    /**
     * Areas-of-learning tree of the current progress, loaded on first use for the current region.
     */
    public static AOLModel aolModel;
    private static AOLModel aolModelArchived;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        CaocConfig.Builder.create()
                .errorActivity(GlobalErrorActivity.class)
                .restartActivity(SplashScreenActivity.class)
                .apply();

        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("AIzaSyA00000000000000000000000000000000")
                    .setProjectId("placeholder-project")
                    .setGcmSenderId("000000000000")
                    .build());
        }

        typefaceAverage = Typeface.create("sans-serif", Typeface.NORMAL);
        typefaceMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        typefaceSemiBold = Typeface.create("sans-serif-medium", Typeface.BOLD);
        typefaceBold = Typeface.create("sans-serif", Typeface.BOLD);
        typefaceItalic = Typeface.create("sans-serif", Typeface.ITALIC);
        typefaceLight = Typeface.create("sans-serif-light", Typeface.NORMAL);

        folderCache = new File(getCacheDir(), "babysdays");
        if (!folderCache.exists()) {
            folderCache.mkdirs();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    // region Domain and auth

    public static String getDomain() {
        return domain;
    }

    public static void setDomain(String newDomain) {
        domain = newDomain == null ? "" : newDomain;
        baseUrl = "https://" + domain;
        isDomainEmpty = TextUtils.isEmpty(domain);
    }

    public static boolean isDomainEmpty() {
        return TextUtils.isEmpty(domain);
    }

    public static String getBaseUrl() {
        return "https://" + domain;
    }

    /**
     * Query suffix that carries the token, appended to URLs that already have a query.
     */
    public static String getAuthToken() {
        return "&access_token=" + token;
    }

    public static RequestParams getAuthRequestParams() {
        RequestParams params = new RequestParams();
        params.put("access_token", token);
        return params;
    }

    public static Uri.Builder addAuthToken(Uri.Builder builder) {
        return builder.appendQueryParameter("access_token", token);
    }

    public static MultipartEntityBuilder addAuthToken(MultipartEntityBuilder builder) {
        return builder.addTextBody("access_token", token, ContentType.create("text/plain"));
    }

    /**
     * Loads the session cookie kept by the cookie store into CookieName and CookieValue, which Retrofit, Glide and the web view send.
     */
    public static void updateCookies(Context context) {
        List<Cookie> cookies = CookieStorage.getInstance(context).getCookies();
        for (Cookie cookie : cookies) {
            // joomla_user_state is only a marker; the session cookie is the other one.
            if (!"joomla_user_state".equals(cookie.getName())) {
                CookieName = cookie.getName();
                CookieValue = cookie.getValue();
            }
        }
    }

    // endregion

    // region User

    public static boolean isParent() {
        return "4".equals(ACL);
    }

    public static boolean isAdmin() {
        return "1".equals(ACL) || "2".equals(ACL);
    }

    public static boolean isSameUserId(Long userId) {
        return userId != null && TextUtils.equals(AID, String.valueOf(userId));
    }

    public static boolean isSameUserId(String userId) {
        return TextUtils.equals(AID, userId);
    }

    public static boolean isRegionScottish() {
        return REGION == Region.scottish;
    }

    public static boolean isRegionBritish() {
        return REGION != Region.scottish;
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    // endregion

    // region Areas of learning

    public static AOLModel getAolModel() {
        return getAolModel(false);
    }

    /**
     * The tree is read once per region from the assets, the archived one separately.
     */
    public static AOLModel getAolModel(boolean isArchived) {
        if (isArchived) {
            if (aolModelArchived == null) {
                aolModelArchived = loadAolModel(true);
            }
            return aolModelArchived;
        }
        if (aolModel == null) {
            aolModel = loadAolModel(false);
        }
        return aolModel;
    }

    public static void clearAOLModel() {
        aolModel = null;
        aolModelArchived = null;
    }

    private static AOLModel loadAolModel(boolean isArchived) {
        String region = REGION != null ? REGION.name() : Region.british.name();
        String json = ParseUtils.loadJSONFromAsset(appContext, "json/aol_" + region + (isArchived ? "_archived" : ""));
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, AOLModel.class);
    }

    // endregion

    // region Process death

    /**
     * Keeps the session in the saved state, so that a screen recreated after the process was
     * killed can go on with the same user.
     */
    public static void onSaveInstanceState(Bundle outState, Context context) {
        Gson gson = new Gson();
        Bundle state = new Bundle();
        state.putString("token", token);
        state.putString("AID", AID);
        state.putString("ACL", ACL);
        state.putString("ROOM", ROOM);
        state.putString("FirstName", FirstName);
        state.putString("LastName", LastName);
        state.putString("UserName", UserName);
        state.putString("domain", domain);
        state.putString("API", API);
        state.putBoolean("areSignaturesRequired", areSignaturesRequired);
        state.putString("COLOR", COLOR);
        state.putString("CURRENCY", CURRENCY);
        state.putBoolean("isForceSignaturesAllowed", isForceSignaturesAllowed);
        state.putBoolean("BETA", BETA);
        state.putString("LIVE_FEED", LIVE_FEED);
        state.putString("Language", Language);
        state.putSerializable("REGION", REGION);
        state.putBoolean("isArchivedProgressAvailable", isArchivedProgressAvailable);
        state.putBoolean("isArchivedProgressVisible", isArchivedProgressVisible);
        state.putBoolean("IS_TEMPERATURE_SCALE_FAHRENHEIT", IS_TEMPERATURE_SCALE_FAHRENHEIT);
        state.putString("leftTime", leftTime);
        state.putInt("PARENT_NUMBER", PARENT_NUMBER);
        state.putString("SERVER", SERVER);
        state.putString("optionsAdmin", gson.toJson(optionsAdmin));
        state.putString("optionsParent", gson.toJson(optionsParent));
        state.putString("regParentItems", gson.toJson(regParentItems));
        outState.putBundle(KEY_STATE, state);
    }

    /**
     * Puts the saved session back only when this process has lost it (no token in memory).
     */
    public static void onRestoreInstanceState(Bundle savedInstanceState, Context context) {
        Bundle state = savedInstanceState != null ? savedInstanceState.getBundle(KEY_STATE) : null;
        if (state == null || !TextUtils.isEmpty(token)) {
            return;
        }
        Gson gson = new Gson();
        token = state.getString("token", "");
        AID = state.getString("AID", "");
        ACL = state.getString("ACL");
        ROOM = state.getString("ROOM", "");
        FirstName = state.getString("FirstName", "");
        LastName = state.getString("LastName", "");
        UserName = state.getString("UserName", "");
        setDomain(state.getString("domain", ""));
        API = state.getString("API");
        areSignaturesRequired = state.getBoolean("areSignaturesRequired");
        COLOR = state.getString("COLOR", "");
        CURRENCY = state.getString("CURRENCY");
        isForceSignaturesAllowed = state.getBoolean("isForceSignaturesAllowed");
        BETA = state.getBoolean("BETA");
        LIVE_FEED = state.getString("LIVE_FEED");
        Language = state.getString("Language");
        REGION = (Region) state.getSerializable("REGION");
        isArchivedProgressAvailable = state.getBoolean("isArchivedProgressAvailable");
        isArchivedProgressVisible = state.getBoolean("isArchivedProgressVisible");
        IS_TEMPERATURE_SCALE_FAHRENHEIT = state.getBoolean("IS_TEMPERATURE_SCALE_FAHRENHEIT");
        leftTime = state.getString("leftTime");
        PARENT_NUMBER = state.getInt("PARENT_NUMBER");
        SERVER = state.getString("SERVER");
        optionsAdmin = gson.fromJson(state.getString("optionsAdmin"), OptionsAdmin.class);
        optionsParent = gson.fromJson(state.getString("optionsParent"), OptionsParent.class);
        regParentItems = gson.fromJson(state.getString("regParentItems"), RegParentItems.class);
        updateCookies(context);
    }

    // endregion
}
