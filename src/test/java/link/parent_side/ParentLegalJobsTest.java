package link.parent_side;

import android.view.View;

import link.general.signmenu.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parent legal jobs (permissions, policies, general signatures, contracts), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParentLegalJobsTest {

    @Test
    public void permissionsOpenTheChildsFormToSign() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("legal|permissions");
            tap(app, "Outings and photographs");
            app.follow();
            app.waitForText("Local walks");
        }
    }

    @Test
    public void policiesListTheChildsPolicySet() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("legal|policies");
            app.waitForText("Safeguarding and sickness");
        }
    }

    @Test
    public void generalSignaturesOpenTheChildsForm() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("legal|general_signatures");
            tap(app, "Sun cream consent");
            app.follow();
            app.waitForText("Sun cream consent");
        }
    }

    @Test
    public void contractsOpenTheChildsContract() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("legal|contracts");
            tap(app, "Amelia full-time");
            app.follow();
            app.waitForText("08:00-18:00");
        }
    }

    /** Taps the nearest clickable view holding the shown text, and lets the screen settle. */
    private static void tap(AppDriver app, String text) {
        View view = app.waitForText(text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle();
    }
}
