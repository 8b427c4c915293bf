/*
 * Serializable wrapper for a list of parent entries, plus the entry type that holds ids, names,
 * images, room, birth date and a parental access value. Getters return stored strings unchanged,
 * except names, which are capitalised on each read. Two helpers turn birth into display text. The
 * three constants hold the strings "both", "none" and "onlyone".
 */
package link.admin_side.parent.parentalAccess.data;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import link.babysdays.R;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.text.WordUtils;

public class Parents implements Serializable {

    public static final String PARENTAL_ACCESS_BOTH = "both";
    public static final String PARENTAL_ACCESS_NO_ONE = "none";
    public static final String PARENTAL_ACCESS_ONLY_ONE = "onlyone";

    /**
     * The list stays null until setListStedParent or deserialisation fills it.
     */
    private List<Parent> listStedParent;

    public List<Parent> getListStedParent() {
        return listStedParent;
    }

    public void setListStedParent(List<Parent> listStedParent) {
        this.listStedParent = listStedParent;
    }

    public static class Parent implements Serializable {
        private String id;
        private String title;
        private String image;
        private String rid;
        private String chid2;
        private String chid3;
        private String room;
        /**
         * room_title, birth and age_month are public, so code can read or change them directly
         * without the setters; room_title and age_month have no accessor here.
         */
        public String room_title;
        private String first_name;
        private String last_name;
        public String birth;
        private String parental_access;
        public String age_month;

        private String child_image;

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return WordUtils.capitalize( last_name);
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getChild_image() {
            return child_image;
        }

        public void setChild_image(String child_image) {
            this.child_image = child_image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getChid2() {
            return chid2;
        }

        public void setChid2(String chid2) {
            this.chid2 = chid2;
        }

        public String getChid3() {
            return chid3;
        }

        public void setChid3(String chid3) {
            this.chid3 = chid3;
        }

        @Override
        public String toString() {
            // Builds "First Last" from the capitalised names; a null name appears as "null"
            // because capitalize returns null and concatenation prints it.
            return getFirst_name() + " " + getLast_name();
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getParental_access() {
            return parental_access;
        }

        public void setParental_access(String parental_access) {
            this.parental_access = parental_access;
        }

        /**
         * Returns an empty string without calling getAge when link.general's TextUtils.isEmpty
         * reports birth empty. Otherwise the value from getAge is used both to pick the
         * months_type plural form and as its format argument, so 1 uses the singular form and 5
         * the plural form in English.
         */
        public String getAgeFormatted(Context context) {

            if (TextUtils.isEmpty(birth))
                return "";

            int age = DateUtils.getAge(birth);
            return context.getResources().
                    getQuantityString(R.plurals.months_type, age, age);
        }

        public String getBirthFormatted() {

            if (TextUtils.isEmpty(birth))
                return "";

            // Passes birth to DateFormat exactly as stored; unlike AuthChildViewActivity, it does
            // not first run it through DateUtils.getRightDate.
            return new DateFormat(birth).getCurrentDateFormat();
        }
    }
}
