package link.admin_side.staff.administartors;

import java.io.Serializable;
import java.util.List;

/**
 * Administrators list used by the admin selector (feed filter, private messages): the "data" list
 * of the reply, one item per administrator.
 */
public class AdminModelTemp implements Serializable {

    public List<AdminModelTempItem> data;

    public static class AdminModelTempItem implements Serializable {
        public String id;
        public String first_name;
        public String last_name;
        public String image;
    }
}
