/*
 * Robolectric tests that sign in as a parent through AppDriver and walk the parent menus for
 * messages, compliments, questionnaires, the calendar, pending event requests, documents and risk
 * assessments, checking what each screen shows. Each test gets its own signed-in driver from
 * parent() and closes it through try-with-resources, so no screen or session is shared between
 * tests. Calendar tests go through showDay, which uses fragment() to reach the
 * CalendarOverviewFragment on the current activity and drives its navigation and selection
 * callbacks directly. Most steps tap a text, follow the screen it opens, then wait for a text or
 * toast to confirm the result.
 */
package link.parent_side;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import link.babysdays.R;
import link.general.robotocalendar.CalendarWidget;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;
import link.parent_side.calendar.overview.CalendarOverviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Parent jobs of messages, compliments, questionnaires, calendar, documents and risk assessments (stubs/server/seed*.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every row of the lists is laid out
public class ParentCommsJobsTest {

    /**
     * Builds a fresh driver already signed in with the parent account, its password and its PIN;
     * the caller owns it and must close it.
     */
    private static AppDriver parent() throws Exception {
        AppDriver app = new AppDriver();
        app.signIn("parent.brown", "parent123", "2468");
        return app;
    }

    /**
     * Scans the fragments attached to the current activity's support fragment manager and returns
     * the first that is an instance of type. The current screen must be a FragmentActivity, or the
     * cast fails with a ClassCastException.
     */
    private static <T extends Fragment> T fragment(AppDriver app, Class<T> type) {
        for (Fragment shown : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(shown)) {
                return type.cast(shown);
            }
        }
        // When nothing matches, the error names both the wanted fragment type and the activity on
        // screen, so a failing test reads clearly instead of failing later on a null.
        throw new AssertionError("no " + type.getSimpleName() + " on " + app.current().getClass().getSimpleName());
    }

    /** Shows the calendar's day: the events of its month are loaded first. */
    private static void showDay(AppDriver app, Date day) {
        CalendarOverviewFragment calendar = fragment(app, CalendarOverviewFragment.class);
        CalendarWidget widget = calendar.requireView().findViewById(R.id.calendarView);
        // Moving to the date's month starts the load of that month's events; settle() lets it
        // finish before the day is selected, so the day's list is built from the loaded events.
        calendar.onCalendarNavToDate(widget, day);
        app.settle();
        calendar.onCalendarDateSelected(widget, day);
    }

    /**
     * Opens a conversation with a staff member, sends a reply, edits it, then deletes it, and
     * finally taps a private-message push to check that it opens the conversation list.
     */
    @Test
    public void messageToStaffIsAddedToTheDialog() throws Exception {
        try (AppDriver app = parent()) {
            app.openParentMenu("newletters|messages");
            // The header counts the parent's dialogs and how many are unread.
            app.waitForText("Messages 2(1 New)"); // the nap times dialog is unread
            app.tapText("Tom Walker");
            app.follow();
            app.tapText("Amelia's nap times");
            app.follow();
            app.waitForText("we'll try around 11:30");
            TextInputField reply = app.current().findViewById(R.id.pm_edit_text);
            reply.setText("Thank you!");
            // Clicking the field's right-hand button, id text_input_show_hide_pass, sends the
            // current text as a comment.
            reply.findViewById(R.id.text_input_show_hide_pass).performClick();
            // The field is refilled before settle() lets the send finish, and the assertion below
            // checks that the finished send leaves the newly typed text in place.
            reply.setText("See you"); // typed while the message is on its way
            app.settle();
            assertEquals("See you", String.valueOf(reply.getText()));
            assertFalse(app.texts().contains("N/A")); // the last comment's date
            app.tapText("Thank you!");
            app.tapInDialog("Edit");
            reply.setText("Thanks, see you at 11:30.");
            reply.findViewById(R.id.text_input_show_hide_pass).performClick();
            app.settle();
            app.tapText("Thanks, see you at 11:30.");
            app.tapInDialog("Delete");
            // button1 is the dialog's positive button, so this confirms the delete.
            app.answerDialog(android.R.id.button1);
            app.settle();
            app.waitForText("we'll try around 11:30");
            // Joining the shown texts into one string lets the check catch the deleted reply
            // anywhere on screen, even inside a longer text.
            assertFalse(app.texts().toString().contains("Thanks, see you at 11:30."));
            // The payload's "a" names the push action and "opt" carries the ids it points to.
            // tapPush hands it to the app as a tapped notification, and follow() moves to the
            // screen that the push opens.
            app.tapPush("{\"a\":\"admin2parentSendPrivateMessage\","
                    + "\"txt\":\"A new message\",\"h\":\"sunflowers.kidsportal.example\",\"opt\":{\"did\":\"1\",\"uid\":\"201\"}}");
            app.follow();
            app.waitForText("the messages of Amelia's Nap Times.");
        }
    }

    /**
     * Opens a compliment and checks that its description value is laid out with a real width and
     * is not cut off.
     */
    @Test
    public void complimentsOpenTheFolder() throws Exception {
        try (AppDriver app = parent()) {
            app.openParentMenu("newletters|compliments");
            app.tapText("Lovely Christmas play");
            app.follow();
            TextView description = app.waitForText("Thank you for the wonderful Christmas play!"); // the Description row's value, across the card
            // A width of zero would mean the value was squeezed out of the card; the failure
            // message reports the measured width.
            assertTrue("Description " + description.getWidth() + " wide", description.getWidth() > 0 && AppDriver.showsWhole(description));
        }
    }

    /**
     * Writes a compliment, rotates the screen part-way through, saves it and reopens it to check
     * that the values chosen before the rotation were kept.
     */
    @Test
    public void complimentWrittenIsSentToTheNursery() throws Exception {
        try (AppDriver app = parent()) {
            app.openParentMenu("newletters|compliments");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            app.settle();
            app.pick(R.id.complimentsAddType, "Compliment");
            ((TextInputField) app.current().findViewById(R.id.complimentsAddTitle)).setText("Great nativity");
            ((TextInputField) app.current().findViewById(R.id.complimentsAddDescription)).setText("Oliver loved it.");
            app.pick(R.id.complimentsAddRelatedTo, "Administrator");
            app.pick(R.id.complimentsAddAdmin, "Tom Walker");
            // The rotation comes after the form is filled, so the assertion below checks that the
            // typed title survives the configuration change.
            app.turn();
            assertEquals("Great nativity", String.valueOf(((TextInputField) app.current().findViewById(R.id.complimentsAddTitle)).getText()));
            app.current().findViewById(R.id.complimentsAddButton).performClick();
            app.waitForToast("Saved");
            app.back();
            app.tapText("Great nativity");
            app.follow();
            app.waitForText("Tom Walker"); // the administrator chosen before the turn, not the setting
            TextView description = app.waitForText("Oliver loved it.");
            assertTrue("Description " + description.getWidth() + " wide", description.getWidth() > 0 && AppDriver.showsWhole(description));
        }
    }

    @Test
    public void questionnaireOpensWithItsNumberedQuestions() throws Exception {
        try (AppDriver app = parent()) {
            app.openParentMenu("newletters|questionnaires");
            app.tapText("Settling in");
            app.follow();
            app.waitForText("Amelia Brown");
            // The age line is captured on the view screen, so that the answer screen can be
            // checked to show exactly the same string.
            String age = app.waitForText(" months").getText().toString();
            app.waitForText("Question 1: How happy is your child coming to nursery?");
            app.back();
            app.tapCardMenu(app.scrollToText("Settling in"));
            app.tapInDialog("Answer");
            app.follow();
            app.waitForText(age);
            app.tapText("Happy");
            // Clicking the completion container opens the save choice that the next tap confirms.
            app.current().findViewById(R.id.completion_btn_container).performClick();
            app.tapText("Save");
            app.waitForToast("Saved");
            app.back();
            app.tapText("Settling in");
            app.follow();
            app.waitForText("Sign the questionnaire of");
            // sign() draws on the questionnaire's signature manager; once the signature is saved,
            // the "Signed on" line appears.
            app.sign(app.current().findViewById(R.id.questionnaire_view_signature_manager));
            // The pattern accepts any date wording but needs a two-digit hour and minute, then the
            // signer's name, with anything after it.
            assertTrue(app.scrollToText("Signed on").getText().toString().matches("Signed on .* at \\d\\d:\\d\\d by Emma Brown.*"));
            app.back();
            app.tapText("Date 10th Dec 2026"); // an earlier one, signed in the evening
            app.follow();
            app.scrollToText("Signed on 10th Dec 2026 at 20:35 by Emma Brown for Amelia Brown.");
        }
    }

    /**
     * Each showDay call moves to the day's month and selects the day; the second and third days
     * show only the occurrences of a weekly event.
     */
    @Test
    public void calendarShowsTheEventsOfTheChosenDay() throws Exception {
        try (AppDriver app = parent()) {
            app.openParentMenu("setting|calendar");
            // GregorianCalendar takes a zero-based month, which is why the Calendar month constant
            // is used rather than a bare number.
            showDay(app, new GregorianCalendar(2026, Calendar.DECEMBER, 18).getTime());
            app.waitForText("Christmas party");
            showDay(app, new GregorianCalendar(2026, Calendar.DECEMBER, 16).getTime());
            app.waitForText("Date 16th Dec 2026"); // Forest school, weekly from the 2nd
            showDay(app, new GregorianCalendar(2026, Calendar.DECEMBER, 23).getTime());
            app.waitForText("Date 23rd Dec 2026");
        }
    }

    /**
     * Checks the order of the new-request form, sends a one-off request, renames and makes
     * recurring an existing one, checks both, sees the edit on the calendar, then deletes both.
     */
    @Test
    public void pendingEventRequestIsChanged() throws Exception {
        try (AppDriver app = parent()) {
            app.openParentMenu("calendar|pending_events");
            app.current().findViewById(R.id.base_fab).performClick(); // a new one-off request: its form's labels in order
            app.follow();
            app.settle();
            // The form's fields are siblings under the save button's parent, so the layout order
            // can be read by child index.
            ViewGroup form = (ViewGroup) app.current().findViewById(R.id.save_event_btn).getParent();
            String[] labels = {"Title", "Description", "Label", "Event date", "Recurs", "Stop date", "Save"};
            for (int i = 0; i < labels.length; i++) {
                View field = form.getChildAt(i + 1); // after the info cell
                // A TextInputField is compared by its hint and any other view by its text, with
                // colons and asterisks removed; for example, a hint of "Title*:" compares as
                // "Title".
                assertEquals(labels[i], String.valueOf(field instanceof TextInputField ? ((TextInputField) field).getHintValue()
                        : ((TextView) field).getText()).replaceAll("[:*]", ""));
            }
            ((TextInputField) app.current().findViewById(R.id.event_title_et)).setText("Dentist");
            ((TextInputField) app.current().findViewById(R.id.description_et)).setText("Check-up");
            app.waitForAnswers(); // the label picker opens once the labels have come
            ((TextInputField) app.current().findViewById(R.id.calendar_label_tv)).getEditField().performClick();
            app.tapInDialog("Done");
            ((TextInputField) app.current().findViewById(R.id.event_date_tv)).getEditField().performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, Calendar.JANUARY, 12);
            app.answerDialog(android.R.id.button1);
            app.current().findViewById(R.id.save_event_btn).performClick();
            app.back();
            app.tapText("Family holiday");
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.event_title_et)).setText("Family holiday in Wales");
            // pick chooses the named entry in the recurrence picker of that field.
            app.pick(R.id.event_recurs_tv, "Every week");
            app.current().findViewById(R.id.save_event_btn).performClick();
            app.back();
            // Reopening the menu rebuilds the list, so the renamed request is found under its
            // saved title.
            app.openParentMenu("calendar|pending_events");
            app.tapText("Family holiday in Wales");
            app.follow();
            app.waitForText("Every week");
            app.back();
            app.tapText("Dentist"); // the one-off request, sent with no end date, recurs never
            app.follow();
            app.waitForText("12th Jan 2027");
            // A request sent without an end date reads back with a recurrence of "Never".
            assertEquals("Never", String.valueOf(((TextInputField) app.current().findViewById(R.id.event_recurs_tv)).getText()));
            app.back();
            app.openParentMenu("setting|calendar");
            // The edited request must also show among the events of a day in the parent's
            // calendar.
            showDay(app, new GregorianCalendar(2026, Calendar.DECEMBER, 28).getTime());
            app.waitForText("Family holiday in Wales");
            app.openParentMenu("calendar|pending_events"); // both requests withdrawn: none is left
            for (String title : new String[] {"Dentist", "Family holiday in Wales"}) {
                // Each delete is confirmed with the positive button before the next title is
                // scrolled to through its card menu.
                app.tapCardMenu(app.scrollToText(title));
                app.tapInDialog("Delete");
                app.answerDialog(android.R.id.button1);
            }
            // settle() lets both deletes finish before the check that the renamed request is gone.
            app.settle();
            assertFalse(app.texts().contains("Family holiday in Wales"));
        }
    }

    /**
     * Opens a document from the setting's list and checks its description and the parent's name on
     * it.
     */
    @Test
    public void documentsOpenTheHandbook() throws Exception {
        try (AppDriver app = parent()) {
            app.openParentMenu("setting|documents");
            app.tapText("Parent handbook");
            app.follow();
            app.waitForText("Everything about our setting");
            app.waitForText("Emma Brown");
        }
    }

    /**
     * Opens a risk assessment and checks that one of its hazards is listed.
     */
    @Test
    public void riskAssessmentsOpenTheGardensHazards() throws Exception {
        try (AppDriver app = parent()) {
            app.openParentMenu("setting|risk_assessments");
            app.tapText("Garden play area");
            app.follow();
            app.waitForText("Uneven paving");
        }
    }
}
