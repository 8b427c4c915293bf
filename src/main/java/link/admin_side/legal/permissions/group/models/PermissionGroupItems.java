package link.admin_side.legal.permissions.group.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;

/**
 * Gson-mapped list of permission or policy groups. The list can be null when its key is absent.
 */
public class PermissionGroupItems implements Serializable {

    @SerializedName("group_list")
    public List<PermissionGroupItem> groupItemList;

    /**
     * Title descending for helper_titleDesc, otherwise title ascending; a null title sorts as "".
     */
    public static Comparator<PermissionGroupItem> getComparator(SortingType sortingType) {
        Comparator<PermissionGroupItem> byTitle = (left, right) ->
                (left.getTitle() != null ? left.getTitle() : "").compareToIgnoreCase(right.getTitle() != null ? right.getTitle() : "");
        if (sortingType != null && sortingType.getId() == R.string.helper_titleDesc) {
            return byTitle.reversed();
        }
        return byTitle;
    }

    /**
     * counter is the number of children the group is assigned to.
     */
    public static class PermissionGroupItem implements Serializable {
        private String id;
        private String title;
        private String counter;
        private String total;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCounter() {
            return counter;
        }

        public String getTotal() {
            return total;
        }
    }
}
