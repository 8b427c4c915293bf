/*
 * Holds one child's record as parsed from JSON by Gson, with the identity, room, birth and age
 * fields accepting several key spellings through alternate names. Nearly every member is a plain
 * getter or setter over the raw stored value, with no conversion. The few derived getters
 * capitalize the name fields, format the birth date, and turn the birth date into a count with a
 * localized plural label. The generic relationships slot lets each caller attach its own nested
 * object type. The derived getters read the fields at call time, so they reflect whatever was last
 * parsed or set.
 */
package link.general.models;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import link.babysdays.R;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * The class never inspects T; it only stores and returns it, so any type fits. Java serialization
 * of a child still throws NotSerializableException at runtime if the object held in relationships
 * is not itself Serializable.
 */
public class BaseChild<T> implements Serializable {

    /**
     * Gson fills id from "id" or any alternate key, but writes it back only as "id". If one JSON
     * object carries several of these keys, the last one Gson reads wins. A missing key leaves the
     * boxed Long null rather than zero.
     */
    @SerializedName(value = "id", alternate = {"child_id", "chid", "Id", "childId"})
    private Long id;

    @SerializedName(value = "firstName", alternate = {"first_name", "First_name"})
    private String firstName;

    /**
     * Each listed spelling fills the same field, and serialization emits only "lastName". No case
     * folding happens, so a key such as "LastName" that is not listed is ignored.
     */
    @SerializedName(value = "lastName", alternate = {"last_name", "lats_name", "Last_name"})
    private String lastName;

    @SerializedName(value = "image", alternate = {"Image", "avatarUrl", "child_image", "photoPath", "photograph"})
    private String image;

    /**
     * Birth is kept as the raw string in whatever format arrives. It is interpreted only when
     * getAgeConvertedFromBirth, getBirthFormatted or getAgeFormatted runs.
     */
    @SerializedName(value = "birth", alternate = {"birthday", "Birth", "DOB", "dob", "date_birth", "day_of_birth"})
    private String birth;

    /**
     * This keeps the value as sent and is null when no listed key appears. The derived age getters
     * below never read it; they recompute from birth, so the two can disagree.
     */
    @SerializedName(value = "ageInMonths", alternate = {"month_count", "date_birth_months", "months", "birth_age", "age", "Age"})
    private Integer ageInMonths;

    /**
     * With no annotation, Gson's default naming maps this field only to the key "gender".
     */
    private String gender;

    @SerializedName(value = "roomId", alternate = {"room_id", "room", "id_room", "Room_id", "roomID"})
    private Long roomId;

    /**
     * Because "title" is an alternate, a plain "title" key in the child object lands here as the
     * room title.
     */
    @SerializedName(value = "roomTitle", alternate = {"room_name", "roomName", "room_title", "title", "Room_title"})
    private String roomTitle;

    /**
     * Gson can only build a concrete T when the parse call is given a type token that names it.
     * Otherwise this slot is filled with Gson's own map structure, and callers expecting T receive
     * a map instead.
     */
    private T relationships;

    @SerializedName("room_image")
    private String roomImage;
    
    /**
     * These primitive flags default to false when their keys ("isActive", "isArchived",
     * "isDeleted") are absent. Missing data therefore reads as not active, not archived and not
     * deleted.
     */
    private boolean isActive;
    private boolean isArchived;
    private boolean isDeleted;

    @SerializedName("deleted_on")
    private String deletedDate;
    private String senco;
    @SerializedName("in_nappies")
    private String inNappies;
    private String funded;
    @SerializedName("english_as_addition")
    private String english;
    private String premium;
    /**
     * Each name declared in these comma lists maps to a key equal to its own name, e.g.
     * "hoursfees" or "dailynotes", and gets its own getter and setter further down.
     */
    private String hoursfees, requirements, referred, bottle, register, food, progress, visitdate, dailynotes;
    private String dip, hib, mea, mum, pol, rub, tet, who, sleeps;
    @SerializedName("ec_house")
    private String ecHouse;
    /**
     * house and block are the only public fields, so code can write them directly as well as
     * through setHouse and setBlock.
     */
    public String house, block;
    @SerializedName("ch_street_1")
    private String chStreet1;
    @SerializedName("ch_area")
    private String chArea;
    @SerializedName("ch_town")
    private String chTown;
    @SerializedName("ch_county")
    private String chCounty;
    @SerializedName("ch_postcode")
    private String chPostcode;
    /**
     * As a primitive boolean this reads false when the key is missing. The separate displAlert
     * below stays a string.
     */
    @SerializedName("parent_show_alert")
    private boolean parentShowAlert;
    private String published;
    private String starting, finished;

