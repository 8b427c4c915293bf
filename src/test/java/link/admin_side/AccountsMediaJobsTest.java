/*
 * Drives the app end to end under Robolectric as a signed-in manager. It goes through the accounts
 * screens (bookkeeping, yearly terms, funded children, invoicing, expenses, income, closure dates)
 * and the photo, video, duplicate and upload-manager gallery screens, checking the seeded figures
 * and that each edit shows up afterwards. Every test opens its own AppDriver in
 * try-with-resources, signs in, opens a menu path, and waits on shown texts before it acts.
 * Private helpers walk the view tree recursively to tap a calendar day, count shown views, gather
 * text, scroll lists to their ends and swipe rows open. Several steps take the newest dialog from
 * ShadowDialog, so they rely on the dialog under test being the last one shown.
 */
package link.admin_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Staff accounts (bookkeeping, terms, invoicing, expenses, income) and media jobs, against the stand-in's records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // a tall screen, so that a list shows more than its first rows
public class AccountsMediaJobsTest {

    /**
     * The method-level qualifier overrides the class's 2400dp height with a 5000dp screen, so the
     * long settings form lays out more of its rows at once.
     */
    @Test
    @Config(qualifiers = "h5000dp")
    public void bookkeepingShowsTheSettingsAndSavesThemOnceTheRateChangesAreApplied() throws Exception {
        // Try-with-resources closes the driver at the end of the test, even when an assertion
        // fails.
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("accounts|bookkeeping");
            app.waitForText("Little Acorns Nursery");
            assertEquals("Apply to new children", String.valueOf(((TextView) app.current().findViewById(R.id.apply_rate_rb_new)).getText()));
            assertEquals("Hourly rate 1", String.valueOf(((TextInputField) app.current().findViewById(R.id.gs_contracted_rates_rate1)).getTextInputLayout().getHint()));
            app.tapAll(R.id.apply_rate_rb_new);
            // Every list in the window is scrolled to its last row, so that Save is among the
            // shown texts that tapShownText looks through.
            scrollToEnd(app.current().getWindow().getDecorView());
            app.tapShownText("Save");
            // The first Save is expected to be refused, and the dialog names the one field still
            // missing.
            assertEquals("Please complete all required fields: Apply meal cost changes", app.dialogMessage());
            app.answerDialog(android.R.id.button1);
            // The second tapAll comes after the form has been scrolled to its end, and with it the
            // next Save succeeds.
            app.tapAll(R.id.apply_rate_rb_new);
            app.tapShownText("Save");
            // The confirmation is read from the latest toast; an empty string means no toast was
            // shown.
            assertEquals("Saved", toast());
            app.openAdminMenu("accounts|bookkeeping"); // the bank details are kept
            app.waitForText("Example Bank");
            app.waitForText("12345678");
            app.tapShownText("Add session rate");
            app.turn(); // the rate sheet is rebuilt with the screen before the screen opens its setup afresh
            app.waitForText("Add session rate");
        }
    }

    @Test
    public void yearlyTermsListTheTermsOfTheYearAndDeleteOne() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("accounts|yearly_terms");
            app.pickMonth(2026, Calendar.DECEMBER); // the seeded month
            app.waitForText("Autumn 1");
            app.waitForText("1st Sept 2026 - 18th Dec 2026");
            // The swipe uncovers the delete button of each row that has one; settle lets the swipe
            // finish before the button is tapped.
            swipeOpen(app.current().getWindow().getDecorView(), R.id.btnDelete);
            app.settle();
            app.tapAll(R.id.btnDelete);
            app.answerDialog(android.R.id.button1);
            app.settle();
            // The list of shown texts is the failure message, so a failing run prints what was on
            // screen.
            assertFalse(app.texts().toString(), app.texts().contains("Autumn 1"));
            app.current().findViewById(R.id.base_fab).performClick(); // a new term
            app.settle();
            // The new-term form opens as a dialog, taken to be the newest one because the fab
            // click has just opened it.
            Dialog sheet = ShadowDialog.getLatestDialog();
            ((TextInputField) sheet.findViewById(R.id.invoices_dialog_name)).setText("Winter");
            // Picking the 21st and then the 31st gives the "21st Dec 2026 - 31st Dec 2026" range
            // that is awaited after saving.
            pickDate(app, ((TextInputField) sheet.findViewById(R.id.invoices_dialog_start)).getEditField(), 21);
            pickDate(app, ((TextInputField) sheet.findViewById(R.id.invoices_dialog_end)).getEditField(), 31);
            sheet.findViewById(R.id.invoices_dialog_save_btn).performClick();
            app.waitForText("21st Dec 2026 - 31st Dec 2026");
        }
    }

    /** Opens the date field's picker and picks that day of December 2026. */
    private static void pickDate(AppDriver app, View field, int day) {
        // Clicking the field opens its date picker, which is then read as the newest dialog; the
        // cast fails if some other dialog is newer.
        field.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is Calendar's zero-based constant, so DECEMBER is 11, not 12.
        picker.updateDate(2026, Calendar.DECEMBER, day);
        // The date reaches the field's listener only when the positive button is pressed;
        // updateDate on its own only moves the picker.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the field take the new date before the caller goes on.
        app.settle();
    }

    @Test
    public void fundedChildrenListTheFundedChildAndOpenHerMonths() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("accounts|funded_children");
            app.waitForText("Babies (1)");
            app.waitForText("Amelia Brown");
            app.waitForText("Hours ");
            // The tap lands on the funded child's row and opens her months.
            app.tapShownText("Amelia Brown");
            app.follow();
            app.waitForText("December");
            // The November figures come from the seeded funding.
            app.waitForText("Hours 11:30, £67.62"); // November's
        }
    }

    @Test
    public void invoicingOpensTheChildsInvoicesOfTheYearAndOneInvoice() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("accounts|invoicing");
            // The picker is set to the month that holds the seeded invoice.
            app.pickMonth(2026, Calendar.DECEMBER); // the seeded month
            app.waitForText("December 2026");
            app.tapShownText("Amelia Brown");
            app.follow();
            app.waitForText("Amount £913.00");
            // The card that holds the amount is found again through its text, and its menu is
            // opened to reach Notes.
            app.tapCardMenu(app.waitForText("Amount £913.00"));
            app.tapInDialog("Notes");
            app.turn(); // the notes sheet is rebuilt with the screen, and still names its invoice
            // After the rotation the newest dialog need not be the notes sheet, so the code picks
            // the last shown dialog that is still showing and has the notes field; get() throws if
            // there is none.
            Dialog notes = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.notes_dialog_name) != null).reduce((a, b) -> b).get();
            ((TextInputField) notes.findViewById(R.id.notes_dialog_name)).setText("Pay by Friday");
            notes.findViewById(R.id.notes_dialog_save_btn).performClick();
            // The wait holds until the note's save has finished loading, before the invoice itself
            // is opened.
            app.waitWhileLoading();
            app.tapShownText("Amount £913.00");
            app.followForResult();
            // At 132 hours and £6.50 an hour, this rate line comes to £858.00 of the £913.00
            // amount.
            app.waitForText("Rate 1: 132:00 at £6.50/h");
            app.waitForText("Recalculate");
            app.scrollToText("Invoice month"); // the meal calendar in view
            tapDay(app.current().findViewById(R.id.meals_info_calendar), "5"); // Saturday: no meals yet
            app.followForResult();
            app.waitForText("Price: £2.50");
            // The two arrays are paired by index: each meal name must sit on a card whose id is
            // the add_meals id at the same position.
            int[] meals = {R.id.add_meals_breakfast, R.id.add_meals_amsnack, R.id.add_meals_lunch, R.id.add_meals_pmsnack, R.id.add_meals_dinner};
            String[] names = {"Breakfast", "AM snack", "Lunch", "PM snack", "Dinner"};
            for (int i = 0; i < meals.length; i++) {
                // The meal name is the assertion message, so a failure names the meal whose card
                // has the wrong id.
                assertEquals(names[i], meals[i], AppDriver.card(app.waitForText(names[i])).getId()); // each meal's card names it
            }
            ((link.general.ui.view.LeftAvatarCard) app.current().findViewById(R.id.add_meals_lunch)).getButton3View().performClick();
            app.current().findViewById(R.id.add_meals_save_button).performClick();
            app.back();
            // Back on the invoice, the total, the provision line and the note saved earlier must
            // all be reachable by scrolling.
            app.scrollToText("Total: £57.50");
            app.scrollToText("Provision for Amelia");
            app.scrollToText("Pay by Friday");
            assertEquals("Invoice number", String.valueOf(((TextInputField) app.current().findViewById(R.id.month_info_number)).getTextInputLayout().getHint()));
            // The lists are scrolled to their ends and settled, so the payment fields further down
            // are laid out before their hints are read.
            scrollToEnd(app.current().getWindow().getDecorView());
            app.settle();
            assertEquals("Payment date", String.valueOf(((TextInputField) app.current().findViewById(R.id.complete_invoice_date_tif)).getTextInputLayout().getHint()));
            assertEquals("Send email", String.valueOf(((TextView) app.current().findViewById(R.id.complete_invoice_checkbox_email)).getText()));
            app.tapText("Save");
            app.back();
            // Adding the one £2.50 lunch moves the amount from £913.00 to £915.50.
            app.waitForText("Amount £915.50");
        }
    }

    /** Taps the shown day of a calendar widget, as a finger on it would. */
    private static boolean tapDay(View view, String day) {
        // A match needs a shown TextView whose text equals the day exactly, so "5" does not match
        // "15" or "25", and days that are not shown are skipped.
        if (view instanceof android.widget.TextView && view.isShown() && day.contentEquals(((android.widget.TextView) view).getText())) {
            // The day's text view may have no click listener of its own, so the climb goes up to
            // the nearest ancestor that has one. If no ancestor has one, the climb leaves the view
            // tree and fails instead of returning false.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        // The search is depth first, with children in order, and stops at the first match, so at
        // most one day is tapped.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (tapDay(((android.view.ViewGroup) view).getChildAt(i), day)) {
                return true;
            }
        }
        // False tells the calling level to keep searching its remaining children.
        return false;
    }

    @Test
    public void recurringExpensesShowTheHouseholdAndAdditionalCosts() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("accounts|recurring_expenses");
            // The amount and the named cost must both be shown on the recurring expenses list.
            app.waitForText("£90.00");
            app.waitForText("Software subscription");
        }
    }

    @Test
    public void expensesOverviewShowsTheMonthsBusinessShare() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("accounts|expenses");
            app.pickMonth(2026, Calendar.DECEMBER); // the seeded month
            // The expense card is found by its amount for the seeded month.
            app.waitForText("Amount £72.31");
            app.tapShownText("Amount £72.31");
            app.follow();
            app.grantCamera();
            openMenu(app, "Building blocks");
            app.tapInDialog("Upload receipt");
            // The photo-option sheet is the newest dialog after Upload receipt, and its camera
            // option starts the capture that answerCamera then answers.
            ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_camera).performClick();
            app.followForResult();
            app.answerCamera("jpg");
            app.settle();
            // The receipt photo view must exist on the screen after the capture.
            assertNotNull(app.current().findViewById(R.id.receipt_photo_view)); // the receipt listed
            app.current().onBackPressed();
            app.back();
            app.tapText("Save");
            app.back();
            app.tapShownText("Amount £72.31");
            app.follow();
            openMenu(app, "Building blocks");
            app.tapInDialog("View receipt");
            app.follow();
            app.settle();
            assertNotNull(app.current().findViewById(R.id.receipt_photo_view));
            app.back();
            // The fab starts a new expense; choosing Toys opens the sheet for its name, amount and
            // date.
            app.current().findViewById(R.id.base_fab).performClick(); // a new expense
            app.tapInDialog("Toys");
            app.settle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            ((TextInputField) sheet.findViewById(R.id.dialog_voucher_name_edt)).setText("Puzzles");
            ((TextInputField) sheet.findViewById(R.id.dialog_voucher_amount_edt)).setText("10");
            // The date field uses the same December 2026 picker, with the 24th.
            pickDate(app, ((TextInputField) sheet.findViewById(R.id.dialog_voucher_frequency_edt)).getEditField(), 24);
            sheet.findViewById(R.id.dialog_session_rate_save_btn).performClick();
            openMenu(app, "Puzzles"); // the new card, before saving
            app.settle();
            // All texts of the menu dialog are gathered into one string, so the date is found
            // whichever view holds it.
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()).toString().contains("24th Dec 2026"));
            ShadowDialog.getLatestDialog().dismiss();
            app.tapText("Save");
            app.back();
            // The earlier £72.31 plus the new £10 Puzzles expense gives the £82.31 that the list
            // now shows.
            app.tapShownText("Amount £82.31");
            app.follow();
            openMenu(app, "Puzzles");
            app.settle();
            // The same date appears after saving and reopening, so it was stored and not only held
            // in the unsaved card.
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()).toString().contains("24th Dec 2026"));
        }
    }

    /** Opens the menu of the card with the given text. */
    private static void openMenu(AppDriver app, String text) {
        // scrollToText first brings the card into view, so the menu of a card that starts off
        // screen can still be tapped.
        View card = app.scrollToText(text);
        app.tapCardMenu(card);
    }

    @Test
    public void monthlyIncomeShowsTheMonthsInvoicesAndEmailsOneToTheParents() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("accounts|monthly_income");
            app.pickMonth(2026, Calendar.DECEMBER); // the seeded month
            // £913.00 of invoices plus £89.67 of funding gives the £1002.67 projected total.
            app.waitForText("Total projected income: £1002.67"); // the invoices' £913.00 and Amelia's funding
            // The three amounts are read in the order unpaid, pending, paid, so all the funding
            // starts out unpaid.
            assertEquals(java.util.Arrays.asList("£89.67", "£0.00", "£0.00"), funding(app));
            app.openAdminMenu("accounts|funded_children"); // her December goes in
            app.tapShownText("Amelia Brown");
            app.follow();
            app.tapCardMenu(app.waitForText("December"));
            // Marking December submitted is expected to move its £89.67 from unpaid to pending,
            // while the projected total stays at £1002.67.
            app.tapInDialog("Mark submitted");
            app.back();
            app.openAdminMenu("accounts|monthly_income");
            app.pickMonth(2026, Calendar.DECEMBER);
            app.waitForText("Total projected income: £1002.67");
            assertEquals(java.util.Arrays.asList("£0.00", "£89.67", "£0.00"), funding(app));
            app.waitForText("Amelia Brown");
            // The swipe uncovers the row's third button, which emails the invoice.
            swipeOpen(app.current().getWindow().getDecorView(), R.id.swipeBtn3);
            app.settle();
            app.tapAll(R.id.swipeBtn3);
            app.settle();
            // The toast names the child whose invoice was emailed.
            assertEquals("The invoice for Amelia Brown has been emailed.", toast());
        }
    }

    @Test
    public void yearlyIncomeShowsTheYearsTotals() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("accounts|yearly_income");
            app.pickMonth(2026, Calendar.DECEMBER); // the seeded month
            app.waitForText("Total invoices £913.00");
            // £913.00 + £67.62 (November) + £89.67 (December) gives £1070.29.
            app.scrollToText("Total projected income: £1070.29"); // and the funding of November and December
            app.tapText("Amelia Brown"); // her invoices of the year
            app.followForResult();
            app.tapCardMenu(app.waitForText("December 2026"));
            // Marking December's invoice paid moves its £913.00 into the payments received on the
            // yearly screen.
            app.tapInDialog("Mark paid");
            app.back();
            app.scrollToText("Total payments received: £913.00"); // the totals follow
        }
    }

    /** The income screen's "All funding" card: its unpaid, pending and paid amounts. */
    private static java.util.List<String> funding(AppDriver app) {
        // The search starts at the "All funding" heading, so the same labels elsewhere on the
        // screen are not picked up; each amount is the text just after its label.
        java.util.List<String> shown = app.texts();
        java.util.List<String> card = shown.subList(shown.indexOf("All funding"), shown.size());
        // A missing label makes indexOf return -1, so get(0) returns the heading itself; a missing
        // heading makes subList throw.
        return java.util.Arrays.asList(card.get(card.indexOf("Total unpaid") + 1), card.get(card.indexOf("Total pending") + 1),
                card.get(card.indexOf("Total paid") + 1));
    }

    @Test
    public void closureDatesListTheActiveDateAndDeleteIt() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("accounts|closure_dates");
            app.waitForText("25th Dec 2026");
            app.waitForText("Christmas Day");
            // The swipe uncovers the delete button of the closure row.
            swipeOpen(app.current().getWindow().getDecorView(), R.id.btnDelete);
            app.settle();
            app.tapAll(R.id.btnDelete);
            // The confirmation names the date about to be deleted.
            assertEquals("Delete the closure date 25th Dec 2026?", app.dialogMessage());
            app.answerDialog(android.R.id.button1);
            // With the only date gone, the empty message is awaited.
            app.waitForText("No active dates");
            app.current().findViewById(R.id.base_fab).performClick(); // a new range
            app.settle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            ((TextInputField) sheet.findViewById(R.id.fragment_bottom_dialog_input_time_notes_note)).setText("Winter break");
            // The two pickers fill the two ends of the new range, the 28th and the 30th of
            // December, and both dates are then awaited on the list.
            pickDate(app, ((TextInputField) sheet.findViewById(R.id.fragment_bottom_dialog_input_time_notes_time)).getEditField(), 28);
            pickDate(app, ((TextInputField) sheet.findViewById(R.id.fragment_bottom_dialog_input_date_tif)).getEditField(), 30);
            sheet.findViewById(R.id.fragment_bottom_dialog_input_time_notes_submit).performClick();
            app.waitForText("28th Dec 2026");
            app.waitForText("30th Dec 2026");
        }
    }

    @Test
    public void photoGalleryPhotoTakesACommentAndANewTitleIsDeletedAndOneIsUploaded() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("galleries|photo");
            app.waitForText("Toddlers (2)");
            // openGallery returns the gallery's area labels as one list string.
            assertEquals("[LT - 3 photos]", app.openGallery("Oliver Brown", "Progress gallery")); // his progress photos' areas
            app.current().findViewById(R.id.gallery_item_imageView).performClick(); // the area's photos
            app.follow();
            app.waitForText("Story time");
            ((link.general.ui.TextInputField) app.current().findViewById(R.id.childEdit)).setText("Lovely retelling");
            app.current().findViewById(R.id.button).performClick();
            app.waitForText("Lovely retelling");
            app.settle();
            // The new comment's text must be the one shown in the comment row.
            assertEquals("Lovely retelling", String.valueOf(((TextView) app.current().findViewById(R.id.comment_item_tv_comment)).getText()));
            String posted = String.valueOf(((TextView) app.current().findViewById(R.id.comment_item_tv_date)).getText());
            // String.matches needs the whole text to fit AppDriver's pattern, so extra characters
            // fail the check.
            assertTrue(posted, posted.matches(AppDriver.SHOWN_DATE_TIME)); // its date and time
            app.back();
            app.back();
            app.openGallery("Oliver Brown", "Diary gallery");
            app.tapAll(R.id.gallery_item_imageView);
            app.follow();
            app.waitForText("Painting");
            ((link.general.ui.TextInputField) app.current().findViewById(R.id.childEdit)).setText("Such bright colours");
            app.current().findViewById(R.id.button).performClick();
            app.waitForText("Such bright colours");
            app.settle();
            tapMenuDots(app); // the photo's ⋯
            // Edit opens the photo's edit screen, where the title is changed and the photo is
            // copied into a progress outcome.
            app.tapInDialog("Edit");
            app.follow();
            ((link.general.ui.TextInputField) app.current().findViewById(R.id.childEdit2)).setText("Painting a pine tree");
            app.current().findViewById(R.id.spoilAOLSelect).performClick(); // copied into a progress outcome
            app.followForResult();
            app.tapText("CL - Communication And Language");
            app.tapText("UW - Understanding The World");
            // Choosing CL and then UW leaves Understanding The World open, where the outcome is
            // ticked; the fab confirms the choice.
            app.tickOutcome("Explores natural materials indoors and outside");
            app.current().findViewById(R.id.base_fab).performClick();
            app.back();
            // buttonUpdate saves the new title and the outcome copy.
            app.current().findViewById(R.id.buttonUpdate).performClick();
            app.back();
            app.waitForText("Painting a pine tree");
            app.settle();
            tapMenuDots(app);
            // The diary photo itself is deleted and the deletion confirmed; the progress copy made
            // earlier stays.
            app.tapInDialog("Delete");
            app.answerDialog(android.R.id.button1);
            app.back();
            app.back();
            // the copy's area counted; choosing the first area opens it
            assertEquals("[LT - 3 photos, UTW - 1 photo]", app.openGallery("Oliver Brown", "Progress gallery", 0));
            // Three shown cells match the three photos of the first area, LT, and not the single
            // new UTW one.
            assertEquals(3, shownCount(R.id.gallery_item_imageView, app));
            app.back();
            app.openGallery("Oliver Brown", "Progress gallery");
            app.current().findViewById(R.id.gallery_item_imageView).performClick(); // the copy, under Understanding the World
            app.follow();
            app.waitForText("Painting a pine tree");
            app.back();
            app.back();
            View card = app.waitForText("Oliver Brown");
            app.tapCardMenu(card);
            app.tapInDialog("Diary gallery");
            // With the diary photo deleted, the diary gallery is empty, so a toast shows instead
            // of a gallery.
            app.waitForToast("There are no diary photos");

            app.tapShownText("Oliver Brown");
            app.follow();
            app.grantCamera();
            app.current().findViewById(R.id.photo_upload_view).performClick(); // the phone's gallery, looked through first
            app.settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_gallery).performClick();
            app.followForResult();
            app.settle();
            // Zero is the default thread priority, so this fails if the gallery pick left the test
            // thread at another priority.
            assertEquals(0, android.os.Process.getThreadPriority(android.os.Process.myTid())); // the UI thread's priority is kept
            app.back();
            // A camera capture is used for the actual upload, after the gallery has only been
            // looked through and left.
            app.takeWithCamera("jpg");
            TextInputField title = app.current().findViewById(R.id.childEditName4);
            TextInputField description = app.current().findViewById(R.id.childEditName5);
            // The two hints are joined with a space and checked together.
            assertEquals("Title Description", title.getTextInputLayout().getHint() + " " + description.getTextInputLayout().getHint());
            title.setText("Nativity costume");
            app.current().findViewById(R.id.button).performClick();
            app.back();
            card = app.waitForText("Oliver Brown");
            app.tapCardMenu(card);
            app.tapInDialog("General gallery");
            app.settle();
            // The general gallery asks for confirmation in a popup window, not a dialog, so it is
            // found as the application's latest popup.
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.btn_confirm).performClick();
            app.follow();
            app.settle();
            View photo = app.current().findViewById(R.id.gallery_item_imageView);
            // The climb goes from the first photo view up to the cell that is a direct child of
            // the RecyclerView, so its parent is the grid.
            while (!(photo.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                photo = (View) photo.getParent();
            }
            android.view.ViewGroup grid = (android.view.ViewGroup) photo.getParent(); // the month's photos, oldest first
            android.widget.ImageView taken = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.gallery_item_imageView);
            assertTrue(app.showsTakenPhoto(taken)); // the uploaded photo, not the stand-in's placeholder
            taken.performClick();
            app.follow();
            app.waitForText("Nativity costume");
            // The same upload is then checked on the photo's own page and again in the
            // single-photo view.
            android.widget.ImageView full = app.current().findViewById(R.id.photoItem);
            assertTrue(app.showsTakenPhoto(full));
            full.performClick(); // the photo on its own
            app.follow();
            assertTrue(app.showsTakenPhoto(app.current().findViewById(R.id.single_photo_img)));
        }
    }

    @Test
    public void videoGalleryVideoTakesACommentAndANewTitleAndOneIsUploaded() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("galleries|video");
            app.waitForText("Toddlers (2)");
            app.openGallery("Oliver Brown", "Diary gallery");
            // The video's gallery cell must show a loaded picture.
            assertTrue(app.showsLoadedPicture(app.current().findViewById(R.id.gallery_item_imageView))); // the video's picture
            app.tapAll(R.id.gallery_item_imageView);
            app.follow();
            app.waitForText("Singing");
            app.waitForText("Age of Oliver when the video was taken");
            app.waitForText("Current age of Oliver");
            ((link.general.ui.TextInputField) app.current().findViewById(R.id.childEdit)).setText("Lovely voices");
            // The first comment is posted and awaited before the second one is written.
            app.current().findViewById(R.id.button).performClick();
            app.waitForText("Lovely voices");
            app.settle();
            ((link.general.ui.TextInputField) app.current().findViewById(R.id.childEdit)).setText("Such a happy song");
            app.current().findViewById(R.id.button).performClick();
            android.view.ViewGroup comments = app.current().findViewById(R.id.layoutComments);
            app.waitForChildren(comments, 2); // until the second comment shows
            // The second comment must be the layout's second child, below the first.
            assertEquals("Such a happy song", String.valueOf(((TextView) comments.getChildAt(1).findViewById(R.id.comment_item_tv_comment)).getText())); // below the first
            app.settle();
            tapMenuDots(app); // the video's ⋯
            app.tapInDialog("Edit");
            app.follow();
            ((link.general.ui.TextInputField) app.current().findViewById(R.id.childEdit2)).setText("Singing together");
            app.current().findViewById(R.id.spoilAOLSelect).performClick(); // copied into two progress outcomes
            app.followForResult();
            // Both outcomes are ticked in one pass; before the Literacy outcome the selector is
            // switched from CL to L, and startsWith("Joins") picks that outcome.
            for (String outcome : new String[] {"Talks in sentences of four to six words", "Joins in with rhymes and songs"}) {
                if (outcome.startsWith("Joins")) { // of Literacy
                    app.tapText("CL - Communication And Language");
                    app.tapText("L - Literacy");
                }
                app.tickOutcome(outcome);
            }
            // The fab confirms both ticked outcomes, and buttonUpdate then saves the new title
            // with them.
            app.current().findViewById(R.id.base_fab).performClick();
            app.back();
            app.current().findViewById(R.id.buttonUpdate).performClick();
            app.back();
            app.waitForText("Singing together");
            app.back();
            app.back();
            assertEquals("[CL - 1 video, LT - 2 videos]", app.openGallery("Oliver Brown", "Progress gallery", 0)); // the copies' areas
            assertEquals(1, shownCount(R.id.gallery_item_imageView, app)); // the first area's one video
            assertTrue(app.showsLoadedPicture(app.current().findViewById(R.id.gallery_item_imageView)));
            // The copy opens with its new title.
            app.current().findViewById(R.id.gallery_item_imageView).performClick();
            app.follow();
            app.waitForText("Singing together");
            app.back();
            app.back();
            View child = app.waitForText("Oliver Brown");
            app.tapCardMenu(child);
            app.tapInDialog("General gallery");
            // The general gallery has no videos yet, so a toast shows instead of a gallery.
            app.waitForToast("There are no videos yet");
            app.tapShownText("Oliver Brown");
            app.follow();
            app.takeWithCamera("mp4");
            app.takeWithCamera("mp4"); // a second one, from the upload screen
            android.view.ViewGroup taken = app.current().findViewById(R.id.layoutForMediaItems);
            // Removing the first child twice empties the two-item list, because each removal moves
            // the other item to index 0.
            for (int i = 0; i < 2; i++) { // both removed again, then a third taken
                taken.getChildAt(0).findViewById(R.id.buttonRemove).performClick();
                app.settle();
            }
            assertEquals(0, taken.getChildCount());
            // The third capture is the only video left to send with the title.
            app.takeWithCamera("mp4");
            TextInputField title = app.current().findViewById(R.id.childEditName4);
            TextInputField description = app.current().findViewById(R.id.childEditName5);
            assertEquals("Title Description", title.getTextInputLayout().getHint() + " " + description.getTextInputLayout().getHint());
            title.setText("Sports day race");
            app.current().findViewById(R.id.button).performClick();
            app.back();
            app.openGallery("Oliver Brown", "General gallery");
            assertEquals(1, shownCount(R.id.gallery_item_imageView, app)); // the removed ones not sent
            app.current().findViewById(R.id.gallery_item_imageView).performClick();
            app.follow();
            app.waitForText("Sports day race");
            assertTrue(AppDriver.servesTakenVideo(app.playedVideo())); // the player's address serves the bytes sent
            app.back();
            app.back();
            app.openAdminMenu("galleries|upload_manager"); // converted, the upload is done
            // With the upload converted and sent, the upload manager lists none in progress.
            app.waitForText("There are no uploads in progress");
        }
    }

    @Test
    public void galleryLeftWithNoPhotoTickedAddsNoEarlierPick() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            // A 64×64 jpg is written under the app's external files directory, so that the fake
            // media provider below has a real file to point at.
            java.io.File shot = new java.io.File(app.current().getExternalFilesDir(null), "Camera/nursery.jpg"); // one photo on the phone
            shot.getParentFile().mkdirs();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", shot);
            // The fake provider answers image queries with that one row, so the picker's grid
            // holds exactly one photo.
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
                @Override public boolean onCreate() { return true; }
                @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
                    android.database.MatrixCursor photos = new android.database.MatrixCursor(new String[] {"_data", "_id"});
                    // Only the external images URI gets the row; any other query gets an empty
                    // cursor with the same two columns.
                    if (uri.equals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) photos.addRow(new Object[] {shot.getPath(), 1});
                    return photos;
                }
                // The remaining provider methods do nothing, because the picker only reads.
                @Override public String getType(android.net.Uri uri) { return null; }
                @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
                @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
                @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
            });
            app.openAdminMenu("galleries|photo");
            app.waitForText("Oliver Brown");
            app.tapShownText("Oliver Brown");
            app.follow();
            app.grantCamera();
            View add = app.current().findViewById(R.id.photo_upload_view); // before the photos' rows, which hold one each
            android.view.ViewGroup rows = app.current().findViewById(R.id.layoutForMediaItems);
            int before = rows.getChildCount(); // photos an earlier upload left in the screen's lists
            for (boolean tick : new boolean[] {true, false}) { // the photo picked, then the gallery left with none ticked
                // In each pass the add view opens the photo-option sheet, and its gallery option
                // opens the picker grid.
                add.performClick();
                app.settle();
                ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_gallery).performClick();
                app.followForResult();
                app.settle();
                android.widget.GridView grid = app.current().findViewById(R.id.gridGallery);
                if (tick) {
                    // performItemClick ticks the first cell; in the second pass nothing is ticked
                    // before OK.
                    grid.performItemClick(grid.getChildAt(0), 0, 0);
                }
                app.current().findViewById(R.id.btnGalleryOk).performClick();
                app.back();
            }
            // There is one row more than before: the first pass added the photo, and the second,
            // with nothing ticked, added none and did not add the earlier pick again.
            assertEquals(before + 1, rows.getChildCount());
        }
    }

    @Test
    public void uploadManagerShowsTheSpaceUsed() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("galleries|upload_manager");
            // Both the video limit and the space used come from the seeded upload figures.
            app.waitForText("Videos: 500.0 MB limit, 12.4 MB used");
            app.waitForText("1.7 MB used");
        }
    }

    @Test
    public void photoDuplicationOpens() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("galleries|photo_duplicate");
            app.waitForText("Duplicate");
            assertFalse(app.texts().contains("Delete")); // the lone box can't be removed
            app.takeWithCamera("jpg");
            assertEquals(View.GONE, app.current().findViewById(R.id.btnCopy).getVisibility()); // nothing above the first photo to copy
            // The date and description hints are checked on the duplicate box after the photo is
            // taken.
            assertEquals("Date", String.valueOf(((TextInputField) app.current().findViewById(R.id.edtDate)).getTextInputLayout().getHint()));
            assertEquals("Description", String.valueOf(((TextInputField) app.current().findViewById(R.id.edtDesc)).getTextInputLayout().getHint()));
            ((TextInputField) app.current().findViewById(R.id.edtTitle)).setText("Christmas jumpers");
            app.current().findViewById(R.id.childSelector).performClick();
            app.followForResult();
            // Each child's card is found by climbing from its name to the LeftAvatarCard, and is
            // ticked through that card's third button.
            for (String child : new String[] {"Oliver Brown", "Isla Patel"}) {
                View card = app.scrollToText(child);
                while (!(card instanceof link.general.ui.view.LeftAvatarCard)) {
                    card = (View) card.getParent();
                }
                ((link.general.ui.view.LeftAvatarCard) card).getButton3View().performClick();
            }
            // The fab confirms the two children, whose names then show joined in the duplicate
            // box.
            app.current().findViewById(R.id.base_fab).performClick();
            app.back();
            app.waitForText("Oliver Brown, Isla Patel");
            View saveAll = app.current().findViewById(R.id.btnSaveAll);
            saveAll.performClick();
            // The loop settles at most 20 times and ends early once Save All is disabled and the
            // upload queue is empty; after 20 it goes on regardless.
            for (int i = 0; i < 20 && (saveAll.isEnabled() || !link.general.TotalApp.uploadPhotos.isEmpty()); i++) {
                app.settle(); // until the photo is handed to the upload and sent, as the upload's notification tells
            }
            app.openAdminMenu("galleries|photo");
            app.openGallery("Isla Patel", "General gallery");
            app.tapAll(R.id.gallery_item_imageView);
            app.follow();
            app.waitForText("Christmas jumpers");
            app.start(); // the control centre, counted anew at the next sign-in, advises of the two copies
            app.pin("1234");
            app.answerDialog(android.R.id.button2); // no fingerprint sign-in
            app.follow();
            app.settle();
            RecyclerView drawer = app.openDrawer().findViewById(R.id.rvList);
            // The galleries row is tapped first, so that its photo_duplicate child row is there to
            // be found.
            app.drawerRow(drawer, "galleries").performClick();
            app.settle();
            View duplicates = app.drawerRow(drawer, "galleries|photo_duplicate");
            // The badge counts the two children the photo was copied to.
            assertEquals("2", String.valueOf(((TextView) duplicates.findViewById(R.id.lsm_item_left_badge)).getText()));
        }
    }

    /** How many shown views with the id the current screen holds (a grid's cells, say). */
    private static int shownCount(int id, AppDriver app) {
        // The search starts at the window's decor view, so views in other windows, such as
        // dialogs, are not counted.
        return shownCount(id, app.current().getWindow().getDecorView());
    }

    private static int shownCount(int id, View view) {
        // A view counts when it has the id and isShown is true, which also requires every ancestor
        // to be visible.
        int count = view.getId() == id && view.isShown() ? 1 : 0;
        // All children are searched even below a match, so nested matches add up.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            count += shownCount(id, ((android.view.ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    /** The text of the last toast shown. */
    private static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // No toast gives an empty string; a toast with no custom view gives Robolectric's recorded
        // text; otherwise the texts inside its view are joined.
        return toast == null ? "" : toast.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : String.valueOf(texts(toast.getView(), new StringBuilder()));
    }

    /**
     * Texts are appended depth first with no separator, so neighbouring texts run together in the
     * result.
     */
    private static StringBuilder texts(View view, StringBuilder all) {
        if (view instanceof android.widget.TextView) {
            all.append(((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), all);
            }
        }
        return all;
    }

    /** Scrolls the screen's lists to their last rows, as a swipe up would. */
    private static void scrollToEnd(View view) {
        // Only a RecyclerView that has an adapter is scrolled, to its last position.
        if (view instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() != null) {
            ((androidx.recyclerview.widget.RecyclerView) view).scrollToPosition(((androidx.recyclerview.widget.RecyclerView) view).getAdapter().getItemCount() - 1);
        }
        // The walk continues into every child, a scrolled RecyclerView's children included, so
        // nested lists are scrolled too.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                scrollToEnd(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Swipes from right to left the rows whose right-hand button (by id) works, uncovering it. */
    private static void swipeOpen(View view, int buttonId) {
        // findViewById searches the view and its descendants, so a SwipeLayout qualifies when a
        // button with that id anywhere inside it has a listener.
        View button = view.findViewById(buttonId);
        if (view instanceof com.daimajia.swipe.SwipeLayout && button != null && button.hasOnClickListeners()) {
            long now = android.os.SystemClock.uptimeMillis();
            float y = view.getHeight() / 2f;
            // The finger goes down 5px inside the right edge, moves 60px in, then to 5px from the
            // left, and lifts there: a drag across nearly the whole width at mid-height, 20 ms per
            // step.
            float[] xs = {view.getWidth() - 5f, view.getWidth() - 60f, 5f, 5f};
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < xs.length; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, actions[i], xs[i], y, 0));
            }
        }
        // The walk goes on into every child, so each matching row on the screen is swiped.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                swipeOpen(((android.view.ViewGroup) view).getChildAt(i), buttonId);
            }
        }
    }

    /** Taps the screen's ⋯ (frameDots) once it shows its menu icon at a size a finger can tap (48dp). */
    private static void tapMenuDots(AppDriver app) {
        android.widget.ImageView dots = app.current().findViewById(R.id.frameDots);
        // 48dp in pixels at the screen's density: at density 2.0 that is 96 px.
        int finger = Math.round(48 * dots.getResources().getDisplayMetrics().density);
        assertNotNull(dots.getDrawable());
        // The failure message gives the actual size, for example "80x80", when either side is
        // below the 48dp size.
        assertTrue(dots.getWidth() + "x" + dots.getHeight(), dots.getWidth() >= finger && dots.getHeight() >= finger);
        dots.performClick();
    }
}
