package link.admin_side.diaries.diaryeditor.photo;

import java.io.Serializable;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Photo models shared by the diary, gallery and progress photo screens: one image record and
 * the folders its files live in.
 */
public class Images {

    /**
     * One photo as the server sends it; Serializable because it is passed between screens.
     */
    public static class Image implements Serializable {
        public String datetime;
        private String id;
        private String aid;
        private String chid;
        private String image;
        private String imagename;
        private String title;
        private String imagedesc;
        private String dateuploaded;
        private long timestamp;
        private Path path;
        private String admin_first_name;
        private String admin_last_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAid() {
            return aid;
        }

        public String getChid() {
            return chid;
        }

        public String getImage() {
            return image;
        }

        public String getImagename() {
            return imagename;
        }

        public void setImagename(String imagename) {
            this.imagename = imagename;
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

        public long getTimestamp() {
            return timestamp;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        /**
         * Capitalizes each word on read; null stays null.
         */
        public String getAdmin_first_name() {
            return WordUtils.capitalize(admin_first_name);
        }

        public String getAdmin_last_name() {
            return WordUtils.capitalize(admin_last_name);
        }
    }

    /**
     * Folders of one photo's files under the base url: the original, the resized copy and the
     * thumbnail; the file name is appended to one of them.
     */
    public static class Path implements Serializable {
        public String path;
        public String resized;
        public String thumb;

        public String getPath() {
            return path;
        }

        public String getResized() {
            return resized;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
