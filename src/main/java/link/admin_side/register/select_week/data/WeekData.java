/*
 * Gson model of a week's register: active and archived child lists, each child with ids, names,
 * room, image, week, approval and hours flags, and one Day entry per weekday keyed by its English
 * name. All types are Serializable, so they can travel in Bundles and Intents.
 */
package link.admin_side.register.select_week.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class WeekData implements Serializable {

    @SerializedName("child")
    public List<Children> childActive;

    @SerializedName("child_archive")
    public List<Children> childArchive;

    public static class Children implements Serializable {

        public String id;
        private String first_name;
        private String last_name;
        private String room_name;
        private String image;
        public String week;
        public String register_id;
        public String confirmHours;


        /**
         * Filled from "parentAccept" or from any of "parent_1" to "parent_5", whichever appears in
         * the JSON; if several appear, Gson keeps the last one read.
         */
        @SerializedName(value="parentAccept", alternate = {"parent_1","parent_2","parent_3","parent_4","parent_5"})
        public String parentAccept;


        @SerializedName("Monday")
        public Day monday;

        @SerializedName("Tuesday")
        public Day tuesday;

        @SerializedName("Wednesday")
        public Day wednesday;

        @SerializedName("Thursday")
        public Day thursday;

        @SerializedName("Friday")
        public Day friday;

        @SerializedName("Saturday")
        public Day saturday;

        @SerializedName("Sunday")
        public Day sunday;

        public Children() {
        }

        public Children(String id, String first_name, String last_name, String register_id, String week) {
            this.id = id;
            this.first_name = first_name;
            this.last_name = last_name;
            this.week = week;
            this.register_id = register_id;

        }

        /**
         * Names come back with each word's first letter upper-cased by WordUtils; null stays null.
         */
        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public String getImage() {
            return image;
        }

        /**
         * Accepted only for non-empty text other than "0" and the word null in any case; e.g. "1"
         * is accepted and "NULL" is not.
         */
        public boolean isParentAccepted(){
            return !TextUtils.isEmpty(parentAccept)
                    && !parentAccept.equalsIgnoreCase("null")
                    && !parentAccept.equals("0");
        }

        /**
         * Confirmed for any non-empty text except "0"; unlike isParentAccepted, the text "null"
         * counts as confirmed.
         */
        public boolean isHoursConfirmed(){
            return !TextUtils.isEmpty(confirmHours)
                    && !confirmHours.equals("0");
        }
    }


    /**
     * One weekday's entry, with every value kept as a JSON string.
     */
    public static class Day implements Serializable {

        public String date;
        public String day;
        public String sum1;
        public String s11;
        public String s12;
        public String sum2;
        public String s21;
        public String s22;
        public String notes;


    }
}