    /**
     * These are strings rather than booleans, so deciding what counts as set is left to the
     * caller.
     */
    @SerializedName("has_visit_date")
    private String hasVisitDate;
    @SerializedName("has_start_date")
    private String hasStartDate;
    /**
     * The p1, p2 and ec field groups each map one key to one field with no alternates, unlike the
     * identity fields at the top.
     */
    @SerializedName("p1_first_name")
    private String p1FirstName;
    @SerializedName("p1_last_name")
    private String p1LastName;
    @SerializedName("p1_postcode")
    private String p1Postcode;
    @SerializedName("p1_street_1")
    private String p1Street1;
    @SerializedName("p1_area")
    private String p1Area;
    @SerializedName("p1_town")
    private String p1Town;
    @SerializedName("p1_county")
    private String p1County;
    @SerializedName("p1_email")
    private String p1Email;
    @SerializedName("p1_phone")
    private String p1Phone;
    @SerializedName("p1_mobile")
    private String p1Mobile;
    @SerializedName("p1_workplace")
    private String p1Workplace;
    @SerializedName("p1_work_telephone")
    private String p1WorkTelephone;
    @SerializedName("p1_gender")
    private String p1Gender;
    @SerializedName("p2_first_name")
    private String p2FirstName;
    @SerializedName("p2_last_name")
    private String p2LastName;
    @SerializedName("p2_postcode")
    private String p2Postcode;
    @SerializedName("p2_street_1")
    private String p2Street1;
    @SerializedName("p2_area")
    private String p2Area;
    @SerializedName("p2_town")
    private String p2Town;
    @SerializedName("p2_county")
    private String p2County;
    @SerializedName("p2_email")
    private String p2Email;
    @SerializedName("p2_phone")
    private String p2Phone;
    @SerializedName("p2_mobile")
    private String p2Mobile;
    @SerializedName("p2_workplace")
    private String p2Workplace;
    @SerializedName("p2_work_telephone")
    private String p2WorkTelephone;
    @SerializedName("p2_gender")
    private String p2Gender;
    @SerializedName("ec_first_name")
    private String ecFirstName;
    @SerializedName("ec_last_name")
    private String ecLastName;
    @SerializedName("ec_street_1")
    private String ecStreet1;
    @SerializedName("ec_street_2")
    private String ecStreet2;
    @SerializedName("ec_area")
    private String ecArea;
    @SerializedName("ec_town")
    private String ecTown;
    @SerializedName("ec_county")
    private String ecCounty;
    @SerializedName("ec_postcode")
    private String ecPostcode;
    @SerializedName("ec_telephone")
    private String ecTelephone;
    @SerializedName("ec_mobile")
    private String ecMobile;
    @SerializedName("ec_workplace")
    private String ecWorkplace;
    @SerializedName("ec_work_telephone")
    private String ecWorkTelephone;
    @SerializedName("ec_doctor_name")
    private String ecDoctorName;
    @SerializedName("ec_doctor_tel")
    private String ecDoctorTel;

    /**
     * Kept as the raw string under "displ_alert", independent of the boolean parentShowAlert.
     */
    @SerializedName("displ_alert")
    private String displAlert;


    /**
     * Gson uses this no-arg constructor to create instances, so every field starts null or false
     * before matching keys are copied in.
     */
    public BaseChild() {
    }

    /**
     * Only these ten fields are filled, stored exactly as given with no capitalization; every
     * other field stays null or false.
     */
    public BaseChild(Long id, String firstName, String lastName, String image, String birth, Integer ageInMonths, String gender, Long roomId, String roomTitle, T relationships) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.image = image;
        this.birth = birth;
        this.ageInMonths = ageInMonths;
        this.gender = gender;
        this.roomId = roomId;
        this.relationships = relationships;
        this.roomTitle = roomTitle;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * StringUtils.capitalize upper-cases only the first character and returns null for null. For
     * example, "anna" gives "Anna" and "mcDonald" gives "McDonald". The field itself is unchanged,
     * so Gson, which serializes fields rather than getters, still writes "anna".
     */
    public String getFirstName() {
        return StringUtils.capitalize(firstName);
    }

