/*
 * Drives the staff menu with one AppDriver session per test, each signed in as the manager with a
 * PIN. A test opens a menu entry by its key, then waits for or scrolls to the texts that screen
 * should show. The rooms test also taps Add before and after the list loads, adds a room and
 * renames it through its card menu, checking the list each time it comes back. The waiting-list
 * and parental-access tests only check entries grouped by room.
 */
package link.admin_side;

import link.admin_side.mainmenu.MainMenuAdminActivity;
import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.TextInputField;
import link.general.utils.MainMenuUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Staff jobs opened from the staff menu, against the backend stand-in's records (stubs/server/seed*.json). */
@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    @Test
    public void roomsListShowsTheSettingsRooms() throws Exception {
        // The try-with-resources closes the driver when the block ends, whether the steps pass or
        // throw.
        try (AppDriver app = new AppDriver()) {
            MainMenuAdminActivity menu = (MainMenuAdminActivity) app.signIn("manager", "manager123", "1234");
            menu.navigateTo(MainMenuUtils.getFragmentForAdminMenu(menu, "manage|rooms"), "manage|rooms");
            // Running the pending transaction attaches the rooms fragment at once, so the tap
            // below reaches its Add button before the rooms have come.
            menu.getSupportFragmentManager().executePendingTransactions(); // shown, its rooms not yet come
            app.current().findViewById(R.id.base_fab).performClick(); // Add tapped at once
            app.follow();
            app.back();
            // Reopening the entry through the menu gives a fresh rooms list, which the waits below
            // expect to fill with its rooms.
            app.openAdminMenu("manage|rooms");
            app.waitForText("Babies");
            app.waitForText("Pre-school");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.manage_room_title)).setText("Rainbow");
            app.current().findViewById(R.id.manage_room_save_button).performClick();
            app.back();
            // scrollToText returns the new room's text view, and tapCardMenu opens the menu of the
            // card holding it.
            app.tapCardMenu(app.scrollToText("Rainbow"));
            app.tapInDialog("Edit");
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.manage_room_title)).setText("Rainbow room");
            app.current().findViewById(R.id.manage_room_save_button).performClick();
            app.back();
            app.scrollToText("Rainbow room");
        }
    }

    @Test
    public void waitingListShowsTheWaitingChildInHerRoom() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|waiting");
            app.waitForText("Freya Hughes");
            app.waitForText("Room Babies");
        }
    }

    @Test
    public void parentalAccessGroupsTheParentsChildrenByRoom() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("parents|access");
            app.waitForText("Babies (1)");
        }
    }
}
