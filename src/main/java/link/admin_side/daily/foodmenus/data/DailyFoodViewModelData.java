/*
 * A mutable holder with no constructor arguments and no child id. Every field starts null and is
 * filled only through its setter.
 */
package link.admin_side.daily.foodmenus.data;

/**
 * A child of a food menu with its room, as listed per room on the menu screens.
 */
public class DailyFoodViewModelData {
    private String childFirstName;
    private String childLastName;
    /**
     * roomId is what tells rooms apart; roomTitle is only the text shown for it, so two rooms
     * could share a title.
     */
    private String roomId;
    private String roomTitle;

    public String getChildFirstName() {
        return childFirstName;
    }

    public void setChildFirstName(String childFirstName) {
        this.childFirstName = childFirstName;
    }

    public String getChildLastName() {
        return childLastName;
    }

    public void setChildLastName(String childLastName) {
        this.childLastName = childLastName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }
}
