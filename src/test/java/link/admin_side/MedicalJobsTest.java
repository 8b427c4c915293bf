/*
 * Robolectric tests that sign in through AppDriver and walk the staff medical screens: medication
 * forms and doses, accidents and their locations, medicines, vaccinations, temperatures and
 * concerns. Each test opens a menu entry and taps list rows by their visible text. It then follows
 * the activity that was started, fills TextInputField views, saves, goes back and checks the texts
 * now shown. The private helpers climb from a found text view up to the clickable row, swipe card
 * or list that owns it, so each tap lands where a user's finger would. Every test holds its driver
 * in try-with-resources, so it is closed even when an assertion fails, and the h1600dp qualifier
 * gives a tall screen.
 */
package link.admin_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.regex.Pattern;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.SignatureManageView;
import link.general.ui.TextInputField;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Staff medical jobs (medication forms, doses, accidents, concerns, medicines, vaccinations, temperatures). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MedicalJobsTest {

    /**
     * Returns a driver that is already signed in as the seeded manager. The caller owns it and
     * must close it, and each test does this with try-with-resources. A failed sign-in throws out
     * of here and fails the test before any screen is touched.
     */
    private static AppDriver staff() throws Exception {
        AppDriver app = new AppDriver();
        app.signIn("manager", "manager123", "1234");
        return app;
    }

    /** Types a text into a form field of the current screen. */
    private static void type(AppDriver app, int fieldId, String text) {
        ((TextInputField) app.current().findViewById(fieldId)).setText(text);
    }

    /** Picks the row of the shown picker list (a dialog) that contains the given text. */
    private static void tapInDialog(AppDriver app, String text) {
        // Polls up to 20 times and settles the app before each look, because the picker dialog may
        // only appear after pending work has run. If no try finds the text, the loop ends and the
        // method fails with an AssertionError naming the text.
        for (int i = 0; i < 20; i++) {
            app.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is searched, so an older dialog that is still open is
            // ignored. A null dialog only means another try.
            View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
            if (view != null) {
                // Climbs to the nearest clickable ancestor, but stops at a direct child of a
                // ListView. Such a row has to be driven through the list so that its item listener
                // fires.
                while (!view.isClickable() && !(view.getParent() instanceof ListView)) {
                    view = (View) view.getParent();
                }
                if (view.getParent() instanceof ListView) {
                    ListView list = (ListView) view.getParent();
                    // The position is read from the list, so the item id passed along is the
                    // adapter's id for that row. performItemClick is the call that reaches the
                    // ListView's OnItemClickListener, which a plain click on the row would not.
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                // Settles after the click, so the screen or dialog opened by the choice is in
                // place before the caller goes on.
                app.settle();
                return;
            }
        }
        throw new AssertionError("no dialog showing \"" + text + "\"");
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text contains the
     * given text. It returns null when none matches. Because it matches a substring, "Garden"
     * would also match a label reading "Garden shed".
     */
    private static View find(View view, String text) {
        // String.valueOf turns a null text into "null", so contains never sees a null.
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a button of the swipe card that shows a text. */
    private static void tapSwipeButton(AppDriver app, String text, int buttonId) {
        // Walks up from the matched text to the ancestor whose id is swipe, which is the card
        // root. The button is then looked up inside that card only, so the same button id on other
        // cards is never hit.
        View card = app.waitForText(text);
        while (card.getId() != R.id.swipe) {
            card = (View) card.getParent();
        }
        card.findViewById(buttonId).performClick();
    }

    /** Taps the shown text (or its nearest clickable parent) that contains the given text. */
    private static void tap(AppDriver app, String text) {
        View view = app.waitForText(text);
        // Stops at the first clickable ancestor. It also stops when the parent is no longer a
        // View, at the top of the hierarchy, and then clicks the view it reached.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle();
    }

    /** Starts a new record from the shown overview (its FAB) and picks the child in the form's child picker. */
    private static void newRecordFor(AppDriver app, String child) {
        // The FAB opens the form for a result, and the child selector opens another screen for a
        // result. After the child is tapped, back returns to the form with that child chosen.
        app.current().findViewById(R.id.base_fab).performClick();
        app.followForResult();
        app.current().findViewById(R.id.spoilChildSelect).performClick();
        app.followForResult();
        app.tapText(child);
        app.back();
    }

    /**
     * Taking a dose from the overview card must put today's date in the card's last-dose line. The
     * dose must then appear in the long-term form's list of previous doses.
     */
    @Test
    public void overviewOpensTheChildsMedicalRecord() throws Exception {
        try (AppDriver app = staff()) {
            app.openAdminMenu("medical|overview");
            tap(app, "Oliver Brown");
            app.follow();
            app.waitForText("Fell in the garden");
            tapSwipeButton(app, "Salbutamol Inhaler", R.id.swipeBtn1); // Take dose on the Active section's card, first
            // button1 is the dialog's positive button, which confirms the dose.
            app.answerDialog(android.R.id.button1);
            // The expected date is built with the app's own DateFormat for the current date, so
            // the check follows the app's date format. The time after "@" is left unchecked,
            // because it depends on when the test runs.
            app.waitForText("Last dose " + new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat() + " @ ");
            app.back();
            app.openAdminMenu("medical|long");
            tap(app, "Oliver Brown");
            app.follow();
            tap(app, "Salbutamol Inhaler");
            app.follow();
            app.waitForText("Dose 2 puffs"); // its Previous doses list the dose taken
        }
    }

    /**
     * Opens a seeded accident and checks its injury text. It then records a new accident from the
     * form and signs it, and checks that the signer's name is still there when the record is
     * reopened.
     */
    @Test
    public void accidentsOpenTheChildsAccidents() throws Exception {
        try (AppDriver app = staff()) {
            app.openAdminMenu("accidents|accidents_overview");
            app.waitForText("Status Active");
            tap(app, "Oliver Brown");
            app.follow();
            tap(app, "Fell in the garden");
            app.follow();
            app.waitForText("Grazed knee");
            app.back();
            app.back();
            newRecordFor(app, "Oliver Brown");
            // Checks the hint of the side field and the label of the parent email checkbox on a
            // fresh form, before any field is filled.
            assertEquals("Select side", String.valueOf(((TextInputField) app.current().findViewById(R.id.childEd1)).getTextInputLayout().getHint()));
            assertEquals("Email the parents", String.valueOf(((link.general.ui.view.RightCheckboxSpoiler) app.current().findViewById(R.id.send_parents_email)).getText()));
            type(app, R.id.medical_accident_fragment_title, "Bumped head on shelf");
            ((TextInputField) app.current().findViewById(R.id.medical_accident_fragment_record_type)).getEditField().performClick();
            app.tapInDialog("Incident");
            ((TextInputField) app.current().findViewById(R.id.medical_accident_fragment_location)).getEditField().performClick();
            app.tapInDialog("Garden");
            type(app, R.id.medical_accident_fragment_description, "Stood up under the shelf");
            type(app, R.id.medical_accident_fragment_injury, "Red mark on forehead");
            type(app, R.id.medical_accident_fragment_action, "Cold compress");
            type(app, R.id.medical_accident_fragment_condition, "Happy and playing");
            // Saves the form. Back then returns to the accidents overview, where the new record is
            // reached through the child's row.
            app.current().findViewById(R.id.button).performClick();
            app.back();
            tap(app, "Oliver Brown");
            app.follow();
            tap(app, "Bumped head on shelf");
            app.follow();
            app.waitForText("Red mark on forehead");
            // The first signature slot takes a name and the driver signs it. Reopening the record
            // afterwards proves the name was stored, not just shown on screen.
            SignatureManageView signature = app.current().findViewById(R.id.accident_view_signature1);
            signature.setText("Liam Brown");
            app.sign(signature);
            app.back();
            tap(app, "Bumped head on shelf");
            app.follow();
            app.waitForText("Liam Brown");
        }
    }

    /**
     * Adds a location, then merges two locations into a new one. Saving the merge without a name
     * must be refused, and after the merge the old names must be gone.
     */
    @Test
    public void locationsListTheGardenAndTakeANewOne() throws Exception {
        try (AppDriver app = staff()) {
            app.openAdminMenu("accidents|locations_overview");
            app.waitForText("Garden");
            app.current().findViewById(R.id.base_fab).performClick();
            app.followForResult();
            type(app, R.id.medical_location_add_tif, "Sensory room");
            // Settles after typing so the typed name is in place before Add is pressed.
            app.settle();
            app.current().findViewById(R.id.buttonAdd).performClick();
            app.settle();
            app.back();
            app.waitForText("Sensory room");
            // The overflow button opens a menu dialog. "Select locations" puts the list into
            // selection mode, which shows each row's select button.
            app.current().findViewById(R.id.btnMore).performClick();
            app.tapInDialog("Select locations");
            for (String name : new String[] {"Toddler room", "Sensory room"}) {
                View card = app.scrollToText(name);
                // Climbs from each row's text to the ancestor that holds the select button, then
                // presses it. Both locations are ticked this way.
                while (card.findViewById(R.id.lac_right_btn3) == null) {
                    card = (View) card.getParent();
                }
                card.findViewById(R.id.lac_right_btn3).performClick();
            }
            app.current().findViewById(R.id.btnDone).performClick();
            app.followForResult();
            // The first save has an empty name and must be refused with a toast. Only then is the
            // name typed and the merge saved.
            app.current().findViewById(R.id.medical_location_merge_btn_save).performClick();
            app.waitForToast("Please enter the name of the merged location");
            type(app, R.id.medical_location_merge_tif, "Indoor rooms");
            app.current().findViewById(R.id.medical_location_merge_btn_save).performClick();
            app.back();
            app.waitForText("Indoor rooms");
            // Both source names must be absent from every shown text. The assertion message prints
            // the whole list of texts if one of them remains.
            assertFalse(app.texts().toString(), app.texts().contains("Sensory room") || app.texts().contains("Toddler room"));
        }
    }

    /**
     * Records a dose on a short-term form, signs both permission slots and checks the signed
     * times. It also copies a form, starts new short-term and long-term forms, and checks that the
     * previous-dose details toggle.
     */
    @Test
    public void shortTermFormTakesARecordedDose() throws Exception {
        try (AppDriver app = staff()) {
            app.openAdminMenu("medical|short");
            tap(app, "Amelia Brown");
            app.follow();
            // swipeBtn2 on the card opens the dose-recording form for a result.
            tapSwipeButton(app, "Calpol", R.id.swipeBtn2);
            app.followForResult();
            app.waitForText("the doses of Calpol");
            assertEquals("Dose time*", String.valueOf(((TextInputField) app.current().findViewById(R.id.editRecordDoseTime)).getTextInputLayout().getHint()));
            assertEquals("Notes", String.valueOf(((TextInputField) app.current().findViewById(R.id.editRecordDoseNotes)).getTextInputLayout().getHint()));
            type(app, R.id.editRecordDoseDosageGiven, "5ml");
            app.waitForAnswers(); // Given by opens once the staff list has come
            ((TextInputField) app.current().findViewById(R.id.editRecordDoseGivenByWho)).getEditField().performClick();
            tapInDialog(app, "Sarah Collins");
            // The dose time is typed directly into the field rather than picked.
            type(app, R.id.editRecordDoseTime, "09:45");
            tap(app, "Save");
            app.back();
            tap(app, "Calpol");
            app.follow();
            app.waitForText("Teething pain");
            app.waitForText("@ 09:45");
            // Signs only the second slot first. The pattern needs an HH:mm time right after "at",
            // followed by a full stop.
            SignatureManageView second = app.current().findViewById(R.id.medical_perm_signature_view2);
            second.setText("Daniel Brown");
            app.sign(second); // slot 2 alone: on reopening it reads its own time
            Pattern secondAt = Pattern.compile("Daniel Brown signed permission for Calpol for Amelia Brown on .+ at \\d\\d:\\d\\d\\.");
            app.back();
            tap(app, "Calpol");
            app.follow();
            app.waitForText("Daniel Brown signed permission");
            // The first argument of assertTrue is the message, so a failure prints every text that
            // was on screen.
            assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> secondAt.matcher(t).find()));
            SignatureManageView permission = app.current().findViewById(R.id.medical_perm_signature_view1);
            permission.setText("Liam Brown");
            app.sign(permission);
            Pattern signedAt = Pattern.compile("Liam Brown signed permission for Calpol for Amelia Brown on .+ at \\d\\d:\\d\\d\\.");
            app.waitForText("Liam Brown signed permission");
            assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> signedAt.matcher(t).find()));
            app.back();
            tap(app, "Calpol");
            app.follow();
            app.waitForText("Liam Brown signed permission");
            assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> signedAt.matcher(t).find()));
            app.back();
            tapSwipeButton(app, "Calpol", R.id.swipeBtn3); // copy the form: the new one starts with its values
            app.followForResult();
            app.waitForAnswers();
            // The copy's frequency field must carry over the value of the form it was copied from.
            assertEquals("Every 6 hours", String.valueOf(((TextInputField) app.current().findViewById(R.id.childEditName20)).getText()));
            app.back();
            newRecordFor(app, "Amelia Brown");
            app.tapText("Calpol"); // the short-term form offers the seeded short-term medicine
            type(app, R.id.childEditName5, "Earache");
            View previous = app.current().findViewById(R.id.layout20); // the previous dose: its details show only after Yes
            TextInputField given = previous.findViewById(R.id.childEd1), givenBy = previous.findViewById(R.id.childEditName12);
            assertEquals("Dosage given*", String.valueOf(given.getTextInputLayout().getHint()));
            assertEquals("Given by", String.valueOf(givenBy.getTextInputLayout().getHint()));
            // isShown is true only when the view and all its ancestors are visible. So the block
            // can be shown while Given by stays hidden.
            assertTrue(previous.isShown() && !givenBy.isShown());
            given.getEditField().performClick();
            // Answering Yes and then No shows and then hides Given by, which checks the toggle in
            // both directions.
            tapInDialog(app, "Yes");
            assertTrue(givenBy.isShown());
            given.getEditField().performClick();
            tapInDialog(app, "No");
            assertFalse(givenBy.isShown());
            app.current().findViewById(R.id.button).performClick();
            app.back();
            app.back();
            app.openAdminMenu("medical|long");
            tap(app, "Oliver Brown");
            app.follow();
            tap(app, "Salbutamol Inhaler");
            app.follow();
            SignatureManageView signature = app.current().findViewById(R.id.medical_perm_signature_view2);
            signature.setText("Daniel Brown");
            // Reads the minute just before and just after signing. LocalTime.toString starts with
            // HH:mm, so substring(0, 5) takes that part. The stored time may match either value,
            // which covers a minute boundary: for a before of "10:59" and an after of "11:00",
            // both are accepted.
            String before = java.time.LocalTime.now().toString().substring(0, 5);
            app.sign(signature); // slot 1 holds Emma Brown's signature, made at 09:05
            String after = java.time.LocalTime.now().toString().substring(0, 5);
            app.back();
            tap(app, "Salbutamol Inhaler");
            app.follow();
            String second2 = app.waitForText("Daniel Brown signed permission").getText().toString();
            assertTrue(second2, second2.contains(" at " + before + ".") || second2.contains(" at " + after + "."));
            // Slot 1's seeded time must still read 09:05 after slot 2 is signed. This shows that
            // signing one slot leaves the other slot's time alone.
            assertTrue(app.texts().toString(), app.waitForText("Emma Brown signed permission").getText().toString().contains(" at 09:05."));
            assertEquals("Emma Brown", ((SignatureManageView) app.current().findViewById(R.id.medical_perm_signature_view1)).getText());
            assertEquals("Daniel Brown", ((SignatureManageView) app.current().findViewById(R.id.medical_perm_signature_view2)).getText());
            app.back();
            newRecordFor(app, "Oliver Brown");
            app.tapText("Salbutamol inhaler"); // the long-term form offers the seeded long-term medicine
            type(app, R.id.childEditName5, "Wheezy chest");
            app.current().findViewById(R.id.button).performClick();
            app.back();
            // Pending marks the newly saved form, next to the seeded one that is already active.
            app.waitForText("Pending"); // the new record, beside the active seeded one
        }
    }

    /**
     * Simulates tapping a push notification whose JSON payload names a form that no longer exists.
     * The only check is that loading ends without leaving a progress dialog on screen.
     */
    @Test
    public void pushForADeletedFormStopsLoading() throws Exception {
        try (AppDriver app = staff()) {
            // a parent signed form 99, deleted at the office since: its view answers not complete
            app.tapPush("{\"a\":\"parentSigShort\",\"txt\":\"A parent signed a form\",\"h\":\"sunflowers.kidsportal.example\","
                    + "\"opt\":{\"medical_id\":\"99\",\"chid\":\"301\",\"uid\":\"101\"}}");
            app.follow();
            app.waitWhileLoading();
            // Looks through every dialog Robolectric recorded as shown, not only the latest, for a
            // ProgressDialog that is still showing.
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        }
    }

    /**
     * Adds a medicine after a refused first save, then edits its visibility and checks that the
     * new value is kept.
     */
    @Test
    public void medicinesListTheCatalogueAndTakeANewOne() throws Exception {
        try (AppDriver app = staff()) {
            app.openAdminMenu("medical|medicines");
            app.waitForText("Salbutamol Inhaler");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            // Only visibility is set at first. So the refusal must list Name among the missing
            // required fields, but not Visibility.
            type(app, R.id.medical_medication_add_visibility, "Short term");
            app.current().findViewById(R.id.medical_medication_add_save_button).performClick();
            // Reads the message of the dialog now showing. button1 then dismisses it so the form
            // can be filled in.
            String refusal = app.dialogMessage();
            assertTrue(refusal, refusal.startsWith("Please complete all required fields") && refusal.contains("Name"));
            assertFalse(refusal, refusal.contains("Visibility"));
            app.answerDialog(android.R.id.button1);
            type(app, R.id.medical_medication_add_medication_name, "Piriton");
            type(app, R.id.medical_medication_add_medication_reason, "Hay fever");
            type(app, R.id.medical_medication_add_single_dose, "2.5ml");
            type(app, R.id.medical_medication_add_dosage_frequency, "Once a day");
            app.current().findViewById(R.id.medical_medication_add_save_button).performClick();
            app.settle();
            app.back();
            app.waitForText("Piriton");
            tap(app, "Piriton"); // edited to Hide, it opens again showing Hide
            app.follow();
            // Typing "Hide" over the saved visibility and saving again is what the reopened form
            // must then show.
            type(app, R.id.medical_medication_add_visibility, "Hide");
            app.current().findViewById(R.id.medical_medication_add_save_button).performClick();
            app.settle();
            app.back();
            tap(app, "Piriton");
            app.follow();
            assertEquals("Hide", String.valueOf(((TextInputField) app.current().findViewById(R.id.medical_medication_add_visibility)).getText()));
        }
    }

    /**
     * Adds a vaccination with the required box ticked. It then checks that the card's menu shows
     * Yes for Required and that the edit form opens with the box checked.
     */
    @Test
    public void vaccinationsListThePlanAndTakeANewOne() throws Exception {
        try (AppDriver app = staff()) {
            app.openAdminMenu("vacinate|vaccinations_overview");
            app.waitForText("MMR");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            type(app, R.id.activity_vaccination_manage_name, "Flu");
            type(app, R.id.activity_vaccination_manage_protection, "Influenza");
            ((TextInputField) app.current().findViewById(R.id.activity_vaccination_manage_gender)).getEditField().performClick();
            tapInDialog(app, "Both");
            type(app, R.id.activity_vaccination_manage_age_due, "2 years");
            ((RightCheckboxSpoiler) app.current().findViewById(R.id.activity_vaccination_manage_required)).getCheckboxView().performClick();
            app.current().findViewById(R.id.activity_vaccination_manage_save_button).performClick();
            app.settle();
            app.back();
            // tapCardMenu opens the card's menu dialog, which lists the card's details and its
            // actions.
            app.tapCardMenu(app.waitForText("Flu"));
            app.settle();
            View required = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Required"); // the card's row: title, then value
            // The row's second child holds the value. Yes there shows that the ticked box was
            // saved.
            assertEquals("Yes", String.valueOf(((TextView) ((ViewGroup) required.getParent()).getChildAt(1)).getText()));
            app.tapInDialog("Edit");
            app.follow();
            assertTrue(((RightCheckboxSpoiler) app.current().findViewById(R.id.activity_vaccination_manage_required)).isChecked());
        }
    }

    /**
     * Opens one child's vaccination status and checks a vaccine name. It then opens a second child
     * and checks that his age is shown in months.
     */
    @Test
    public void childVaccinationsOpenTheChildsStatus() throws Exception {
        try (AppDriver app = staff()) {
            app.openAdminMenu("vacinate|child_vaccinations_overview");
            tap(app, "Oliver Brown");
            app.follow();
            app.waitForText("6-in-1");
            app.back();
            tap(app, "Noah Evans");
            app.follow();
            // The age in whole months from the fixed birth date to today comes from
            // Period.toTotalMonths, so the expected text follows the day the test runs. For
            // example, a period of 2 years 3 months gives 27.
            long months = java.time.Period.between(java.time.LocalDate.of(2022, 1, 9), java.time.LocalDate.now()).toTotalMonths();
            app.waitForText(months + " months"); // his age (born 9 Jan 2022), not the word alone
        }
    }

    /**
     * Records a temperature for a child from the bottom sheet. The new reading must appear with
     * its time, and the "No records" placeholder must be gone.
     */
    @Test
    public void temperaturesOpenTheChildsMonth() throws Exception {
        try (AppDriver app = staff()) {
            app.openAdminMenu("medical|child_temperatures");
            tap(app, "Amelia");
            app.follow();
            app.waitForText("Amelia Brown");
            app.waitForText("Babies");
            app.current().findViewById(R.id.base_fab).performClick();
            app.settle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            // The sheet's NumberPicker holds the temperature value that the submit button will
            // record.
            NumberPicker value = sheet.findViewById(R.id.fragment_bottom_dialog_input_time_notes_data_picker);
            value.setValue(32); // as the wheel turned to "38.2 °C"
            // NumberPicker.setValue does not call the value-change listener. So the listener is
            // called by hand with an old value of 16 and a new value of 32, just as a user's turn
            // of the wheel would.
            Shadows.shadowOf(value).getOnValueChangeListener().onValueChange(value, 16, 32);
            sheet.findViewById(R.id.fragment_bottom_dialog_input_time_notes_submit).performClick();
            app.settle();
            app.scrollToText("38.2 °C @ ");
            assertFalse(app.texts().toString(), app.texts().contains("No records")); // the day's placeholder goes with its first record
        }
    }

    /**
     * Edits a concern's title and date and checks that the picked date is kept. It then deletes
     * the concern and checks that it is gone from the list.
     */
    @Test
    public void concernsOpenTheChildsConcerns() throws Exception {
        try (AppDriver app = staff()) {
            app.openAdminMenu("children|concerns");
            tap(app, "Isla Patel");
            app.follow();
            // swipeBtn2 on the concern card opens its edit form for a result.
            tapSwipeButton(app, "Persistent cough", R.id.swipeBtn2);
            app.followForResult();
            type(app, R.id.activity_medical_concern_add_title, "Cough at night only");
            ((TextInputField) app.current().findViewById(R.id.activity_medical_concern_add_date)).getEditField().performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, Calendar.DECEMBER, 11); // not today, nor its date before
            // The positive button confirms the date set on the picker, which writes it into the
            // date field.
            app.answerDialog(android.R.id.button1);
            // btnAdd saves the edited concern. Back then returns to the list, where the new title
            // is used to find the card again.
            app.current().findViewById(R.id.btnAdd).performClick();
            app.back();
            tapSwipeButton(app, "Cough at night only", R.id.swipeBtn2);
            app.followForResult();
            assertEquals(new DateFormat("11.12.2026").getCurrentDateFormat(), // the date picked, sent and kept
                    String.valueOf(((TextInputField) app.current().findViewById(R.id.activity_medical_concern_add_date)).getText()));
            app.back();
            app.tapCardMenu(app.waitForText("Cough at night only")); // Isla's only concern: deleting it empties the list
            app.tapInDialog("Delete");
            app.answerDialog(android.R.id.button1);
            // Waits for the delete request's answer and settles, so the list has refreshed before
            // its texts are checked.
            app.waitForAnswers();
            app.settle();
            // The deleted title must be absent from every text on screen.
            assertFalse(app.texts().toString(), app.texts().contains("Cough at night only"));
        }
    }
}
