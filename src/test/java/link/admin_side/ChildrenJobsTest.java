package link.admin_side;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;
import link.general.ui.view.LeftAvatarCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Children, rooms and register jobs of the staff menu, against the backend stand-in's records (stubs/server/seed*.json). */
@RunWith(RobolectricTestRunner.class)
public class ChildrenJobsTest {

    @Test
    public void childrenListOpensTheChildsDetails() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|children");
            app.tapText("Oliver Brown");
            app.follow();
            app.waitForText("emma.brown@mail.example");
        }
    }

    @Test
    public void birthdaysListTheActiveChildren() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|birthdays");
            app.scrollToText("Amelia Brown");
            app.scrollToText("Isla Patel");
        }
    }

    @Test
    public void leavingFormOpensFromItsRoom() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|departing");
            app.tapText("Oliver Brown");
            app.follow();
            app.waitForText("Oliver Brown");
        }
    }

    @Test
    public void movingListShowsTheScheduledMove() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|moving");
            app.waitForText("Amelia Brown");
            app.waitForText("14th Mar 2027");
        }
    }

    @Test
    public void scheduledMoveDoneNowPutsTheChildInHerNewRoom() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|moving");
            openMenu(app, "Amelia Brown");
            tapDialogText("Move");
            app.answerDialog(android.R.id.button1);
            app.settle();
            app.openAdminMenu("manage|rooms");
            app.tapText("Toddlers");
            app.follow();
            app.scrollToText("Amelia Brown");
        }
    }

    @Test
    public void includedChildOpensWithHerSections() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|included");
            app.tapText("Amelia Brown");
            app.follow();
            app.waitForText("Amelia Brown");
        }
    }

    @Test
    public void childLeftOutOfToiletingShowsFewerSections() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|included");
            app.tapText("Amelia Brown");
            app.follow();
            ((LeftAvatarCard) app.current().findViewById(R.id.included_view_toileting_card)).getButton3View().performClick();
            app.current().findViewById(R.id.included_view_btn_save).performClick();
            app.back();
            app.scrollToText("Sections 7");
        }
    }

    @Test
    public void menuHelperOpensWithItsItems() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("manage|food");
            app.tapText("Breakfast choices");
            waitForDialogText("Porridge");
        }
    }

    @Test
    public void menuHelperIsAddedWithItsItem() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("manage|food");
            app.waitForText("Breakfast choices");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.edt_helper_title)).setText("Afternoon snacks");
            ((TextInputField) app.current().findViewById(R.id.edt_helper_section)).getEditField().performClick();
            tapDialogText("Snack 1");
            ((TextInputField) app.current().findViewById(R.id.tif_fragment_add_helper)).setText("Rice cakes");
            app.current().findViewById(R.id.buttonAddPos).performClick();
            app.back();
            app.tapText("Afternoon snacks");
            waitForDialogText("Rice cakes");
        }
    }

    @Test
    public void profileSectionsListInTheirOrder() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("manage|profile");
            app.waitForText("Allergies");
            app.waitForText("Religion");
        }
    }

    @Test
    public void profileSectionIsAddedUnlessItsTitleExists() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("manage|profile");
            app.waitForText("Allergies");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            TextInputField title = app.current().findViewById(R.id.managed_profile_add_edit_title);
            title.setText("Allergies");
            ((TextInputField) app.current().findViewById(R.id.managed_profile_add_edit_type)).getEditField().performClick();
            tapDialogText("Single line");
            app.current().findViewById(R.id.buttonAddPos).performClick();
            assertEquals("Profile section exists", toastText());
            title.setText("Dietary needs");
            app.current().findViewById(R.id.buttonAddPos).performClick();
            app.back();
            app.scrollToText("Dietary needs");
        }
    }

    @Test
    public void roomOpensWithItsChildren() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("manage|rooms");
            app.tapText("Toddlers");
            app.follow();
            app.waitForText("Oliver Brown");
        }
    }

    @Test
    public void waitingChildOpensWithHerDetails() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|waiting");
            app.tapText("Freya Hughes");
            app.follow();
            app.waitForText("Freya");
        }
    }

    @Test
    public void waitingChildMovedIntoHerRoomJoinsTheChildrenList() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|waiting");
            openMenu(app, "Freya Hughes");
            tapDialogText("Move");
            app.answerDialog(android.R.id.button1);
            app.settle();
            app.openAdminMenu("children|children");
            app.scrollToText("Freya Hughes");
        }
    }

    @Test
    public void registerOpensTheChildsYear() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("register|register1");
            app.tapText("Amelia Brown");
            app.follow();
            app.tapText("December");
            app.follow();
            app.waitForText("Amelia Brown Dec");
            app.waitForText("Week 1, Dec 2026");
        }
    }

    @Test
    public void thisWeekOpensTheChildsWeekAndConfirmsTheHoursSaved() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("register|register3");
            app.tapText("Amelia Brown");
            app.follow();
            app.waitForText("Not confirmed");
            ((TextInputField) app.current().findViewById(R.id.register_view_clock_arrival_s2)).getEditText().performClick();
            android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(14, 5);
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            app.waitForText("14:05");
            app.tapText("Confirm hours");
            app.waitForText("Confirmed");
        }
    }

    @Test
    public void selectWeekOpensTheMonthsWeek() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("register|register2");
            app.tapText("March");
            app.follow();
            app.waitForText("Amelia Brown");
        }
    }

    /** Waits up to 20 s for a shown dialog holding the given text. */
    private static Dialog waitForDialogText(String text) {
        for (int i = 0; i < 400; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("no dialog with \"" + text + "\"");
    }

    private static String toastText() {
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_tv)).getText());
    }

    /** Taps the menu button of the shown card holding the given text. */
    private static void openMenu(AppDriver app, String text) {
        View view = app.scrollToText(text);
        while (!(view instanceof LeftAvatarCard)) {
            view = (View) view.getParent();
        }
        ((LeftAvatarCard) view).getButton2View().performClick();
        app.settle();
    }

    /** Taps the row whose label is the given text in the shown dialog. */
    private static void tapDialogText(String text) {
        row(waitForDialogText(text).getWindow().getDecorView(), text, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(View view, String text, View clickable) {
        clickable = view.isClickable() ? view : clickable;
        if (clickable != null && view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
            return clickable;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
