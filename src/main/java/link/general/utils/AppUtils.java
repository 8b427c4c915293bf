/*
 * Applies user-chosen appearance and language settings stored in private SharedPreferences files,
 * and supplies a few Android UI helpers. Theme index, dark-mode flag and language index each live
 * in their own preferences file, named by THEME_ID, MODE_ID and LANG_ID. setTheme, setLocalization
 * and adjustFontScale change the given context or its Resources, while getLocale and isDarkModeOn
 * only read state. The remaining methods unwrap contexts, check SIM readiness, register a
 * notification channel and reshape the support action bar.
 */
package link.general.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import link.babysdays.R;
import link.general.LogApp;

public class AppUtils {

    /**
     * Names of the preferences files, each holding one key: "theme", "lang" or "isDarkMode".
     */
    public static final String THEME_ID = "themeID";
    public static final String LANG_ID = "langID";
    public static final String MODE_ID = "modeID";

    /**
     * Context.setTheme only affects views inflated after the call, so it has to run before the
     * layout is inflated.
     */
    public static void setTheme(Context activity) {
        SharedPreferences themePreferences;
        themePreferences = activity.getSharedPreferences(THEME_ID, Context.MODE_PRIVATE);
        int themeID;
        // The default of -1 means no theme has been chosen yet, and the current theme is left in
        // place.
        themeID = themePreferences.getInt("theme", -1);
        SharedPreferences modePreferences;
        modePreferences = activity.getSharedPreferences(MODE_ID, Context.MODE_PRIVATE);
        boolean isDarkMode = modePreferences.getBoolean("isDarkMode", false);
        // Night mode is only ever forced on here; a false flag does not reset the app's default
        // night mode.
        if (isDarkMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        if (themeID != -1) {
            // Indexes 0 to 28 each map to one style, and any other stored value matches no case
            // and leaves the theme unchanged.
            switch (themeID) {
                case 0:
                    activity.setTheme(R.style.MainThemeMaterialBlue);
                    break;
                case 1:
                    activity.setTheme(R.style.MainThemeDefault);
                    break;
                case 2:
                    activity.setTheme(R.style.MainThemeBlue);
                    break;
                case 3:
                    activity.setTheme(R.style.MainThemeBlueGray);
                    break;
                case 4:
                    activity.setTheme(R.style.MainThemeGrey);
                    break;
                case 5:
                    activity.setTheme(R.style.MainThemeIndigo);
                    break;
                case 6:
                    activity.setTheme(R.style.MainThemeGreen);
                    break;
                case 7:
                    activity.setTheme(R.style.MainThemeLightGreen);
                    break;
                case 8:
                    activity.setTheme(R.style.MainThemeLime);
                    break;
                case 9:
                    activity.setTheme(R.style.MainThemeSungrass);
                    break;
                case 10:
                    activity.setTheme(R.style.MainThemeLight7);
                    break;
                case 11:
                    activity.setTheme(R.style.MainThemeCyan);
                    break;
                case 12:
                    activity.setTheme(R.style.MainThemeDeepOrange);
                    break;
                case 13:
                    activity.setTheme(R.style.MainThemeDeepNight);
                    break;
                case 14:
                    activity.setTheme(R.style.MainThemeYellow);
                    break;
                case 15:
                    activity.setTheme(R.style.MainThemeMaterialRed);
                    break;
                case 16:
                    activity.setTheme(R.style.MainThemeMaterialPink);
                    break;
                case 17:
                    activity.setTheme(R.style.MainThemeMaterialPurple);
                    break;
                case 18:
                    activity.setTheme(R.style.MainThemeMaterialDeepPurple);
                    break;
                case 19:
                    activity.setTheme(R.style.MainThemeMaterialIndigo);
                    break;
                case 20:
                    activity.setTheme(R.style.MainThemeMaterialLightBlue);
                    break;
                case 21:
                    activity.setTheme(R.style.MainThemeMaterialCyan);
                    break;
                case 22:
                    activity.setTheme(R.style.MainThemeMaterialTeal);
                    break;
                case 23:
                    activity.setTheme(R.style.MainThemeMaterialGreen);
                    break;
                case 24:
                    activity.setTheme(R.style.MainThemeMaterialLightGreen);
                    break;
                case 25:
                    activity.setTheme(R.style.MainThemeMaterialLime);
                    break;
                case 26:
                    activity.setTheme(R.style.MainThemeMaterialYellow);
                    break;
                case 27:
                    activity.setTheme(R.style.MainThemeMaterialOrange);
                    break;
                case 28:
                    activity.setTheme(R.style.MainThemeMaterialDeepOrange);
                    break;
            }
        }
    }

    public static void adjustFontScale(Context context, Configuration configuration) {
        LogApp.debug("Localization","configuration.fontScale " + configuration.fontScale);
        // Any system font scale is forced back to 1. With fontScale 1.3 and density 2.0,
        // scaledDensity drops from 2.6 to 2.0, so sp text is drawn the same size as dp.
        if (configuration.fontScale != 1) {
            configuration.fontScale = (float) 1;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                // Refreshes the metrics from the default display before scaledDensity is
                // recomputed from density.
                wm.getDefaultDisplay().getMetrics(metrics);
            }
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            context.getResources().updateConfiguration(configuration, metrics);
        }
    }

