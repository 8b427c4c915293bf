/*
 * Gson- and Serializable-backed model for a visitors response: a "visitors" list of Visitor, each
 * holding the person visited ("visiting_who") and the person who checked identity
 * ("id_checked_by"). Name getters capitalise stored names with WordUtils. getComparator turns a
 * SortingType id into a date or name ordering over Visitor.
 */
package link.admin_side.setting.visitors.visitor.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;
import link.general.utils.DateFormat;

import org.apache.commons.lang3.text.WordUtils;

@Keep
public class Visitors implements Serializable {

    /**
     * Filled from the JSON key "visitors"; it stays null if that key is absent.
     */
    @SerializedName("visitors")
    public List<Visitor> visitors;


    @Keep
    public class Visitor implements Serializable {
        public String id;
        public String company;
        public String reason;
        private String first_name;
        private String last_name;
        public String date;
        public String car_reg;
        public String photo_path;
        public String additional_info;
        private String signature_out_path;
        public String signature_path;
        public String time_in;
        public String time_out;
        /**
         * Mapped from the JSON key "visiting_who"; it is null when the response has no such
         * object, and the view screen then shows n/a.
         */
        @SerializedName("visiting_who")
        public Visiting whoVisited;
        @SerializedName("id_checked_by")
        public VisitChecked idVisited;

        public String getFirst_name() {
            // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word
            // and leaves the other letters as they are. "mary ann" becomes "Mary Ann", "mcDONALD"
            // becomes "McDONALD", and null stays null.
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        @NonNull
        @Override
        public String toString() {
            // Built from the capitalised getters, so a missing name shows up as the text "null".
            return getFirst_name() + " " + getLast_name();
        }

        public String getSignature_out_path() {
            return signature_out_path;
        }

        public void setSignature_out_path(String signature_out_path) {
            this.signature_out_path = signature_out_path;
        }
    }


    /**
     * Same name handling as Visitor; only first_name and last_name are read through getters.
     */
    @Keep
    public class Visiting implements Serializable {
        public String id;
        public String uid;
        public String chid;
        public String chid2;
        public String chid3;
        public String log_id;
        public String pass;
        public String pin;
        public String position;
        public String acl;
        public String pm;
        public String block;
        public String activate;
        public String published;
        public String confirm;
        private String first_name;
        private String last_name;
        public String confirm_email;
        public String room;
        public String ordering;
        public String homepage_settings;
        public String image;

        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }
    }

    public class VisitChecked implements Serializable {

        public String id;
        public String uid;
        public String chid;
        public String chid2;
        public String chid3;
        public String log_id;
        public String pass;
        public String pin;
        public String position;
        public String acl;
        public String pm;
        public String block;
        public String activate;
        public String published;
        public String confirm;
        private String first_name;
        private String last_name;
        public String confirm_email;
        public String room;
        public String ordering;
        public String homepage_settings;
        public String image;

        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }
    }

    /**
     * Picks a comparator by the string resource id in order. The date orderings parse date with
     * DateFormat to milliseconds and break ties by trimmed first name, ascending. The name
     * orderings trim names and treat null as "", ignoring case. A null order throws on getId().
     */
    public static Comparator<Visitor> getComparator(SortingType order){
        Comparator<Visitor> comparator = null;
        switch (order.getId()){
            case R.string.helper_dateAsc:
                comparator = (o1, o2) -> {
                    long date1 = new DateFormat(o1.date).getMillis();
                    long date2 = new DateFormat(o2.date).getMillis();
                    if (date1 == date2) {
                        // Ties break by ascending first name in both date directions, so dateDesc
                        // is not an exact reverse of dateAsc.
                        String name1 = o1.getFirst_name() != null ? o1.getFirst_name().trim() : "";
                        String name2 = o2.getFirst_name() != null ? o2.getFirst_name().trim() : "";
                        return name1.compareToIgnoreCase(name2);
                    }
                    // Long.compare is used because subtracting two millisecond values and casting
                    // the result to int could overflow and flip the sign.
                    return Long.compare(date1, date2);
                };
                break;
            case R.string.helper_dateDesc:
                comparator = (o1, o2) -> {
                    long date1 = new DateFormat(o1.date).getMillis();
                    long date2 = new DateFormat(o2.date).getMillis();
                    if (date1 == date2) {
                        String name1 = o1.getFirst_name() != null ? o1.getFirst_name().trim() : "";
                        String name2 = o2.getFirst_name() != null ? o2.getFirst_name().trim() : "";
                        return name1.compareToIgnoreCase(name2);
                    }
                    // The arguments are swapped to put the newest first: with date1=100 and
                    // date2=200, compare(200, 100) is positive, so o1 sorts after o2.
                    return Long.compare(date2, date1);
                };
                break;
            case R.string.helper_firstNameAsc:
                comparator = (o1, o2) -> {
                    String name1 = o1.getFirst_name() != null ? o1.getFirst_name().trim() : "";
                    String name2 = o2.getFirst_name() != null ? o2.getFirst_name().trim() : "";
                    return name1.compareToIgnoreCase(name2);
                };
                break;
            case R.string.helper_firstNameDesc:
                comparator = (o1, o2) -> {
                    String name1 = o1.getFirst_name() != null ? o1.getFirst_name().trim() : "";
                    String name2 = o2.getFirst_name() != null ? o2.getFirst_name().trim() : "";
                    // The names are swapped for descending order, so "Zoe" sorts before "adam".
                    return name2.compareToIgnoreCase(name1);
                };
                break;
            case R.string.helper_lastNameAsc:
                comparator = (o1, o2) -> {
                    String name1 = o1.getLast_name() != null ? o1.getLast_name().trim() : "";
                    String name2 = o2.getLast_name() != null ? o2.getLast_name().trim() : "";
                    return name1.compareToIgnoreCase(name2);
                };
                break;
            case R.string.helper_lastNameDesc:
                comparator = (o1, o2) -> {
                    String name1 = o1.getLast_name() != null ? o1.getLast_name().trim() : "";
                    String name2 = o2.getLast_name() != null ? o2.getLast_name().trim() : "";
                    return name2.compareToIgnoreCase(name1);
                };
                break;
            // Any other id, including the company ids listed in the overview fragment, falls back
            // to ascending first name.
            default:
                comparator = (o1, o2) -> {
                    String name1 = o1.getFirst_name() != null ? o1.getFirst_name().trim() : "";
                    String name2 = o2.getFirst_name() != null ? o2.getFirst_name().trim() : "";
                    return name1.compareToIgnoreCase(name2);
                };
                break;
            }
        // The default branch always assigns a comparator, so the result is never null.
        return comparator;
    }
}
