package link.parent_side.register;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;

/**
 * The parent's children with the registers they still have to accept, as the server sends them
 * under "register" (and under result.registerList of child_register/main).
 */
public class RegParentItems implements Serializable {

    public List<RegParentItem> ActiveChildrenList = new ArrayList<>();
    public List<RegParentItem> NotActiveChildrenList = new ArrayList<>();

    /**
     * One child: its record, the month of its last register ("last", yyyy-MM...) and the registers
     * waiting for the parent.
     */
    public static class RegParentItem extends Child {

        public String last;
        public List<Object> registerList = new ArrayList<>();
    }
}
