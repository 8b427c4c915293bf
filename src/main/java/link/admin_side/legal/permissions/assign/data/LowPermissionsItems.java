package link.admin_side.legal.permissions.assign.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-mapped payload of one saved assignment: the items ticked per category, as permissions or
 * policies, and the child's parents who can sign. The lists can be null when their keys are absent.
 */
public class LowPermissionsItems implements Serializable {

    @SerializedName("permissions")
    private List<LowPermissionItem> permissions;
    @SerializedName("policies")
    private List<LowPermissionItem> policies;
    @SerializedName("parents")
    private List<ParentItem> parents;

    /**
     * isPolicies picks the policies list, otherwise the permissions list.
     */
    public List<LowPermissionItem> getPermissions(boolean isPolicies) {
        return isPolicies ? policies : permissions;
    }

    public List<ParentItem> getParents() {
        return parents;
    }

    /**
     * One category with the items ticked in it.
     */
    public static class LowPermissionItem implements Serializable {
        private String category;
        private String title;
        private String image;
        public List<LowPermissionItemPart> items;

        public String getCategory() {
            return category;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public static class LowPermissionItemPart implements Serializable {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    public static class ParentItem implements Serializable {
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }
}
