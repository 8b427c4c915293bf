package link.general.signmenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program started under Robolectric against the backend stand-in: logs in with -Dstart.user and
 * -Dstart.password (creating the PIN -Dstart.pin when asked) and prints each screen it reaches. Run by
 * tools/start.sh; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void run() throws Exception {
        String pin = System.getProperty("start.pin", "1234");
        try (AppDriver app = new AppDriver()) {
            try {
                app.start();
                app.login(System.getProperty("start.user"), System.getProperty("start.password"));
                if (app.follow() instanceof PinActivity) {
                    app.pin(pin);
                    app.pin(pin);
                    app.follow();
                }
            } finally {
                System.out.println("reached: " + String.join(" -> ", app.reached));
            }
        }
    }
}
