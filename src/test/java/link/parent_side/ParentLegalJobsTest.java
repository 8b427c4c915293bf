/*
 * Signs a parent in and opens each legal section (permissions, policies, general signatures,
 * contracts), checking that the child's own forms open and take a signature. The permission test
 * then signs staff in on the same driver to confirm the saved signature shows on their side. pick
 * and find let any test choose a row in a bottom-sheet list. pick keeps retrying, with settles in
 * between, until the latest dialog contains the text.
 */
package link.parent_side;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import link.babysdays.R;
import link.general.signmenu.AppDriver;
import link.general.ui.SignatureManageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Parent legal jobs (permissions, policies, general signatures, contracts), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParentLegalJobsTest {

    @Test
    public void permissionsOpenTheChildsFormToSign() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.patel", "parent456", "2468"); // Isla's only parent, seeded parent_number 2
            app.openParentMenu("legal|permissions");
            app.scrollToText("Outings and photographs"); // Isla's set
            app.tapShownText("Outings and photographs");
            app.follow();
            app.waitForText("Local walks");
            app.back();
            // The card found by scrolling is handed to tapCardMenu, which opens that card's own
            // menu sheet.
            app.tapCardMenu(app.scrollToText("Outings and photographs"));
            // pick is used here because the menu's rows are ListView items with no click listeners
            // of their own.
            pick(app, "Sign");
            app.follow();
            app.waitForText("Please sign the");
            // Takes the third child of the signature manager. The next line requires it to scroll
            // into view and to span the whole content width.
            View hint = ((ViewGroup) app.current().findViewById(R.id.view_signature_manager1)).getChildAt(2); // its "Sign", at full width
            assertTrue("Sign out of reach", app.scrollOnto(hint) && hint.getWidth() == app.current().findViewById(android.R.id.content).getWidth());
            app.sign(app.current().findViewById(R.id.view_signature_manager1));
            app.scrollToText("Signed by Raj Patel");
            // Staff sign in on the same driver, so the signature saved just now is read back from
            // the staff side.
            app.signIn("manager", "manager123", "1234"); // staff see his signature in Isla's first parent's slot
            app.openAdminMenu("permissions|permissions_assign");
            app.tapText("Isla Patel");
            app.follow();
            app.tapShownText("Outings and photographs");
            app.follow();
            app.waitForText("Signed by Raj Patel");
            app.settle();
            // hasSignature confirms that the view holds an image, not only the "Signed by" text.
            assertTrue(((SignatureManageView) app.current().findViewById(R.id.policies_assign_sing_view1)).hasSignature());
        }
    }

    @Test
    public void policiesListTheChildsPolicySet() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("legal|policies");
            app.scrollToText("Safeguarding and sickness");
        }
    }

    @Test
    public void generalSignaturesOpenTheChildsForm() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("legal|general_signatures");
            app.tapShownText("Sun cream consent");
            app.follow();
            app.scrollToText("not signed by a parent yet");
            app.sign(app.current().findViewById(R.id.gs_signature_manage_view));
            // The form is left and opened again, so the "Signed by" line proves that the signature
            // was stored and not just drawn.
            app.back();
            app.tapShownText("Sun cream consent");
            app.follow();
            app.scrollToText("Signed by Emma Brown");
        }
    }

    @Test
    public void contractsOpenTheChildsContract() throws Exception {
        try (AppDriver app = new AppDriver()) {
            app.signIn("parent.brown", "parent123", "2468");
            app.openParentMenu("legal|contracts");
            app.tapShownText("Amelia full-time");
            app.follow();
            app.waitForText("Monday start");
            app.waitForText("All year round");
            app.sign(app.current().findViewById(R.id.contract_signature_view));
            // Checked straight after sign(), on the same screen.
            assertTrue(((SignatureManageView) app.current().findViewById(R.id.contract_signature_view)).hasSignature());
        }
    }

    /**
     * Picks the row of the shown picker list (a bottom sheet's ListView) holding the given text: AppDriver.tapInDialog
     * taps views with click listeners, which a ListView's rows have not.
     */
    public static void pick(AppDriver app, String text) {
        // Allows up to 40 rounds. Each round settles first, so a sheet that is still opening or
        // loading gets time to show its rows.
        for (int i = 0; i < 40; i++) {
            app.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // When no dialog is showing yet, row stays null and the round is retried.
            View row = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
            // Climbs from the matched text until it reaches a ListView item or a view with a click
            // listener. Reaching the window root sets row to null, so that round counts as a miss.
            while (row != null && !(row.getParent() instanceof ListView) && !row.hasOnClickListeners()) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            if (row != null && row.getParent() instanceof ListView) {
                ListView list = (ListView) row.getParent();
                // A ListView item is clicked through performItemClick with its adapter position
                // and id, which runs the list's OnItemClickListener.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else if (row != null) {
                row.performClick();
            }
            // Any row that was found ends the search after one settle, so the tap is made only
            // once.
            if (row != null) {
                app.settle();
                return;
            }
        }
        // Raised after 40 rounds that each found neither a list item nor a clickable ancestor.
        throw new AssertionError("no picker row \"" + text + "\"");
    }

    private static View find(View view, String text) {
        // contentEquals needs the whole text to match, including a styled CharSequence; a text
        // that only contains the wanted words does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first in child order and returns the first match. Views that are not
        // groups end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
