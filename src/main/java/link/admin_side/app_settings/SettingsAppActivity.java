/*
 * Builds the app settings screen for either a parent or an admin and opens the matching settings
 * screen when a row is tapped. onCreate picks the layout and row ids from the "isParent" intent
 * extra and attaches click listeners. It hides the push row in web-view mode and hides the
 * fingerprint row when the device cannot use fingerprints. It then writes a version line with SDK
 * and device details. onClick maps the tapped view id to an activity class and starts it.
 */
package link.admin_side.app_settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import link.admin_side.app_settings.global_settings.GlobalSettingsActivity;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.TotalApp;
import link.general.push.view.PushSettingsAdminActivity;
import link.general.push.view.PushSettingsParentActivity;
import link.general.signmenu.fingerprint.FPHelper;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.ImageUtils;

public class SettingsAppActivity extends ActivityNavigateMoxy implements View.OnClickListener {
    public static final String push = "push";
    public static final String connections = "connections";
    public static final String fingerprint = "fingerprint";
    public static final String logout = "logout";
    public static final String global_settings = "global_settings";
    /**
     * Token looked for in the admin system options; only when it is present does the admin global
     * settings row get a click listener.
     */
    private static final String GLOBAL_OPTION = "global";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops setup when the activity is already finishing after super.onCreate, so no layout is
        // inflated and no views are looked up.
        if (isFinishing()) {
            return;
        }

        // A missing extra defaults to false, which selects the admin layout and ids.
        boolean isParent = getIntent().getBooleanExtra("isParent", false);

        setContentView(isParent ?
                R.layout.activity_settings_app_general_parent :
                R.layout.activity_settings_app_general_admin);

        toolbar.hideMoreButton();

        // Both rows are resolved from whichever layout was inflated, so the web-view and
        // fingerprint checks below work for either role.
        View settingsPush;
        View settingsFingerprint;

        if (isParent) {
            setTextToActionBar(getString(R.string.ps_menu_appSettings_toolbar));

            settingsPush = findViewById(R.id.activity_settings_app_general_parent_push);
            settingsFingerprint = findViewById(R.id.activity_settings_app_general_parent_fingerprint);
            settingsFingerprint.setOnClickListener(this);

            View settingsConnections = findViewById(R.id.activity_settings_app_general_parent_connections);
            settingsConnections.setOnClickListener(this);
        } else {
            setTextToActionBar(getString(R.string.menu_appSettings_toolbar));

            settingsPush = findViewById(R.id.activity_settings_app_general_admin_push);
            settingsFingerprint = findViewById(R.id.activity_settings_app_general_admin_fingerprint);
            settingsFingerprint.setOnClickListener(this);

            View settingsConnections = findViewById(R.id.activity_settings_app_general_admin_connections);
            settingsConnections.setOnClickListener(this);

            // Each null check guards the next call; without the "global" entry the row gets no
            // listener, so tapping it does nothing.
            if (TotalApp.optionsAdmin != null && TotalApp.optionsAdmin.getSystem() != null && TotalApp.optionsAdmin.getSystem().contains(GLOBAL_OPTION)) {
                View settingsGlobalSettings = findViewById(R.id.activity_settings_app_general_admin_global_settings);
                settingsGlobalSettings.setOnClickListener(this);
            }
        }

        // In web-view mode the push row is hidden and never gets a listener, and the background
        // takes TotalApp.COLOR only when that string is non-empty; otherwise push is clickable and
        // the exit image is shown.
        if (AppConfig.isWebViewMode(this)) {
            settingsPush.setVisibility(View.GONE);

            if (!TotalApp.COLOR.isEmpty()) {
                findViewById(R.id.background)
                        .setBackgroundColor(ImageUtils.parseColor(TotalApp.COLOR));
            }
        } else {
            settingsPush.setOnClickListener(this);
            imageExit.setVisibility(View.VISIBLE);
        }

        // Flags are written as 1/0, e.g. SDK 30 on a phone in web-view mode gives " SDK: 30/0/1",
        // followed by a line with the device and model names.
        String sdkInfo = " SDK: " + android.os.Build.VERSION.SDK_INT + "/" + (AppConfig.isTablet(this) ? 1 : 0) + "/" + (AppConfig.isWebViewMode(this) ? 1 : 0);
        sdkInfo += "\n D: " + Build.DEVICE + " M: " + Build.MODEL;

        if (FPHelper.isFingerPrintAvailable(this)) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

            // Short-circuit order means isHardwareDetected is only called once the manager is
            // non-null and the USE_FINGERPRINT permission is granted; failing any check hides the
            // row.
            if (fingerprintManager == null ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                            != PackageManager.PERMISSION_GRANTED ||
                    !fingerprintManager.isHardwareDetected()) {
                settingsFingerprint.setVisibility(View.GONE);
            }
        } else {
            settingsFingerprint.setVisibility(View.GONE);
        }

        TextView version = findViewById(R.id.versionTxt);
        // Hard-coded version name and code passed as format arguments to the version string, with
        // sdkInfo appended after it.
        String name = "2.1.12";
        String code = String.valueOf(1710);
        version.setText(getString(R.string.login_view_item_version_android, name, code)
                .concat(sdkInfo));
    }

    @Override
    public void onClick(View v) {
        // Stays null for any id not handled below, so an unknown view starts nothing.
        Intent intent = null;
        switch (v.getId()) {
            // Parent and admin both open the same connections screen.
            case R.id.activity_settings_app_general_admin_connections:
            case R.id.activity_settings_app_general_parent_connections:
                intent = new Intent(this, ConnectionsAdminActivity.class);
                break;
            case R.id.activity_settings_app_general_parent_fingerprint:
            case R.id.activity_settings_app_general_admin_fingerprint:
                intent = new Intent(this, FingerprintActivity.class);
                break;
            // Only the admin layout has a global settings row, so there is no parent case here.
            case R.id.activity_settings_app_general_admin_global_settings:
                intent = new Intent(this, GlobalSettingsActivity.class);
                break;
            case R.id.activity_settings_app_general_admin_push:
                intent = new Intent(this, PushSettingsAdminActivity.class);
                break;
            case R.id.activity_settings_app_general_parent_push:
                intent = new Intent(this, PushSettingsParentActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}
