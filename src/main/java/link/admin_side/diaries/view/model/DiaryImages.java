/*
 * Serializable list of images attached to a diary, each with its id, image, optional audio, title,
 * description, upload date, path and uploading admin's names. Title, description and upload date
 * have setters, so those fields can be edited in place.
 */
package link.admin_side.diaries.view.model;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class DiaryImages implements Serializable {


    /**
     * Has no initializer, so getImages returns null until a list is assigned.
     */
    private List<DiaryImage> images;

    public List<DiaryImage> getImages() {
        return images;
    }


    /**
     * One diary image; aid and datetime are public and can be read and written directly, without
     * getters.
     */
    public static class DiaryImage implements Serializable {
        public String aid;

        public String datetime;
        private String id;
        private String image;
        private String imagedesc;
        private String title;
        private String audio;

        private String dateuploaded;
        private String path;
        private String admin_last_name;
        private String admin_first_name;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getAudio() {
            return audio;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImagedesc() {
            return imagedesc;
        }

        public void setImagedesc(String imagedesc) {
            this.imagedesc = imagedesc;
        }

        public String getDateuploaded() {
            return dateuploaded;
        }

        public void setDateuploaded(String dateuploaded) {
            this.dateuploaded = dateuploaded;
        }

        public String getPath() {
            return path;
        }

        public String getAdmin_first_name() {
            // Capitalizes each word of the admin's stored name; null stays null.
            return WordUtils.capitalize(admin_first_name);
        }

        public String getAdmin_last_name() {
            return WordUtils.capitalize(admin_last_name);
        }

        /**
         * Printing an image or joining it into a string gives just its id.
         */
        @Override
        public String toString() {
            return getId();
        }
    }
}
