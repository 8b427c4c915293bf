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
            app.openParentMenu("legal|invoice");
            app.waitForText("Last invoice December 2026");
            tap(app, "Amelia Brown");
            app.follow();
            app.waitForText("Total £913.00");
            tap(app, "December");
            app.follow();
            app.waitForText("Rate calculation");
            scrollToEnd(app.current().getWindow().getDecorView());
            tap(app, "Confirm");
            assertEquals("Saved", toast());
        }
    }

    @Test
    public void photoGalleryOpensTheParentsOwnPhoto() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("galleries|photo");
            app.openGallery("Oliver Brown", "Parent gallery");
            app.tapAll(R.id.gallery_item_imageView);
            app.follow();
            app.waitForText("Beach day");
        }
    }

    @Test
    public void videoGalleryOpensTheChildsDiaryVideo() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("galleries|video");
            app.openGallery("Oliver Brown", "Diary gallery");
            app.tapAll(R.id.gallery_item_imageView);
            app.follow();
            app.waitForText("Singing");
            app.back();
            app.back();
            tap(app, "Oliver Brown");
            app.follow();
            takeWithCamera(app);
            ((link.general.ui.TextInputField) app.current().findViewById(R.id.childEditName4)).setText("Splashing in puddles");
            app.current().findViewById(R.id.button).performClick();
            app.back();
            app.openGallery("Oliver Brown", "Parent gallery");
            app.current().findViewById(R.id.gallery_item_imageView).performClick();
            app.follow();
            app.waitForText("Splashing in puddles");
            app.current().findViewById(R.id.frameDots).performClick();
            app.tapInDialog("Edit");
            app.follow();
            ((link.general.ui.TextInputField) app.current().findViewById(R.id.childEdit2)).setText("Puddle jumping");
            app.current().findViewById(R.id.buttonUpdate).performClick();
            app.back();
            app.waitForText("Puddle jumping");
        }
    }

    /**
     * Grants the camera (as a person does when asked), picks the camera in the shown media sheet and answers the camera
     * screen the app starts as the platform's camera would: a small mp4 file written to the address it gave.
     */
    private static void takeWithCamera(AppDriver app) throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the storage roots it read once per process; each test has new ones (a device keeps them).
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        app.current().findViewById(R.id.photo_upload_view).performClick();
        app.settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bottom_photo_option_camera).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera =
                org.robolectric.Shadows.shadowOf(app.current()).getNextStartedActivityForResult();
        android.net.Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Path shot;
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(
                app.current().getExternalFilesDir(null).toPath().getParent())) { // the app's file the address names
            shot = files.filter(f -> f.getFileName().toString().equals(out.getLastPathSegment())).findFirst().get();
        }
        // an mp4 file's first box
        java.nio.file.Files.write(shot, new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
        org.robolectric.Shadows.shadowOf(app.current()).receiveResult(camera.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(out));
        app.settle();
    }

    @Test
    public void uploadManagerShowsTheSpaceUsedAndNothingUploading() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("galleries|upload");
            app.waitForText("There are no uploads in progress");
            app.waitForText("Videos: 500.0 MB limit, 12.4 MB used");
        }
    }

    /** The text of the last toast shown. */
    private static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? "" : toast.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : String.valueOf(texts(toast.getView(), new StringBuilder()));
    }

    private static StringBuilder texts(View view, StringBuilder all) {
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
        if (view instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() != null) {
            ((androidx.recyclerview.widget.RecyclerView) view).scrollToPosition(((androidx.recyclerview.widget.RecyclerView) view).getAdapter().getItemCount() - 1);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                scrollToEnd(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Taps the nearest clickable view around the shown text, as a finger on that row would. */
    private static void tap(AppDriver app, String text) {
        View view = app.waitForText(text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle();
    }
}
