/*
 * Holds the images list, which stays null until something assigns it.
 */
package link.admin_side.galleries.imagegallery.overview.data;

import java.util.List;

import link.admin_side.galleries.imagegallery.view.models.GalleryImage;

public class GetPhotoGalleryResponseData {
    public List<GalleryImage.ImageGallery> images;

}
