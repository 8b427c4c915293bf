package link.admin_side;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;
import link.general.utils.MainMenuUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Staff jobs of the parents and settings menus, against the backend stand-in's records (stubs/server/seed*.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every row of the lists is laid out
public class CommsJobsTest {

    private static AppDriver staff(String user, String password) throws Exception {
        AppDriver app = new AppDriver();
        app.signIn(user, password, "1234");
        return app;
    }

    /** Taps the nearest clickable view around a shown text (a row, a card, a button) and lets the screen react. */
    private static void tap(AppDriver app, String text) {
        View view = app.waitForText(text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle();
    }

    @Test
    public void parentalAccessOpensTheChildsParentAndSavesIt() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.openAdminMenu("parents|access");
            tap(app, "Amelia Brown");
            app.follow();
            app.waitForText("parent.brown");
            app.current().findViewById(R.id.button).performClick();
            app.waitForToast("Saved");
        }
    }

    @Test
    public void authorisedPersonsOpenTheChildsCollector() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.openAdminMenu("parents|authorised");
            tap(app, "Amelia Brown");
            app.follow();
            app.waitForText("Mary Brown");
        }
    }

    @Test
    public void privateMessageAnswersTheParentsDialog() throws Exception {
        try (AppDriver app = staff("practitioner", "practitioner123")) {
            app.openAdminMenu("parents|pm");
            tap(app, "Amelia Brown");
            app.follow();
            tap(app, "Amelia's nap times");
            app.follow();
            app.waitForText("Could Amelia nap a little earlier this week?");
            TextInputField reply = app.current().findViewById(R.id.pm_edit_text);
            reply.setText("Yes, from tomorrow.");
            reply.findViewById(R.id.text_input_show_hide_pass).performClick();
            app.waitForText("Yes, from tomorrow.");
        }
    }

    @Test
    public void visitorsLogOpensTheInspectorsVisit() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.openAdminMenu("visitors|overview");
            tap(app, "Helen Ward");
            app.follow();
            app.waitForText("Ofsted");
        }
    }

    @Test
    public void regularVisitorsOpenTheDelivery() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.openAdminMenu("visitors|overview_regular");
            tap(app, "Peter Mills");
            app.follow();
            app.waitForText("Fresh Foods Ltd");
        }
    }

    @Test
    public void generalNotesOpenTheFireDrill() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.openAdminMenu("setting|notes");
            tap(app, "Fire drill");
            app.follow();
            app.waitForText("all children out in 2 minutes");
        }
    }

    @Test
    public void generalNoteAddedIsListed() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.openAdminMenu("setting|notes");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.edtTitle)).setText("Boiler service");
            ((TextInputField) app.current().findViewById(R.id.edtDesc)).setText("Engineer checked the boiler.");
            app.current().findViewById(R.id.button).performClick();
            app.back();
            app.waitForText("Boiler service");
        }
    }

    @Test
    public void riskAssessmentsOpenTheGardensHazards() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.openAdminMenu("setting|risk");
            tap(app, "Garden play area");
            app.follow();
            app.waitForText("Uneven paving");
        }
    }

    @Test
    public void globalSettingsShowAndSaveTheSettings() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.current().startActivity(MainMenuUtils.getIntentForAdminMenu(app.current(), "app_settings|global_settings"));
            app.follow();
            app.waitForText("Celsius (°C)");
            tap(app, "Celsius (°C)");
            app.tapInDialog("Fahrenheit (°F)");
            RecyclerView list = app.current().findViewById(R.id.rvList);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.settle();
            tap(app, "Save");
            app.waitForToast("Saved");
            app.back();
            app.current().startActivity(MainMenuUtils.getIntentForAdminMenu(app.current(), "app_settings|global_settings"));
            app.follow();
            app.waitForText("Fahrenheit (°F)");
        }
    }
}
