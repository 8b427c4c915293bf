/*
 * Serializable shapes that Gson fills from a medical overview response: one child's details plus
 * lists of accidents, short and long medications, vaccinations and concerns. Field names, or their
 * @SerializedName values, must match the JSON keys. Every scalar value is kept as a string.
 */
package link.admin_side.medical.overview.view;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto;

import org.apache.commons.lang3.text.WordUtils;

public class AMICs implements Serializable {

    /**
     * A non-static inner class; the name fields hold the raw values and are capitalized word by
     * word only when read through the getters.
     */
    public class MedChild implements Serializable {
        private String first_name;
        private String last_name;
        public String id;
        public String birth;
        public String image;
        public String room_id;
        public String room_title;
        public String age_month;

        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }
    }

    public class AMIC implements Serializable {
        @SerializedName("child_info") public MedChild medChild;
        @SerializedName("accident") public List<Accident> accidents;
        @SerializedName("shortmedication") public List<Medication> shortMeds;
        @SerializedName("longmedication") public List<Medication> longMeds;
        @SerializedName("vaccinations") public List<StatusVaccinationModelsDto.VaccinationModelItemDto> vaccination;
        @SerializedName("concerns") public List<Concern> concerns;
    }

    /**
     * The root key AMICList maps to a single AMIC object, not to a list.
     */
    @SerializedName("AMICList") public AMIC amics;

    public static class Accident implements Serializable {
        public String id;
        public String title;
        public String date;
        /**
         * OverviewAccidentView reads record, signed and status as string codes: record "1" to "3",
         * signed "0" or "1", and status Active, Complete or Pending.
         */
        public String signed;
        public String status;
        public String description;
        public String record;
        public String created_by;
        public String can_edit;
    }

    public static class Medication implements Serializable {
        public String id;
        public String date;
        public String name;
        public String status;
        public String Last_Dose;
        public String cangive_dose;
        public String signed;
        public String doses;
        public String reason;
    }

    public static class Concern implements Serializable {
        public String id;
        public String title;
        public String description;
        public String created_by;
        public String date;

    }
}
