/*
 * Holds one child record that Gson fills and that can travel through Java serialization. Most
 * fields are flat strings: the child's details, a group prefixed ec_, the child's address prefixed
 * ch_, and a set of section flags. Most accessors return the stored value unchanged. The
 * exceptions are the four name getters, which capitalize on read, and the helpers toString,
 * getFullName, getAgeFormatted and getBirthFormatted, which build display text from those getters
 * and from birth.
 */
package link.admin_side.children.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import link.babysdays.R;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.text.WordUtils;

public class Child implements Serializable {

    /**
     * Section flags are kept as raw strings, not booleans, so callers compare the text themselves;
     * a key missing from the JSON leaves the field null.
     */
    private String in_nappies, sleeps, food, register, progress, bottle, dailynotes;
    /**
     * The JSON key deleted_on lands in deletedDate and is kept as unparsed text.
     */
    @SerializedName("deleted_on")
    private String deletedDate;
    private String image, last_name, first_name, birth, ec_first_name, ec_last_name, ec_workplace,
            ec_work_telephone, ec_doctor_name, ec_doctor_tel, ec_telephone, ec_mobile, finished,
            starting, premium, gender;
    @SerializedName("room_image")
    private String roomImage;
    private String ec_house, ec_street_1, ec_street_2, ec_area, ec_town, ec_county, ec_postcode;
    private String ch_street_1, ch_area, ch_town, ch_postcode, ch_county;
    /**
     * These eight short-named fields have getters only and are returned exactly as received, with
     * no conversion.
     */
    private String dip, hib, mea, mum, pol, rub, tet, who;
    /**
     * Read from the JSON key english_as_addition; because it is protected, subclasses and
     * same-package code can also read it directly.
     */
    @SerializedName("english_as_addition")
    protected String english;
    private String senco;
    /**
     * These are public, so writes to them skip any setter; room_title also backs both
     * getRoom_title and getRoom_name.
     */
    public String room, room_title;
    /**
     * A primitive long, so a record without an id key keeps 0.
     */
    private long id;
    private String published;
    /**
     * Primitive flags start false and stay false when their keys are absent; the accessors drop
     * the is prefix on the setter side, for example setActive.
     */
    private boolean isActive, isArchived, isDeleted;
    public String house, block;
    private boolean parent_show_alert;
    private String funded;

    /**
     * Gives Gson a no-arg constructor to build through; every field starts at null, 0 or false
     * until filled.
     */
    public Child() {

    }

    public String getFunded() {
        return funded;
    }

    public void setFunded(String funded) {
        this.funded = funded;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String englishAddition) {
        this.english = englishAddition;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public String getRoom() {
        return room;
    }

    public String getRoom_title() {
        return room_title;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Capitalizes each whitespace-separated word on read, so a stored "anna maria" comes back as
     * "Anna Maria"; later letters stay as stored and null stays null, while the setter keeps the
     * raw text.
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    /**
     * Returns the same room_title field as getRoom_title, so the two always agree.
     */
    public String getRoom_name() {
        return room_title;
    }

    public String getGender() {
        return gender;
    }

    public String getStarting() {
        return starting;
    }

    public String getFinished() {
        return finished;
    }

    /**
     * Capitalized on read in the same way as getFirst_name; the stored value is untouched.
     */
    public String getEc_first_name() {
        return WordUtils.capitalize(ec_first_name);
    }

    public String getEc_last_name() {
        return WordUtils.capitalize(ec_last_name);
    }

    public String getEc_house() {
        return ec_house;
    }

    public String getEc_street_1() {
        return ec_street_1;
    }

    public String getEc_street_2() {
        return ec_street_2;
    }

    public String getEc_area() {
        return ec_area;
    }

    public String getEc_town() {
        return ec_town;
    }

    public String getEc_county() {
        return ec_county;
    }

    public String getEc_postcode() {
        return ec_postcode;
    }


    public String getEc_telephone() {
        return ec_telephone;
    }

    public String getEc_mobile() {
        return ec_mobile;
    }

    public String getEc_workplace() {
        return ec_workplace;
    }

    public String getEc_work_telephone() {
        return ec_work_telephone;
    }

    public String getEc_doctor_name() {
        return ec_doctor_name;
    }

    public String getEc_doctor_tel() {
        return ec_doctor_tel;
    }

    public String getDip() {
        return dip;
    }

    public String getHib() {
        return hib;
    }

    public String getMea() {
        return mea;
    }

    public String getMum() {
        return mum;
    }

    public String getPol() {
        return pol;
    }

    public String getRub() {
        return rub;
    }

    public String getTet() {
        return tet;
    }

    public String getWho() {
        return who;
    }

    public String getCh_street_1() {
        return ch_street_1;
    }

    public String getCh_area() {
        return ch_area;
    }

    public String getCh_town() {
        return ch_town;
    }

    public String getCh_postcode() {
        return ch_postcode;
    }


    public String getCh_county() {
        return ch_county;
    }

    public boolean isParent_show_alert() {
        return parent_show_alert;
    }

    public String getSenco() {
        return senco;
    }

    public String getPublished() {
        return published;
    }

    /**
     * Joins the capitalized first and last names with one space; a missing name shows up as the
     * text null.
     */
    @Override
    public String toString() {
        return getFirst_name() + " " + getLast_name();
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

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public String getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(String deletedDate) {
        this.deletedDate = deletedDate;
    }

    public String getDailynotes() {
        return dailynotes;
    }

    public void setDailynotes(String dailynotes) {
        this.dailynotes = dailynotes;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setRoom_title(String room_title) {
        this.room_title = room_title;
    }

    /**
     * Gives the same text as toString, built with positional format arguments instead of
     * concatenation.
     */
    public String getFullName() {
        return String.format("%1$s %2$s", getFirst_name(), getLast_name());
    }

    /**
     * Returns an empty string when TextUtils.isEmpty reports birth empty. Otherwise the int from
     * DateUtils.getAge both picks the plural form of months_type and fills its placeholder, so an
     * age of 1 selects the singular form with 1 inserted.
     */
    public String getAgeFormatted(Context context) {
        if (TextUtils.isEmpty(birth)) return "";
        int age = DateUtils.getAge(birth);
        return context.getResources().getQuantityString(R.plurals.months_type, age, age);
    }

    /**
     * The empty check runs first, so DateFormat is only built from a non-empty birth string; the
     * result is that object's current-format rendering.
     */
    public String getBirthFormatted() {
        if (TextUtils.isEmpty(birth)) return "";
        return new DateFormat(birth).getCurrentDateFormat();
    }

}
