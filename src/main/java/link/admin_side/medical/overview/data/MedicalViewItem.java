/*
 * Holds the parsed medication overview: Gson fills medicationList from the "MedicationOverview"
 * JSON array, and each Medication carries one child's details as plain strings. The two name
 * getters capitalise on read, so the stored values keep the casing they arrived with.
 */
package link.admin_side.medical.overview.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class MedicalViewItem implements Serializable {
    @SerializedName("MedicationOverview")
    public List<Medication> medicationList;

    public class Medication implements Serializable {
        private String first_name;
        public String room_id;
        public String id;
        public String room_title;
        private String last_name;
        public String birth;
        public String age_in_months;
        public String vaccinations_status;
        public String photograph;
        public String concerns;
        public String medication;
        public String last_accident;
        public String signed;

        /**
         * WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
         * leaves the rest, so "anna marie" reads as "Anna Marie"; null stays null.
         */
        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }
    }
}
