/*
 * Gson-mapped wrapper whose "data" array becomes a list of vaccination definitions, each an inner
 * Serializable object that keeps every field as a string. getComparator orders those definitions
 * either by from_weeks parsed as a whole number or by name. The edit screen receives one item
 * through an Intent extra and reads its required, gender, from_text and prevents values to
 * pre-fill its form.
 */
package link.admin_side.medical.vaccination.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;

public class VaccinationModelsDto {

    /**
     * The JSON key "data" fills this list; if the key is absent Gson leaves the field null.
     */
    @SerializedName("data")
    private List<VaccinationModelItemDto> vaccinations;

    public List<VaccinationModelItemDto> getVaccinations() {
        return vaccinations;
    }

    public void setVaccinations(List<VaccinationModelItemDto> vaccinations) {
        this.vaccinations = vaccinations;
    }

    public static Comparator<VaccinationModelItemDto> getComparator(SortingType sortingType) {

        switch (sortingType.getId()) {
            // from_weeks is parsed with Long.parseLong, so order is numeric ("9" before "10")
            // rather than by text; a value that is not a plain integer makes parseLong throw
            // NumberFormatException.
            case R.string.helper_ageAsc:
                return (vaccinationsDto1, vaccinationsDto2) -> Long.compare(Long.parseLong(vaccinationsDto1.from_weeks),
                        Long.parseLong(vaccinationsDto2.from_weeks));

            case R.string.helper_ageDesc:
                return (vaccinationsDto1, vaccinationsDto2) -> Long.compare(Long.parseLong(vaccinationsDto2.from_weeks),
                        Long.parseLong(vaccinationsDto1.from_weeks));

            // Title order compares name with String.compareTo, which is case-sensitive.
            case R.string.helper_titleAsc:
                return (vaccinationsDto1, vaccinationsDto2) -> vaccinationsDto1.name.compareTo(vaccinationsDto2.name);

            case R.string.helper_titleDesc:
                return (vaccinationsDto1, vaccinationsDto2) -> vaccinationsDto2.name.compareTo(vaccinationsDto1.name);

            // Unknown sorting ids fall back to title ascending.
            default:
                return (vaccinationsDto1, vaccinationsDto2) -> vaccinationsDto1.name.compareTo(vaccinationsDto2.name);
        }
    }

    /**
     * Every field is a string, including flags and numbers; the edit screen treats required "1" as
     * checked and gender "0" as boy, "1" as girl and any other value as both.
     */
    public class VaccinationModelItemDto implements Serializable {

        private String id;
        private String idInner;
        private String name;
        private String description;
        /**
         * Sort key for the age comparators, which parse it as a whole number.
         */
        private String from_weeks;
        /**
         * The edit screen shows this text in its age-due field and later splits it at a space into
         * number and unit.
         */
        private String from_text;
        private String to_weeks;
        private String to_text;
        private String required;
        private String gender;
        private String prevents;
        private String deleted;
        private String from_type;
        private String from_val;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFrom_weeks() {
            return from_weeks;
        }

        public void setFrom_weeks(String from_weeks) {
            this.from_weeks = from_weeks;
        }

        public String getFrom_text() {
            return from_text;
        }

        public void setFrom_text(String from_text) {
            this.from_text = from_text;
        }

        public String getTo_weeks() {
            return to_weeks;
        }

        public void setTo_weeks(String to_weeks) {
            this.to_weeks = to_weeks;
        }

        public String getTo_text() {
            return to_text;
        }

        public void setTo_text(String to_text) {
            this.to_text = to_text;
        }

        public String getRequired() {
            return required;
        }

        public void setRequired(String required) {
            this.required = required;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPrevents() {
            return prevents;
        }

        public void setPrevents(String prevents) {
            this.prevents = prevents;
        }

        public String getDeleted() {
            return deleted;
        }

        public void setDeleted(String deleted) {
            this.deleted = deleted;
        }

        public String getFrom_type() {
            return from_type;
        }

        public void setFrom_type(String from_type) {
            this.from_type = from_type;
        }

        public String getFrom_val() {
            return from_val;
        }

        public void setFrom_val(String from_val) {
            this.from_val = from_val;
        }

        public String getIdInner() {
            return idInner;
        }

        public void setIdInner(String idInner) {
            this.idInner = idInner;
        }
    }
}
