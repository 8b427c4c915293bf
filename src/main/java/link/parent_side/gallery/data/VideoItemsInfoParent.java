package link.parent_side.gallery.data;

import java.io.Serializable;
import java.util.List;

/**
 * The videos of one gallery bucket on the parent side; Serializable because the whole list is
 * handed to the video viewer.
 */
public class VideoItemsInfoParent implements Serializable {
    public List<VideoItemPar> videos;

    /**
     * One video: its file name, duration, screenshot and the folders its files live in.
     */
    public static class VideoItemPar implements Serializable {
        public String id;
        public String chid;
        public String title;
        public String description;
        public String datetime;
        public String video_duration;
        public String video_filename;
        public String image;
        public VideoPath path;

        /**
         * Folders of the video file, its resized screenshot and its thumbnail.
         */
        public static class VideoPath implements Serializable {
            public String video;
            public String resized;
            public String thumb;
        }

        /**
         * The file type every gallery video is played as.
         */
        public static class VideoTypes implements Serializable {
            public static final String mp4 = ".mp4";
        }
    }
}
