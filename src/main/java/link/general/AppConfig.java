/*
 * Answers questions about the build and the device, and picks the main menu screen. The flavor and
 * white-label checks read BuildConfig. Tablet mode is read once from a resource and cached in a
 * static field; web-view mode is computed once from tablet mode, the API level and a list of
 * excluded small tablets. getMainIntent and addFlagIfWebViewMode use these cached answers to shape
 * Intents. Because both caches are static and never reset, the first Context passed in decides
 * both values for the life of the process.
 */
package link.general;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import link.admin_side.mainmenu.MainMenuAdminActivity;
import link.babysdays.BuildConfig;
import link.babysdays.R;
import link.parent_side.manage.MainMenuParentActivity;

public class AppConfig {

    /**
     * A null value means the answer has not been computed yet; the boxed type lets the first call
     * fill it in.
     */
    private static Boolean isTabletMode;
    private static Boolean isWebViewMode;

    public static boolean isAmazonApp() {
        // A case-insensitive substring test, so any flavor whose lower-cased name contains that
        // word matches.
        return BuildConfig.FLAVOR.toLowerCase().contains("amazon");
    }

    public static boolean isWLApp() {
        return BuildConfig.IS_WL_APP;
    }

    public static boolean isTablet(Context context) {
        if (isTabletMode == null) {
            // Read only once; later calls ignore the Context they are given.
            isTabletMode = context.getResources().getBoolean(R.bool.isTablet);
        }

        return isTabletMode;
    }

    public static boolean isWebViewMode(Context context) {
        if (isWebViewMode == null) {
            // Requires a tablet, an API level above M (23), so 24 or later, and a device that is
            // not on the excluded list.
            isWebViewMode = isTablet(context) && Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !isExcludedTablet();
        }

        return isWebViewMode;
    }

