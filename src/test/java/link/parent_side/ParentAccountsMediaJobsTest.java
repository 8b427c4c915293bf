/*
 * Signs in as a parent and works through invoices, photo and video galleries, and the upload
 * manager, checking the screens against the server's seeded records. Some tests first sign in as
 * the manager to copy a diary item into a progress area, so that the parent's progress gallery has
 * entries to show. Every step goes through one AppDriver per test. The private helpers read the
 * latest toast, scroll lists to their ends, and post a photo comment. One photo test holds an
 * upload on a collected executor while a second upload goes out. The held task is then run, and
 * the gallery's order and images are checked.
 */
package link.parent_side;

import static org.junit.Assert.assertEquals;

import android.view.View;

import link.babysdays.R;
import link.general.signmenu.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Parent invoices and media jobs, against the backend stand-in's records (stubs/server/seed*.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // a tall screen, so that a list shows more than its first rows
public class ParentAccountsMediaJobsTest {

    @Test
    public void invoicesOpenTheChildsInvoiceAndConfirmItsPayment() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            // The menu entry is chosen by its pipe-separated section and item key.
            app.openParentMenu("legal|invoice");
            app.waitForText("Last invoice December 2026");
            app.tapShownText("Amelia Brown");
            app.follow();
            app.waitForText("Total £913.00");
            app.tapShownText("December");
            app.follow();
            app.waitForText("Rate calculation");
            // A RecyclerView only creates rows near its visible part, so the lists are scrolled to
            // the end before Confirm is searched for.
            scrollToEnd(app.current().getWindow().getDecorView());
            app.tapShownText("Confirm");
            // The confirmation appears as a toast, read by the helper below.
            assertEquals("Saved", toast());
        }
    }

    /** Sends the first comment on the shown photo's comment screen and returns the date it shows once it is listed. */
    private static String firstCommentDate(AppDriver app, String text) {
        ((link.general.ui.TextInputField) app.current().findViewById(R.id.edtPhotoComment)).setText(text);
        // The button sends the comment typed into the field above.
        app.current().findViewById(R.id.button).performClick();
        android.widget.LinearLayout comments = app.current().findViewById(R.id.layoutComments);
        // The comment list fills in later, so the helper waits for at least one child before
        // reading it.
        app.waitForChildren(comments, 1); // until the comment shows
        // findViewById returns the first match in the tree, which is the date on the first listed
        // comment.
        return String.valueOf(((android.widget.TextView) comments.findViewById(R.id.textViewDate)).getText());
    }

    @Test
    public void photoGalleryOpensTheParentsOwnPhoto() throws Exception {
        try (AppDriver app = new AppDriver()) {
            // The manager copies a diary photo into two areas, so the parent's progress gallery
            // lists two entries.
            staffCopyIntoProgress(app, "galleries|photo", "Painting", "Explores natural materials indoors and outside",
                    "CL - Communication And Language", "UW - Understanding The World"); // a second area for his progress photos
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("galleries|photo");
            // waitForText returns the view showing the text, and that view is then used to open
            // its card's menu.
            View amelia = app.waitForText("Amelia Brown"); // her general gallery is empty
            app.waitForText(" months"); // the children's ages
            app.tapCardMenu(amelia);
            app.tapInDialog("General gallery");
            app.waitForToast("There are no photos yet");
            // his progress photos' areas; choosing the first opens it
            assertEquals("[LT - 3 photos, UTW - 1 photo]", app.openGallery("Oliver Brown", "Progress gallery", 0));
            // The field in the latest popup window shows the entry that openGallery chose at index
            // 0.
            assertEquals("LT - 3 photos", String.valueOf(((link.general.ui.TextInputField) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                    .getLatestPopupWindow().getContentView().findViewById(R.id.gallery_picker_input)).getText())); // the picker's field shows the entry chosen
            app.current().findViewById(R.id.gallery_item_imageView).performClick(); // the first area's photos
            app.follow();
            app.waitForText("Story time");
            // The date is matched against a pattern rather than a fixed value, because the comment
            // is stamped with the time it is sent.
            org.junit.Assert.assertTrue(app.texts().toString(), firstCommentDate(app, "Great retelling").matches(AppDriver.SHOWN_DATE_TIME));
            app.back();
            app.back();
            app.openGallery("Oliver Brown", "Parent gallery");
            app.tapAll(R.id.gallery_item_imageView);
            app.follow();
            app.waitForText("Beach day");
            app.back();
            app.current().findViewById(R.id.frameList).performClick(); // the list shows the ages
            app.waitForText("Age of Oliver when the photo was taken");
            // The age is the text that comes right after its label in texts() order, for example
            // "14 months".
            String ageTaken = app.texts().get(app.texts().indexOf("Age of Oliver when the photo was taken") + 1);
            org.junit.Assert.assertTrue(app.texts().toString(), ageTaken.matches("\\d+ months"));
            app.back();
            app.tapShownText("Oliver Brown");
            app.follow();
            app.takeWithCamera("jpg");
            // Exactly one Delete on the screen means only the taken photo's remove button is
            // showing.
            assertEquals(app.texts().toString(), 1, java.util.Collections.frequency(app.texts(), "Delete")); // under the photo only
            app.tapAll(R.id.buttonRemove);
            assertEquals(app.texts().toString(), 0, java.util.Collections.frequency(app.texts(), "Delete")); // the photo removed
            app.takeWithCamera("jpg");
            assertEquals(app.texts().toString(), 1, java.util.Collections.frequency(app.texts(), "Upload")); // under the photo
            link.general.ui.TextInputField title = app.current().findViewById(R.id.childEditName4);
            link.general.ui.TextInputField description = app.current().findViewById(R.id.childEditName5);
            assertEquals("Title Description", title.getTextInputLayout().getHint() + " " + description.getTextInputLayout().getHint());
            title.setText("Autumn leaves");
            description.setText("Crunchy leaves in the garden");
            java.util.List<Runnable> slowLine = new java.util.ArrayList<>();
            // While this executor is in place, AsyncTask work is added to slowLine instead of
            // running, so this upload stays held.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(slowLine::add); // this upload waits on a slow line
            app.tapAll(R.id.button);
            // Passing null restores the normal executor, so the second upload below runs at once.
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
            app.back();
            app.tapShownText("Oliver Brown"); // meanwhile another photo is added and sent
            app.follow();
            app.takeWithCamera("jpg");
            ((link.general.ui.TextInputField) app.current().findViewById(R.id.childEditName4)).setText("Frosty window");
            app.tapAll(R.id.button);
            app.back();
            // Each held task now runs on the real thread pool, after the second photo has already
            // gone out.
            slowLine.forEach(android.os.AsyncTask.THREAD_POOL_EXECUTOR::execute); // then the first upload goes on
            app.settle();
            // The loop settles at most 20 times and stops once the app's upload queue is empty, so
            // it cannot spin forever.
            for (int i = 0; i < 20 && !link.general.TotalApp.uploadPhotos.isEmpty(); i++) {
                app.settle(); // until the photo is sent
            }
            app.openGallery("Oliver Brown", "Parent gallery");
            View photo = app.current().findViewById(R.id.gallery_item_imageView);
            // The loop climbs from the image to the item that sits directly in the RecyclerView,
            // whose parent is the month's grid.
            while (!(photo.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                photo = (View) photo.getParent();
            }
            android.view.ViewGroup grid = (android.view.ViewGroup) photo.getParent(); // the month's photos, newest first
            // With the grid newest first, the item at getChildCount() - 2 is second from the end.
            // For example, with three items, index 1 is taken.
            android.widget.ImageView taken = grid.getChildAt(grid.getChildCount() - 2).findViewById(R.id.gallery_item_imageView); // the first photo, sent last
            // showsTakenPhoto checks that the grid shows the image taken with the camera.
            org.junit.Assert.assertTrue(app.showsTakenPhoto(taken)); // the uploaded photo, not the stand-in's placeholder
            taken.performClick();
            app.follow();
            app.waitForText("Autumn leaves");
            app.waitForText("Crunchy leaves in the garden");
            android.widget.ImageView full = app.current().findViewById(R.id.photoItem);
            org.junit.Assert.assertTrue(app.showsTakenPhoto(full));
            // Tapping the full image opens it on a screen of its own, which must show the same
            // photo.
            full.performClick(); // the photo on its own
            app.follow();
            org.junit.Assert.assertTrue(app.showsTakenPhoto(app.current().findViewById(R.id.single_photo_img)));
            app.back();
            org.junit.Assert.assertTrue(app.texts().toString(), firstCommentDate(app, "Lovely colours").matches(AppDriver.SHOWN_DATE_TIME));
            // The dots open the item's menu, whose Edit entry leads to the edit screen with the
            // photo.
            app.current().findViewById(R.id.frameDots).performClick();
            app.tapInDialog("Edit");
            app.follow();
            org.junit.Assert.assertTrue(app.showsTakenPhoto(app.current().findViewById(R.id.photoImagePic)));
        }
    }

    @Test
    public void videoGalleryOpensTheChildsDiaryVideo() throws Exception {
        try (AppDriver app = new AppDriver()) {
            // The manager copies the diary video into one area, so the progress gallery has both
            // areas.
            staffCopyIntoProgress(app, "galleries|video", "Singing", "Talks in sentences of four to six words"); // and videos
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("galleries|video");
            View amelia = app.waitForText("Amelia Brown"); // her general gallery is empty
            app.tapCardMenu(amelia);
            app.tapInDialog("General gallery");
            app.waitForToast("There are no videos yet");
            // his progress videos' areas; choosing the first opens it
            assertEquals("[CL - 1 video, LT - 1 video]", app.openGallery("Oliver Brown", "Progress gallery", 0));
            // The grid item must show a loaded preview picture, not an empty image.
            org.junit.Assert.assertTrue(app.showsLoadedPicture(app.current().findViewById(R.id.gallery_item_imageView)));
            app.current().findViewById(R.id.gallery_item_imageView).performClick(); // the area's video
            app.follow();
            app.waitForText("Singing");
            app.back();
            app.back();
            app.openGallery("Oliver Brown", "Diary gallery");
            org.junit.Assert.assertTrue(app.showsLoadedPicture(app.current().findViewById(R.id.gallery_item_imageView))); // the video's picture
            app.tapAll(R.id.gallery_item_imageView);
            app.follow();
            app.waitForText("Singing");
            // The played address is compared in full, query included.
            assertEquals("https://sunflowers.kidsportal.example/images/sted/videos/302/singing.mp4?ctxfcghjdthm", app.playedVideo());
            app.back();
            app.back();
            app.tapShownText("Oliver Brown");
            app.follow();
            app.waitForText("Add video");
            app.takeWithCamera("mp4");
            link.general.ui.TextInputField title = app.current().findViewById(R.id.childEditName4);
            link.general.ui.TextInputField description = app.current().findViewById(R.id.childEditName5);
            assertEquals("Title Description", title.getTextInputLayout().getHint() + " " + description.getTextInputLayout().getHint());
            title.setText("Splashing in puddles");
            app.current().findViewById(R.id.button).performClick();
            app.back();
            app.openGallery("Oliver Brown", "Parent gallery");
            app.current().findViewById(R.id.gallery_item_imageView).performClick();
            app.follow();
            app.waitForText("Splashing in puddles");
            app.current().findViewById(R.id.frameDots).performClick();
            app.tapInDialog("Edit");
            app.follow();
            String video = app.playedVideo();
            // The edit screen plays the video uploaded above, and its address is kept for the
            // list's Edit below.
            assertEquals("https://sunflowers.kidsportal.example/images/sted/videos/302/4.mp4?ctxfcghjdthm", video);
            // servesTakenVideo checks that this address serves the bytes taken with the camera.
            org.junit.Assert.assertTrue(AppDriver.servesTakenVideo(video)); // the bytes sent, not the stand-in's placeholder
            ((link.general.ui.TextInputField) app.current().findViewById(R.id.childEdit2)).setText("Puddle jumping");
            // Update saves the new title, which the gallery then shows after going back.
            app.current().findViewById(R.id.buttonUpdate).performClick();
            app.back();
            app.waitForText("Puddle jumping");
            app.back();
            app.current().findViewById(R.id.frameList).performClick(); // the list's Edit plays it too
            app.settle();
            app.current().findViewById(R.id.frameDots).performClick();
            app.tapInDialog("Edit");
            app.follow();
            // Edit from the list view must play the same address as the grid's Edit did.
            assertEquals(video, app.playedVideo());
            app.back();
            app.back();
            // Once the upload has finished, the upload manager has nothing in progress to list.
            app.openParentMenu("galleries|upload"); // converted, the upload is done
            app.waitForText("There are no uploads in progress");
        }
    }

    @Test
    public void uploadManagerShowsTheSpaceUsedAndNothingUploading() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("galleries|upload");
            app.waitForText("There are no uploads in progress");
            // The space line gives the limit and the amount used from the seeded account.
            app.waitForText("Videos: 500.0 MB limit, 12.4 MB used");
        }
    }

    /**
     * Signed in as staff, copies Oliver's diary photo or video (the gallery's menu item, the item's title) into a progress
     * outcome, found after tapping the areas given, on the item's edit screen.
     */
    private static void staffCopyIntoProgress(AppDriver app, String menu, String title, String outcome, String... areas) {
        // The manager signs in on the caller's driver. The caller's own later sign-in as a parent
        // then replaces this session.
        app.signIn("manager", "manager123", "1234");
        app.openAdminMenu(menu);
        app.openGallery("Oliver Brown", "Diary gallery");
        app.tapAll(R.id.gallery_item_imageView);
        app.follow();
        app.waitForText(title);
        app.settle();
        app.current().findViewById(R.id.frameDots).performClick();
        app.tapInDialog("Edit");
        app.follow();
        // The area selector opens a chooser whose result returns to the edit screen, which is why
        // followForResult is used.
        app.current().findViewById(R.id.spoilAOLSelect).performClick();
        app.followForResult();
        for (String area : areas) {
            // The areas are tapped in the order given, which opens their outcomes before one is
            // ticked.
            app.tapText(area);
        }
        app.tickOutcome(outcome);
        // The floating button confirms the choice, and back returns to the edit screen.
        app.current().findViewById(R.id.base_fab).performClick();
        app.back();
        // Update saves the item with its new outcome, and back returns to the gallery.
        app.current().findViewById(R.id.buttonUpdate).performClick();
        app.back();
    }

    /** The text of the last toast shown. */
    private static String toast() {
        // With no toast this returns "". A toast without a custom view returns its text; otherwise
        // the texts of its view tree are joined.
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? "" : toast.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : String.valueOf(texts(toast.getView(), new StringBuilder()));
    }

    private static StringBuilder texts(View view, StringBuilder all) {
        // TextView texts are appended depth-first, in child order and with no separator. For
        // example, children showing "Sav" and "ed" yield "Saved".
        if (view instanceof android.widget.TextView) {
            all.append(((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), all);
            }
        }
        return all;
    }

    /** Scrolls the screen's lists to their last rows, as a swipe up would. */
    private static void scrollToEnd(View view) {
        // Only a RecyclerView with an adapter is scrolled, to its last position, itemCount - 1.
        if (view instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() != null) {
            ((androidx.recyclerview.widget.RecyclerView) view).scrollToPosition(((androidx.recyclerview.widget.RecyclerView) view).getAdapter().getItemCount() - 1);
        }
        // The method recurses into every child, so nested lists are scrolled as well.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                scrollToEnd(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }
}
