package link.parent_side;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;

import com.google.firebase.messaging.RemoteMessage;

import link.general.push.PushFirebaseMessagingService;
import link.general.signmenu.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Parent jobs, against the backend stand-in's records (stubs/server/seed*.json). */
@RunWith(RobolectricTestRunner.class)
public class ParentJobsTest {

    @Test
    public void diaryHomeShowsTheParentsChildAndWhatNeedsSigning() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.waitForText("Amelia Brown");
            app.waitForText("Need signature:4");
        }
    }

    @Test
    public void authorisedPersonsListsTheChildsCollector() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("legal|authChild");
            app.waitForText("Mary Brown");
            app.waitForText("Relationship Grandmother");
        }
    }

    @Test
    public void bottleFeedsOpenOnTheChildsMonth() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("daily|bottles");
            app.waitForText("Bottle feeds of Amelia Brown");
        }
    }

    @Test
    public void trackerPushOpensTheSnapshot() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            Robolectric.buildService(PushFirebaseMessagingService.class).create().get().onMessageReceived(
                    new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message",
                            "{\"a\":\"adminSaveProgressTracker\",\"txt\":\"A new progress tracker\",\"opt\":{\"id\":\"2\"}}").build());
            NotificationManager notifications = app.current().getSystemService(NotificationManager.class);
            PendingIntent tap = shadowOf(notifications).getAllNotifications().get(0).contentIntent;
            app.current().startActivity(shadowOf(tap).getSavedIntent()); // the person taps the notification
            app.follow();
            app.follow();
            app.waitForText("Summer snapshot");
        }
    }
}
