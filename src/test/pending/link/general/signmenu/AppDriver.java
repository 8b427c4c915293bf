package link.general.signmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;

import org.robolectric.Robolectric;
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
        open(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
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

    /** Types the host (in engineer mode), the user name and the password, and taps the login button. */
    public void login(String user, String password) {
        LoginActivity login = (LoginActivity) current;
        View domain = login.edtDomain.getEditField();
        long now = SystemClock.uptimeMillis();
        domain.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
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

    /** Waits up to 20 s for a dialog and returns its message. */
    public String dialogMessage() {
        for (int i = 0; i < 400; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                TextView message = dialog.findViewById(android.R.id.message);
                return message != null ? String.valueOf(message.getText()) : "";
            }
            step();
        }
        throw new AssertionError("no dialog on " + current.getClass().getSimpleName());
    }

    private Activity open(Activity activity) {
        current = activity;
        reached.add(activity.getClass().getSimpleName());
        return activity;
    }

    private Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return open(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run for 50 ms of app time while the network threads get 50 ms of real time. */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() {
        server.destroy();
    }
}