    public static void setLocalization(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LANG_ID, Context.MODE_PRIVATE);
        int lang = preferences.getInt("lang", -1);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        LogApp.debug("Localization","lang " + lang);
        // With no stored language, or with any index other than 1, the locale is English; index 1
        // selects "af".
        if (lang != -1) {
            Locale locale = Locale.ENGLISH;
            if (lang == 0) {
                locale = Locale.ENGLISH;
            } else if (lang == 1) {
                locale = new Locale("af");
            }
            LogApp.debug("Localization","locale " + locale.getDisplayName());
            configuration.setLocale(locale);
            // Also changes the JVM default locale, which affects Locale-sensitive formatting
            // across the whole process, not just this context's resources.
            Locale.setDefault(locale);
            context.getResources().updateConfiguration(configuration, metrics);
        } else {
            configuration.setLocale(Locale.ENGLISH);
            Locale.setDefault(Locale.ENGLISH);
            context.getResources().updateConfiguration(configuration, metrics);
        }
    }

    public static boolean isDarkModeOn(Context context) {
        SharedPreferences modePreferences = context.getSharedPreferences(MODE_ID, Context.MODE_PRIVATE);
        boolean isDarkModeOnSP = modePreferences.getBoolean("isDarkMode", false);
        // Masks uiMode down to its night bits, so other UI mode flags do not affect the switch.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDarkModeOnSystem;
        switch (nightMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                isDarkModeOnSystem = true;
                break;
            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default:
                isDarkModeOnSystem = false;
                break;
        }
        // Reports dark mode if either the system is in night mode or the user turned it on in
        // preferences.
        return isDarkModeOnSystem || isDarkModeOnSP;
    }

    public static Locale getLocale(Context context) {
        Locale locale = Locale.ENGLISH;
        SharedPreferences preferences = context.getSharedPreferences(LANG_ID, Context.MODE_PRIVATE);
        // Maps stored indexes 0 to 9 to locales; -1 or any index outside that range returns
        // English.
        int lang = preferences.getInt("lang", -1);
        if (lang != -1) {
            if (lang == 0) {
                locale = Locale.ENGLISH;
            } else if (lang == 1) {
                locale = new Locale("ru");
            } else if (lang == 2) {
                locale = Locale.CHINESE;
            } else if (lang == 3) {
                locale = Locale.GERMAN;
            } else if (lang == 4) {
                locale = Locale.ITALIAN;
            } else if (lang == 5) {
                locale = new Locale("es");
            } else if (lang == 6) {
                locale = new Locale("pt");
            } else if (lang == 7) {
                locale = new Locale("pl");
            } else if (lang == 8) {
                locale = Locale.FRANCE;
            } else if (lang == 9) {
                locale = new Locale("af");
            }
        }
        return locale;
    }

    public static Activity getActivity(Context context) {
        // Unwraps nested ContextWrappers until it finds an Activity. It returns null once it
        // reaches a context that is not a wrapper, such as the application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isTelephonyEnabled(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // True only when a telephony service exists and the SIM reports it is ready.
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static void setNotifyChannel(final Context context, final NotificationManager mNotificationManager, final Notification.Builder builder) {
        // Notification channels exist only on API 26 and above; on older versions the builder is
        // left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A stable ID reuses the same channel on every call under the app-name label.
            String CHANNEL_ID = "channel_" + context.getPackageName();
            CharSequence name = context.getString(R.string.app_name);
            // Low importance posts the notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            builder.setChannelId(CHANNEL_ID);
        }
    }

    /**
     * Nothing happens when the activity has no support action bar.
     */
    public static void setCustomActionBarView(final AppCompatActivity activity, final View view) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setElevation(0f);
            actionBar.setCustomView(view);
            // Assumes setCustomView attached the view directly to a Toolbar; any other parent
            // makes the cast throw ClassCastException. Zero insets let the view start at the
            // toolbar's edge.
            Toolbar parent = (Toolbar) view.getParent();
            parent.setContentInsetsAbsolute(0, 0);

            // Relies on the layout params that setCustomView gave the view, widening it to fill
            // the bar.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
            view.requestLayout();
        }
    }

    public static void hideActionBar(final AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
