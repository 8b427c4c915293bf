/*
 * Serializable payload, mapped to JSON through Gson field names, that carries a list of children
 * and a list of rooms for the next-steps overview. Each child is a BaseChild whose relationship
 * object holds one NextStepsMeta, so per-child counts are reached through child, then
 * relationship, then meta. The nested types only store values, and nothing here computes or checks
 * the counts.
 */
package link.admin_side.progress.next_steps_new.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import link.general.models.BaseChild;
import link.general.models.BaseRoom;

public class NextStepsOverviewModel implements Serializable {

    /**
     * Gson fills this from the JSON key "children" and also accepts "childrenList" as an alternate
     * name when reading.
     */
    @SerializedName(alternate = "childrenList", value = "children")
    private ArrayList<NextStepsChild> children;
    private ArrayList<BaseRoom> rooms;

    public ArrayList<NextStepsChild> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<NextStepsChild> children) {
        this.children = children;
    }

    public ArrayList<BaseRoom> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<BaseRoom> rooms) {
        this.rooms = rooms;
    }

    /**
     * Empty subclass that fixes BaseChild's type parameter, so the relationship field resolves to
     * NextStepsRelationship.
     */
    public static class NextStepsChild extends BaseChild<NextStepsRelationship> {

    }

    public static class NextStepsRelationship implements Serializable {

        private NextStepsMeta childNextStepsMeta;

        public NextStepsMeta getChildNextStepsMeta() {
            return childNextStepsMeta;
        }

        public void setChildNextStepsMeta(NextStepsMeta childNextStepsMeta) {
            this.childNextStepsMeta = childNextStepsMeta;
        }
    }

    public static class NextStepsMeta implements Serializable {

        /**
         * Mapped from the snake_case JSON key child_id, while the count fields below use their own
         * field names as keys.
         */
        @SerializedName(value = "child_id")
        private String childId;
        /**
         * Counts are kept as the strings received. Callers that need numbers must parse them and
         * handle null or non-numeric values.
         */
        private String countOfAvailable;
        private String countOfActive;
        private String countOfPending;

        public String getChildId() {
            return childId;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public String getCountOfAvailable() {
            return countOfAvailable;
        }

        public void setCountOfAvailable(String countOfAvailable) {
            this.countOfAvailable = countOfAvailable;
        }

        public String getCountOfActive() {
            return countOfActive;
        }

        public void setCountOfActive(String countOfActive) {
            this.countOfActive = countOfActive;
        }

        public String getCountOfPending() {
            return countOfPending;
        }

        public void setCountOfPending(String countOfPending) {
            this.countOfPending = countOfPending;
        }
    }
}
