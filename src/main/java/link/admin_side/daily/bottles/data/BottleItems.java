/*
 * Holds the bottle-feed overview response as read by Gson: a list of room groups, each pairing a
 * BottleRoom with its BottleChild entries. The outer list comes from the JSON "data" key, and
 * bottleId is read from "bottId". All values, including counts and times, stay strings, and
 * getChildrenCount converts the room capacity on demand.
 */
package link.admin_side.daily.bottles.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;
import link.general.utils.TextUtils;

public class BottleItems {

    @SerializedName("data")
    private List<BottleGeneral> bottles;

    public List<BottleGeneral> getBottles() {
        return bottles;
    }

    public void setBottles(List<BottleGeneral> bottles) {
        this.bottles = bottles;
    }

    public class BottleRoom {
        private String id;
        private String title;
        private String capacity;
        private String image;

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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * Returns 0 when capacity is empty or not all digits according to link TextUtils;
         * otherwise it parses the value, so "12" gives 12. A digit string beyond
         * Integer.MAX_VALUE, such as "3000000000", makes parseInt throw NumberFormatException.
         */
        public int getChildrenCount(){
            if (TextUtils.isEmpty(capacity) || !TextUtils.isDigitsOnly(capacity))
                return  0;
            else
                return Integer.parseInt(capacity);
        }
    }


    /**
     * One room and its children; the overview shows the room only when this children list is
     * non-empty.
     */
    public class BottleGeneral {
        private BottleRoom room;
        private List<BottleChild> children;

        public BottleRoom getRoom() {
            return room;
        }

        public void setRoom(BottleRoom room) {
            this.room = room;
        }

        public List<BottleChild> getChildren() {
            return children;
        }

        public void setChildren(List<BottleChild> children) {
            this.children = children;
        }


    }

    /**
     * Static and Serializable so it can travel in Intent extras and Bundles, as the overview does
     * when it opens the calendar for a child.
     */
    public static class BottleChild extends BaseChild implements Serializable {

        /**
         * Only this field is renamed; the others are read by Gson under their own bootle_-spelled
         * field names when Gson uses its default naming.
         */
        @SerializedName("bottId")
        private String bottleId;
        private String bootle_count;
        private String bootle_drunk;
        private String bootle_time;
        private String bootle_time_format;
        private String birth_format;

        public String getBottleId() {
            return bottleId;
        }

        public void setBottleId(String bottleId) {
            this.bottleId = bottleId;
        }

        /**
         * The getBottle_ and setBottle_ accessors read and write the bootle_-spelled fields.
         */
        public String getBottle_count() {
            return bootle_count;
        }

        public void setBottle_count(String bootle_count) {
            this.bootle_count = bootle_count;
        }

        public String getBottle_drunk() {
            return bootle_drunk;
        }

        public void setBottle_drunk(String bootle_drunk) {
            this.bootle_drunk = bootle_drunk;
        }

        public String getBirth_format() {
            return birth_format;
        }

        public void setBirth_format(String birth_format) {
            this.birth_format = birth_format;
        }

        public void setBottle_time(String bootle_time) {
            this.bootle_time = bootle_time;
        }

        public String getBottle_time() {
            return bootle_time;
        }

        public String getBottle_time_format() {
            return bootle_time_format;
        }

        public void setBottle_time_format(String bootle_time_format) {
            this.bootle_time_format = bootle_time_format;
        }
    }

}