    /**
     * Stores the raw value; capitalization happens only on read.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Applies the same first-character capitalization as getFirstName, e.g. "smith" gives "Smith",
     * and null stays null.
     */
    public String getLastName() {
        return StringUtils.capitalize(lastName);
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public Integer getAgeInMonths() {
        return ageInMonths;
    }

    public void setAgeInMonths(Integer ageInMonths) {
        this.ageInMonths = ageInMonths;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public T getRelationships() {
        return relationships;
    }

    public void setRelationships(T relationships) {
        this.relationships = relationships;
    }

    /**
     * Reads the fields directly and capitalizes each part. String.format prints a null part as the
     * text "null", so "anna" with a null last name gives "Anna null", and an empty first name
     * gives a leading space.
     */
    public String getFullName() {
        return String.format("%s %s", StringUtils.capitalize(firstName), StringUtils.capitalize(lastName));
    }

    /**
     * Passes the raw birth string straight to DateUtils.getAge, without the empty check that the
     * two methods below perform first.
     */
    public int getAgeConvertedFromBirth() {
        return DateUtils.getAge(birth);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either case returns "" before any
     * DateFormat is built.
     */
    public String getBirthFormatted() {
        if (TextUtils.isEmpty(birth)) return "";
        return new DateFormat(birth).getCurrentDateFormat();
    }

    /**
     * The local ageInMonths shadows the field, so the count comes from birth and the stored field
     * is never used. getQuantityString picks the Months_type plural form for the count under the
     * device locale: a count of 14 gives "14 " followed by that resource's form for 14. The
     * Context is only read for resources, not kept.
     */
    public String getAgeFormatted(Context context) {
        if (TextUtils.isEmpty(birth)) return "";
        int ageInMonths = getAgeConvertedFromBirth();
        return ageInMonths + " " + context.getResources().getQuantityString(R.plurals.Months_type, ageInMonths);
    }

    /**
     * From here on, the getters and setters pass the stored strings through unchanged.
     */
    public String getSenco() {
        return senco;
    }

    public void setSenco(String senco) {
        this.senco = senco;
    }

    public String getInNappies() {
        return inNappies;
    }

    public void setInNappies(String inNappies) {
        this.inNappies = inNappies;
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

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    /**
     * Returns the public field, so a value written directly to house is seen here too.
     */
    public String getHouse() {
        return house;
    }

    public String getBlock() {
        return block;
    }

    public String getStarting() {
        return starting;
    }

    public String getFinished() {
        return finished;
    }

    /**
     * The getters for the ec group sit here; the matching setters are grouped further down.
     */
    public String getEcFirstName() {
        return ecFirstName;
    }

    public String getEcLastName() {
        return ecLastName;
    }

    public String getEcHouse() {
        return ecHouse;
    }

    public String getEcStreet1() {
        return ecStreet1;
    }

    public String getEcStreet2() {
        return ecStreet2;
    }

    public String getEcArea() {
        return ecArea;
    }

    public String getEcTown() {
        return ecTown;
    }

    public String getEcCounty() {
        return ecCounty;
    }

    public String getEcPostcode() {
        return ecPostcode;
    }

    public String getEcTelephone() {
        return ecTelephone;
    }

    public String getEcMobile() {
        return ecMobile;
    }

    public String getEcWorkplace() {
        return ecWorkplace;
    }

    public String getEcWorkTelephone() {
        return ecWorkTelephone;
    }

    public String getEcDoctorName() {
        return ecDoctorName;
    }

    public String getEcDoctorTel() {
        return ecDoctorTel;
    }


    /**
     * These return the stored strings unchanged; their setters follow later in the same order.
     */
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

    public String getChStreet1() {
        return chStreet1;
    }

    public String getChArea() {
        return chArea;
    }

    public String getChTown() {
        return chTown;
    }

    public String getChPostcode() {
        return chPostcode;
    }

    public String getChCounty() {
        return chCounty;
    }


    /**
     * Returns false whenever "parent_show_alert" was absent from the parsed JSON.
     */
    public boolean isParentShowAlert() {
        return parentShowAlert;
    }

    public String getPublished() {
        return published;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public String getSleeps() {
        return sleeps;
    }

    public String getFood() {
        return food;
    }

    public String getRegister() {
        return register;
    }

    public String getProgress() {
        return progress;
    }

    public String getBottle() {
        return bottle;
    }


    public String getDailynotes() {
        return dailynotes;
    }


    /**
     * The setters for these flags drop the "is" prefix (setActive writes isActive). Gson ignores
     * these methods, so the JSON keys stay "isActive", "isArchived" and "isDeleted".
     */
    public boolean isActive() {
        return isActive;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Returns the raw "deleted_on" string; it is not parsed or checked against isDeleted.
     */
    public String getDeletedDate() {
        return deletedDate;
    }


    public String getRequirements() {
        return requirements;
    }

    public String getHoursfees() {
        return hoursfees;
    }

    public String getReferred() {
        return referred;
    }

    public String getVisitdate() {
        return visitdate;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public void setDip(String dip) {
        this.dip = dip;
    }

    public void setHib(String hib) {
        this.hib = hib;
    }

    public void setMea(String mea) {
        this.mea = mea;
    }

    public void setMum(String mum) {
        this.mum = mum;
    }

    public void setPol(String pol) {
        this.pol = pol;
    }

    public void setRub(String rub) {
        this.rub = rub;
    }

    public void setTet(String tet) {
        this.tet = tet;
    }

    public void setWho(String who) {
        this.who = who;
    }

    /**
     * These write the same public fields that callers can also assign directly.
     */
    public void setHouse(String house) {
        this.house = house;
    }


    public void setBlock(String block) {
        this.block = block;
    }


    public void setChStreet1(String chStreet1) {
        this.chStreet1 = chStreet1;
    }

    public void setChArea(String chArea) {
        this.chArea = chArea;
    }

    public void setChTown(String chTown) {
        this.chTown = chTown;
    }

    public void setChPostcode(String chPostcode) {
        this.chPostcode = chPostcode;
    }

    public void setChCounty(String chCounty) {
        this.chCounty = chCounty;
    }


    public void setParentShowAlert(boolean parentShowAlert) {
        this.parentShowAlert = parentShowAlert;
    }

    public void setPublished(String published) {
        this.published = published;
    }


    public void setSleeps(String sleeps) {
        this.sleeps = sleeps;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setBottle(String bottle) {
        this.bottle = bottle;
    }


    public void setDailynotes(String dailynotes) {
        this.dailynotes = dailynotes;
    }


    /**
     * These store the flag exactly as given, with no link between active, archived and deleted.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setDeletedDate(String deletedDate) {
        this.deletedDate = deletedDate;
    }


    public void setRequirements(String requirements) {
        this.requirements = requirements;
    }

    public void setHoursfees(String hoursfees) {
        this.hoursfees = hoursfees;
    }

    public void setReferred(String referred) {
        this.referred = referred;
    }


    /**
     * Plain stores; the matching getters are getStarting and getFinished above.
     */
    public void setStarting(String starting) {
        this.starting = starting;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public void setVisitdate(String visitdate) {
        this.visitdate = visitdate;
    }

    /**
     * Returns the raw string from "has_visit_date", not a parsed boolean.
     */
    public String getHasVisitDate() {
        return hasVisitDate;
    }

    public void setHasVisitDate(String hasVisitDate) {
        this.hasVisitDate = hasVisitDate;
    }

    public String getHasStartDate() {
        return hasStartDate;
    }

    public void setHasStartDate(String hasStartDate) {
        this.hasStartDate = hasStartDate;
    }

    /**
     * The p1 accessors are plain passthroughs, and p1Gender's pair sits at the end of the class.
     */
    public String getP1FirstName() {
        return p1FirstName;
    }

    public void setP1FirstName(String p1FirstName) {
        this.p1FirstName = p1FirstName;
    }

    public String getP1LastName() {
        return p1LastName;
    }

    public void setP1LastName(String p1LastName) {
        this.p1LastName = p1LastName;
    }

    public String getP1Postcode() {
        return p1Postcode;
    }

    public void setP1Postcode(String p1Postcode) {
        this.p1Postcode = p1Postcode;
    }

    public String getP1Street1() {
        return p1Street1;
    }

    public void setP1Street1(String p1Street1) {
        this.p1Street1 = p1Street1;
    }

    public String getP1Area() {
        return p1Area;
    }

    public void setP1Area(String p1Area) {
        this.p1Area = p1Area;
    }

    public String getP1Town() {
        return p1Town;
    }

    public void setP1Town(String p1Town) {
        this.p1Town = p1Town;
    }

    public String getP1County() {
        return p1County;
    }

    public void setP1County(String p1County) {
        this.p1County = p1County;
    }

    public String getP1Email() {
        return p1Email;
    }

    public void setP1Email(String p1Email) {
        this.p1Email = p1Email;
    }

    public String getP1Phone() {
        return p1Phone;
    }

    public void setP1Phone(String p1Phone) {
        this.p1Phone = p1Phone;
    }

    public String getP1Mobile() {
        return p1Mobile;
    }

    public void setP1Mobile(String p1Mobile) {
        this.p1Mobile = p1Mobile;
    }

    public String getP1Workplace() {
        return p1Workplace;
    }

    public void setP1Workplace(String p1Workplace) {
        this.p1Workplace = p1Workplace;
    }

    public String getP1WorkTelephone() {
        return p1WorkTelephone;
    }

    public void setP1WorkTelephone(String p1WorkTelephone) {
        this.p1WorkTelephone = p1WorkTelephone;
    }

    /**
     * The p2 accessors mirror the p1 ones field for field, also with the gender pair at the end.
     */
    public String getP2FirstName() {
        return p2FirstName;
    }

    public void setP2FirstName(String p2FirstName) {
        this.p2FirstName = p2FirstName;
    }

    public String getP2LastName() {
        return p2LastName;
    }

    public void setP2LastName(String p2LastName) {
        this.p2LastName = p2LastName;
    }

    public String getP2Postcode() {
        return p2Postcode;
    }

    public void setP2Postcode(String p2Postcode) {
        this.p2Postcode = p2Postcode;
    }

    public String getP2Street1() {
        return p2Street1;
    }

    public void setP2Street1(String p2Street1) {
        this.p2Street1 = p2Street1;
    }

    public String getP2Area() {
        return p2Area;
    }

    public void setP2Area(String p2Area) {
        this.p2Area = p2Area;
    }

    public String getP2Town() {
        return p2Town;
    }

    public void setP2Town(String p2Town) {
        this.p2Town = p2Town;
    }

    public String getP2County() {
        return p2County;
    }

    public void setP2County(String p2County) {
        this.p2County = p2County;
    }

    public String getP2Email() {
        return p2Email;
    }

    public void setP2Email(String p2Email) {
        this.p2Email = p2Email;
    }

    public String getP2Phone() {
        return p2Phone;
    }

    public void setP2Phone(String p2Phone) {
        this.p2Phone = p2Phone;
    }

    public String getP2Mobile() {
        return p2Mobile;
    }

    public void setP2Mobile(String p2Mobile) {
        this.p2Mobile = p2Mobile;
    }

    public String getP2Workplace() {
        return p2Workplace;
    }

    public void setP2Workplace(String p2Workplace) {
        this.p2Workplace = p2Workplace;
    }

    public String getP2WorkTelephone() {
        return p2WorkTelephone;
    }

    public void setP2WorkTelephone(String p2WorkTelephone) {
        this.p2WorkTelephone = p2WorkTelephone;
    }

    /**
     * These setters pair with the ec getters listed earlier, including ecHouse, which is declared
     * apart from the rest of the group.
     */
    public void setEcFirstName(String ecFirstName) {
        this.ecFirstName = ecFirstName;
    }

    public void setEcLastName(String ecLastName) {
        this.ecLastName = ecLastName;
    }

    public void setEcHouse(String ecHouse) {
        this.ecHouse = ecHouse;
    }

    public void setEcStreet1(String ecStreet1) {
        this.ecStreet1 = ecStreet1;
    }

    public void setEcStreet2(String ecStreet2) {
        this.ecStreet2 = ecStreet2;
    }

    public void setEcArea(String ecArea) {
        this.ecArea = ecArea;
    }

    public void setEcTown(String ecTown) {
        this.ecTown = ecTown;
    }

    public void setEcCounty(String ecCounty) {
        this.ecCounty = ecCounty;
    }

    public void setEcPostcode(String ecPostcode) {
        this.ecPostcode = ecPostcode;
    }

    public void setEcTelephone(String ecTelephone) {
        this.ecTelephone = ecTelephone;
    }

    public void setEcMobile(String ecMobile) {
        this.ecMobile = ecMobile;
    }

    public void setEcWorkplace(String ecWorkplace) {
        this.ecWorkplace = ecWorkplace;
    }

    public void setEcWorkTelephone(String ecWorkTelephone) {
        this.ecWorkTelephone = ecWorkTelephone;
    }

    public void setEcDoctorName(String ecDoctorName) {
        this.ecDoctorName = ecDoctorName;
    }

    public void setEcDoctorTel(String ecDoctorTel) {
        this.ecDoctorTel = ecDoctorTel;
    }

    /**
     * Plain passthrough for the "displ_alert" string.
     */
    public String getDisplAlert() {
        return displAlert;
    }

    public void setDisplAlert(String displAlert) {
        this.displAlert = displAlert;
    }

    /**
     * The gender accessors for p1 and p2 sit after the other groups but behave like every other
     * plain pair.
     */
    public String getP1Gender() {
        return p1Gender;
    }

    public void setP1Gender(String p1Gender) {
        this.p1Gender = p1Gender;
    }

    public String getP2Gender() {
        return p2Gender;
    }

    public void setP2Gender(String p2Gender) {
        this.p2Gender = p2Gender;
    }


}
