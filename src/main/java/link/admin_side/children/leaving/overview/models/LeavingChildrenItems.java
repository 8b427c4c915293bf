/*
 * Data model for the children-leaving overview, filled from JSON by Gson. A top-level item holds
 * one child, its parents, a single DepartedChild record, and a list of DepartedChildItem groups.
 * Each group pairs a room with two lists of DepartedChild entries. DepartedChild carries the
 * leaving date, the child's names and room, two signature entries and an admin entry, and a date
 * of birth. Its name getters capitalise on the way out, and its birth and age getters format the
 * raw date on demand. Every class is Serializable, so instances can be put into intent extras or
 * bundles.
 */
package link.admin_side.children.leaving.overview.models;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;
import link.general.models.BaseUser;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

import org.apache.commons.lang3.text.WordUtils;

@SuppressWarnings("unused")
public class LeavingChildrenItems implements Serializable {
    private BaseChild child;
    private List<DepartedChildItem> departed;
    private List<BaseUser> parents;
    /**
     * A single DepartedChild, reusing the nested type at the top level, alongside the grouped
     * lists in departed.
     */
    @SuppressWarnings("RedundantSuppression")
    private DepartedChildItem.DepartedChild record;

    public List<DepartedChildItem> getDeparted() {
        return departed;
    }

    public List<BaseUser> getParents() {
        return parents;
    }

    public BaseChild getChild() {
        return child;
    }

    public DepartedChildItem.DepartedChild getRecord() {
        return record;
    }

    public void setDeparted(List<DepartedChildItem> departed) {
        this.departed = departed;
    }

    public void setParents(List<BaseUser> parents) {
        this.parents = parents;
    }

    public void setRecord(DepartedChildItem.DepartedChild record) {
        this.record = record;
    }

    public void setChild(BaseChild child) {
        this.child = child;
    }

    /**
     * Groups leaving records under one room; both lists hold the same DepartedChild type and
     * differ only in the JSON key they come from.
     */
    @SuppressWarnings("RedundantSuppression")
    public static class DepartedChildItem implements Serializable {
        private List<DepartedChild> children;
        /**
         * Gson fills this list from the JSON key "departed", so the Java name departedParent never
         * appears in the payload.
         */
        @SerializedName("departed")
        private List<DepartedChild> departedParent;
        private BaseRoom room;

        public BaseRoom getRoom() {
            return room;
        }

        public List<DepartedChild> getChildren() {
            return children;
        }

        public List<DepartedChild> getDepartedParent() {
            return departedParent;
        }

        /**
         * Only the child fields, the date of birth and the two signature images have setters; all
         * other fields are set only by deserialisation.
         */
        @SuppressWarnings("RedundantSuppression")
        public static class DepartedChild implements Serializable {
            private String added;
            private String admin_datetime;
            private String admin_id;
            private String admin_image;
            private String admin_name;
            private String id;
            private String date_leaving;
            private String chid;
            private String child_id;
            private String image;
            private String first_name;
            private String last_name;
            private String room_name;
            private String room;
            private String sig_1_datetime;
            private String sig_1_image;
            private String sig_1_name;
            private String sig_2_datetime;
            private String sig_2_image;
            private String sig_2_name;
            /**
             * Gson reads either "dob" or "birthday" into this field and writes it back as "dob",
             * so both payload shapes land in the same getters below.
             */
            @SerializedName(alternate = "birthday", value = "dob")
            private String dob;

            public String getRoom_name() {
                return room_name;
            }

            public String getChild_id() {
                return child_id;
            }

            /**
             * WordUtils.capitalize upper-cases the first letter of each whitespace-separated word
             * and leaves the rest unchanged, so "anna marie" becomes "Anna Marie"; a null name
             * stays null. The stored value keeps its raw case.
             */
            public String getFirst_name() {
                return WordUtils.capitalize(first_name);
            }

            public String getLast_name() {
                return WordUtils.capitalize(last_name);
            }

            public String getImage() {
                return image;
            }

            public String getRoom() {
                return room;
            }

            public String getId() {
                return id;
            }

            public String getDate_leaving() {
                return date_leaving;
            }

            public String getChid() {
                return chid;
            }

            public String getSig_1_name() {
                return sig_1_name;
            }

            public String getSig_1_image() {
                return sig_1_image;
            }

            /**
             * Replaces the stored first signature image; the name and datetime of that signature
             * can only come from deserialisation.
             */
            public void setSig_1_image(String sig_1_image) {
                this.sig_1_image = sig_1_image;
            }

            public String getSig_1_datetime() {
                return sig_1_datetime;
            }

            public String getSig_2_name() {
                return sig_2_name;
            }

            public String getSig_2_image() {
                return sig_2_image;
            }

            public void setSig_2_image(String sig_2_image) {
                this.sig_2_image = sig_2_image;
            }

            public String getSig_2_datetime() {
                return sig_2_datetime;
            }

            public String getAdmin_name() {
                return admin_name;
            }

            public String getAdmin_image() {
                return admin_image;
            }

            public String getAdmin_datetime() {
                return admin_datetime;
            }

            public String getAdmin_id() {
                return admin_id;
            }

            public String getAdded() {
                return added;
            }

            public void setChild_id(String child_id) {
                this.child_id = child_id;
            }

            public void setFirst_name(String first_name) {
                this.first_name = first_name;
            }

            public void setLast_name(String last_name) {
                this.last_name = last_name;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setRoom(String room) {
                this.room = room;
            }

            public void setRoom_name(String room_name) {
                this.room_name = room_name;
            }

            public String getDob() {
                return dob;
            }

            public void setDob(String dob) {
                this.dob = dob;
            }

            /**
             * A null or empty dob returns "" before DateFormat is built, so a missing birth date
             * shows as blank instead of reaching the parser.
             */
            public String getBirthFormatted() {
                if (TextUtils.isEmpty(dob)) {
                    return "";
                }
                return new DateFormat(dob).getCurrentDateFormat();
            }

            /**
             * Builds "<age> <word>", where DateUtils.getAge computes the number from dob and the
             * word comes from the R.plurals.Months_type resource, chosen by that same number. An
             * age of 1 picks the resource's singular form, and other counts follow the locale's
             * plural rules. A missing dob gives "".
             */
            public String getAgeFormatted(Context context) {
                if (TextUtils.isEmpty(dob)) {
                    return "";
                }
                int age = DateUtils.getAge(dob);
                return age + " " + context.getResources()
                                          .getQuantityString(R.plurals.Months_type, age);
            }
        }
    }
}
