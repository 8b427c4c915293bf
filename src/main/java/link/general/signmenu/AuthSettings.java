/*
 * Copies a login response into the app-wide static fields of TotalApp, which the rest of the app
 * reads as the current session: token, user identity, room, system settings, options and
 * registration data. A null response changes nothing. Several fields are written only when the
 * response carries a value, so a value from an earlier login stays in place when the new one omits
 * it.
 */
package link.general.signmenu;

import android.text.TextUtils;

import link.admin_side.medical.temperature.TemperatureUnit;
import link.general.TotalApp;
import link.general.signmenu.data.LoginData;

public class AuthSettings {

    public static void setData(LoginData data) {
        if (data == null) {
            return;
        }
        TotalApp.token = data.getAccessToken();
        TotalApp.AID = String.valueOf(data.getUser().getId());
        TotalApp.ACL = String.valueOf(data.getUser().getAcl());
        TotalApp.ROOM = String.valueOf(data.getUser().getRoomId());
        TotalApp.FirstName = data.getUser().getFirstName();
        TotalApp.LastName = data.getUser().getLastName();
        TotalApp.API = data.getSystemInfo().getApiVersion();
        TotalApp.areSignaturesRequired = data.getSystemInfo().getAreSignaturesRequired();
        if (data.getSystemInfo().getColors() != null) {
            TotalApp.COLOR = data.getSystemInfo().getColors().getHeaderBackground();
        }
        if (data.getSystemInfo().getCurrency() != null) {
            TotalApp.CURRENCY = data.getSystemInfo().getCurrency();
        }

        TotalApp.isForceSignaturesAllowed = data.getSystemInfo().getForceSignatures();

        TotalApp.BETA = data.getSystemInfo().isBetaFeaturesEnabled();
        TotalApp.LIVE_FEED = String.valueOf(data.getSystemInfo().isLiveFeedEnabled());
        TotalApp.Language = data.getSystemInfo().getLanguage();
        TotalApp.REGION = data.getSystemInfo().getRegion();
        TotalApp.clearAOLModel();

        TotalApp.isArchivedProgressAvailable = data.getSystemInfo().isArchivedProgressAvailable();
        // Visible only when the server both marks it visible and reports it available; for
        // example, visible=true with available=false gives false.
        TotalApp.isArchivedProgressVisible = data.getSystemInfo().isArchivedProgressVisible() && TotalApp.isArchivedProgressAvailable;

        if (data.getSystemInfo().getTemperatureScale() != null) {
            // Case is ignored, so "Fahrenheit" and "FAHRENHEIT" both give true; any other non-null
            // scale gives false.
            TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT = TemperatureUnit.fahrenheit.name().equalsIgnoreCase(data.getSystemInfo().getTemperatureScale());
        }
        if (data.getTimeLeft() != null) {
            // The sign is dropped, so a timeLeft of -3600 is stored as "3600".
            TotalApp.leftTime = String.valueOf(Math.abs(data.getTimeLeft().longValue()));
        }
        // Runs even when timeLeft was null, so it also checks whatever leftTime already held. A
        // value that does not fit an int, such as "3000000000", makes parseInt throw, and leftTime
        // is cleared to null.
        if (!TextUtils.isEmpty(TotalApp.leftTime)) {
            try {
                if (Integer.parseInt(TotalApp.leftTime) < 0) {
                    TotalApp.leftTime = null;
                }
            } catch (Exception ignore) {
                TotalApp.leftTime = null;
            }
        }
        TotalApp.optionsAdmin = data.getOptionsAdmin();
        TotalApp.optionsParent = data.getOptionsParent();

        if (data.getRegister() != null) {
            TotalApp.regParentItems = data.getRegister();
        }

        if (data.getParentNumber() != null) {
            TotalApp.PARENT_NUMBER = data.getParentNumber();
        }
    }

}
