/*
 * Empty public class with no fields, methods or behavior.
 */
package link.admin_side.galleries.imagegallery.overview;

public class GalleriesPhotoOverviewActivity {
}
