/*
 * Drives the staff app's daily care screens in Robolectric through AppDriver: each test signs in
 * as the manager, opens an admin menu entry, edits or adds records and checks the texts that
 * appear afterwards. The private helpers search the live view tree. see waits and scrolls for a
 * text, tap clicks the nearest clickable ancestor of that text, and find and lists walk the
 * hierarchy. showMonth steps a screen's month picker to SEEDED. assertDayRecord and
 * assertAddedToday share the sign-in, calendar and bottom-sheet steps that several tests repeat.
 * Each test opens its own AppDriver in try-with-resources, so no driver state carries from one
 * test to the next.
 */
package link.admin_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.MainMenuUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Staff daily care jobs (daily menu), against the backend stand-in's records (stubs/server/seed*.json). */
@RunWith(RobolectricTestRunner.class)
public class DailyCareJobsTest {

    /** The month of the seeded daily records. */
    private static final YearMonth SEEDED = YearMonth.of(2026, 12);

    /**
     * The steps depend on each other: Freya is moved into her room first so that the picker offers
     * five children, and those five trigger the confirmation dialog when the new note is saved.
     */
    @Test
    public void dailyNotesListThePendingNoteAndTheChildrenByRoom() throws Exception {
        // try-with-resources closes the driver even when an assertion throws partway through the
        // flow.
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|waiting"); // Freya joins her room: five children
            app.tapCardMenu(see(app, "Freya Hughes"));
            app.tapInDialog("Move");
            // button1 is the dialog's positive button, which confirms the move.
            app.answerDialog(android.R.id.button1);
            app.openAdminMenu("daily|notes");
            app.tapCardMenu(see(app, "Trip to the park"));
            app.tapInDialog("Edit");
            // follow is called after each tap that opens another screen, before app.current() is
            // read for that screen's views.
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.etTitle)).setText("Trip to the farm");
            app.current().findViewById(R.id.button).performClick();
            // Going back reloads the list, so finding the new title shows the edit was saved.
            app.back();
            see(app, "Trip to the farm");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            // The asterisks are part of the labels as shown; hints only strips the trailing colon
            // that a focused field adds.
            assertEquals("Title* Date* Note*", hints(app.current().getWindow().getDecorView(), R.id.etTitle, R.id.etDate, R.id.etNote));
            pickChildren(app, R.id.childSelector, "Amelia Brown", "Freya Hughes", "Noah Evans", "Oliver Brown", "Isla Patel");
            ((TextInputField) app.current().findViewById(R.id.etTitle)).setText("Painting together");
            ((TextInputField) app.current().findViewById(R.id.etNote)).setText("Both painted snowmen.");
            ((RightCheckboxSpoiler) ((ViewGroup) app.current().findViewById(R.id.content)).getChildAt(0)
                    .findViewById(R.id.cbPending)).setChecked(true);
            // With five children ticked, the save asks for confirmation instead of saving at once.
            app.current().findViewById(R.id.button).performClick();
            assertEquals("Five or more children are selected. Continue?", app.dialogMessage());
            app.answerDialog(android.R.id.button1);
            app.back();
            see(app, "Painting together");
            // The note body is listed with a "Note " prefix; see tries an exact match first and
            // then falls back to contains.
            see(app, "Note Both painted snowmen.");
            tap(app, "Oliver Brown");
            app.follow();
            // The header label is only read once the child's screen has loaded, because showMonth
            // parses that label.
            app.waitForText("Toddlers");
            showMonth(app, R.id.base_flexible_header_date_picker_label, R.id.base_flexible_header_date_picker_left_btn,
                    R.id.base_flexible_header_date_picker_right_btn);
            app.tapCardMenu(see(app, "Story time"));
            app.tapInDialog("Edit");
            app.follow();
            // The per-child edit form has only title and note fields, with no date field, unlike
            // the group form checked earlier.
            assertEquals("Title* Note*", hints(app.current().getWindow().getDecorView(),
                    R.id.activity_daily_notes_add_title, R.id.activity_daily_notes_add_description));
            ((TextInputField) app.current().findViewById(R.id.activity_daily_notes_add_title)).setText("Story time with puppets");
            app.current().findViewById(R.id.button).performClick();
            app.back();
            see(app, "Story time with puppets");
            // a parent's comment opens Amelia's note from its push; a comment added there shows in the open list
            app.tapPush("{\"a\":\"parentDailyNoteComment\",\"txt\":\"A new comment on a daily note\",\"h\":\"sunflowers.kidsportal.example\",\"opt\":{\"dailyNoteId\":\"1\",\"uid\":\"101\"}}");
            app.follow();
            app.waitForText("Amelia Brown");
            app.current().findViewById(R.id.daily_notes_view_comments_spoiler).performClick(); // opens the comments
            TextInputField message = app.current().findViewById(R.id.pm_edit_text);
            message.setText("Thank you for the photos");
            // The field's right image button sends the message, and waitForText confirms the
            // comment appears in the open list.
            message.getRightImageBtn().performClick();
            app.waitForText("Thank you for the photos");
        }
    }

    /** Opens the screen's child selector, ticks the children in the picker and confirms. */
    private static void pickChildren(AppDriver app, int selectorId, String... children) {
        // followForResult is used because the picker returns its selection to the calling form.
        app.current().findViewById(selectorId).performClick();
        app.followForResult();
        app.settle();
        for (String child : children) {
            // scrollToText brings each child's card into view, and that card's third button ticks
            // the child.
            AppDriver.card(app.scrollToText(child)).getButton3View().performClick();
        }
        app.current().findViewById(R.id.base_fab).performClick();
        // After the picker is confirmed, back returns to the form whose selector now lists the
        // chosen names.
        app.back();
        // The selector shows the names joined by ", " in picked order, so callers must pass them
        // in the order the form displays.
        app.waitForText(String.join(", ", children));
    }

    /** The labels of the input fields, joined by spaces. */
    private static String hints(View root, int... fieldIds) {
        // Example: labels "Title*:", "Date*" and "Note*" give "Title* Date* Note*". A field
        // without a hint would add the word "null" through String.valueOf.
        List<String> hints = new ArrayList<>();
        for (int id : fieldIds) {
            // a focused field's label carries a colon (TextInputField)
            hints.add(String.valueOf(((TextInputField) root.findViewById(id)).getTextInputLayout().getHint()).replaceFirst(":$", ""));
        }
        return String.join(" ", hints);
    }

    @Test
    public void bottleFeedsOfADayShowInTheChildsCalendar() throws Exception {
        // The 12th of the seeded month holds a 09:30 feed for this child; assertDayRecord
        // navigates there.
        assertDayRecord("daily|bottles", "Amelia Brown", "150 ml at 09:30");
    }

    @Test
    public void bottleFeedAddedInTheCalendarIsListedForToday() throws Exception {
        // The sheet is submitted unchanged, so the amount is zero; the time after "at" is the
        // current time, so only the prefix is matched.
        assertAddedToday("daily|bottles", "Oliver Brown", "0.0 oz at");
    }

    @Test
    public void nappyChangeAddedInTheCalendarIsListedForToday() throws Exception {
        assertAddedToday("daily|nappy", "Noah Evans", "Wet at");
    }

    @Test
    public void sleepStartedInTheCalendarIsListedForToday() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("daily|sleeping");
            tap(app, "Noah Evans");
            app.follow();
            // Each add-button press records the next state in turn, so three presses leave one
            // ended sleep carrying two notes and one sleep still open.
            for (String note : new String[] {"Settled quickly", "Woke happy", "Second nap"}) { // asleep, awake, asleep again
                app.current().findViewById(R.id.base_fab).performClick();
                app.settle();
                View sheet = ((FragmentActivity) app.current()).getSupportFragmentManager()
                        .findFragmentByTag("BottomDialogFragment").getView();
                // The sleep sheet's labels carry no asterisks, because neither field is required.
                assertEquals("Time Note", hints(sheet, R.id.fragment_bottom_dialog_input_time_notes_time,
                        R.id.fragment_bottom_dialog_input_time_notes_note));
                ((TextInputField) sheet.findViewById(R.id.fragment_bottom_dialog_input_time_notes_note)).setText(note);
                sheet.findViewById(R.id.fragment_bottom_dialog_input_time_notes_submit).performClick();
                app.settle();
            }
            List<TextView> sleeps = new ArrayList<>();
            View first = null;
            // Every row with "Sleep " is collected, while only the first row with "Total time " is
            // kept, since only the ended sleep shows a total.
            for (RecyclerView list : lists(app.current().getWindow().getDecorView(), new ArrayList<>())) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView sleep = find(list.getChildAt(i), "Sleep ", false);
                    if (sleep != null) {
                        sleeps.add(sleep);
                    }
                    first = first != null ? first : find(list.getChildAt(i), "Total time ", false); // the ended sleep
                }
            }
            // The matched text itself has no listener, so the loop climbs to the row that has one.
            while (!first.hasOnClickListeners()) {
                first = (View) first.getParent();
            }
            first.performClick();
            app.settle();
            DialogFragment sheet = (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                    .findFragmentByTag("BottomDialogFragment");
            // The ended sleep's sheet joins the note from its start and the note from its end with
            // a newline.
            assertEquals("Settled quickly\nWoke happy", String.valueOf(((TextInputField) sheet.getView()
                    .findViewById(R.id.fragment_bottom_dialog_input_time_notes_note)).getText()));
            // The sheet is dismissed first, because it would otherwise still be found by tag when
            // the next row is tapped.
            sheet.dismiss();
            app.settle();
            // The last "Sleep " row is the sleep still open; it is tapped by its full text.
            tap(app, String.valueOf(sleeps.get(sleeps.size() - 1).getText()));
            View last = ((FragmentActivity) app.current()).getSupportFragmentManager()
                    .findFragmentByTag("BottomDialogFragment").getView();
            assertEquals("Second nap", String.valueOf(((TextInputField) last
                    .findViewById(R.id.fragment_bottom_dialog_input_time_notes_note)).getText()));
            ((DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                    .findFragmentByTag("BottomDialogFragment")).dismiss();
            // The left button moves the calendar back one month, to a month with no recorded
            // sleeps.
            app.current().findViewById(R.id.calendar_widget_hav_left_button).performClick();
            app.settle();
            tap(app, "1"); // a past day without sleeps: the next entry is a sleep, not a wake
            app.current().findViewById(R.id.base_fab).performClick();
            app.settle();
            // The sheet's data field names the entry type it will add.
            assertEquals("Add sleep", String.valueOf(((TextInputField) ((FragmentActivity) app.current()).getSupportFragmentManager()
                    .findFragmentByTag("BottomDialogFragment").getView().findViewById(R.id.fragment_bottom_dialog_input_time_notes_data)).getText()));
        }
    }

    @Test
    public void sunCreamAddedInTheCalendarIsListedForToday() throws Exception {
        assertAddedToday("daily|suncream", "Noah Evans", "Applied at");
    }

    @Test
    public void nappyChangesOfADayShowInTheChildsCalendar() throws Exception {
        assertDayRecord("daily|nappy", "Amelia Brown", "Soiled at 14:20");
    }

    @Test
    public void sleepsShowTheLastSleepAndTheDaysSleepsInTheCalendar() throws Exception {
        assertDayRecord("daily|sleeping", "Last sleep 1h 15m", "12:00 - 13:15");
    }

    @Test
    public void sunCreamOfADayShowsInTheChildsCalendar() throws Exception {
        assertDayRecord("daily|suncream", "Isla Patel", "Applied at 11:05");
    }

    @Test
    public void checklistScreensShowTheAreasActionsAndAnActionsNotes() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("daily|checklist");
            see(app, "View risk areas");
            app.openAdminMenu("DailyChecklist|dcl_risk_area");
            // The risk area's card counts the actions assigned to it.
            see(app, "Actions assigned 2");
            app.openAdminMenu("DailyChecklist|dcl_view_action");
            LeftAvatarCard gate = AppDriver.card(see(app, "Gate closed and latched"));
            // A seeded action without notes shows a count of zero.
            assertEquals("Notes: 0", String.valueOf(gate.getSubTitleValue()));
            app.tapCardMenu(gate); // its menu offers Edit and Delete, no View notes
            app.settle();
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // An exact search of the dialog's whole view tree returns null when no "View notes"
            // item is shown.
            assertNull(find(sheet, "View notes", true));
            // The dialog is dismissed so that the next menu screen is not read from behind it.
            ShadowDialog.getLatestDialog().dismiss();
            app.openAdminMenu("DailyChecklist|dcl_this_week");
            tap(app, "Action No Litter Or Sharp Objects");
            app.follow();
            see(app, "Broken flower pot by the shed");
            app.back();
            app.tapCardMenu(see(app, "Action Cots Checked And Clean"));
            // The label is read from resources rather than written out, so it follows the app's
            // own string.
            app.tapInDialog(app.current().getString(R.string.btn_makeComplete));
            app.settle();
            // After the list is reopened, the same action's menu offers "Make incomplete", which
            // shows the completion was saved.
            app.openAdminMenu("DailyChecklist|dcl_this_week");
            app.tapCardMenu(see(app, "Action Cots Checked And Clean"));
            app.tapInDialog("Make incomplete");
        }
    }

    @Test
    public void noteAddedToAChecklistActionIsShownOnTheAction() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("DailyChecklist|dcl_this_week");
            tap(app, "Action Gate Closed And Latched");
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.settings_note_add_descr_edt)).setText("Latch sticks, reported");
            ((TextInputField) app.current().findViewById(R.id.settings_note_add_day_edt)).getEditText().performClick();
            app.settle();
            View days = ((FragmentActivity) app.current()).getSupportFragmentManager()
                    .findFragmentByTag("BottomHelpersFragment").getView();
            View monday = find(days, "Monday", true);
            // The weekday text has no listener, so the loop climbs to its clickable row.
            while (!monday.hasOnClickListeners()) {
                monday = (View) monday.getParent();
            }
            monday.performClick();
            View save = app.current().findViewById(R.id.settings_note_add_button);
            save.performClick();
            // The button's state is only read once the save request has been answered.
            app.waitForAnswers();
            if (save.isEnabled()) {
                save.performClick(); // tapped again while "Saved" shows: a disabled button ignores it
            }
            app.back();
            app.openAdminMenu("DailyChecklist|dcl_this_week");
            tap(app, "Action Gate Closed And Latched");
            app.follow();
            see(app, "Latch sticks, reported");
            app.back();
            app.openAdminMenu("DailyChecklist|dcl_view_action");
            // The action's card now counts the single note added above.
            assertEquals("Notes: 1", String.valueOf(AppDriver.card(see(app, "Gate closed and latched")).getSubTitleValue()));
        }
    }

    @Test
    public void addedRiskAreaIsListedAndATakenNameRefused() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("daily|checklist");
            // The seeded data already has this name, so saving is refused and a custom toast shows
            // the name-exists message.
            addRiskArea(app, "Garden");
            assertEquals(app.current().getString(R.string.dailyChecklist_addRiskArea_alert_nameExist),
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_tv)).getText());
            // The refused form stays open, so it has to be closed before the next area is added.
            app.back();
            addRiskArea(app, "Sand pit");
            app.back();
            app.openAdminMenu("DailyChecklist|dcl_risk_area");
            see(app, "Sand pit");
        }
    }

    private static void addRiskArea(AppDriver app, String name) {
        // The add form is started straight from the menu intent rather than from a button on the
        // current screen.
        app.current().startActivity(MainMenuUtils.getIntentForAdminMenu(app.current(), "DailyChecklist|dcl_add_risk_area"));
        app.follow();
        app.settle();
        ((TextInputField) app.current().findViewById(R.id.risk_area_manage_area_name)).setText(name);
        app.current().findViewById(R.id.risk_area_manage_save_btn).performClick();
        app.settle();
    }

    @Test
    public void foodMenusShowTheWeeksMenuAndItsDishes() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("daily|food");
            // The food header uses its own picker ids, but showMonth steps it to the seeded month
            // in the same way.
            showMonth(app, R.id.base_flexible_header_date_picker_label, R.id.base_flexible_header_date_picker_left_btn,
                    R.id.base_flexible_header_date_picker_right_btn);
            tap(app, "Week 2");
            app.follow();
            tap(app, "Winter menu B");
            app.follow();
            see(app, "Toddlers");
            // The lunch spoiler has to be opened before its dishes are shown.
            app.current().findViewById(R.id.spoilLunch).performClick();
            see(app, "Fish pie with peas");
            app.back();
            app.back();
            app.current().findViewById(R.id.base_flexible_header_date_picker_right_btn).performClick(); // January
            app.settle();
            tap(app, "Week 2");
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.daily_food_manage_menu_title)).setText("Spring menu");
            ((TextInputField) app.current().findViewById(R.id.daily_food_manage_month_year_picker)).getEditField().performClick();
            app.settle();
            ShadowDialog.getLatestDialog().cancel(); // the month picker closed without a choice keeps the week
            app.settle();
            pickChildren(app, R.id.daily_food_manage_child_selector, "Amelia Brown", "Oliver Brown");
            ((TextInputField) app.current().findViewById(R.id.llLunchContent).findViewById(R.id.day2)
                    .findViewById(R.id.edtDesc)).setText("Shepherd's pie");
            app.current().findViewById(R.id.btnSave).performClick();
            app.back();
            tap(app, "Week 2");
            app.follow();
            // Opening the week again shows the saved title, so the menu was stored for that week.
            see(app, "Spring menu");
        }
    }

    /** Opens the child's calendar from the menu item, adds a record for today with the add button's sheet. */
    private static void assertAddedToday(String menuId, String child, String record) throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu(menuId);
            tap(app, child);
            app.follow();
            app.current().findViewById(R.id.base_fab).performClick();
            app.settle();
            View sheet = ((FragmentActivity) app.current()).getSupportFragmentManager()
                    .findFragmentByTag("BottomDialogFragment").getView();
            sheet.findViewById(R.id.fragment_bottom_dialog_input_time_notes_submit).performClick();
            see(app, record);
        }
    }

    /** Opens the menu item, the first child row whose texts include rowText, the seeded month and its 12th. */
    private static void assertDayRecord(String menuId, String rowText, String record) throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu(menuId);
            tap(app, rowText);
            app.follow();
            showMonth(app, R.id.calendar_widget_nav_title, R.id.calendar_widget_hav_left_button,
                    R.id.calendar_widget_hav_right_button);
            tap(app, "12");
            see(app, record);
        }
    }

    /** Steps the screen's month picker (title, previous, next) to the seeded month. */
    private static void showMonth(AppDriver app, int titleId, int prevId, int nextId) {
        // Locale.UK makes the title parse with English month names, for example a label in the
        // form "December 2026".
        DateTimeFormatter format = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.UK);
        // The loop gives up after 48 steps, about four years away from the seeded month, and then
        // throws.
        for (int i = 0; i < 48; i++) {
            // The title is re-read after every step; a title that does not fit the pattern makes
            // parse throw.
            YearMonth shown = YearMonth.parse(((TextView) app.current().findViewById(titleId)).getText(), format);
            if (shown.equals(SEEDED)) {
                return;
            }
            // Example: a title one month after SEEDED makes isAfter true, so one press of the
            // previous button reaches it on the next pass.
            app.current().findViewById(shown.isAfter(SEEDED) ? prevId : nextId).performClick();
            app.settle();
        }
        throw new AssertionError("the month picker did not reach " + SEEDED);
    }

    /** Waits for a shown text (exactly it, else containing it), scrolling the lists to it. */
    private static TextView see(AppDriver app, String text) {
        // Each round settles the app first, so text that loads late is found on a later round, ten
        // rounds at most.
        for (int round = 0; round < 10; round++) {
            app.settle();
            // The exact pass runs first, so "1" finds the day cell before "12" could match it by
            // containing it.
            for (boolean exact : new boolean[] {true, false}) {
                View root = app.current().getWindow().getDecorView();
                TextView found = find(root, text, exact);
                for (RecyclerView list : lists(root, new ArrayList<>())) {
                    // Each list scrolls down by half its height, up to 100 times, until the text
                    // appears or the list reaches its end; the scroll position stays for the next
                    // pass.
                    for (int i = 0; i < 100 && found == null && list.canScrollVertically(1); i++) {
                        list.scrollBy(0, list.getHeight() / 2);
                        found = find(root, text, exact);
                    }
                }
                if (found != null) {
                    return found;
                }
            }
        }
        // The failure names the current activity and every text on it, so a wrong screen is easy
        // to spot.
        throw new AssertionError("no \"" + text + "\" on " + app.current().getClass().getSimpleName() + ": " + app.texts());
    }

    /** Taps the clickable view around a shown text. */
    private static void tap(AppDriver app, String text) {
        View view = see(app, text);
        // Climbs from the matched text to the nearest ancestor with a click listener, such as a
        // card or row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Settling after the click lets the screen react before the caller goes on.
        app.settle();
    }

    /**
     * Depth-first in tree order, it returns the first shown TextView that matches, or null if none
     * does.
     */
    private static TextView find(View view, String text, boolean exact) {
        if (view instanceof TextView && view.isShown()) {
            String shown = String.valueOf(((TextView) view).getText());
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return (TextView) view;
            }
        }
        // The instanceof check in the loop condition stops the walk at views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, exact);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects every shown RecyclerView in tree order, nested ones included, into the list the
     * caller passes in.
     */
    private static List<RecyclerView> lists(View view, List<RecyclerView> all) {
        if (view instanceof RecyclerView && view.isShown()) {
            all.add((RecyclerView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), all);
        }
        return all;
    }
}
