/*
 * Payload for creating a room move. It holds the children that can be moved and the target rooms,
 * keyed by string in insertion order. Every field is a String, including counts and ids, so
 * callers compare and display these values as text. Room items format themselves as a picker label
 * through toString, and child name getters capitalise the stored names.
 */
package link.admin_side.children.moving.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

@SuppressWarnings("unused")
public class MovingChildrenNewItems implements Serializable {

    private List<MovingChildrenNewItem> children;
    /**
     * A LinkedHashMap iterates in the order keys were inserted, so rooms keep the order in which
     * they were added.
     */
    private LinkedHashMap<String, MovingRoomNewItem> rooms;

    public List<MovingChildrenNewItem> getChildren() {
        return children;
    }

    public LinkedHashMap<String, MovingRoomNewItem> getRooms() {
        return rooms;
    }

    public static class MovingRoomNewItem implements Serializable {
        private String id;
        private String title;
        private String capacity;
        private String num_children;

        /**
         * Label used for room selection, in the form "title (children / capacity)". For example,
         * title "Tigers", num_children "4" and capacity "10" give "Tigers (4 / 10)". A null field
         * prints as "null" because of string concatenation.
         */
        @Override
        public String toString() {
            return getTitle() + " (" + getNum_children() + " / " + getCapacity() + ")";
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCapacity() {
            return capacity;
        }

        public String getNum_children() {
            return num_children;
        }
    }

    /**
     * A child offered for a move; id and childId are separate fields, each with its own setter.
     */
    public static class MovingChildrenNewItem implements Serializable {
        private String id;
        private String childId;
        private String room_name;
        private String first_name;
        private String last_name;
        private String image;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Capitalises each word on read, e.g. "mary ann" gives "Mary Ann"; the setter stores the
         * raw value and null passes through as null.
         */
        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public String getImage() {
            return image;
        }

        public String getChildId() {
            return childId;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }
    }
}
