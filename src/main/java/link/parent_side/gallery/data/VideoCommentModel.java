/*
 * Models a list of comments on a video, each with ids, time values, text and author details. The
 * author name getters return the stored names with each word capitalised by WordUtils.
 */
package link.parent_side.gallery.data;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class VideoCommentModel {
    public List<VideoCommentItem> comments;

    public class VideoCommentItem {
        public String id;
        public String uid;
        public String aid;
        public String timestamp;
        public String datetime;
        public String text;
        /**
         * Kept private so reads go through the capitalising getters; a null name is returned as
         * null.
         */
        private String author_first_name;
        private String author_last_name;
        private String author_image;
        public String author_nickname;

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
