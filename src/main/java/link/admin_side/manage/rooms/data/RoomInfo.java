/*
 * Room model on top of BaseRoom that adds a relationships value of any type. The constructors pass
 * zero for each counter they are not given. Equality between RoomInfo objects compares only the
 * id.
 */
package link.admin_side.manage.rooms.data;

import link.general.models.BaseRoom;

public class RoomInfo<T> extends BaseRoom {

    private T relationships;

    public RoomInfo() {
        // Empty room: id 0, empty title and image, all counters zero.
        super(0, "", "", 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public RoomInfo(long id, String title, String image, int adminRoom, int childRoom) {
        super(id, title, image, adminRoom, childRoom, 0, 0,0 , 0, 0, 0);
    }

    public RoomInfo(long id, String title, String image, int adminRoom, int childRoom, int childSen, int childWaiting, int capacity, int ratio, T relationships) {
        // The last two base counters are always zero from this constructor.
        super(id, title, image, adminRoom, childRoom, childSen, childWaiting, capacity, ratio, 0, 0);
        this.relationships = relationships;
    }

    public int getAdmins() {
        return getAdminRoom();
    }

    public int getChildren() {
        return getChildRoom();
    }

    @Override
    public String toString() {
        // The title is returned so that lists and spinners show the room's name.
        return getTitle();
    }

    public T getRelationships() {
        return relationships;
    }

    public void setRelationships(T relationships) {
        this.relationships = relationships;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two RoomInfo objects, whatever their type argument, are equal when their ids match;
        // for example, two id-7 rooms with different titles are equal. Any other object falls back
        // to BaseRoom's equals.
        if (obj instanceof RoomInfo) {
            return getId() == ((RoomInfo) obj).getId();
        } else {
            return super.equals(obj);
        }
    }
}
