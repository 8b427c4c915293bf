/*
 * Orders visitors by the two characters at index 3 and 4 of their date string, ignoring case; a
 * null date or one shorter than five characters throws.
 */
package link.admin_side.setting.visitors.visitor.data;

import java.util.Comparator;

public class ComparatorVisitors implements Comparator<Visitors.Visitor> {
    @Override
    public int compare(Visitors.Visitor o1, Visitors.Visitor o2) {
        return o1.date.substring(3, 5).compareToIgnoreCase(o2.date.substring(3, 5));
    }

}
