package link.parent_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.SignatureManageView;
import link.general.ui.TextInputField;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Parent medical jobs: the child's medical record, its forms and accidents, body temperatures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ParentMedicalJobsTest {

    private static AppDriver parent() throws Exception {
        AppDriver app = new AppDriver();
        app.signIn("parent.brown", "parent123", "2468");
        return app;
    }

    /** Taps the shown text (or its nearest clickable parent) that contains the given text. */
    private static void tap(AppDriver app, String text) {
        View view = app.waitForText(text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle();
    }

    /** The text of the last toast the app showed (its own toasts carry a custom view). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(((TextView) toast.getView().findViewById(R.id.custom_toast_tv)).getText());
    }

    /** Opens a new record of the child (Existing injury, Short term or Long term) from the menu of the child's card. */
    private static void newRecord(AppDriver app, String child, String record) {
        app.tapCardMenu(app.waitForText(child));
        app.tapInDialog(record);
        app.followForResult();
    }

    /** Saves the shown form and waits for the app's own confirmation. */
    private static void save(AppDriver app) {
        ShadowToast.reset();
        app.current().findViewById(R.id.button).performClick();
        app.waitForToast("Saved");
        app.back();
    }

    /** Types a text into a form field of the current screen. */
    private static void type(AppDriver app, int fieldId, String text) {
        ((TextInputField) app.current().findViewById(fieldId)).setText(text);
    }

    @Test
    public void medicalListsOnlyTheParentsChildrenAndOpensOne() throws Exception {
        try (AppDriver app = parent()) {
            app.openParentMenu("manage|medical");
            app.waitForText("Oliver Brown");
            assertFalse(String.join(",", app.texts()).contains("Isla Patel"));
            tap(app, "Amelia Brown");
            app.follow();
            tap(app, "Calpol");
            app.follow();
            app.waitForText("Teething pain");
            app.waitForText("Given by");
            List<String> shown = app.texts();
            assertEquals("Sarah Collins", shown.get(shown.indexOf("Given by") + 1));
            app.waitForText("I am a parent of Amelia (Short Term medication)"); // Calpol is a short-term record
            app.sign(app.current().findViewById(R.id.view_parent_short_signature_view));
            app.back();
            tap(app, "Calpol");
            app.follow();
            assertTrue(((SignatureManageView) app.current().findViewById(R.id.view_parent_short_signature_view)).hasSignature());
            app.back();
            app.back();
            newRecord(app, "Oliver Brown", "Short term");
            app.tapText("Calpol");
            ((TextInputField) app.current().findViewById(R.id.childEd1)).getEditField().performClick();
            app.tapInDialog("Yes"); // a dose given at home: Given by lists the parents of her children
            type(app, R.id.childEditName11, "5ml before nursery");
            app.waitForAnswers(); // Given by opens once the parents' list has come
            ((TextInputField) app.current().findViewById(R.id.childEditName12)).getEditField().performClick();
            app.tapInDialog("Emma Brown");
            ((TextInputField) app.current().findViewById(R.id.childEditName14)).getEditField().performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(7, 30);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            save(app);
            tap(app, "Oliver Brown");
            app.follow();
            String today = new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat();
            app.waitForText("Last " + today + " at 07:30"); // the dose given at home
            app.back();
            newRecord(app, "Oliver Brown", "Long term");
            app.tapText("Salbutamol inhaler");
            save(app);
            app.signIn("manager", "manager123", "1234"); // staff read her permission in slot 1, hers as Amelia's first parent
            app.openAdminMenu("medical|short");
            tap(app, "Amelia Brown");
            app.follow();
            tap(app, "Calpol");
            app.follow();
            app.waitForText("Emma Brown signed permission");
            assertEquals("Emma Brown", ((SignatureManageView) app.current().findViewById(R.id.medical_perm_signature_view1)).getText());
            app.back();
            app.back();
            tap(app, "Oliver Brown");
            app.follow();
            tap(app, "Calpol"); // her new record: its Previous doses hold the dose given at home
            app.follow();
            AppDriver.card(app.waitForText(today + " @ 07:30")).getButton1View().performClick();
            app.settle();
            ArrayList<View> giver = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(giver, "Emma Brown", View.FIND_VIEWS_WITH_TEXT);
            assertFalse(app.texts().toString(), giver.isEmpty());
            app.waitForText("Dose 5ml before nursery");
        }
    }

    @Test
    public void accidentOfTheChildOpensAndIsSigned() throws Exception {
        try (AppDriver app = parent()) {
            app.openParentMenu("manage|medical");
            tap(app, "Oliver Brown");
            app.follow();
            tap(app, "Fell In The Garden");
            app.follow();
            app.waitForText("Grazed knee");
            app.sign(app.current().findViewById(R.id.medical_parent_injury_signature_view));
            assertEquals("Signature saved", toastText());
            app.back();
            app.back();
            newRecord(app, "Oliver Brown", "Existing injury");
            app.waitForText("2nd Jul 2021"); // his date of birth
            ((TextInputField) app.current().findViewById(R.id.medical_accident_fragment_location)).getEditField().performClick();
            app.tapInDialog("Garden");
            type(app, R.id.medical_accident_fragment_location_new, "Porch");
            app.settle(); // the list is asked whether the name is new
            app.current().findViewById(R.id.medical_accident_fragment_button_add).performClick();
            app.settle();
            assertEquals("Porch", String.valueOf(((TextInputField) app.current().findViewById(R.id.medical_accident_fragment_location)).getText()));
            type(app, R.id.medical_accident_fragment_title, "Bruised elbow");
            type(app, R.id.medical_accident_fragment_description, "Knocked it on the door at home");
            type(app, R.id.medical_accident_fragment_injury, "Small bruise");
            type(app, R.id.medical_accident_fragment_action, "Cold compress");
            type(app, R.id.medical_accident_fragment_condition, "Happy");
            save(app);
            app.waitForText("Last accident " + new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat()); // after the seeded 10 Dec one
        }
    }

    @Test
    public void temperaturesOpenTheChildsMonth() throws Exception {
        try (AppDriver app = parent()) {
            app.openParentMenu("daily|temperatures");
            app.waitForText("Amelia Brown");
            app.waitForText("Temperatures of Amelia Brown");
        }
    }
}
