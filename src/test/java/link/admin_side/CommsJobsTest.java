/*
 * Robolectric tests that drive the app as a signed-in staff member through an AppDriver: they open
 * records from the parents, visitors and settings menus, fill and save forms, then reopen them to
 * check what was kept. Each test calls staff() and holds the returned driver in a
 * try-with-resources block, so the driver is closed when the test ends. Steps follow a fixed
 * order: a tap starts a screen, follow() or followForResult() moves the driver onto it, and a wait
 * or settle lets loaded data and dialogs appear before anything is read. The private helpers are
 * shared by several tests. One reads a card menu's date, one opens a card's menu item, one drives
 * the camera and uCrop, and two compare a drawn signature with the one shown later.
 */
package link.admin_side;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.MainMenuUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Staff jobs of the parents and settings menus, against the backend stand-in's records (stubs/server/seed*.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every row of the lists is laid out
public class CommsJobsTest {

    /**
     * The third sign-in argument is the same "1234" for every staff user here. The caller owns the
     * returned driver and must close it, as each test does with try-with-resources.
     */
    private static AppDriver staff(String user, String password) throws Exception {
        AppDriver app = new AppDriver();
        app.signIn(user, password, "1234");
        return app;
    }

    /** The "Action by" date that the menu of the risk assessment card of that title shows; the menu is closed again. */
    private static String actionBy(AppDriver app, String title) {
        // settle() lets the card's menu dialog lay out before its views are searched.
        app.tapCardMenu(app.scrollToText(title));
        app.settle();
        TextView date = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("Action by");
        // The menu is cancelled so the next taps reach the list rather than the dialog.
        ShadowDialog.getLatestDialog().cancel();
        return String.valueOf(date.getText());
    }

    /** Opens a screen from the menu of a card in the shown list: the card of that name, then the menu's item. */
    private static void openFromCard(AppDriver app, String name, String item) {
        // follow() moves the driver onto the screen that the chosen menu item started, so callers
        // can read it straight away.
        app.tapCardMenu(app.scrollToText(name));
        app.tapInDialog(item);
        app.follow();
    }

    /** The avatar of the card of that name in the shown list. */
    static ImageView avatarOf(AppDriver app, String name) {
        // AppDriver.card climbs from the scrolled-to name to its card, so the avatar id is looked
        // up in that card only and not in other rows that reuse the same id.
        return AppDriver.card(app.scrollToText(name)).findViewById(R.id.iv_lac_left_avatar);
    }

    /** Takes a photo for the shown form with the camera and passes it through uCrop's screen, until the form holds it. */
    static void takeCroppedPhoto(AppDriver app) throws Exception {
        // Robolectric's package manager resolves no activities unless they are registered, so the
        // image-capture intent needs this entry to find an app.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo(); // the device's camera app, which the form looks for
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        camera.activityInfo.packageName = camera.activityInfo.applicationInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        camera.isDefault = true;
        // Registered for the bare ACTION_IMAGE_CAPTURE intent, with no data or extras.
        org.robolectric.Shadows.shadowOf(app.current().getPackageManager())
                .addResolveInfoForIntent(new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The camera permission is granted before the upload view is tapped.
        app.grantCamera();
        android.content.pm.ProviderInfo files = new android.content.pm.ProviderInfo(); // opens this test's files, not those the test before kept
        files.authority = "link.babysdays.fileprovider";
        files.grantUriPermissions = true;
        // FileProvider refuses to start when grantUriPermissions is false, so the flag is set
        // before create() attaches the provider under the app's authority.
        org.robolectric.Robolectric.buildContentProvider(androidx.core.content.FileProvider.class).create(files);
        // The upload view offers a chooser; "Take a photo" sends the capture intent, and
        // answerCamera returns a jpg image as the camera's result.
        app.current().findViewById(R.id.photo_upload_view).performClick();
        app.tapInDialog("Take a photo");
        app.answerCamera("jpg");
        app.settle();
        // The form starts uCrop for a result, so its screen is followed with followForResult.
        android.app.Activity cropScreen = app.followForResult(); // uCrop's screen loads the photo in the background
        com.yalantis.ucrop.view.UCropView crop = cropScreen.findViewById(com.yalantis.ucrop.R.id.ucrop);
        // Polls up to 20 settles and stops at the first one where the crop view holds the loaded
        // image. The loop does not fail if the image never arrives.
        for (int i = 0; i < 20 && crop.getCropImageView().getDrawable() == null; i++) {
            app.settle();
        }
        // kept uncropped, as uCrop answers then (its own crop gives the form no photo under Robolectric)
        android.net.Uri in = cropScreen.getIntent().getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_INPUT_URI);
        android.net.Uri out = cropScreen.getIntent().getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI);
        // REPLACE_EXISTING overwrites an output file already on disk instead of throwing
        // FileAlreadyExistsException. Try-with-resources closes the input stream.
        try (java.io.InputStream photo = cropScreen.getContentResolver().openInputStream(in)) {
            java.nio.file.Files.copy(photo, new java.io.File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // RESULT_OK with EXTRA_OUTPUT_URI is the result uCrop returns on success. back() then
        // finishes the screen and delivers that result to the form.
        cropScreen.setResult(android.app.Activity.RESULT_OK, new android.content.Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, out));
        app.back();
        link.general.ui.view.PhotoUploadView photo = app.current().findViewById(R.id.photo_upload_view);
        // The form reads the returned file in the background; up to 20 settles are given before
        // the assertion below fails.
        for (int i = 0; i < 20 && photo.getImageBase64() == null; i++) {
            app.settle();
        }
        assertNotNull("no cropped photo", photo.getImageBase64());
    }

