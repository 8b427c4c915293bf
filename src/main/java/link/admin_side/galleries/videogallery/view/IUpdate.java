package link.admin_side.galleries.videogallery.view;

/**
 * The video gallery screen, rebuilding its grid or list from the loaded videos.
 */
public interface IUpdate {
    void update();
}
