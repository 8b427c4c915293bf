/*
 * A serializable list of selected actions, each with an id, name and notes and shown by its name;
 * gson fills it from JSON, and it is passed on as an intent extra.
 */
package link.admin_side.daily.dailychecklist.risks;

import java.io.Serializable;
import java.util.ArrayList;

public class ListActionSelect extends ArrayList<ListActionSelect.AreaItemSelected> implements Serializable {

    public class AreaItemSelected implements Serializable {
        public String id;
        public String name;
        public String notes;

        @Override
        public String toString() {
            return name;
        }
    }
}
