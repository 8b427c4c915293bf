package link.admin_side.daily.daily_notes.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;

/**
 * Gson model of the daily notes overview: the rooms with their children and note counts, and the
 * pending notes.
 */
public class DailyNotesItemsModel {

    private List<DailyNotesModel> notes;
    private List<DailyNotesModelPending> pending;

    public List<DailyNotesModel> getNotes() {
        return notes;
    }

    public List<DailyNotesModelPending> getPending() {
        return pending;
    }

    public static class DailyNotesRoom implements Serializable {
        private String id;
        private String title;
        private String image;
        private String capacity;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        /**
         * capacity arrives as a string; empty or non-digit text gives 0.
         */
        public int getChildrenCount() {
            if (TextUtils.isEmpty(capacity) || !TextUtils.isDigitsOnly(capacity))
                return 0;
            else
                return Integer.parseInt(capacity);
        }
    }

    /**
     * One room with its children.
     */
    public static class DailyNotesModel implements Serializable {
        private DailyNotesRoom room;
        private List<DailyNotesChild> children;

        public DailyNotesRoom getRoom() {
            return room;
        }

        public List<DailyNotesChild> getChildren() {
            return children;
        }
    }

    /**
     * A child with its notes: how many notes in all and this month, how many comments and how
     * many of them were viewed, and whether there is a note for today.
     */
    public static class DailyNotesChild implements Serializable {
        private String chid;
        private String first_name;
        private String last_name;
        private String birth;
        private String child_image;
        private String roomTitle;
        private int numNotes;
        private int numMonthNotes;
        private int numComments;
        private int viewed;
        private boolean hasTodayNote;

        public String getChid() {
            return chid;
        }

        public void setChid(String chid) {
            this.chid = chid;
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

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getChild_image() {
            return child_image;
        }

        public void setChild_image(String child_image) {
            this.child_image = child_image;
        }

        public String getRoomTitle() {
            return roomTitle;
        }

        public void setRoomTitle(String roomTitle) {
            this.roomTitle = roomTitle;
        }

        public int getNumNotes() {
            return numNotes;
        }

        public int getNumMonthNotes() {
            return numMonthNotes;
        }

        public int getNumComments() {
            return numComments;
        }

        public int getViewed() {
            return viewed;
        }

        public boolean isHasTodayNote() {
            return hasTodayNote;
        }
    }

    /**
     * A note not yet sent to the parents: its title, the number of note boxes, when it was added
     * and the children it is for.
     */
    public static class DailyNotesModelPending implements Serializable {
        private String id;
        private String title;
        private String notes;
        private String date_added;
        private List<BaseChild> children;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getNotes() {
            return notes;
        }

        public String getDate_added() {
            return date_added;
        }

        public List<BaseChild> getChildren() {
            return children;
        }
    }
}
