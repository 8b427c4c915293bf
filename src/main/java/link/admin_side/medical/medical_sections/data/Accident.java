/*
 * Data model for an accidents response, with two lists of the same item type mapped by Gson from
 * the locationview and accidents keys. Each item extends the shared accident record with the
 * child's id, names, room and image. Its name getters capitalise each word and return null when
 * the stored name is null.
 */
package link.admin_side.medical.medical_sections.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.overview.view.AMICs;

import org.apache.commons.lang3.text.WordUtils;

public class Accident implements Serializable {

    @SerializedName("locationview")
    public List<AccidentItem> locationview;

    @SerializedName("accidents")
    public List<AccidentItem> accidentItems;

    public static class AccidentItem extends AMICs.Accident{
        public String chid;
        private String first_name;
        private String last_name;

        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        public String room_id;
        public String room_title;
        public String image;


    }
}
