/*
 * Drives the admin app's progress screens in Robolectric through an AppDriver. Each test signs in,
 * opens an admin menu entry or a screen, taps rows found by their shown text, and checks texts,
 * toasts and dialogs. Records made early in a test are looked up by their text later in the same
 * test, so the order of steps matters. The private helpers find a row or a clickable view by
 * climbing up from a shown text, and read the newest toast. The class-wide h4000dp qualifier makes
 * the simulated screen 4000dp tall, so a RecyclerView lays out more rows as real views that a text
 * search can reach.
 */
package link.admin_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;
import link.general.signmenu.AppDriver;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.TextInputField;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Staff progress jobs (observations, drafts, next steps, checkpoints), against the stand-in's records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ProgressJobsTest {

    /**
     * Follows one child's Literacy area from start to finish. It adds an observation with a COEL
     * and a photo, then edits it. It checks the photo sheet for outcomes with and without photos,
     * then adds two camera photos and checks that they come newest first. Last, it marks the
     * outcome achieved and adds a video, then opens that video's comments. Each later step finds
     * the earlier records by their text, so the steps cannot be reordered.
     */
    @Test
    public void progressOverviewOpensTheChildsObservations() throws Exception {
        // try-with-resources closes the driver when the test ends, even when an assertion throws
        // first.
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|overview");
            app.waitForText("EYFS"); // the toolbar names the framework
            tap(app, "Oliver Brown"); // the card opens the first area
            // Throughout, follow is called after a tap that opens another screen, followForResult
            // after one opened for a result, and back to return to the screen before.
            app.follow();
            app.waitForText("Turns towards familiar voices");
            app.back();
            app.tapCardMenu(app.waitForText("Oliver Brown"));
            app.tapInDialog("Literacy");
            app.follow();
            // Tapping itemLayoutHidden expands the outcome row so its observations are listed
            // under it. The other test shows that itemLayoutInteractionVisible collapses it again.
            tapInRow(app, "Retells stories using own words", R.id.itemLayoutHidden);
            app.settle();
            app.waitForText("Oliver listened to a story");
            // On an outcome row tvab_btn3 starts a new observation, but on an observation row the
            // same id deletes it. The row a text resolves to therefore decides the action.
            tapInRow(app, "Retells stories using own words", R.id.tvab_btn3); // a new observation of this outcome
            app.follow();
            TextInputField text = app.current().findViewById(R.id.progress_pend_manage_item_edit_obs);
            text.editText.requestFocus();
            // The text is set while the field has focus, and then focus leaves it, which mirrors a
            // user typing and moving on.
            text.editText.setText("Acted the story out with");
            text.editText.clearFocus();
            // The button appends the child's first name, so the text becomes "Acted the story out
            // with Oliver". The edit step below looks the observation up by that full text.
            app.current().findViewById(R.id.progress_pend_manage_item_btnAddChildFirstName).performClick(); // and his name
            app.current().findViewById(R.id.coel_selector_wrapper).performClick();
            app.followForResult();
            // Ticks the Making links COEL and confirms it with the floating button. Going back
            // returns to the form, which must now list it.
            tapInRow(app, "Making links", R.id.coetl_selector_chk);
            app.current().findViewById(R.id.base_fab).performClick();
            app.back();
            app.waitForText("Making links");
            // Permission is granted before the photo view is tapped, so the chooser's camera
            // choice can start the camera.
            app.grantCamera();
            app.current().findViewById(R.id.photo_upload_view).performClick(); // and a photo
            app.settle();
            // The newest dialog is the photo-source chooser. Its camera choice is answered with a
            // jpg, and followForResult then lands on the upload screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.tvCameraChoice).performClick();
            app.answerCamera("jpg");
            app.followForResult();
            app.settle();
            ((TextInputField) app.current().findViewById(R.id.photo_upload_item_edt_title)).setText("Puppet theatre");
            app.current().findViewById(R.id.photo_upload_all_btn).performClick();
            app.back();
            // The Save button sits inside the rvList list, so it is found through that list, and
            // the toast confirms the save.
            app.current().findViewById(R.id.rvList).findViewById(R.id.button).performClick();
            assertEquals("Saved", toast(app));
            app.back();
            tapInRow(app, "Retells stories using own words", R.id.itemLayoutHidden);
            app.waitForText("Creating and thinking critically - Making links");
            tapInRow(app, "Acted the story out with Oliver", R.id.tvab_btn1); // edit it
            app.follow();
            // The edit screen opens with its type field reading Observation for an item made on
            // the observation form.
            assertEquals("Observation", String.valueOf(((TextInputField) app.current().findViewById(R.id.progress_edit_item_type)).getText()));
            TextInputField edit = app.current().findViewById(R.id.progress_edit_item_text);
            edit.editText.setText("Acted the story out with Oliver and puppets.");
            app.current().findViewById(R.id.progress_edit_item_save).performClick();
            app.back();
            tapInRow(app, "Retells stories using own words", R.id.itemLayoutHidden);
            app.waitForText("Acted the story out with Oliver and puppets.");
            // On the outcome row, tvab_btn1 opens the photo sheet. The gallery option must have a
            // real height, and the gallery screen's OK must be shown whole on the tall screen.
            tapInRow(app, "Retells stories using own words", R.id.tvab_btn1); // the sheet's library: its OK on the screen
            app.settle();
            View library = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_gallery);
            assertTrue(library.getHeight() > 0);
            library.performClick();
            app.follow();
            View ok = app.current().findViewById(R.id.btnGalleryOk);
            assertTrue("OK out of reach", AppDriver.showsWhole(ok));
            app.back();
            tapInRow(app, "Enjoys sharing books with an adult", R.id.itemLayoutHidden); // an outcome with no photos offers none
            app.settle();
            tapInRow(app, "Enjoys sharing books with an adult", R.id.tvab_btn1);
            app.settle();
            // The id is used exactly as spelled. An outcome without photos hides this option
            // entirely (GONE).
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_existiong).getVisibility());
            // Dismissing the sheet means the next getLatestDialog returns the new sheet rather
            // than this one.
            ShadowDialog.getLatestDialog().dismiss();
            tapInRow(app, "Retells stories using own words", R.id.tvab_btn1); // the outcome's photos hold its photo
            app.settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_existiong).performClick();
            app.follow();
            // findViewById returns the first match in depth-first order, which is the first
            // gallery item, and the newest photo is listed first.
            android.widget.ImageView taken = app.current().findViewById(R.id.gallery_item_imageView); // the newest
            // showsTakenPhoto checks that the image shown is the one answered at the camera.
            assertTrue(app.showsTakenPhoto(taken)); // the uploaded photo, not the stand-in's placeholder
            taken.performClick();
            app.follow();
            app.waitForText("Puppet theatre");
            assertTrue(app.showsTakenPhoto(app.current().findViewById(R.id.photoItem)));
            app.back();
            app.back();
            // Each round opens the row's sheet, takes a photo, titles it on its upload screen and
            // saves it, then returns and re-expands the row before the next round.
            for (String title : new String[] {"Story sack", "Story stones"}) { // two photos from the row's camera
                tapInRow(app, "Retells stories using own words", R.id.tvab_btn1);
                app.settle();
                ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_camera).performClick();
                app.answerCamera("jpg");
                app.follow(); // its upload screen
                app.settle();
                ((TextInputField) app.current().findViewById(R.id.childEditName4)).setText(title);
                app.current().findViewById(R.id.layoutForFragmentView).findViewById(R.id.button).performClick();
                app.back();
                tapInRow(app, "Retells stories using own words", R.id.itemLayoutHidden); // the list came again with it
                app.settle();
            }
            tapInRow(app, "Retells stories using own words", R.id.tvab_btn1); // the outcome's photos hold both, newest first
            app.settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_existiong).performClick();
            app.follow();
            // Child 0 of the list is a header row, so the photos start at child 1. With i = 0 the
            // check expects Story stones at child 1, and with i = 1 Story sack at child 2. The
            // older Puppet theatre photo comes after both.
            RecyclerView photos = app.current().findViewById(R.id.rvList);
            String[] newestFirst = {"Story stones", "Story sack"};
            for (int i = 0; i < newestFirst.length; i++) {
                taken = photos.getChildAt(i + 1).findViewById(R.id.gallery_item_imageView); // under the header row
                assertTrue(app.showsTakenPhoto(taken));
                taken.performClick();
                app.follow();
                app.waitForText(newestFirst[i]);
                app.back();
            }
            app.back();
            // Tapping the row's achieved-date field asks for confirmation, and
            // android.R.id.button1 is the dialog's positive button.
            tapInRow(app, "Retells stories using own words", R.id.tvDateAchieved); // mark it achieved today
            app.answerDialog(android.R.id.button1);
            // The expected text is today's date, built through the same DateUtils and DateFormat
            // chain the app's code exposes.
            app.waitForText(new DateFormat(DateUtils.getDateWithDashes(DateUtils.getCurrDate())).getCurrentDateFormat());
            // The helper only taps and answers the camera. The follow below moves on to the
            // video's upload screen.
            takeVideo(app, "Retells stories using own words"); // a video of this outcome
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.childEditName5)).setText("Puppet show");
            app.current().findViewById(R.id.button).performClick();
            app.back();
            // Two backs leave the upload screen and then the area list, returning to the overview,
            // so the area is reloaded from scratch.
            app.back();
            app.tapCardMenu(app.waitForText("Oliver Brown")); // reopened, the outcome has a video
            app.tapInDialog("Literacy");
            app.follow();
            tapInRow(app, "Retells stories using own words", R.id.itemLayoutHidden);
            app.settle();
            // tvab_btn2 is the row's video button. Its sheet must show the existing-videos option
            // with a real height.
            tapInRow(app, "Retells stories using own words", R.id.tvab_btn2);
            app.settle();
            View existing = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_existiong);
            assertEquals(View.VISIBLE, existing.getVisibility());
            assertTrue("the video sheet's choices 0 tall", existing.getHeight() > 0);
            existing.performClick();
            app.follow();
            app.settle();
            // The first gallery item is the video just added, and opening it shows its title.
            app.current().findViewById(R.id.gallery_item_imageView).performClick();
            app.follow();
            app.waitForText("Puppet show");
            app.back();
            // frameList opens the list of the outcome's videos, where each row carries a Comments
            // button.
            app.current().findViewById(R.id.frameList).performClick(); // the list of the outcome's videos
            TextView comments = app.waitForText("Comments"); // each row's button opens its video's comments
            assertEquals("Comments", String.valueOf(comments.getText()));
            comments.performClick();
            app.follow();
            app.waitForText("Puppet show");
        }
    }

    /**
     * Isla's outcome holds two observations, and the first one's COEL line is shown under it.
     * Deleting the second must remove only its own rows. Collapsing the outcome must then hide
     * every row it owns, and expanding it again must bring back the first observation with its
     * COEL intact.
     */
    @Test
    public void deletedObservationTakesOnlyItsOwnRows() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|overview");
            app.tapCardMenu(app.waitForText("Isla Patel"));
            app.tapInDialog("Literacy");
            app.follow();
            tapInRow(app, "Enjoys sharing books with an adult", R.id.itemLayoutHidden);
            app.settle();
            app.waitForText("Playing and exploring - Finding out and exploring"); // the first observation's COEL
            tapInRow(app, "Isla turned the pages herself.", R.id.tvab_btn3); // delete the second
            app.answerDialog(android.R.id.button1);
            app.settle();
            // app.texts() is joined with a separator so a single substring check covers every text
            // on screen.
            assertFalse(String.join("|", app.texts()).contains("Isla turned the pages herself."));
            tapInRow(app, "Enjoys sharing books with an adult", R.id.itemLayoutInteractionVisible); // closed, none of its rows show
            app.settle();
            assertFalse(String.join("|", app.texts()).contains("Finding out and exploring"));
            tapInRow(app, "Enjoys sharing books with an adult", R.id.itemLayoutHidden); // open, the first is whole
            app.settle();
            app.waitForText("Playing and exploring - Finding out and exploring");
        }
    }

    /**
     * A parent's observation gets an outcome picked and is then approved. After approval it must
     * appear under that outcome in the child's Communication and Language area.
     */
    @Test
    public void parentsObservationsOpenFromTheChildsMenu() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|overview");
            app.tapCardMenu(app.waitForText("Amelia Brown"));
            app.tapInDialog("Parent observations");
            app.follow();
            app.waitForText("Amelia stacked five blocks at home.");
            app.tapText("Select outcome");
            app.followForResult();
            tapInRow(app, "Turns towards familiar voices", R.id.layout_aol_selector_item_checkbox);
            app.current().findViewById(R.id.base_fab).performClick();
            app.back();
            app.waitForText("Turns towards familiar voices");
            // The approve button is found inside the rvList list, the same way the save buttons
            // are reached elsewhere.
            app.current().findViewById(R.id.rvList).findViewById(R.id.button).performClick(); // approve
            app.settle();
            app.back();
            app.tapCardMenu(app.waitForText("Amelia Brown"));
            app.tapInDialog("Communication and Language");
            app.follow();
            tapInRow(app, "Turns towards familiar voices", R.id.itemLayoutHidden);
            app.waitForText("Amelia stacked five blocks at home.");
        }
    }

    /**
     * Opening a staff member's pending card lists that author's draft observations.
     */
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

    /**
     * Covers next steps from several sides. It hides and shows one area's step through the toolbar
     * filter, and edits a step's note. It completes the step's outcome over two passes, then
     * deletes the step. It approves a step proposed by parents and saves a step built from a
     * sample. Last, it checks that the observation made while completing the step sits under that
     * step's outcome.
     */
    @Test
    public void nextStepsOpenTheChildsSteps() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|ilps");
            tap(app, "Oliver Brown");
            app.follow();
            app.waitForText("Encourage Oliver to retell");
            // The first two areas of the first structure in the app-wide AOL model get an icon
            // name that resolves to nothing. This needs at least two areas. Because the model is
            // shared app state, clearAOLModel restores it before the test goes on.
            for (AOLModel.AOLTypeModel area : TotalApp.getAolModel().getStructures().get(0).getElements().subList(0, 2)) {
                area.setIcon("no_such_icon"); // Communication and Language and the next area share the default icon
            }
            ((ActivityNavigateMoxy) app.current()).toolbar.getMoreButton().performClick();
            app.tapInDialog("Communication and Language"); // hides that area's step
            app.settle();
            assertFalse(String.join("|", app.texts()).contains("Encourage Oliver to retell"));
            ((ActivityNavigateMoxy) app.current()).toolbar.getMoreButton().performClick();
            app.tapInDialog("Communication and Language"); // and shows it again
            app.waitForText("Encourage Oliver to retell");
            TotalApp.clearAOLModel(); // the areas' own icons again
            // ivEdit is found in the row whose text reads Completed(0/1), which is the step's row.
            tapInRow(app, "Completed(0/1)", R.id.ivEdit);
            app.follow();
            // Waiting for the step text first makes sure the form has been filled before the note
            // is changed.
            app.waitForText("Encourage Oliver to retell"); // the form is filled once the step has loaded
            app.waitForText("this next step is for.");
            TextInputField note = app.current().findViewById(R.id.childEditName);
            note.editText.setText("Encourage Oliver to retell stories with props.");
            app.current().findViewById(R.id.button).performClick();
            app.back();
            app.waitForText("with props");
            app.tapText("Completed(0/1)");
            app.follow();
            app.waitForText("Turns towards familiar voices");
            ((LinearLayout) app.current().findViewById(R.id.llContentAOL)).getChildAt(0).findViewById(R.id.checkChild)
                    .performClick();
            ((RightCheckboxSpoiler) app.current().findViewById(R.id.checkBoxHelper)).getCheckboxView().performClick();
            ((TextInputField) app.current().findViewById(R.id.childEditText)).setText("Oliver retold the story with props.");
            app.current().findViewById(R.id.button).performClick(); // added as an observation, the step stays open
            app.back();
            app.tapText("Completed(0/1)");
            app.follow();
            app.waitForText("Turns towards familiar voices");
            ((LinearLayout) app.current().findViewById(R.id.llContentAOL)).getChildAt(0).findViewById(R.id.checkChild)
                    .performClick();
            app.current().findViewById(R.id.button).performClick();
            app.back();
            // Deleting the step, confirmed with the positive button, must remove its note from the
            // list.
            tapInRow(app, "Completed(1/1)", R.id.ivDelete);
            app.answerDialog(android.R.id.button1);
            app.settle();
            assertFalse(String.join("|", app.texts()).contains("with props"));
            app.back();
            app.tapCardMenu(app.waitForText("Amelia Brown")); // approve her parents' proposed step
            // The menu item is matched by its string resource, so the test follows any change to
            // the label's wording.
            app.tapInDialog(app.current().getString(R.string.btn_nextStepsParent));
            app.follow();
            app.waitForText("Practise using a spoon at meal times.");
            app.waitForText("Next step 1");
            app.current().findViewById(R.id.buttonSave).performClick();
            // Saving with no outcomes picked shows a warning, and its positive button saves
            // anyway.
            app.answerDialog(android.R.id.button1); // no outcomes picked: save anyway
            app.back();
            app.tapCardMenu(app.waitForText("Amelia Brown"));
            app.tapInDialog(app.current().getString(R.string.btn_view));
            app.follow();
            app.waitForText("Practise using a spoon at meal times.");
            app.back();
            // The sample's text gets the child's name. An outcome is picked and the step saved,
            // and the step list then shows the whole sentence.
            app.tapCardMenu(app.waitForText("Oliver Brown")); // a sample step names the child
            app.tapInDialog("Add next step sample");
            app.follow();
            app.tapText("Select outcome");
            app.followForResult();
            tapInRow(app, "Turns towards familiar voices", R.id.layout_aol_selector_item_checkbox);
            app.current().findViewById(R.id.base_fab).performClick();
            app.back();
            app.waitForText("Share a short story with Oliver");
            app.current().findViewById(R.id.rvList).findViewById(R.id.button).performClick();
            app.settle();
            app.back();
            tap(app, "Oliver Brown");
            app.follow();
            app.waitForText("Share a short story with Oliver and ask what happened next");
            app.back();
            // The observation written while completing the step is filed under the step's outcome
            // in the child's area.
            app.openAdminMenu("progress|overview"); // the observation is under the step's outcome
            app.tapCardMenu(app.waitForText("Oliver Brown"));
            app.tapInDialog("Communication and Language");
            app.follow();
            tapInRow(app, "Turns towards familiar voices", R.id.itemLayoutHidden);
            app.waitForText("Oliver retold the story with props.");
        }
    }

    /**
     * Opens the monthly plan from the child's card and plans Week 1 with one step on Monday
     * (day1). After saving, reopening Week 1 opens the saved plan to view, and its Monday lists
     * the step.
     */
    @Test
    public void ilpMonthOpensFromTheChildsNextStepsMenu() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|ilps");
            app.tapCardMenu(app.waitForText("Oliver Brown"));
            app.tapInDialog(app.current().getString(R.string.btn_ilpMonthlyReport));
            app.follow();
            app.waitForText("Oliver Brown");
            app.tapText("Week 1");
            app.followForResult();
            app.waitForText("Encourage Oliver to retell"); // the child's steps, to plan for the week's days
            app.current().findViewById(R.id.day1).performClick(); // on Monday
            app.settle();
            app.current().findViewById(R.id.rvList).findViewById(R.id.button).performClick(); // save
            app.back();
            app.tapText("Week 1"); // the saved plan opens to view
            app.follow();
            app.tapText("Monday"); // its day opens
            app.waitForText("Encourage Oliver to retell");
        }
    }

    /**
     * Tapping a child's checkpoint card opens the snapshots already kept for that child.
     */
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

    /**
     * The child has no snapshot yet, so the tap opens a blank one. Saving with an empty title
     * raises an alert whose message names the Title field. Once a title is entered the save goes
     * through, and the child's card then lists the snapshot.
     */
    @Test
    public void newCheckpointSnapshotNeedsATitleThenIsListed() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("progress|checkpoints");
            tap(app, "Amelia Brown"); // no snapshot yet: a new one opens
            app.follow();
            // The same Save view is reused after the alert, because the form stays on screen.
            View save = app.current().findViewById(R.id.rvList).findViewById(R.id.button);
            save.performClick();
            assertTrue(app.dialogMessage().contains("Title")); // the empty field the alert names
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

    /**
     * Starts the observation form directly with a child id in the extra "progress_childId", the
     * way the staff menu would. Saving before any text is written gives a toast asking for it.
     * Once text, a pending flag, an outcome, a COEL and a camera photo are added, the save
     * succeeds. The draft is then listed under its author's pending card, and its photo is still
     * attached.
     */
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
            // Picking an outcome and then a COEL rebuilds the card, so the COEL must still be on
            // screen afterwards.
            app.tapText("Select EYOs"); // an outcome and a COEL rebuild the card
            app.followForResult();
            tapInRow(app, "Turns towards familiar voices", R.id.layout_aol_selector_item_checkbox);
            app.current().findViewById(R.id.base_fab).performClick();
            app.back();
            app.current().findViewById(R.id.coel_selector_wrapper).performClick();
            app.followForResult();
            tapInRow(app, "Making links", R.id.coetl_selector_chk);
            app.current().findViewById(R.id.base_fab).performClick();
            app.back();
            app.waitForText("Making links");
            app.grantCamera();
            app.current().findViewById(R.id.photo_upload_view).performClick(); // a photo from the camera
            app.settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvCameraChoice).performClick();
            app.answerCamera("jpg");
            app.followForResult(); // the photo's upload screen
            app.settle();
            app.current().findViewById(R.id.photo_upload_all_btn).performClick();
            app.back();
            // save was found before the pickers ran, and it is still the form's Save button when
            // they return.
            save.performClick();
            assertEquals("Saved", toast(app));
            app.back();
            app.openAdminMenu("progress|pending");
            tap(app, "Sarah Collins");
            app.follow();
            app.waitForText("Isla painted a rainbow.");
            app.current().findViewById(R.id.photo_upload_view).performClick(); // its photo was kept
            app.settle();
            // On the kept draft the source chooser shows an Existing photos choice, labelled with
            // that text.
            View existing = ShadowDialog.getLatestDialog().findViewById(R.id.tvExistingPhoto);
            assertEquals(View.VISIBLE, existing.getVisibility());
            assertEquals("Existing photos", String.valueOf(((TextView) existing).getText()));
            existing.performClick();
            app.followForResult();
            // The existing-photos screen shows today's date in the same format as the
            // achieved-date check.
            app.waitForText(new DateFormat(DateUtils.getDateWithDashes(DateUtils.getCurrDate())).getCurrentDateFormat());
        }
    }

    /** Taps the video button of the row, picks the camera and answers it as the platform's camera would: a small mp4 at its address. */
    private static void takeVideo(AppDriver app, String row) throws Exception {
        // Permission is granted before the tap, because the sheet's camera option starts the
        // camera directly.
        app.grantCamera();
        tapInRow(app, row, R.id.tvab_btn2);
        app.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_camera).performClick();
        // The camera is answered with an mp4. Callers must follow to reach the video's upload
        // screen.
        app.answerCamera("mp4");
    }

    /** Waits up to 20 s for a toast of the app's own layout, returns its text and forgets it. */
    private static String toast(AppDriver app) {
        // Settles at most ten times and stops as soon as any toast exists.
        for (int i = 0; i < 10 && ShadowToast.getLatestToast() == null; i++) {
            app.settle();
        }
        Toast toast = ShadowToast.getLatestToast();
        // Resetting the shadow drops this toast, so the next call cannot return the same one
        // again.
        ShadowToast.reset();
        // Returns "" when no toast came, so an assertEquals reports a mismatch instead of a null
        // error. The text is read from the custom_toast_tv view of the toast's own layout.
        return toast == null ? "" : String.valueOf(((TextView) toast.getView().findViewById(R.id.custom_toast_tv)).getText());
    }

    /** Taps the view of the given id in the list row that shows a text. */
    private static void tapInRow(AppDriver app, String text, int id) {
        // Climbs from the text's view until its parent is a RecyclerView, which makes it that
        // list's row. The text must sit inside a RecyclerView row, or the climb runs past the view
        // tree.
        View view = app.waitForText(text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        // findViewById on the row searches only that row, so the same id in other rows is never
        // the one tapped.
        AppDriver.tapShownButton(view.findViewById(id));
    }

    /** Taps the nearest clickable view around a shown text. */
    private static void tap(AppDriver app, String text) {
        // Climbs from the text's view to the nearest ancestor with a click listener, which must
        // exist. A label inside a clickable card therefore taps the card.
        View view = app.waitForText(text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
