/*
 * Holds a list of users and hands out their names with the first letter of each
 * whitespace-separated word upper-cased by WordUtils. toString and getFullName both join first and
 * last name with a single space.
 */
package link.parent_side.medical.model;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class UsersItems {
    public List<UsersItem> result;

    public class UsersItem{
        private String first_name;
        private String last_name;
        public String uid;

        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        @Override
        public String toString() {
            return  getFirst_name()+" "+getLast_name() ;
        }

        public String getFullName(){
            return  String.format("%1$s %2$s", getFirst_name(), getLast_name() );
        }
    }
}
