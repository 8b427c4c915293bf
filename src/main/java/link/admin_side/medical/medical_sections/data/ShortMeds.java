/*
 * Data model for short-term medication records. The annotation maps the JSON key short to
 * shortItems, because short is a Java keyword and cannot name a field. Each ShortMedItem extends
 * the shared medication record with the child's id, names, room and image. Its name getters
 * capitalise each word of the stored name.
 */
package link.admin_side.medical.medical_sections.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.overview.view.AMICs;

import org.apache.commons.lang3.text.WordUtils;

public class ShortMeds implements Serializable {

    @SerializedName("short")
    public List<ShortMedItem> shortItems;

    public static class ShortMedItem extends AMICs.Medication{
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
