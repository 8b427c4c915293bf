package link.admin_side.progress.progress_new.data;

import java.io.Serializable;

import link.general.models.BaseChild;
import link.general.models.BaseRoom;

/**
 * A child in the progress lists: the base child fields plus its room and its progress metadata
 * (how many observations parents have suggested).
 */
public class ProgressChild extends BaseChild<ProgressChild.ProgressChildRelationships> implements Serializable {

    public static class ProgressChildRelationships implements Serializable {
        private BaseRoom room;
        private ProgressOverviewModel.ProgressOverviewMetaData childProgressMeta = new ProgressOverviewModel.ProgressOverviewMetaData();

        public BaseRoom getRoom() {
            return room;
        }

        public void setRoom(BaseRoom room) {
            this.room = room;
        }

        public ProgressOverviewModel.ProgressOverviewMetaData getChildProgressMeta() {
            return childProgressMeta;
        }

        public void setChildProgressMeta(ProgressOverviewModel.ProgressOverviewMetaData childProgressMeta) {
            this.childProgressMeta = childProgressMeta;
        }
    }
}
