package link.admin_side.medical.vaccination.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one child's vaccination status: the child, and each vaccination with the record
 * of when it was given, if it was.
 */
public class StatusVaccinationModelsDto implements Serializable {

    @SerializedName("child")
    public ChildItemDto childItemDto;

    @SerializedName("data")
    public List<VaccinationModelItemDto> vaccinations;

    public static class ChildItemDto implements Serializable {
        public String first_name;
        public String last_name;
        public String birth;
        public String image;
        public String title;
    }

    /**
     * One vaccination: its name, what it protects against, the age it is due at (in weeks and as
     * text) and the child's record of it (null when not vaccinated).
     */
    public static class VaccinationModelItemDto implements Serializable {
        private String id;
        private String name;
        private String prevents;
        private String from_weeks;
        private String from_text;
        private VaccineDto vaccine;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrevents() {
            return prevents;
        }

        public String getFrom_weeks() {
            return from_weeks;
        }

        public String getFrom_text() {
            return from_text;
        }

        public VaccineDto getVaccine() {
            return vaccine;
        }
    }

    /**
     * When the vaccine was given, and whether before the child joined the setting ("1").
     */
    public static class VaccineDto implements Serializable {
        private String date_added;
        private String before_setting;

        public String getDate_added() {
            return date_added;
        }

        public String getBefore_setting() {
            return before_setting;
        }
    }
}
