package link.admin_side.galleries.videogallery.multichoice;

import java.io.Serializable;

/**
 * One video found on the device: its file path, duration in milliseconds (as text), file name
 * and whether the user ticked it.
 */
public class CustomGallery implements Serializable {

    public String sdcardPath;
    public boolean isSeleted = false;
    private String duration;
    private String name;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }
}
