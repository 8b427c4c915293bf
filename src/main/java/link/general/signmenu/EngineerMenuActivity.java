/*
 * Developer settings screen that lets the user pick a theme and language, force dark mode, force
 * tablet or phone layout, and force app or web-view mode. Theme and language are saved as list
 * positions in the "themeID" and "langID" preferences, and dark mode as a boolean in "modeID". The
 * layout and mode choices are written straight into TotalApp static flags. Both pickers share one
 * dialog built by showPopup, and its list gets a click listener only after the popup is built.
 * Apply saves dark mode and relaunches the app through the splash screen; reset returns the
 * controls to their defaults without relaunching.
 */
package link.general.signmenu;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.TotalApp;
import link.general.ui.TextInputField;
import link.general.ui.view.ToolBar;
import link.general.utils.AppUtils;
import link.general.utils.ImageUtils;

import moxy.MvpAppCompatActivity;

public class EngineerMenuActivity extends MvpAppCompatActivity {
    public ToolBar toolbar;
    private RadioButton rbForceTablet;
    private RadioButton rbForceSmartphone;
    private RadioButton rbForceAppMode;
    private RadioButton rbForceWebViewMode;
    private CheckBox chkDarkMode;
    private CheckBox chkLocalizationTestMode;

    /**
     * Picker entries. The saved preference is a position in these lists, so reordering or removing
     * entries changes which item a saved index selects.
     */
    private List<String> themes;
    private List<String> languages;
    private TextInputField editTextTheme;
    private TextInputField edtLang;
    /**
     * The current popup dialog, shared with the pickers' click listeners, which dismiss it after a
     * choice.
     */
    public Dialog builder;

