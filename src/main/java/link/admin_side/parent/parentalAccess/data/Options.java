/*
 * Serializable holder for a parent account's name and contact details and a nested block of
 * per-section access options, all kept as strings. The SerializedName annotation shows the fields
 * are filled by Gson. Getters return the stored values unchanged, except first and last name,
 * which are capitalised with WordUtils on every read. InnerOptions has a getter for each option
 * and setters for only some of them.
 */
package link.admin_side.parent.parentalAccess.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.text.WordUtils;

public class Options implements Serializable {
    /**
     * Holds the nested options block; it stays null when the source data has no such block.
     */
    private InnerOptions options;
    private String username;
    private String first_name;
    private String last_name;
    private String email;
    private String current;

    public InnerOptions getOptions() {
        return options;
    }

    public String getUsername() {
        return username;
    }

    public String getFirst_name() {
        // WordUtils.capitalize uppercases the first letter of each whitespace-separated word and
        // leaves the other letters alone: "mary ann" gives "Mary Ann", "mcDONALD" gives
        // "McDONALD", and null stays null.
        return WordUtils.capitalize(first_name);
    }

    public String getLast_name() {
        return WordUtils.capitalize(last_name);
    }


    public String getEmail() {
        return email;
    }

    public String getCurrent() {
        return current;
    }

    /**
     * Option values are not parsed here, so callers must compare the raw strings themselves.
     */
    public static class InnerOptions implements Serializable {

        private String diaries;
        private String status;
        private String password;
        private String password2;
        private String checkbox;
        private String progress;
        private String observations;
        private String nextsteps;
        private String policies;
        private String permissions;
        private String gallery;
        private String medical;
        private String register;
        private String bookkeeping;
        private String communicate;
        private String meal_planning;
        private String questionnaires;
        private String nappies;
        private String short_term_planning;
        private String contracts;
        private String risk_assessments;
        private String bottles;
        private String sleeps;
        private String notes;
        private String calendar;
        /**
         * Maps the JSON key "livefeed" onto this camel-case field; without the annotation, Gson's
         * default naming would look for "liveFeed".
         */
        @SerializedName("livefeed")
        private String liveFeed;
        private String suncream;
        private String starting;
        private String general_signature;
        private String temperatures;
        /**
         * With no annotation, Gson's default naming expects the key spelled exactly "localAuth".
         */
        private String localAuth;

        public String getPassword() {
            return password;
        }

        public String getPassword2() {
            return password2;
        }

        public String getCheckbox() {
            return checkbox;
        }

        public String getStatus() {
            return status;
        }

        public String getDiaries() {
            return diaries;
        }

        public String getProgress() {
            return progress;
        }

        /**
         * The getter name differs from the field name observations; Gson maps by field name, so
         * the field must keep its name even if the getter is renamed.
         */
        public String getObservation() {
            return observations;
        }

        public String getNextsteps() {
            return nextsteps;
        }

        public String getPolicies() {
            return policies;
        }

        public String getPermissions() {
            return permissions;
        }

        public String getGallery() {
            return gallery;
        }

        public String getMedical() {
            return medical;
        }

        public String getRegister() {
            return register;
        }

        public String getBookkeeping() {
            return bookkeeping;
        }

        public String getCommunicate() {
            return communicate;
        }

        public String getMeal_planning() {
            return meal_planning;
        }

        public String getQuestionnaires() {
            return questionnaires;
        }

        public String getNappies() {
            return nappies;
        }

        public String getShort_term_planning() {
            return short_term_planning;
        }

        public String getContracts() {
            return contracts;
        }

        public String getRisk_assessments() {
            return risk_assessments;
        }

        /**
         * Like getSleeping and getDaily_notes below, this getter exposes a field with a different
         * name (bottles, sleeps, notes); renaming those fields would change which JSON keys they
         * read.
         */
        public String getBottle_feeds() {
            return bottles;
        }

        public void setBottle_feeds(String bottles) {
            this.bottles = bottles;
        }

        public String getSleeping() {
            return sleeps;
        }

        public void setSleeping(String sleeps) {
            this.sleeps = sleeps;
        }

        public String getDaily_notes() {
            return notes;
        }

        public void setDaily_notes(String notes) {
            this.notes = notes;
        }

        public String getCalendar() {
            return calendar;
        }

        public void setCalendar(String calendar) {
            this.calendar = calendar;
        }

        public String getLiveFeed() {
            return liveFeed;
        }

        public void setLiveFeed(String liveFeed) {
            this.liveFeed = liveFeed;
        }

        public String getSuncream() {
            return suncream;
        }

        public void setSuncream(String suncream) {
            this.suncream = suncream;
        }

        public String getStarting() {
            return starting;
        }

        public void setStarting(String starting) {
            this.starting = starting;
        }

        public String getTemperatures() {
            return temperatures;
        }

        public void setTemperatures(String temperatures) {
            this.temperatures = temperatures;
        }

        public String getGeneral_signature() {
            return general_signature;
        }

        public void setGeneral_signature(String general_signature) {
            this.general_signature = general_signature;
        }

        public String getLocalAuth() {
            return localAuth;
        }
    }
}