    /** A signature field's image (drawn or loaded from its address), waited for up to 20 s. */
    private static Drawable signatureImage(AppDriver app, int fieldId) {
        // The field's second child (index 1) is taken as the image; a different layout would make
        // the cast fail.
        ImageView image = (ImageView) ((ViewGroup) app.current().findViewById(fieldId)).getChildAt(1);
        // Stops at the first drawable. After ten settles with none, the assertion below fails the
        // test.
        for (int i = 0; i < 10 && image.getDrawable() == null; i++) {
            app.settle();
        }
        assertNotNull("no signature image", image.getDrawable());
        return image.getDrawable();
    }

    /** The shown signature is the drawn one, fitted to its field: of its width to height (the placeholder is square). */
    private static void assertShowsDrawn(Drawable drawn, Drawable shown) {
        // Worked example: a drawn 600x200 image gives a ratio of 3.0 and a tolerance of ratio/10 =
        // 0.3. A shown 300x100 image (3.0) passes, while a 100x100 square (1.0) fails.
        double ratio = (double) drawn.getIntrinsicWidth() / drawn.getIntrinsicHeight();
        // The message prints both sizes, so a failure shows what was displayed against what was
        // drawn.
        assertEquals(shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight() + " shown for " + drawn.getIntrinsicWidth()
                + "x" + drawn.getIntrinsicHeight(), ratio, (double) shown.getIntrinsicWidth() / shown.getIntrinsicHeight(), ratio / 10);
    }

