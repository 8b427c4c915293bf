package link.parent_side.gallery.data;

import java.io.Serializable;
import java.util.List;

/**
 * The parent's children for the photo gallery, in the children-list form of the response.
 */
public class GalleriesPhotoItemsChanged implements Serializable {
    public List<ParentPhotoItem> children;

    /**
     * A child of the list; the same child type the gallery requests take.
     */
    public static class ParentPhotoItem extends GalleriesPhotoItems.ParentPhotoItem implements Serializable {
    }
}
