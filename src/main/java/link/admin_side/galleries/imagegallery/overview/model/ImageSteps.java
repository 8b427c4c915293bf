package link.admin_side.galleries.imagegallery.overview.model;

import java.io.Serializable;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;

/**
 * Photos of one progress tab bucket (the gallery's progress photos and a progress item's photos);
 * Serializable because the whole set is handed to the photo viewer.
 */
public class ImageSteps implements Serializable {
    private List<ImgStepItem> images;

    public List<ImgStepItem> getImages() {
        return images;
    }

    /**
     * One progress photo; title, description and upload date are edited in place after a save.
     */
    public static class ImgStepItem implements Serializable {
        public String id;
        public String title;
        public String imgdesc;
        public String imagename;
        public String uploaddate;
        private Images.Path imagepath;

        public Images.Path getPath() {
            return imagepath;
        }
    }
}
