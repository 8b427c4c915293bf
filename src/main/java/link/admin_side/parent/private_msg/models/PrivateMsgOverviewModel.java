package link.admin_side.parent.private_msg.models;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import link.babysdays.R;
import link.general.models.SortingType;

/**
 * The "result" of the pm:main reply: one conversation per correspondent, keyed by the
 * correspondent's id, each with the correspondent and the dialogs (rows) held with them.
 */
public class PrivateMsgOverviewModel implements Serializable {

    private Map<String, PrivateMsgItem> result;

    public Map<String, PrivateMsgItem> getResult() {
        return result;
    }

    /**
     * Picks a comparator from the string-resource id of the sorting type; unknown ids sort by first
     * name ascending. Names are compared without case.
     */
    public static Comparator<PrivateMsgItem> getComparator(SortingType sortingType) {
        switch (sortingType.getId()) {
            case R.string.helper_firstNameDesc:
                return (x, y) -> y.getAdmin().getFirst_name().compareToIgnoreCase(x.getAdmin().getFirst_name());
            case R.string.helper_lastNameAsc:
                return (x, y) -> x.getAdmin().getLast_name().compareToIgnoreCase(y.getAdmin().getLast_name());
            case R.string.helper_lastNameDesc:
                return (x, y) -> y.getAdmin().getLast_name().compareToIgnoreCase(x.getAdmin().getLast_name());
            case R.string.helper_firstNameAsc:
            default:
                return (x, y) -> x.getAdmin().getFirst_name().compareToIgnoreCase(y.getAdmin().getFirst_name());
        }
    }

    public static class PrivateMsgItem implements Serializable {
        /**
         * Not sent inside the item: the overview sets it from the item's key in the result map.
         */
        private String id;
        private AdminBean admin;
        private List<RowsBean> rows;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public AdminBean getAdmin() {
            return admin;
        }

        public List<RowsBean> getRows() {
            return rows;
        }
    }

    /**
     * The correspondent: a parent (with the children linked to them) or an admin.
     */
    public static class AdminBean implements Serializable {
        private String first_name;
        private String last_name;
        private String image;
        private List<ChildrenBean> children;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getImage() {
            return image;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }
    }

    public static class ChildrenBean implements Serializable {
        private String first_name;
        private String last_name;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }
    }

    /**
     * One dialog: its id, title, the time of its last comment, and newMsg "1" while it holds
     * messages not read yet.
     */
    public static class RowsBean implements Serializable {
        private String id;
        private String title;
        private String datetime;
        private String newMsg;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getNewMsg() {
            return newMsg;
        }
    }
}
