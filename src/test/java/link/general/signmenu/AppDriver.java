package link.general.signmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.admin_side.mainmenu.MainMenuAdminActivity;
import link.babysdays.R;
import link.general.utils.MainMenuUtils;
import link.parent_side.manage.MainMenuParentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a person would, from SplashScreenActivity through LoginActivity and PinActivity to a main menu,
 * against the backend stand-in (stubs/server/server.py, https on 127.0.0.1:443, the host typed in the login screen's
 * engineer mode). Every screen it reaches is recorded in {@link #reached}.
 */
public class AppDriver implements AutoCloseable {

    public static final String HOST = "127.0.0.1";

    public final List<String> reached = new ArrayList<>();
    private final Process server;
    private Activity current;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private boolean providersStarted;

    public AppDriver() throws IOException, InterruptedException {
        server = new ProcessBuilder("python3", System.getProperty("standin.server", "stubs/server/server.py"),
                "--tls", "--port", "443").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket(HOST, 443)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        throw new IOException("the backend stand-in did not start");
    }

    public Activity current() {
        return current;
    }

    /** Starts the app at its launcher screen and follows it to the next screen. */
    public Activity start() {
        startProviders();
        open(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        return follow();
    }

    /** Waits up to 20 s for the current screen to start another activity, then opens that one. */
    public Activity follow() {
        for (int i = 0; i < 400; i++) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return open(next);
            }
            step();
        }
        throw new AssertionError("no screen followed " + current.getClass().getSimpleName() + "; reached " + reached);
    }

    /** Logs in with a new PIN (answering no to fingerprint sign-in) and returns the main menu it reaches. */
    public Activity signIn(String user, String password, String pin) {
        start();
        login(user, password);
        follow();
        pin(pin);
        pin(pin);
        Activity menu = follow();
        settle();
        return menu;
    }

    /** Waits up to 20 s for a shown text on the current screen containing the given text, and returns it. */
    public TextView waitForText(String text) {
        for (int i = 0; i < 400; i++) {
            for (TextView shown : shownTexts(current.getWindow().getDecorView(), new ArrayList<>())) {
                if (String.valueOf(shown.getText()).contains(text)) {
                    return shown;
                }
            }
            step();
        }
        throw new AssertionError("no text \"" + text + "\" on " + current.getClass().getSimpleName() + ": " + texts());
    }

    /** Every text shown on the current screen, for failure messages. */
    public List<String> texts() {
        List<String> all = new ArrayList<>();
        for (TextView shown : shownTexts(current.getWindow().getDecorView(), new ArrayList<>())) {
            if (shown.getText().length() > 0) {
                all.add(String.valueOf(shown.getText()));
            }
        }
        return all;
    }

    private static List<TextView> shownTexts(View view, List<TextView> all) {
        if (view instanceof TextView && view.isShown()) {
            all.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), all);
            }
        }
        return all;
    }

    /** Opens a staff menu item (section|id) the way the drawer does, and lets it load. */
    public void openAdminMenu(String menuId) {
        MainMenuAdminActivity menu = (MainMenuAdminActivity) current;
        menu.navigateTo(MainMenuUtils.getFragmentForAdminMenu(menu, menuId), menuId);
        settle();
    }

    /** Opens a parent menu item (section|id) the way the drawer does, and lets it load. */
    public void openParentMenu(String menuId) {
        MainMenuParentActivity menu = (MainMenuParentActivity) current;
        menu.navigateTo(MainMenuUtils.getFragmentForParentMenu(menu, menuId), menuId);
        settle();
    }

    /** Lets the current screen's loads and their follow-ups (saved accounts, photos) land: 2 s. */
    public void settle() {
        for (int i = 0; i < 40; i++) {
            step();
        }
    }

    /** Types the host (in engineer mode), the user name and the password, and taps the login button. */
    public void login(String user, String password) {
        LoginActivity login = (LoginActivity) current;
        View domain = login.edtDomain.getEditField();
        long now = SystemClock.uptimeMillis();
        domain.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < 12; i++) { // the screen times the hold with System.currentTimeMillis: real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sleep(500);
        }
        now = SystemClock.uptimeMillis();
        domain.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        login.edtDomain.setText(HOST);
        login.edtUserName.setText(user);
        login.edtPassword.setText(password);
        login.findViewById(R.id.buttonSubmit).performClick();
    }

    /** Taps the four digits of a PIN on the PIN screen's keypad. */
    public void pin(String digits) {
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
                R.id.btn8, R.id.btn9};
        for (char c : digits.toCharArray()) {
            current.findViewById(keys[c - '0']).performClick();
            step();
        }
    }

    /** Waits up to 20 s for a dialog (not a progress one) and returns its message. */
    public String dialogMessage() {
        TextView message = dialog().findViewById(android.R.id.message);
        return message != null ? String.valueOf(message.getText()) : "";
    }

    /** Waits up to 20 s for a dialog and taps one of its buttons (android.R.id.button1 yes, button2 no). */
    public void answerDialog(int buttonId) {
        dialog().findViewById(buttonId).performClick();
        step();
    }

    private Dialog dialog() {
        for (int i = 0; i < 400; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                return dialog;
            }
            step();
        }
        throw new AssertionError("no dialog on " + current.getClass().getSimpleName());
    }

    /**
     * Creates the manifest's content providers, highest initOrder first, as the platform does when the process starts
     * (Robolectric leaves them to the test).
     */
    private void startProviders() {
        if (providersStarted) {
            return;
        }
        providersStarted = true;
        Context context = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            Arrays.sort(providers, (a, b) -> Integer.compare(b.initOrder, a.initOrder));
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Activity open(Activity activity) {
        current = activity;
        reached.add(activity.getClass().getSimpleName());
        return activity;
    }

    private Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            opened.add(controller);
            return open(controller.setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the main looper run for 50 ms of app time while the network threads get 50 ms of real time, then ends the
     * screens that finished, as the platform does (Robolectric leaves them alive, loaders and handlers running).
     */
    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        sleep(50);
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (opened.get(i).get().isFinishing()) {
                opened.remove(i).close();
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Ends the screens as the process would, so that none of them hears the next test's events. */
    @Override
    public void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        server.destroy();
        try {
            server.waitFor(); // the next test's stand-in needs the port
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
