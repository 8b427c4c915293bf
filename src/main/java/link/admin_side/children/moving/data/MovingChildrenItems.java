/*
 * Holds the list of scheduled room moves and builds the comparators used to sort them.
 * getComparator turns a SortingType id, which is a string-resource id, into a Comparator over
 * MovingChildItem. It sorts by first name, last name, age, or move-on date, each ascending or
 * descending. Each MovingChildItem links a MovingChild (a BaseChild with an extra flag) to the
 * room it leaves and the room it enters, plus a change date. MovingRoom holds a room's numeric id,
 * title, range strings, ratio, child count and capacity.
 */
package link.admin_side.children.moving.data;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.SortingType;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

@SuppressWarnings("unused")
public class MovingChildrenItems {
    private List<MovingChildItem> children;

    public List<MovingChildItem> getChildren() {
        return children;
    }

    /**
     * Each descending case reuses the ascending logic with the two items swapped. For example,
     * firstNameDesc compares item2 to item1, so "Zoe" sorts before "Adam". Name comparisons ignore
     * case.
     */
    public static Comparator<MovingChildItem> getComparator(SortingType sortType) {
        switch (sortType.getId()) {
            case R.string.helper_firstNameAsc:
                return (item1, item2) -> item1.child.getFirstName()
                                                    .compareToIgnoreCase(item2.child.getFirstName());
            case R.string.helper_firstNameDesc:
                return (item1, item2) -> item2.child.getFirstName()
                                                    .compareToIgnoreCase(item1.child.getFirstName());
            case R.string.helper_lastNameAsc:
                return (item1, item2) -> item1.child.getLastName()
                                                    .compareToIgnoreCase(item2.child.getLastName());
            case R.string.helper_lastNameDesc:
                return (item1, item2) -> item2.child.getLastName()
                                                    .compareToIgnoreCase(item1.child.getLastName());
            // "Age ascending" means youngest first: the arguments are swapped, so the larger value
            // in millis, the later birth, sorts first.
            case R.string.helper_ageAsc:
                return (item1, item2) -> {
                    long ageFirstD = DateUtils.getAgeInMillis(item1.child.getBirth());
                    long ageSecondD = DateUtils.getAgeInMillis(item2.child.getBirth());
                    return Long.compare(ageSecondD, ageFirstD);
                };
            // Uses the same millisecond values as ageAsc, but with the arguments in natural order,
            // so this ordering is the exact reverse of ageAsc.
            case R.string.helper_ageDesc:
                return (item1, item2) -> {
                    long ageFirstD = DateUtils.getAgeInMillis(item1.child.getBirth());
                    long ageSecondD = DateUtils.getAgeInMillis(item2.child.getBirth());
                    return Long.compare(ageFirstD, ageSecondD);
                };
            // Both sides are converted the same way, through getRightDate and DateFormat, so the
            // move-on dates are compared as timestamps.
            case R.string.helper_moveOnAsc:
                return (item1, item2) -> {
                    long ageFirstD = new DateFormat(DateUtils.getRightDate(item1.getDate_change())).getMillis();
                    long ageSecondD = new DateFormat(DateUtils.getRightDate(item2.getDate_change())).getMillis();
                    return Long.compare(ageFirstD, ageSecondD);
                };
            // The variables keep the "age" names but hold move-on timestamps; item2's date goes
            // into the first variable, which reverses the ascending order.
            case R.string.helper_moveOnDesc:
                return (item1, item2) -> {
                    long ageFirstD = new DateFormat(DateUtils.getRightDate(item2.getDate_change())).getMillis();
                    long ageSecondD = new DateFormat(DateUtils.getRightDate(item1.getDate_change())).getMillis();
                    return Long.compare(ageFirstD, ageSecondD);
                };

            // Any id not matched above, including an unknown sort type, falls back to first name
            // ascending, the same ordering as helper_firstNameAsc.
            default:
                return (item1, item2) -> item1.child.getFirstName()
                                                    .compareToIgnoreCase(item2.child.getFirstName());
        }

    }

    /**
     * One scheduled move. date_change is the raw date string that both the comparators and the
     * schedule activity convert for use.
     */
    @SuppressWarnings("RedundantSuppression")
    public static class MovingChildItem implements Serializable {
        private MovingChild child;

        private MovingRoom newRoom;
        private MovingRoom oldRoom;

        private String new_child;
        private String date_change;
        private String id;

        public String getId() {
            return id;
        }

        public String getNew_child() {
            return new_child;
        }

        public String getDate_change() {
            return date_change;
        }

        public MovingChild getChild() {
            return child;
        }

        public MovingRoom getOldRoom() {
            return oldRoom;
        }

        public MovingRoom getNewRoom() {
            return newRoom;
        }
    }

    /**
     * Adds an isNew flag to BaseChild with no accessor, so callers use it only through BaseChild's
     * members, as the schedule activity does in edit mode.
     */
    public static class MovingChild extends BaseChild {
        private boolean isNew;
    }

    /**
     * This room's id is a long, while MovingRoomNewItem uses a String id, so code matching the two
     * compares them through String.valueOf.
     */
    @SuppressWarnings("RedundantSuppression")
    public static class MovingRoom implements Serializable {
        private long id;
        private String title;
        private String from;
        private String to;
        private String ratio;
        private int numChildren;
        private int capacity;

        public long getId() {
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

        public int getNumChildren() {
            return numChildren;
        }

        public int getCapacity() {
            return capacity;
        }
    }
}
