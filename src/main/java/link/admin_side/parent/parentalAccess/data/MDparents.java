package link.admin_side.parent.parentalAccess.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The access options of a child's two parents, handed whole to each section of the parental
 * access screen: entry 0 belongs to the first parent, entry 1 to the second.
 */
public class MDparents implements Serializable {

    private ArrayList<Options> options;

    public ArrayList<Options> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Options> options) {
        this.options = options;
    }
}
