/*
 * Models a photo listing as two public lists of ProgressPhotoItem, each item holding string fields
 * and several Images.Path references. The admin name fields are private and only readable through
 * getters that title-case them.
 */
package link.parent_side.progress_new.data;

import java.io.Serializable;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;

import org.apache.commons.lang3.text.WordUtils;

public class ProgressParentPhotoList implements Serializable {
    public List<ProgressPhotoItem> data;
    /**
     * Has the same element type as data, but is separate from it; nothing here merges or copies
     * between the two lists.
     */
    public List<ProgressPhotoItem> images;

    /**
     * "id": "2702",
     * "rowid": "",
     * "chid": "268",
     * "tab": "",
     * "item": "4668822",
     * "uploaddate": "23.11.2016 15:09",
     * "imagename": "f3z1dk8v7p",
     * "imgdesc": "",
     * "title": "Just Photo",
     * "description": "Just Photo",
     * "type": "activity",
     * "ordering": "3",
     * "published": "1",
     * "path": {
     * "image": "Untitled-3-af0bd5f9e054daca9c7bdb0600d97c4a.png",
     * "thumb": "Untitled-3-af0bd5f9e054daca9c7bdb0600d97c4a-thumb.png",
     * "original": "Untitled-3-af0bd5f9e054daca9c7bdb0600d97c4a.png"
     * }
     */
    public static class ProgressPhotoItem implements Serializable {
        public String id;
        public String chid;
        public String tab;
        public String rowid;
        public String imgdesc;
        public String image;
        public String type;
        public String description;
        public String title;
        public String item;
        public String published;
        public String imagename;
        public String ordering;
        public String uploaddate;
        public String datetime;
        public Images.Path path;

        /**
         * Extra Images.Path references beside path; any of them that is not set stays null.
         */
        public Images.Path imagepath;
        public Images.Path resized;
        public Images.Path thumb;

        private String admin_last_name;
        private String admin_first_name;

        public String getAdmin_first_name() {
            // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word,
            // so "anna lee" becomes "Anna Lee"; a null name stays null.
            return WordUtils.capitalize(admin_first_name);
        }

        public String getAdmin_last_name() {
            return WordUtils.capitalize(admin_last_name);
        }
    }
}
