package link.parent_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.SignatureManageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
            app.signIn("manager", "manager123", "1234"); // staff read her permission in slot 1, hers as Amelia's first parent
            app.openAdminMenu("medical|short");
            tap(app, "Amelia Brown");
            app.follow();
            tap(app, "Calpol");
            app.follow();
            app.waitForText("Emma Brown signed permission");
            assertEquals("Emma Brown", ((SignatureManageView) app.current().findViewById(R.id.medical_perm_signature_view1)).getText());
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
