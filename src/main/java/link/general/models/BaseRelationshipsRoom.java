/*
 * Holds a single BaseRoom under the key "room", and is Serializable so it can travel inside
 * Serializable holders.
 */
package link.general.models;

import java.io.Serializable;

public class BaseRelationshipsRoom implements Serializable {

    private BaseRoom room;

    public BaseRelationshipsRoom() {
    }

    public BaseRoom getRoom() {
        return room;
    }

    public void setRoom(BaseRoom room) {
        this.room = room;
    }
}
