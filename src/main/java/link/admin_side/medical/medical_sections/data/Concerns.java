/*
 * Data model for a concerns response, with one list whose field carries no serialized-name
 * annotation. Each Concern extends the shared concern record with the child's id, names, room,
 * image and birth date. Its name getters capitalise each word of the stored name.
 */
package link.admin_side.medical.medical_sections.data;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.overview.view.AMICs;

import org.apache.commons.lang3.text.WordUtils;

public class Concerns  implements Serializable {

    public List<Concern> concerns;

    public static class Concern extends AMICs.Concern{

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
        public String birth;
    }
}
