package link.parent_side.progress.model;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * The parent's children as the progress list returns them, in the legacy key names; an inner item
 * is Serializable so it can be handed to the photo and video screens.
 */
public class ProgressChildItem implements Serializable {

    public List<ProgressChildItemInner> result;

    public static class ProgressChildItemInner implements Serializable {
        public String id;
        public String chid;
        public String first_name;
        public String last_name;
        public String child_image;
        /**
         * Date of birth as "day.month.year".
         */
        public String birth;
        /**
         * Age in months.
         */
        public String age;
        /**
         * Title of the child's room.
         */
        public String title;
        public String hasparentobs;

        /**
         * WordUtils.capitalize returns null for a null name.
         */
        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        public String getChild_image() {
            return child_image;
        }
    }
}
