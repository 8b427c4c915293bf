package link.parent_side;

import link.general.signmenu.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
