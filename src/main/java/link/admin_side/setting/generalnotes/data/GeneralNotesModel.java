/*
 * Holds the general notes list and the fields of each note, and builds comparators for the sort
 * options chosen by a SortingType id. Names are capitalised on read. Each comparator works either
 * on that capitalised, trimmed name or on the date converted to milliseconds by DateTimeFormatter.
 */
package link.admin_side.setting.generalnotes.data;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;
import link.general.utils.DateTimeFormatter;

import org.apache.commons.lang3.StringUtils;

public class GeneralNotesModel {

    /**
     * Set as a whole; the getter hands back the same list reference that was stored.
     */
    private List<GeneralNotesItem> notes;

    public List<GeneralNotesItem> getNotes() {
        return notes;
    }

    public void setNotes(List<GeneralNotesItem> notes) {
        this.notes = notes;
    }

    /**
     * One note with string fields, all read and written through plain getters and setters except
     * the name.
     */
    public static class GeneralNotesItem implements Serializable {
        private String id;
        private String name;
        private String date_added;
        private String notes;
        private String added_by;
        private String admin_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * StringUtils.capitalize changes only the first character, so "bob smith" reads as "Bob
         * smith"; a null name stays null.
         */
        public String getName() {
            return StringUtils.capitalize(name);
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDate_added() {
            return date_added;
        }

        public void setDate_added(String date_added) {
            this.date_added = date_added;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getAdded_by() {
            return added_by;
        }

        public void setAdded_by(String added_by) {
            this.added_by = added_by;
        }

        public String getAdmin_name() {
            return admin_name;
        }

        public void setAdmin_name(String admin_name) {
            this.admin_name = admin_name;
        }

        /**
         * Maps the resource id of the chosen sort option to a comparator; an id matching no case
         * falls back to ascending title.
         */
        public static Comparator<GeneralNotesItem> getComparator(SortingType sortingType) {
            switch (sortingType.getId()) {
                case R.string.helper_titleAsc:
                    return (o1, o2) -> {
                        // Null names count as empty strings, so they sort before any non-empty
                        // name in ascending order; compareTo is case-sensitive past the first
                        // letter.
                        String leftValue = o1.getName() != null? o1.getName().trim() : "";
                        String rightValue = o2.getName() != null? o2.getName().trim(): "";

                        return leftValue.compareTo(rightValue);
                    };
                case R.string.helper_titleDesc:
                    return (o1, o2) -> {
                        String leftValue = o1.getName() != null? o1.getName().trim() : "";
                        String rightValue = o2.getName() != null? o2.getName().trim(): "";

                        return rightValue.compareTo(leftValue);
                    };
                case R.string.helper_dateAsc:
                    return (o1, o2) -> {
                        // Dates are compared as milliseconds, so two notes whose strings convert
                        // to the same value compare equal, with no tie-break by name.
                        long leftValue = DateTimeFormatter.getMillisForDate(o1.getDate_added());
                        long rightValue = DateTimeFormatter.getMillisForDate(o2.getDate_added());

                        return Long.compare(leftValue, rightValue);
                    };

                case R.string.helper_dateDesc:
                    return (o1, o2) -> {
                        long leftValue = DateTimeFormatter.getMillisForDate(o1.getDate_added());
                        long rightValue = DateTimeFormatter.getMillisForDate(o2.getDate_added());

                        // Operands are swapped here to put the latest date first.
                        return Long.compare(rightValue, leftValue);
                    };

                // Same rule as ascending title.
                default:
                    return (o1, o2) -> {
                        String leftValue = o1.getName() != null? o1.getName().trim() : "";
                        String rightValue = o2.getName() != null? o2.getName().trim(): "";

                        return leftValue.compareTo(rightValue);
                    };
            }
        }
    }
}
