package link.admin_side.progress.progress_new.manage.video;

import java.io.Serializable;
import java.util.List;

import link.admin_side.galleries.videogallery.overview.VideoItem;

/**
 * The videos of one progress item of a child; Serializable so the list can be handed to the grid
 * and list fragments in their arguments.
 */
public class ProgressVideoListModel implements Serializable {

    public List<VideoItem> videos;
}
