/*
 * Models the dose record of one medication as two sections of the same shape. The shortview and
 * longview sections each bundle the medication details, the doses given and two lists of
 * signatures. Gson annotations map some JSON keys onto differently named fields. The nested
 * classes only hold data, apart from name capitalization in MedicShort.
 */
package link.admin_side.medical.overview.view.record_dose;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class Doses implements Serializable {

    public ShortView shortview;
    public ShortView longview;

    public class ShortView implements Serializable {
        /**
         * The JSON key "medications" fills this field, so renaming either side breaks the mapping.
         */
        @SerializedName("medications")
        public MedicShort medicShort;
        public List<GivenDose> doses;
        public List<Signed> signed;
        public List<Signed> signed_complete;
    }

    public class MedicShort implements Serializable {

        public String name;
        public String code_batch;
        public String age_month;
        public String start_date;
        public String completion_date;
        public String completion_date_estimated;
        public String frequency_dose;
        public String dose;
        public String reason;

        /*
        *path to image if exsists
        * */
        public String medicationPhoto;

        public String room_id;
        public String room_title;
        public String chid;
        public String notes;
        public String treatment_routine;
        public String treatment_emergency;
        public String signed;
        public String permission_required;

        /*
        * training
        * */
        public String training_by;
        public String training_for;
        public String training_date;
        public String training_administrator;

        public String image;

        private String first_name;
        private String last_name;

        /**
         * Returns null when first_name is null; otherwise it upper-cases the first letter of each
         * word and leaves the rest, so "mary ann" becomes "Mary Ann".
         */
        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }
    }

    public class Signed implements Serializable {
        /**
         * The JSON key "uid" lands in parent_id.
         */
        @SerializedName("uid")
        public String parent_id;
        public String signature_name;
        public String timeSignature;
        public String dateSignature;
        public String signature_image;
    }

    /**
     * One recorded administration; date, time and dosage are kept as the raw strings received.
     */
    public class GivenDose implements Serializable {
        public String id;
        public String date;
        public String time;
        public String given_by;
        public String given_by_name;
        public String dosage_given;
        public String additional_notes;
    }


}
