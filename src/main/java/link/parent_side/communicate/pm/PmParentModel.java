package link.parent_side.communicate.pm;

import java.io.Serializable;
import java.util.List;

/**
 * The "data" of the parent pm:main reply: every dialog the parent holds, each carrying the staff
 * member it is held with (uid, names, image). The overview groups them by uid.
 */
public class PmParentModel implements Serializable {

    private List<PmParentItem> result;

    public List<PmParentItem> getResult() {
        return result;
    }

    /**
     * One dialog; newMsg is "1" while it holds messages the parent has not read.
     */
    public static class PmParentItem implements Serializable {
        private String id;
        private String uid;
        private String title;
        private String datetime;
        private String first_name;
        private String last_name;
        private String image;
        private String newMsg;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getTitle() {
            return title;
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

        public String getNewMsg() {
            return newMsg;
        }
    }
}
