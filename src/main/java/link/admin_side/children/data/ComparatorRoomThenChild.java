package link.admin_side.children.data;

import java.util.Comparator;

/**
 * Sorts children by room title, then by first and last name, ignoring case. A missing room title
 * or name counts as "".
 */
public class ComparatorRoomThenChild implements Comparator<Child> {

    @Override
    public int compare(Child o1, Child o2) {
        int value = text(o1.getRoom_title()).compareToIgnoreCase(text(o2.getRoom_title()));
        if (value != 0)
            return value;
        value = text(o1.getFirst_name()).compareToIgnoreCase(text(o2.getFirst_name()));
        if (value != 0)
            return value;
        return text(o1.getLast_name()).compareToIgnoreCase(text(o2.getLast_name()));
    }

    private static String text(String value) {
        return value != null ? value : "";
    }
}
