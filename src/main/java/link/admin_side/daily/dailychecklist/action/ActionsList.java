package link.admin_side.daily.dailychecklist.action;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the daily checklist actions, each with the risk area it belongs to and its count
 * of notes.
 */
public class ActionsList implements Serializable {

    private List<ActionItem> actions;

    public List<ActionItem> getActions() {
        return actions;
    }

    public static class ActionItem implements Serializable {
        public String id;
        public String actionname;
        public String area_id;
        public String areaname;
        public String notes;
    }
}
