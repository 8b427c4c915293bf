package link.parent_side;

import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Calendar;

import link.babysdays.R;
import link.general.signmenu.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parent's attendance register, against the backend stand-in's records (stubs/server/seed*.json). */
@RunWith(RobolectricTestRunner.class)
public class ParentRegisterJobsTest {

    @Test
    public void registerYearOpensTheMonthsAttendance() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("legal|register");
            app.waitForText("Amelia Brown");
            app.pickMonth(2026, Calendar.NOVEMBER); // the year of the week the staff confirmed
            app.tapText("November");
            app.follow();
            app.waitForText("Confirmed");
            app.back();
            app.openParentMenu("manage|medical"); // its gate asks for the week waiting for acceptance
            assertTrue(app.dialogMessage().contains("waiting for your acceptance"));
            app.answerDialog(android.R.id.button1);
            app.follow();
            app.waitForText("Amelia Brown");
            View left = app.current().findViewById(R.id.calendar_widget_hav_left_button);
            for (int i = 0; i < 12 && !app.texts().contains("Week 1, Nov 2026"); i++) {
                left.performClick();
            }
            app.waitForText("Accept hours");
            View accept = app.current().findViewById(R.id.button);
            assertTrue("Accept hours out of reach", app.scrollOnto(accept) && accept.getHeight() > 0); // on the phone's 320x470dp
            app.tapText("Accept hours");
            app.waitForText("Accepted");
        }
    }
}
