package link.admin_side.manage.rooms.data;

import java.io.Serializable;
import java.util.List;

/**
 * The rooms of the nursery as the server sends them.
 */
public class RoomList implements Serializable {

    private List<RoomItem> roomList;

    public List<RoomItem> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<RoomItem> roomList) {
        this.roomList = roomList;
    }
}
