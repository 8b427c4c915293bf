/*
 * Robolectric tests of the parent's daily screens: the live feed and its comments, the child's
 * details, the leaving form and its signature, daily notes, monthly nappy, sleep and sun cream
 * records, the food menu, the diary's signatures tab and push settings. Each test opens its own
 * AppDriver in try-with-resources. Some tests sign in a second time within the same driver: the
 * manager changes a record that the parent then sees, or the parent signs a form that the manager
 * then opens. Checks are made on the texts shown, on adapter positions in the feed, and on
 * checkbox states.
 */
package link.parent_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.Calendar;

import androidx.recyclerview.widget.RecyclerView;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.parent_side.manage.MainMenuParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Parent daily views, diary, the child's details, leaving forms and push settings, against the backend stand-in's records. */
@RunWith(RobolectricTestRunner.class)
public class ParentDailyJobsTest {

    /**
     * Finds a post in the feed, checks that the day row comes just before it, adds five comments
     * (the last one while the feed is loading more), then checks that every comment row sits at
     * its expected adapter position.
     */
    @Test
    public void liveFeedShowsTheChildsEntry() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("daily|feeds");
            View post = app.scrollToText("Amelia painted a snowman");
            // Climbs from the matched text to the row that is a direct child of the RecyclerView,
            // because getChildAdapterPosition only works on direct children.
            while (!(post.getParent() instanceof RecyclerView)) {
                post = (View) post.getParent();
            }
            RecyclerView feed = (RecyclerView) post.getParent();
            // The adapter position one before the post is its day row;
            // findViewHolderForAdapterPosition returns null when that row is not laid out, and the
            // assertion counts that as a failure.
            RecyclerView.ViewHolder day = feed.findViewHolderForAdapterPosition(feed.getChildAdapterPosition(post) - 1);
            assertTrue(day != null && day.itemView.getTop() >= 0 && post.getTop() >= day.itemView.getBottom()
                    && post.getTop() < feed.getHeight()); // the day's row and, after it, its post: both laid out
            // With the post at position at, comments are expected at at+1 to at+5 and "Hide
            // comments" at at+6; for example, at = 3 puts the comments at 4 to 8 and the hide row
            // at 9.
            int at = feed.getChildAdapterPosition(post); // the feed's last post: five comments, each shown once, in order
            app.tapText("Comment");
            for (int n = 1; n <= 5; n++) {
                TextInputField comment = app.current().findViewById(R.id.edtComment);
                comment.getEditField().setText("Parent note " + n);
                if (n < 5) {
                    comment.getRightImageBtn().performClick();
                } else { // the last one while the list's end asks for older posts
                    // The last send is tapped while the feed's loading row is on screen, so the
                    // new comment has to be placed correctly while older posts are being
                    // requested.
                    app.tapWhileLoadingRowShows(feed, comment.getRightImageBtn());
                }
                app.waitForText("Parent note " + n);
            }
            for (int n = 1; n <= 6; n++) {
                View row = app.scrollToText(n < 6 ? "Parent note " + n : "Hide comments");
                while (row.getParent() != feed) {
                    row = (View) row.getParent();
                }
                assertEquals(at + n, feed.getChildAdapterPosition(row));
            }
            app.settle(); // the list's end asks for older posts: none come
            // A count of at+7 makes the "Hide comments" row at at+6 the last item, so no older
            // post and no loading row are left after it.
            assertEquals(at + 7, feed.getAdapter().getItemCount());
        }
    }

    @Test
    public void childDetailsOpenOnTheChildsName() throws Exception {
        try (AppDriver app = new AppDriver()) {
            // The manager edits the child's record first, so the parent's view below must show the
            // saved changes.
            app.signIn("manager", "manager123", "1234"); // the staff first change Amelia's address and religion
            app.openAdminMenu("children|children");
            app.tapCardMenu(app.scrollToText("Amelia Brown"));
            app.tapInDialog("Edit");
            app.followForResult();
            app.waitForText("Emma");
            ViewGroup profiles = app.current().findViewById(R.id.layoutForDynamicChildSection);
            ((TextInputField) profiles.getChildAt(1).findViewById(R.id.childEditName)).setText("Hindu");
            ((TextInputField) app.current().findViewById(R.id.childEditName4)).setText("14 Oak Lane");
            app.current().findViewById(R.id.buttonSave).performClick();
            app.back();
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("manage|existingChild");
            app.tapText("Amelia Brown");
            app.scrollToText("14 Oak Lane");
            java.util.List<String> shown = app.texts();
            // texts() lists labels and values in screen order, each label just before its value;
            // for example, "Gender", "Girl", "SEN", "No" places both values around the SEN label.
            assertEquals("Girl", shown.get(shown.indexOf("SEN") - 1));
            assertEquals("Gender", shown.get(shown.indexOf("SEN") - 2));
            assertEquals("No", shown.get(shown.indexOf("SEN") + 1));
            assertEquals("Address", shown.get(shown.indexOf("14 Oak Lane") - 1));
            assertEquals("Hindu", shown.get(shown.indexOf("Religion") + 1));
            // Scrolling further brings the doctor's section into the list before texts() is read
            // again.
            app.scrollToText("Dr Shah");
            shown = app.texts();
            assertEquals("Name", shown.get(shown.indexOf("Dr Shah") - 1));
        }
    }

    /**
     * The parent signs a child's leaving form; the manager then opens the same form and must be
     * able to scroll to the staff signature.
     */
    @Test
    public void leavingFormOpensForTheLeavingChild() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("legal|departedChild");
            app.waitForText("Signed No");
            app.tapText("Oliver Brown");
            app.follow();
            app.waitForText("leaving on 23rd Jul 2027");
            app.waitForText("The leaving form of Oliver Brown is not signed yet");
            ((ViewGroup) app.current().findViewById(R.id.parent_manage_departed_signature_p1)).getChildAt(2).performClick();
            app.settle();
            View pad = app.current().findViewById(R.id.paintView);
            long now = SystemClock.uptimeMillis();
            // Down, move and up events with rising times draw one stroke from (10,10) to (60,40),
            // so the pad holds a signature to save.
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 60, 40, 0));
            app.current().findViewById(R.id.buttonSave).performClick();
            app.back();
            app.tapText("Oliver Brown");
            app.follow();
            app.waitForText("Signed by Emma Brown");
            assertFalse(String.join(",", app.texts()).contains("not signed yet"));
            app.signIn("manager", "manager123", "1234"); // the staff's form now asks for their signature, under the parents'
            app.openAdminMenu("children|departing");
            app.tapText("Oliver Brown");
            app.follow();
            app.waitForText("Signed by Emma Brown");
            // scrollOnto reports whether the view could be brought on screen, so false means the
            // staff signature is out of reach.
            assertTrue("staff signature out of reach", app.scrollOnto(app.current().findViewById(R.id.photo3_dub)));
        }
    }

    @Test
    public void dailyNoteOpensAndTakesTheParentsComment() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("daily|notes");
            assertNull(ShadowToast.getLatestToast()); // no "No value for status" while the child is chosen
            app.tapText("Sand play");
            app.follow();
            app.waitForText("Amelia had a lovely day playing in the sand tray.");
            TextInputField comment = app.current().findViewById(R.id.daily_notes_parent_edit_text);
            // A comment made only of spaces is rejected with a prompt, so whitespace counts as
            // empty.
            comment.getEditField().setText("  ");
            comment.getRightImageBtn().performClick();
            app.waitForText("Please enter a comment");
            comment.getEditField().setText("Thank you, she loved it");
            comment.getRightImageBtn().performClick();
            app.settle();
            app.scrollToText("Thank you, she loved it");
        }
    }

    /**
     * The nappy, sleep and sun cream screens each open on a header naming the chosen child.
     */
    @Test
    public void nappiesOpenOnTheChildsMonth() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("daily|nappies");
            app.waitForText("Nappies of Amelia Brown");
        }
    }

    @Test
    public void sleepsOpenOnTheChildsMonth() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("daily|sleeps");
            app.waitForText("Sleeps of Amelia Brown");
        }
    }

    @Test
    public void sunCreamOpensOnTheChildsMonth() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("daily|suncream");
            app.waitForText("Sun cream of Amelia Brown");
        }
    }

    @Test
    public void foodMenuWeekShowsItsMenus() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("daily|foodMenu");
            // pickMonth selects the year and the zero-based month, and the week list then shows
            // the weeks of that month.
            app.pickMonth(2026, Calendar.DECEMBER);
            app.waitForText("30th Nov - 6th Dec");
            app.tapText("Week 1");
            app.follow();
            app.tapText("Winter menu A");
            app.follow();
            app.tapText("Lunch");
            app.scrollToText("Vegetable lasagne");
            // The push names a food-menu action along with the menu id, year and month; following
            // it should open that month's first week.
            app.tapPush("{\"a\":\"adminFoodMenuAdd\",\"txt\":\"A new food menu\",\"h\":\"sunflowers.kidsportal.example\","
                    + "\"opt\":{\"id\":\"1\",\"year\":\"2027\",\"month\":\"1\",\"uid\":\"201\"}}");
            app.follow();
            // The expected header is built with the app's own DateFormat and DateUtils, so it
            // matches the date wording the app uses.
            app.waitForText(DateUtils.getMonthFullReplace(new DateFormat("2026-12-28").getCurrentDateFormat() + " - "
                    + new DateFormat("2027-01-03").getCurrentDateFormat())); // the menu's week 1 of January, holding the 1st
        }
    }

    @Test
    public void diarySignaturesTabListsTheFormToSign() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            // The signatures tab is tapped on the parent's home screen straight after sign-in.
            app.tapText("Signatures");
            app.waitForText("Outings and photographs");
        }
    }

    @Test
    public void pushSettingsShowAndSaveTheParentsChoices() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            ((MainMenuParentActivity) app.current()).onItemClicked(R.drawable.ic_push, null, null, 0);
            app.follow();
            assertFalse(pushBox(app, "When photos or videos of your child are added").isChecked());
            CheckBox diary = pushBox(app, "When your child's diary is updated");
            assertTrue(diary.isChecked());
            diary.performClick();
            app.current().findViewById(R.id.buttonSave).performClick();
            ((MainMenuParentActivity) app.back()).onItemClicked(R.drawable.ic_push, null, null, 0);
            app.follow();
            assertFalse(pushBox(app, "When your child's diary is updated").isChecked());
        }
    }

    /**
     * Finds the checkbox in the row that holds the description; that row is the grandparent of the
     * description text.
     */
    private static CheckBox pushBox(AppDriver app, String description) {
        View row = (View) app.waitForText(description).getParent().getParent();
        return row.findViewById(R.id.checkBox);
    }
}
