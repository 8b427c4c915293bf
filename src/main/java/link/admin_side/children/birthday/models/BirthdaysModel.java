/*
 * Gson target for the birthdays reply. result maps month keys, kept in their JSON order, to a
 * month label and that month's children. Each child extends BaseChild with its age at the next
 * birthday.
 */
package link.admin_side.children.birthday.models;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

import link.general.models.BaseChild;

public class BirthdaysModel implements Serializable {
    public LinkedHashMap<String, BirthItemModel> result;

    public static class BirthItemModel {
         public String month;
         public List<BirthItem> birth;
    }

    public static class BirthItem extends BaseChild {

        private String age_next_birthday;

        public String getAge_next_birthday() {
            return age_next_birthday;
        }



    }
}
