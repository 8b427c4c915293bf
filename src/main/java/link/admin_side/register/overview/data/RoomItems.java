/*
 * Insertion-ordered serializable map from string keys to rooms, each with a title, id and image.
 */
package link.admin_side.register.overview.data;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class RoomItems extends LinkedHashMap<String,RoomItems.RoomItem> implements Serializable {

    /**
     * This is a non-static inner class, so each instance needs an enclosing RoomItems.
     */
    public class RoomItem implements Serializable {
        public String title;
        public long id;

        public String image;

        @Override
        public String toString() {
            return title;
        }
    }

}
