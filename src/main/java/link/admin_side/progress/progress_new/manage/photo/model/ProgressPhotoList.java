package link.admin_side.progress.progress_new.manage.photo.model;

import java.io.Serializable;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;

/**
 * The photos of one progress item of a child; Serializable so the list can be handed to the grid
 * and list fragments in their arguments.
 */
public class ProgressPhotoList implements Serializable {

    public List<ProgressPhotoItem> imagesList;

    public static class ProgressPhotoItem implements Serializable {
        public String id;
        public String title;
        public String imagename;
        public String imgdesc;
        public String uploaddate;
        public Images.Path imagepath;
    }
}
