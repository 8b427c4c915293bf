/*
 * Plain container for result, image list data and child, with public mutable fields and no logic.
 */
package link.admin_side.galleries.imagegallery.overview.data;

import link.general.models.BaseChild;
import link.general.models.BaseResult;

public class GetPhotoGalleryResponse {
    public BaseResult result;
    public GetPhotoGalleryResponseData data;
    public BaseChild child;
}
