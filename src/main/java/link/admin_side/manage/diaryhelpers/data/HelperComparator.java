/*
 * Sorts helper groups by ordering ascending, then by helpertitle ignoring case, and logs each
 * ordering difference under the tag "RoomList".
 */
package link.admin_side.manage.diaryhelpers.data;

import java.util.Comparator;

import link.admin_side.manage.diaryhelpers.data.DiaryHelpers.DiaryHelp;
import link.general.LogApp;

public class HelperComparator implements Comparator<DiaryHelp> {

    @Override
    public int compare(DiaryHelp o1, DiaryHelp o2) {
        // Orderings 3 and 1 give 2, which places o1 after o2.
        int value = o1.getOrdering()-o2.getOrdering();
        LogApp.debug("RoomList", "value " + value);
        if (value != 0)
            return value;
        return o1.getHelpertitle().compareToIgnoreCase(o2.getHelpertitle());
    }

}
