/*
 * Gson model for one accident record, held by EditAccidentItem under accidentList; both classes
 * are Serializable, so they can travel in Intent extras.
 */
package link.admin_side.medical.medical_sections.accident.accidents.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.overview.view.record_dose.Doses;

import org.apache.commons.lang3.text.WordUtils;

public class EditAccidentItem implements Serializable {
    public AccIncItem accidentList;

    public static class AccIncItem implements Serializable {
        public String condition;
        public String action;
        public String title;
        public String record;
        public String date;
        public String time;
        public String age_month;
        public String image;
        /**
         * Private fields are filled by reflection and read only through getters; the two name
         * getters change the value on the way out.
         */
        private String first_name;
        private String last_name;
        public String dateOfBirth;
        private String location_name;
        public String location_id;
        public String room_title;
        public String room_id;
        public String room_name;
        public String bodymap;
        public String injury;
        public String mark_position;
        public String id;
        public String description;
        public String chid;
        @SerializedName("signed")
        public List<Doses.Signed> signed;

        public String getLocation_name(){
            return location_name;
        }

        /**
         * WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
         * leaves the rest unchanged, so "anna marie" becomes "Anna Marie"; null stays null.
         */
        public String getFirst_name(){
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name(){
            return WordUtils.capitalize(last_name);
        }

        public String getRoom_title(){
            return room_title;
        }
    }
}
