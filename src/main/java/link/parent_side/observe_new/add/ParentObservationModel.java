/*
 * Data holder for parents' observations about one child. It is Serializable, so the whole object,
 * with its child, users and observation list, can travel in an Intent or Bundle. Only the
 * observation list can be swapped after the object is built; the child and the users have getters
 * and no setters. Each observation item keeps its outcome items in two forms: the eyos objects and
 * the progressItemsPaths strings.
 */
package link.parent_side.observe_new.add;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;
import link.general.models.BaseRoomResponse;

/**
 * The observations parents have written about one child, with the child and the parents (users)
 * who wrote them, as child_observations returns them. Staff approve them with their outcome items
 * (eyos), which go back to the server as progressItemsPaths.
 */
public class ParentObservationModel implements Serializable {

    /**
     * The generic arguments mirror the nesting of child, room response and room as received, so
     * callers read the room through getChild().
     */
    private BaseChild<BaseRoomResponse<BaseRoom>> child;
    private List<PendingUserModel> users;
    /**
     * This is the one top-level field with a setter, so a caller can replace the observation list
     * while the child and users stay as received.
     */
    private List<ProgressModelItem> listObservations;

    public BaseChild<BaseRoomResponse<BaseRoom>> getChild() {
        return child;
    }

    public List<PendingUserModel> getUsers() {
        return users;
    }

    public List<ProgressModelItem> getListObservations() {
        return listObservations;
    }

    public void setListObservations(List<ProgressModelItem> listObservations) {
        this.listObservations = listObservations;
    }

    /**
     * One observation. The id is a String, while childId and userId are boxed Longs, which stay
     * null when no value was set.
     */
    public static class ProgressModelItem implements Serializable {
        private String id;
        private Long childId;
        private Long userId;
        private String userName;
        private String type;
        private String text;
        private String createdAt;
        /**
         * Both lists are concrete ArrayLists and are handed out directly, so a caller that edits
         * the returned list changes this item.
         */
        private ArrayList<String> progressItemsPaths;
        private ArrayList<AOLInteractItemModel> eyos;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Long getChildId() {
            return childId;
        }

        public void setChildId(Long childId) {
            this.childId = childId;
        }

        /**
         * userId has a getter but no setter, unlike the other fields here.
         */
        public Long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public ArrayList<String> getProgressItemsPaths() {
            return progressItemsPaths;
        }

        public void setProgressItemsPaths(ArrayList<String> progressItemsPaths) {
            this.progressItemsPaths = progressItemsPaths;
        }

        public ArrayList<AOLInteractItemModel> getEyos() {
            return eyos;
        }

        public void setEyos(ArrayList<AOLInteractItemModel> eyos) {
            this.eyos = eyos;
        }
    }
}