    /**
     * Opens a child's parental access, ticks a feature, adds a second parent after one refused
     * username, then reloads to check the boxes and that parent 1 lost Galleries in her own menu.
     */
    @Test
    public void parentalAccessOpensTheChildsParentAndSavesIt() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.openAdminMenu("parents|access");
            // The list must finish loading before the child's name can be tapped.
            app.waitForText("Linked siblings: ");
            app.tapText("Amelia Brown");
            app.follow();
            app.waitForText("parent.brown");
            ViewGroup progressRow = (ViewGroup) app.waitForText("Progress").getParent(); // each feature's name beside its boxes
            android.widget.CheckBox progress = app.current().findViewById(R.id.checkChild4); // Progress, in the one parent's column
            // isShown plus the same parent checks the box is visible in the Progress row itself,
            // not elsewhere on the form.
            assertTrue(progress.isShown() && progress.getParent() == progressRow);
            progress.performClick();
            assertTrue(progress.isChecked());
            app.tapText("Add second parent"); // that column becomes parent 2's, parent 1's shows beside it
            ViewGroup second = app.current().findViewById(R.id.layoutForParent2);
            // fields and typed are parallel arrays: entry i is typed into field i, so their
            // lengths must stay equal. The last two fields get the same value.
            int[] fields = {R.id.childEditName0, R.id.childEditName1, R.id.childEditName2, R.id.childEditName3, R.id.editTextPos5, R.id.editTextPos6};
            String[] typed = {"mark.brown", "Mark", "Brown", "mark.brown@mail.example", "mark789", "mark789"};
            for (int i = 0; i < fields.length; i++) {
                ((TextInputField) second.findViewById(fields[i])).setText(typed[i]);
            }
            app.current().findViewById(R.id.checkChild15).performClick(); // parent 1's Galleries, unticked
            ((TextInputField) second.findViewById(R.id.childEditName0)).setText("manager"); // a staff member's: refused
            app.current().findViewById(R.id.button).performClick();
            app.waitForToast("The username manager is already taken.");
            assertTrue(app.current().findViewById(R.id.button).isEnabled()); // so the save can be tried again
            ((TextInputField) second.findViewById(R.id.childEditName0)).setText("mark.brown");
            app.current().findViewById(R.id.button).performClick();
            app.waitForToast("Saved");
            // Going back and reopening the child reads what the server stored, not what the screen
            // still held.
            app.back();
            app.tapText("Amelia Brown");
            app.follow();
            app.waitForText("mark.brown");
            // Galleries stays unticked after the reload.
            assertFalse(((android.widget.CheckBox) app.current().findViewById(R.id.checkChild15)).isChecked());
            assertTrue(((android.widget.CheckBox) app.current().findViewById(R.id.checkChild4)).isChecked()); // parent 2's Progress
            assertTrue(((android.widget.CheckBox) app.current().findViewById(R.id.cbBodyTemp1)).isChecked()); // as parent 1 had it
            // Signs in again on the same driver, this time as the first parent.
            app.signIn("parent.brown", "parent123", "2468");
            // openParentMenu fails an assertion when it cannot open the entry; the test expects
            // that failure here.
            org.junit.Assert.assertThrows(AssertionError.class, () -> app.openParentMenu("galleries|photo")); // not in her menu
        }
    }

    /**
     * Edits and views an existing authorised person, then adds a new one with authorisation,
     * signature and photo, and checks the avatar and signature after saving.
     */
    @Test
    public void authorisedPersonsOpenTheChildsCollector() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.openAdminMenu("parents|authorised");
            app.tapText("Amelia Brown");
            app.follow();
            // The Edit item of Mary Brown's card opens her form.
            openFromCard(app, "Mary Brown", "Edit");
            ((TextInputField) app.current().findViewById(R.id.activity_auth_person_add_relations)).setText("Great-aunt");
            app.current().findViewById(R.id.activity_auth_person_add_save).performClick();
            app.waitForToast("Saved");
            app.back();
            // The list shows the changed relation once it is back in front.
            app.waitForText("Great-aunt");
            openFromCard(app, "Mary Brown", "View");
            app.waitForText("Mary Brown is authorised to collect Amelia Brown.");
            app.back();
            // The floating button opens an empty form for a new person.
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.activity_auth_person_add_first_name)).setText("Jack");
            ((TextInputField) app.current().findViewById(R.id.activity_auth_person_add_last_name)).setText("Reed");
            ((TextInputField) app.current().findViewById(R.id.activity_auth_person_add_relations)).setText("Uncle");
            ((TextInputField) app.current().findViewById(R.id.activity_auth_person_add_authorisation)).getEditField().performClick();
            // The authorisation field opens a choice dialog, and "Call parent" is picked.
            app.tapInDialog("Call parent");
            ((TextInputField) app.current().findViewById(R.id.editSign)).getEditField().performClick();
            // Both signature questions are answered "Yes" before the signature is drawn.
            app.tapInDialog("Yes");
            ((TextInputField) app.current().findViewById(R.id.editSignNow)).getEditField().performClick();
            app.tapInDialog("Yes");
            app.sign(app.current().findViewById(R.id.auth_person_add_signature_view));
            // The drawn image is kept to compare with the view screen after saving.
            Drawable drawn = signatureImage(app, R.id.auth_person_add_signature_view);
            ((TextInputField) app.current().findViewById(R.id.editPhoto)).getEditField().performClick();
            // The photo field's dialog leads to the upload view that takeCroppedPhoto then drives.
            app.tapInDialog("Upload photo");
            takeCroppedPhoto(app);
            app.current().findViewById(R.id.activity_auth_person_add_save).performClick();
            app.waitForToast("Saved");
            app.back();
            // The new card's avatar must show the photo just taken.
            assertTrue(app.showsTakenPhoto(avatarOf(app, "Jack Reed")));
            openFromCard(app, "Jack Reed", "View");
            // The view screen must show the same signature, compared by its width-to-height ratio.
            assertShowsDrawn(drawn, signatureImage(app, R.id.auth_child_view_signature_view));
        }
    }

    /**
     * A practitioner checks that the recipient chooser lists parents and administrators, then
     * opens a parent's thread and sends, edits and deletes a reply.
     */
    @Test
    public void privateMessageAnswersTheParentsDialog() throws Exception {
        try (AppDriver app = staff("practitioner", "practitioner123")) {
            app.openAdminMenu("parents|pm");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            // The parent selector opens the chooser on its own screen.
            app.current().findViewById(R.id.activity_pm_add_admin_parent_selector).performClick();
            app.follow();
            app.waitForText("Raj Patel"); // the loaded list shows the parents whichever tab is chosen
            app.tapShownText("Administrators"); // the chooser's second tab
            app.waitForText("Sarah Collins");
            // Two backs leave the chooser and the new-message form without sending anything.
            app.back();
            app.back();
            app.waitForText("Messages 2 (1 New)"); // the wellies dialog is unread
            app.tapText("Emma Brown Amelia Brown");
            app.follow();
            app.waitForText("Comment 10th Dec 2026 @ 3:00pm");
            app.tapText("Amelia's nap times");
            app.follow();
            app.waitForText("Could Amelia nap a little earlier this week?");
            TextInputField reply = app.current().findViewById(R.id.pm_edit_text);
            reply.setText("Yes, from tomorrow.");
            // The field's end icon is clicked to submit the typed text, and settle lets the reply
            // appear in the thread.
            reply.findViewById(R.id.text_input_show_hide_pass).performClick();
            app.settle();
            // Tapping the shown reply opens its menu; Edit lets the text be replaced and submitted
            // the same way.
            app.tapText("Yes, from tomorrow.");
            app.tapInDialog("Edit");
            reply.setText("Yes, from Monday.");
            reply.findViewById(R.id.text_input_show_hide_pass).performClick();
            app.settle();
            // The edited reply is tapped again, this time to delete it.
            app.tapText("Yes, from Monday.");
            app.tapInDialog("Delete");
            // button1 is the dialog's positive button, which confirms the delete.
            app.answerDialog(android.R.id.button1);
            app.settle();
            // The parent's question stays, while the reply must be gone from every text on screen.
            app.waitForText("Could Amelia nap a little earlier this week?");
            assertFalse(app.texts().toString().contains("Yes, from Monday."));
        }
    }

    /**
     * This test's qualifiers replace the class-wide tall screen with a phone-sized one, so the
     * save button starts off screen.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp") // the phone's size: the form is taller than the screen
    public void visitorsLogOpensTheInspectorsVisit() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            // Opening an existing visit first checks the list and view screen load a stored
            // record.
            app.openAdminMenu("visitors|overview");
            app.tapText("Helen Ward");
            app.follow();
            app.waitForText("Ofsted");
            app.back();
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            ViewGroup form = (ViewGroup) app.current().findViewById(R.id.buttonAdd).getParent(); // its fields' labels in the alert's order, Save last
            String[] labels = {"Regular visitor", "First name*", "Last name*", "Company*", "Car registration*", "Reason*", "Visiting*", "Date*",
                    "Arrival time*", "Departure time", "ID checked by*", "Additional information"};
            for (int i = 0; i < labels.length; i++) {
                // Child 0 is skipped, so label i is compared with child i + 1. Removing ":" lets a
                // focused hint such as "Date*:" match "Date*".
                assertEquals(labels[i], String.valueOf(((TextInputField) form.getChildAt(i + 1)).getHintValue()).replace(":", "")); // after the info cell
            }
            // The form's last child must be the Save button.
            assertEquals(R.id.buttonAdd, form.getChildAt(form.getChildCount() - 1).getId());
            ((TextInputField) app.current().findViewById(R.id.tif_visitor_manage_first_name)).setText("Grace");
            ((TextInputField) app.current().findViewById(R.id.tif_visitor_manage_last_name)).setText("Lee");
            ((TextInputField) app.current().findViewById(R.id.tif_visitor_manage_company)).setText("City Council");
            ((TextInputField) app.current().findViewById(R.id.tif_visitor_manage_car)).setText("AB12 CDE");
            ((TextInputField) app.current().findViewById(R.id.tif_visitor_manage_reason)).setText("Fire safety check");
            app.waitForAnswers(); // the staff pickers open once the staff list has come
            // pick chooses an entry by its shown name in the field's picker.
            app.pick(R.id.tif_visitor_manage_visiting_who, "Sarah Collins");
            app.pick(R.id.tif_visitor_manage_id_checked_by, "Tom Walker");
            ((RightCheckboxSpoiler) app.current().findViewById(R.id.signature)).getCheckboxView().performClick();
            app.sign(app.current().findViewById(R.id.visitor_manage_signature1));
            // The arrival signature is kept for comparing on the view screen.
            Drawable drawn = signatureImage(app, R.id.visitor_manage_signature1);
            View save = app.current().findViewById(R.id.buttonAdd);
            View screen = app.current().findViewById(android.R.id.content);
            // Up to ten drags, stopping as soon as the Save button is fully on screen.
            for (int drag = 0; drag < 10 && !AppDriver.showsWhole(save); drag++) {
                long now = android.os.SystemClock.uptimeMillis(); // drags the form up from the screen's bottom, as a person does
                float x = screen.getWidth() / 2f;
                // Example: on a screen 800 px tall the finger goes down at y = 790, moves to 395,
                // then to 10.
                float y = screen.getHeight() - 10;
                screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_MOVE, x, y / 2, 0));
                screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_MOVE, x, 10, 0));
                // The up event ends the gesture, and settle lets the scroll apply before
                // showsWhole is checked again.
                screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1200, android.view.MotionEvent.ACTION_UP, x, 10, 0));
                app.settle();
            }
            assertTrue("Save " + save.getWidth() + "x" + save.getHeight(), save.getHeight() > 0 && AppDriver.showsWhole(save)); // laid out, and scrolled onto the screen whole
            // The click is made only after the assertion above shows the button is fully on
            // screen.
            save.performClick();
            app.waitForToast("Saved");
            app.back();
            app.tapText("Grace Lee");
            app.follow();
            assertShowsDrawn(drawn, signatureImage(app, R.id.visitor_view_signature1));
            assertEquals(View.GONE, app.current().findViewById(R.id.visitor_view_signature2).getVisibility()); // not signed out
            // The helper text is built from the visitor's name.
            assertEquals("Grace Lee's picture.", String.valueOf(((TextView) app.current().findViewById(R.id.visitors_view_helper)).getText()));
            app.back();
            openFromCard(app, "Grace Lee", "Edit"); // signing her out
            ((TextInputField) app.current().findViewById(R.id.tif_visitor_manage_time_departed)).getEditField().performClick();
            // Clicking the departure field opens a time picker, which is the newest dialog.
            android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
            // 16:20 is set and confirmed with the positive button, as a person would.
            picker.updateTime(16, 20);
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            ((RightCheckboxSpoiler) app.current().findViewById(R.id.signature2)).getCheckboxView().performClick();
            app.sign(app.current().findViewById(R.id.visitor_manage_signature2));
            Drawable drawnOut = signatureImage(app, R.id.visitor_manage_signature2);
            app.current().findViewById(R.id.buttonAdd).performClick();
            app.waitForToast("Saved");
            app.back();
            app.tapText("Grace Lee");
            app.follow();
            assertShowsDrawn(drawn, signatureImage(app, R.id.visitor_view_signature1)); // the arrival signature kept
            // The departure signature now shows in its own field.
            assertShowsDrawn(drawnOut, signatureImage(app, R.id.visitor_view_signature2));
            app.back();
            openFromCard(app, "Grace Lee", "Edit"); // a later edit keeps her departure time
            ((TextInputField) app.current().findViewById(R.id.tif_visitor_manage_company)).setText("County Council");
            app.current().findViewById(R.id.buttonAdd).performClick();
            app.waitForToast("Saved");
            app.back();
            // The card's menu is read directly, without following any item.
            app.tapCardMenu(app.scrollToText("Grace Lee"));
            app.settle();
            java.util.ArrayList<View> signOut = new java.util.ArrayList<>();
            // Collects the menu's views whose text contains "Sign out"; the first match is used.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(signOut, "Sign out", View.FIND_VIEWS_WITH_TEXT);
            // The time is the second child beside the "Sign out" label in the same row.
            assertEquals("16:20", String.valueOf(((TextView) ((ViewGroup) signOut.get(0).getParent()).getChildAt(1)).getText())); // the card's
            app.tapInDialog("View");
            app.follow();
            app.waitForText("County Council");
            // On the view screen the value is the text right after "Sign out"; the message prints
            // every shown text if it differs.
            assertEquals(app.texts().toString(), "16:20", app.texts().get(app.texts().indexOf("Sign out") + 1));
            TextView reason = app.waitForText("Fire safety check"); // a description under its title, across the card
            assertTrue("Reason " + reason.getWidth() + " wide", reason.getWidth() > 0);
            assertTrue("the sign-out signature", app.scrollOnto(app.current().findViewById(R.id.visitor_view_signature2))); // the view's last row, below the phone's screen
            app.back();
            // Re-sorting must not bring Grace Lee into November's list.
            app.pickMonth(2026, Calendar.NOVEMBER); // a month with no visits, then sorted
            app.current().findViewById(R.id.btnMore).performClick();
            app.tapInDialog("Sort by");
            app.tapInDialog("First name ascending");
            app.settle();
            assertFalse(app.texts().toString(), app.texts().contains("Grace Lee"));
        }
    }

    /**
     * Opens a regular visitor from the home tile, adds a new one with staff picks and a photo, and
     * checks the photo on the view screen.
     */
    @Test
    public void regularVisitorsOpenTheDelivery() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.tapText("Visitors"); // the home screen's tile opens the visitors' sub-menu
            app.tapText("Regular visitors");
            View row = app.drawerRow(app.openDrawer().findViewById(R.id.rvList), "visitors|overview_regular"); // the drawer shows the entry selected
            // The selected row's background must be a plain colour equal to the theme's
            // selected-item colour. Another background type makes the cast fail.
            assertEquals(link.general.utils.ImageUtils.getThemeColor(row, R.attr._LSM_menu_item_selected_bg), ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
            app.current().onBackPressed(); // closes the drawer
            // Opening an existing regular visitor checks a stored record loads.
            app.tapText("Peter Mills");
            app.follow();
            app.waitForText("Fresh Foods Ltd");
            app.back();
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            ViewGroup details = app.current().findViewById(R.id.regular_visitor_manage_details_wrapper); // its fields' labels in the alert's order
            String[] labels = {"First name*", "Last name*", "Company*", "Car registration*", "Reason*", "Visiting*", "ID checked by*", "Additional information"};
            for (int i = 0; i < labels.length; i++) {
                // As on the visit form, the first child is skipped and ":" is removed before
                // comparing.
                assertEquals(labels[i], String.valueOf(((TextInputField) details.getChildAt(i + 1)).getHintValue()).replace(":", "")); // after the info cell
            }
            ((TextInputField) app.current().findViewById(R.id.tif_reg_visitor_manage_first_name)).setText("Ann");
            ((TextInputField) app.current().findViewById(R.id.tif_reg_visitor_manage_last_name)).setText("Cole");
            ((TextInputField) app.current().findViewById(R.id.tif_reg_visitor_manage_company)).setText("Green Gardens");
            ((TextInputField) app.current().findViewById(R.id.tif_reg_visitor_manage_car)).setText("GG21 ABC");
            ((TextInputField) app.current().findViewById(R.id.tif_reg_visitor_manage_reason)).setText("Garden upkeep");
            // The pickers are filled only after the staff list has arrived.
            app.waitForAnswers(); // the staff pickers open once the staff list has come
            app.pick(R.id.tif_reg_visitor_manage_visiting_who, "Sarah Collins");
            app.pick(R.id.tif_reg_visitor_manage_id_checked_by, "Tom Walker");
            // The photo view is already on this form, so no "Upload photo" choice comes first,
            // unlike the authorised-person form.
            takeCroppedPhoto(app);
            app.current().findViewById(R.id.buttonAdd).performClick();
            app.waitForToast("Saved");
            app.back();
            app.tapText("Ann Cole");
            app.follow();
            app.waitForText("Green Gardens");
            // The view screen's avatar must show the photo just taken.
            assertTrue(app.showsTakenPhoto(app.current().findViewById(R.id.iv_lac_left_avatar)));
        }
    }

    /**
     * Opens a stored note from the notes list and checks its text.
     */
    @Test
    public void generalNotesOpenTheFireDrill() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.openAdminMenu("setting|notes");
            app.tapText("Fire drill");
            app.follow();
            app.waitForText("all children out in 2 minutes");
        }
    }

    /**
     * Adds a note and checks it appears in the list.
     */
    @Test
    public void generalNoteAddedIsListed() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.openAdminMenu("setting|notes");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.edtTitle)).setText("Boiler service");
            ((TextInputField) app.current().findViewById(R.id.edtDesc)).setText("Engineer checked the boiler.");
            // No toast is waited for; the list shown after back() must contain the new title.
            app.current().findViewById(R.id.button).performClick();
            app.back();
            app.waitForText("Boiler service");
        }
    }

    /**
     * Checks a stored assessment and its hazard, then builds a new one and checks the required
     * fields, field order, hazard add and delete, the rating-driven "Action by" fields, and the
     * saved result.
     */
    @Test
    public void riskAssessmentsOpenTheGardensHazards() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            app.openAdminMenu("setting|risk");
            // Read from the card menu before the assessment is opened.
            assertEquals("15th Jan 2027", actionBy(app, "Garden play area")); // its hazard's action date
            app.tapText("Garden play area");
            app.follow();
            app.waitForText("Uneven paving");
            java.util.List<String> shown = app.texts();
            // The value shown right after its label belongs to that label.
            assertEquals("Area coned off", shown.get(shown.indexOf("Already in place") + 1));
            app.back();
            app.current().findViewById(R.id.base_fab).performClick();
            // The add form is started for a result, so it is followed with followForResult.
            app.followForResult();
            // Saving the empty form raises two toasts: one naming Title, one naming the hazard
            // fields.
            app.tapText("Save");
            app.waitForToast("Please complete all required fields\nTitle");
            app.waitForToast("how,\nAlready in place,\nAction");
            // the form's fields, each read by its label (":" while it has focus, "*" when required), in the order its alert names them
            int[] info = {R.id.risks_title_edt, R.id.risks_created_edt, R.id.risks_review_edt};
            String[] infoLabels = {"Title*", "Creation date*", "Review date*"};
            // The title, creation and review fields share one parent; their order there is checked
            // by id and label.
            ViewGroup infoItem = (ViewGroup) app.current().findViewById(R.id.risks_title_edt).getParent();
            for (int i = 0; i < info.length; i++) {
                assertEquals(info[i], infoItem.getChildAt(i).getId());
                assertEquals(infoLabels[i], String.valueOf(((TextInputField) infoItem.getChildAt(i)).getHintValue()).replace(":", ""));
            }
            ((TextInputField) app.current().findViewById(R.id.risks_review_edt)).getEditField().performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, Calendar.APRIL, 14);
            // button1 confirms the date set in the picker. Calendar months count from zero, so
            // APRIL is used rather than 4.
            app.answerDialog(android.R.id.button1);
            // density turns 48 dp into pixels, and the minus one allows for rounding. Example:
            // density 2 needs at least 96 − 1 = 95 px.
            float dp = app.current().getResources().getDisplayMetrics().density;
            TextView add = app.waitForText("Add hazard"); // the button shows its word at a size a finger can tap
            assertTrue(add.getWidth() + "x" + add.getHeight(), add.getId() == R.id.add_hazard_btn && add.getHeight() >= 48 * dp - 1);
            app.tapText("Add hazard");
            app.settle();
            // Adding a hazard must not clear the review date.
            assertEquals("14th Apr 2027", String.valueOf(((TextInputField) app.current().findViewById(R.id.risks_review_edt)).getText()));
            TextView delete = app.waitForText("Delete hazard");
            assertTrue(delete.getWidth() + "x" + delete.getHeight(), delete.getId() == R.id.delete_hazard_btn && delete.getHeight() >= 48 * dp - 1);
            app.tapText("Delete hazard"); // the first hazard's; the added one stays
            app.settle();
            // a hazard with no rating yet needs no action: its "Action by" fields are hidden with their containers
            assertFalse(app.current().findViewById(R.id.risks_action_by_when_edt).isShown());
            assertFalse(app.current().findViewById(R.id.risks_action_by_who_edt).isShown());
            ViewGroup hazardItem = (ViewGroup) app.current().findViewById(R.id.what_is_hazard_edt).getParent();
            // Parallel arrays again. Entry 0, the title, sits outside the hazard item, so only
            // entries 1 to 4 are checked there, at child i − 1; for example, i = 1 is child 0.
            int[] fields = {R.id.risks_title_edt, R.id.what_is_hazard_edt, R.id.hazard_harmed_edt, R.id.already_in_place_edt, R.id.required_action_edt};
            String[] labels = {"Title*", "What the hazard is*", "Who might be harmed and how*", "Already in place*", "Action to remove the hazard*"};
            String[] texts = {"Kitchen door", "Door closing on fingers", "Children, trapped fingers", "Door guard", "Check the guard daily"};
            for (int i = 0; i < fields.length; i++) {
                TextInputField field = app.current().findViewById(fields[i]);
                assertEquals(labels[i], String.valueOf(field.getHintValue()).replace(":", ""));
                if (i > 0) {
                    assertEquals(labels[i], field, hazardItem.getChildAt(i - 1));
                }
                // Each field is focused while typed and unfocused after, as a person would do it;
                // this is why its hint may carry ":" and is read with ":" removed.
                field.getEditField().requestFocus();
                field.setText(texts[i]);
                field.getEditField().clearFocus();
            }
            String[] picked = {"Likelihood*", "Severity*"};
            for (int i = 0; i < picked.length; i++) {
                // Children 4 and 5 of the hazard item are the two picked ratings.
                TextInputField field = (TextInputField) hazardItem.getChildAt(4 + i); // after the four the person writes
                assertEquals(picked[i], String.valueOf(field.getHintValue()).replace(":", ""));
            }
            app.pick(R.id.risks_likelihood_edt, "Likely");
            app.pick(R.id.risks_severity_edt, "Serious"); // a high risk: acted on by a date, by someone
            TextInputField when = app.current().findViewById(R.id.risks_action_by_when_edt);
            TextInputField who = app.current().findViewById(R.id.risks_action_by_who_edt);
            // Both "Action by" fields show once the ratings are picked.
            assertTrue(when.isShown() && who.isShown());
            assertEquals("Action by when*", String.valueOf(when.getHintValue()).replace(":", ""));
            when.getEditField().performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, Calendar.FEBRUARY, 10);
            app.answerDialog(android.R.id.button1);
            who = app.current().findViewById(R.id.risks_action_by_who_edt); // the row bound again with the date
            assertEquals("Action by who*", String.valueOf(who.getHintValue()).replace(":", ""));
            app.pick(R.id.risks_action_by_who_edt, "Tom Walker");
            assertEquals("10th Feb 2027", String.valueOf(((TextInputField) app.current().findViewById(R.id.risks_action_by_when_edt)).getText())); // kept over the next bind
            assertEquals("Notes", String.valueOf(((TextInputField) app.current().findViewById(R.id.risks_notes_edt)).getHintValue()).replace(":", ""));
            app.tapText("New hazard"); // its spoiler closed: the hazard is still saved
            // Passes when the field is gone from the screen or is not shown.
            assertFalse(app.current().findViewById(R.id.what_is_hazard_edt) != null && app.current().findViewById(R.id.what_is_hazard_edt).isShown());
            app.tapText("Save");
            app.waitForToast("Saved");
            app.back();
            // The new card's menu shows the hazard's action date.
            assertEquals("10th Feb 2027", actionBy(app, "Kitchen door"));
            app.tapText("Kitchen door");
            app.follow();
            // The saved assessment keeps the review date set before the hazard was added.
            app.waitForText("14th Apr 2027");
        }
    }

    /**
     * Changes the temperature unit in global settings, saves, and reopens the screen to check the
     * change was kept.
     */
    @Test
    public void globalSettingsShowAndSaveTheSettings() throws Exception {
        try (AppDriver app = staff("manager", "manager123")) {
            // The settings screen is started from the intent built for its menu key, not by
            // tapping through the menu.
            app.current().startActivity(MainMenuUtils.getIntentForAdminMenu(app.current(), "app_settings|global_settings"));
            app.follow();
            app.waitForText("Celsius (°C)");
            app.tapText("Celsius (°C)");
            // The unit row's dialog picks the new unit.
            app.tapInDialog("Fahrenheit (°F)");
            RecyclerView list = app.current().findViewById(R.id.rvList);
            // Scrolls to the list's last row so the Save item is laid out and can be tapped.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.settle();
            app.tapText("Save");
            app.waitForToast("Saved");
            app.back();
            // A new settings screen is started, so the unit shown comes from the saved settings.
            app.current().startActivity(MainMenuUtils.getIntentForAdminMenu(app.current(), "app_settings|global_settings"));
            app.follow();
            app.waitForText("Fahrenheit (°F)");
        }
    }
}
