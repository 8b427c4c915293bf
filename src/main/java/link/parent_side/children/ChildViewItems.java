package link.parent_side.children;

import java.io.Serializable;
import java.util.List;

import link.admin_side.children.data.Child;

/**
 * The parent's children with their full records, as the parent child view reads them.
 */
public class ChildViewItems implements Serializable {
    public List<ParentChild> result;

    /**
     * One child's record and the extra profile fields the setting added.
     */
    public static class ParentChild extends Child implements Serializable {
        public List<ProfileItem> childProfile;
    }

    /**
     * One extra profile field: its key, its label and its value.
     */
    public static class ProfileItem implements Serializable {
        public String idname;
        public String title;
        public String title2_itemdata;
    }
}
