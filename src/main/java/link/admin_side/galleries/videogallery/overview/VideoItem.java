package link.admin_side.galleries.videogallery.overview;

import java.io.Serializable;

/**
 * One gallery video as the server sends it; Serializable because it is passed between screens.
 */
public class VideoItem implements Serializable {
    public String id;
    public String title;
    public String videodesc;
    public String videoName;
    public String screenshot;
    public String dateuploaded;
    public String date;
    public String duration;
    public Path path;

    /**
     * Folders of the video file, its resized screenshot and its thumbnail under the base url.
     */
    public static class Path implements Serializable {
        public String video;
        public String resized;
        public String thumb;
    }

    /**
     * One comment on a video: who wrote it (name may hold HTML) and their picture, when, and the
     * text.
     */
    public static class CommentVideoItem implements Serializable {
        public String id;
        public String video_id;
        public String posteddate;
        public String commenttext;
        private String author;
        private String author_image;

        public String getAuthor() {
            return author;
        }

        public String getAuthor_image() {
            return author_image;
        }
    }
}
