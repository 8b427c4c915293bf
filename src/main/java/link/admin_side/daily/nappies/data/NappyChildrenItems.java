package link.admin_side.daily.nappies.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;
import link.general.models.BaseRoom;

/**
 * Gson models of the nappies overview: each room with its children and their wet, soiled and dry
 * records of the day.
 */
public class NappyChildrenItems {

    public static class NappyChildrenItem {
        private BaseRoom room;
        private List<NappyChild> children;

        public BaseRoom getRoom() {
            return room;
        }

        public List<NappyChild> getChildren() {
            return children;
        }

        /**
         * Serializable so it can be passed in intents, as when the calendar screen is opened.
         */
        public static class NappyChild extends BaseChild implements Serializable {
            private List<ToiletingItem> wet;
            private List<ToiletingItem> soiled;
            private List<ToiletingItem> dry;

            public List<ToiletingItem> getWet() {
                return wet;
            }

            public List<ToiletingItem> getSoiled() {
                return soiled;
            }

            public List<ToiletingItem> getDry() {
                return dry;
            }
        }

        /**
         * One nappy record. The server groups records by type, so type is set by the screens
         * that merge the groups.
         */
        public static class ToiletingItem implements Serializable {
            private String id;
            private String time;
            private String type;
            private String note;
            private String userId;

            public String getId() {
                return id;
            }

            public String getTime() {
                return time;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public String getUserId() {
                return userId;
            }
        }
    }
}
