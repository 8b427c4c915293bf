/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package link.parent_side.gallery.photo.overview;

public class GalleryPhotoParentOverviewActivity {
}
