package link.admin_side.progress.progress_new.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.pending_observation_new.data.ProgressPathItem;

/**
 * One child's progress as the child_progress task returns it: the child, the progress items that
 * have data (achievement, counts of media, next steps and notes, with the notes themselves) and
 * the users those items refer to.
 */
public class ProgressManageModel implements Serializable {
    private ProgressChild child;
    private List<ProgressManageItem> progressItems = new ArrayList<>();
    private List<PendingUserModel> users;

    public ProgressChild getChild() {
        return child;
    }

    public List<ProgressManageItem> getProgressItems() {
        return progressItems;
    }

    public List<PendingUserModel> getUsers() {
        return users;
    }

    /**
     * One outcome item of the child, found by its key path.
     */
    public static class ProgressManageItem implements Serializable {
        private ProgressPathItem path;
        private ProgressManageAchieved achievedAt;
        private String countOfPhotographs;
        private String countOfVideos;
        private Integer countOfNextSteps;
        private Integer countOfNotes;
        private ProgressManageRelationships relationships;

        public ProgressPathItem getPath() {
            return path;
        }

        public ProgressManageAchieved getAchievedAt() {
            return achievedAt;
        }

        public void setAchievedAt(ProgressManageAchieved achievedAt) {
            this.achievedAt = achievedAt;
        }

        public String getCountOfPhotographs() {
            return countOfPhotographs;
        }

        public String getCountOfVideos() {
            return countOfVideos;
        }

        public Integer getCountOfNextSteps() {
            return countOfNextSteps;
        }

        public Integer getCountOfNotes() {
            return countOfNotes;
        }

        public ProgressManageRelationships getRelationships() {
            return relationships;
        }
    }

    public static class ProgressManageRelationships implements Serializable {
        private List<ProgressManageNote> notes;

        public List<ProgressManageNote> getNotes() {
            return notes;
        }
    }

    /**
     * When and by whom an item was marked achieved.
     */
    public static class ProgressManageAchieved implements Serializable {
        private String date;
        private Long userId;
        private String userName;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public Long getUserId() {
            return userId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * An observation, comment or other note on an item; coels holds "stage-item" keys of the
     * characteristics of effective learning linked to it.
     */
    public static class ProgressManageNote implements Serializable {
        private String id;
        private String type;
        private String text;
        private String createdAt;
        private String isAddedByParent;
        private ArrayList<String> coels = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getIsAddedByParent() {
            return isAddedByParent;
        }

        public ArrayList<String> getCoels() {
            return coels;
        }
    }
}
