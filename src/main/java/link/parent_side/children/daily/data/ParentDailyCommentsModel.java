/*
 * Holds one daily note as plain private fields with getters only. The note carries the child it
 * concerns and a list of comments, each of which is its own nested object. Nothing in the class
 * sets any field.
 */
package link.parent_side.children.daily.data;

import java.util.List;

/**
 * One daily note as the parent sees it: title, text, who added it and when, the child it is about
 * and its comments.
 */
public class ParentDailyCommentsModel {
    /**
     * Every field is text, including id and the date, and no parsing or checking happens here.
     */
    private String id;
    private String title;
    private String description;
    private String first_name;
    private String last_name;
    private String date_added;
    private DailyNotesModelChild child;
    /**
     * This list has no default, so getComments returns null until it is filled, not an empty list.
     */
    private List<DailyNotesModelComment> comments;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getDate_added() {
        return date_added;
    }

    public DailyNotesModelChild getChild() {
        return child;
    }

    public List<DailyNotesModelComment> getComments() {
        return comments;
    }

    /**
     * Holds the child's identity, birth, photo and room name as plain strings.
     */
    public static class DailyNotesModelChild {
        private String id;
        private String first_name;
        private String last_name;
        private String birth;
        private String image;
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
     * One comment: who wrote it (name and photo), when, the text and whether it was seen ("true").
     */
    public static class DailyNotesModelComment {
        private String id;
        private String first_name;
        private String last_name;
        private String photo;
        private String comment;
        private String datetime;
        /**
         * Kept as a string, so callers must compare text rather than test a boolean.
         */
        private String viewed;

        public String getId() {
            return id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getComment() {
            return comment;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getViewed() {
            return viewed;
        }
    }
}
