package link.admin_side.diaries.view.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The characteristics of effective learning: a list of groups, each with its items, as read from
 * the bundled COEL file; Serializable because the whole list is handed to the COEL picker.
 */
public class DiariesCOEL extends ArrayList<DiariesCOEL.CoelGroup> implements Serializable {

    public static class CoelGroup implements Serializable {
        private String groupName;
        private List<Coelitem> items;

        public String getGroupName() {
            return groupName;
        }

        public List<Coelitem> getItems() {
            return items;
        }
    }

    public static class Coelitem implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
