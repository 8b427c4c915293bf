/*
 * Serializable model of a child listing: photography_children starts as an empty list, while
 * video_children stays null until assigned. Each Gallery entry stores one child's record, mostly
 * as strings with a numeric chid. Its name getters capitalize on read, and two methods turn a date
 * string into a count followed by a localized plural word. Because everything is Serializable, one
 * Gallery can travel in an Intent extra, and UploadPhotoGallery reads it that way under the key
 * "gallery". GalleryVideo reuses the whole record and adds room fields that Gson skips.
 */
package link.admin_side.galleries.imagegallery.overview.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.utils.DateUtils;

import org.apache.commons.lang3.text.WordUtils;

public class Galleries implements Serializable {
    /**
     * Initialized here so getPhotography_children returns a list even before anything fills it.
     */
    private List<Gallery> photography_children = new ArrayList<>();

    public List<Gallery> getPhotography_children() {
        return photography_children;
    }

    /**
     * Unlike photography_children, this has no initializer and is null by default.
     */
    public List<Gallery> video_children;

    public static class Gallery implements Serializable {
        /**
         * The only numeric field; UploadPhotoGallery copies it into childId and sends it as the
         * "chid" extra, so an unset value reads as 0.
         */
        private long chid;
        private String title;
        private String last_name;
        private String first_name;
        private String birthday;
        private String birth;
        private String age;
        private String id;
        private String room_id;
        private String room_title;
        private String birthday_timestamp;
        private String child_image;
        private String amount_of_diary_photos;
        private String amount_of_diary_videos;

        public long getChid() {
            return chid;
        }

        public void setChid(long chid) {
            this.chid = chid;
        }

        public String getFirst_name() {
            // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word
            // and leaves the rest as is, so "anna marie" reads as "Anna Marie" and null stays
            // null; the setter stores the raw value.
            return WordUtils.capitalize(first_name);
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            // Capitalized on read in the same way as the first name; the stored value is
            // unchanged.
            return WordUtils.capitalize(last_name);
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getChild_image() {
            return child_image;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getRoom_title() {
            return room_title;
        }

        public String getBirthday_timestamp() {
            return birthday_timestamp;
        }

        public void setRoom_title(String room_title) {
            this.room_title = room_title;
        }

        /**
         * Source date for getPhotoAgeFormatted, also shown and aged on the upload screen's child
         * card.
         */
        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setBirthday_timestamp(String birthday_timestamp) {
            this.birthday_timestamp = birthday_timestamp;
        }

        /**
         * Source date for getVideoAgeFormatted, kept apart from birthday.
         */
        public String getBirth() {
            return birth;
        }

        public String getAge() {
            return age;
        }

        public String getAmount_of_diary_photos() {
            return amount_of_diary_photos;
        }

        public void setAmount_of_diary_photos(String amount_of_diary_photos) {
            this.amount_of_diary_photos = amount_of_diary_photos;
        }

        public String getAmount_of_diary_videos() {
            return amount_of_diary_videos;
        }

        public void setAmount_of_diary_videos(String amount_of_diary_videos) {
            this.amount_of_diary_videos = amount_of_diary_videos;
        }

        /**
         * TextUtils.isEmpty covers both null and "", and either one gives an empty result.
         * Otherwise the number from DateUtils.getAge is followed by the Months_type plural chosen
         * for that same number, so 1 and 5 pick different plural forms.
         */
        public String getPhotoAgeFormatted(Context context) {
            if (TextUtils.isEmpty(birthday))
                return "";
            int photoAge = DateUtils.getAge(birthday);
            return photoAge + " " + context.getResources().getQuantityString(R.plurals.Months_type, photoAge);
        }

        /**
         * Same steps as getPhotoAgeFormatted, but it reads birth instead of birthday.
         */
        public String getVideoAgeFormatted(Context context) {
            if (TextUtils.isEmpty(birth))
                return "";
            int videoAge = DateUtils.getAge(birth);
            return videoAge + " " + context.getResources().getQuantityString(R.plurals.Months_type, videoAge);
        }
    }

    /**
     * Room fields that hide the parent's room_id and room_title; the parent's getters still read
     * the parent fields. They are transient, as the parent already takes the JSON keys "id" and
     * "title" and Gson throws on two fields with one name.
     */
    public static class GalleryVideo extends Gallery {
        @SerializedName("id")
        public transient String room_id;
        @SerializedName("title")
        public transient String room_title;
    }
}
