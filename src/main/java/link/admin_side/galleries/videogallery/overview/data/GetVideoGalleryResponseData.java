package link.admin_side.galleries.videogallery.overview.data;

import java.util.List;

import link.admin_side.galleries.videogallery.overview.VideoItem;

/**
 * Payload carrying the gallery videos; the list may be null if the field is absent.
 */
public class GetVideoGalleryResponseData {
    public List<VideoItem> videos;
}
