/*
 * Holds a video payload in Serializable form, so it can be passed between screens as an extra. The
 * top level maps string keys to entries. Each entry carries plain string metadata and a nested
 * holder for the mp4 source.
 */
package link.parent_side.diary.models;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;

public class ParentDiaryVideoItem implements Serializable {
    /**
     * Keys are whatever the payload uses, and every value is one video entry.
     */
    public HashMap<String, DiaryParentVideoItemInner> video;

    public static class DiaryParentVideoType implements Serializable {
        public String mp4;
    }

    public static class DiaryParentVideoItemInner implements Serializable {
        public DiaryParentVideoType video;
        public String date;
        public String id;
        public String video_id;
        public String screen_path;
        public String video_path;
        public String chid;
        public String name;
        public String dateuploaded;
        public String aid;
        public String title;

        /**
         * The admin names are private so they can only be read through the capitalising getters
         * below.
         */
        private String admins_first_name;
        private String admins_last_name;

        public String screenshot;
        public String duration;
        public String record_date;
        public String record_id;
        public String videodesc;
        /**
         * WordUtils.capitalize uppercases the first letter of each whitespace-separated word and
         * leaves the other letters as they are, for example "mary anne" becomes "Mary Anne". A
         * null name returns null.
         */
        public String getAdmins_first_name() {
            return WordUtils.capitalize(admins_first_name);
        }

        public String getAdmins_last_name() {
            return WordUtils.capitalize(admins_last_name);
        }
    }
}
