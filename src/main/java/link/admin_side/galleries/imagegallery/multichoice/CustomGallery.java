package link.admin_side.galleries.imagegallery.multichoice;

import java.io.Serializable;

/**
 * One picture (or video) found on the device: its file path and whether the user ticked it.
 */
public class CustomGallery implements Serializable {

    public String sdcardPath;
    public boolean isSeleted = false;
}
