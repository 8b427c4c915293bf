/*
 * Models a Gson response whose data array groups children by room: each IncludedItem holds one
 * IncludeRoom and the IncludeChild entries under it. IncludedOverviewItem reads an IncludeChild's
 * names, image, birth and eight section flag strings to build a list card and its sort orders.
 * IncludeChild also repeats the age and birth-date formatting that Child uses.
 */
package link.admin_side.children.included.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.babysdays.R;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.text.WordUtils;

public class IncludedObject {
    /**
     * Filled from the JSON key data rather than list; it stays null when that key is missing.
     */
    @SerializedName("data")
    private List<IncludedItem> list;

    public List<IncludedItem> getList() {
        return list;
    }

    /**
     * A static nested type, so Gson can create it without an enclosing IncludedObject; its room
     * and children come from the keys room and children.
     */
    public static class IncludedItem {
        private IncludeRoom room;
        private List<IncludeChild> children;

        public IncludeRoom getRoom() {
            return room;
        }

        public void setRoom(IncludeRoom room) {
            this.room = room;
        }

        public List<IncludeChild> getChildren() {
            return children;
        }

        public void setChildren(List<IncludeChild> children) {
            this.children = children;
        }

    }

    /**
     * Unlike IncludedItem, this is a non-static inner class, so every instance holds a hidden
     * reference to an enclosing IncludedObject, and code outside must create it through an outer
     * instance.
     */
    public class IncludeChild implements Serializable {

        /**
         * id and chid are both strings with separate accessors; neither is parsed here.
         */
        private String id;
        private String first_name, last_name;
        private String chid;
        private String birth;
        private String child_image;
        /**
         * IncludedOverviewItem counts how many of the eight fields in_nappies through dailynotes
         * hold exactly "1", so any other text, including null, counts as off.
         */
        private String in_nappies;
        private String sleeps;
        private String food;
        private String register;
        private String progress;
        private String bottle;
        private String suncream;
        private String dailynotes;
        private String roomTitle;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Capitalizes each word on read, and IncludedOverviewItem sorts on this capitalized value.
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

        public String getChid() {
            return chid;
        }

        public void setChid(String chid) {
            this.chid = chid;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getChild_image() {
            return child_image;
        }

        public void setChild_image(String child_image) {
            this.child_image = child_image;
        }

        public String getIn_nappies() {
            return in_nappies;
        }

        public void setIn_nappies(String in_nappies) {
            this.in_nappies = in_nappies;
        }

        public String getSleeps() {
            return sleeps;
        }

        public void setSleeps(String sleeps) {
            this.sleeps = sleeps;
        }

        public String getFood() {
            return food;
        }

        public void setFood(String food) {
            this.food = food;
        }

        public String getRegister() {
            return register;
        }

        public void setRegister(String register) {
            this.register = register;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getBottle() {
            return bottle;
        }

        public void setBottle(String bottle) {
            this.bottle = bottle;
        }

        public String getSuncream() {
            return suncream;
        }

        public void setSuncream(String suncream) {
            this.suncream = suncream;
        }

        public String getDailynotes() {
            return dailynotes;
        }

        public void setDailynotes(String dailynotes) {
            this.dailynotes = dailynotes;
        }

        public String getRoomTitle() {
            return roomTitle;
        }

        public void setRoomTitle(String roomTitle) {
            this.roomTitle = roomTitle;
        }

        /**
         * Mirrors Child.getAgeFormatted: empty text when birth is empty, otherwise the age from
         * DateUtils.getAge selects the plural form of months_type and is inserted into it.
         */
        public String getAgeFormatted(Context context) {
            if (TextUtils.isEmpty(birth)) return "";
            int age = DateUtils.getAge(birth);
            return context.getResources().getQuantityString(R.plurals.months_type, age, age);
        }

        public String getBirthFormatted() {
            if (TextUtils.isEmpty(birth)) return "";
            return new DateFormat(birth).getCurrentDateFormat();
        }
    }

    /**
     * Also a non-static inner class, so instances are bound to an outer IncludedObject.
     */
    public class IncludeRoom {
        private String id;
        private String title;
        private String image;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
    }
}
