package link.admin_side.children.data;

import java.io.Serializable;
import java.util.List;

/**
 * One list of children as the server sends it (result_active, result_archive, ...).
 */
public class Children implements Serializable {

    private List<Child> child_list;

    public List<Child> getChildList() {
        return child_list;
    }

    public void setChild_list(List<Child> child_list) {
        this.child_list = child_list;
    }
}
