/*
 * Holds the daily notes of one child's month as Gson reads them. Each note is Serializable, which
 * lets DailyNotesViewActivity put a whole note under the "notesModel" extra when it opens the
 * comments or edit screen.
 */
package link.admin_side.daily.daily_notes.data;

import java.io.Serializable;
import java.util.List;

/**
 * Gson models of a child's daily notes of one month.
 */
public class DailyNotesViewItemsModel {
    /**
     * Null when the key is missing. DailyNotesViewActivity.showResult treats null and empty alike
     * and shows a single empty row.
     */
    private List<DailyNotesModel> notes;

    public List<DailyNotesModel> getNotes() {
        return notes;
    }


    /**
     * One daily note: its title and text, who added it and when, its comment count, whether it is
     * unviewed, and who has not read it yet ("admin" or "parent").
     */
    public static class DailyNotesModel implements Serializable {
        private String id;
        private String title;
        private String note;
        private String date_added;
        private String first_name;
        private String last_name;
        /**
         * unviewed, comments and notReadBy have only getters, so they stay as received. The other
         * fields have setters for building or changing a note locally.
         */
        private String unviewed;
        /**
         * A count carried as text, e.g. "3", not the comment bodies.
         */
        private String comments;
        private String notReadBy;
        private String date;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getDate_added() {
            return date_added;
        }

        public void setDate_added(String date_added) {
            this.date_added = date_added;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getUnviewed() {
            return unviewed;
        }

        public String getComments() {
            return comments;
        }

        public String getNotReadBy() {
            return notReadBy;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
