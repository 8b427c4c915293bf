/*
 * Serializable room record with title, id, image, staff and child counts, capacity, ratio and a
 * from/to range. Only the id, title, image, childSen and childWaiting fields have setters here.
 * Every other field keeps its default of 0 or null unless it is filled through deserialization.
 * Two RoomItems are equal when their ids are equal.
 */
package link.admin_side.manage.rooms.data;

import java.io.Serializable;

public class RoomItem implements Serializable {

    private String title;
    private long id;
    private int ratio;
    private int adminRoom;
    private int childRoom;
    private int childSen;
    private int childWaiting;
    private int capacity;
    private int from;
    private int to;
    private String image;

    /**
     * Takes an int and stores it in the long id field by widening.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }


    /**
     * Reads adminRoom; the name differs from the field.
     */
    public int getAdmins() {
        return adminRoom;
    }

    /**
     * Reads childRoom.
     */
    public int getChildren() {
        return childRoom;
    }

    public int getRatio() {
        return ratio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Returns the title, which is null until setTitle is called.
        return getTitle();
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getChildSen() {
        return childSen;
    }

    public void setChildSen(int childSen) {
        this.childSen = childSen;
    }

    public int getChildWaiting() {
        return childWaiting;
    }

    public void setChildWaiting(int childWaiting) {
        this.childWaiting = childWaiting;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the ids are compared, so items with the same id but different titles are equal.
        // Other types fall back to Object identity.
        if (obj instanceof RoomItem) {
            return getId() == ((RoomItem) obj).getId();
        } else {
            return super.equals(obj);
        }
    }
}
