package link.admin_side.daily.daily_notes.data;

import java.io.Serializable;
import java.util.List;

/**
 * Gson models of the notes of a pending daily note, as opened for editing.
 */
public class DailyNotesItemsPendingModel {

    /**
     * One note box: its title, note, date added, whether it stays pending ("1") and its children.
     */
    public static class DailyNotesModelPendingItem implements Serializable {
        private String id;
        private String title;
        private String note;
        private String date_added;
        private String pending;
        private List<DailyNotesPendingChild> children;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getNote() {
            return note;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getPending() {
            return pending;
        }

        public List<DailyNotesPendingChild> getChildren() {
            return children;
        }
    }

    public static class DailyNotesPendingChild implements Serializable {
        private String id;
        private String first_name;
        private String last_name;

        public String getId() {
            return id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }
    }
}
