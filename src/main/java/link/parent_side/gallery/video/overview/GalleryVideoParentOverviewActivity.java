/*
 * Empty class with no members, fields or behaviour at all.
 */
package link.parent_side.gallery.video.overview;

public class GalleryVideoParentOverviewActivity {
}
