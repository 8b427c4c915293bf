/*
 * Drives the app end to end as a parent through an AppDriver, switching to staff on the same
 * driver where a check needs records they create or read. Each test opens its driver in
 * try-with-resources, so it is closed when the test ends, even on a failed assertion. Steps run in
 * a strict order: sign in, open a menu, then follow or settle on each screen the previous tap
 * starts. Date pickers are driven by opening one and at once taking Robolectric's latest dialog,
 * so nothing else may open a dialog in between.
 */
package link.parent_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.parent_side.manage.MainMenuParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Parent jobs, against the backend stand-in's records (stubs/server/seed*.json). */
@RunWith(RobolectricTestRunner.class)
public class ParentJobsTest {

    @Test
    public void diaryHomeShowsTheParentsChildAndWhatNeedsSigning() throws Exception {
        try (AppDriver app = new AppDriver()) {
            // The staff steps come first so that the photo exists when the parent signs in on this
            // same driver; the check for today's date further down relies on it.
            app.signIn("manager", "manager123", "1234"); // the staff take a photo of Oliver today, for his diary
            app.openAdminMenu("galleries|photo");
            app.tapText("Oliver Brown");
            app.follow();
            app.takeWithCamera("jpg");
            // The screen's button is pressed while the capture screen is still current; back()
            // afterwards leaves that screen.
            app.current().findViewById(R.id.button).performClick();
            app.back();
            app.signIn("parent.brown", "parent123", "2468");
            app.waitForText("Amelia Brown");
            app.waitForText("Need signature:5"); // with "Walks and trips", which staff assigned to her
            app.tapText("Attention");
            View row = app.scrollToText("Medicine consent form");
            // Climbs from the matched text to the direct child of the RecyclerView, which is the
            // whole row. The loop assumes the text sits inside a RecyclerView, because the cast
            // fails once a parent is no longer a View.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            assertTrue(row.getHeight() < ((View) row.getParent()).getHeight()); // a row, not the list's height
            // The report has to be absent from the Attention items, so the tab must not list every
            // record.
            assertFalse(app.texts().contains("Autumn term report"));
            app.tapText("Signatures");
            app.settle(); // the tab's own load of the list
            View sign = app.scrollToText("Walks and trips");
            while (!(sign.getParent() instanceof RecyclerView)) {
                sign = (View) sign.getParent();
            }
            RecyclerView signs = (RecyclerView) sign.getParent();
            // The counter is looked up inside the elementSign block, so a tvCounter in another
            // block cannot be picked up.
            TextView counter = app.current().findViewById(R.id.elementSign).findViewById(R.id.tvCounter);
            assertEquals(String.valueOf(counter.getText()), String.valueOf(signs.getChildCount())); // Amelia's 5, each laid out
            for (int i = 0; i < signs.getChildCount(); i++) { // one below the other, each reading Amelia's name
                // When i is 0 the check short-circuits, so only later rows compare their top with
                // the bottom of the row before. This proves that no two laid-out rows overlap.
                assertTrue(i == 0 || signs.getChildAt(i).getTop() >= signs.getChildAt(i - 1).getBottom());
                assertEquals("Amelia Brown", String.valueOf(((TextView) signs.getChildAt(i).findViewById(R.id.tvDesc)).getText()));
            }
            app.current().findViewById(R.id.base_flexible_header_date_picker_label).performClick();
            // The label click has just opened the picker, so it is the latest dialog. updateDate
            // followed by the positive button applies the day as a user would.
            DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
            day.updateDate(2026, Calendar.DECEMBER, 12);
            day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.tapText("Brief");
            // The expected figure is the two feeds in imperial fluid ounces: 270 ml / 28.41 ≈
            // 9.50.
            app.waitForText("Quantity:9.5 oz"); // 150 ml + 120 ml
            app.current().findViewById(R.id.elementInvoice).performClick();
            app.waitForText("Amount £913.00"); // in the invoice's currency
            app.current().findViewById(R.id.childSelector).performClick(); // Oliver's day of his diary video
            // The selector is awaited as a result-returning screen, and back() after the child is
            // tapped returns to the diary with that child chosen.
            app.followForResult();
            app.tapText("Oliver Brown");
            app.back();
            app.current().findViewById(R.id.base_flexible_header_date_picker_label).performClick();
            day = (DatePickerDialog) ShadowDialog.getLatestDialog();
            day.updateDate(2026, Calendar.DECEMBER, 3);
            day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Settles before tapping the media element so that this day's records have loaded.
            app.settle();
            app.current().findViewById(R.id.elementMedia).performClick();
            app.settle();
            assertTrue(app.showsLoadedPicture(app.current().findViewById(R.id.ivMedia))); // the video's picture
            app.current().findViewById(R.id.ivMedia).performClick();
            app.follow();
            // Cast to the player library's standard view to reach its thumbnail image.
            assertTrue(app.showsLoadedPicture(((fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard) app.current().findViewById(R.id.custom_videoplayer_standard)).ivThumb));
            // The exact address handed to the player is expected, with its query string included
            // and unchanged.
            assertEquals("https://sunflowers.kidsportal.example/images/sted/videos/302/singing.mp4?ctxfcghjdthm", app.playedVideo());
            app.back();
            app.current().findViewById(R.id.base_flexible_header_date_picker_label).performClick(); // today: the staff's photo
            day = (DatePickerDialog) ShadowDialog.getLatestDialog();
            java.util.Calendar today = java.util.Calendar.getInstance();
            // The date comes from Calendar.getInstance, so it is the run's own day, the same day
            // as the photo taken at the start of the test.
            day.updateDate(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
            day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle();
            android.widget.ImageView photo = app.current().findViewById(R.id.ivMedia);
            assertTrue(app.showsTakenPhoto(photo)); // from its own address, not the stand-in's placeholder
            photo.performClick();
            app.follow();
            assertTrue(app.showsTakenPhoto(app.current().findViewById(R.id.photoItem)));
            app.back();
            ((MainMenuParentActivity) app.current()).onAppSettingsClick(); // the drawer's settings button
            app.tapInDialog("Connections");
            app.follow();
            app.waitForText("Emma Brown");
            // texts() only reads what is shown at that moment, so the screen is settled before the
            // subtitle is looked up.
            app.settle();
            assertTrue(app.texts().contains("Parent")); // the account's subtitle: a parent, of no position
        }
    }

    @Test
    public void authorisedPersonsListsTheChildsCollector() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("legal|authChild");
            app.waitForText("Mary Brown");
            // The relationship label and its value are expected in one text.
            app.waitForText("Relationship Grandmother");
        }
    }

    @Test
    public void bottleFeedsOpenOnTheChildsMonth() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("daily|bottles");
            app.waitForText("Bottle feeds of Amelia Brown");
            app.current().findViewById(R.id.base_fab).performClick();
            app.settle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            NumberPicker amount = sheet.findViewById(R.id.fragment_bottom_dialog_input_time_notes_data_picker);
            // NumberPicker.setValue does not notify the listener. So the listener stored on the
            // shadow is called with old 0 and new 5, and the sheet takes the value as if the wheel
            // had turned.
            amount.setValue(5); // as the wheel turned to "2.5 oz"
            Shadows.shadowOf(amount).getOnValueChangeListener().onValueChange(amount, 0, 5);
            sheet.findViewById(R.id.fragment_bottom_dialog_input_time_notes_submit).performClick();
            app.settle();
            // scrollToText finds the new row by the prefix of its text, with the time left out.
            app.scrollToText("2.5 oz at ");
        }
    }

    @Test
    public void trackerPushOpensTheSnapshot() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            // The order matters: the push for another parent's user id is tapped first, then the
            // push for this parent.
            for (String uid : new String[]{"202", "201"}) { // Isla Patel's parent's push, then this parent's
                app.tapPush("{\"a\":\"adminSaveProgressTracker\",\"txt\":\"A new progress tracker\",\"h\":\"sunflowers.kidsportal.example\",\"opt\":{\"id\":\"2\",\"uid\":\"" + uid + "\"}}");
                // instanceof binds tighter than ==, so this asserts (the screen is the main menu)
                // == (uid is 202). For 202 the push must leave the user on the main menu. For 201
                // it must open some other screen.
                assertTrue(app.follow() instanceof MainMenuParentActivity == uid.equals("202"));
            }
            // By now only the 201 push has opened a screen, so this text is read from that screen.
            app.waitForText("Emerging"); // the summer snapshot's mark (the current tracker has it achieved)
        }
    }
}
