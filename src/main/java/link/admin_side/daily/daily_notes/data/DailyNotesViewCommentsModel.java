/*
 * Models one note screen as Gson reads it: a note, the child it belongs to, and the comments under
 * it. The note holds its own first and last name fields as well as a nested child with its own
 * names, birth, image and room title, so the two sets must not be mixed up when displayed. None of
 * these classes is Serializable, so unlike the notes list model they cannot be put whole into an
 * Intent extra. All values are strings taken as sent, with no parsing or defaults.
 */
package link.admin_side.daily.daily_notes.data;

import java.util.List;

/**
 * Gson model of one daily note with its child and its comments.
 */
public class DailyNotesViewCommentsModel {

    /**
     * Null when the response lacks the note key, so screens reading it should check first.
     */
    private DailyNotesNote note;
    /**
     * Ordered as the server sends them; null, not empty, when there is no comments key.
     */
    private List<DailyNotesModelComment> comments;

    public DailyNotesNote getNote() {
        return note;
    }

    public List<DailyNotesModelComment> getComments() {
        return comments;
    }

    public static class DailyNotesNote {
        private String id;
        private String title;
        private String note;
        private String date_added;
        private String first_name;
        private String last_name;
        /**
         * A nested object, so the child's data comes from this field and not from the note's own
         * name fields.
         */
        private DailyNotesNoteChild child;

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

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public DailyNotesNoteChild getChild() {
            return child;
        }
    }

    public static class DailyNotesNoteChild {
        private String id;
        private String first_name;
        private String last_name;
        private String birth;
        private String image;
        /**
         * The snake-case name matches the JSON key. The notes list model uses roomTitle instead,
         * so the two are not interchangeable.
         */
        private String room_title;

        public String getId() {
            return id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getBirth() {
            return birth;
        }

        public String getImage() {
            return image;
        }

        public String getRoom_title() {
            return room_title;
        }
    }

    /**
     * One comment: its text, author, time, whether it was viewed ("1") and whether a parent
     * wrote it ("1").
     */
    public static class DailyNotesModelComment {
        private String id;
        private String comment;
        private String datetime;
        private String first_name;
        private String last_name;
        private String image;
        /**
         * Compared as text, e.g. "1" against "0"; no boolean conversion is done here.
         */
        private String viewed;
        private String is_parent;

        public String getId() {
            return id;
        }

        public String getComment() {
            return comment;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getImage() {
            return image;
        }

        public String getViewed() {
            return viewed;
        }

        public String getIs_parent() {
            return is_parent;
        }
    }
}
