package link.parent_side.manage.data;

import java.io.Serializable;

/**
 * The "result" object of the parent admin:getAdminById reply. The main menu reads only the
 * parent's image, which it stores with the saved account row.
 */
public class ParentInfoModel implements Serializable {

    private ParentInfo parentInfo;

    public ParentInfo getParentInfo() {
        return parentInfo;
    }

    public static class ParentInfo implements Serializable {

        private String image;

        public String getImage() {
            return image;
        }
    }
}
