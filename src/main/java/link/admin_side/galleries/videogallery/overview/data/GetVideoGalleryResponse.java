/*
 * Holds the three parts of a video gallery response: the result status, the gallery data and a
 * child record.
 */
package link.admin_side.galleries.videogallery.overview.data;

import link.general.models.BaseChild;
import link.general.models.BaseResult;

public class GetVideoGalleryResponse {
    public BaseResult result;
    public GetVideoGalleryResponseData data;
    public BaseChild child;
}