    public static void addFlagIfWebViewMode(Context context, Intent intent) {
        if (isWebViewMode(context)) {
            // With SINGLE_TOP, an activity already at the top receives the intent instead of a new
            // instance being started.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }

    /**
     * Returns null when TotalApp.ACL is unset, so callers must check the result. An ACL of "4"
     * opens the parent menu and any other value opens the admin menu; CLEAR_TOP removes the
     * activities above an existing instance.
     */
    public static Intent getMainIntent(Context context) {
        Intent intent = null;
        if (TotalApp.ACL != null) {
            intent = new Intent(context, "4".equals(TotalApp.ACL) ? MainMenuParentActivity.class : MainMenuAdminActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppConfig.addFlagIfWebViewMode(context, intent);
        }
        return intent;
    }

    /**
     * Compares Build.DEVICE and Build.MODEL, ignoring case, against fixed pairs, and both must
     * match. Each group logs a label under the tag DeviceMarketName and returns true.
     */
    private static boolean isExcludedTablet() {
        String deviceName = android.os.Build.DEVICE;
        String marketName = android.os.Build.MODEL;

        if (deviceName.equalsIgnoreCase("karnak") && marketName.equalsIgnoreCase("KFKAWI")) {
            Log.d("DeviceMarketName", "Amazon 7");
            return true;
        }

        if (deviceName.equalsIgnoreCase("mustang") && marketName.equalsIgnoreCase("KFMUWI")) {
            Log.d("DeviceMarketName", "Amazon Fire 7");
            return true;
        }

        // A matching device name alone is not enough; for example, "gta4l" with a model outside
        // these three variants falls through.
        if ((deviceName.equalsIgnoreCase("gta4l") && marketName.equalsIgnoreCase("SM-T505")) ||
                (deviceName.equalsIgnoreCase("gta4l") && marketName.equalsIgnoreCase("SM-T505C")) ||
                (deviceName.equalsIgnoreCase("gta4l") && marketName.equalsIgnoreCase("SM-T505N")) ||
                (deviceName.equalsIgnoreCase("gta4lwifi") && marketName.equalsIgnoreCase("SM-T500"))) {
            Log.d("DeviceMarketName", "Samsung Galaxy Tab A7");
            return true;
        }

        if ((deviceName.equalsIgnoreCase("gtel3g") && marketName.equalsIgnoreCase("SM-T561M")) ||
                (deviceName.equalsIgnoreCase("gtelwifi") && marketName.equalsIgnoreCase("SM-T560"))) {
            Log.d("DeviceMarketName", "Samsung Galaxy Tab E");
            return true;
        }

        if ((deviceName.equalsIgnoreCase("P01W") && marketName.equalsIgnoreCase("P01W")) ||
                (deviceName.equalsIgnoreCase("P01V_1") && marketName.equalsIgnoreCase("P01V")) ||
                (deviceName.equalsIgnoreCase("P01V_2") && marketName.equalsIgnoreCase("P01V")) ||
                (deviceName.equalsIgnoreCase("P002_1") && marketName.equalsIgnoreCase("P002")) ||
                (deviceName.equalsIgnoreCase("P002_2") && marketName.equalsIgnoreCase("P002"))) {
            Log.d("DeviceMarketName", "Asus ZenPad 7.0");
            return true;
        }

        // The first two pairs accept the same device name with either model spelling.
        if ((deviceName.equalsIgnoreCase("P01Y_S") && marketName.equalsIgnoreCase("P01Y")) ||
                (deviceName.equalsIgnoreCase("P01Y_S") && marketName.equalsIgnoreCase("P01Y_S")) ||
                (deviceName.equalsIgnoreCase("P01Z") && marketName.equalsIgnoreCase("P01Z")) ||
                (deviceName.equalsIgnoreCase("P01Z_2") && marketName.equalsIgnoreCase("P01Z")) ||
                (deviceName.equalsIgnoreCase("P01Y") && marketName.equalsIgnoreCase("P01Y")) ||
                (deviceName.equalsIgnoreCase("P01Y_2") && marketName.equalsIgnoreCase("P01Y")) ||
                (deviceName.equalsIgnoreCase("P001") && marketName.equalsIgnoreCase("P001")) ||
                (deviceName.equalsIgnoreCase("P001_2") && marketName.equalsIgnoreCase("P001"))) {
            Log.d("DeviceMarketName", "Asus ZenPad C 7.0");
            return true;
        }

        if ((deviceName.equalsIgnoreCase("TB7104F") && marketName.equalsIgnoreCase("Lenovo TB-7104F")) ||
                (deviceName.equalsIgnoreCase("TB7104I") && marketName.equalsIgnoreCase("Lenovo TB-7104I"))) {
            Log.d("DeviceMarketName", "Lenovo Tab E7");
            return true;
        }

        if ((deviceName.equalsIgnoreCase("e7wifi") && marketName.equalsIgnoreCase("LG-V400")) ||
                (deviceName.equalsIgnoreCase("e7wifi") && marketName.equalsIgnoreCase("LG-V400S1")) ||
                (deviceName.equalsIgnoreCase("e7wifi") && marketName.equalsIgnoreCase("LG-V400Y1")) ||
                (deviceName.equalsIgnoreCase("e7wifi") && marketName.equalsIgnoreCase("LG-V400Y7")) ||
                (deviceName.equalsIgnoreCase("e7lte") && marketName.equalsIgnoreCase("LG-V410")) ||
                (deviceName.equalsIgnoreCase("e7lte") && marketName.equalsIgnoreCase("LG-V411")) ||
                (deviceName.equalsIgnoreCase("e7lte") && marketName.equalsIgnoreCase("LGUK410"))) {
            Log.d("DeviceMarketName", "LGE GPAD 7.0");
            return true;
        }

        // Several unrelated device and model pairs share one group and one log label.
        if ((deviceName.equalsIgnoreCase("G1-725") && marketName.equalsIgnoreCase("G1-725")) ||
                (deviceName.equalsIgnoreCase("acer_Vulcan") && marketName.equalsIgnoreCase("B1-7A0")) ||
                (deviceName.equalsIgnoreCase("acer_barricadewifi") && marketName.equalsIgnoreCase("B1-790")) ||
                (deviceName.equalsIgnoreCase("vespa") && marketName.equalsIgnoreCase("B1-730HD")) ||
                (deviceName.equalsIgnoreCase("vespa2") && marketName.equalsIgnoreCase("B1-750")) ||
                (deviceName.equalsIgnoreCase("vespatn") && marketName.equalsIgnoreCase("B1-730")) ||
                (deviceName.equalsIgnoreCase("actab821") && marketName.equalsIgnoreCase("actab821"))) {
            Log.d("DeviceMarketName", "Acer Iconia One 7");
            return true;
        }

        if ((deviceName.equalsIgnoreCase("acer_aprilia") && marketName.equalsIgnoreCase("A1-713")) ||
                (deviceName.equalsIgnoreCase("acer_apriliahd") && marketName.equalsIgnoreCase("A1-713HD"))) {
            Log.d("DeviceMarketName", "Acer Iconia Tab 7");
            return true;
        }

        if ((deviceName.equalsIgnoreCase("ht7s3") && marketName.equalsIgnoreCase("Hudl HT7S3")) ||
                (deviceName.equalsIgnoreCase("ht7s3") && marketName.equalsIgnoreCase("hudl ht7s3"))) {
            Log.d("DeviceMarketName", "Tesco Hudl 7");
            return true;
        }
        // Devices that are not listed are not excluded, so web-view mode then depends only on the
        // tablet and API checks.
        return false;
    }
}
