/*
 * Gson-mapped photo list in which each item carries ids, a file name, time values, text and a path
 * object of base URLs. The gallery item views build an image URL by joining one of those bases
 * with the file name. Every type is Serializable, so a single item can be put into an Intent
 * extra.
 */
package link.parent_side.gallery.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class NewPhotoParentItems implements Serializable {

    public List<NewPhotoParentItem> data;

    public static class NewPhotoParentItem implements Serializable {

        /**
         * SerializedName binds the JSON keys author_first_name and author_last_name to these
         * private fields, so the JSON spelling and the annotations must change together.
         */
        @SerializedName("author_first_name")
        private String f_name;
        @SerializedName("author_last_name")
        private String l_name;
        public String id;
        public String imagename;
        public String chid;
        public String uid;
        public String datetime;
        public String description;
        public NewPhotoParentModel path;
        public String timestamp;
        public String title;
        public String image;

        /**
         * Upper-cases the first letter of each whitespace-separated word, so mary ann becomes Mary
         * Ann; other letters are left as they are, and a null name stays null.
         */
        public String getF_name() {
            return WordUtils.capitalize(f_name);
        }

        public String getL_name() {
            return WordUtils.capitalize(l_name);
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setChid(String chid) {
            this.chid = chid;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPath(NewPhotoParentModel path) {
            this.path = path;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setF_name(String f_name) {
            this.f_name = f_name;
        }

        public void setL_name(String l_name) {
            this.l_name = l_name;
        }

        public String getImagename() {
            return imagename;
        }

        public void setImagename(String imagename) {
            this.imagename = imagename;
        }
    }

    /**
     * Base locations for one photo; callers append imagename, or image when imagename is empty, to
     * thumb or resized.
     */
    public static class NewPhotoParentModel implements Serializable {
        public String path;
        public String resized;
        public String thumb;
    }

}
