/*
 * Models the comments on a video as a list of items whose id, author and date fields are all
 * strings. Author names are title-cased on read, while the author image is returned unchanged and
 * can also be replaced.
 */
package link.parent_side.progress_new.data;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class ProgressVideoComment implements Serializable {
    public List<ProgressVideoCommentItem> comments;

    /*
        "id": "1",
        "aid": "2228",
        "uid": "3972",
        "text": "aa",
        "date": "24.03.2017 10:08:04",
        "timestamp": "1490349484",
        "author_nickname": ""
     */
    public static class ProgressVideoCommentItem implements Serializable {
        public String id;
        public String aid;
        public String uid;
        public String date;
        public String timestamp;
        public String text;
        public String author_nickname;
        private String author_first_name;
        private String author_last_name;

        /**
         * Unlike the names, this is returned raw and can be written through setAuthor_image, so it
         * may be replaced after the object is built.
         */
        private String author_image;

        public String getAuthor_first_name() {
            return WordUtils.capitalize(author_first_name);
        }

        public String getAuthor_last_name() {
            return WordUtils.capitalize(author_last_name);
        }

        public String getAuthor_image() {
            return author_image;
        }

        public void setAuthor_image(String author_image) {
            this.author_image = author_image;
        }
    }
}
