/*
 * Serializable wrapper around a list of gallery photos, whose element type keeps its own copy of
 * the image path.
 */
package link.admin_side.galleries.imagegallery.view.models;

import java.io.Serializable;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.Images;

public class GalleryImage implements Serializable {

    private List<ImageGallery> images;

    public GalleryImage() {

    }

    public GalleryImage(List<ImageGallery> images) {
        this.images = images;
    }

    public List<ImageGallery> getImages() {
        return images;
    }

    public void setImages(List<ImageGallery> images) {
        this.images = images;
    }

    public static class ImageGallery extends Images.Image implements Serializable {
        private Images.Path imagepath;

        /**
         * Forwards the path to the superclass and also stores it here. getPath returns only this
         * copy, so callers see the path from the last setPath call on this object.
         */
        @Override
        public void setPath(Images.Path path) {
            super.setPath(path);
            this.imagepath = path;
        }

        @Override
        public Images.Path getPath() {
            return imagepath;
        }

    }

}