    /**
     * The dark-mode preference as it was when the screen opened; Apply and reset compare against
     * it to decide whether night mode must be switched off.
     */
    private boolean isDarkModeForced = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer_menu);
        toolbar = new ToolBar(this);
        toolbar.setBackClickListener(view -> onBackPressed());
        toolbar.setText("Engineer mode");

        initActionBar();

        themes = new ArrayList<>(15);
        themes.add("MaterialBlue");
        themes.add("Default");
        themes.add("Blue");
        themes.add("BlueGray");
        themes.add("Grey");
        themes.add("Indigo");
        themes.add("Green");
        themes.add("LightGreen");
        themes.add("Lime");
        themes.add("SunGrass");
        themes.add("Light7");
        themes.add("Cyan");
        themes.add("DeepOrange");
        themes.add("DeepNight");
        themes.add("Yellow");
        themes.add("MaterialRed");
        themes.add("MaterialPink");
        themes.add("MaterialPurple");
        themes.add("MaterialDeepPurple");
        themes.add("MaterialIndigo");
        themes.add("MaterialLightBlue");
        themes.add("MaterialCyan");
        themes.add("MaterialTeal");
        themes.add("MaterialGreen");
        themes.add("MaterialLightGreen");
        themes.add("MaterialLime");
        themes.add("MaterialYellow");
        themes.add("MaterialOrange");
        themes.add("MaterialDeepOrange");
        editTextTheme = findViewById(R.id.editTextTheme);
        SharedPreferences theme = getSharedPreferences("themeID", MODE_PRIVATE);
        // The preference defaults to 0, so with nothing saved the first entry, "MaterialBlue", is
        // shown.
        editTextTheme.setText(themes.get(theme.getInt("theme", 0)));
        editTextTheme.setPickerMode(view -> {
            showPopup(themes, "Themes");
            // The listener is attached after showPopup because showPopup creates a new ListView
            // each time. On a click the dialog closes, the position is saved and the field shows
            // the chosen name; for example, position 2 saves 2 and shows "Blue".
            listViewPopUp.setOnItemClickListener((adapterView, view1, i, l) -> {
                builder.dismiss();
                getSharedPreferences("themeID", MODE_PRIVATE).edit().putInt("theme", i).apply();
                editTextTheme.setText(themes.get(i));
            });
        });

        // Language choices come from the lang_types string array resource and are saved by
        // position under "lang", the same way as themes.
        languages = Arrays.asList(getResources().getStringArray(R.array.lang_types));
        edtLang = findViewById(R.id.edtLang);
        SharedPreferences lang = getSharedPreferences("langID", MODE_PRIVATE);
        edtLang.setText(languages.get(lang.getInt("lang", 0)));
        edtLang.setPickerMode(view -> {
            showPopup(languages, "Lang");
            listViewPopUp.setOnItemClickListener((adapterView, view1, i, l) -> {
                builder.dismiss();
                getSharedPreferences("langID", MODE_PRIVATE).edit().putInt("lang", i).apply();
                edtLang.setText(languages.get(i));
            });
        });

        chkDarkMode = findViewById(R.id.chkDarkMode);
        SharedPreferences mode = getSharedPreferences("modeID", MODE_PRIVATE);
        isDarkModeForced = mode.getBoolean("isDarkMode", false);
        chkDarkMode.setChecked(isDarkModeForced);

        chkLocalizationTestMode = findViewById(R.id.chkLocalizationTestMode);

        RadioGroup rgForceMode1 = findViewById(R.id.rgForceMode1);
        rbForceTablet = rgForceMode1.findViewById(R.id.rbForceTablet);
        // Initial states mirror the current TotalApp flags, so the screen shows choices already
        // made while the process is alive.
        rbForceTablet.setChecked(TotalApp.forceLandscape);
        // Each listener, when its button becomes checked, also clears the other flag of its pair,
        // so after it runs at most one of the pair is true.
        rbForceTablet.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TotalApp.forceLandscape = isChecked;
            if (isChecked) TotalApp.forcePortrait = false;
        });
        rbForceSmartphone = rgForceMode1.findViewById(R.id.rbForceSmartphone);
        rbForceSmartphone.setChecked(TotalApp.forcePortrait);
        rbForceSmartphone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) TotalApp.forceLandscape = false;
            TotalApp.forcePortrait = isChecked;
        });

        RadioGroup rgForceMode2 = findViewById(R.id.rgForceMode2);
        rbForceAppMode = rgForceMode2.findViewById(R.id.rbForceAppMode);
        rbForceAppMode.setChecked(TotalApp.forceAppMode);
        rbForceAppMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TotalApp.forceAppMode = isChecked;
            if (isChecked) TotalApp.forceWebMode = false;
        });
        rbForceWebViewMode = rgForceMode2.findViewById(R.id.rbForceWebMode);
        rbForceWebViewMode.setChecked(TotalApp.forceWebMode);
        rbForceWebViewMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) TotalApp.forceAppMode = false;
            TotalApp.forceWebMode = isChecked;
        });

        View btnResetToDefaults = findViewById(R.id.btnResetToDefaults);
        btnResetToDefaults.setOnClickListener(view -> {
            SharedPreferences modePrefs = getSharedPreferences("modeID", MODE_PRIVATE);
            modePrefs.edit().putBoolean("isDarkMode", false).apply();
            // Night mode is switched off only if it had been forced when the screen opened;
            // otherwise the default night mode is left alone.
            if (isDarkModeForced) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            resetToDefaults();
        });

        View btnApplyEngineerSettings = findViewById(R.id.btnApplyEngineerSettings);
        btnApplyEngineerSettings.setOnClickListener(view -> {
            SharedPreferences modePrefs = getSharedPreferences("modeID", MODE_PRIVATE);
            modePrefs.edit().putBoolean("isDarkMode", chkDarkMode.isChecked()).apply();
            // Turning dark mode on is only saved here. Only the change from forced to not forced
            // sets MODE_NIGHT_NO directly before the restart.
            if (isDarkModeForced && !chkDarkMode.isChecked()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            restart();
        });
    }

    // Relaunches the app from the splash screen in a fresh task so the new settings take effect.
    private void restart() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // NEW_TASK together with CLEAR_TASK discards every activity in the current task, so
        // nothing built with the old settings remains on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity( intent );
        finish();
    }

    private ListView listViewPopUp;
    private void showPopup(List<String> data, String header) {
        // Returns early while a popup is showing, so a second tap cannot stack another dialog;
        // listViewPopUp then still points at the open list.
        if (builder != null && builder.isShowing()) return;
        builder = new Dialog(this, R.style.AppCompatAlertDialogStyle);
        builder.setCanceledOnTouchOutside(true);
        builder.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;

        View view = View.inflate(this, R.layout.popup_list, null);
        ((TextView) view.findViewById(R.id.textPopup)).setText(header);
        listViewPopUp = view.findViewById(R.id.listView);

        // Rows use the list_item layout with their text in android.R.id.text1, and a row's click
        // position equals its index in data.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item, android.R.id.text1, data);
        listViewPopUp.setAdapter(adapter);

        builder.setContentView(view);
        builder.show();
    }

    private void initActionBar() {
        // Without a support action bar nothing is customised, including the content insets.
        if (getSupportActionBar() == null) return;
        AppUtils.setCustomActionBarView(this, toolbar);
        // The cast requires the custom view to sit directly inside an androidx Toolbar after
        // setCustomActionBarView.
        Toolbar toolbarParent = (Toolbar) toolbar.getParent();
        if (AppConfig.isWebViewMode(this)) {
            toolbar.showLogo();
            Integer parsedColorResourceId = null;
            // TotalApp.COLOR holds the header background from the login response. An unparsable
            // value is reported to Crashlytics, with the raw string as a custom key, and the
            // theme's _Main_background colour is used instead, as it is when COLOR is empty.
            if (!TextUtils.isEmpty(TotalApp.COLOR)) {
                try {
                    parsedColorResourceId = ImageUtils.parseColor(TotalApp.COLOR);
                } catch (IllegalArgumentException iae) {
                    FirebaseCrashlytics.getInstance().setCustomKey("parseColor", TotalApp.COLOR);
                    FirebaseCrashlytics.getInstance().recordException(iae);
                }
            }
            if (parsedColorResourceId != null) {
                toolbar.findViewById(R.id.bd_toolbar).setBackgroundColor(parsedColorResourceId);
                toolbarParent.setBackgroundColor(parsedColorResourceId);
            } else {
                toolbar.findViewById(R.id.bd_toolbar).setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
                toolbarParent.setBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
            }
            // In web-view mode the bar height is fixed to the figma_view_height_56 dimension.
            toolbarParent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.figma_view_height_56)));
        }

        // Zero insets remove the toolbar's default start and end padding in every mode, so the
        // custom view can span the full width.
        toolbarParent.setContentInsetsAbsolute(0,0);
    }

    private void resetToDefaults() {
        // Unchecking a checked button fires its listener, which clears its flag; the direct
        // assignments below clear all four flags either way.
        rbForceTablet.setChecked(false);
        rbForceSmartphone.setChecked(false);
        rbForceAppMode.setChecked(false);
        rbForceWebViewMode.setChecked(false);
        chkDarkMode.setChecked(false);
        chkLocalizationTestMode.setChecked(false);
        TotalApp.forcePortrait = false;
        TotalApp.forceLandscape = false;
        TotalApp.forceWebMode = false;
        TotalApp.forceAppMode = false;

        // Index 0 is saved for both pickers, matching the default used when nothing is saved.
        getSharedPreferences("langID", MODE_PRIVATE).edit().putInt("lang", 0).apply();
        getSharedPreferences("themeID", MODE_PRIVATE).edit().putInt("theme", 0).apply();

        editTextTheme.setText(themes.get(0));
        edtLang.setText(languages.get(0));
    }

}
