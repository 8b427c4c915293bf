/*
 * Drives the app under Robolectric through an AppDriver, which signs in, opens admin menu items by
 * their "section|item" ids, taps views and reads the texts on screen. The tests cover the staff
 * live feed, editing administrators, push settings, saved accounts and the main menu's drawer. The
 * feed test also calls the backend over HTTP as a second signed-in device and then refreshes the
 * screen to pick up those changes. The rows and texts helpers turn a list or a view tree into
 * plain strings, so that order and adjacency can be checked with regular expressions. Each test
 * owns one driver, opened in try-with-resources and closed even when an assertion fails.
 */
package link.admin_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;
import link.general.utils.MainMenuUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Staff live feed, administrators and app settings, against the backend stand-in's records. */
@RunWith(RobolectricTestRunner.class)
public class FeedShellJobsTest {

    /**
     * Adds a comment to a feed post and deletes it. Then posts five more and checks that each
     * shows once and in order. After records added by another device, it checks how comments
     * collapse and expand, and that the Edited filter hides the unedited post.
     */
    @Test
    public void liveFeedShowsTheEntryAndTakesAComment() throws Exception {
        try (AppDriver app = new AppDriver()) {
            // The third argument is the PIN; other tests later type the same value through app.pin
            // for this account.
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("daily|live_feed");
            app.scrollToText("Amelia painted a snowman");
            app.tapText("Comment");
            // The helper sets the text directly on the field's inner edit box, so no key events
            // are sent.
            type(app, R.id.edtComment, "Lovely work, Amelia");
            ((TextInputField) app.current().findViewById(R.id.edtComment)).getRightImageBtn().performClick();
            app.settle();
            // Climbs from the comment's text view to the first ancestor that holds a remove icon,
            // which is that comment's own row.
            View comment = app.scrollToText("Lovely work, Amelia");
            while (comment.findViewById(R.id.ivRemove) == null) {
                comment = (View) comment.getParent();
            }
            comment.findViewById(R.id.ivRemove).performClick();
            // button1 is the dialog's positive button, which confirms the deletion.
            app.answerDialog(android.R.id.button1);
            app.settle();
            assertFalse(app.texts().contains("Lovely work, Amelia"));
            app.tapText("Comment"); // the feed's last post: five comments, each shown once, in order
            // Each comment is waited for on screen before the next is typed, so the server
            // receives them in a fixed order: note 1 through note 5.
            for (int n = 1; n <= 5; n++) {
                type(app, R.id.edtComment, "Snowman note " + n);
                View send = ((TextInputField) app.current().findViewById(R.id.edtComment)).getRightImageBtn();
                if (n < 5) {
                    send.performClick();
                } else { // the last one while the list's end asks for older posts
                    // The send button is passed in and tapped while the list's loading row is
                    // showing, so the new comment and the paging request overlap.
                    app.tapWhileLoadingRowShows(app.current().findViewById(R.id.swipeRefreshLayout).findViewById(R.id.rvList), send);
                }
                app.waitForText("Snowman note " + n);
            }
            // Takes up to 20 rows, one line each, starting from the list's top.
            String snowman = rows(app.current().findViewById(R.id.swipeRefreshLayout).findViewById(R.id.rvList), 20);
            // Without MULTILINE, the final $ matches only at the end of the string, so "Hide
            // comments" must be the last row collected. Because ".*" never crosses a line break,
            // the post and notes 1 to 5 must sit on consecutive rows, with no note repeated
            // between them.
            assertTrue(snowman, Pattern.compile("snowman.*\n.*Snowman note 1.*\n.*note 2.*\n.*note 3.*\n.*note 4.*\n.*note 5.*\n.*Hide comments[^\n]*$")
                    .matcher(snowman).find());
            // meanwhile another device records three bottle feeds and comments five times on each
            String token = "&access_token=" + new JSONObject(standIn("login&task=login&username=practitioner&password=practitioner123"))
                    .getJSONObject("data").getString("accessToken");
            // One bottle record for each of three child ids, 301 to 303.
            for (String child : new String[] {"301", "302", "303"}) {
                standIn("bottles&task=bottles_add&drunk=90&time=10:15&child_id=" + child + token);
            }
            // The first three entries of get_feed are used as the three new bottle posts.
            JSONArray feed = new JSONObject(standIn("feed&task=get_feed" + token)).getJSONArray("data");
            for (int post = 0; post < 3; post++) {
                for (int n = 1; n <= 5; n++) {
                    // A "+" in the query decodes to a space, so post 0, note 1 becomes the comment
                    // "Bottle note 01".
                    standIn("feed&task=add_comment&comment=Bottle+note+" + post + n + "&id=" + feed.getJSONObject(post).getString("id") + token);
                }
            }
            SwipyRefreshLayout pull = app.current().findViewById(R.id.swipeRefreshLayout);
            Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener"); // as a pull from the top
            // setAccessible lets the test read the listener field whatever its declared access, so
            // onRefresh can be called without a drag gesture.
            listener.setAccessible(true);
            ((SwipyRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh(SwipyRefreshLayoutDirection.TOP);
            app.settle();
            RecyclerView list = pull.findViewById(R.id.rvList);
            String rows = rows(list, 17); // the list head, the day, and each new post with its comment rows
            // Each post has five comments, but only the first three are listed, followed by a row
            // offering the remaining 5 - 3 = 2.
            for (int post = 0; post < 3; post++) {
                assertTrue(rows, Pattern.compile("Bottle note " + post + "1.*\n.*Bottle note " + post + "2.*\n.*Bottle note " + post
                        + "3.*\n.*Show 2 more comments").matcher(rows).find());
            }
            app.tapText("Show 2 more comments");
            rows = rows(list, 19);
            // The named group p captures the post digit and \k<p> repeats it, so all five notes
            // must belong to the same post that was expanded.
            assertTrue(rows, Pattern.compile("Bottle note (?<p>\\d)1.*\n.*note \\k<p>2.*\n.*note \\k<p>3.*\n.*note \\k<p>4.*\n.*note \\k<p>5.*\n.*Hide comments")
                    .matcher(rows).find());
            app.tapText("Filters");
            // follow moves the driver onto the screen the tap started, so current() finds the
            // Filters form.
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.edtAction)).getEditField().performClick();
            app.settle();
            // The action picker is a bottom-sheet dialog; the loop clicks every position whose
            // item equals "Edited".
            ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_list);
            for (int i = 0; i < actions.getCount(); i++) {
                if ("Edited".equals(actions.getItemAtPosition(i))) {
                    Shadows.shadowOf(actions).performItemClick(i);
                }
            }
            app.current().findViewById(R.id.btnApply).performClick();
            app.back();
            // After the filter is applied, the feed's summary text includes "Edited, ", and the
            // unedited post must be gone.
            app.waitForText("Edited, ");
            assertFalse(app.texts().contains("Amelia painted a snowman"));
        }
    }

    /**
     * Edits the second administrator: job, date of birth, room, last name and photo. A malformed
     * email is refused first. The saved values are then checked on the list card and on the
     * reopened form.
     */
    @Test
    public void administratorsListTheStaffAndSaveAnEdit() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("staff|administrators");
            app.waitForText("Sarah Collins");
            app.tapText("Tom Walker");
            app.follow();
            app.waitForText("practitioner");
            app.waitForText("Toddlers");
            type(app, R.id.activity_manage_admin_job, "Room leader");
            ((TextInputField) app.current().findViewById(R.id.activity_manage_admin_dob)).getEditField().performClick();
            ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1993, java.util.Calendar.NOVEMBER, 4);
            app.answerDialog(android.R.id.button1);
            app.pick(R.id.activity_manage_admin_room, "All rooms");
            type(app, R.id.activity_manage_admin_last_name, "Walker-Smith");
            TextInputField email = app.current().findViewById(R.id.activity_manage_admin_email);
            // The current address is kept so it can be put back after the refused attempt.
            String address = String.valueOf(email.getText());
            type(app, R.id.activity_manage_admin_email, "tom.walker"); // not an address: refused, nothing sent
            app.current().findViewById(R.id.buttonAddPos).performClick();
            app.settle();
            // The app shows its toast with a custom layout, so the message is read from that
            // layout's text view.
            assertEquals("Email not valid", String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_tv)).getText()));
            // The check passes either when no dialog was ever shown or when the latest one is
            // already hidden.
            assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(app.current().isFinishing());
            // Puts the original address back so the next save passes validation.
            type(app, R.id.activity_manage_admin_email, address);
            byte[] own = savedPicture(); // the signed-in manager's saved account picture
            CommsJobsTest.takeCroppedPhoto(app); // a new photo of Tom
            // Save is followed by two dialogs, and each is answered with its positive button.
            app.current().findViewById(R.id.buttonAddPos).performClick();
            app.answerDialog(android.R.id.button1);
            app.answerDialog(android.R.id.button1);
            app.back();
            // Finding the card by the new last name shows that the last-name change was saved.
            app.tapCardMenu(app.waitForText("Tom Walker-Smith"));
            app.settle();
            // texts() appends a space after each text view, so the label "Room: " and the value
            // "All rooms" read together as "Room: All rooms ".
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Room: All rooms "));
            app.tapInDialog("Edit");
            app.follow();
            // The date picked above (1993, NOVEMBER, 4) is shown on the form in this format.
            app.waitForText("4th Nov 1993");
            org.junit.Assert.assertArrayEquals(own, savedPicture()); // Tom's photo is not put on the manager's account
        }
    }

    /** The picture saved on this device for the signed-in account. */
    private static byte[] savedPicture() {
        // Reads the admins table through the content provider for the row whose id is
        // TotalApp.AID. moveToFirst must succeed, so the test fails if that row is missing. The
        // cursor is closed by try-with-resources.
        try (android.database.Cursor row = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().query(
                link.general.database.BabysContentProvider.CONTENT_URI_ADMINS, null,
                link.general.database.BabysDataBase.COLUMN_ADMIN_ID + " = ?", new String[]{link.general.TotalApp.AID}, null)) {
            assertTrue(row.moveToFirst());
            return row.getBlob(row.getColumnIndexOrThrow(link.general.database.BabysDataBase.COLUMN_ADMIN_IMAGE));
        }
    }

    /**
     * Tries to save the second administrator with the signed-in manager's own username, and
     * expects an error toast while the form stays open.
     */
    @Test
    public void administratorEditWithATakenUsernameIsRefused() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("staff|administrators");
            app.tapText("Tom Walker");
            app.follow();
            app.waitForText("practitioner");
            type(app, R.id.activity_manage_admin_username, "manager");
            type(app, R.id.activity_manage_admin_job, "Room leader");
            ((TextInputField) app.current().findViewById(R.id.activity_manage_admin_dob)).getEditField().performClick();
            // Accepts the date picker's current date unchanged.
            app.answerDialog(android.R.id.button1);
            app.current().findViewById(R.id.buttonAddPos).performClick();
            app.answerDialog(android.R.id.button1);
            app.answerDialog(android.R.id.button1);
            app.settle();
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_tv);
            assertEquals("The username manager is already taken.", String.valueOf(toast.getText()));
            assertFalse(app.current().isFinishing());
        }
    }

    /**
     * Unticks the accident notification and saves. On reopening Settings, the box must still be
     * unticked. The profile form's field hints are then checked in order.
     */
    @Test
    public void pushSettingsSaveTheStaffsChoice() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.current().findViewById(R.id.btnSettings).performClick();
            app.follow();
            CheckBox accidents = accidentsBox(app);
            assertTrue(accidents.isChecked());
            accidents.performClick();
            app.current().findViewById(R.id.buttonSave).performClick();
            app.settle();
            app.back();
            app.current().findViewById(R.id.btnSettings).performClick();
            app.follow();
            assertFalse(accidentsBox(app).isChecked());
            app.back();
            app.openDrawer().findViewById(R.id.lsm_header_settings).performClick(); // the settings sheet's profile: each value labelled
            app.tapInDialog("My Profile");
            app.follow();
            app.waitForText("Sarah");
            // The form is the parent of the domain field. Child 0 is not a field, so label i
            // belongs to child i + 1.
            ViewGroup form = (ViewGroup) app.current().findViewById(R.id.activity_profile_manage_domain).getParent();
            String[] labels = {"Domains", "Username", "First name", "Last name", "Email", "Password", "Verify password"};
            for (int i = 0; i < labels.length; i++) {
                // Hints may carry ":" or "*" marks; for example "Username*:" reduces to
                // "Username".
                assertEquals(labels[i], String.valueOf(((TextInputField) form.getChildAt(i + 1)).getHintValue()).replaceAll("[:*]", ""));
            }
            // Child 2 is the Username field, which shows the signed-in account's username.
            assertEquals("manager", String.valueOf(((TextInputField) form.getChildAt(2)).getText()));
        }
    }

    private static CheckBox fingerprintBox(AppDriver app, String name) {
        // The row is taken as the grandparent of the name's text view, and its checkbox is looked
        // up inside that row.
        View row = (View) app.waitForText(name).getParent().getParent();
        return row.findViewById(R.id.checkBox);
    }

    private static CheckBox accidentsBox(AppDriver app) {
        // Finds the accident row's checkbox the same way, as the grandparent of its label.
        View row = (View) app.waitForText("When an accident is recorded").getParent().getParent();
        return row.findViewById(R.id.checkBox);
    }

    /**
     * Five wrong PINs lock PIN entry. The manager then signs in by password and sets a new PIN.
     * The fingerprint choice moves from one saved account to another, and a saved account is then
     * removed.
     */
    @Test
    public void savedAccountsListTheSignedInAccountAndRemoveAnother() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("practitioner", "practitioner123", "1357");
            app.start();
            // Five attempts with "0000", each settled, so the lock message has appeared by the
            // time the loop ends.
            for (int attempt = 0; attempt < 5; attempt++) {
                app.pin("0000");
                app.settle();
            }
            assertEquals("Incorrect PIN. Log in with your password or reset your PIN.", app.dialogMessage());
            app.answerDialog(android.R.id.button1);
            app.follow();
            app.submitLogin(AppDriver.SUBDOMAIN, "manager", "manager123");
            app.follow();
            // The PIN is entered twice before the main menu opens.
            app.pin("1234");
            app.pin("1234");
            app.follow();
            app.settle();
            // Opens the admin menu item directly from the intent that MainMenuUtils builds,
            // without going through the drawer.
            app.current().startActivity(MainMenuUtils.getIntentForAdminMenu(app.current(), "app_settings|fingerprint"));
            app.follow();
            app.waitForText("Sarah Collins");
            CheckBox tomsBox = fingerprintBox(app, "Tom Walker");
            CheckBox sarahsBox = fingerprintBox(app, "Sarah Collins");
            // The second account's box is ticked first, so that the switch to the manager's box
            // can be seen.
            if (!tomsBox.isChecked()) tomsBox.performClick();
            sarahsBox.performClick(); // one account at a time: Sarah's takes over from Tom's
            assertTrue(sarahsBox.isChecked());
            assertFalse(tomsBox.isChecked());
            app.current().startActivity(MainMenuUtils.getIntentForAdminMenu(app.current(), "app_settings|connections"));
            app.follow();
            app.waitForText("Sarah Collins");
            // Climbs from the name to the first ancestor that holds the row's third right-hand
            // button, and clicks it to remove that account.
            View tom = (View) app.waitForText("Tom Walker").getParent();
            while (tom.findViewById(R.id.lac_right_btn3) == null) {
                tom = (View) tom.getParent();
            }
            tom.findViewById(R.id.lac_right_btn3).performClick();
            app.current().findViewById(R.id.btnSave).performClick();
            app.settle();
            app.waitForText("Sarah Collins");
            assertFalse(app.texts().contains("Tom Walker"));
        }
    }

    /**
     * A search with no match shows the empty message. Closing the search restores the drawer's
     * rows, and sections still open on the first tap afterwards.
     */
    @Test
    public void drawerSearchWithNoMatchSaysSoAndTheMenuOpensAfterIt() throws Exception {
        try (AppDriver app = new AppDriver()) {
            View menu = drawer(app);
            RecyclerView drawer = menu.findViewById(R.id.rvList);
            // The row count before the search, to compare with the count after it is closed.
            int rows = drawer.getAdapter().getItemCount();
            menu.findViewById(R.id.lsm_header_search_open).performClick();
            EditText search = menu.findViewById(R.id.lsm_header_search);
            for (String typed : new String[] {"Vis", "Visitors", "Visitorsx"}) { // a search a letter or two at a time
                search.setText(typed);
                app.settle();
            }
            app.waitForText("Nothing matches your search");
            menu.findViewById(R.id.lsm_header_search_close).performClick();
            app.settle();
            // Closing the search must bring back exactly the rows shown before it.
            assertEquals(rows, drawer.getAdapter().getItemCount());
            app.drawerRow(drawer, "setting").performClick(); // the section the search had opened
            app.settle();
            assertTrue(drawer.getAdapter().getItemCount() > rows); // opens at the first tap
            app.openAdminMenu("visitors|overview_regular"); // Settings open: Visitors, then Regular visitors, in the drawer
            app.waitForText("Peter Mills");
            app.openAdminMenu("accidents|locations_overview"); // with Visitors open: Medical, Accidents, Locations
            app.waitForText("Garden");
        }
    }

    /**
     * Reads the drawer's badges: a right badge on the accidents row, a left badge on the
     * authorised-collectors row, and an empty badge on private messages.
     */
    @Test
    public void controlCentreCountsTheRecordsInTheDrawer() throws Exception {
        try (AppDriver app = new AppDriver()) {
            RecyclerView drawer = drawer(app).findViewById(R.id.rvList);
            app.drawerRow(drawer, "medical").performClick();
            app.settle();
            // Each section is opened first, so that its child rows exist in the drawer.
            View accidents = app.drawerRow(drawer, "medical|accidents"); // the seed's accident nobody has signed
            assertEquals("1", String.valueOf(((TextView) accidents.findViewById(R.id.lsm_item_right_badge)).getText()));
            app.drawerRow(drawer, "parents").performClick();
            app.settle();
            View collectors = app.drawerRow(drawer, "parents|authorised"); // the seed's collector not yet verified
            assertEquals("1", String.valueOf(((TextView) collectors.findViewById(R.id.lsm_item_left_badge)).getText()));
            View messages = app.drawerRow(drawer, "parents|pm"); // the seed's unread messages are another member's
            // An empty string means no count is shown for this account.
            assertEquals("", String.valueOf(((TextView) messages.findViewById(R.id.lsm_item_right_badge)).getText()));
        }
    }

    /** Signs the manager in and opens the menu's drawer (the menu's own screen has lists and a search of its own). */
    private static View drawer(AppDriver app) {
        app.signIn("manager", "manager123", "1234");
        return app.openDrawer();
    }

    /** The list's first rows as they come on screen, a row's shown texts to a line, scrolled down a screen at a time. */
    private static String rows(RecyclerView list, int count) {
        // Collects rows in adapter order until it has min(count, item count) of them. With count
        // 17 and 40 items it stops at 17; with 10 items it stops at 10. The screen counter caps
        // the number of passes, so a row that never attaches cannot loop forever.
        List<String> rows = new ArrayList<>();
        for (int screen = 0; screen < count && rows.size() < Math.min(count, list.getAdapter().getItemCount()); screen++) {
            // Scrolls the next wanted position into view, then idles the main looper for 50 ms so
            // the list lays out its children.
            list.scrollToPosition(rows.size());
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                // rows.size() grows inside the loop, so consecutive attached rows are all taken in
                // one pass when the children come in adapter order.
                if (list.getChildAdapterPosition(list.getChildAt(i)) == rows.size()) {
                    // Line breaks inside a row become spaces, so each row is exactly one line,
                    // which the regex checks rely on.
                    rows.add(texts(list.getChildAt(i)).replace('\n', ' '));
                }
            }
        }
        return String.join("\n", rows);
    }

    private static String texts(View view) {
        // Walks the tree depth first, adding the text of each shown TextView (EditText and Button
        // included) followed by a space. isShown also requires every ancestor to be visible.
        String texts = view instanceof TextView && view.isShown() ? ((TextView) view).getText() + " " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    /** The stand-in's answer to a staff task (controller=QUERY), as another device of the nursery asks it. */
    private static String standIn(String query) throws IOException {
        // The query is appended after controller= without any encoding, so callers must write
        // spaces as "+". The whole body is read and decoded as UTF-8.
        URL task = URI.create("https://" + AppDriver.SUBDOMAIN + ".kidsportal.example/index.php?option=com_sted_mobile&controller=" + query).toURL();
        try (InputStream answer = task.openStream()) {
            return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Sets the text on the field's inner edit box, which the screens read when they save.
     */
    private static void type(AppDriver app, int fieldId, String text) {
        ((TextInputField) app.current().findViewById(fieldId)).getEditField().setText(text);
    }
}
