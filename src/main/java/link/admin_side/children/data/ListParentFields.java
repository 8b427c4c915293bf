/*
 * Gives Gson and Java serialization one container for a child: a raw BaseChild, its parents as
 * BaseUser objects and a list of profile items, all held in public fields. Two static nested
 * types, ChildItem and ParentItem, describe smaller child and parent records with their own
 * getters. The outer class holds its child and parents as BaseChild and BaseUser, not as these
 * nested types.
 */
package link.admin_side.children.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;
import link.general.models.BaseUser;
import link.parent_side.children.ChildViewItems;

import org.apache.commons.lang3.text.WordUtils;

public class ListParentFields implements Serializable {
    @SerializedName("child")
    public BaseChild childItem;
    @SerializedName("parents")
    public List<BaseUser> parentItems;
    public List<ChildViewItems.ProfileItem> profile;

    /**
     * Shares its simple name with the top-level ChildItem in this package; inside this class the
     * bare name means this nested type, so other code must write ListParentFields.ChildItem to
     * reach it.
     */
    public static class ChildItem implements Serializable {
        private String in_nappies;
        private String senco;
        private String premium;
        private String room;
        private String room_title;
        private String funded;
        @SerializedName("english_as_addition")
        private String english;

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

        public String getIn_nappies() {
            return in_nappies;
        }

        public void setIn_nappies(String in_nappies) {
            this.in_nappies = in_nappies;
        }

        public String getSenco() {
            return senco;
        }

        public void setSenco(String senco) {
            this.senco = senco;
        }

        public String getRoom() {
            return room;
        }

        public String getRoom_title() {
            return room_title;
        }
    }

    /**
     * A static nested type, so it can be built and serialized without an outer ListParentFields
     * instance.
     */
    public static class ParentItem implements Serializable {
        private String phone;
        private String mobile;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("street_1")
        private String street;
        /**
         * street_2 and house are public and have no getters, so callers read the fields directly.
         */
        public String street_2;
        private String town;
        private String county;
        private String postcode;
        private String area;
        public String house;
        private String email;
        @SerializedName("work_telephone")
        private String workTel;
        private String workplace;
        private String gender;

        /**
         * Both name getters capitalize each word of the stored value on read and return null when
         * it is null.
         */
        public String getFirstName() {
            return WordUtils.capitalize(firstName);
        }

        public String getLastName() {
            return WordUtils.capitalize(lastName);
        }

        public String getStreet() {
            return street;
        }

        public String getArea() {
            return area;
        }

        public String getTown() {
            return town;
        }

        /**
         * Returns the county field, which Gson fills from the JSON key county.
         */
        public String getCountry() {
            return county;
        }

        public String getPhone() {
            return phone;
        }

        public String getMobile() {
            return mobile;
        }

        public String getWorkplace() {
            return workplace;
        }

        public String getEmail() {
            return email;
        }

        public String getWorkTel() {
            return workTel;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }
    }
}
