package link.admin_side.legal.permissions.group.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-mapped payload of every category with its items, plus, when a group is edited, the group's
 * saved content. The lists can be null when their keys are absent.
 */
public class PermissionFullGroupItems implements Serializable {

    @SerializedName("categories")
    public List<PermissionFullGroupItem> fullGroupItemList;
    @SerializedName("group")
    public PermissionGroupInfo group;

    public static class PermissionFullGroupItem implements Serializable {
        private String id;
        private String category;
        private String title;
        private String image;
        private List<GroupItemCategory> items;

        public String getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public List<GroupItemCategory> getItems() {
            return items;
        }

        /**
         * One permission or policy item; check is the tick set on screen.
         */
        public static class GroupItemCategory implements Serializable {
            private String id;
            private String category;
            private String title;
            public boolean check;

            public String getId() {
                return id;
            }

            public String getCategory() {
                return category;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    /**
     * A saved group: for each category number, the ids of the items it holds.
     */
    public static class PermissionGroupInfo implements Serializable {
        private String id;
        private String title;
        private List<PermissionGroupInfoContent> content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<PermissionGroupInfoContent> getContent() {
            return content;
        }

        public static class PermissionGroupInfoContent implements Serializable {
            private String category_num;
            private List<Integer> items;

            public String getCategory_num() {
                return category_num;
            }

            public List<Integer> getItems() {
                return items;
            }
        }
    }
}
