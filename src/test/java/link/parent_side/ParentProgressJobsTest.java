/*
 * Exercises the parent's progress screens against seeded records: each test signs a parent in,
 * opens one section of the parent menu and checks what the child's screens list or save. The first
 * test then signs staff in on the same driver to read back the comments the parent left. The
 * private helpers at the end carry most of the waiting: toast and showsPicture poll with settle()
 * up to ten times, and the tapping helpers climb from a shown text to its row or clickable
 * ancestor. Some tests share state with the app, such as toasts, which toast() resets after
 * reading, and the area model that one test edits.
 */
package link.parent_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Collections;

import androidx.recyclerview.widget.RecyclerView;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateFormat;
import link.parent_side.manage.MainMenuParentActivity;
import link.parent_side.progress_trackers.overview.ProgressTrackersOverviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Parent progress jobs (progress, observations, reports, checkpoints, starting points, next steps, plans). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ParentProgressJobsTest {

    @Test
    public void progressOpensTheChildsObservations() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("progress|progress");
            // Tapping the card itself, not its menu, goes straight to an area.
            tap(app, "Oliver Brown"); // the card opens the first area
            app.follow();
            app.waitForText("Turns towards familiar voices");
            app.back();
            app.tapCardMenu(app.waitForText("Oliver Brown"));
            app.tapInDialog("Literacy");
            app.follow();
            // Waits for loading to end first, so the rows have closed before one is opened again
            // by its hidden layout.
            app.waitWhileLoading(); // the rows close when the child's records arrive
            tapInRow(app, "Retells stories using own words", R.id.itemLayoutHidden);
            app.waitForText("Oliver listened to a story");
            tapInRow(app, "Retells stories using own words", R.id.tvab_btn1); // its photo
            app.follow();
            app.waitForText("Progress gallery of Oliver (Literacy)");
            app.settle();
            // The grid is looked up inside frameContainer so that another rvList on the screen is
            // not matched.
            RecyclerView grid = app.current().findViewById(R.id.frameContainer).findViewById(R.id.rvList);
            View first = grid.getChildAt(0).findViewById(R.id.gallery_item_imageView);
            View second = grid.getChildAt(1).findViewById(R.id.gallery_item_imageView);
            // The assertion message carries the measured sizes for a failing run. The cells must
            // be equal squares on one line, with three to a row: width × 3 ≤ grid < width × 4. For
            // a 1080 px grid a 360 px cell passes (1080 ≤ 1080 and 1440 > 1080).
            assertTrue(first.getWidth() + "x" + first.getHeight() + ", " + second.getWidth() + "x" + second.getHeight() + " in " + grid.getWidth(),
                    first.getWidth() == first.getHeight() && second.getWidth() == first.getWidth() && second.getHeight() == first.getHeight()
                    && first.getWidth() * 3 <= grid.getWidth() && first.getWidth() * 4 > grid.getWidth() // equal squares, three to a row
                    && grid.getChildAt(1).getTop() == grid.getChildAt(0).getTop());
            // Switches the gallery from the grid to the list, which shows the ages.
            app.current().findViewById(R.id.frameList).performClick();
            app.waitForText("Current age of Oliver");
            // The age is the text shown right after its label, because texts() keeps the order of
            // the screen.
            String ageTaken = app.texts().get(app.texts().indexOf("Age of Oliver when the photo was taken") + 1);
            assertTrue(app.texts().toString(), ageTaken.matches("\\d+ months"));
            // born 2 Jul 2021: the photos of 1 Nov 2024 and 15 Mar 2026 were taken at 39 and 56 months, as staff read them
            assertTrue(app.texts().toString(), app.texts().containsAll(java.util.List.of("39 months", "56 months")));
            // Opens the comments of the photo whose age was read above, so both screens can be
            // compared.
            app.tapText("Comments");
            app.follow();
            app.waitForText("Age of Oliver when the photo was taken");
            assertEquals(app.texts().toString(), ageTaken, // from the photo's date, as on the list
                    app.texts().get(app.texts().indexOf("Age of Oliver when the photo was taken") + 1));
            // Exactly two "N months" texts must be shown here: the current age and the age when
            // taken.
            assertEquals(app.texts().toString(), 2, app.texts().stream().filter(t -> t.matches("\\d+ months")).count());
            app.waitForText("Oliver telling a puppet story"); // the photo's description
            app.waitForText("Oliver did all the puppets' voices."); // staff's comment of 8 Dec, on its day
            String commented = String.valueOf(((TextView) app.current().findViewById(R.id.comment_item_tv_date)).getText());
            // The comment's date must be formatted with an ordinal day and "@" before the time.
            assertTrue(commented, commented.startsWith("8th Dec 2026 @ "));
            app.back();
            app.back();
            tapInRow(app, "Retells stories using own words", R.id.tvab_btn2); // its video
            app.follow();
            app.waitForText("Progress videos of Oliver");
            app.settle();
            ImageView cell = app.current().findViewById(R.id.frameContainer).findViewById(R.id.gallery_item_imageView);
            // The video's thumbnail must load as a bitmap into the grid cell.
            assertTrue(showsPicture(app, cell)); // from the video's whole address
            cell.performClick();
            app.follow();
            app.waitForText("Age of Oliver when the video was taken");
            assertTrue(app.texts().toString(), ((TextView) app.current().findViewById(R.id.childText1_1)).getText().toString().matches("\\d+ months")
                    && ((TextView) app.current().findViewById(R.id.childText2_1)).getText().toString().matches("\\d+ months"));
            android.widget.LinearLayout comments = app.current().findViewById(R.id.layoutComments);
            String[] said = {"Oliver told it to us at bedtime too.", "He did all the voices."};
            // Each post waits until the list holds n comments before the next one is sent. This
            // keeps the two posts in order, so the second ends up at index 1.
            for (int n = 1; n <= said.length; n++) {
                ((TextView) app.current().findViewById(R.id.childEdit)).setText(said[n - 1]);
                app.current().findViewById(R.id.button).performClick();
                app.waitForChildren(comments, n); // until the added comment shows
            }
            View added = comments.getChildAt(1); // below the first
            String date = ((TextView) added.findViewById(R.id.textViewDate)).getText().toString();
            assertTrue(app.texts().toString(), said[1].equals(((TextView) added.findViewById(R.id.textViewMsg)).getText().toString())
                    && date.matches(AppDriver.SHOWN_DATE_TIME)); // as staff read it
            app.back();
            // Back on the video list, the button in frameContainer must read Comments.
            app.current().findViewById(R.id.frameList).performClick(); // the list of the outcome's videos
            app.settle();
            app.waitForText("Current age of Oliver");
            assertEquals("Comments", String.valueOf(((TextView) app.current().findViewById(R.id.frameContainer).findViewById(R.id.button)).getText())); // opens the video's comments
            // Staff sign in on the same driver, and must see the parent's comments with the date
            // the parent saw.
            app.signIn("manager", "manager123", "1234"); // staff read the parent's comment
            app.openAdminMenu("progress|overview");
            app.tapCardMenu(app.waitForText("Oliver Brown"));
            app.tapInDialog("Literacy");
            app.follow();
            tapInRow(app, "Retells stories using own words", R.id.itemLayoutHidden);
            app.settle();
            app.waitForText("Oliver listened to a story");
            // Camera permission is granted before the video button is tapped.
            app.grantCamera(); // the video button asks for it first
            tapInRow(app, "Retells stories using own words", R.id.tvab_btn2);
            app.settle();
            // Chooses the existing-media option on the sheet, which leads to the video just
            // commented on.
            ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_existiong).performClick();
            app.follow();
            app.settle();
            app.current().findViewById(R.id.gallery_item_imageView).performClick();
            app.follow();
            app.waitForText("Oliver told it to us at bedtime too.");
            app.waitForText(said[1]);
            assertTrue(app.texts().toString(), app.texts().contains(date));
            comments = app.current().findViewById(R.id.layoutComments);
            ((TextInputField) app.current().findViewById(R.id.childEdit)).setText("Thank you, we will try it in class.");
            app.current().findViewById(R.id.button).performClick();
            // Waits for three comments in total. The staff screen's rows use
            // comment_item_tv_comment for the text.
            app.waitForChildren(comments, 3); // the staff's, below the parent's two
            assertEquals("Thank you, we will try it in class.", String.valueOf(((TextView) comments.getChildAt(2).findViewById(R.id.comment_item_tv_comment)).getText()));
        }
    }

    @Test
    public void observationAddSavesTheParentsObservation() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("progress|observations");
            app.waitForText("Amelia Brown");
            app.waitForText("Observation 1");
            TextInputField content = app.current().findViewById(R.id.observation_content_edit_text);
            // Focus is taken before the text is set and dropped after it, so any focus handling on
            // the field sees the same steps as typing would.
            content.editText.requestFocus();
            content.editText.setText("Amelia sang a song at bath time.");
            content.editText.clearFocus();
            // The button is looked up inside rvList, which keeps it apart from other buttons on
            // the screen.
            app.current().findViewById(R.id.rvList).findViewById(R.id.button).performClick();
            // toast() returns an empty string when no toast comes, so a missing confirmation fails
            // here with its text shown.
            assertEquals("Saved", toast(app));
            // Looked up again, because after a save the form shows a new card with its own field.
            content = app.current().findViewById(R.id.observation_content_edit_text); // the form's fresh card
            content.editText.requestFocus();
            content.editText.setText("Amelia counted the ducks.");
            content.editText.clearFocus();
            app.current().findViewById(R.id.rvList).findViewById(R.id.button).performClick();
            assertEquals("Saved", toast(app));
            app.openParentMenu("progress|progress");
            app.tapCardMenu(app.waitForText("Amelia Brown"));
            app.tapInDialog("Parent observations");
            app.follow();
            app.waitForText("Amelia counted the ducks.");
            // Exactly one copy of the first observation may appear, so the second save must not
            // send it again.
            assertEquals(app.texts().toString(), 1, Collections.frequency(app.texts(), "Amelia sang a song at bath time.")); // sent once
        }
    }

    @Test
    public void termlyReportShowsItsRemarksAndTakesTheParentsFeedback() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("progress|termly_reports");
            tap(app, "Autumn term report");
            app.follow();
            app.waitForText("Oliver has settled well");
            // The same save view is reused for both attempts. An empty feedback must be refused
            // with its own toast before a filled one is saved.
            View save = app.current().findViewById(R.id.rvList).findViewById(R.id.button);
            save.performClick();
            assertEquals("Please write your feedback.", toast(app));
            TextInputField feedback = app.current().findViewById(R.id.textParentsCommentsEdt);
            feedback.editText.requestFocus();
            feedback.editText.setText("We will count the stairs together.");
            feedback.editText.clearFocus();
            save.performClick();
            assertEquals("Saved", toast(app));
        }
    }

    @Test
    public void checkpointsOpenTheChildsSnapshot() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("progress|checkpoints");
            app.waitForText("Amelia Brown");
            tap(app, "Two-year check");
            app.follow();
            app.waitForText("Settled, talking in short sentences");
            // The ISO date is turned into the shown format with the app's own DateFormat, so the
            // test does not depend on that format.
            app.waitForText(new DateFormat("2024-06-20").getCurrentDateFormat()); // its checkpoint achieved by then
            tap(app, "Turns towards familiar voices and listens to simple stories"); // the row opens on who saw it achieved
            app.settle();
            // Opening the row must show who saw the checkpoint achieved.
            assertTrue(app.texts().toString(), app.texts().contains("Tom Walker"));
            // Switches to the other parent on the same driver; only her own child is expected.
            app.signIn("parent.patel", "parent456", "2468"); // the history holds Oliver's snapshot, not a child of hers
            app.openParentMenu("progress|checkpoints");
            app.waitForText("Isla Patel");
        }
    }

    @Test
    public void startingPointsTickedAndCompletedShowTheChildCompleted() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("progress|starting_points");
            tap(app, "Oliver Brown");
            app.follow();
            // Ticks the row's own checkbox, then the completion box, then saves.
            tapInRow(app, "Turns towards familiar voices", R.id.cbActive);
            ((RightCheckboxSpoiler) app.current().findViewById(R.id.layout_starting_points_edit_complete_item_rcs))
                    .getCheckboxView().performClick();
            app.current().findViewById(R.id.rvList).findViewById(R.id.button).performClick();
            app.back();
            app.openParentMenu("progress|starting_points");
            app.waitForText("Oliver Brown");
            // After saving, only one "Completed N/A" may remain, so this child now shows as
            // completed.
            assertEquals(1, Collections.frequency(app.texts(), "Completed N/A")); // Amelia's only
        }
    }

    @Test
    public void nextStepsOpenTheChildsSteps() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("progress|nextsteps");
            tap(app, "Oliver Brown");
            app.follow();
            app.waitForText("Encourage Oliver to retell");
            // Edits the first two areas of the first structure in the app-wide model, giving them
            // an icon name that is not found. The filter dialog can then tell them apart.
            for (AOLModel.AOLTypeModel area : TotalApp.getAolModel().getStructures().get(0).getElements().subList(0, 2)) {
                area.setIcon("no_such_icon"); // Communication and Language and the next area share the default icon
            }
            ((ActivityNavigateMoxy) app.current()).toolbar.getMoreButton().performClick();
            app.settle();
            app.tapInDialog("Communication and Language"); // hides that area's step
            app.settle();
            assertFalse(String.join("|", app.texts()).contains("Encourage Oliver to retell"));
        }
    }

    @Test
    public void nextStepProposalIsSavedForTheChild() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("progress|nextsteps");
            app.tapCardMenu(app.waitForText("Oliver Brown"));
            app.tapInDialog("Add");
            app.follow();
            TextInputField text = app.current().findViewById(R.id.ns_edit_text);
            text.editText.requestFocus();
            text.editText.setText("Practise putting on his coat.");
            text.editText.clearFocus();
            app.current().findViewById(R.id.rvList).findViewById(R.id.button).performClick();
            app.settle();
            // A saved proposal must close its screen.
            assertTrue(app.current().isFinishing());
            app.back();
            app.tapCardMenu(app.waitForText("Oliver Brown"));
            app.tapInDialog("Pending next steps");
            app.follow();
            app.waitForText("Practise putting on his coat.");
        }
    }

    @Test
    public void progressTrackerShowsTheChildsCurrentTracker() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            ((MainMenuParentActivity) app.current()).navigateTo(new ProgressTrackersOverviewFragment(),
                    "progress|progressTrackers"); // as the tracker push does (no menu item)
            app.settle();
            tap(app, "Oliver Brown");
            app.follow();
            app.waitForText("Emerging");
        }
    }

    @Test
    public void shortTermOpensTheWeeksPlan() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("progress|shortterm");
            app.pickMonth(2026, Calendar.DECEMBER);
            // The week's label is tapped in the month chosen just before.
            tap(app, "7th Dec - 13th Dec");
            app.follow();
            app.waitForText("Sensory week");
        }
    }

    /** Waits up to 20 s for a toast of the app's own layout, returns its text and forgets it. */
    private static String toast(AppDriver app) {
        // Polls at most ten settles and stops as soon as any toast is recorded.
        for (int i = 0; i < 10 && ShadowToast.getLatestToast() == null; i++) {
            app.settle();
        }
        Toast toast = ShadowToast.getLatestToast();
        // Reset after reading, so a later call cannot return this same toast.
        ShadowToast.reset();
        // Reads the text from the app's own toast layout; when no toast came it returns an empty
        // string.
        return toast == null ? "" : String.valueOf(((TextView) toast.getView().findViewById(R.id.custom_toast_tv)).getText());
    }

    /** Waits up to 20 s for the view to show the picture the app loaded into it. */
    private static boolean showsPicture(AppDriver app, ImageView view) {
        // Polls until the drawable is a BitmapDrawable, the sign that a loaded picture is shown; a
        // placeholder of another type keeps the loop going.
        for (int i = 0; i < 10 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            app.settle();
        }
        return view.getDrawable() instanceof BitmapDrawable;
    }

    /** Taps the view of the given id in the list row that shows a text. */
    private static void tapInRow(AppDriver app, String text, int id) {
        View view = app.waitForText(text);
        // Climbs to the RecyclerView's direct child, so the id is searched only inside that row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        AppDriver.tapShownButton(view.findViewById(id));
    }

    /** Taps the nearest clickable view around a shown text. */
    private static void tap(AppDriver app, String text) {
        View view = app.waitForText(text);
        // Climbs to the first ancestor with a click listener. Some ancestor is expected to have
        // one, because the cast fails once a parent is no longer a View.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
