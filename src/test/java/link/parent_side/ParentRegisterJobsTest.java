package link.parent_side;

import java.util.Calendar;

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
            app.tapText("Accept hours");
            app.waitForText("Accepted");
        }
    }
}
