/*
 * Exercises the children, leaving, moving, included-sections, food-helper, profile-section and
 * register jobs of the staff menu, one AppDriver session per test signed in as the manager. Tests
 * find fields by id, open pickers through their edit fields, answer the dialogs that follow, then
 * save, go back and check what the lists and detail screens show. Detail screens are read through
 * app.texts() as a flat list, where a value is the entry right after its title. The private
 * helpers at the end search the view tree of the shown screen or dialog for shown text, tap list
 * rows the way a list tap does, and step the main looper while waiting for dialogs.
 */
package link.admin_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;
import link.general.ui.view.RightCheckboxSpoiler;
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
            String age = String.valueOf(app.scrollToText("Age: ").getText());
            // The age line must read as whole months, for example "Age: 38 months"; the text is
            // the failure message, so a wrong format shows what was found.
            assertTrue(age, age.matches("Age: \\d+ months"));
            android.widget.ImageView avatar = CommsJobsTest.avatarOf(app, "Oliver Brown"); // no photo on record: the app's default child image
            // settle lets the image load run before the tag is read. The tag holds the view's
            // Glide request, and the test passes only if that request exists and has completed.
            app.settle();
            Object load = avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            assertTrue("blank avatar", load instanceof com.bumptech.glide.request.Request && ((com.bumptech.glide.request.Request) load).isComplete());
            app.tapText("Oliver Brown");
            app.follow();
            app.waitForText("emma.brown@mail.example");
            java.util.List<String> shown = app.texts();
            // A value follows its title in the flat list: "Boy or girl" then "Boy". If a title
            // were missing, indexOf gives -1, get(0) returns the first text, and the comparison
            // fails instead of throwing.
            assertEquals("Boy", shown.get(shown.indexOf("Boy or girl") + 1));
            assertEquals("No", shown.get(shown.indexOf("SEN") + 1));
            assertTrue("doctor's card out of reach", app.scrollOnto(app.current().findViewById(R.id.manage_child_doctor_card))); // the view's last card, under its section
            // scrollOnto reports whether the doctor's card could be brought on screen. Clicking
            // the section header then folds the section, so the card is no longer shown.
            app.current().findViewById(R.id.manage_child_emergency_info_lis).performClick(); // its header folds the section
            assertEquals(false, app.current().findViewById(R.id.manage_child_doctor_card).isShown());
            app.back();
            app.tapText("Noah Evans"); // no parent account on record
            app.follow();
            // The heading shows the details screen still opens when the child has no parent
            // account.
            app.waitForText("The details of Noah Evans");
            app.back();
            app.current().findViewById(R.id.base_fab).performClick();
            // The add form opens for a result, so followForResult is used instead of follow.
            app.followForResult();
            app.waitForText("English as an additional language"); // the tick boxes' titles
            assertEquals("County", String.valueOf(((TextInputField) app.current().findViewById(R.id.childEditName7)).getTextInputLayout().getHint()));
            ((TextInputField) app.current().findViewById(R.id.childEditName1)).setText("Ruby");
            ((TextInputField) app.current().findViewById(R.id.childEditName2)).setText("Clarke");
            ((TextInputField) app.current().findViewById(R.id.childEditName13)).getEditField().performClick();
            tapDialogText("Girl");
            ((TextInputField) app.current().findViewById(R.id.childEditName14)).getEditField().performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, Calendar.MAY, 2);
            app.answerDialog(android.R.id.button1);
            TextInputField start = app.current().findViewById(R.id.childEditName18);
            start.getEditField().performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, Calendar.JANUARY, 4);
            app.answerDialog(android.R.id.button1);
            // The start date is kept as the form formats it, so the later check on the details
            // screen does not depend on a date format.
            String started = String.valueOf(start.getEditField().getText());
            ((TextInputField) app.current().findViewById(R.id.childEditName15)).getEditField().performClick();
            tapDialogText("Babies");
            ViewGroup profiles = app.current().findViewById(R.id.layoutForDynamicChildSection);
            ((TextInputField) profiles.getChildAt(1).findViewById(R.id.childEditName)).getEditField().performClick();
            waitForDialogText("Religion"); // the picker is headed by its field
            tapDialogText("Christian");
            View parents = app.current().findViewById(R.id.managed_child_add_layout_for_parent_carer_info);
            assertEquals("First name*", String.valueOf(((TextInputField) parents.findViewById(R.id.childEdit2Name1)).getTextInputLayout().getHint()));
            assertEquals("Parent phone", String.valueOf(((TextInputField) parents.findViewById(R.id.childEditName21)).getTextInputLayout().getHint()));
            assertEquals("Gender", String.valueOf(((TextInputField) parents.findViewById(R.id.edtGender)).getTextInputLayout().getHint()));
            ((TextInputField) app.current().findViewById(R.id.childEdit2Name1)).setText("Grace");
            ((TextInputField) app.current().findViewById(R.id.childEdit2Name2)).setText("Clarke");
            // After this click, childEditName1 and childEditName2 inside the parents block are the
            // second parent's fields; the first parent's use the childEdit2Name ids.
            parents.findViewById(R.id.buttonCarer).performClick(); // the second parent's block
            assertEquals("Last name", String.valueOf(((TextInputField) parents.findViewById(R.id.childEditName2)).getTextInputLayout().getHint()));
            ((TextInputField) parents.findViewById(R.id.childEditName1)).setText("Tom");
            ((TextInputField) parents.findViewById(R.id.childEditName2)).setText("Clarke");
            View emergency = app.current().findViewById(R.id.managed_child_add_layout_for_emergency_details);
            assertEquals("Doctor's phone", String.valueOf(((TextInputField) emergency.findViewById(R.id.childEditName26)).getTextInputLayout().getHint()));
            assertEquals(false, emergency.findViewById(R.id.checkChild).isShown()); // the vaccine boxes stay hidden
            // takeCroppedPhoto comes from CommsJobsTest and sets the photo shown later on Ruby's
            // card.
            CommsJobsTest.takeCroppedPhoto(app); // Ruby's photo, shown on her card
            View save = app.current().findViewById(R.id.buttonSave);
            // Equal widths for Save and a field show the fields stacked one per row, not side by
            // side.
            assertEquals(save.getWidth(), app.current().findViewById(R.id.childEditName1).getWidth()); // the fields one under another
            assertEquals(parents.findViewById(R.id.childEdit2Name1).getWidth(), parents.findViewById(R.id.childEditName1).getWidth()); // the second parent's as wide as the first's
            // Both parts must hold: Save can be reached, and its top lies at or below the
            // emergency section's bottom.
            assertTrue("Save out of reach", app.scrollOnto(save) && save.getTop() >= emergency.getBottom()); // scrolled to the form's end
            save.performClick();
            app.back();
            // After saving and going back, the list card's avatar must show the photo taken above.
            assertTrue(app.showsTakenPhoto(CommsJobsTest.avatarOf(app, "Ruby Clarke")));
            app.tapText("Ruby Clarke");
            app.follow();
            app.waitForText("Christian");
            shown = app.texts();
            assertEquals("Christian", shown.get(shown.indexOf("Religion") + 1));
            // The saved start date must read exactly as the form showed it when it was picked.
            assertEquals(started, shown.get(shown.indexOf("Start date") + 1));
            app.back();
            openMenu(app, "Ruby Clarke");
            tapDialogText("Edit");
            app.followForResult();
            // Waiting for the surname keeps the edit below from running before the form has its
            // loaded values.
            app.waitForText("Clarke"); // the form is built once the child has loaded
            ((TextInputField) app.current().findViewById(R.id.childEditName2)).setText("Carter");
            app.current().findViewById(R.id.buttonSave).performClick();
            app.back();
            app.scrollToText("Ruby Carter");
            // Amelia has no religion on record, so saving her form as loaded must fail on the
            // required Religion field.
            openMenu(app, "Amelia Brown"); // seeded, with a parent account, no religion on record
            tapDialogText("Edit");
            app.followForResult();
            app.waitForText("Emma");
            profiles = app.current().findViewById(R.id.layoutForDynamicChildSection);
            TextInputField religion = profiles.getChildAt(1).findViewById(R.id.childEditName);
            assertEquals("Religion*", String.valueOf(religion.getTextInputLayout().getHint()));
            app.current().findViewById(R.id.buttonSave).performClick();
            // The missing required field is named in a dialog message; trim removes surrounding
            // whitespace before comparing.
            assertEquals("Please complete all required fields: Religion", app.dialogMessage().trim());
            app.answerDialog(android.R.id.button1);
            religion.setText("Hindu");
            ((TextInputField) app.current().findViewById(R.id.childEditName4)).setText("14 Oak Lane");
            parents = app.current().findViewById(R.id.managed_child_add_layout_for_parent_carer_info);
            ((TextInputField) parents.findViewById(R.id.childEditName4)).setText("3 Willow Court"); // her parent account's
            parents.findViewById(R.id.buttonCarer).performClick(); // a second parent/carer, with no account
            ((TextInputField) parents.findViewById(R.id.childEditName1)).setText("Daniel");
            ((TextInputField) parents.findViewById(R.id.childEditName2)).setText("Brown");
            emergency = app.current().findViewById(R.id.managed_child_add_layout_for_emergency_details);
            ((TextInputField) emergency.findViewById(R.id.childEditName3)).setText("SY23 1AA");
            ((TextInputField) emergency.findViewById(R.id.childEditName4)).setText("8 Harbour Row");
            app.current().findViewById(R.id.buttonSave).performClick();
            app.back();
            app.tapText("Amelia Brown");
            app.follow();
            app.waitForText("14 Oak Lane");
            shown = app.texts();
            assertEquals("Hindu", shown.get(shown.indexOf("Religion") + 1));
            // valueAfter starts at the heading, so it reads Parent/carer 1's street and not the
            // child's own "House and street" row above it.
            assertEquals("3 Willow Court", valueAfter(shown, "Parent/carer 1", "House and street"));
            assertEquals("Daniel", valueAfter(shown, "Parent/carer 2", "First name"));
            app.back();
            // Reopening the edit form checks that the saved parent, second parent and emergency
            // values come back filled in.
            openMenu(app, "Amelia Brown");
            tapDialogText("Edit");
            app.followForResult();
            app.waitForText("Emma");
            parents = app.current().findViewById(R.id.managed_child_add_layout_for_parent_carer_info);
            assertEquals("3 Willow Court", String.valueOf(((TextInputField) parents.findViewById(R.id.childEditName4)).getText()));
            assertEquals("Daniel", String.valueOf(((TextInputField) parents.findViewById(R.id.childEditName1)).getText()));
            emergency = app.current().findViewById(R.id.managed_child_add_layout_for_emergency_details);
            assertEquals("8 Harbour Row", String.valueOf(((TextInputField) emergency.findViewById(R.id.childEditName4)).getText()));
            // Saving the form unchanged must keep the emergency street, which the details screen
            // checks below.
            app.current().findViewById(R.id.buttonSave).performClick();
            app.back();
            app.tapText("Amelia Brown");
            app.follow();
            app.waitForText("Daniel");
            assertEquals("8 Harbour Row", valueAfter(app.texts(), "Emergency contact", "House and street"));
        }
    }

    @Test
    public void birthdaysListTheActiveChildren() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|birthdays");
            // scrollToText is expected to fail when a name is absent, so these two calls are the
            // check.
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
            app.waitForText("A parent has not signed the leaving form of Oliver Brown yet");
            // photo2_dub is the second parent's signature view; the text shows it must be
            // reachable by scrolling.
            assertTrue("second parent's signature out of reach", app.scrollOnto(app.current().findViewById(R.id.photo2_dub)));
            app.back();
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            // Saving with no child chosen must raise the toast below.
            app.current().findViewById(R.id.button).performClick();
            app.waitForToast("Please choose the child");
            ((LeftAvatarCard) app.current().findViewById(R.id.activity_leaving_child_manage_child_selector)).getButton1View().performClick();
            app.followForResult();
            // The age line is built by the app's own DateUtils from Isla's birth date, so the
            // check does not depend on today's date.
            app.scrollToText("Age: " + link.general.utils.DateUtils.getAgeFormatted(app.current(), "2020-11-21")); // Isla's
            app.tapText("Isla Patel");
            // Tapping Isla returns her to the form as the result; back then leaves the picker
            // screen.
            app.back();
            TextInputField date = app.current().findViewById(R.id.activity_leaving_child_date_picker);
            // The failure message carries the field's size, so a field laid out with zero size
            // shows in the failure.
            assertTrue("date " + date.getWidth() + "x" + date.getHeight(), app.scrollOnto(date)); // under the chosen child's card
            date.getEditField().performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, Calendar.AUGUST, 20);
            app.answerDialog(android.R.id.button1);
            app.current().findViewById(R.id.button).performClick();
            app.back();
            // The leaving list must now hold Isla.
            app.scrollToText("Isla Patel");
        }
    }

    @Test
    public void movingListShowsTheScheduledMove() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|moving");
            app.waitForText("Amelia Brown");
            app.waitForText("14th Mar 2027");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            // The form checks its fields in a fixed order, child, then room, then date, and each
            // save below clears one toast before the next appears.
            app.current().findViewById(R.id.activity_moving_child_schedule_save_button).performClick();
            app.waitForToast("Please select a child.");
            ((LeftAvatarCard) app.current().findViewById(R.id.activity_moving_child_schedule_child_selector)).getButton1View().performClick();
            app.followForResult();
            app.tapText("Isla Patel");
            app.back();
            app.current().findViewById(R.id.activity_moving_child_schedule_save_button).performClick();
            app.waitForToast("Please select a room.");
            ((TextInputField) app.current().findViewById(R.id.activity_moving_child_schedule_room_picker)).getEditField().performClick();
            // The room picker's row label is matched exactly as shown, counts included.
            tapDialogText("Toddlers (2 / 0)");
            app.current().findViewById(R.id.activity_moving_child_schedule_save_button).performClick();
            app.waitForToast("Please select a move date.");
            ((TextInputField) app.current().findViewById(R.id.activity_moving_child_schedule_date_picker)).getEditField().performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, Calendar.OCTOBER, 6);
            app.answerDialog(android.R.id.button1);
            app.current().findViewById(R.id.activity_moving_child_schedule_save_button).performClick();
            app.back();
            // The saved move is listed with an ordinal day, so 6 October 2027 reads "Move 6th Oct
            // 2027".
            app.scrollToText("Move 6th Oct 2027");
        }
    }

    @Test
    public void scheduledMoveDoneNowPutsTheChildInHerNewRoom() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|moving");
            // Moving a scheduled child now goes through her card menu and a confirm dialog; settle
            // lets the move finish before the rooms are opened.
            openMenu(app, "Amelia Brown");
            tapDialogText("Move");
            app.answerDialog(android.R.id.button1);
            app.settle();
            app.openAdminMenu("manage|rooms");
            app.tapText("Toddlers");
            app.follow();
            // Toddlers, the room she moves to, must now list her.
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
            // The select-all box lies under the sections, so reaching it means the view was laid
            // out in full.
            assertTrue("select all out of reach", app.scrollOnto(app.current().findViewById(R.id.included_view_chk_all))); // under the eight sections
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
            app.scrollToText("7 of 8 sections");
        }
    }

    @Test
    public void menuHelperOpensWithItsItems() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("manage|food");
            app.tapText("Breakfast choices");
            // Tapping a helper opens a dialog listing its items; Porridge is one of them.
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
            ((TextInputField) app.current().findViewById(R.id.tif_fragment_add_helper)).setText("Melon cubes");
            // Save before a section is chosen must fail with the required-field dialog checked
            // next.
            app.current().findViewById(R.id.buttonAddPos).performClick(); // no section yet
            assertEquals("Please complete all required fields: Section", app.dialogMessage().trim());
            app.answerDialog(android.R.id.button1);
            ((TextInputField) app.current().findViewById(R.id.edt_helper_section)).getEditField().performClick();
            tapDialogText("Snack 1");
            app.current().findViewById(R.id.buttonAddDiaryHelper).performClick(); // "Add item"
            // The new item field is found by walking the whole window, since lastItemField returns
            // the lowest shown one, the one Add item has just added.
            TextInputField added = lastItemField(app.current().getWindow().getDecorView(), null);
            added.setText("Kiwi halves");
            View save = app.current().findViewById(R.id.buttonAddPos);
            // settle lets layout run, so the widths compared below are measured values.
            app.settle();
            assertEquals(save.getWidth(), added.getWidth()); // the items one under another, as wide as Save
            assertTrue("Save out of reach", app.scrollOnto(save));
            save.performClick();
            app.back();
            app.tapText("Afternoon snacks");
            // Both the first item and the added one must be listed in the new helper's dialog.
            waitForDialogText("Melon cubes");
            waitForDialogText("Kiwi halves");
        }
    }

    @Test
    public void profileSectionsListInTheirOrder() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("manage|profile");
            app.waitForText("Allergies");
            // scrollToText fails if Religion is absent, so reaching it shows the sections list
            // past the first screen.
            app.scrollToText("Religion"); // below Diet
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
            // Allergies is an existing section title, so the save below must be refused.
            title.setText("Allergies");
            ((TextInputField) app.current().findViewById(R.id.managed_profile_add_edit_type)).getEditField().performClick();
            tapDialogText("Multiple list"); // two item fields above Save
            app.settle();
            // With Multiple list chosen, the item field and Save are equal in width, so they are
            // stacked.
            assertEquals(app.current().findViewById(R.id.buttonAddPos).getWidth(), app.current().findViewById(R.id.tif_fragment_add_helper).getWidth()); // one under another
            ((TextInputField) app.current().findViewById(R.id.managed_profile_add_edit_type)).getEditField().performClick();
            // Switching back to Single line leaves only the title to check on save.
            tapDialogText("Single line");
            app.current().findViewById(R.id.buttonAddPos).performClick();
            // The refusal comes as a custom toast, read through toastText.
            assertEquals("Profile section exists", toastText());
            title.setText("Dietary needs");
            // With a new title the save goes through and the list must show it.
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
            // The room's screen must list the children in that room.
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
            // waitForAnswers waits for the outstanding answers, so the doctor's card below has its
            // content before it is scrolled to.
            app.waitForAnswers();
            assertTrue("doctor's card out of reach", app.scrollOnto(app.current().findViewById(R.id.manage_waiting_child_doctor_card)));
            app.back();
            openMenu(app, "Freya Hughes");
            tapDialogText("Edit");
            app.follow();
            app.waitForText("Change the details of Freya Hughes");
            app.waitForText("In nappies");
            // The hint check shows the address section's street field carries its own label.
            assertEquals("House and street", String.valueOf(((TextInputField) app.current().findViewById(R.id.manage_child_wait_info_section_address_street)).getTextInputLayout().getHint()));
            ((TextInputField) app.current().findViewById(R.id.manage_child_wait_info_section_child_first_name)).setText("Felix");
            ((TextInputField) app.current().findViewById(R.id.manage_child_wait_info_section_hours_fees)).setText("15 hours");
            // Without this wait the room picker would open before its rooms had come.
            app.waitForAnswers(); // the room picker lists the rooms once they have come
            app.pick(R.id.manage_child_wait_info_section_address_gender, "Boy");
            app.pick(R.id.manage_child_wait_info_section_room, "Toddlers");
            ((TextInputField) ((ViewGroup) app.current().findViewById(R.id.layoutForDynamicChildSection)).getChildAt(1).findViewById(R.id.childEditName)).getEditField().performClick();
            waitForDialogText("Religion"); // the child's profile fields, each picker headed by its field
            tapDialogText("Christian");
            ((RightCheckboxSpoiler) app.current().findViewById(R.id.manage_child_wait_info_section_checkbox_SEN)).getCheckboxView().performClick();
            ((RightCheckboxSpoiler) app.current().findViewById(R.id.manage_child_wait_info_section_checkbox_start_date)).getCheckboxView().performClick();
            TextInputField start = app.current().findViewById(R.id.manage_child_wait_info_section_start_date);
            start.getEditField().performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, Calendar.FEBRUARY, 8);
            app.answerDialog(android.R.id.button1);
            // The start date is kept as the field formats it, to compare with the details screen
            // later.
            String started = String.valueOf(start.getEditField().getText());
            View parent = app.current().findViewById(R.id.activity_waiting_add_edit_child_ll_parent);
            assertEquals("Work phone", String.valueOf(((TextInputField) parent.findViewById(R.id.childEditName24)).getTextInputLayout().getHint()));
            View emergency = app.current().findViewById(R.id.activity_waiting_add_edit_child_ll_emergency);
            assertEquals("County", String.valueOf(((TextInputField) emergency.findViewById(R.id.childEditName7)).getTextInputLayout().getHint()));
            ((TextInputField) emergency.findViewById(R.id.childEditName3)).setText("LL55 2CD");
            ((TextInputField) emergency.findViewById(R.id.childEditName4)).setText("2 Heol y Bryn");
            ((TextInputField) app.current().findViewById(R.id.childEdit2Name1)).setText("Sophie");
            ((TextInputField) app.current().findViewById(R.id.childEdit2Name2)).setText("Hughes");
            RightCheckboxSpoiler inNappies = app.current().findViewById(R.id.manage_child_wait_info_section_checkbox_alerts);
            // In nappies starts ticked, so this click unticks it; the next edit checks it stayed
            // unticked, then ticks it again.
            inNappies.getCheckboxView().performClick(); // unticked
            View save = app.current().findViewById(R.id.activity_waiting_add_edit_child_save_button);
            assertEquals(save.getWidth(), emergency.findViewById(R.id.childEditName4).getWidth()); // each section's fields one under another
            // Save must lie at or below the emergency section's bottom.
            assertTrue("Save above the sections", save.getTop() >= emergency.getBottom());
            save.performClick();
            app.back();
            app.tapText("Felix Hughes");
            app.follow();
            app.waitForText("15 hours");
            java.util.List<String> shown = app.texts();
            assertEquals(started, shown.get(shown.indexOf("Start date") + 1));
            // The room picked with pick must be the one shown for her.
            assertEquals("Toddlers", shown.get(shown.indexOf("Room") + 1));
            assertEquals("Yes", shown.get(shown.indexOf("SEN") + 1));
            app.back();
            openMenu(app, "Felix Hughes");
            tapDialogText("Edit");
            app.follow();
            app.waitForText("Change the details of Felix Hughes");
            ((TextInputField) app.current().findViewById(R.id.manage_child_wait_info_section_hours_fees)).setText("20 hours");
            emergency = app.current().findViewById(R.id.activity_waiting_add_edit_child_ll_emergency);
            assertEquals("2 Heol y Bryn", String.valueOf(((TextInputField) emergency.findViewById(R.id.childEditName4)).getText()));
            inNappies = app.current().findViewById(R.id.manage_child_wait_info_section_checkbox_alerts);
            assertEquals(false, inNappies.isChecked());
            inNappies.getCheckboxView().performClick();
            app.current().findViewById(R.id.activity_waiting_add_edit_child_save_button).performClick();
            app.back();
            app.tapText("Felix Hughes");
            app.follow();
            app.waitForText("20 hours");
            shown = app.texts();
            assertEquals("Boy", shown.get(shown.indexOf("Boy or girl") + 1));
            assertEquals("2 Heol y Bryn", valueAfter(shown, "Emergency contact", "House and street"));
            app.back();
            openMenu(app, "Felix Hughes");
            tapDialogText("Edit");
            app.follow();
            app.waitForText("Change the details of Felix Hughes");
            // The box ticked on the last edit must come back ticked.
            assertEquals(true, ((RightCheckboxSpoiler) app.current().findViewById(R.id.manage_child_wait_info_section_checkbox_alerts)).isChecked());
            app.back();
            openMenu(app, "Felix Hughes");
            tapDialogText("Move"); // into her room: the children list's record keeps the emergency street
            app.answerDialog(android.R.id.button1);
            app.settle();
            app.openAdminMenu("children|children");
            app.tapText("Felix Hughes");
            app.follow();
            app.waitForText("Sophie");
            // After the move, the children list's details must show the emergency street saved on
            // the waiting list.
            assertEquals("2 Heol y Bryn", valueAfter(app.texts(), "Emergency contact", "House and street"));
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
            // settle lets the move finish before the children list is opened.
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
            // The month view is headed with the child's name and short month, and its first week
            // row is named below.
            app.waitForText("Amelia Brown Dec");
            app.waitForText("Week 1, Dec 2026");
            // Column 1 is Tuesday in shownWeekDay's Monday-first order.
            shownWeekDay(app, 1).performClick(); // under Tue: 8 Dec
            app.waitForText("Collected early");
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
            // no tap: the time goes to the day the week opens on, Monday of the shown row
            TextInputField arrival2 = app.current().findViewById(R.id.register_view_clock_arrival_s2);
            // The second arrival field must be reachable and laid out with a height; the existing
            // comment gives the screen size it is laid out on.
            assertTrue("second arrival out of reach", app.scrollOnto(arrival2) && arrival2.getHeight() > 0); // on the phone's 320x470dp
            arrival2.getEditText().performClick();
            android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
            // updateTime takes a 24-hour clock, so 14 and 5 show as "14:05" once the positive
            // button is clicked.
            picker.updateTime(14, 5);
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            app.waitForText("14:05");
            // This waits for the loading the time change started to end before the note is typed.
            app.waitWhileLoading();
            ((TextInputField) app.current().findViewById(R.id.register_view_clock_note)).getEditText().setText("Picked up by Gran");
            shownWeekDay(app, 1).performClick(); // leaving the day saves its note
            app.settle();
            // Going back to Monday reloads it, so the note and the time shown must have been
            // saved.
            shownWeekDay(app, 0).performClick();
            app.waitForText("Picked up by Gran");
            app.waitForText("14:05");
            app.tapText("Confirm hours");
            // Confirm hours changes the week's status from "Not confirmed" to "Confirmed".
            app.waitForText("Confirmed");
        }
    }

    @Test
    public void todaysRegisterKeepsTheStoredArrivalOnSave() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            // the office's web register has kept Amelia's arrival today with its seconds
            try (java.io.InputStream answer = java.net.URI.create(link.general.TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile"
                    + "&controller=child_register&task=set_day&child_id=301&s11=08:30:00&date=" + java.time.LocalDate.now()
                    + link.general.TotalApp.getAuthToken()).toURL().openStream()) {
                // Reading the whole answer makes the request finish before the register is opened;
                // the try closes the stream.
                answer.readAllBytes();
            }
            app.openAdminMenu("register|register5");
            app.tapCardMenu(app.scrollToText("Amelia Brown"));
            app.settle();
            // Among all dialogs shown so far, it keeps the ones still showing that hold the
            // time-save button and takes the last; get throws if none matches.
            Dialog sheet = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.fragment_bottom_dialog_time_save_btn) != null).reduce((a, b) -> b).get();
            ((TextInputField) sheet.findViewById(R.id.dialog_view_clock_depart_s1)).getEditField().performClick();
            android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(12, 0);
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            sheet.findViewById(R.id.fragment_bottom_dialog_time_save_btn).performClick();
            app.waitWhileLoading();
            // The arrival keeps its seconds and the new departure has none, so the line shows both
            // formats side by side.
            app.waitForText("S1: 08:30:00 - 12:00"); // the departure saved, the arrival kept
        }
    }

    @Test
    public void selectWeekOpensTheMonthsWeek() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("register|register2");
            app.pickMonth(2026, 0); // the year's weeks
            app.waitForText("7th Sept - 13th Sept 2026"); // September's first week
            app.tapText("March");
            app.follow();
            // The week opened from March must list Amelia.
            app.waitForText("Amelia Brown");
        }
    }

    /** The day cell in the given column (0 Mon .. 6 Sun) of the register's shown week. */
    private static View shownWeekDay(AppDriver app, int column) {
        // A week row must be shown when this is called: the loop has no upper bound and stops only
        // on the first shown container, trying the tags week_container1, week_container2 and so
        // on.
        View calendar = app.current().findViewById(R.id.register_view_clock_calendar);
        for (int w = 1; ; w++) {
            ViewGroup week = calendar.findViewWithTag("week_container" + w);
            if (week.isShown()) {
                return week.getChildAt(column);
            }
        }
    }

    /** Waits up to 20 s for a shown dialog holding the given text. */
    private static Dialog waitForDialogText(String text) {
        // 400 rounds of 50 ms give the 20 s limit. idleFor moves the paused main looper's clock
        // on, running the tasks that fall due, so waiting takes no real time.
        for (int i = 0; i < 400; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked, and only shown text counts.
            if (dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("no dialog with \"" + text + "\"");
    }

    private static String toastText() {
        // The toast uses a custom layout, so its message is read from custom_toast_tv instead of
        // the toast's text.
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_tv)).getText());
    }

    /** The value shown beside the first title of that name below the given heading. */
    private static String valueAfter(java.util.List<String> shown, String heading, String title) {
        // Example: shown = [Parent/carer 1, First name, Emma, House and street, 3 Willow Court]
        // with the heading at 0 gives index 0 + 3 + 1 = 4, so the street is returned.
        int from = shown.indexOf(heading);
        assertTrue(shown.toString(), from >= 0);
        // If the title is absent below the heading, indexOf gives -1 and the heading itself is
        // returned, so the caller's comparison fails.
        return shown.get(from + shown.subList(from, shown.size()).indexOf(title) + 1);
    }

    /** The lowest shown item field of a menu helper's form (the one "Add item" has just added). */
    private static TextInputField lastItemField(View view, TextInputField last) {
        // The tree is walked in order, each match overwriting the last, so the deepest-last shown
        // item field in layout order is returned, or the last argument if none matches.
        if (view.getId() == R.id.tif_fragment_add_helper && view.isShown()) {
            last = (TextInputField) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            last = lastItemField(((ViewGroup) view).getChildAt(i), last);
        }
        return last;
    }

    /** Taps the menu button of the shown card holding the given text. */
    private static void openMenu(AppDriver app, String text) {
        // settle lets the card menu's dialog open before the caller taps one of its rows.
        app.tapCardMenu(app.scrollToText(text));
        app.settle();
    }

    /** Taps the row whose label is the given text in the shown dialog (a list's item as a list does). */
    private static void tapDialogText(String text) {
        View decor = waitForDialogText(text).getWindow().getDecorView();
        // It walks up from the matched text until a parent is an AdapterView; at the root
        // getParent is no longer a View and the loop ends.
        for (View item = find(decor, text); item.getParent() instanceof View; item = (View) item.getParent()) {
            if (item.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                int position = list.getPositionForView(item);
                // performItemClick with the row's position and id runs the list's item listener,
                // as a real tap on the row would.
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
                // idle runs the work the tap posted to the main looper, such as closing the
                // dialog.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Outside a list, the nearest clickable view holding the text is clicked instead; row
        // returns null if there is none, and the click then throws.
        row(decor, text, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(View view, String text, View clickable) {
        // clickable carries the innermost clickable view met on the way down, so a text view
        // returns its nearest clickable ancestor or itself.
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
        // Only a shown text view whose text is exactly equal matches, and the first found
        // depth-first is returned.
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
