/*
 * Holds a serializable list of comments on a progress video, each with ids, text, time fields and
 * author details.
 */
package link.parent_side.progress.model;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class ProgressVideoComment implements Serializable {

    public List<ProgressVideoCommentItem> comments;

    public static class ProgressVideoCommentItem implements Serializable {
        public String id;
        public String aid;
        public String uid;
        public String text;
        public String timestamp;
        public String date;

        /**
         * The nickname is public and returned as stored, unlike the first and last names.
         */
        public String author_nickname;
        private String author_first_name;
        private String author_last_name;
        private String author_image;

        public String getAuthor_first_name() {
            // Capitalises each word, so "de la cruz" becomes "De La Cruz", and null stays null.
            return WordUtils.capitalize(author_first_name);
        }

        public String getAuthor_last_name() {
            return WordUtils.capitalize(author_last_name);
        }

        /**
         * The image is stored and returned unchanged by this setter and its getter.
         */
        public void setAuthor_image(String author_image) {
            this.author_image = author_image;
        }

        public String getAuthor_image() {
            return author_image;
        }
    }
}
