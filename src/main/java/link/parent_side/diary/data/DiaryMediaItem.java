/*
 * Holds one photo or video with no setters, keeping separate fields for the image, the thumbnail
 * and the video.
 */
package link.parent_side.diary.data;

import java.io.Serializable;

/**
 * One photo or video of the diary day: where its files are, its title and description, and the gallery it belongs to.
 */
public class DiaryMediaItem implements Serializable {
    /**
     * A primitive long, unlike the String ids of the other diary elements, so an unset id reads as
     * 0 and cannot be told apart from a real 0.
     */
    private long id;
    private String mediaType;
    private String galleryType;
    private String title;
    private String description;
    private String datetime;
    /**
     * The duration is kept as the received string and is not turned into a number.
     */
    private String duration;
    /**
     * Each file has both a path and a file name; code that needs one of them must use the matching
     * getter.
     */
    private String imagePath;
    private String thumbnailPath;
    private String imageFileName;
    private String videoPath;
    private String videoFileName;

    public long getId() {
        return id;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getGalleryType() {
        return galleryType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDuration() {
        return duration;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoFileName() {
        return videoFileName;
    }
}
