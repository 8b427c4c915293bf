/*
 * Holds the reply of the new-dialog request, which comes in one of two shapes: rooms that nest
 * parents, which nest their children, beside a list of admins; or a bare result list of admins.
 * Every nested type implements Serializable as well, so the whole model, lists included, can be
 * serialized in one piece. Only setAdmins writes a field from outside. The getters hand back the
 * stored lists themselves, so changing them changes the model.
 */
package link.admin_side.parent.private_msg.models;

import java.io.Serializable;
import java.util.List;

/**
 * The people a new private message can go to (pm:newDialog). The admin side gets rooms with their
 * parents and the admins; the parent side gets its admins as result, which the screens copy into
 * admins.
 */
public class PrivateMsgManageModel implements Serializable {

    private List<PrivateMsgRoom> rooms;
    private List<PrivateMsgAdmin> admins;
    /**
     * Same element type as admins, so a screen can pass this list straight to setAdmins without
     * converting it.
     */
    private List<PrivateMsgAdmin> result;

    public List<PrivateMsgRoom> getRooms() {
        return rooms;
    }

    public List<PrivateMsgAdmin> getAdmins() {
        return admins;
    }

    /**
     * Replaces the reference, so a later getAdmins returns the very list passed in.
     */
    public void setAdmins(List<PrivateMsgAdmin> admins) {
        this.admins = admins;
    }

    public List<PrivateMsgAdmin> getResult() {
        return result;
    }

    public static class PrivateMsgRoom implements Serializable {
        private String title;
        private String image;
        private List<PrivateMsgParent> parents;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public List<PrivateMsgParent> getParents() {
            return parents;
        }

        public static class PrivateMsgParent implements Serializable {
            private String uid;
            private String first_name;
            private String last_name;
            private String image;
            private List<PrivateMsgChild> children;

            public String getUid() {
                return uid;
            }

            public String getFirst_name() {
                return first_name;
            }

            public String getLast_name() {
                return last_name;
            }

            public String getImage() {
                return image;
            }

            public List<PrivateMsgChild> getChildren() {
                return children;
            }
        }

        /**
         * Carries only names: no uid and no image.
         */
        public static class PrivateMsgChild implements Serializable {
            private String first_name;
            private String last_name;

            public String getFirst_name() {
                return first_name;
            }

            public String getLast_name() {
                return last_name;
            }
        }
    }

    /**
     * Has the same four fields as PrivateMsgParent minus children, but is a separate type, so
     * admin and parent lists cannot be mixed without converting.
     */
    public static class PrivateMsgAdmin implements Serializable {
        private String uid;
        private String first_name;
        private String last_name;
        private String image;

        public String getUid() {
            return uid;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getImage() {
            return image;
        }
    }
}
