/*
 * Holds a list of users, each with an id, an acl and name parts; the name getters return a
 * word-capitalized copy while the stored fields stay as received.
 */
package link.admin_side.medical.overview.view.add_med.model;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class MedUsersList implements Serializable {

    public List<MedUser> userlist;

    public static class MedUser implements Serializable {
        public String uid;
        private String first_name;
        private String last_name;
        public String acl;

        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        @Override
        public String toString() {
            return first_name + " " + last_name;
        }

        /**
         * Built from the capitalized getters, so "anna lee" and "smith" give "Anna Lee Smith",
         * while toString keeps the raw case.
         */
        public String getFullName(){
            return String.format("%1$s %2$s", getFirst_name(), getLast_name());
        }
    }


}
