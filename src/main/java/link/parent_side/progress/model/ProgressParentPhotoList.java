/*
 * Holds a serializable list of progress photos, each item carrying text fields, paths and admin
 * names.
 */
package link.parent_side.progress.model;

import java.io.Serializable;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;

import org.apache.commons.lang3.text.WordUtils;

public class ProgressParentPhotoList implements Serializable {

    /**
     * data and images hold the same item type.
     */
    public List<ProgressPhotoItem> data;
    public List<ProgressPhotoItem> images;

    public static class ProgressPhotoItem implements Serializable {
        public String id;
        public String chid;
        public String title;
        public String description;
        public String item;
        public String tab;
        public String datetime;
        public String ordering;

        public String imgdesc;
        public String imagename;
        public String type;

        public String uploaddate;
        public String published;

        /**
         * path, imagepath, resized and thumb reuse the diary editor's Images.Path type.
         */
        public Images.Path path;
        public String rowid;
        public Images.Path imagepath;
        public Images.Path resized;
        public Images.Path thumb;



        /**
         * The admin name fields are private and read through getters that capitalise them.
         */
        private String admin_first_name;
        private String admin_last_name;

        public String getAdmin_first_name() {
            // WordUtils.capitalize upper-cases the first letter of each space-separated word, so
            // "anna maria" becomes "Anna Maria", and null stays null.
            return WordUtils.capitalize(admin_first_name);
        }
        public String getAdmin_last_name() {
            return  WordUtils.capitalize(admin_last_name);
        }

        public String image;
    }
}
