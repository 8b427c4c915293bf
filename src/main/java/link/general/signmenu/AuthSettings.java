package link.general.signmenu;

import android.text.TextUtils;

import link.admin_side.medical.temperature.TemperatureUnit;
import link.general.TotalApp;
import link.general.signmenu.data.LoginData;

public class AuthSettings {

    /**
     * Copies the login response into the TotalApp statics. A null response changes nothing. user
     * and systemInfo are dereferenced without checks, so both must be present.
     */
    public static void setData(LoginData data) {
        if (data == null) {
            return;
        }
        TotalApp.token = data.accessToken;
        TotalApp.AID = String.valueOf(data.user.getId());
        TotalApp.ACL = String.valueOf(data.user.getAcl());
        TotalApp.ROOM = String.valueOf(data.user.getRoomId());
        TotalApp.FirstName = data.user.getFirstName();
        TotalApp.LastName = data.user.getLastName();
        TotalApp.API = data.systemInfo.apiVersion;
        TotalApp.areSignaturesRequired = data.systemInfo.areSignaturesRequired;
        // Optional fields below overwrite only when present, so an absent value keeps the one from
        // the previous login.
        if (data.systemInfo.colors != null) {
            TotalApp.COLOR = data.systemInfo.colors.headerBackground;
        }
        if (data.systemInfo.currency != null) {
            TotalApp.CURRENCY = data.systemInfo.currency;
        }

        TotalApp.isForceSignaturesAllowed = data.systemInfo.forceSignatures;

        TotalApp.BETA = data.systemInfo.isBetaFeaturesEnabled;
        TotalApp.LIVE_FEED = String.valueOf(data.systemInfo.isLiveFeedEnabled);
        TotalApp.Language = data.systemInfo.language;
        TotalApp.REGION = data.systemInfo.region;
        TotalApp.clearAOLModel();

        TotalApp.isArchivedProgressAvailable = data.systemInfo.isArchivedProgressAvailable;
        // Visible is forced false whenever the archive is not available, even if the server sends
        // true.
        TotalApp.isArchivedProgressVisible = data.systemInfo.isArchivedProgressVisible && TotalApp.isArchivedProgressAvailable;

        if (data.systemInfo.temperatureScale != null) {
            // True only for a case-insensitive match with the enum name; any other non-null scale
            // sets false.
            TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT = TemperatureUnit.fahrenheit.name().equalsIgnoreCase(data.systemInfo.temperatureScale);
        }
        if (data.timeLeft != null) {
            TotalApp.leftTime = String.valueOf(Math.abs(data.timeLeft.longValue()));
        }
        // Also runs when timeLeft is absent, on the value kept from before. A value outside int
        // range, such as 3000000000, fails parsing and clears leftTime.
        if (!TextUtils.isEmpty(TotalApp.leftTime)) {
            try {
                if (Integer.parseInt(TotalApp.leftTime) < 0) {
                    TotalApp.leftTime = null;
                }
            } catch (Exception ignore) {
                TotalApp.leftTime = null;
            }
        }
        TotalApp.optionsAdmin = data.optionsAdmin;
        TotalApp.optionsParent = data.optionsParent;

        if (data.register != null) {
            TotalApp.regParentItems = data.register;
        }

        if (data.parentNumber != null) {
            TotalApp.PARENT_NUMBER = data.parentNumber;
        }
    }

}
