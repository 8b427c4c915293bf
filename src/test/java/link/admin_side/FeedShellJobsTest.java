package link.admin_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;
import link.general.utils.MainMenuUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Staff live feed, administrators and app settings, against the backend stand-in's records. */
@RunWith(RobolectricTestRunner.class)
public class FeedShellJobsTest {

    @Test
    public void liveFeedShowsTheEntryAndTakesAComment() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("daily|live_feed");
            app.scrollToText("Amelia painted a snowman");
            app.tapText("Comment");
            type(app, R.id.edtComment, "Lovely work, Amelia");
            ((TextInputField) app.current().findViewById(R.id.edtComment)).getRightImageBtn().performClick();
            app.settle();
            View comment = app.scrollToText("Lovely work, Amelia");
            while (comment.findViewById(R.id.ivRemove) == null) {
                comment = (View) comment.getParent();
            }
            comment.findViewById(R.id.ivRemove).performClick();
            app.answerDialog(android.R.id.button1);
            app.settle();
            assertFalse(app.texts().contains("Lovely work, Amelia"));
            app.tapText("Filters");
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.edtAction)).getEditField().performClick();
            app.settle();
            ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_list);
            for (int i = 0; i < actions.getCount(); i++) {
                if ("Edited".equals(actions.getItemAtPosition(i))) {
                    Shadows.shadowOf(actions).performItemClick(i);
                }
            }
            app.current().findViewById(R.id.btnApply).performClick();
            app.back();
            app.waitForText("Edited, ");
            assertFalse(app.texts().contains("Amelia painted a snowman"));
        }
    }

    @Test
    public void administratorsListTheStaffAndSaveAnEdit() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("staff|administrators");
            app.waitForText("Sarah Collins");
            app.tapText("Tom Walker");
            app.follow();
            app.waitForText("practitioner");
            app.waitForText("Toddlers");
            type(app, R.id.activity_manage_admin_job, "Room leader");
            ((TextInputField) app.current().findViewById(R.id.activity_manage_admin_dob)).getEditField().performClick();
            app.answerDialog(android.R.id.button1);
            type(app, R.id.activity_manage_admin_last_name, "Walker-Smith");
            app.current().findViewById(R.id.buttonAddPos).performClick();
            app.answerDialog(android.R.id.button1);
            app.answerDialog(android.R.id.button1);
            app.back();
            app.waitForText("Tom Walker-Smith");
        }
    }

    @Test
    public void administratorEditWithATakenUsernameIsRefused() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("staff|administrators");
            app.tapText("Tom Walker");
            app.follow();
            app.waitForText("practitioner");
            type(app, R.id.activity_manage_admin_username, "manager");
            type(app, R.id.activity_manage_admin_job, "Room leader");
            ((TextInputField) app.current().findViewById(R.id.activity_manage_admin_dob)).getEditField().performClick();
            app.answerDialog(android.R.id.button1);
            app.current().findViewById(R.id.buttonAddPos).performClick();
            app.answerDialog(android.R.id.button1);
            app.answerDialog(android.R.id.button1);
            app.settle();
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_tv);
            assertEquals("The username manager is already taken.", String.valueOf(toast.getText()));
            assertFalse(app.current().isFinishing());
        }
    }

    @Test
    public void pushSettingsSaveTheStaffsChoice() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("app_settings|push");
            CheckBox accidents = accidentsBox(app);
            assertTrue(accidents.isChecked());
            accidents.performClick();
            app.current().findViewById(R.id.buttonSave).performClick();
            app.settle();
            app.openAdminMenu("app_settings|push");
            assertFalse(accidentsBox(app).isChecked());
        }
    }

    private static CheckBox accidentsBox(AppDriver app) {
        View row = (View) app.waitForText("When an accident is recorded").getParent().getParent();
        return row.findViewById(R.id.checkBox);
    }

    @Test
    public void savedAccountsListTheSignedInAccount() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.current().startActivity(MainMenuUtils.getIntentForAdminMenu(app.current(), "app_settings|fingerprint"));
            app.follow();
            app.waitForText("Sarah Collins");
            app.current().startActivity(MainMenuUtils.getIntentForAdminMenu(app.current(), "app_settings|connections"));
            app.follow();
            app.waitForText("Sarah Collins");
        }
    }

    private static void type(AppDriver app, int fieldId, String text) {
        ((TextInputField) app.current().findViewById(fieldId)).getEditField().setText(text);
    }
}
