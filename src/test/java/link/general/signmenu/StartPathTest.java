/*
 * Drives the app's start path under Robolectric through an AppDriver that each test opens in
 * try-with-resources, so the driver is closed even when an assertion fails. The tests cover a
 * staff login that creates a PIN, a parent who owes a signature, a rejected password, PIN reuse on
 * later starts with a switch of user, and the tablet layout. Later calls depend on state left by
 * earlier calls on the same driver. A PIN created earlier decides which screen start() shows next,
 * and a setting saved by staff changes what a parent sees.
 */
package link.general.signmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import link.admin_side.mainmenu.MainMenuAdminActivity;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.MainMenuUtils;
import link.parent_side.manage.MainMenuParentActivity;
import link.parent_side.signatures_required.SignaturesRequiredOverviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start path, through the app's own screens, against the backend stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void staffLoginCreatesPinAndReachesAdminMenu() throws Exception {
        try (AppDriver app = new AppDriver()) {
            // With nothing stored yet, the first screen must be the login screen; the cast on the
            // next line relies on this check.
            assertTrue(app.start() instanceof LoginActivity);
            LoginActivity login = (LoginActivity) app.current();
            // the three fields show their labels (TextInputField adds ":" to the one being typed in)
            assertEquals("Domains", String.valueOf(login.edtDomain.getTextInputLayout().getHint()).replace(":", ""));
            // Each hint is passed through replace(":", "") so the label compares equal whether or
            // not its field has focus.
            assertEquals("Username", String.valueOf(login.edtUserName.getTextInputLayout().getHint()).replace(":", ""));
            assertEquals("Password", String.valueOf(login.edtPassword.getTextInputLayout().getHint()).replace(":", ""));
            app.login("manager", "manager123");
            // A first staff login has no PIN yet, so it leads to the PIN setup screen rather than
            // to a menu.
            assertTrue(app.follow() instanceof PinActivity);
            // The bullet is looked up before any key is pressed, so the same view is checked
            // before and after Delete.
            ImageView firstBullet = app.current().findViewById(R.id.imgBullet1);
            app.pin("7"); // a digit fills the first bullet, and the Delete key takes it off again
            // getCreatedFromResId gives the drawable resource the image was built from, so full
            // and empty bullets are told apart by resource id rather than by pixels.
            assertEquals(R.drawable.circle_pin_full, shadowOf(firstBullet.getDrawable()).getCreatedFromResId());
            app.tapKey(R.id.cancel);
            assertEquals(R.drawable.circle_pin_empty, shadowOf(firstBullet.getDrawable()).getCreatedFromResId());
            // The same PIN goes in twice: the first entry sets it and the second confirms it. A
            // mismatch would keep the PIN screen showing, and the menu check below would fail.
            app.pin("2580"); // the keypad's last row is scrolled onto the phone's screen
            app.pin("2580");
            assertTrue(app.follow() instanceof MainMenuAdminActivity);
            // The settings are opened with the intent the menu utilities build from a
            // pipe-separated section and item key, not by tapping through the menu.
            app.current().startActivity(MainMenuUtils.getIntentForAdminMenu(app.current(), "app_settings|global_settings"));
            app.follow();
            app.back(); // the menu, paused under the settings, is resumed
            // A null active network makes the shadowed ConnectivityManager report no connection;
            // the broadcast below lets registered receivers notice the change.
            shadowOf(app.current().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            app.current().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE")); // the network drops
            app.dialogMessage();
            // The connection warning is read from the dialog's title, not from its message.
            assertEquals("Please check your internet connection", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        }
    }

    @Test
    public void parentLoginReachesParentMenu() throws Exception {
        try (AppDriver app = new AppDriver()) {
            // signIn covers login and PIN for the manager in one call, leaving the admin menu
            // showing.
            app.signIn("manager", "manager123", "1234"); // the manager has the setting force parents' signatures
            app.current().startActivity(MainMenuUtils.getIntentForAdminMenu(app.current(), "app_settings|global_settings"));
            app.follow();
            // The selector is filled from the server's answer, so the test waits for that answer
            // before choosing.
            app.waitForAnswers(); // the settings show once they have come
            app.pick(R.id.general_force_signatures_selector, "Yes");
            app.tapText("Save");
            app.settle();
            // A PIN now exists, so start() shows the manager's PIN screen; pressing back there
            // returns to the login form so another account can sign in.
            app.start().onBackPressed(); // from the manager's PIN screen back to the login
            app.follow();
            app.login("parent.patel", "parent456");
            app.follow();
            assertEquals("Skip", String.valueOf(((TextView) app.current().findViewById(R.id.skip)).getText()));
            app.tapKey(R.id.skip); // no PIN set up
            assertTrue(app.follow() instanceof MainMenuParentActivity);
            // The parent menu moves on to the signatures overview by itself, because of the
            // setting saved above and the signature this parent owes.
            assertTrue(app.follow() instanceof SignaturesRequiredOverviewActivity); // she owes a signature
            app.waitForText("Isla Patel");
            app.waitForText("Signature required 1");
            app.tapShownText("Isla Patel");
            app.follow();
            app.waitForText("Permissions Outings and photographs");
        }
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.start();
            app.login("manager", "not-the-password");
            // The dialog text is the server's rejection message, and the login screen stays in
            // front.
            assertEquals("Username and password do not match or you do not have an account yet.", app.dialogMessage());
            assertTrue(app.current() instanceof LoginActivity);
        }
    }

    @Test
    public void createdPinLogsInOnTheNextStart() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.start();
            app.login("practitioner", "practitioner123");
            app.follow();
            app.pin("1357");
            app.pin("1357");
            app.follow();
            app.settle();
            // Because the PIN created above is stored, a new start opens the PIN screen instead of
            // the login screen.
            assertTrue(app.start() instanceof PinActivity);
            app.pin("9999");
            app.settle();
            assertTrue(app.current() instanceof PinActivity); // a wrong PIN: the bullets shake and clear
            app.pin("1357");
            // The offer appears only after a correct PIN; the wrong entry before it produced no
            // dialog.
            assertEquals("Do you want to sign in with your fingerprint next time?", app.dialogMessage());
            // button1 is the dialog's positive button and button2 its negative one. Accepting
            // leads to the screen-lock notice, because the emulated device has no secure lock, and
            // that notice is then dismissed.
            app.answerDialog(android.R.id.button1);
            assertEquals("Set up a secure screen lock in the device settings to use your fingerprint.", app.dialogMessage());
            app.answerDialog(android.R.id.button2);
            assertTrue(app.follow() instanceof MainMenuAdminActivity);
            app.settle();
            assertTrue(app.start() instanceof PinActivity);
            app.pin("1357");
            // The second PIN login goes straight to the menu, which shows the first answer was
            // stored.
            assertTrue(app.follow() instanceof MainMenuAdminActivity); // the answer is kept: no second offer
            // The manager signing in on the same driver becomes the last user, which decides whose
            // PIN screen restart() opens.
            app.signIn("manager", "manager123", "1234"); // the last to sign in on this device
            // restart() must land on the PIN screen, because the manager already has a PIN on this
            // device.
            assertTrue(app.restart() instanceof PinActivity);
            ((LeftAvatarCard) app.current().findViewById(R.id.lac_pin_login_chosen_user)).getButton2View().performClick();
            app.tapInDialog("Tom Walker");
            app.tapKey(R.id.skip); // reset his PIN, then go back to it
            // follow() returns the screen reached after skipping, and pressing back on it leads
            // back to the PIN screen.
            app.follow().onBackPressed();
            assertTrue(app.follow() instanceof PinActivity);
            app.settle();
            // The texts passed as the failure message show what the screen held if the name is
            // missing.
            assertTrue(app.texts().toString(), app.texts().contains("Tom Walker"));
        }
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletOpensBothMenusInWebViewMode() throws Exception {
        // Reflection reaches AppConfig's private static flags, so they can be cleared for this
        // device and cleared again afterwards.
        Field tablet = AppConfig.class.getDeclaredField("isTabletMode");
        Field webViewMode = AppConfig.class.getDeclaredField("isWebViewMode");
        tablet.setAccessible(true);
        webViewMode.setAccessible(true);
        tablet.set(null, null); // AppConfig keeps what it read first in this JVM: let it read this device
        webViewMode.set(null, null);
        // The finally block clears both flags even when an assertion fails, so later tests read
        // their own device instead of this tablet one.
        try {
            try (AppDriver app = new AppDriver()) {
                // Each account gets its own driver, so the parent's sign-in starts without the
                // manager's stored state.
                MainMenuAdminActivity menu = (MainMenuAdminActivity) app.signIn("manager", "manager123", "1234");
                // A visible custom view in the action bar is what the test checks for in this
                // tablet, web-view layout.
                assertTrue(menu.getSupportActionBar().getCustomView().isShown());
            }
            try (AppDriver app = new AppDriver()) {
                MainMenuParentActivity menu = (MainMenuParentActivity) app.signIn("parent.brown", "parent123", "2468");
                assertTrue(menu.getSupportActionBar().getCustomView().isShown());
            }
        } finally {
            tablet.set(null, null);
            webViewMode.set(null, null);
        }
    }
}
