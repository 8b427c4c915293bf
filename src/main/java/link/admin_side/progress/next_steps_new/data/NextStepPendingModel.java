package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;

/**
 * One child and the next steps its parents have suggested and that wait for approval.
 */
public class NextStepPendingModel implements Serializable {

    private BaseChild<BaseRelationshipsRoom> child;
    private List<NextStepsPending> pendingNextSteps;

    public BaseChild<BaseRelationshipsRoom> getChild() {
        return child;
    }

    public List<NextStepsPending> getPendingNextSteps() {
        return pendingNextSteps;
    }

    /**
     * A pending next step; the same shape is sent back to save_pending_next_steps, with the
     * progress item paths chosen for it.
     */
    public static class NextStepsPending implements Serializable {
        private String id;
        private String childId;
        private String text;
        private String date;
        private List<String> progressItemsPaths;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getChildId() {
            return childId;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<String> getProgressItemsPaths() {
            return progressItemsPaths;
        }

        public void setProgressItemsPaths(List<String> progressItemsPaths) {
            this.progressItemsPaths = progressItemsPaths;
        }
    }
}
