package link.admin_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;
import link.general.ui.view.RightCheckboxSpoiler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Staff progress jobs (observations, drafts, next steps, checkpoints), against the stand-in's records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ProgressJobsTest {

    @Test
    public void progressOverviewOpensTheChildsObservations() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|overview");
            tap(app, "Oliver Brown");
            app.follow();
            tapInRow(app, "Retells stories using own words", R.id.itemLayoutHidden);
            app.settle();
            app.waitForText("Oliver listened to a story");
        }
    }

    @Test
    public void parentsObservationsOpenFromTheChildsMenu() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|overview");
            tapInRow(app, "Amelia Brown", R.id.lac_right_btn2);
            app.tapInDialog("Parent observations");
            app.follow();
            app.waitForText("Amelia stacked five blocks at home.");
        }
    }

    @Test
    public void pendingObservationsOpenTheAuthorsDrafts() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|pending");
            tap(app, "Tom Walker");
            app.follow();
            app.waitForText("Noah shared the toy cars");
        }
    }

    @Test
    public void nextStepsOpenTheChildsSteps() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|ilps");
            tap(app, "Oliver Brown");
            app.follow();
            app.waitForText("Encourage Oliver to retell");
        }
    }

    @Test
    public void ilpMonthOpensFromTheChildsNextStepsMenu() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|ilps");
            tapInRow(app, "Oliver Brown", R.id.lac_right_btn2);
            app.tapInDialog(app.current().getString(R.string.btn_ilpMonthlyReport));
            app.follow();
            app.waitForText("Oliver Brown");
            app.waitForText("Week 1");
        }
    }

    @Test
    public void checkpointsOpenTheChildsSnapshots() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|checkpoints");
            tap(app, "Oliver Brown");
            app.follow();
            app.waitForText("Two-year check");
        }
    }

    @Test
    public void newCheckpointSnapshotNeedsATitleThenIsListed() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|checkpoints");
            tap(app, "Amelia Brown"); // no snapshot yet: a new one opens
            app.follow();
            View save = app.current().findViewById(R.id.rvList).findViewById(R.id.button);
            save.performClick();
            assertTrue(app.dialogMessage().contains("Empty fields"));
            app.answerDialog(android.R.id.button1);
            TextInputField title = app.current().findViewById(R.id.layout_checpoints_view_head_title_edit);
            title.editText.requestFocus();
            title.editText.setText("Settling-in check");
            title.editText.clearFocus();
            save.performClick();
            app.back();
            tap(app, "Amelia Brown"); // now her snapshots
            app.follow();
            app.waitForText("Settling-in check");
        }
    }

    @Test
    public void addObservationAsksForTheTextThenSavesTheDraft() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.current().startActivity(new Intent(app.current(), PendingObservationManageActivity.class)
                    .putExtra("progress_childId", TotalApp.AID)); // as the staff menu's add-observation item
            app.follow();
            View save = app.current().findViewById(R.id.rvList).findViewById(R.id.button);
            save.performClick();
            assertTrue(toast(app).contains("Please write the observation."));
            TextInputField text = app.current().findViewById(R.id.progress_pend_manage_item_edit_obs);
            text.editText.requestFocus();
            text.editText.setText("Isla painted a rainbow.");
            text.editText.clearFocus();
            ((RightCheckboxSpoiler) app.current().findViewById(R.id.progress_pend_manage_item_checkbox_pending))
                    .getCheckboxView().performClick();
            save.performClick();
            assertEquals("Saved", toast(app));
        }
    }

    /** Waits up to 20 s for a toast of the app's own layout, returns its text and forgets it. */
    private static String toast(AppDriver app) {
        for (int i = 0; i < 10 && ShadowToast.getLatestToast() == null; i++) {
            app.settle();
        }
        Toast toast = ShadowToast.getLatestToast();
        ShadowToast.reset();
        return toast == null ? "" : String.valueOf(((TextView) toast.getView().findViewById(R.id.custom_toast_tv)).getText());
    }

    /** Taps the view of the given id in the list row that shows a text. */
    private static void tapInRow(AppDriver app, String text, int id) {
        View view = app.waitForText(text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
    }

    /** Taps the nearest clickable view around a shown text. */
    private static void tap(AppDriver app, String text) {
        View view = app.waitForText(text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
