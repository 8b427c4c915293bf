/*
 * Holds the risk areas that gson parses from a server reply, and supplies comparators that order
 * them by name or by action count, ascending or descending. Every field of an AreaItem is a
 * string, so the action-count comparators parse numActions on each comparison, and items with
 * equal counts fall back to a case-insensitive name order.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;
import link.general.utils.TextUtils;

public class RiskAreaList implements Serializable {

    public List<AreaItem> areaList;

    public class AreaItem implements Serializable {
        public String id;
        public String name;
        public String sort_order;
        public String numActions;
        public String image;
        public String active;

        @Override
        public String toString() {
            return name;
        }
    }

    public static Comparator<AreaItem> getComparator(SortingType sortingType) {
        switch (sortingType.getId()) {
            // Any sorting id not listed below lands here through the shared default label, so an
            // unknown choice sorts by name, A to Z.
            default:
            case R.string.helper_riskAreaAsc:
                return (o1, o2) -> o1.name.compareToIgnoreCase(o2.name);
            case R.string.helper_riskAreaDesc:
                return (o1, o2) -> o2.name.compareToIgnoreCase(o1.name);
            case R.string.helper_actionsAsc:
                return (o1, o2) -> {
                    // A count that TextUtils.isEmpty reports as empty counts as 0; any other count
                    // is trimmed and then parsed, so " 3" becomes 3, and a non-numeric value makes
                    // the comparator throw NumberFormatException.
                    int numObjectUnitsFirst = TextUtils.isEmpty(o1.numActions) ? 0 : Integer.parseInt(o1.numActions.trim());
                    int numObjectUnitsSecond = TextUtils.isEmpty(o2.numActions) ? 0 : Integer.parseInt(o2.numActions.trim());
                    int compare = Integer.compare(numObjectUnitsFirst, numObjectUnitsSecond);
                    if (compare == 0) {
                        return o1.name.compareToIgnoreCase(o2.name);
                    }
                    return compare;
                };
            case R.string.helper_actionsDesc:
                return (o1, o2) -> {
                    int numObjectUnitsFirst = TextUtils.isEmpty(o1.numActions) ? 0 : Integer.parseInt(o1.numActions.trim());
                    int numObjectUnitsSecond = TextUtils.isEmpty(o2.numActions) ? 0 : Integer.parseInt(o2.numActions.trim());
                    // The operands are swapped here to put the highest count first, but the name
                    // tie-break is not reversed, so areas with equal counts still read A to Z.
                    int compare = Integer.compare(numObjectUnitsSecond, numObjectUnitsFirst);
                    if (compare == 0) {
                        return o1.name.compareToIgnoreCase(o2.name);
                    }
                    return compare;
                };
        }
    }
}
