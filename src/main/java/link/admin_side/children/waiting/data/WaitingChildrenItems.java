/*
 * Models for a list of waiting children, where each entry holds a child plus its old and new room.
 * getComparator turns a SortingType's string-resource id into a comparator over the entries' child
 * fields. The wrapper and both nested types implement Serializable.
 */
package link.admin_side.children.waiting.data;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.SortingType;
import link.general.utils.DateUtils;

public class WaitingChildrenItems implements Serializable {

    @SuppressWarnings("unused")
    public static class WaitingRoom implements Serializable {

        private String id;

        private String title;

        private String from;

        private String to;

        private String ratio;

        private String numChildren;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getRatio() {
            return ratio;
        }

        public String getNumChildren() {
            return numChildren;
        }

    }

    /**
     * This nested class shares its simple name with the top-level WaitingChildItem in this
     * package, so code outside WaitingChildrenItems needs the qualifier to pick this one.
     */
    public static class WaitingChildItem implements Serializable {

        private String id;

        private String new_child;

        private String date_change;

        private WaitingRoom newRoom;

        private WaitingRoom oldRoom;

        private BaseChild<Object> child;

        public String getId() {
            return id;
        }

        public String getNew_child() {
            return new_child;
        }

        public String getDate_change() {
            return date_change;
        }

        public BaseChild<Object> getChild() {
            return child;
        }

        public WaitingRoom getOldRoom() {
            return oldRoom;
        }

        public WaitingRoom getNewRoom() {
            return newRoom;
        }
    }

    /**
     * Starts as null and the class has no setter, so getChildren returns null unless the field is
     * filled from outside these methods.
     */
    private List<WaitingChildItem> children = null;

    public List<WaitingChildItem> getChildren() {
        return children;
    }

    /**
     * Picks a comparator by the sort option's resource id. An unknown id falls back to first name
     * ascending, the same as helper_firstNameAsc. Every comparator reads child on both entries.
     * The name comparators call compareToIgnoreCase on a name and pass the other, so child and the
     * compared names must be non-null.
     */
    public static Comparator<WaitingChildItem> getComparator(SortingType sort) {
        switch (sort.getId()) {
            case R.string.helper_firstNameAsc:
                return (lhs,rhs) -> lhs.child.getFirstName().compareToIgnoreCase(rhs.child.getFirstName());
            case R.string.helper_firstNameDesc:
                // Descending orders swap the operands rather than negating the result.
                return (lhs,rhs) -> rhs.child.getFirstName().compareToIgnoreCase(lhs.child.getFirstName());
            case R.string.helper_lastNameAsc:
                return (lhs,rhs) -> lhs.child.getLastName().compareToIgnoreCase(rhs.child.getLastName());
            case R.string.helper_lastNameDesc:
                return (lhs,rhs) -> rhs.child.getLastName().compareToIgnoreCase(lhs.child.getLastName());
            // Age ascending means the latest birth, the most milliseconds, first, so the youngest
            // child comes first.
            case R.string.helper_ageAsc:
                return (lhs,rhs) -> Long.compare(DateUtils.getAgeInMillis(rhs.child.getBirth()), DateUtils.getAgeInMillis(lhs.child.getBirth()));
            case R.string.helper_ageDesc:
                // With the operands in natural order this sorts by rising getAgeInMillis value,
                // the reverse of the helper_ageAsc case above.
                return (lhs,rhs) -> Long.compare(DateUtils.getAgeInMillis(lhs.child.getBirth()), DateUtils.getAgeInMillis(rhs.child.getBirth()));
            default:
                return (lhs,rhs) -> lhs.child.getFirstName().compareToIgnoreCase(rhs.child.getFirstName());
        }
    }
}
