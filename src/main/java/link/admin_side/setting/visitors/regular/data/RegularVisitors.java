/*
 * Models the regular-visitor list parsed from JSON by Gson and supplies comparators for the
 * visitor sort options. The person who checked a visitor's ID arrives as a loosely typed value,
 * either a plain string or a JSON object. The getters inspect its runtime type before reading uid,
 * first_name or last_name from it. Names are word-capitalised on read, and the comparators sort on
 * those capitalised, trimmed values ignoring case.
 */
package link.admin_side.setting.visitors.regular.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.models.SortingType;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.text.WordUtils;

public class RegularVisitors implements Serializable {
    /**
     * Gson fills this from the visitors array of the response.
     */
    @SerializedName("visitors")
    public List<Visitor> visitors;


    /**
     * One visit record; most fields are public strings read directly, while names and the ID
     * checker go through getters that reshape the raw values.
     */
    public static class Visitor implements Serializable {
        public String id;
        private String first_name;
        private String last_name;
        public String company;
        /**
         * Gson maps the visiting_who object into this Visiting instance.
         */
        @SerializedName("visiting_who")
        public Visiting whoVisited;
        /**
         * Typed as Object because the JSON may carry either a string or an object; Gson
         * deserialises an object into a LinkedTreeMap when the target type is Object.
         */
        @SerializedName("id_checked_by")
        private Object idVisited;
        public String date;
        public String car_reg;
        public String reason;
        public String time_in;
        public String time_out;
        public String additional_info;
        public String signature_path;
        public String photo_path;

        /**
         * WordUtils.capitalize upper-cases the first letter of each space-separated word and
         * leaves a null name null.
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

        @Override
        public String toString() {
            // A null name part prints as the text null.
            return getFirst_name() + " " + getLast_name();
        }

        /**
         * A String is returned as is, a map yields its uid entry as text, and null gives null.
         */
        public String getIdVisited() {
            LogApp.debug("visitors", " idVisited " + idVisited);
            if (idVisited instanceof String) {
                return (String) idVisited;
            }
            if (idVisited != null) {
                if (idVisited instanceof LinkedHashMap) {
                    LinkedHashMap hashMap = (LinkedHashMap) idVisited;
                    return hashMap.get("uid").toString();
                } else {
                    // Anything else that is not a map fails this cast with ClassCastException.
                    LinkedTreeMap treeMap = (LinkedTreeMap) idVisited;
                    // Requires a uid entry; if the uid was a JSON number, Gson stores it as a
                    // Double, so 12 reads back as 12.0.
                    return treeMap.get("uid").toString();
                }
            } else {
                return null;
            }
        }

        /**
         * A plain String stored here is returned by getIdVisited; the name getters return null.
         */
        public void setIdVisited(String idVisited) {
            this.idVisited = idVisited;
        }

        /**
         * Returns null when the checker is absent or only a plain String id; otherwise reads
         * first_name from whichever map type is stored.
         */
        public String getIdCheckedByFirstName() {
            if (idVisited != null && !(idVisited instanceof String)) {
                if (idVisited instanceof LinkedHashMap) {
                    LinkedHashMap hashMap = (LinkedHashMap) idVisited;
                    return hashMap.get("first_name").toString();
                } else {
                    LinkedTreeMap treeMap = (LinkedTreeMap) idVisited;
                    return treeMap.get("first_name").toString();
                }
            } else {
                return null;
            }
        }

        /**
         * Same shape as the first-name getter, reading last_name instead.
         */
        public String getIdCheckedByLastName() {
            if (idVisited != null && !(idVisited instanceof String)) {
                if (idVisited instanceof LinkedHashMap) {
                    LinkedHashMap hashMap = (LinkedHashMap) idVisited;
                    return hashMap.get("last_name").toString();
                } else {
                    LinkedTreeMap treeMap = (LinkedTreeMap) idVisited;
                    return treeMap.get("last_name").toString();
                }
            } else {
                return null;
            }
        }
    }

    /**
     * The visited staff member; only the name fields are private and exposed through capitalising
     * getters, all others are read directly.
     */
    public class Visiting implements Serializable {
        public String uid;
        public String log_id;
        public String image;
        private String first_name;
        private String last_name;
        public String position;
        public String room;
        public String confirm;
        public String confirm_email;
        public String activate;
        public String block;
        public String published;
        public String ordering;
        public String chid;
        public String chid2;
        public String chid3;
        public String acl;
        public String pass;
        public String pm;
        public String homepage_settings;
        public String pin;
        public String id;

        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }
    }

    /**
     * Every option compares with compareToIgnoreCase, so capitalisation never affects order; an
     * unmatched id falls back to first name ascending.
     */
    public static Comparator<Visitor> getComparator(SortingType sortingType) {
        switch (sortingType.getId()) {
            case R.string.helper_firstNameAsc:
                return (o1, o2) -> {
                    // Null names become empty strings and so come first in ascending order and
                    // last in descending.
                    String leftValue = o1.getFirst_name() != null ? o1.getFirst_name().trim() : "";
                    String rightValue = o2.getFirst_name() != null ? o2.getFirst_name().trim() : "";

                    return leftValue.compareToIgnoreCase(rightValue);
                };
            case R.string.helper_firstNameDesc:
                return (o1, o2) -> {
                    String leftValue = o1.getFirst_name() != null ? o1.getFirst_name().trim() : "";
                    String rightValue = o2.getFirst_name() != null ? o2.getFirst_name().trim() : "";

                    return rightValue.compareToIgnoreCase(leftValue);
                };
            case R.string.helper_lastNameAsc:
                return (o1, o2) -> {
                    String leftValue = o1.getLast_name() != null ? o1.getLast_name().trim() : "";
                    String rightValue = o2.getLast_name() != null ? o2.getLast_name().trim() : "";

                    return leftValue.compareToIgnoreCase(rightValue);
                };
            case R.string.helper_lastNameDesc:
                return (o1, o2) -> {
                    String leftValue = o1.getLast_name() != null ? o1.getLast_name().trim() : "";
                    String rightValue = o2.getLast_name() != null ? o2.getLast_name().trim() : "";

                    return rightValue.compareToIgnoreCase(leftValue);
                };

            // Company is read from the raw field, so it is trimmed and capitalised here; values
            // TextUtils.isEmpty rejects become empty strings and sort first.
            case R.string.helper_companyAsc:
                return (o1, o2) -> {
                    String leftValue = !TextUtils.isEmpty(o1.company) ?
                            WordUtils.capitalize(o1.company.trim()) : "";
                    String rightValue = !TextUtils.isEmpty(o2.company) ?
                            WordUtils.capitalize(o2.company.trim()) : "";

                    return leftValue.compareToIgnoreCase(rightValue);
                };
            case R.string.helper_companyDesc:
                return (o1, o2) -> {
                    String leftValue = !TextUtils.isEmpty(o1.company) ?
                            WordUtils.capitalize(o1.company.trim()) : "";
                    String rightValue = !TextUtils.isEmpty(o2.company) ?
                            WordUtils.capitalize(o2.company.trim()) : "";

                    // Swapped operands give descending order, with empty companies last.
                    return rightValue.compareToIgnoreCase(leftValue);
                };

            // Same rule as first name ascending.
            default:
                return (o1, o2) -> {
                    String leftValue = o1.getFirst_name() != null ? o1.getFirst_name().trim() : "";
                    String rightValue = o2.getFirst_name() != null ? o2.getFirst_name().trim() : "";

                    return leftValue.compareToIgnoreCase(rightValue);
                };
        }
    }
}
