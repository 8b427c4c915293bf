/*
 * Robolectric tests of the staff legal screens: permissions, policies, contracts, general
 * signatures and signatures required. Each test signs in, opens menu items by id, expands room or
 * category headers with expand, fills in forms and checks the texts on screen. One test switches
 * between a staff account and a parent account. It reads drawer badge counts through badge after
 * reopen, so that each count reflects the records as they stand at that moment. The helpers
 * assignByHand, parentSigns and staffSeesSigned each start from the main menu and end back there
 * or one screen deeper, which sets the order of the back presses between them.
 */
package link.admin_side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;

import link.admin_side.contracts.DateFormatter;
import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.SignatureManageView;
import link.general.ui.TextInputField;
import link.general.ui.view.LeftAvatarCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Staff legal jobs (permissions, policies, contracts, general signatures, signatures required), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegalJobsTest {

    /**
     * Edits and deletes the child's permission set. Then it assigns a permission set and a policy
     * set by hand, has the parent sign both, and checks the badges and signatures on both sides.
     */
    @Test
    public void permissionsAssignOpensTheChildsPermissionSet() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("permissions|permissions_assign");
            app.tapShownText("Amelia Brown");
            app.follow();
            app.waitForText("Walks and trips");
            app.tapCardMenu(app.waitForText("Walks and trips")); // the set's saved item counts when she ticks one more
            app.tapInDialog("Edit");
            app.followForResult();
            // The set starts with one item. Ticking another with its card's third button raises
            // the total from 1 to 2.
            app.waitForText("Total 1");
            // Opens the Photographs category so that its items can be reached.
            app.tapShownText("Photographs");
            AppDriver.card(app.waitForText("Learning journal")).getButton3View().performClick();
            app.waitForText("Total 2");
            app.back();
            app.tapCardMenu(app.waitForText("Walks and trips")); // deleted, the set leaves her list as it reloads
            app.tapInDialog("Delete");
            app.answerDialog(android.R.id.button1);
            app.settle();
            // No shown text may contain the deleted set's title, not even as part of a longer
            // text.
            assertTrue(app.texts().toString(), app.texts().stream().noneMatch(text -> text.contains("Walks and trips")));
            app.back();
            // a permission set and a policy set staff assign, which her parent then signs
            assignByHand(app, "permissions|permissions_assign", "Outings", "Trips");
            assignByHand(app, "policies|policies_assign", "Sickness", "Exclusion periods");
            reopen(app, "1234"); // the menu counts as it opens
            // The staff count of outstanding signatures, taken before the parent signs.
            int owed = badge(app, "parents|signatures_required");
            app.signIn("parent.brown", "parent123", "2468");
            // The parent's count of unsigned permissions, taken before signing.
            int unsigned = badge(app, "legal|permissions");
            parentSigns(app, "legal|permissions");
            parentSigns(app, "legal|policies");
            reopen(app, "2468");
            // Only the permission set counts in this badge, so it drops by one; the policy set is
            // counted elsewhere.
            assertEquals(unsigned - 1, badge(app, "legal|permissions"));
            app.signIn("practitioner", "practitioner123", "1357");
            // The staff badge drops by two: one permission set and one policy set.
            assertEquals(owed - 2, badge(app, "parents|signatures_required"));
            staffSeesSigned(app, "permissions|permissions_assign");
            // Two backs leave the set's view and the child's list, returning to the main menu
            // before the policy check.
            app.back();
            app.back();
            staffSeesSigned(app, "policies|policies_assign");
        }
    }

    /**
     * Signs the child's policy set first in slot one. Then a second parent, named in slot two's
     * field, signs from the card menu's Sign entry.
     */
    @Test
    public void policiesAssignOpensTheChildsPolicySet() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("policies|policies_assign");
            app.tapShownText("Amelia Brown");
            app.follow();
            app.tapShownText("Starter policies");
            app.follow();
            app.waitForText("Safeguarding policy");
            View signature = app.current().findViewById(R.id.policies_assign_sing_view1);
            assertTrue("the signature out of reach", app.scrollOnto(signature)); // below the policies, at the phone's size
            assertEquals(View.GONE, ((link.general.ui.view.LeftIconSpoiler) app.current().findViewById(R.id.permission_assign_sign_lis)).getCheckBoxView().getVisibility()); // no unnamed box on its header
            // Signing the first slot adds a "Signed by" line with the signed-in parent's name.
            app.sign(app.current().findViewById(R.id.policies_assign_sing_view1));
            app.waitForText("Signed by Emma Brown");
            app.back();
            app.tapCardMenu(app.waitForText("Starter policies")); // a second parent signs from Sign
            app.tapInDialog("Sign");
            app.followForResult();
            SignatureManageView second = app.current().findViewById(R.id.policies_assign_sing_view2);
            ((TextInputField) second.getChildAt(0)).setText("James Brown");
            // Slot two's first child is its name field, so the typed name is the one the signed
            // line must show.
            app.sign(second);
            app.waitForText("Signed by James Brown");
        }
    }

    /** Assigns Amelia a set of the one item ticked by hand (no group), from the Assign list, and returns to the menu. */
    private static void assignByHand(AppDriver app, String menuId, String category, String item) {
        app.openAdminMenu(menuId);
        app.tapShownText("Amelia Brown");
        app.follow();
        // The floating button opens the new-set form, which returns a result when it closes.
        app.current().findViewById(R.id.base_fab).performClick();
        app.followForResult();
        app.tapShownText(category);
        // The category's items are laid out inside layoutForFragmentView, and the header is the
        // category's own text.
        View list = app.current().findViewById(R.id.layoutForFragmentView), header = app.waitForText(category);
        LeftAvatarCard card = AppDriver.card(app.waitForText(item));
        int[] headerAt = new int[2], cardAt = new int[2];
        header.getLocationOnScreen(headerAt);
        card.getLocationOnScreen(cardAt);
        assertEquals(list.getWidth(), header.getWidth()); // the category's words, then its items one under another, at full width
        assertEquals(list.getWidth(), card.getWidth());
        // The item's top must be at or below the header's bottom, so items sit under their
        // category and not beside it.
        assertTrue(cardAt[1] >= headerAt[1] + header.getHeight());
        ViewGroup form = (ViewGroup) list.getParent(); // nothing left over after Save but the signature section
        // The last child of the form must be layoutForFragmentView2.
        assertEquals(R.id.layoutForFragmentView2, form.getChildAt(form.getChildCount() - 1).getId());
        // The third button of the item card ticks that single item.
        card.getButton3View().performClick();
        app.current().findViewById(R.id.buttonAssign).performClick();
        app.back();
        app.back();
    }

    /** Starts the program again with the last user's PIN, declining fingerprint sign-in, at the main menu. */
    private static void reopen(AppDriver app, String pin) {
        // Restarts the program so the main menu loads afresh at the PIN screen.
        app.restart();
        app.pin(pin);
        // button2 is the negative answer to the fingerprint offer.
        app.answerDialog(android.R.id.button2);
        app.follow();
        // Settling lets the menu finish loading its counts before any badge is read.
        app.settle();
    }

    /** Emma Brown signs Amelia's set chosen by hand in her Permissions or Policies list. */
    private static void parentSigns(AppDriver app, String menuId) {
        app.openParentMenu(menuId);
        // The set assigned by hand is listed under "Chosen by hand"; the scroll brings it into
        // view before its card menu is tapped.
        app.tapCardMenu(app.scrollToText("Chosen by hand"));
        // Uses the parent-side test's pick helper to choose Sign from the card menu.
        link.parent_side.ParentLegalJobsTest.pick(app, "Sign");
        app.follow();
        app.waitForText("Please sign the");
        app.sign(app.current().findViewById(R.id.view_signature_manager1));
        // Scrolling to the signed line confirms that the signature was recorded.
        app.scrollToText("Signed by Emma Brown");
        app.back();
    }

    /** The staff's Assign list shows Amelia's set chosen by hand signed, and its view the parent's signature. */
    private static void staffSeesSigned(AppDriver app, String menuId) {
        app.openAdminMenu(menuId);
        app.tapShownText("Amelia Brown");
        app.follow();
        // The set may sit below the fold, so it is scrolled into view before it is tapped.
        app.scrollToText("Chosen by hand");
        app.tapShownText("Chosen by hand");
        app.follow();
        app.waitForText("Signed by Emma Brown");
        app.settle();
        // The signature slot must hold a drawn signature, not just the "Signed by" text.
        assertTrue(((SignatureManageView) app.current().findViewById(R.id.policies_assign_sing_view1)).hasSignature());
    }

    /** The count on the drawer's row of a menu item of the main menu just opened, which loads the counts. */
    private static int badge(AppDriver app, String menuId) {
        RecyclerView drawer = app.openDrawer().findViewById(R.id.rvList);
        ((FlexibleAdapter<?>) drawer.getAdapter()).expandAll();
        app.settle();
        String count = String.valueOf(((TextView) app.drawerRow(drawer, menuId).findViewById(R.id.lsm_item_left_badge)).getText());
        ((DrawerLayout) app.current().findViewById(R.id.drawerLayout)).closeDrawers();
        app.settle();
        // No badge shows as an empty string and counts as 0; "3" parses to 3.
        return count.isEmpty() ? 0 : Integer.parseInt(count);
    }

    /**
     * Sets a review date on Trips and sorts the Outings category by review date, descending.
     * Trips, now due in 2030, must then come above Local walks, which has no date.
     */
    @Test
    public void permissionsViewListsTheItemsOfACategory() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("permissions|permissions_view");
            expand(app, "Outings", "Local walks");
            app.tapCardMenu(app.scrollToText("Trips")); // Trips to be reviewed in 2030, Local walks never
            app.tapInDialog("Edit");
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.permDate)).getEditField().performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 0, 15);
            app.answerDialog(android.R.id.button1);
            // Saves the permission with its new review date.
            app.current().findViewById(R.id.button).performClick();
            app.back();
            app.scrollToText("2030");
            View header = app.scrollToText("Outings");
            // Climbs from the category's text to its LeftIconSpoiler header, whose menu button
            // offers the sort orders.
            while (!(header instanceof link.general.ui.view.LeftIconSpoiler)) {
                header = (View) header.getParent();
            }
            ((link.general.ui.view.LeftIconSpoiler) header).getMenuBtn().performClick();
            app.tapInDialog("Review date (descending)"); // the latest review first
            app.settle();
            java.util.function.ToIntFunction<String> row = title -> { // the list row showing the title
                View shown = app.scrollToText(title);
                // Climbs to the child directly under the RecyclerView, whose adapter position is
                // the row's place in the list.
                while (!(shown.getParent() instanceof RecyclerView)) {
                    shown = (View) shown.getParent();
                }
                return ((RecyclerView) shown.getParent()).getChildAdapterPosition(shown);
            };
            // The message is shown on failure; a smaller position means higher in the list.
            assertTrue("Trips below Local walks", row.applyAsInt("Trips") < row.applyAsInt("Local walks"));
        }
    }

    /**
     * Checks that each legal menu's View groups button can be reached at full height. It then
     * creates a permission group from ticked items and checks the new group and the category's
     * assigned count.
     */
    @Test
    public void permissionGroupsAndCategoriesAreListed() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            String[] menus = {"legal|policies", "legal|permissions"};
            // Button ids are paired with menus by index: policies first, then permissions.
            int[] lastButtons = {R.id.activity_policies_view_groups, R.id.activity_permissions_view_groups};
            for (int i = 0; i < menus.length; i++) { // each menu's last button, View groups, can be scrolled onto whole at full size
                app.openAdminMenu(menus[i]);
                View viewGroups = app.current().findViewById(lastButtons[i]), first = ((ViewGroup) viewGroups.getParent()).getChildAt(0);
                // Matching the height of the container's first child shows that the last button is
                // not squeezed.
                assertTrue("View groups out of reach", app.scrollOnto(viewGroups) && viewGroups.getHeight() == first.getHeight());
            }
            app.openAdminMenu("permissions|groups_view");
            app.waitForText("Walks and trips");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.childEdit)).setText("Naps and rest");
            app.tapShownText("Outings"); // the categories one under another, each with its box, and their items too
            android.view.ViewGroup categories = app.current().findViewById(R.id.layoutForFragmentView);
            for (int i = 0; i < categories.getChildCount(); i++) {
                // Each category header's checkbox must have been laid out with a width greater
                // than zero.
                assertTrue(((link.general.ui.view.LeftIconSpoiler) categories.getChildAt(i).findViewById(R.id.spoiler_w_content_las)).getCheckBoxView().getWidth() > 0);
            }
            // An item card must span the full width of the categories container.
            assertEquals(categories.getWidth(), AppDriver.card(app.waitForText("Trips")).getWidth());
            ((LeftAvatarCard) app.current().findViewById(R.id.add_edit_permission_group_item_checkbox)).getButton3View().performClick();
            View save = app.current().findViewById(R.id.manage_permission_group_btn);
            assertTrue("Save out of reach", app.scrollOnto(save)); // scrolled to the form's end
            save.performClick();
            app.back();
            // The new group must now appear in the groups list.
            app.scrollToText("Naps and rest");
            app.openAdminMenu("permissions|categories_view");
            app.waitForText("Outings");
            app.waitForText("Assigned: 2"); // Local walks and Trips
        }
    }

    /**
     * Creates a category from the floating button and checks that it appears in the list once the
     * form is closed.
     */
    @Test
    public void addedPermissionCategoryIsListed() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("permissions|categories_view");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            ((TextInputField) app.current().findViewById(R.id.pp_manage_category_tv)).setText("Sleep and rest");
            app.current().findViewById(R.id.pp_manage_category_save_btn).performClick();
            app.back();
            app.scrollToText("Sleep and rest");
        }
    }

    /**
     * Saving a new category with an empty title must raise a dialog whose message mentions the
     * category title.
     */
    @Test
    public void permissionCategoryWithoutATitleIsRefused() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("permissions|categories_view");
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            app.current().findViewById(R.id.pp_manage_category_save_btn).performClick();
            // The dialog's message is also used as the failure text, so a wrong message shows up
            // in the report.
            assertTrue(app.dialogMessage(), app.dialogMessage().contains("category title"));
        }
    }

    /**
     * Opens the child's contract from the overview and checks its hours and rate rows.
     */
    @Test
    public void contractsOverviewOpensTheChildsContract() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("contracts|contracts_admin_overview");
            // The room header carries its child count, here "Babies (1)".
            expand(app, "Babies (1)", "Amelia Brown");
            app.tapShownText("Amelia Brown");
            app.follow();
            app.tapShownText("Contract date");
            app.follow();
            app.waitForText("Monday start");
            // Each title must be followed directly by its value, for example "Monday start" then
            // "08:00".
            assertRows(app, "Monday start", "08:00", "Monday finish", "18:00", "After school rate", "12.50");
        }
    }

    /**
     * Adds a default contract and checks the name sort. It then creates the child's contract from
     * a default, with two sessions, fees and assignment. The saved values are checked on the view
     * and on the form reopened for editing, and the contract is then signed by the staff member.
     */
    @Test
    public void defaultContractOpens() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("contracts|default_contracts_admin_overview");
            app.current().findViewById(R.id.base_fab).performClick(); // a newer default, named before the older one
            app.followForResult();
            TextInputField name = app.current().findViewById(R.id.contract_title_edt);
            name.setText("After-school");
            // The field is given focus the way a user's tap would, before Save is tapped.
            name.getEditField().requestFocus();
            app.tapText("Save");
            app.waitForToast("Saved");
            app.back();
            app.waitForText("After-school");
            app.current().findViewById(R.id.btnMore).performClick();
            app.tapInDialog("Sort by");
            app.tapInDialog("Name ascending");
            app.settle();
            java.util.List<String> shown = app.texts();
            // In ascending order, "After-school" comes before "Standard full-time" because "A"
            // sorts before "S".
            assertTrue(shown.toString(), shown.contains("After-school") && shown.indexOf("After-school") < shown.indexOf("Standard full-time"));
            app.tapShownText("Standard full-time");
            app.follow();
            app.waitForText("All year round");
            app.waitForText("Full contract");
            app.back();
            app.openAdminMenu("contracts|contracts_admin_overview");
            expand(app, "Babies (1)", "Amelia Brown");
            app.tapShownText("Amelia Brown");
            app.follow();
            app.waitForAnswers(); // the add button offers the default contracts once they have come
            app.current().findViewById(R.id.base_fab).performClick();
            app.tapInDialog("Standard full-time");
            app.followForResult();
            app.scrollToText("England");
            // Opens the review-date and start-date pickers in turn and accepts each current date.
            for (int date : new int[] {R.id.header_review_date_selector, R.id.header_start_date_selector}) {
                ((TextInputField) app.current().findViewById(date)).getEditField().performClick();
                app.answerDialog(android.R.id.button1);
            }
            TextInputField title = app.current().findViewById(R.id.header_title_edt);
            title.setText("Amelia from January");
            title.getEditField().requestFocus();
            ((TextInputField) app.current().findViewById(R.id.header_governing_edt)).getEditField().requestFocus();
            app.tapText("Contracted hours");
            app.scrollToText("Attendance type");
            app.pick(R.id.hours_opening_edt, "Opens at 08:00");
            app.pick(R.id.hours_attendance_type_selector, "Term time only");
            TextInputField termTime = app.current().findViewById(R.id.hours_attendance_term_time_edt);
            termTime.setText("38 weeks a year");
            termTime.getEditField().requestFocus();
            ((TextInputField) app.current().findViewById(R.id.hours_additional_edt)).getEditField().requestFocus();
            int[][] sessions = {{7, 45, 12, 15}, {13, 30, 17, 50}}; // Monday's start and finish of session 1, then 2
            int[] monday = {R.id.hours_monday_start_card, R.id.hours_monday_finish_card};
            java.util.function.BiFunction<String, Integer, View> below = (header, id) -> { // the row under the header with that view, opened if closed
                RecyclerView form = app.current().findViewById(R.id.rvList);
                for (int tries = 0; ; tries++) {
                    form.scrollToPosition(0); // scrolled down to it, the header's own row shows, not the copy stuck at the top
                    app.waitForAnswers(); // and the list has laid itself out
                    int at = form.findContainingViewHolder(app.scrollToText(header)).getAdapterPosition() + 1;
                    form.scrollToPosition(at);
                    app.waitForAnswers();
                    View row = form.findViewHolderForAdapterPosition(at).itemView;
                    // The row is returned if it holds the wanted view. Otherwise the header is
                    // tapped to open it and one more pass is made, and that second pass returns
                    // whatever row is found.
                    if (row.findViewById(id) != null || tries > 0) {
                        return row;
                    }
                    app.tapText(header);
                    app.settle();
                }
            };
            // Field 0 is the start time and field 1 the finish. sessions[s][2f] is the hour and
            // sessions[s][2f+1] the minute, so session 0's finish is 12:15.
            for (int session = 0; session < 2; session++) {
                View times = below.apply("Session " + (session + 1), monday[0]);
                for (int field = 0; field < 2; field++) {
                    ((TextInputField) times.findViewById(monday[field])).getEditField().performClick();
                    ((android.app.TimePickerDialog) ShadowDialog.getLatestDialog())
                            .updateTime(sessions[session][2 * field], sessions[session][2 * field + 1]);
                    app.answerDialog(android.R.id.button1);
                }
            }
            TextInputField dailyRate = below.apply("Contracted fees", R.id.fees_daily_rate_edt).findViewById(R.id.fees_daily_rate_edt);
            dailyRate.setText("58.40");
            dailyRate.getEditField().requestFocus();
            ((TextInputField) app.current().findViewById(R.id.fees_weekly_rate_edt)).getEditField().requestFocus();
            app.pick(R.id.fees_daily_rate_selector, "2 hours");
            app.scrollToText("Save");
            app.pick(R.id.contract_complete_selector, "Yes");
            app.pick(R.id.contract_assign_selector, "Assign the contract to the parents of Amelia");
            app.tapText("Save");
            app.waitForToast("Saved");
            app.back();
            // The new contract is listed under today's date, formatted by DateFormatter the same
            // way the list formats it.
            String created = "Contract date " + DateFormatter.INSTANCE.getDateConverted(DateFormatter.INSTANCE.getCurrentDateFormatted());
            app.tapText(created);
            app.follow();
            app.waitForText("Amelia from January");
            app.scrollToText("Term time attendance");
            app.scrollToText("38 weeks a year");
            assertRows(app, "Opening time", "08:00", "Monday start", "07:45", "Monday finish", "12:15", "Session 2 Monday start", "13:30",
                    "Session 2 Monday finish", "17:50", "Daily rate", "58.40", "Daily rate maximum hours", "2");
            app.current().findViewById(R.id.contractEditBtn).performClick(); // the form again, as saved
            app.follow();
            app.tapText("Contracted hours");
            for (int session = 0; session < 2; session++) {
                View times = below.apply("Session " + (session + 1), monday[0]);
                for (int field = 0; field < 2; field++) {
                    // Times are formatted as two digits each, so 7 and 45 read as "07:45".
                    assertEquals("session " + (session + 1), String.format("%02d:%02d", sessions[session][2 * field], sessions[session][2 * field + 1]),
                            String.valueOf(((TextInputField) times.findViewById(monday[field])).getText()));
                }
            }
            dailyRate = below.apply("Contracted fees", R.id.fees_daily_rate_edt).findViewById(R.id.fees_daily_rate_edt);
            assertEquals("2 hours", String.valueOf(((TextInputField) app.current().findViewById(R.id.fees_daily_rate_selector)).getText()));
            // Only the end is checked, so any text before the amount in the field does not matter.
            assertTrue(String.valueOf(dailyRate.getText()), String.valueOf(dailyRate.getText()).endsWith("58.40"));
            app.back();
            app.tapText(created);
            app.follow();
            app.current().findViewById(R.id.contractSignBtn).performClick();
            app.follow();
            // Signs the slot named after the signed-in manager.
            app.sign(staffSlot(app));
            app.back();
            app.tapText(created);
            app.follow();
            assertTrue(staffSlot(app).hasSignature());
        }
    }

    /** Reads on the contract view each title (as the form names the row) followed by its value, and no title split from a key. */
    private static void assertRows(AppDriver app, String... titleThenValue) {
        java.util.List<String> view = app.texts(); // each row's title, then its value
        for (int row = 0; row < titleThenValue.length; row += 2) {
            assertTrue(titleThenValue[row] + ": " + view, view.contains(titleThenValue[row]));
            // The value is the text shown right after the first occurrence of its title; for
            // "Daily rate" the next text must be "58.40".
            assertEquals(titleThenValue[row], titleThenValue[row + 1], view.get(view.indexOf(titleThenValue[row]) + 1));
        }
        assertTrue(view.toString(), view.stream().noneMatch(text -> text.matches("(Hours|Fees) .*"))); // "Hours monday start card", "Fees after rate"
    }

    /** The contract's staff signature slot: the one named after the signed-in manager. */
    private static SignatureManageView staffSlot(AppDriver app) {
        // Climbs from the manager's name to the enclosing signature slot.
        View name = app.waitForText("Sarah Collins");
        while (!(name instanceof SignatureManageView)) {
            name = (View) name.getParent();
        }
        return (SignatureManageView) name;
    }

    /**
     * Saves a new general signature form for the child. After reopening the child's list, the new
     * form is listed and an existing form still opens.
     */
    @Test
    public void generalSignatureFormsOpenTheChildsForm() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("signatures|signatures_overview");
            expand(app, "Babies (1)", "Amelia Brown");
            app.tapShownText("Amelia Brown");
            app.follow();
            app.current().findViewById(R.id.base_fab).performClick();
            app.followForResult();
            app.waitForText("Amelia Brown");
            ((TextInputField) app.current().findViewById(R.id.signature_manage_title_edt)).setText("Paddling pool consent");
            ((TextInputField) app.current().findViewById(R.id.signature_manage_description_edt)).setText("May use the paddling pool");
            app.tapText("Save");
            app.waitForToast("Saved");
            app.back();
            app.back();
            app.openAdminMenu("signatures|signatures_overview");
            expand(app, "Babies (1)", "Amelia Brown");
            app.tapShownText("Amelia Brown");
            app.follow();
            app.scrollToText("Paddling pool consent");
            app.tapShownText("Sun cream consent");
            app.follow();
            app.waitForText("Sun cream consent");
        }
    }

    /**
     * Opens a general signature template from the templates list and waits for its description
     * text.
     */
    @Test
    public void generalSignatureTemplateOpensForEditing() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("signatures|templates_overview");
            app.tapShownText("Face paint consent");
            app.follow();
            app.waitForText("face painted");
        }
    }

    /**
     * The 2000dp height lets long forms and lists lay out fully in the test window.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void signaturesRequiredOpensWhatTheChildsParentsOwe() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("manager", "manager123", "1234");
            app.openAdminMenu("children|departing"); // a new leaving form, which the staff still has to sign
            app.current().findViewById(R.id.base_fab).performClick();
            app.follow();
            ((LeftAvatarCard) app.current().findViewById(R.id.activity_leaving_child_manage_child_selector)).getButton1View().performClick();
            app.followForResult();
            app.tapText("Noah Evans");
            app.back();
            ((TextInputField) app.current().findViewById(R.id.activity_leaving_child_date_picker)).getEditField().performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, Calendar.SEPTEMBER, 20);
            app.answerDialog(android.R.id.button1);
            // Saves the leaving form for the chosen child.
            app.current().findViewById(R.id.button).performClick();
            app.back();
            app.openAdminMenu("parents|signatures_required");
            expand(app, "Babies (1)", "Amelia Brown");
            app.tapShownText("Amelia Brown");
            app.follow();
            app.scrollToText("Permissions Outings and photographs");
            app.scrollToText("Last 9th Dec 2026"); // Calpol's
            app.scrollToText("Identified by Photo and signature"); // Mary Brown's
            app.back();
            expand(app, "Toddlers", "Oliver Brown");
            app.tapShownText("Oliver Brown");
            app.follow();
            app.scrollToText("Leaving on 23rd Jul 2027"); // the parents' to sign
            app.back();
            app.tapShownText("Noah Evans");
            app.follow();
            app.waitForText("Leaving on 20th Sept 2027"); // the staff's to sign
        }
    }

    /** Taps a list's room or category header until the given row shows under it (a header may open collapsed). */
    private static void expand(AppDriver app, String header, String row) {
        // At most two taps, and none when the row already shows. A header that starts collapsed
        // opens on the first tap. waitForText then fails the test if the row is still missing.
        for (int i = 0; i < 2 && app.texts().stream().noneMatch(text -> text.contains(row)); i++) {
            app.tapShownText(header);
        }
        app.waitForText(row);
    }
}
