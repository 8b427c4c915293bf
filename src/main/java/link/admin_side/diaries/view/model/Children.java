/*
 * Serializable list of children with the per-child data the diary screens read: names, image,
 * room, birthday, and the latest and today's diary ids and dates. All values are kept as strings.
 */
package link.admin_side.diaries.view.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class Children implements Serializable {

    /**
     * Starts as an empty list, so a newly constructed Children returns an empty list rather than
     * null.
     */
    private List<Baby> childrenList = new ArrayList<>();

    public List<Baby> getChildrenList() {
        return childrenList;
    }

    /**
     * One child record; apart from the two name getters, every getter returns the stored string
     * unchanged.
     */
    public static class Baby implements Serializable {

        private String id;
        private String fname;
        private String lname;
        private String image;
        private String last_diary_date;
        private String last_diary_id;
        private String room_id;
        private String room_title;
        private String birthday;
        private String today_diary_id;
        private String today_diary_is_pending;
        private String today_diary_date;

        public String getId() {
            return id;
        }

        public String getFname() {
            // Capitalizes each word of the stored name, so "mary ann" reads "Mary Ann"; null stays
            // null.
            return WordUtils.capitalize(fname);
        }

        public String getLname() {
            return WordUtils.capitalize(lname);
        }

        public String getImage() {
            return image;
        }

        public String getLast_diary_date() {
            return last_diary_date;
        }

        public String getLast_diary_id() {
            return last_diary_id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getRoom_title() {
            return room_title;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getToday_diary_id() {
            return today_diary_id;
        }

        /**
         * The pending flag is kept as text, not a boolean, so callers compare the string
         * themselves.
         */
        public String getToday_diary_is_pending() {
            return today_diary_is_pending;
        }

        public String getToday_diary_date() {
            return today_diary_date;
        }
    }
}
