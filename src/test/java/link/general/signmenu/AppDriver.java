package link.general.signmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.mainmenu.MainMenuAdminActivity;
import link.admin_side.mainmenu.model.MainMenuLSMItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.push.PushFirebaseMessagingService;
import link.general.ui.TextInputField;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.MainMenuUtils;
import link.parent_side.manage.MainMenuParentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a person would, from SplashScreenActivity through LoginActivity and PinActivity to a main menu,
 * against the backend stand-in (stubs/server/server.py, https on port 443 of this JVM's own loopback address, which the
 * setting's address resolves to). Every screen it reaches is recorded in {@link #reached}.
 */
public class AppDriver implements AutoCloseable {

    /** The loopback address of this JVM's stand-in (each test fork has its own, and its own hosts file). */
    public static final String HOST = System.getProperty("standin.host", "127.0.0.1");
    /** The setting's own address is SUBDOMAIN.kidsportal.example, which the hosts file points at HOST. */
    public static final String SUBDOMAIN = "sunflowers";
    /** A date and time as the app shows them, e.g. "15th Dec 2026 @ 8:45am". */
    public static final String SHOWN_DATE_TIME = "\\d+(st|nd|rd|th) [A-Z][a-z]{2} \\d{4} @ \\d+:\\d\\d[ap]m";

    /** The video answerCamera takes: an mp4 file's first box. */
    private static final byte[] TAKEN_VIDEO = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};

    public final List<String> reached = new ArrayList<>();
    private final Process server;
    private Activity current;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> paused = new ArrayList<>();
    private boolean providersStarted;

    public AppDriver() throws IOException, InterruptedException {
        server = new ProcessBuilder("python3", System.getProperty("standin.server", "stubs/server/server.py"),
                "--tls", "--host", HOST, "--port", "443").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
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

    /** Starts the app again as a new process does: the screens left open end first. */
    public Activity restart() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.remove(i).close();
        }
        paused.clear();
        return start();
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

    /**
     * Logs in with a new PIN (answering no to fingerprint sign-in) and returns the main menu it reaches. At a next start,
     * which opens on the last user's PIN screen, it goes from there back to the login.
     */
    public Activity signIn(String user, String password, String pin) {
        if (restart() instanceof PinActivity) {
            current.onBackPressed();
            follow();
        }
        submitLogin(SUBDOMAIN, user, password);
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

    /**
     * Opens a staff menu item (section|id) the way the drawer does, and lets it load; fails if the drawer lists no such item.
     * A sub-menu's item is tapped in the drawer (its section, its sub-menu, the item), unless it is the open one.
     */
    public void openAdminMenu(String menuId) {
        MainMenuAdminActivity menu = (MainMenuAdminActivity) current;
        List<String> ids = assertListed(menuId);
        if (ids.size() < 3 || !tapDrawerRows(ids)) {
            menu.navigateTo(MainMenuUtils.getFragmentForAdminMenu(menu, menuId), menuId);
        }
        settle();
    }

    /** Taps the rows down to a drawer item, each of which must show under the one before; false if the item is the open one. */
    private boolean tapDrawerRows(List<String> ids) {
        RecyclerView drawer = openDrawer().findViewById(R.id.rvList);
        for (int i = 0; i < ids.size(); i++) {
            int above = i == 0 ? -1 : drawer.getChildAdapterPosition(drawerRow(drawer, ids.get(i - 1))); // still shown
            View row = drawerRow(drawer, ids.get(i));
            int at = drawer.getChildAdapterPosition(row);
            MainMenuLSMItem<?> item = (MainMenuLSMItem<?>) ((FlexibleAdapter<?>) drawer.getAdapter()).getItem(at);
            if (at <= above) {
                throw new AssertionError(ids.get(i) + " shows above its section in the drawer");
            } else if (item.isSelected) {
                return false;
            }
            if (!item.isExpanded()) {
                row.performClick();
                settle();
            }
        }
        return true;
    }

    /** Opens a parent menu item (section|id) the way the drawer does, and lets it load; fails if the drawer lists no such item. */
    public void openParentMenu(String menuId) {
        MainMenuParentActivity menu = (MainMenuParentActivity) current;
        assertListed(menuId);
        menu.navigateTo(MainMenuUtils.getFragmentForParentMenu(menu, menuId), menuId);
        settle();
    }

    /** Fails unless the menu's drawer, as the activity filled it for the signed-in user, lists the item; returns the ids down to it. */
    private List<String> assertListed(String menuId) {
        List<String> ids = listed(((FlexibleAdapter<?>) ((RecyclerView) drawer().findViewById(R.id.rvList)).getAdapter()).getCurrentItems(), menuId);
        if (ids == null) {
            throw new AssertionError("the signed-in user's menu lists no " + menuId);
        }
        return ids;
    }

    private static List<String> listed(List<?> items, String menuId) {
        for (Object item : items != null ? items : List.of()) {
            String id = ((AbstractItem<?>) item).getId();
            List<String> ids = menuId.equals(id) ? new ArrayList<>()
                    : item instanceof IExpandable ? listed(((IExpandable<?, ?>) item).getSubItems(), menuId) : null;
            if (ids != null) {
                ids.add(0, id);
                return ids;
            }
        }
        return null;
    }

    /** Opens the menu's drawer (no slide: nothing draws here) and returns it. */
    public View openDrawer() {
        ((DrawerLayout) current.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        settle();
        return drawer();
    }

    /** The drawer's row of the menu item with the given id, scrolled into view. */
    public View drawerRow(RecyclerView drawer, String id) {
        FlexibleAdapter<?> items = (FlexibleAdapter<?>) drawer.getAdapter();
        for (int i = 0; i < items.getItemCount(); i++) {
            if (items.getItem(i) instanceof AbstractItem && id.equals(((AbstractItem<?>) items.getItem(i)).getId())) {
                drawer.scrollToPosition(i);
                settle();
                return drawer.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no drawer row " + id);
    }

    private View drawer() {
        return (View) current.findViewById(R.id.main_menu_lsm_header_container).getParent();
    }

    /** Lets the current screen's loads and their follow-ups (saved accounts, photos) land: 2 s. */
    public void settle() {
        for (int i = 0; i < 40; i++) {
            step();
        }
    }

    /** Settles (up to ten times) until the layout holds n views, e.g. a comment list after an Add. */
    public void waitForChildren(ViewGroup layout, int n) {
        for (int i = 0; i < 10 && layout.getChildCount() < n; i++) {
            settle();
        }
    }

    /** Waits up to 20 s while the current screen's loading dialog shows, as a person waits for the spinner to go. */
    public void waitWhileLoading() {
        for (int i = 0; i < 400 && ShadowDialog.getShownDialogs().stream().anyMatch(this::loadingHere); i++) {
            step();
        }
    }

    /**
     * Waits up to 20 s until the app's requests have been answered and their answers handled, as a person waits for a
     * screen to load before opening a picker its answers fill.
     */
    public void waitForAnswers() {
        boolean answered = false;
        for (int i = 0; i < 400 && !answered; i++) {
            answered = !requestsRunning();
            step(); // the answers' handlers run, and may send more
            answered &= !requestsRunning() && shadowOf(Looper.getMainLooper()).isIdle();
        }
    }

    /** Whether a thread is sending a request or reading its answer (loopj's requests and answer parsers, OkHttp's calls). */
    private static boolean requestsRunning() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack).anyMatch(frame ->
                frame.getClassName().startsWith("com.loopj.android.http.") || frame.getClassName().equals("okhttp3.RealCall$AsyncCall")));
    }

    private boolean loadingHere(Dialog dialog) {
        Context owner = dialog.getContext();
        while (owner instanceof ContextWrapper && owner != current) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return dialog instanceof ProgressDialog && dialog.isShowing() && owner == current;
    }

    /** Types the full host (in engineer mode), the user name and the password, and taps the login button. */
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
        submitLogin(SUBDOMAIN + ".kidsportal.example", user, password);
    }

    /** Types the domain, the user name and the password in the login screen, and taps the login button. */
    public void submitLogin(String domain, String user, String password) {
        LoginActivity login = (LoginActivity) current;
        login.edtDomain.setText(domain);
        login.edtUserName.setText(user);
        login.edtPassword.setText(password);
        login.findViewById(R.id.buttonSubmit).performClick();
    }

    /** Taps the digits of a PIN on the PIN screen's keypad, each key as a person sees it (see {@link #tapKey}). */
    public void pin(String digits) {
        int[] keys = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
                R.id.btn8, R.id.btn9};
        for (char c : digits.toCharArray()) {
            tapKey(keys[c - '0']);
        }
    }

    /**
     * Taps a key of the current screen (a PIN keypad's digit, Delete or the skip line) once it shows whole, scrolled
     * onto the screen if it is not.
     */
    public void tapKey(int id) {
        View key = current.findViewById(id);
        if (!key.isShown() || !(showsWhole(key) || scrollOnto(key))) {
            throw new AssertionError("the key " + key.getResources().getResourceEntryName(id) + " does not show whole on "
                    + current.getClass().getSimpleName() + ": " + key.getWidth() + "x" + key.getHeight());
        }
        key.performClick();
        step();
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
            if (!opened.isEmpty() && !opened.get(opened.size() - 1).get().isFinishing()) {
                paused.add(opened.get(opened.size() - 1).pause()); // the screen below stops listening, as on a device
            }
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
        try {
            for (int i = opened.size() - 1; i >= 0; i--) {
                opened.get(i).close();
            }
        } finally {
            TotalApp.uploadItems.clear(); // the upload queues live in the process, which a new one starts empty
            TotalApp.uploadPhotos.clear();
            server.destroy();
            try {
                server.waitFor(); // the next test's stand-in needs the port
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Scrolls the current screen's lists a row at a time (from the top again at a list's end, as rows may still be
     * arriving) until a shown text contains the given text, for up to about 40 s, and returns it.
     */
    public TextView scrollToText(String text) {
        for (int row = 0; row < 200; row++) {
            for (TextView shown : shownTexts(current.getWindow().getDecorView(), new ArrayList<>())) {
                if (String.valueOf(shown.getText()).contains(text)) {
                    return shown;
                }
            }
            for (RecyclerView list : shownLists(current.getWindow().getDecorView(), new ArrayList<>())) {
                if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                    list.scrollToPosition(row % list.getAdapter().getItemCount());
                }
            }
            step();
            step();
        }
        return waitForText(text);
    }

    private static List<RecyclerView> shownLists(View view, List<RecyclerView> all) {
        if (view instanceof RecyclerView && view.isShown()) {
            all.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownLists(((ViewGroup) view).getChildAt(i), all);
            }
        }
        return all;
    }

    /** Taps the nearest view that takes taps around the shown text containing the given text (a row, card or button). */
    public void tapText(String text) {
        View view = scrollToText(text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        step();
    }

    /**
     * Scrolls the list to its top and end for up to 20 s until its endless-scroll loading row shows, taps the view and lets the network
     * answer while the screen's loading dialog shows, the app's clock and frames held: the row stays 300 ms of that clock
     * after the next page comes, so the answer comes while it shows.
     */
    public void tapWhileLoadingRowShows(RecyclerView list, View view) {
        for (int i = 0; i < 400 && !loadingRowShown(list); i++) { // from the top to the end again, as a person does
            list.scrollToPosition(i % 2 == 0 ? 0 : list.getAdapter().getItemCount() - 1);
            step();
        }
        if (!loadingRowShown(list)) {
            throw new AssertionError("no loading row at the list's end: " + texts());
        }
        ShadowChoreographer.setPaused(true);
        try {
            view.performClick();
            for (int i = 0; i < 400 && ShadowDialog.getShownDialogs().stream().anyMatch(this::loadingHere); i++) {
                sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    private static boolean loadingRowShown(RecyclerView list) {
        View row = list.findViewById(R.id.progress_item_bar);
        return row != null && row.isShown();
    }

    /** Waits up to 20 s for the shown text (lists not scrolled), taps the nearest view taking taps around it, settles. */
    public void tapShownText(String text) {
        View view = waitForText(text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Waits up to 20 s for a toast (the app's own carry their text in a view) whose text contains the given text. */
    public void waitForToast(String text) {
        for (int i = 0; i < 400; i++) {
            android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
            if (toast != null) {
                View view = toast.getView();
                TextView shown = view instanceof TextView ? (TextView) view : view != null
                        ? view.findViewById(R.id.custom_toast_tv) : null;
                String said = shown != null ? String.valueOf(shown.getText())
                        : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
                if (said != null && said.contains(text)) {
                    return;
                }
            }
            step();
        }
        throw new AssertionError("no toast \"" + text + "\" on " + current.getClass().getSimpleName() + ": " + texts());
    }

    /** Follows to a screen started for a result; like the platform's, it knows the screen that called it. */
    public Activity followForResult() {
        Activity caller = current;
        Activity next = follow();
        shadowOf(next).setCallingActivity(caller.getComponentName());
        return next;
    }

    /**
     * Returns to the screen below (resumed, as the platform does), as the back key does when the current screen has not ended itself within 2 s, and
     * hands the screen below the result the current one set when it had started it for a result (as the platform does).
     */
    public Activity back() {
        Activity finished = current;
        waitWhileLoading(); // a save still on its way ends the screen itself
        settle();
        if (!finished.isFinishing()) {
            finished.finish();
        }
        step();
        ActivityController<? extends Activity> controller = opened.get(opened.size() - 1);
        Activity below = controller.get();
        try {
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result goes back
        }
        if (paused.remove(controller)) {
            controller.resume();
        }
        open(below);
        settle();
        return below;
    }

    /** Turns the phone round: the current screen is rebuilt from its saved state. */
    public Activity turn() {
        ActivityController<? extends Activity> controller = opened.get(opened.size() - 1);
        open(controller.recreate().get());
        settle();
        return current;
    }

    /** Waits up to 20 s for a shown dialog (a bottom sheet too) with the text and taps the clickable view or list row around it. */
    public void tapInDialog(String text) {
        for (int i = 0; i < 400; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            for (TextView shown : dialog != null && dialog.isShowing()
                    ? shownTexts(dialog.getWindow().getDecorView(), new ArrayList<>()) : new ArrayList<TextView>()) {
                View view = text.contentEquals(shown.getText()) ? shown : null;
                while (view != null && !view.hasOnClickListeners() && !(view.getParent() instanceof ListView)) {
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }
                if (view != null && view.getParent() instanceof ListView) { // a picker list's row
                    ListView list = (ListView) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    step();
                    return;
                } else if (view != null) {
                    view.performClick();
                    step();
                    return;
                }
            }
            step();
        }
        throw new AssertionError("no dialog with \"" + text + "\" on " + current.getClass().getSimpleName());
    }

    /**
     * Picks a month (0-based, as the picker gives it) as a person does: once the shown screen has loaded, opens its
     * year-month picker from its month header (unless the picker already shows), turns the picker's year and month
     * wheels to it (a year picker shows the year's only) and taps its Done, which hands the wheels' year and month to
     * the screen. A screen with no month header (the invoicing overview) has one month to show: it must be that one.
     */
    public void pickMonth(int year, int month) {
        Dialog sheet = shownMonthPicker();
        if (sheet == null) {
            waitForAnswers(); // the screen and its header have loaded
            settle();
            View header = shownView(current.getWindow().getDecorView(), R.id.base_flexible_header_date_picker_label);
            if (header == null) {
                waitForText(new java.text.DateFormatSymbols(java.util.Locale.UK).getMonths()[month] + " " + year);
                return;
            }
            header.performClick(); // the month the screen shows opens its picker
            for (int i = 0; i < 400 && (sheet = shownMonthPicker()) == null; i++) {
                step();
            }
            if (sheet == null) {
                throw new AssertionError("no month picker on " + current.getClass().getSimpleName() + ": " + texts());
            }
        }
        DatePicker date = sheet.findViewById(R.id.year_month_picker_date_picker);
        NumberPicker[] wheels = {date.findViewById(current.getResources().getIdentifier("android:id/year", null, null)),
                date.findViewById(current.getResources().getIdentifier("android:id/month", null, null))};
        int[] to = {year, month};
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i].getVisibility() != View.VISIBLE) { // a year picker hides its month wheel
                continue;
            }
            while (wheels[i].getValue() != to[i]) { // the wheel turns a step at a time, as a person turns it
                int from = wheels[i].getValue();
                shadowOf(wheels[i]).getOnValueChangeListener().onValueChange(wheels[i], from, from + Integer.signum(to[i] - from)); // as a turned wheel reports
                if (wheels[i].getValue() == from) {
                    throw new AssertionError("the picker's wheel does not reach " + to[i] + ": it stops at " + from);
                }
            }
        }
        View done = shownTexts(sheet.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(shown -> "Done".contentEquals(shown.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("no Done on the month picker"));
        while (!done.hasOnClickListeners() && done.getParent() instanceof View) { // the sheet's button that shows the word
            done = (View) done.getParent();
        }
        done.performClick();
        settle();
    }

    /** The shown year-month picker (a bottom sheet), or null. */
    private static Dialog shownMonthPicker() {
        return ShadowDialog.getShownDialogs().stream().filter(shown -> shown.isShowing()
                && shown.findViewById(R.id.year_month_picker_date_picker) != null).findFirst().orElse(null);
    }

    /** The first shown view with the given id under the view, or null. */
    private static View shownView(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View shown = shownView(((ViewGroup) view).getChildAt(i), id);
                if (shown != null) {
                    return shown;
                }
            }
        }
        return null;
    }

    /** Signs a signature field: taps it, draws a stroke on the signing pad it opens and saves the pad. */
    public void sign(ViewGroup field) {
        field.getChildAt(2).performClick();
        settle();
        View pad = current.findViewById(R.id.paintView);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 60, 40, 0));
        current.findViewById(R.id.buttonSave).performClick();
        settle();
    }

    /** Opens a picker field's list (a bottom sheet) and taps the row with the given text, scrolled to or not. */
    public void pick(int fieldId, String text) {
        ((TextInputField) current.findViewById(fieldId)).getEditField().performClick();
        settle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" to pick");
    }

    /** Taps every shown view with the given id on the current screen (each row's button of a list, say). */
    public void tapAll(int id) {
        tapAll(current.getWindow().getDecorView(), id);
    }

    private static void tapAll(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapAll(((ViewGroup) view).getChildAt(i), id);
            }
        }
    }

    /** The list card (LeftAvatarCard) holding the given view, such as a shown text. */
    public static LeftAvatarCard card(View text) {
        while (!(text instanceof LeftAvatarCard)) {
            text = (View) text.getParent();
        }
        return (LeftAvatarCard) text;
    }

    /** Whether the view is laid out and shows whole on the screen, not cut off nor scrolled out of it. */
    public static boolean showsWhole(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /**
     * Scrolls the view's screen until the whole view is on it, as a form does for a focused field, and tells whether it
     * then shows whole. As a person does, it scrolls again (four times at most) while the screen above the view still
     * fills and a scroll lands short.
     */
    public boolean scrollOnto(View view) {
        for (int i = 0; i < 4; i++) {
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            settle();
            if (showsWhole(view)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the ⋯ of the card holding the given view, once it shows, as a person sees it: the menu icon, at least 48dp each way. */
    public void tapCardMenu(View inCard) {
        android.widget.ImageView dots = card(inCard).findViewById(R.id.lac_right_btn2);
        for (int i = 0; i < 10 && dots.isLayoutRequested(); i++) {
            step();
        }
        int finger = Math.round(48 * dots.getResources().getDisplayMetrics().density);
        if (dots.getDrawable() == null || shadowOf(dots.getDrawable()).getCreatedFromResId() != R.drawable.ic_menu
                || dots.getWidth() < finger || dots.getHeight() < finger) {
            throw new AssertionError("the card's ⋯ is " + dots.getWidth() + "x" + dots.getHeight() + " with "
                    + (dots.getDrawable() == null ? "no icon" : "icon " + shadowOf(dots.getDrawable()).getCreatedFromResId()));
        }
        dots.performClick();
    }

    /** Taps a view; a row's icon-and-word button only once it shows whole, with its icon and word, as a person sees it. */
    public static void tapShownButton(View target) {
        TextView label = target instanceof link.general.ui.view.TitleValueActionButton ? ((link.general.ui.view.TitleValueActionButton) target).getIconLabelView() : null;
        if (label != null && !(target.isShown() && showsWhole(target) && label.length() > 0 && label.getCompoundDrawablesRelative()[0] != null)) {
            throw new AssertionError("the row's button is " + target.getWidth() + "x" + target.getHeight());
        }
        target.performClick();
    }

    /** Opens one of a child's galleries from the menu of the child's card, answers its picker, lets it load and returns the picker's entries. */
    public String openGallery(String child, String gallery) {
        return openGallery(child, gallery, -1);
    }

    /** As openGallery, with the picker's wheel first turned to the entry at the given index (none when negative). */
    public String openGallery(String child, String gallery, int entry) {
        tapCardMenu(waitForText(child));
        tapInDialog(gallery);
        waitForAnswers(); // the picker shows once the gallery's months have come
        settle();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NumberPicker wheel = picker.findViewById(R.id.picker_year);
        String entries = Arrays.toString(wheel.getDisplayedValues());
        if (entry >= 0) {
            int from = wheel.getValue();
            wheel.setValue(entry);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, from, entry);
        }
        picker.findViewById(R.id.btn_confirm).performClick();
        follow();
        settle();
        return entries;
    }

    /** Hands a push (its "message" JSON) to the app's messaging service and taps the notification it posts. */
    public void tapPush(String message) {
        NotificationManager notifications = current.getSystemService(NotificationManager.class);
        notifications.cancelAll();
        Robolectric.buildService(PushFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", message).build());
        current.startActivity(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        follow();
    }

    /** Grants the camera, as a person does when asked. */
    public void grantCamera() throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the storage roots it read once per process; each test has new ones (a device keeps them).
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Answers the camera screen the current one started as the platform's camera would: a small file of the kind (jpg or
     * mp4) written to the address it gave.
     */
    public void answerCamera(String kind) throws IOException {
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(current).getNextStartedActivityForResult();
        android.net.Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Path shot;
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(
                current.getExternalFilesDir(null).toPath().getParent())) { // the app's file the address names
            shot = files.filter(f -> f.getFileName().toString().equals(out.getLastPathSegment())).findFirst().get();
        }
        try (java.io.OutputStream file = java.nio.file.Files.newOutputStream(shot)) {
            if (kind.equals("jpg")) { // orange, told from the stand-in's grey placeholder by showsTakenPhoto
                java.awt.image.BufferedImage photo = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D paint = photo.createGraphics();
                paint.setColor(java.awt.Color.ORANGE);
                paint.fillRect(0, 0, 64, 64);
                paint.dispose();
                javax.imageio.ImageIO.write(photo, "jpg", file);
            } else {
                file.write(TAKEN_VIDEO);
            }
        }
        shadowOf(current).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Whether the image view comes to show, within 20 s, the photo answerCamera took: Glide has put what it loaded from
     * the address the app asked for into the view, and that address serves the photo (its orange middle, not the
     * stand-in's grey placeholder). Robolectric's legacy graphics keep no pixels through Glide's scaling, so the
     * address's bytes are read, as the view got them.
     */
    public boolean showsTakenPhoto(android.widget.ImageView view) throws IOException, ReflectiveOperationException {
        java.awt.image.BufferedImage photo = loadedPicture(view);
        if (photo == null) {
            return false;
        }
        int middle = photo.getRGB(photo.getWidth() / 2, photo.getHeight() / 2);
        return (middle >> 16 & 0xff) > 200 && (middle & 0xff) < 80;
    }

    /**
     * Whether the image view comes to show, within 20 s, a picture Glide loaded from the address the app asked for, and
     * that address serves a picture (a whole address, with its site in front).
     */
    public boolean showsLoadedPicture(android.widget.ImageView view) throws IOException, ReflectiveOperationException {
        return loadedPicture(view) != null;
    }

    /** Taps play on the shown screen's (first) video player and returns the address it hands the platform's player. */
    public String playedVideo() {
        ViewGroup player = current().findViewById(R.id.custom_videoplayer_standard);
        player.performClick();
        return shadowOf((android.widget.VideoView) player.getChildAt(0)).getVideoURIString();
    }

    /** Whether the address (a played video's) serves the video answerCamera took, not the stand-in's placeholder. */
    public static boolean servesTakenVideo(String address) throws IOException {
        try (java.io.InputStream served = java.net.URI.create(address).toURL().openStream()) {
            return Arrays.equals(TAKEN_VIDEO, served.readAllBytes());
        }
    }

    /** The picture read from the address Glide loaded into the view once it has put it there (within 20 s), else null. */
    private java.awt.image.BufferedImage loadedPicture(android.widget.ImageView view) throws IOException, ReflectiveOperationException {
        for (int i = 0; i < 400; i++) {
            Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            if (request instanceof com.bumptech.glide.request.Request && ((com.bumptech.glide.request.Request) request).isComplete()
                    && view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
                java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
                model.setAccessible(true);
                return javax.imageio.ImageIO.read(java.net.URI.create(String.valueOf(model.get(request))).toURL());
            }
            step();
        }
        return null;
    }

    /** In an outcome picker, scrolls to the outcome and ticks its row's checkbox. */
    public void tickOutcome(String outcome) {
        View row = scrollToText(outcome);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.layout_aol_selector_item_checkbox).performClick();
    }

    /** Grants the camera, picks it in the shown screen's media sheet and answers it with a small file of the kind. */
    public void takeWithCamera(String kind) throws IOException, ReflectiveOperationException {
        grantCamera();
        current.findViewById(R.id.photo_upload_view).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_camera).performClick();
        answerCamera(kind);
        settle();
    }
}
