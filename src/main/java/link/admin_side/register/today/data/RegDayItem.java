/*
 * Holds register data deserialised by Gson. RegThisDay describes one child's entry: identity,
 * parents, room, photo and two session maps keyed by string.
 */
package link.admin_side.register.today.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.text.WordUtils;

public class RegDayItem implements Serializable {
    public HashMap<String, RegThisDay> needSetup;

    /**
     * One child's entry; the public fields are filled directly from the JSON.
     */
    public static class RegThisDay implements Serializable {

        public String age;
        public String childId;
        public String dateOfBirth;
        public String first_name;
        public String last_name;
        private String childFNLN;
        public String parent1;
        public String parent2;
        public String registerId;
        public LinkedHashMap<String, String> session1;
        public LinkedHashMap<String, String> session2;
        public String roomId;
        public String roomTitle;
        public String photoPath;

        /**
         * Uses the stored full name when it is non-empty, else first and last name joined by a
         * space, then capitalises each word: "anna smith" becomes "Anna Smith".
         */
        public String getChildFNLN() {
            return WordUtils.capitalize(!TextUtils.isEmpty(childFNLN) ? this.childFNLN : this.first_name + " " + this.last_name);
        }

        public void setChildFNLN(String childFNLN) {
            this.childFNLN = childFNLN;
        }
    }

}
