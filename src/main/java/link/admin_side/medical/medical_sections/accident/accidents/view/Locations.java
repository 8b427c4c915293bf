package link.admin_side.medical.medical_sections.accident.accidents.view;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;

/**
 * Gson model of the accident locations, each with its count of accidents, in all and split into
 * children's and admins' accidents.
 */
public class Locations implements Serializable {

    public List<LocationItem> locations;

    /**
     * Orders locations by name, by children's or admins' accidents, or by all accidents. Any other
     * sorting type orders by name.
     */
    public static Comparator<LocationItem> getComparator(SortingType sortingType) {
        int id = sortingType.getId();
        if (id == R.string.helper_titleDesc) {
            return (l1, l2) -> name(l2).compareToIgnoreCase(name(l1));
        } else if (id == R.string.helper_childrenAsc) {
            return (l1, l2) -> Integer.compare(l1.childAccidentsAmount, l2.childAccidentsAmount);
        } else if (id == R.string.helper_childrenDesc) {
            return (l1, l2) -> Integer.compare(l2.childAccidentsAmount, l1.childAccidentsAmount);
        } else if (id == R.string.helper_adminsAsc) {
            return (l1, l2) -> Integer.compare(l1.adminAccidentsAmount, l2.adminAccidentsAmount);
        } else if (id == R.string.helper_adminsDesc) {
            return (l1, l2) -> Integer.compare(l2.adminAccidentsAmount, l1.adminAccidentsAmount);
        } else if (id == R.string.helper_totalAsc) {
            return (l1, l2) -> Integer.compare(total(l1), total(l2));
        } else if (id == R.string.helper_totalDesc) {
            return (l1, l2) -> Integer.compare(total(l2), total(l1));
        }
        return (l1, l2) -> name(l1).compareToIgnoreCase(name(l2));
    }

    private static String name(LocationItem item) {
        return item.name == null ? "" : item.name;
    }

    private static int total(LocationItem item) {
        try {
            return Integer.parseInt(item.counter);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * One location; counter is its number of accidents. The selection is kept only on the screen.
     */
    public static class LocationItem implements Serializable {
        public String id;
        public String name;
        public String counter;
        public int childAccidentsAmount;
        public int adminAccidentsAmount;
        private transient boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /** The location pickers (BottomListFragment) show an item by its name. */
        @Override
        public String toString() {
            return name;
        }
    }
}
